package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Helper class
 */
public class WallpaperGLView extends GLSurfaceView {
    /**
     * Wallpaper engine object
     */
    final WallpaperEngine engine;
    /**
     * Renderer field
     */
    private LeenRenderer renderer = null;

    private boolean rendererSet = false;

    /**
     * Constructor
     *
     * @param engine  Wallpaper engine
     * @param context Context
     */
    public WallpaperGLView(WallpaperEngine engine, Context context) {
        super(context);
        this.engine = engine;
    }

    /**
     * Gets renderer object
     *
     * @return LeenRenderer object
     */
    final LeenRenderer getRenderer() {
        return renderer;
    }

    /**
     * Queues a renderer settings apply on the GL thread
     */
    public void queueApplySettings() {
        queueEvent(new RendererSettingsTask(this));
    }

    /**
     * Pauses and detaches the view if a renderer was set
     */
    public void release() {
        // onPause and detach rely on the GL thread that setRenderer starts, so they are skipped
        // without a renderer.
        if (!rendererSet)
            return;
        onPause();
        // Called directly because this view is never attached to a window; detaching stops the GL
        // thread.
        super.onDetachedFromWindow();
    }

    /**
     * Queues a renderer resume on the GL thread
     */
    public void queueResume() {
        queueEvent(new RendererResumeTask(this));
    }

    /**
     * Queues a renderer release on the GL thread
     */
    public void queueRelease() {
        queueEvent(new RendererReleaseTask(this));
    }

    /**
     * Makes GLSurfaceView render into the wallpaper engine's surface. GLSurfaceView's constructor
     * asks before engine is set, and gets the view's own holder.
     */
    @Override
    public SurfaceHolder getHolder() {
        if (engine == null)
            return super.getHolder();
        return engine.getSurfaceHolder();
    }

    public boolean getRendererSet() {
        return rendererSet;
    }

    /**
     * The renderer must be a LeenRenderer, or the cast throws.
     */
    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        if (renderer == null)
            return;
        rendererSet = true;
        this.renderer = (LeenRenderer) renderer;
    }
}
