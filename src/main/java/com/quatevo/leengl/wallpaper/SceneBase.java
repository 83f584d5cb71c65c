package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A wallpaper scene. The renderer drives it through the static apply and read calls.
 */
public abstract class SceneBase {

    /**
     * Attaches the scene to its GL view.
     */
    protected abstract void attachView(WallpaperGLView view, boolean isTablet);

    /**
     * Applies the settings; reset rebuilds every object.
     */
    protected abstract void loadPreferences(SharedPreferences preferences, boolean reset);

    /**
     * Drops the objects; true also frees the GL programs.
     */
    protected abstract void clearObjects(boolean releasePrograms);

    protected abstract void applyMatrix(float[] view, float[] projection);

    /** Program of the textured widgets */
    protected abstract int getMultiTextureProgram(Context context);

    /** Program of the single-texture sprites */
    protected abstract int getSingleTextureProgram(Context context);

    /**
     * Advances and draws the scene once all of it has loaded.
     *
     * @return false while it is still loading
     */
    public abstract boolean drawIfLoaded();

    public static void applyView(SceneBase scene, WallpaperGLView view, boolean isTablet) {
        scene.attachView(view, isTablet);
    }

    public static void applyPreferences(SceneBase scene, SharedPreferences preferences, boolean reset) {
        scene.loadPreferences(preferences, reset);
    }

    public static void applyClear(SceneBase scene, boolean releasePrograms) {
        // The renderer drops its scene when its surface is lost, and may lose it again.
        if (scene != null)
            scene.clearObjects(releasePrograms);
    }

    public static void applyMatrices(SceneBase scene, float[] view, float[] projection) {
        scene.applyMatrix(view, projection);
    }

    public static int readMultiTextureProgram(SceneBase scene, Context context) {
        return scene.getMultiTextureProgram(context);
    }

    public static int readSingleTextureProgram(SceneBase scene, Context context) {
        return scene.getSingleTextureProgram(context);
    }
}
