/*
 * Draws snow particles as GL point sprites, split into batches that each have their own vertex
 * buffer and one mask texture. The constructor picks 5 or 10 batches from the texture set, sizes
 * them from Snowfall.getCountOf, creates the GL buffers and starts loading textures through
 * setQuadVisible. onTextureLoaded stores each handle by its index cookie, and isFinished reports
 * when none of them is 0. setMatrices must be called before update, which reads both matrices,
 * refills every batch from Snowfall and recomputes the tint. draw then re-uploads each batch and
 * issues one point draw per batch.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.Matrix;

import lib.engine.core.math.Position;
import com.quatevo.leengl.wallpaper.QuadHost;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TextureListener;
import com.quatevo.leengl.wallpaper.TextureLoader;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import com.quatevo.wallpaper.christmastree.lite.snow.Snowfall;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Snowflakes implements TextureListener, Scene, QuadHost
{
    /**
     * One texture handle per batch, by index; 0 means not loaded yet and null means deleted or
     * never requested.
     */
    private int[] textureIds;
    private float[] viewMatrix;
    private float[] projectionMatrix;
    /**
     * Batch i is drawn with textureIds[i], so both arrays must have the same length.
     */
    private FlakeBatch[] batches;
    private float depth;
    private String flakeType;
    private float flakeSize;
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float[] baseColor = new float[]{0.698F, 0.831F, 1.0F};
    private float[] hueColor = new float[3];
    private WeakReference ownerRef;
    private WeakReference sceneRef;
    private int programId;
    /**
     * Caches a positive isFinished result; loadTextureSet resets it.
     */
    private boolean loaded = false;

    public Snowflakes(WallpaperGLView ownerView, SceneBase scene, int shaderProgram, float sizeMultiplier, String particleMode, String textureSet) {
        this.ownerRef = new WeakReference(ownerView);
        this.sceneRef = new WeakReference(scene);
        this.programId = shaderProgram;
        this.flakeSize = sizeMultiplier;
        this.flakeType = particleMode;
        int textureCount = 0;
        // Texture sets other than these three leave the count at 0, so no batches are built.
        if (textureSet.equals("snowflakes") || textureSet.equals("thick_flakes")) {
            textureCount = 5;
        }
        if (textureSet.equals("mixed")) {
            textureCount = 10;
        }
        buildBatches(Snowfall.getCountOf(particleMode, scene), textureCount);
        // Passes the texture set name to start loading its masks; the boolean is not used there.
        setQuadVisible(textureSet, false);
    }

    private int getAttribLocation(String attribName) {
        return GLES20.glGetAttribLocation(this.programId, attribName);
    }

    // Spreads the particles evenly over the batches; the first batches take one extra for the remainder.
    private void buildBatches(int totalParticles, int batchCount) {
        // With 23 particles and 5 batches, the average is 4.6, the floor is 4 and the remainder is
        // round(0.6 × 5) = 3, giving batches of 5, 5, 5, 4 and 4. With 0 batches the average is
        // not finite, the remainder rounds to 0 and the array is empty.
        double rawAverage = ((double) totalParticles / batchCount);
        double averagePerBatch = Math.floor(rawAverage);
        int remainder = (int) Math.round((rawAverage - averagePerBatch) * batchCount);
        this.batches = new FlakeBatch[batchCount];
        for (int batchIndex = 0; batchIndex < batchCount; batchIndex++) {
            this.batches[batchIndex] = new FlakeBatch(this);
            FlakeBatch currentBatch = this.batches[batchIndex];
            currentBatch.flakeCount = batchIndex < remainder ? ((int) averagePerBatch) + 1 : (int) averagePerBatch;
            // Each flake uses 8 floats: 4 for a_Position and 4 for a_AngleInfo, matching the
            // 32-byte stride and 16-byte offset used in draw.
            float[] initialVertices = new float[currentBatch.flakeCount * 8];
            int flakeIndex = 0;
            while (flakeIndex < currentBatch.flakeCount) {
                int offset = flakeIndex * 8;
                // These starting values are placeholders that update overwrites before the data is
                // drawn.
                initialVertices[offset + 0] = 0;
                initialVertices[offset + 1] = 0;
                initialVertices[offset + 2] = 1;
                initialVertices[offset + 3] = 1;
                initialVertices[offset + 4] = 0;
                initialVertices[offset + 5] = 0;
                initialVertices[offset + 6] = -1;
                initialVertices[offset + 7] = -1;
                flakeIndex++;
            }
            // GL reads from a direct buffer in native byte order; 5 flakes give 40 floats, or 160
            // bytes.
            currentBatch.vertexData = ByteBuffer.allocateDirect(initialVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            currentBatch.vertexData.put(initialVertices).position(0);
            currentBatch.byteSize = currentBatch.vertexData.capacity() * 4;
            int[] bufferHandleStore = new int[1];
            GLES20.glGenBuffers(bufferHandleStore.length, bufferHandleStore, 0);
            currentBatch.bufferId = bufferHandleStore[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, currentBatch.bufferId);
            // Uses GL_STREAM_DRAW because draw re-uploads the whole contents every frame.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, currentBatch.byteSize, currentBatch.vertexData, GLES20.GL_STREAM_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    private void loadTextureSet(String... filenames) {
        // Fills the handle array with zeros so isFinished stays false until each index is filled;
        // if the owner view is gone, it stays that way.
        this.loaded = false;
        this.textureIds = new int[filenames.length];
        WallpaperGLView ownerView = getOwner();
        if (ownerView == null) {
            return;
        }
        TextureLoader loader = TextureLoader.forScene(ownerView);
        loader.setListener(this);
        for (int i = 0; i < filenames.length; i++) {
            // The index is passed as the cookie so onTextureLoaded can store the handle in the
            // matching slot.
            loader.loadTexture(filenames[i], Integer.valueOf(i));
        }
    }

    private int getUniformLocation(String uniformName) {
        return GLES20.glGetUniformLocation(this.programId, uniformName);
    }

    private void updateHueColor() {
        // Uses the same rules as the cloud tint: paused gives baseColor, other hidden states give
        // white, running blends from baseColor to white, finished blends back, and other visible
        // states give white. At progress 0.5 while running, red is (0.698 + 1) / 2 = 0.849.
        if (!StateManager.getCurrent().isVisible()) {
            if (!StateManager.getCurrent().equals(State.pausedState)) {
                Arrays.fill(this.hueColor, 1.0F);
                return;
            } else {
                System.arraycopy(this.baseColor, 0, this.hueColor, 0, 3);
                return;
            }
        }
        float progress = StateManager.getProgress(0L);
        if (!StateManager.getCurrent().equals(State.finishedState)) {
            if (StateManager.getCurrent().equals(State.runningState)) {
                float[] src = this.baseColor;
                float[] dst = {1.0F, 1.0F, 1.0F};
                for (int i = 0; i < 3; i++) {
                    this.hueColor[i] = (src[i] * (1.0F - progress)) + (dst[i] * progress);
                }
                return;
            }
            Arrays.fill(this.hueColor, 1.0F);
            return;
        }
        float[] src2 = {1.0F, 1.0F, 1.0F};
        float[] dst2 = this.baseColor;
        for (int i = 0; i < 3; i++) {
            this.hueColor[i] = (src2[i] * (1.0F - progress)) + (dst2[i] * progress);
        }
    }

    private void deleteTextures() {
        // Nulling the array makes repeat calls do nothing and makes textures that load later
        // delete themselves.
        if (this.textureIds != null && this.textureIds.length > 0) {
            GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
            this.textureIds = null;
        }
    }

    private String getAngleAttribName() {
        return "a_AngleInfo";
    }

    private int getCurrentProgram() {
        int[] programOut = new int[1];
        // Read so that draw can skip glUseProgram when this program is already active.
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, programOut, 0);
        return programOut[0];
    }

    private String getPositionAttribName() {
        return "a_Position";
    }

    private SceneBase getScene() {
        return this.sceneRef == null ? null : (SceneBase) this.sceneRef.get();
    }

    private WallpaperGLView getOwner() {
        return this.ownerRef == null ? null : (WallpaperGLView) this.ownerRef.get();
    }

    private void updateMatrices() {
        // mvpMatrix, which draw uploads, is projection x view x model.
        float[] modelViewMatrix = new float[16];
        Matrix.multiplyMM(modelViewMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, modelViewMatrix, 0);
    }

    private void resetModelMatrix() {
        Matrix.setIdentityM(this.modelMatrix, 0);
    }

    @Override
    public float getDepth() {
        return this.depth;
    }

    public void setDepth(float value) {
        this.depth = value;
    }

    @Override
    public void update(long elapsedTime, boolean mustDraw) {
        updateHueColor();
        SceneBase scene = getScene();
        if (scene == null) {
            return;
        }
        // The model matrix is reset to identity each update, so the MVP reduces to projection ×
        // view.
        resetModelMatrix();
        updateMatrices();
        // The flake index runs across all batches; in the 23-particle example, batch 1 covers
        // Snowfall indices 5 to 9.
        int flakeIndex = 0;
        for (int batchIndex = 0; batchIndex < this.batches.length; batchIndex++) {
            FlakeBatch currentBatch = this.batches[batchIndex];
            // The position is rewound before writing and again after, so draw uploads the buffer
            // from its start.
            currentBatch.vertexData.position(0);
            for (int offsetIndex = 0; offsetIndex < currentBatch.flakeCount; offsetIndex++) {
                float[] offset = new float[2];
                Snowfall.getParticleOffset(this.flakeType, scene, flakeIndex, offset);
                Position particlePosition = Snowfall.getParticlePosition(this.flakeType, scene, flakeIndex);
                // Position is (x, y, depth, 1), followed by the Snowfall offset pair and two
                // zeros.
                float[] vertex = new float[]{particlePosition.x, particlePosition.y, this.depth, 1.0F, offset[0], offset[1], 0.0F, 0.0F};
                currentBatch.vertexData.put(vertex);
                flakeIndex++;
            }
            currentBatch.vertexData.position(0);
        }
    }

    @Override
    public void onTextureLoaded(ETC1Util.ETC1Texture etc1Texture, Object cookie) {
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the ETC1 data as compressed level 0, sized by the bytes left in its buffer, with
        // linear filtering and clamped edges.
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, etc1Texture.getWidth(), etc1Texture.getHeight(), 0, etc1Texture.getData().remaining(), etc1Texture.getData());
        // A texture arriving after deleteTextures nulled the array is not recorded, but deleted.
        if (this.textureIds != null) {
            this.textureIds[(Integer) cookie] = textureHandle[0];
        } else {
            GLES20.glDeleteTextures(1, textureHandle, 0);
        }
    }

    @Override
    public void setQuadVisible(String textureSet, boolean visible) {
        // Frees the current textures first, so a name that matches none of the three sets leaves
        // textureIds null and isFinished false.
        deleteTextures();

        if (textureSet.equals("snowflakes")) {
            String[] filenames = new String[5];
            for (int i = 0; i < 5; i++) {
                // Produces "Sky/Snow/snowflake_mask1.pkm" to "Sky/Snow/snowflake_mask5.pkm", one
                // per batch.
                filenames[i] = "Sky/Snow/snowflake_mask" + (i + 1) + ".pkm";
            }
            loadTextureSet(filenames);
        }

        if (textureSet.equals("thick_flakes")) {
            String[] filenames = new String[5];
            for (int i = 0; i < 5; i++) {
                filenames[i] = "Sky/Snow/thickflake_mask" + (i + 1) + ".pkm";
            }
            loadTextureSet(filenames);
        }

        if (textureSet.equals("mixed")) {
            String[] filenames = new String[10];
            for (int i = 0; i < 5; i++) {
                // The mixed set interleaves the two kinds: slot 0 is snowflake_mask1, slot 1 is
                // thickflake_mask1, slot 2 is snowflake_mask2, and so on.
                filenames[i * 2] = "Sky/Snow/snowflake_mask" + (i + 1) + ".pkm";
                filenames[i * 2 + 1] = "Sky/Snow/thickflake_mask" + (i + 1) + ".pkm";
            }
            loadTextureSet(filenames);
        }
    }

    @Override
    public void setMatrices(float[] view, float[] projection) {
        // Stores the caller's arrays themselves, so later changes to them take effect at the next
        // update.
        this.viewMatrix = view;
        this.projectionMatrix = projection;
    }

    @Override
    public String getName() {
        return "Snowflake|" + this.flakeType;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isFinished() {
        // Returns true only once every handle is nonzero, then caches that result.
        if (this.loaded) return true;
        if (this.textureIds == null) return false;
        for (int i = 0; i < this.textureIds.length; i++) {
            if (this.textureIds[i] == 0)
                return false;
        }
        this.loaded = true;
        return true;
    }

    @Override
    public void clear() {
        deleteTextures();
        // Deletes every batch buffer and drops its vertex data, so update and draw must not run
        // after clear.
        for (int i = 0; i < this.batches.length; i++) {
            GLES20.glDeleteBuffers(1, new int[]{this.batches[i].bufferId}, 0);
            this.batches[i].vertexData.clear();
            this.batches[i].vertexData = null;
        }
    }

    @Override
    public void draw() {
        int currentProgram = getCurrentProgram();
        if (currentProgram != this.programId) {
            GLES20.glUseProgram(this.programId);
        }
        GLES20.glUniformMatrix4fv(getUniformLocation("mvpMatrix"), 1, false, this.mvpMatrix, 0);
        GLES20.glUniform1f(getUniformLocation("flakeSize"), this.flakeSize);
        // The u_Tex1 sampler reads texture unit 0, the unit made active just below.
        GLES20.glUniform1i(getUniformLocation("u_Tex1"), 0);
        GLES20.glUniform3fv(getUniformLocation("hueColor"), 1, this.hueColor, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for (int i = 0; i < this.batches.length; i++) {
            FlakeBatch batch = this.batches[i];
            // Needs textureIds to be filled, which isFinished reports.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, batch.bufferId);
            // Re-uploads the vertices written by the latest update.
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, batch.byteSize, batch.vertexData);
            int attrib = getAttribLocation(getPositionAttribName());
            GLES20.glEnableVertexAttribArray(attrib);
            // A 32-byte stride equals 8 floats: a_Position reads the first 4 floats and
            // a_AngleInfo reads 4 floats from byte 16.
            GLES20.glVertexAttribPointer(attrib, 4, GLES20.GL_FLOAT, false, 32, 0);
            int angleAttrib = getAttribLocation(getAngleAttribName());
            GLES20.glEnableVertexAttribArray(angleAttrib);
            GLES20.glVertexAttribPointer(angleAttrib, 4, GLES20.GL_FLOAT, false, 32, 16);
            // Draws one point per flake in this batch.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, batch.flakeCount);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    
}
