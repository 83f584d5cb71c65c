/*
 * Checks that the shader loader gives back program 0 when compilation fails, by running it under a
 * Robolectric shadow of GLES20 whose GPU refuses every shader.
 */
package app.wallpaper.core.shader;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.quatevo.wallpaper.christmastree.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
public class ShaderLoaderTest {

    /** A GPU whose compiler rejects every shader. */
    @Implements(GLES20.class)
    public static class RejectingCompiler extends ShadowGLES20 {
        @Implementation
        protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
            // Answers 0 to every query about a shader, whatever the name, so the compile status
            // read back is always 0.
            params[offset] = 0;
        }
    }

    @Test
    @Config(shadows = RejectingCompiler.class)
    public void givesNoProgramWhenAShaderDoesNotCompile() {
        assertEquals(0, ShaderLoader.load(RuntimeEnvironment.getApplication(), R.raw.single_tex_vs, R.raw.single_tex_fs));
    }
}
