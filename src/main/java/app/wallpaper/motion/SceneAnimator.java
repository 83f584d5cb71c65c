/*
 * Moves a fixed number of points along x for each named animator of a scene, driven by
 * PulseClock's pulse and direction. create builds an animator and stores it in a static table
 * keyed first by the scene's hashCode and then by name, and find and pointAt look it up from
 * drawing code. Each update call advances every point by its own speed times the elapsed time. It
 * also spawns points one after another from the edge that matches the direction, and wraps points
 * that pass one bound back to the other. The first update only records the time and places the
 * first point.
 */
package app.wallpaper.motion;

import lib.engine.core.math.Position;
import lib.engine.core.math.RandomUtil;

import com.quatevo.leengl.wallpaper.QuadHost;
import com.quatevo.leengl.wallpaper.SceneBase;

import java.util.Hashtable;
import java.util.Iterator;

public class SceneAnimator implements QuadHost {
    private float spacing;
    private float minValue;
    private float maxValue;
    private float jitter = 0.003f;
    private float initialSpacing;
    private float initialOrigin;
    private float rate = 0.001f;
    private float upperBound;
    private float lowerBound;
    private long startTime;

    private float cellWidth;
    /**
     * Parallel to velocities; a null slot is a point that has not spawned yet.
     */
    private Position[] points;
    private float[] velocities;

    /**
     * The most recently spawned point; -1 once every slot is used, which stops further spawning.
     */
    private int leadIndex;
    private int count = 0;

    private long currentTime = 0;
    private boolean transitioning;

    private float level = 1;

    private float targetLevel;

    // Animators per scene (keyed by the scene's hash code), each a table keyed by name.
    private static Hashtable animators = new Hashtable();

    /**
     * Returns Position.origin() when no animator is registered under this scene and key; otherwise
     * it returns the slot's point or, for an empty slot, getSlot's placeholder.
     */
    public static Position pointAt(String key, SceneBase scene, int index) {
        SceneAnimator animator = find(key, scene);
        if (animator == null) {
            return Position.origin();
        }
        return animator.getSlot(index);
    }

    public static SceneAnimator find(String key, SceneBase scene) {
        Hashtable animatorsByScene = (Hashtable) animators.get(scene.hashCode());
        if (animatorsByScene == null) {
            return null;
        }
        return (SceneAnimator) animatorsByScene.get(key);
    }

    public static SceneAnimator create(
            String key,
            SceneBase scene,
            int count,
            float spacing,
            float upperBound,
            float minValue,
            float maxValue,
            float jitter
    ) {
        if (!animators.containsKey(scene.hashCode())) {
            animators.put(scene.hashCode(), new Hashtable());
        }

        // A second create with the same scene and key replaces the stored animator in the inner
        // table.
        SceneAnimator animator = new SceneAnimator();
        animator.init(key, count, spacing, upperBound, minValue, maxValue, jitter);
        ((Hashtable) animators.get(scene.hashCode())).put(key, animator);
        return animator;
    }

    private void updateSlot(int index, long elapsedTime) {
        Position position = this.points[index];
        if (position == null) {
            return;
        }

        float velocity = this.velocities[index];
        // Displacement is speed times milliseconds times pulse times direction; speed 0.003, 16
        // ms, pulse 0.5 and direction -1 move x by -0.024.
        position.x += velocity * ((float) elapsedTime) * PulseClock.getPulse() * (float) PulseClock.getDirection();
        if (index == this.leadIndex) {
            // Spawn the next point once the lead point has moved a full cell away from its start.
            if (PulseClock.getDirection() > 0 && position.x >= this.upperBound + this.cellWidth) {
                // When every slot is taken, this call sets leadIndex to -1 instead of spawning.
                setSlot(-1, this.upperBound, 0.0f);
            }
            if (PulseClock.getDirection() < 0 && position.x <= this.lowerBound - this.cellWidth) {
                setSlot(-1, this.lowerBound, 0.0f);
            }
        }

        // A point that left the range re-enters from the other side, keeping its overshoot.
        float origin;
        float direction;
        // Example with spacing 2 and lowerBound 1 (upperBound -1): x 4 is 3 past the bound, 1.5
        // spacings, so fractional is 0.5 and x becomes -1 + 0.5 * 2 = 0. setSlot also draws a new
        // y and speed.
        if (position.x >= this.lowerBound) {
            float distance = position.x - this.lowerBound;
            float fractional = (distance / this.spacing) - ((float) Math.floor(distance / this.spacing));
            origin = this.upperBound;
            direction = this.spacing;
            setSlot(index, origin, fractional * direction);
            return;
        }

        // Mirror case: a point at or below upperBound restarts at lowerBound minus the fractional
        // part of its overshoot times spacing.
        if (position.x <= this.upperBound) {
            float distance = this.upperBound - position.x;
            float fractional = (distance / this.spacing) - ((float) Math.floor(distance / this.spacing));
            origin = this.lowerBound;
            direction = -this.spacing;
            setSlot(index, origin, fractional * direction);
        }
    }

    /**
     * The scene's inner table is emptied but stays in the static map, so create can add to it
     * again.
     */
    public static void releaseAll(SceneBase scene) {
        Hashtable animatorsByScene = (Hashtable) animators.get(scene.hashCode());
        if (animatorsByScene == null) {
            return;
        }
        Iterator iterator = animatorsByScene.values().iterator();
        while (iterator.hasNext()) {
            ((SceneAnimator) iterator.next()).release();
        }
        animatorsByScene.clear();
    }

    /**
     * cellWidth is how far the lead point must travel past its edge before the next spawns;
     * spacing 2 and count 4 give 0.5.
     */
    private void init(
            String key,
            int count,
            float spacing,
            float upperBound,
            float minValue,
            float maxValue,
            float jitter
    ) {
        this.count = count;
        this.spacing = spacing;
        this.upperBound = upperBound;
        // Kept so updateLevel can rescale spacing and bounds from the starting values.
        this.initialSpacing = spacing;
        this.initialOrigin = upperBound;
        this.lowerBound = upperBound + spacing;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.startTime = 0L;
        this.jitter = jitter;

        this.cellWidth = spacing / count;
        this.points = new Position[count];
        this.velocities = new float[count];
    }

    private boolean isFull() {
        for (int i = 0; i < this.count; i++) {
            if (this.points[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves level by rate per millisecond since startTime and snaps to targetLevel once reached in
     * rate's direction. It then rescales: initialSpacing 2, initialOrigin -1 and level 0.5 give
     * spacing 1, upperBound -0.5 and lowerBound 0.5.
     */
    private void updateLevel() {
        this.level += ((float) (this.currentTime - this.startTime)) * this.rate;
        if ((this.rate > 0.0f && this.level >= this.targetLevel) || (this.rate < 0.0f && this.level <= this.targetLevel)) {
            this.level = this.targetLevel;
            this.transitioning = false;
        }
        this.spacing = this.initialSpacing * this.level;
        this.upperBound = this.initialOrigin * this.level;
        this.lowerBound = this.upperBound + this.spacing;
    }

    /**
     * An empty slot yields a new Position at the next spawn edge and the middle of the y range;
     * after release the arrays are null, so this must not be called.
     */
    public Position getSlot(int index) {
        if (this.points[index] == null) {
            return new Position(
                    PulseClock.getDirection() > 0 ? this.upperBound : this.lowerBound,
                    (this.minValue + this.maxValue) / 2.0f
            );
        }
        return this.points[index];
    }

    public void release() {
        this.points = null;
        this.velocities = null;
    }

    // An index of -1 places the point in the first free slot and makes it the lead point.
    public void setSlot(int index, float base, float offset) {
        // Every placement draws a fresh y and a speed of jitter plus an offset drawn between
        // -jitter/3 and jitter/1.5, which for jitter 0.003 are -0.001 and 0.002.
        float yValue = RandomUtil.nextFloatBetween(this.minValue, this.maxValue);
        float speed = this.jitter + RandomUtil.nextFloatBetween((-this.jitter) / 3.0f, this.jitter / 1.5f);
        if (index == -1) {
            if (!isFull()) {
                for (int slot = 0; slot < this.count; slot++) {
                    if (this.points[slot] == null) {
                        this.points[slot] = new Position(base + offset, yValue);
                        this.velocities[slot] = speed;
                        this.leadIndex = slot;
                        return;
                    }
                }
                return;
            }
            this.leadIndex = -1;
            return;
        }

        this.points[index] = new Position(base + offset, yValue);
        this.velocities[index] = speed;
    }

    @Override
    public void update(long frameTime, boolean firstFrame) {
        // A startTime of 0 marks the first frame: the time is recorded and the first point spawns
        // without anything moving.
        if (this.startTime == 0) {
            this.startTime = frameTime;
            setSlot(-1, PulseClock.getDirection() > 0 ? this.upperBound : this.lowerBound, 0.0f);
            return;
        }

        if (this.transitioning) {
            updateLevel();
        }

        // Measured from the previous frame, because startTime is reset to frameTime after each
        // pass.
        long elapsedTime = frameTime - this.startTime;
        for (int i = 0; i < this.count; i++) {
            updateSlot(i, elapsedTime);
        }
        this.startTime = frameTime;
    }
}
