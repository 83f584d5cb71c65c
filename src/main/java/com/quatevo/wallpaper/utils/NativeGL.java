package com.quatevo.wallpaper.utils;

import android.content.Context;
import android.opengl.GLES20;

import com.quatevo.leengl.wallpaper.LeenRenderer;
import com.quatevo.leengl.wallpaper.SceneBase;

/**
 * Draws a frame: the scene once it has loaded, the "Loading" sprite until then.
 */
public final class NativeGL {

    /**
     * Frames are drawn in Java on the renderer's GL thread, so nothing is loaded or set up here.
     */
    public static void init(Context context, LeenRenderer renderer) {
    }

    /**
     * Clears the frame, then draws the scene, or the loading sprite while the scene is not ready.
     * A null scene leaves the frame clear.
     */
    public static void render(SceneBase scene, LoadingSprite loading) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (scene != null && !scene.drawIfLoaded())
            LoadingSprite.render(loading);
    }
}
