package com.quatevo.leengl.wallpaper;

/**
 * Async. renderer release call
 */
class RendererReleaseTask implements Runnable {
    /**
     * wallpaper view object
     */
    final WallpaperGLView wallpaperView;

    /**
     * Constructor
     *
     * @param wallpaperView Corresponding object
     */
    RendererReleaseTask(WallpaperGLView wallpaperView) {
        this.wallpaperView = wallpaperView;
    }

    /**
     * Runs on the GL thread through queueEvent. Does nothing before a renderer is set.
     */
    @Override
    public void run() {
        LeenRenderer renderer = wallpaperView.getRenderer();
        if (renderer == null)
            return;
        renderer.onPause();
    }
}
