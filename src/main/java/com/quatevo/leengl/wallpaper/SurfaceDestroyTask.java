package com.quatevo.leengl.wallpaper;

/**
 * Async. surface destroy call
 */
class SurfaceDestroyTask implements Runnable {
    final WallpaperEngine engine;
    /**
     * Constructor
     *
     * @param engine Corresponding object
     */
    SurfaceDestroyTask(WallpaperEngine engine) {
        this.engine = engine;
    }

    /**
     * Runs on the GL thread. wakeUp comes last so surfaceDestroyed resumes only after the release.
     */
    @Override
    public void run() {
        WallpaperGLView view = engine.glView;
        LeenRenderer renderer = view.getRenderer();
        if (renderer != null)
            renderer.onSurfaceDestroyed();
        engine.wakeUp();
    }
}
