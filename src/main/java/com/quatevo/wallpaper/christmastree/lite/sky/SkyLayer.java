/*
 * Draws the sky as one quad at depth -100 whose textures and shader program follow the global
 * state. setQuadVisible registers a from and to sky texture for each state, loads the current
 * state's pair and picks the program; update repeats the program choice on each started frame.
 * Visible states enable both textures under the night program, with the state progress fed in as
 * transitionFactor; hidden states enable only the first texture under the day program.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import app.wallpaper.widget.FixedWidget;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

public class SkyLayer extends QuadLayout {

  private int dayIndex;
  private int nightIndex;
  private boolean large;

  public SkyLayer(WallpaperGLView view, int dayIndex, int nightIndex, boolean large) {
    // The base class starts with program 0; the constructor switches to the day program once the
    // quad exists.
    super(0);

    this.large = large;
    this.dayIndex = dayIndex;
    this.nightIndex = nightIndex;

    float size = large ? 380f : 220f;
    float depth = -100f;
    addQuad(view, "main", size, size);
    setQuadAlignment(getCurrentName(), Alignment.RightOf, null);

    setDepth(depth);
    setProgram(this.dayIndex);
  }

  @Override
  protected TextureSprite createQuad(WallpaperGLView view, float width,
      float height) {
    return new FixedWidget(view, width, height);
  }

  @Override
  protected void onQuadEnd(String name) {
    // Hidden states skip setting transitionFactor.
    if (!StateManager.getCurrent().isVisible())
      return;

    float progress = StateManager.getProgress(0);
    setUniform1f("transitionFactor", progress);
  }

  @Override
  public void setQuadVisible(String name, boolean visible) {
    // States are registered in pairs that share textures: stopped and starting go from sunrise to
    // day, idle and active from day to sunset, ending and finished from sunset to night, and
    // paused and running from night to sunrise. The name and visible arguments are not used.
    StateManager.register(
        State.stoppedState,
        "Sky/sky_sunrise.pkm",
        "Sky/sky_day.pkm");
    StateManager.register(
        State.startingState,
        "Sky/sky_sunrise.pkm",
        "Sky/sky_day.pkm");

    StateManager.register(
        State.idleState,
        "Sky/sky_day.pkm",
        "Sky/sky_sunset.pkm");
    StateManager.register(
        State.activeState,
        "Sky/sky_day.pkm",
        "Sky/sky_sunset.pkm");

    StateManager.register(
        State.endingState,
        "Sky/sky_sunset.pkm",
        "Sky/sky_night.pkm");
    StateManager.register(
        State.finishedState,
        "Sky/sky_sunset.pkm",
        "Sky/sky_night.pkm");

    StateManager.register(
        State.pausedState,
        "Sky/sky_night.pkm",
        "Sky/sky_sunrise.pkm");
    StateManager.register(
        State.runningState,
        "Sky/sky_night.pkm",
        "Sky/sky_sunrise.pkm");

    releaseTextures();

    // Reads the current state's textures only after releaseTextures() has run.
    setQuadTextures("main", StateManager.getCurrentName(), StateManager
        .getCurrentLabel());
    getSprite("main").bindTexture(0, 0);
    getSprite("main").bindTexture(1, 1);

    if (StateManager.getCurrent().isVisible()) {
      setProgram(nightIndex);
      getSprite("main").enableTexture(1, true);
    } else {
      setProgram(dayIndex);
      getSprite("main").enableTexture(1, false);
    }
  }

  @Override
  public void update(long currentTime, boolean started) {
    // Does nothing until the caller passes started as true.
    if (!started)
      return;

    if (!StateManager.getCurrent().isVisible()) {
      getSprite("main").enableTexture(1, false);

      // Runs on every update while the state is hidden: texture 0 of main is deleted and the
      // current state's label texture is added.
      deleteQuadTextures("main", 0);
      addQuadTextures("main", new String[] { StateManager.getCurrentLabel() });
      setProgram(dayIndex);
    } else {
      getSprite("main").enableTexture(1, true);
      setProgram(nightIndex);
    }
  }

  @Override
  public String getName() {
    return "Sky";
  }

  public FixedWidget getSprite(String name) {
    return (FixedWidget) super.getQuadSprite(name);
  }

  @Override
  public void draw() {
    // Large screens shift the sky down by 40; others draw it unshifted.
    setOffset(0, large ? -40f : 0f);
    super.draw();
  }
}
