/*
 * Draws the far background as two quads side by side and tints them each frame from the global
 * state. In visible states the tint is a linear blend from the current state's color to the next
 * state's, weighted by the state progress. Otherwise it is the current state's color unchanged.
 * draw shifts the layer down by an amount that depends on screen size.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import app.wallpaper.widget.FixedWidget;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

public class FarBackgroundLayer extends QuadLayout {

  private float[] hueRgb = new float[3];
  private boolean large;
  private float yOffset;

  public FarBackgroundLayer(WallpaperGLView view, int program, boolean large) {
    super(program);

    this.large = large;
    
    // Large screens use 126-unit quads with a -46 offset; others use 56 with -32.
    float size = large ? 126f : 56f;
    for (int i = 0; i < 2; i++) {
      String name = Integer.toString(i + 1);
      addQuad(view, name, size, size);
      setQuadAlignment(getCurrentName(), Alignment.RightOf, getPreviousName());
      setQuadTextures(name, "Background/Far/far_p" + name + ".pkm", "Background/Far/far_p"
          + name + "_alpha.pkm");

      getSprite(name).bindTexture(0, 0);
      getSprite(name).bindTexture(1, 1);
    }

    setDepth(-50f);
    computeBaseY();
  }

  private void computeBaseY() {
    yOffset = large ? -46f : -32f;
  }

  @Override
  protected TextureSprite createQuad(WallpaperGLView view, float width,
      float height) {
    return new FixedWidget(view, width, height);
  }

  @Override
  public void update(long currentTime, boolean started) {
    State state = StateManager.getCurrent();

    if (!state.isVisible()) {
      float[] color = StateManager.getCurrentFloats();
      System.arraycopy(color, 0, hueRgb, 0, 3);
      return;
    }

    // With progress 0.25, a channel going from 0.2 to 0.6 becomes 0.75 × 0.2 + 0.25 × 0.6 = 0.3.
    float progress = StateManager.getProgress(0);
    float[] fromHue = StateManager.getCurrentFloats();
    float[] toHue = StateManager.getFloats(StateManager.getCurrent().next());
    for (int i = 0; i < 3; i++) {
      hueRgb[i] = (1.0f - progress) * fromHue[i] + progress * toHue[i];
    }
  }

  @Override
  protected void onQuadEnd(String name) {
    setUniform3f("hueColor", hueRgb[0], hueRgb[1], hueRgb[2]);
    setUniform1f("opacity", 1.0f);
  }

  /**
   * Visibility requests are ignored.
   */
  @Override
  public void setQuadVisible(String name, boolean visible) {
  }

  @Override
  public String getName() {
    return "FarBackground";
  }

  /**
   * The cast matches createQuad, which builds every quad as a FixedWidget.
   */
  public FixedWidget getSprite(String name) {
    return (FixedWidget) super.getQuadSprite(name);
  }

  @Override
  public void draw() {
    setOffset(0, yOffset);
    super.draw();
  }
}
