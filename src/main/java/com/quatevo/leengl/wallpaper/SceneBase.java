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
    protected abstract void attachScene(WallpaperGLView scene, boolean isTablet);

    /**
     * Applies the settings; reset rebuilds every object.
     */
    protected abstract void loadPreferences(SharedPreferences preferences, boolean reset);

    /**
     * Drops the objects; true also frees the GL programs.
     */
    protected abstract void setActive(boolean active);

    protected abstract void applyMatrix(float[] projection, float[] view);

    /** Program of the textured widgets */
    protected abstract int getInt(Context context);

    /** Program of the single-texture sprites */
    protected abstract int getSecondInt(Context context);

    /**
     * Advances and draws the scene once all of it has loaded.
     *
     * @return false while it is still loading
     */
    public abstract boolean ready();

    public static void applyScene(SceneBase scene, WallpaperGLView view, boolean isTablet) {
        scene.attachScene(view, isTablet);
    }

    public static void applyPreferences(SceneBase scene, SharedPreferences preferences, boolean reset) {
        scene.loadPreferences(preferences, reset);
    }

    public static void applyActive(SceneBase scene, boolean active) {
        // The renderer drops its scene when paused, and may be paused again.
        if (scene != null)
            scene.setActive(active);
    }

    public static void applyMatrices(SceneBase scene, float[] projection, float[] view) {
        scene.applyMatrix(projection, view);
    }

    public static int readInt(SceneBase scene, Context context) {
        return scene.getInt(context);
    }

    public static int readSecondInt(SceneBase scene, Context context) {
        return scene.getSecondInt(context);
    }
}
