package com.quatevo.leengl.wallpaper;

import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.Matrix;

import lib.engine.core.math.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Textured quad centred on its origin. Textures are .pkm assets named by file; they load in the
 * background and the sprite counts as ready once every one has arrived. Drawn as a triangle strip
 * with mvpMatrix = projection x view x model.
 */
public class TextureSprite implements TextureListener {
    /** Floats per vertex: x, y, z, unused, r, g, b, a, u, v, unused, unused */
    private static final int VERTEX_FLOATS = 12;

    /** GL texture per file; 0 until it has loaded */
    protected int[] textureIds;
    private String[] textureNames;

    private final WallpaperGLView view;
    private Size size;
    private FloatBuffer vertices;
    private int program;
    private boolean visible = true;

    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float[] viewMatrix;
    private float[] projectionMatrix;

    public TextureSprite(WallpaperGLView view, float width, float height) {
        this.view = view;
        this.size = new Size(width, height);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Colour first, then uv, for the corners top-left, bottom-left, top-right, bottom-right.
     */
    protected float[] buildQuadVertices() {
        float halfWidth = size.width / 2.0f;
        float halfHeight = size.height / 2.0f;
        float[][] corners = { { -halfWidth, halfHeight, 0, 0 }, { -halfWidth, -halfHeight, 0, 1 },
                { halfWidth, halfHeight, 1, 0 }, { halfWidth, -halfHeight, 1, 1 } };
        float[] data = new float[4 * VERTEX_FLOATS];
        for (int i = 0; i < 4; i++) {
            float[] corner = corners[i];
            System.arraycopy(new float[] { corner[0], corner[1], 0, 0, 1, 1, 1, 1, corner[2], corner[3], 0, 0 },
                    0, data, i * VERTEX_FLOATS, VERTEX_FLOATS);
        }
        return data;
    }

    /**
     * Whether the vertex colours reach the shader; without them it gets opaque white.
     */
    protected boolean usesColor() {
        return true;
    }

    public void createBuffers() {
        float[] data = buildQuadVertices();
        vertices = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(data).position(0);
    }

    /**
     * Rebuilds the vertices after a size change.
     */
    public void updateVertices() {
        createBuffers();
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    public void setViewMatrix(float[] view) {
        this.viewMatrix = view;
    }

    public void setProjectionMatrix(float[] projection) {
        this.projectionMatrix = projection;
    }

    /**
     * Keeps both arrays, so changes the caller makes later reach the next draw.
     */
    public void setMatrices(float[] view, float[] projection) {
        setViewMatrix(view);
        setProjectionMatrix(projection);
    }

    public void resetModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    /**
     * Turns the sprite by angle degrees about the point (x, y) of its own plane.
     */
    public void rotateAround(float x, float y, float angle) {
        Matrix.translateM(modelMatrix, 0, x, y, 0);
        Matrix.rotateM(modelMatrix, 0, angle, 0, 0, 1);
        Matrix.translateM(modelMatrix, 0, -x, -y, 0);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Enabled while it has vertices: from createBuffers until release.
     */
    public boolean isEnabled() {
        return vertices != null;
    }

    /**
     * Replaces the textures with these files.
     */
    public void setTextureNames(String... fileNames) {
        releaseTextures();
        textureNames = fileNames.clone();
        textureIds = new int[fileNames.length];
        loadFrom(0);
    }

    /**
     * Appends these files after the current textures.
     */
    public void addTextures(String... fileNames) {
        int first = textureNames == null ? 0 : textureNames.length;
        textureNames = textureNames == null ? fileNames.clone() : concat(textureNames, fileNames);
        textureIds = textureIds == null ? new int[textureNames.length] : Arrays.copyOf(textureIds, textureNames.length);
        loadFrom(first);
    }

    private void loadFrom(int first) {
        TextureLoader loader = TextureLoader.forScene(view);
        loader.setListener(this);
        for (int i = first; i < textureNames.length; i++) {
            loader.loadTexture(textureNames[i], new Object[] { textureNames[i], i });
        }
    }

    private static String[] concat(String[] head, String[] tail) {
        String[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    @Override
    public void onTextureLoaded(ETC1Util.ETC1Texture texture, Object cookie) {
        // Kept only while that file is still wanted at that index and has not arrived yet.
        Object[] request = (Object[]) cookie;
        int index = (Integer) request[1];
        if (textureIds == null || index >= textureIds.length || textureNames[index] != request[0]
                || textureIds[index] != 0) {
            return;
        }
        int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, texture);
        textureIds[index] = handle[0];
    }

    /**
     * Deletes the textures from index on, so that addTextures appends from there.
     */
    public void deleteTexture(int index) {
        if (textureIds == null || index >= textureIds.length) {
            return;
        }
        GLES20.glDeleteTextures(textureIds.length - index, textureIds, index);
        textureIds = Arrays.copyOf(textureIds, index);
        textureNames = Arrays.copyOf(textureNames, index);
    }

    public void releaseTextures() {
        if (textureIds != null && textureIds.length > 0) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }
        textureIds = null;
        textureNames = null;
    }

    /**
     * True when there is at least one texture and all have loaded.
     */
    public boolean hasTextures() {
        if (textureIds == null || textureIds.length == 0) {
            return false;
        }
        for (int id : textureIds) {
            if (id == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Texture i goes to unit i and sampler u_Tex(i+1).
     */
    protected void bindTexture() {
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(getUniformLocation("u_Tex" + (i + 1)), i);
        }
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void draw() {
        if (vertices == null || !hasTextures()) {
            return;
        }
        int[] current = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, current, 0);
        if (current[0] != program) {
            GLES20.glUseProgram(program);
        }
        float[] modelViewMatrix = new float[16];
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("mvpMatrix"), 1, false, mvpMatrix, 0);

        int stride = VERTEX_FLOATS * 4;
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(position);
        int color = GLES20.glGetAttribLocation(program, "a_Color");
        if (usesColor()) {
            vertices.position(4);
            GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, stride, vertices);
            GLES20.glEnableVertexAttribArray(color);
        } else {
            GLES20.glDisableVertexAttribArray(color);
            GLES20.glVertexAttrib4f(color, 1, 1, 1, 1);
        }
        int texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord");
        vertices.position(8);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);

        bindTexture();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Frees the textures and the vertices; the sprite is then disabled.
     */
    public void release() {
        releaseTextures();
        vertices = null;
    }
}
