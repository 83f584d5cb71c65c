/*
 * Draws a sun quad with a rotating streak quad over it and moves the pair along a parabola
 * according to the clock time of day. setQuadVisible sets orbitSpeed from the span between
 * stoppedState's start and endingState's end. update turns the current time into an x offset and
 * the parabola's y value, and also runs any opacity fade. draw applies the offset and then records
 * lastUpdateTime, which both the fade and the streak spin measure elapsed time from. While paused,
 * the sun sits at a fixed point and is enabled only in idleState.
 */
package com.quatevo.wallpaper.christmastree.lite.sky;

import lib.engine.core.math.Coord;
import lib.engine.core.math.Position;
import app.wallpaper.motion.TimeOfDay;
import app.wallpaper.widget.FixedWidget;
import com.quatevo.leengl.wallpaper.QuadLayout;
import com.quatevo.leengl.wallpaper.TextureSprite;
import com.quatevo.leengl.wallpaper.WallpaperGLView;
import com.quatevo.wallpaper.christmastree.lite.state.State;
import com.quatevo.wallpaper.christmastree.lite.state.StateManager;

import java.util.Calendar;

public class Sun extends QuadLayout
{
    /**
     * Sent as the opacity uniform for both quads.
     */
    private float opacity = 1;
    private float targetOpacity;
    private long lastUpdateTime = 0;
    private float fadeRate;
    private long currentTime;
    private float fadeStep;
    private boolean fading = false;
    /**
     * Decreases over time and wraps to 0 once its magnitude reaches 360.
     */
    private float spinAngle = 0f;
    /**
     * Horizontal position on the arc; it runs from -arcSpan toward +arcSpan over the daytime span.
     */
    private float angleOffset = 0;
    private float arcSpan;
    private float arcY;
    private float orbitSpeed;
    private boolean enabled = true;
    private float arcCurvature;
    private float baseY;
    private boolean useTimeCurve;
    private float timeFactor;
    private boolean isLargeSun;

    public Sun(WallpaperGLView parent, int programHandle, boolean isLargeSun)
    {
        super(programHandle);
        this.isLargeSun = isLargeSun;
        
        float sunSize = (isLargeSun ? 90 : 60);
        
        addQuad(parent, "sun", sunSize, sunSize);
        setQuadPosition(getCurrentName(), Position.origin(), null);
        // The streak sits at a depth just different from the sun's -99.
        setQuadDepth(getCurrentName(), -99f);
        setQuadTextures(getCurrentName(), "Sky/Sun/sun.pkm", "Sky/Sun/sun_alpha.pkm");

        addQuad(parent, "streak", sunSize, sunSize);
        setQuadPosition(getCurrentName(), Position.origin(), getPreviousName());
        setQuadDepth(getCurrentName(), -98.999f);
        setQuadTextures(getCurrentName(), "Sky/Sun/sun_streak.pkm", "Sky/Sun/sun_streak_alpha.pkm");

        for(int i=0; i < getQuadCount(); i++)
        {
            String quadName = getQuadName(i);

            getSprite(quadName).bindTexture(0, 0);
            getSprite(quadName).bindTexture(1, 1);
        }
        
        // At construction, useTimeCurve is false and timeFactor is 0; for the small sun this gives
        // arcSpan 70 and baseY 55, so arcCurvature is (-52 - 55) / 4900 ≈ -0.0218.
        updateArc();
    }

    @Override
    protected TextureSprite createQuad(WallpaperGLView parent, float width, float height)
    {
        return new FixedWidget(parent, width, height);
    }

    /**
     * Moves opacity towards targetOpacity by elapsed milliseconds × fadeRate ×
     * fadeStep and clamps there. It is sent as the opacity uniform.
     */
    private void updateOpacity()
    {
        // With 20 ms elapsed, fadeRate 0.001 and fadeStep -1, opacity drops by 0.02 and is clamped
        // once it passes targetOpacity.
        opacity += ((currentTime-lastUpdateTime) * fadeRate * fadeStep);

        if((fadeStep > 0 && opacity >= targetOpacity)
                || (fadeStep < 0 && opacity <= targetOpacity))
        {
            opacity = targetOpacity;
            fading = false;
        }
    }

    private float updateSpin()
    {
        long dt = currentTime - this.lastUpdateTime;
        // A 16 ms gap turns the streak by 0.016 further in the negative direction.
        spinAngle -= (dt * 0.001f);

        if (Math.abs(spinAngle) >= 360.0F) {
            spinAngle = 0F;
        }

        return spinAngle;
    }

    private Coord computeSunPosition()
    {
        Coord offset;

        // While paused, the sun is held at x = -70 (large) or -20 (small) and y = baseY.
        if(!StateManager.isPaused())
            offset = new Coord(angleOffset, arcY);
        else
            offset = new Coord(isLargeSun ? -70 : -20, baseY);

        return offset;
    }

    private void updateArc()
    {
        float targetY;

        if(useTimeCurve)
        {
            if(isLargeSun)
            {
                // With timeFactor 0.5, the large sun gets arcSpan 200 and baseY 57.5.
                arcSpan = 150 + timeFactor * 100f;
                targetY = -130f;
            }
            else
            {
                arcSpan = 70 + timeFactor * 60f;
                targetY = -120f;
            }

            baseY = 55 + timeFactor * 5f;
        }
        else
        {
            if(isLargeSun)
            {
                arcSpan = 150;
                targetY = -45;
            }
            else
            {
                arcSpan = 70;
                targetY = -52;
            }

            baseY = 55;
        }

        // Parabola y = arcCurvature * x^2 + baseY that reaches targetY at x = ±arcSpan
        arcCurvature = (targetY - baseY) / (arcSpan * arcSpan);
    }

    @Override
    public void update(long elapsedTime, boolean mustDraw)
    {
        currentTime = elapsedTime;
        if(lastUpdateTime == 0)
            lastUpdateTime = elapsedTime;
        if(fading)
            updateOpacity();

        if(!StateManager.isPaused())
        {
            // The sun is enabled only in these five states; otherwise update returns early and the
            // arc position is left unchanged.
            enabled = (StateManager.getCurrent().equals(State.stoppedState)
                || StateManager.getCurrent().equals(State.startingState)
                || StateManager.getCurrent().equals(State.idleState)
                    || StateManager.getCurrent().equals(State.activeState)
                    || StateManager.getCurrent().equals(State.endingState));

            if(!enabled)
                return;

            // Milliseconds of the current day, counted from the start of the stopped state's range
            java.util.Calendar cal = Calendar.getInstance();
            // At 13:30:00.000, the clock part is 48,600,000 ms, from which the stopped state's
            // start is subtracted.
            long TIME = (cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) + (cal.get(Calendar.MINUTE) * 60 * 1000)
                    + (cal.get(Calendar.SECOND) * 1000) + (cal.get(Calendar.MILLISECOND))
                    - State.stoppedState.getStartRange().toMillis();

            // Because orbitSpeed is 2 × arcSpan / span, TIME = 0 gives -arcSpan, half the span
            // gives 0 (the peak at baseY) and the full span gives +arcSpan.
            angleOffset = (-arcSpan) + (orbitSpeed * TIME);

            arcY = arcCurvature * angleOffset * angleOffset + baseY;
        }
    }

    @Override
    protected void onQuadStart(String name)
    {
        // Only the streak rotates, and it turns a little on every draw.
        if(name.equals("streak"))
            getSprite(name).rotateAround(0f,0f, updateSpin());
    }

    @Override
    protected void onQuadEnd(String name)
    {
        setUniform1f("opacity", opacity);
        // The sun is always drawn untinted, with the fading opacity.
        setUniform3f("hueColor", 1f, 1f, 1f);
    }

    @Override
    public void setQuadVisible(String name, boolean visible)
    {
        // Ignores both arguments; when not paused it sets orbitSpeed, which stays 0 until this
        // runs, holding the sun at -arcSpan.
        if(StateManager.isPaused())
            enabled = StateManager.getCurrent().equals(State.idleState);
        else
        {
            long timeSpan = TimeOfDay.differenceMillis(State.endingState.getEndRange(), State.stoppedState.getStartRange());
            this.orbitSpeed = (arcSpan*2F) / timeSpan;
        }
    }
    
    @Override
    public String getName()
    {
        return "Sun";
    }

    public FixedWidget getSprite(String itemName)
    {
        // The cast holds because createQuad builds every quad as a FixedWidget.
        return (FixedWidget) super.getQuadSprite(itemName);
    }

    @Override
    public void draw()
    {
        Coord offset = computeSunPosition();

        setOffset(offset.x, offset.y);
        super.draw();

        // Set after drawing, so the spin inside super.draw and the next fade both measure time
        // since the previous draw.
        lastUpdateTime = currentTime;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }
}
