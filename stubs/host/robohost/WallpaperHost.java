/*
 * Stand-in for the system's wallpaper host under Robolectric: binds a wallpaper service, creates
 * its engine, gives the engine a surface, shows and hides it, passes on touches and offsets, lets
 * the clock run and tears it all down, as the system does for a chosen live wallpaper.
 */
package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public final class WallpaperHost {
    public final WallpaperService service;
    public final WallpaperService.Engine engine;
    private final ServiceController<? extends WallpaperService> controller;
    private final BaseSurfaceHolder holder;

    private WallpaperHost(ServiceController<? extends WallpaperService> controller) {
        this.controller = controller;
        service = controller.get();
        engine = service.onCreateEngine();
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
    }

    /**
     * Binds the service and creates one engine for it.
     */
    public static WallpaperHost bind(Class<? extends WallpaperService> serviceClass) {
        return new WallpaperHost(Robolectric.buildService(serviceClass).create().bind());
    }

    /**
     * Creates the engine's surface at this size; returns once the first frame is drawn.
     */
    public void createSurface(int width, int height) {
        holder.setSurfaceFrameSize(width, height);
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
    }

    public void setVisible(boolean visible) {
        engine.onVisibilityChanged(visible);
    }

    public void scrollTo(float xOffset, float xStep) {
        engine.onOffsetsChanged(xOffset, 0, xStep, 0, 0, 0);
    }

    /**
     * A finger down at the first point, through the others, and up at the last.
     */
    public void touch(float... xy) {
        long down = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            engine.onTouchEvent(MotionEvent.obtain(down, down, action, xy[i], xy[i + 1], 0));
        }
        engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /**
     * Lets the clock run for this long in steps of a frame, giving the GL thread time to draw.
     */
    public void run(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Lets the clock run until the display has shown this many more frames (10 s at most).
     */
    public void runFrames(int frames) throws InterruptedException {
        int until = ShadowEglHelper.framesShown() + frames;
        for (int waited = 0; ShadowEglHelper.framesShown() < until && waited < 10000; waited += 20)
            run(20);
    }

    /**
     * Takes the engine's surface away, as the system does when the surface is lost.
     */
    public void destroySurface() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceDestroyed(holder);
    }

    /**
     * Takes the surface away, destroys the engine and unbinds and destroys the service.
     */
    public void destroy() {
        destroySurface();
        engine.onDestroy();
        controller.unbind().destroy();
    }
}
