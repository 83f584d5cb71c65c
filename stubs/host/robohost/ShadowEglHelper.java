/*
 * Stand-in for the GPU's EGL under Robolectric, which has none: GLSurfaceView's real GL thread
 * gets a display, a surface and a context that always work, so it calls the renderer as a device
 * would. swap() waits out one refresh of a 60 Hz display and counts the frames shown.
 */
package robohost;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
    private static final AtomicInteger framesShown = new AtomicInteger();

    public static int framesShown() {
        return framesShown.get();
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected boolean createSurface() {
        return true;
    }

    @Implementation
    protected GL createGL() {
        return null;
    }

    @Implementation
    protected int swap() {
        framesShown.incrementAndGet();
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return EGL10.EGL_SUCCESS;
    }

    @Implementation
    protected void destroySurface() {
    }

    @Implementation
    protected void finish() {
    }
}
