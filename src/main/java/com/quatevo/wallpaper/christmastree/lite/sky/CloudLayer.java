/*
 * Draws one cloud as two textured quads placed side by side, with texture paths built from the
 * cloud number. Each update stores the frame time, advances the scale animation while the
 * animating flag is set, and recomputes currentRgb from the global StateManager state. onQuadEnd
 * sends that color and a fixed opacity to the shader. draw rebuilds sprite vertices only after
 * updateScale has flagged a resize, then moves the layer to the point SceneAnimator gives for
 * motionKey and this cloud.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.TexturedObject;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import lib.engine.core.math.Position;
import lib.engine.core.math.Size;
import app.wallpaper.motion.SceneAnimator;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class CloudLayer extends QuadLayout {

  /**
   * Tint used outside the white phases; updateColor blends between it and white.
   */
  private float[] baseRgb = new float[] { 0.416f, 0.522f, 0.694f };
  private float[] currentRgb = new float[3];
  private float cloudScale = 1.0f;
  private boolean animating = false;
  /**
   * Set by updateScale and cleared by draw, so vertices are rebuilt once per resize rather than
   * every frame.
   */
  private boolean needsRelayout = false;
  private long lastTime = 0;
  private float baseSize;

  private int cloudIndex;
  private String motionKey;
  
  private float scaleSpeed;
  private float targetScale;

  /**
   * Held weakly and released in clear(); draw passes whatever get() returns to SceneAnimator.
   */
  private WeakReference sceneRef;
  private long currentTime;

  public CloudLayer(WallpaperGLView view, SceneBase scene, int program,
      boolean large, int cloud, String motionKey) {
    super(program);

    this.sceneRef = new WeakReference(scene);
    
    this.cloudIndex = cloud;
    this.motionKey = motionKey;
    
    // Large screens get 80-unit quads, others 48; updateScale multiplies this base by cloudScale.
    baseSize = large ? 80f : 48f;
    float depth = -50f - cloud / 100f;

    // With cloud 2, texture paths start with Clouds/large_cloud2_p, followed by the quad name and
    // either .pkm or _alpha.pkm.
    String prefix = "Clouds/large_cloud" + cloud + "_p";
    
    for (int i = 0; i < 2; i++) {
      addQuad(view, Integer.toString(i + 1), baseSize, baseSize);
      setQuadAlignment(getCurrentName(), Alignment.RightOf, getPreviousName());

      setQuadTextures(getCurrentName(), prefix + getCurrentName() + ".pkm",
          prefix + getCurrentName() + "_alpha.pkm");

      getSprite(getCurrentName()).bindTexture(0, 0);
      getSprite(getCurrentName()).bindTexture(1, 1);
    }

    setDepth(depth);
  }

  /**
   * cloudScale moves by elapsed time × scaleSpeed and is clamped at targetScale, which ends the
   * animation. With speed 0.001 and 100 units elapsed it grows by 0.1. Both quads are then resized
   * to baseSize × cloudScale and realigned.
   */
  private void updateScale() {
    cloudScale += (currentTime - lastTime) * scaleSpeed;
    if ((scaleSpeed > 0 && cloudScale >= targetScale)
        || (scaleSpeed < 0 && cloudScale <= targetScale)) {
      cloudScale = targetScale;
      animating = false;
    }

    String prev = null;
    for (int i = 0; i < getQuadCount(); i++) {
      String name = getQuadName(i);
      getSprite(name).setSize(
          new Size(baseSize * cloudScale, baseSize * cloudScale));
      // Alignment is reapplied after each resize, with a null neighbour for the first quad and
      // RightOf the quad before it for each later one.
      setQuadAlignment(name, Alignment.RightOf, prev);
      prev = name;
    }

    needsRelayout = true;
  }

  /**
   * Hidden states use baseRgb when paused and white otherwise. In visible states, running fades
   * baseRgb to white as progress goes from 0 to 1, finished fades white back to baseRgb, and every
   * other visible state is plain white. At progress 0.5 in running, the red channel is 0.5 × 0.416
   * + 0.5 × 1 = 0.708.
   */
  private void updateColor() {
    State state = StateManager.getCurrent();

    if (!state.isVisible()) {
      if (!StateManager.getCurrent().equals(State.pausedState)) {
        Arrays.fill(currentRgb, 1.0f);
      } else {
        System.arraycopy(baseRgb, 0, currentRgb, 0, 3);
      }
    } else {
      if (StateManager.getCurrent().equals(State.finishedState)
          || StateManager.getCurrent().equals(State.runningState)) {
        float progress = StateManager.getProgress(0);
        float[] fromHue = baseRgb;
        float[] toHue = { 1f, 1f, 1f };

        if (StateManager.getCurrent().equals(State.finishedState)) {
          fromHue = new float[] { 1f, 1f, 1f };
          toHue = baseRgb;
        }

        for (int i = 0; i < 3; i++) {
          currentRgb[i] = (1.0f - progress) * fromHue[i] + progress
              * toHue[i];
        }
      } else {
        Arrays.fill(currentRgb, 1.0f);
      }
    }
  }

  @Override
  protected TextureSprite createQuad(WallpaperGLView view, float width,
      float height) {
    return new TexturedObject(view, width, height);
  }

  @Override
  protected void onQuadStart(String name) {
  }

  @Override
  protected void onQuadEnd(String name) {
    setUniform3f("hueColor", currentRgb[0], currentRgb[1], currentRgb[2]);
    setUniform1f("opacity", 1.0f);
  }

  /**
   * Ignores visibility requests; the quads keep the state they were built with.
   */
  @Override
  public void setQuadVisible(String name, boolean visible) {
  }

  @Override
  public String getName() {
    return "LargeCloud" + cloudIndex;
  }

  @Override
  public void update(long currentTime, boolean started) {
    // Stored for updateScale, which measures the step from lastTime.
    this.currentTime = currentTime;
    
    // A zero lastTime marks the first frame, so the first elapsed step updateScale sees is zero
    // instead of the whole timestamp.
    if (lastTime == 0) {
      lastTime = currentTime;
    }

    if (animating) {
      updateScale();
    }

    updateColor();

    lastTime = currentTime;
  }

  /**
   * The cast holds because createQuad builds every quad as a TexturedObject.
   */
  public TexturedObject getSprite(String name) {
    return (TexturedObject) super.getQuadSprite(name);
  }

  @Override
  public void clear() {
    sceneRef.clear();
    super.clear();
  }
  
  @Override
  public void draw() {
    if (needsRelayout) {
      for (int i = 0; i < getQuadCount(); i++)
        getSprite(getQuadName(i)).updateVertices();
      needsRelayout = false;
    }
    
    Position pos =
        SceneAnimator.pointAt(motionKey, (SceneBase)sceneRef.get(), cloudIndex - 1);
    setOffset(pos.x, pos.y);
    super.draw();
  }

}
