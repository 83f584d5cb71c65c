/*
 * Draws one textured cloud quad that can grow toward a target scale, tints it by the current state
 * and moves it each frame to the offset returned by SceneAnimator.pointAt. Each update stores the
 * time, runs updateScale while growing is set, and recomputes hueColor. updateScale only resizes
 * the sprites and sets needsRefresh, so the vertices are rebuilt at the next draw. onQuadEnd then
 * sends a fixed opacity and the current tint for each quad.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import lib.engine.core.math.Position;
import lib.engine.core.math.Size;
import app.wallpaper.motion.SceneAnimator;
import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.TexturedObject;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class SmallCloud extends QuadLayout
{
    /**
     * Tint sent as the hueColor uniform; updateHueColor rewrites it on every update.
     */
    private float[] hueColor = new float[3];
    /**
     * Tint used while paused and as one end of the running and finished blends.
     */
    private float[] baseHue = new float[]{0.333F, 0.565F, 0.949F};
    /**
     * Set by updateScale so that the next draw rebuilds vertices once and then clears it.
     */
    private boolean needsRefresh;
    /**
     * Time of the previous update; 0 means none yet, so the first update measures zero elapsed
     * time.
     */
    private long lastTime;
    private float cloudScale = 1;
    private boolean growing;
    private float targetScale;
    private float growRate;
    private long currentTime;
    private int cloudIndex;
    private String textureName;
    private float baseSize;
    /**
     * Cleared in clear, after which draw passes null to SceneAnimator.pointAt.
     */
    private WeakReference sceneRef;

    public SmallCloud(WallpaperGLView parent, SceneBase scene, int programHandle, boolean large, int index, String textureName)
    {
        super(programHandle);
        this.needsRefresh = false;
        this.growing = false;
        this.lastTime = 0;
        this.sceneRef = new WeakReference(scene);
        this.cloudIndex = index;
        this.textureName = textureName;
        // Cloud size is 67 units in the large layout and 40 otherwise; updateScale multiplies this
        // base.
        this.baseSize = (large?67:40);

        // Index 2 gives the files "Clouds/small_cloud2.pkm" and "Clouds/small_cloud2_alpha.pkm".
        String baseFile = "Clouds/small_cloud"+index;

        addQuad(parent, "cloud", baseSize, this.baseSize);
        // A null anchor is used because the first quad has no earlier quad to sit to the right of.
        setQuadAlignment(getCurrentName(), Alignment.RightOf, null);
        setQuadTextures(getCurrentName(), baseFile+".pkm", baseFile+"_alpha.pkm");

        getSprite(getCurrentName()).bindTexture(0, 0);
        getSprite(getCurrentName()).bindTexture(1, 1);

        // Index 3 gives depth -75.03, so each cloud index gets its own slightly lower depth.
        setDepth(-75 + -index/100F);
    }

    /**
     * Converts the 1-based cloud index to the slot passed to SceneAnimator.pointAt, so cloud 1
     * uses slot 0.
     */
    protected int getSlot()
    {
        return cloudIndex - 1;
    }

    @Override
    protected TextureSprite createQuad(WallpaperGLView parent, float width, float height)
    {
        return new TexturedObject(parent, width, height);
    }

    /**
     * Advances cloudScale by elapsed milliseconds times growRate and stops at targetScale; the sign of
     * growRate picks the direction. With growRate 0 neither check matches and growing stays set.
     */
    private void updateScale()
    {
        // With 50 ms elapsed and growRate 0.002, the scale grows by 0.1; a result of 1.52 against
        // target 1.5 is snapped to 1.5.
        cloudScale += ((currentTime-lastTime) * growRate);

        if((growRate > 0 && cloudScale >= targetScale)
                || (growRate < 0 && cloudScale <= targetScale))
        {
            cloudScale = targetScale;
            growing = false;
        }

        // Each quad becomes a square of baseSize × cloudScale (40 × 1.5 = 60) and is chained to
        // the right of the one before it.
        String prevQuad = null;
        for(int i=0; i < getQuadCount(); i++)
        {
            String quadName = getQuadName(i);

            getSprite(quadName).setSize(new Size(baseSize * cloudScale, baseSize * cloudScale));
            setQuadAlignment(quadName, Alignment.RightOf, prevQuad);

            prevQuad = quadName;
        }

        // Vertices are not rebuilt here; draw does that before its next render.
        needsRefresh = true;
    }

    private void updateHueColor()
    {
        // Hidden states give baseHue when paused and white otherwise; visible running or finished
        // states blend linearly, and any other state gives white.
        if(!StateManager.getCurrent().isVisible())
        {
            if(StateManager.getCurrent().equals(State.pausedState))
                System.arraycopy(baseHue, 0, hueColor, 0, 3);
            else
                Arrays.fill(hueColor, 1);
        }
        else if(StateManager.getCurrent().equals(State.finishedState)
                || StateManager.getCurrent().equals(State.runningState))
        {
            float progress = StateManager.getProgress(0L);

            float[] startColor = baseHue;
            // In the finished state the ends are swapped, so the blend runs from white back to
            // baseHue; at progress 0.25 while running, the red channel is 0.333 × 0.75 + 0.25 ≈
            // 0.50.
            float[] endColor = new float[]{1f, 1f, 1f};

            if(StateManager.getCurrent().equals(State.finishedState))
            {
                startColor = endColor;
                endColor = baseHue;
            }

            for(int i=0; i < 3; i++)
                hueColor[i] = startColor[i] * (1-progress) + endColor[i] * progress;
        }
        else
            Arrays.fill(hueColor, 1);
    }

    @Override
    public void update(long elapsedTime, boolean mustDraw)
    {
        currentTime = elapsedTime;
        // Seeding lastTime on the first call makes the first scale step zero; setting it at the
        // end makes the next step measure only the time since this update.
        if(lastTime == 0)
            lastTime = elapsedTime;

        if(this.growing)
            updateScale();

        updateHueColor();

        lastTime = currentTime;
    }

    @Override
    protected void onQuadEnd(String name)
    {
        // Every quad gets the same fixed opacity of 0.4 and the tint computed in update.
        setUniform1f("opacity", 0.4f);
        setUniform3f("hueColor", hueColor[0], hueColor[1], hueColor[2]);
    }

    /**
     * Intentionally empty, so visibility requests have no effect on a cloud.
     */
    @Override
    public void setQuadVisible(String prefix, boolean visible)
    {
    }

    @Override
    public String getName()
    {
        return "SmallCloud"+cloudIndex;
    }

    public TexturedObject getSprite(String itemName)
    {
        // The cast holds because createQuad builds every quad as a TexturedObject.
        return (TexturedObject) super.getQuadSprite(itemName);
    }

    @Override
    public void clear()
    {
        // Drops the scene reference before the parent layout releases its quads.
        sceneRef.clear();
        super.clear();
    }

    @Override
    public void draw()
    {
        if(needsRefresh)
        {
            // Rebuilds vertices for every quad once after a resize, then clears the flag.
            for(int i = 0; i < getQuadCount(); i++)
                getSprite(getQuadName(i)).updateVertices();
            needsRefresh = false;
        }

        // Position comes from the texture name, the scene and the zero-based slot; setOffset moves
        // the whole layout before the parent draws it.
        Position offset = SceneAnimator.pointAt(this.textureName, (SceneBase)sceneRef.get(), this.getSlot());

        setOffset(offset.x, offset.y);

        super.draw();
    }
}
