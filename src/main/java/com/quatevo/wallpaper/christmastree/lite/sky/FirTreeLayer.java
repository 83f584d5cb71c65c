/*
 * Builds a Christmas tree from four pairs of stacked quads: the tree itself, decorations, tinsel
 * and lights, each split into a top and a bottom half. Only the tree pair gets textures in the
 * constructor. setQuadVisible later receives a "decorations|tinsel|lights" option string, hides
 * any part set to "none", and loads and binds textures for the rest. Each update blends the state
 * tint into hueRgb and, while lights are on, moves to the next of four light frames once
 * frameInterval has passed.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import app.wallpaper.widget.FixedWidget;
import lib.engine.core.math.Position;
import lib.engine.core.math.RandomUtil;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

public class FirTreeLayer extends QuadLayout {

  private float[] hueRgb = new float[3];
  private boolean large;
  
  private boolean lightsOn = true;
  /**
   * Current light frame: frame f uses texture slots 2f (color) and 2f+1 (alpha) on both light
   * quads, and advancing past 3 wraps back to 0.
   */
  private int lightFrame = RandomUtil.nextInt(4);
  private long lastFrameTime = 0;
  private long frameInterval = 2000;
  private float yOffset;

  public FirTreeLayer(WallpaperGLView view, int program, boolean large) {
    super(program);

    this.large = large;
    
    float size = large ? 36f : 30f;
    // Depth rises by 0.001 per pair, so tree, decorations, tinsel and lights sit at -29.999,
    // -29.998, -29.997 and -29.996.
    float depth = -30f + 0.001f;
    
    String[] names = {"firtree", "decorations", "tinsel", "lights"};
    for (int i = 0; i < names.length; i++) {
      String first = names[i]+"_top";
      String second = names[i]+"_bottom";
      // Read before addQuad, so the new top half is positioned relative to the quad that came
      // before it rather than to itself.
      String prev = getPreviousName();
      addQuad(view, first, size, size);
      setQuadPosition(getCurrentName(), Position.origin(), prev);
      setQuadDepth(getCurrentName(), depth);
      addQuad(view, second, size, size);
      setQuadAlignment(getCurrentName(), Alignment.BottomOf, getPreviousName());
      setQuadDepth(getCurrentName(), depth);
      depth += 0.001f;
    }
    
    setQuadTextures("firtree_top", ("ChristmasTree/christmas_tree_p"
        + "1" + ".pkm"), ("ChristmasTree/christmas_tree_p" + "1" + "_alpha.pkm"));
    setQuadTextures("firtree_bottom", ("ChristmasTree/christmas_tree_p"
        + "2" + ".pkm"), ("ChristmasTree/christmas_tree_p" + "2" + "_alpha.pkm"));

    getSprite("firtree_top").bindTexture(0, 0);
    getSprite("firtree_top").bindTexture(1, 1);
    getSprite("firtree_bottom").bindTexture(0, 0);
    getSprite("firtree_bottom").bindTexture(1, 1);
    
    setDepth(-29.999f);
    computeBaseY();
  }

  private void updateLights(long currentTime) {
    if (!lightsOn)
      return;

    // The first call only starts the clock, so the first frame switch comes a full interval later.
    if (lastFrameTime == 0) {
      lastFrameTime = currentTime;
    }

    // cycle through the four light frames, one texture pair each
    if (currentTime - lastFrameTime >= frameInterval) {
      // Turns off the current frame's pair on both halves before advancing, so only one frame is
      // enabled at a time. Example: frame 3 turns off slots 6 and 7, wraps to 0 and turns on slots
      // 0 and 1.
      getSprite("lights_top").enableTexture(lightFrame * 2, false);
      getSprite("lights_top").enableTexture(lightFrame * 2 + 1, false);

      getSprite("lights_bottom").enableTexture(lightFrame * 2, false);
      getSprite("lights_bottom").enableTexture(lightFrame * 2 + 1, false);

      lightFrame++;

      if (lightFrame > 3) {
        lightFrame = 0;
      }

      getSprite("lights_top").enableTexture(lightFrame * 2, true);
      getSprite("lights_top").enableTexture(lightFrame * 2 + 1, true);

      getSprite("lights_bottom").enableTexture(lightFrame * 2, true);
      getSprite("lights_bottom").enableTexture(lightFrame * 2 + 1, true);

      lastFrameTime = currentTime;
    }
  }

  private void updateHue() {
    State state = StateManager.getCurrent();

    // Hidden states take the current state's color as it is; visible ones blend from current to
    // next by progress, so progress 0.5 gives the midpoint of each channel.
    if (!state.isVisible()) {
      float[] color = StateManager.getCurrentFloats();
      System.arraycopy(color, 0, hueRgb, 0, 3);
      return;
    }

    float progress = StateManager.getProgress(0);
    float[] fromHue = StateManager.getCurrentFloats();
    float[] toHue = StateManager.getFloats(StateManager.getCurrent().next());
    for (int i = 0; i < 3; i++) {
      hueRgb[i] = (1.0f - progress) * fromHue[i] + progress * toHue[i];
    }
  }

  @Override
  public void update(long currentTime, boolean started) {
    updateHue();
    updateLights(currentTime);
  }

  @Override
  protected TextureSprite createQuad(WallpaperGLView view, float width,
      float height) {
    return new FixedWidget(view, width, height);
  }

  @Override
  protected void onQuadEnd(String name) {
    // Light quads get a fixed white hueColor, so they don't follow the state tint; all other quads
    // get hueRgb.
    if (name.startsWith("lights"))
      setUniform3f("hueColor", 1.0f, 1.0f, 1.0f);
    else
      setUniformArray("hueColor", hueRgb);
  }

  @Override
  public void setQuadVisible(String name, boolean visible) {
    // Releases the textures before options and visibility change, because releaseLayerTextures only
    // releases quads that are still visible.
    releaseLayerTextures();

    // Expects at least three '|'-separated fields, e.g. "gold|none|warm"; with fewer, the lookups
    // below throw ArrayIndexOutOfBoundsException. The visible flag is not used.
    String[] objects = name.split("\\|");

    String decorations = objects[0];
    String tinsel = objects[1];
    String lights = objects[2];

    if (decorations.equals("none")) {
      getSprite("decorations_top").setVisible(false);
      getSprite("decorations_bottom").setVisible(false);
    } else {
      getSprite("decorations_top").setVisible(true);
      getSprite("decorations_bottom").setVisible(true);

      // For "gold", the top half loads ChristmasTree/Decorations/gold_p1.pkm and
      // gold_p1_alpha.pkm, and the bottom half loads the _p2 pair.
      String texture = "ChristmasTree/Decorations/" + decorations;
      setQuadTextures("decorations_top", texture + "_p1.pkm", texture
          + "_p1_alpha.pkm");
      setQuadTextures("decorations_bottom", texture + "_p2.pkm", texture
          + "_p2_alpha.pkm");
    }

    if (tinsel.equals("none")) {
      getSprite("tinsel_top").setVisible(false);
      getSprite("tinsel_bottom").setVisible(false);
    } else {
      getSprite("tinsel_top").setVisible(true);
      getSprite("tinsel_bottom").setVisible(true);

      String texture = "ChristmasTree/Tinsel/" + tinsel;
      setQuadTextures("tinsel_top", texture + "_p1.pkm", texture + "_p1_alpha.pkm");
      setQuadTextures("tinsel_bottom", texture + "_p2.pkm", texture
          + "_p2_alpha.pkm");
    }

    if (lights.equals("none")) {
      getSprite("lights_top").setVisible(false);
      getSprite("lights_bottom").setVisible(false);
      // Also stops updateLights from cycling frames.
      lightsOn = false;
    } else {
      getSprite("lights_top").setVisible(true);
      getSprite("lights_bottom").setVisible(true);

      lightsOn = true;

      String texture = "ChristmasTree/Lights/" + lights;

      // Four frames of color plus alpha make eight textures per half, ordered f1 color, f1 alpha,
      // f2 color and so on. This is the 2f/2f+1 layout that lightFrame relies on.
      String[] texturesTop = new String[8];
      String[] texturesBottom = new String[8];

      for (int i = 0; i < 4; i++) {
        texturesTop[i * 2] = texture + "_f" + (i + 1) + "_p1.pkm";
        texturesTop[i * 2 + 1] = texture + "_f" + (i + 1) + "_p1_alpha.pkm";

        texturesBottom[i * 2] = texture + "_f" + (i + 1) + "_p2.pkm";
        texturesBottom[i * 2 + 1] = texture + "_f" + (i + 1) + "_p2_alpha.pkm";
      }

      setQuadTextures("lights_top", texturesTop);
      setQuadTextures("lights_bottom", texturesBottom);
    }

    // Starts at 2 to skip the tree pair, whose textures were bound once in the constructor; hidden
    // parts are not bound.
    for (int i = 2; i < getQuadCount(); i++) {
      String quadName = getQuadName(i);
      FixedWidget sprite = getSprite(quadName);

      if (sprite.isVisible()) {
        if (quadName.startsWith("lights")) {
          for (int j = 0; j < 4; j++) {
            sprite.bindTexture(j * 2, 0, false);
            sprite.bindTexture(j * 2 + 1, 1, false);
          }
        } else {
          sprite.bindTexture(0, 0);
          sprite.bindTexture(1, 1);
        }
      }
    }

    // Turns on the current frame in the freshly loaded light textures; lightFrame keeps its value
    // across option changes.
    if (lightsOn) {
      getSprite("lights_top").enableTexture(lightFrame * 2, true);
      getSprite("lights_top").enableTexture(lightFrame * 2 + 1, true);

      getSprite("lights_bottom").enableTexture(lightFrame * 2, true);
      getSprite("lights_bottom").enableTexture(lightFrame * 2 + 1, true);
    }
  }

  @Override
  public String getName() {
    return "ChristmasTree";
  }

  public FixedWidget getSprite(String name) {
    return (FixedWidget) super.getQuadSprite(name);
  }

  /**
   * Releases the textures of the visible non-tree quads, the same set that setQuadVisible rebinds.
   */
  private void releaseLayerTextures() {
    for (int i = 2; i < getQuadCount(); i++) {
      String quadName = getQuadName(i);
      FixedWidget sprite = getSprite(quadName);

      if (sprite.isVisible())
        sprite.releaseTextures();
    }
  }
  
  private void computeBaseY() {
    // Large screens draw the tree unshifted; others shift it down by 2.
    yOffset = large ? 0f : -2f;
  }

  
  @Override
  public void draw() {
    setOffset(0, yOffset);
    super.draw();
  }
}
