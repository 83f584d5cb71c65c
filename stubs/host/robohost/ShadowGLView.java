/*
 * Stand-in for the device's GLSurfaceView pause and resume under Robolectric, whose own shadow
 * makes them do nothing: here they run as on a device, so the GL thread stops on onPause, drops
 * its EGL context, and builds a new one (calling onSurfaceCreated) on onResume.
 */
package robohost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GLSurfaceView.class)
public class ShadowGLView extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;

    @Implementation
    @Override
    protected void onPause() {
        reflector(GLSurfaceViewReflector.class, view).onPause();
    }

    @Implementation
    @Override
    protected void onResume() {
        reflector(GLSurfaceViewReflector.class, view).onResume();
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onPause();

        @Direct
        void onResume();
    }
}
