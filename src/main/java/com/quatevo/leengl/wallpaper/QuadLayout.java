/*
 * Keeps named textured quads in insertion order, places them relative to one another, and draws
 * them with one shader program. Subclasses create each sprite through createQuad and set per-quad
 * state in onQuadStart and onQuadEnd, which draw calls just before each sprite is drawn.
 * Positioning calls recompute a layout origin, so draw can centre the whole group at (0,0) and
 * then shift it by the wallpaper offset. The view matrix, projection matrix and program are shared
 * state pushed into every sprite, and a quad added later copies the values current at that moment.
 * The GLES calls need a current GL context, so they belong on the GL thread.
 */
package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;

import lib.engine.core.math.Position;
import lib.engine.core.math.Size;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class QuadLayout implements QuadHost, Scene {
    /**
     * Scene variables
     */
    /** Current quad name */
    private String currentName = null;
    /** Previous quad name */
    private String previousName = null;
    /** Quads by name */
    private LinkedHashMap<String, TextureSlot> quads = new LinkedHashMap<>();

    /**
     * Shader program handle given to every sprite and used for uniform lookups; setProgram
     * replaces it in all sprites.
     */
    private int program;
    /** Wallpaper offset */
    private float[] offset;
    /** Incremental wallpaper offset */
    private float[] offsetDelta;
    /**
     * View matrices
     */
    /** View matrix */
    private float[] view;
    /** Projection matrix */
    private float[] projection;

    /** Quad depth */
    private float depth = Float.NaN;
    /** Sprite layout origin point */
    private Position origin = new Position(0,0);

    /**
     * Constructor
     *
     * @param program Shader program handle
     */
    public QuadLayout(int program) {
        this.program = program;
    }

    /**
     * Finds the extreme quad centres: topLeft keeps the smallest x and largest y, bottomRight the
     * largest x and smallest y, so y grows upward. For example, centres (0,0) and (4,2) give
     * topLeft (0,2), bottomRight (4,0) and origin (2,1). Callers only run this after finding an
     * existing quad, so the map is not empty here.
     */
    private void layoutQuads() {
        //calculate topLeft, bottomRight and the sprites at the edges
        Position topLeft = null;
        Position bottomRight = null;
        TextureSprite left = null;
        TextureSprite right = null;
        TextureSprite top = null;
        TextureSprite bottom = null;
        int counter = 0;
        for (TextureSlot slot : quads.values()) {
            if (counter == 0) {
                left = right = top = bottom = slot.sprite;
            }
            // The first slot only seeds both corners from its centre; comparisons start with the
            // next slot.
            if ((topLeft == null) && (bottomRight == null)) {
                topLeft = new Position(slot.center.x, slot.center.y);
                bottomRight = new Position(slot.center.x, slot.center.y);
                continue;
            }
            //x
            if (topLeft.x > slot.center.x) {
                topLeft.x = slot.center.x;
                left = slot.sprite;
            }
            if (topLeft.y < slot.center.y) {
                topLeft.y = slot.center.y;
                top = slot.sprite;
            }
            if (bottomRight.x < slot.center.x) {
                bottomRight.x = slot.center.x;
                right = slot.sprite;
            }
            if (bottomRight.y > slot.center.y) {
                bottomRight.y = slot.center.y;
                bottom = slot.sprite;
            }
            counter++;
        }
        //center
        float cx = bottomRight.x - (bottomRight.x - topLeft.x) / 2.0F;
        float cy = topLeft.y - (topLeft.y - bottomRight.y) / 2.0F;
        origin.set(cx, cy);
        // layout size (not stored)
        new Size((bottomRight.x + right.getSize().width / 2.0F) - (topLeft.x - left.getSize().width / 2.0F),
                 (topLeft.y + top.getSize().height / 2.0F) - (bottomRight.y - bottom.getSize().height / 2.0F));
    }

    /**
     * Cached after the first call. While NaN it takes the depth of the last quad in order, and
     * stays NaN if there are no quads.
     */
    @Override
    public float getDepth() {
        if (Float.isNaN(depth) == false)
            return depth;
        for (TextureSlot slot : quads.values()) {
            depth = slot.depth;
        }
        return depth;
    }

    protected abstract TextureSprite createQuad(WallpaperGLView wallpaperView, float width, float height);

    /**
     * Walks the key set in insertion order, so index 0 is the first quad added; out-of-range
     * indices return null.
     */
    public String getQuadName(int index) {
        if ((index < 0) || (index >= quads.size())) {
            return null;
        }
        Set<String> names = quads.keySet();
        int counter = 0;
        for (String name : names) {
            if (counter == index)
                return name;
            counter++;
        }
        return null;
    }

    /**
     * Overwrites every quad's depth. draw passes the depth as the z translation.
     */
    public void setDepth(float depth) {
        this.depth = depth;
        for (TextureSlot slot : quads.values()) {
            slot.depth = this.depth;
        }
    }

    /**
     * Lazily allocates the two-element offset; until the first call, draw applies no offset at
     * all.
     */
    public void setOffset(float x, float y) {
        if (offset == null)
            offset = new float[2];
        offset[0] = x;
        offset[1] = y;
    }

    /**
     * Throws on a duplicate name. The new sprite gets buffers, the program, and the view and
     * projection matrices current at this moment; matrices set later reach it through setMatrices.
     * The new name becomes currentName, and the former currentName becomes previousName.
     */
    public void addQuad(WallpaperGLView wallpaperView, String name, float width, float height){
        //check for duplicates
        if (quads.containsKey(name))
            throw new RuntimeException("Duplicate quad name: "+name);
        //create slot
        TextureSlot slot = new TextureSlot(this);
        //create sprite
        slot.sprite = createQuad(wallpaperView, width, height);
        slot.sprite.createBuffers();
        slot.sprite.setProgram(program);
        slot.sprite.setViewMatrix(view);
        slot.sprite.setProjectionMatrix(projection);
        quads.put(name, slot);
        if (quads.size() >= 1)
            previousName = currentName;
        currentName = name;
    }

    protected abstract void onQuadEnd(String name);

    public void setQuadDepth(String name, float depth) {
        // The name must exist, because the slot is dereferenced without a null check.
        TextureSlot slot = quads.get(name);
        slot.depth = depth;
    }

    public void setUniform3f(String name, float x, float y, float z) {
        // The location is looked up in this layout's program, but glUniform writes to whichever
        // program is bound, so call this while that program is in use, as during draw.
        int id = getUniformLocation(name);
        GLES20.glUniform3f(id, x, y, z);
    }

    public void deleteQuadTextures(String name, int index) {
        TextureSlot slot = quads.get(name);
        slot.sprite.deleteTexture(index);
    }

    /**
     * With no target, position is absolute, and null means the origin. With a target, it is an
     * offset from the target's centre: a target at (3,1) with position (2,0) gives (5,1). An
     * unknown name or target leaves everything unchanged; otherwise the layout origin is
     * recomputed.
     */
    public void setQuadPosition(String name, Position position, String target) {
        TextureSlot source = quads.get(name);
        if (source == null)
            return;
        //default position will be (0,0) anyway
        if (target == null) {
            if (position == null)
                position = Position.origin();
            source.center = position;
        }
        else {
            TextureSlot destination = quads.get(target);
            if (destination == null)
                return;
            source.center = new Position(destination.center.x + position.x, destination.center.y + position.y);
        }
        layoutQuads();
    }

    /**
     * Places the source edge to edge with the target: the centres differ by half of each size
     * along one axis. For example, a target at (0,0) that is 4 wide and a source that is 2 wide
     * give x = 2 + 0 + 1 = 3 for RightOf. A null target moves the source to the origin and ignores
     * the alignment.
     */
    public void setQuadAlignment(String name, Alignment alignment, String target) {
        TextureSlot source = quads.get(name);
        if (source == null)
            return;
        //default position will be (0,0) anyway
        if (target == null) {
            (quads.get(name)).center = Position.origin();
            layoutQuads();
            return;
        }
        TextureSlot destination = quads.get(target);
        if (destination == null)
            return;

        switch (alignment) {
            case LeftOf:
                source.center = new Position(-(destination.sprite.getSize().width / 2.0F) + destination.center.x - source.sprite.getSize().width / 2.0F, destination.center.y);
                break;
            case RightOf:
                source.center = new Position(destination.sprite.getSize().width / 2.0F + destination.center.x + source.sprite.getSize().width / 2.0F, destination.center.y);
                break;
            case TopOf:
                source.center = new Position(destination.center.x, destination.sprite.getSize().height / 2.0F + destination.center.y + source.sprite.getSize().height / 2.0F);
                break;
            case BottomOf:
                source.center = new Position(destination.center.x, -(destination.sprite.getSize().height / 2.0F) + destination.center.y - source.sprite.getSize().height / 2.0F);
                break;
        }
        layoutQuads();
    }

    /**
     * Picks the glUniformNfv variant by array length, so 1 to 4 floats map to float, vec2, vec3
     * and vec4. Null, empty or longer arrays are ignored. The count of 1 sets a single uniform,
     * not an array of them.
     */
    public void setUniformArray(String id, float[] values) {
        //error check
        if (values == null)
            return;
        if (values.length == 0)
            return;
        if (values.length > 4)
            return;
        int handle = getUniformLocation(id);
        //different types of variables
        switch (values.length) {
            case 1:
                GLES20.glUniform1fv(handle, 1 , values, 0);
                break;
            case 2:
                GLES20.glUniform2fv(handle, 1 , values, 0);
                break;
            case 3:
                GLES20.glUniform3fv(handle, 1 , values, 0);
                break;
            case 4:
                GLES20.glUniform4fv(handle, 1 , values, 0);
                break;
        }
    }


    public void addQuadTextures(String name, String... files) {
        TextureSlot slot = quads.get(name);
        slot.sprite.addTextures(files);
    }

    /**
     * Stores the matrices for quads added later and pushes them into every existing sprite.
     */
    @Override
    public void setMatrices(float[] view, float[] projection) {
        this.view = view;
        this.projection = projection;
        for (TextureSlot slot : quads.values()) {
            slot.sprite.setViewMatrix(this.view);
            slot.sprite.setProjectionMatrix(this.projection);
        }
    }

    public void setProgram(int program) {
        this.program = program;
        for (TextureSlot slot : quads.values()) {
            slot.sprite.setProgram(this.program);
        }
    }

    /**
     * OnQuadStart hook. Called from draw method before onQuadEnd
     *
     * @param name Quad name
     */
    protected void onQuadStart(String name) {
        /* Overridden by subclass */
    }

    public void setUniform1f(String id, float value) {
        int handle = getUniformLocation(id);
        GLES20.glUniform1f(handle, value);
    }

    public void setQuadTextures(String name, String... files) {
        TextureSlot slot = quads.get(name);
        slot.sprite.setTextureNames(files);
    }

    public TextureSprite getQuadSprite(String name) {
        TextureSlot slot = quads.get(name);
        return slot.sprite;
    }

    @Override
    public boolean isFinished() {
        for (TextureSlot slot : quads.values()) {
            if (slot.sprite.isVisible() && slot.sprite.isEnabled()) {
                if (!slot.sprite.hasTextures())
                    return false;
            }
        }
        return true;
    }

    @Override
    public void clear() {
        releaseQuads();
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public void draw() {
        // Reads the bound program from GL and switches only when it differs.
        if (getCurrentProgram() != getProgram())
            GLES20.glUseProgram(getProgram());
        for (Map.Entry<String, TextureSlot> entry : quads.entrySet()) {
            TextureSlot slot = entry.getValue();
            // Hidden quads skip both the matrix setup and the hooks. Visible but disabled quads
            // still run the hooks but are not drawn.
            if (slot.sprite.isVisible() == false)
                continue;
            // The order matters: first the quad centre with depth as z, then minus origin so the
            // layout midpoint lands at (0,0), then the wallpaper offset.
            slot.sprite.resetModelMatrix();
            slot.sprite.translate(slot.center.x, slot.center.y, slot.depth);
            slot.sprite.translate(-origin.x, -origin.y, 0);
            if (offset != null) {
                // A pending delta is folded into the offset on the first visible quad and then
                // zeroed, so every later quad in the same pass uses the same updated offset.
                if (offsetDelta != null) {
                    offset[0] += offsetDelta[0];
                    offset[1] += offsetDelta[1];
                    offsetDelta[0] = 0;
                    offsetDelta[1] = 0;
                }
                slot.sprite.translate(offset[0], offset[1], 0);
            }
            // Both hooks run after the model matrix is built, so a subclass can set uniforms for
            // this quad right before it is drawn.
            onQuadStart(entry.getKey());
            onQuadEnd(entry.getKey());
            if (slot.sprite.isEnabled())
                slot.sprite.draw();
        }
    }

    public void releaseTextures() {
        for (TextureSlot slot : quads.values()) {
            slot.sprite.releaseTextures();
        }
    }

    /**
     * Releases every sprite and then empties the map, so the names become free for addQuad again;
     * currentName and previousName keep their old values.
     */
    public void releaseQuads() {
        for (TextureSlot slot : quads.values()) {
            //force-release object
            slot.sprite.release();
        }
        quads.clear();
    }

    public String getCurrentName() {
        return currentName;
    }

    /**
     * Reads GL_CURRENT_PROGRAM, so the calling thread must have a current GL context.
     */
    public int getCurrentProgram() {
        int[] program = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
        return program[0];
    }

    public String getPreviousName() {
        return previousName;
    }

    @Override
    public boolean isEnabled() {
        // The layout as a whole is always enabled; individual quads are switched through their
        // sprites.
        return true;
    }

    public int getQuadCount() {
        return quads.size();
    }

    public int getProgram() {
        return program;
    }

}
