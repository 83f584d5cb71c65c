/*
 * Draws a tree-top ornament as two stacked quads: a base sprite tinted with a colour blended
 * between the current and next state, and a lights overlay that cycles through five frames.
 * setQuadVisible loads a texture set and turns the ornament on, or off for "none", so isEnabled
 * stays false until it is called. Each update recomputes the tint and may advance the light frame.
 * onQuadEnd sends a tint for each quad, and draw applies an offset that depends on size.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import com.quatevo.leengl.wallpaper.Alignment;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import lib.engine.core.math.Position;
import lib.engine.core.math.RandomUtil;
import app.wallpaper.widget.FixedWidget;

public class TreeTopper extends QuadLayout {

    private float xOffset;
    private float yOffset;
    /**
     * Blended RGB tint, rewritten by updateHue on every update and sent as the hueColor uniform
     * for the base quad only.
     */
    private float[] hueColor=new float[3];

    private boolean enabled=false;
    private boolean lightsAnimated=true;
    private boolean big;

    /**
     * Current light frame, from 0 to 4. Frame n uses texture slots 2n and 2n+1, a colour file and
     * its alpha file. It starts at a random frame.
     */
    private int lightStep= RandomUtil.nextInt(5);

    /**
     * A value of 0 means unset, so the first update takes its delta as the starting mark instead
     * of flashing at once.
     */
    private long lastFlashTime=0;
    private long flashInterval=2000;


    public TreeTopper(WallpaperGLView scene,int program, boolean big) {
        super(program);
        this.big = big;
        // Both quads get the same size so the overlay, placed at the base's origin, lines up with
        // it.
        float size=big?20:16;
        addQuad(scene,"topper",size,size);
        setQuadAlignment(getCurrentName(), Alignment.BottomOf, null);
        setQuadDepth(getCurrentName(),-29.994f);
        addQuad(scene,"topper_lights",size, size);
        setQuadPosition(getCurrentName(), Position.origin(), "topper");
        setQuadDepth(getCurrentName(),-29.993f);
        // Hidden until setQuadVisible loads a set that has light frames.
        this.getSprite(getCurrentName()).setVisible(false);

        computeOffset();
    }

    private void updateLights(long delta) {
        if(!lightsAnimated) return;
        // delta is used as a timestamp here. With flashInterval 2000, a first call at 5000 sets
        // the mark, and a call at 7000 switches frames and moves the mark to 7000.
        if(lastFlashTime==0)lastFlashTime=delta;
        if(delta-lastFlashTime>=flashInterval){
            this.getSprite("topper_lights").enableTexture(lightStep*2,false);
            this.getSprite("topper_lights").enableTexture(lightStep*2+1,false);
            lightStep++;
            // Wraps after frame 4, so slot indices never exceed 9, the last of the ten loaded
            // textures.
            if(lightStep>4)lightStep=0;
            this.getSprite("topper_lights").enableTexture(lightStep*2,true);
            this.getSprite("topper_lights").enableTexture(lightStep*2+1,true);
            lastFlashTime=delta;
        }
    }

    private void updateHue() {

        // With no visible state there is nothing to blend toward, so the tint is the current
        // state's first three floats.
        if(!StateManager.getCurrent().isVisible()){
            System.arraycopy(StateManager.getCurrentFloats(),0,hueColor,0,3);
        }else{
            // Blend the current state's colour towards the next state's colour
            float progress=StateManager.getProgress(0);
            float[] current= StateManager.getCurrentFloats();
            float[] next= StateManager.getFloats(StateManager.getCurrent().next());

            for (int i=0;i<3;i++){
                // Per-channel linear blend: progress 0.25, current 1.0 and next 0.0 give 0.75.
                hueColor[i]=current[i]*(1-progress)+next[i]*progress;
            }
        }
    }

    @Override
    protected TextureSprite createQuad(WallpaperGLView scene, float w, float h) {
        return new FixedWidget(scene,w,h);
    }

    @Override
    public void update(long delta,boolean isLive) {
        updateHue();
        updateLights(delta);
    }

    @Override
    protected void onQuadEnd(String name) {
        if(name.equals("topper_lights")) {
            // The lights get a fixed white tint instead of the state colour.
            this.setUniform3f("hueColor",1f,1f,1f);
        }else{
            this.setUniformArray("hueColor", hueColor);

        }
    }

    @Override
    public void setQuadVisible(String name, boolean visible) {
        this.releaseTextures();
        // A call with visible false also freezes the light cycle, because updateLights returns
        // early while this is false.
        lightsAnimated=visible;
        if(name.equals("none")){
            enabled=false;
        }else {
            enabled=true;

            String colorfile = "ChristmasTree/Topper/" + name;
            setQuadTextures("topper", colorfile + ".pkm", colorfile + "_alpha.pkm");
            this.getSprite("topper").bindTexture(0, 0);
            this.getSprite("topper").bindTexture(1, 1);


            // Only topper3 has light frames; every other set hides the overlay.
            if (name.equals("topper3")) {
                FixedWidget sprite = this.getSprite("topper_lights");
                String[] res = new String[10];
                // Frame i+1 goes into slots 2i and 2i+1, which matches how lightStep indexes them.
                for (int i = 0; i < 5; i++) {
                    res[i * 2 + 0] = "ChristmasTree/Topper/topper3_f" + (i + 1) + ".pkm";
                    res[i * 2 + 1] = "ChristmasTree/Topper/topper3_f" + (i + 1) + "_alpha.pkm";
                }
                this.setQuadTextures("topper_lights",res);
                for (int i = 0; i < 5; i++) {
                    sprite.bindTexture(i * 2, 0,false);
                    sprite.bindTexture(i * 2 + 1, 1,false);
                }
                // Only the current frame's pair is switched on; updateLights swaps pairs after
                // that.
                if(lightsAnimated) {
                    sprite.setVisible(true);
                    sprite.enableTexture(lightStep * 2, true);
                    sprite.enableTexture(lightStep * 2 + 1, true);

                }
            } else {
                this.getSprite("topper_lights").setVisible(false);
            }
        }
    }

    @Override
    public String getName() {
        return "TreeTopper";
    }

    public FixedWidget getSprite(String name) {
        // The cast holds because createQuad builds every quad as a FixedWidget.
        return (FixedWidget)super.getQuadSprite(name);
    }

    private void computeOffset(){
        // The big variant sits further right and higher than the small one.
        xOffset = big ?0.85f:0.75f;
        yOffset = big ?26:20f;
    }

    @Override
    public void draw(){
        setOffset(xOffset,yOffset);
        super.draw();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
