package com.quatevo.leengl.wallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import lib.graphics.base.input.Controller;
import lib.graphics.base.input.ScaleCallback;
import lib.graphics.base.input.ScrollCallback;
import lib.graphics.base.input.TouchCallback;

/**
 * Open GL live wallpaper engine.
 */
public class WallpaperEngine extends WallpaperService.Engine implements SurfaceHolder.Callback {
    /**
     * Wallpaper service
     */
    final GLWallpaperService service;
    /**
     * Open GL view
     */
    WallpaperGLView glView = null;
    /**
     * Wallpaper scrolling controller
     */
    private Controller controller = null;
    /**
     * Flag to determine whether scrolling has been detected yet
     */
    private boolean scrolled = false;
    /**
     * Current scroll mode
     */
    private ScrollMode mode = ScrollMode.Auto;
    /**
     * Set by wakeUp, so that a release done before awaitRelease waits is not missed
     */
    private boolean released = false;

    /**
     * Constructor. Creates an instance of WallpaperEngine object
     *
     * @param service Wallpaper service instance
     */
    public WallpaperEngine(GLWallpaperService service) {
        service.super();
        this.service = service;
    }

    /**
     * Wakes up the thread waiting in awaitRelease
     */
    final synchronized void wakeUp() {
        // Pairs with awaitRelease on this engine's monitor.
        released = true;
        notify();
    }

    /**
     * Applies rendering mode based on current service mode
     *
     * @param mode ScrollMode value
     */
    private void applyMode(ScrollMode mode) {
        // Auto leaves the scrolled flag untouched. Launcher forces parallax on and Custom forces
        // it off.
        this.mode = mode;
        if (this.mode == ScrollMode.Launcher)
            setParallax(true);
        if (this.mode == ScrollMode.Custom)
            setParallax(false);
    }

    /**
     * Sets parallax flag to true/false
     *
     * @param value Parallax flag
     */
    private void setParallax(boolean value) {
        // The flag is set even in preview or before onCreate. Only the controller update is
        // skipped then.
        scrolled = value;
        if (controller == null || isPreview())
            return;
        controller.setScrollEnabled(value);
    }

    /**
     * Waits up to 3 seconds for the GL thread to release resources
     */
    private synchronized void awaitRelease() {
        try {
            // Gives up after 3000 ms so a stalled GL thread cannot hold up surface teardown. An
            // interrupt just ends the wait.
            if (!released)
                wait(3000);
        } catch (InterruptedException e) {
        }
        released = false;
    }

    /**
     * Engine housekeeping
     *
     * @param holder Surface holder
     */
    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        holder.addCallback(this);
        glView = new WallpaperGLView(this, service);
        controller = new Controller(glView);
        if (isPreview())
            controller.setScrollEnabled(false);
        LeenRenderer renderer = service.createRenderer();
        // tell the renderer whether we're in preview
        renderer.preview = isPreview();
        renderer.setView(glView);
        renderer.setController(controller);
        // The renderer must implement the scroll, touch and scale callbacks, or these casts throw.
        controller.setScrollCallback((ScrollCallback) renderer);
        controller.setTouchCallback((TouchCallback) renderer);
        controller.setScaleCallback((ScaleCallback) renderer);
        // GLSurfaceView accepts the client version and config only before setRenderer. The config
        // is RGBA 8888 with a 16-bit depth buffer and no stencil.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.setRenderer(renderer);
        setTouchEventsEnabled(true);
    }

    /**
     * Queues release operation.
     */
    @Override
    public void onDestroy() {
        // Surface callbacks are removed before glView is cleared so none reach a null view.
        SurfaceHolder holder = getSurfaceHolder();
        if (holder != null)
            holder.removeCallback(this);
        if (glView != null) {
            glView.release();
            glView = null;
        }
        controller = null;
        super.onDestroy();
    }

    /**
     * Gets a notification that the offset of a wallpaper within its UI
     * scrolling container has changed. How it is handled depends on ScrollMode value
     *
     * @param xOffset X offset value (0.0 to 1.0)
     * @param yOffset Y offset value (0.0 to 1.0)
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        if (controller == null)
            return;
        switch (mode) {
            case Auto:
                if (!scrolled) {
                    // Auto mode turns scrolling on the first time xOffset is neither 0 nor 0.5
                    // (within 0.0001) and the step lies strictly between 0 and 1. Example: offset
                    // 0.25 with step 0.25 enables it. After that it stays on.
                    if ((Math.abs(xOffset - 0) > 0.0001f)
                            && (Math.abs(xOffset - 0.5f) > 0.0001f)
                            && (xOffsetStep > 0 && xOffsetStep < 1)) {
                        scrolled = true;
                        controller.setScrollEnabled(true);
                    }
                }
                break;
            case Launcher:
                setParallax(true);
                break;
            case Custom:
                setParallax(false);
                break;
        }
        //So long as we do not hit preview specifics,
        //report offsets to controller
        if (!isPreview() && scrolled)
            controller.onOffsetsChanged(xOffset, xOffsetStep);
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    /**
     * Reports about touch event to scene controller
     *
     * @param event MotionEvent object instance.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        if (controller != null)
            controller.onTouchEvent(event);
        super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Ignored until the view exists and has a renderer.
        if (glView == null)
            return;
        if (glView.getRendererSet() == false)
            return;

        if (visible) {
            // Clears scrolled first, so in Auto mode scroll detection starts again each time the
            // wallpaper is shown.
            setParallax(false);
            applyMode(service.getMode());
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            glView.queueResume();
            glView.queueApplySettings();
        } else {
            glView.queueRelease();
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (glView != null)
            glView.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (glView == null)
            return;
        glView.surfaceCreated(holder);
        // Undoes the pause of surfaceDestroyed, so that a new surface is drawn again.
        glView.onResume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (glView == null)
            return;
        /**
         * If scene is destroyed, queue the release on the GL thread and wait for it
         */
        glView.queueEvent(new SurfaceDestroyTask(this));
        awaitRelease();
        glView.onPause();
    }

}
