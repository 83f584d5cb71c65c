/*
 * Builds an OpenGL ES 2.0 program from a vertex and a fragment shader whose GLSL text is read from
 * raw resources. load reads each source, compiles it through compile, then links both. It checks
 * the status after each step, and on a failure it logs the GL info log, deletes what it has
 * created and returns 0. Every GL call here needs the thread that owns the current context.
 */
package app.wallpaper.core.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds GL programs from GLSL sources kept as raw resources.
 */
public final class ShaderLoader {
    private static final String TAG = "ShaderLoader";

    /**
     * Compiles both shaders and links them. Must run on the GL thread.
     *
     * @return The program, or 0 when a shader does not compile or the program does not link
     */
    public static int load(Context context, int vertexResId, int fragmentResId) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, read(context, vertexResId));
        // A failed vertex compile returns before the fragment source is even read.
        if (vertex == 0)
            return 0;
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, read(context, fragmentResId));
        if (fragment == 0) {
            // Without this the compiled vertex shader would stay allocated once load returns.
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The program keeps what it needs of the shaders.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String read(Context context, int resId) {
        try (InputStream input = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int count; (count = input.read(buffer)) > 0; ) {
                text.write(buffer, 0, count);
            }
            // Decoding all the bytes at once keeps a multi-byte UTF-8 character that is split
            // across two 4096-byte reads intact.
            return text.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // An unreadable resource makes load throw rather than return 0.
            throw new IllegalStateException("Cannot read shader resource " + resId, e);
        }
    }
}
