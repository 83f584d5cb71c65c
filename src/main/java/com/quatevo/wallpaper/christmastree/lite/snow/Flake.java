package com.quatevo.wallpaper.christmastree.lite.snow;

import lib.engine.core.math.Coord;
import lib.engine.core.math.Position;
import lib.engine.core.math.Tint;

/**
 * Represents a single Flake.
 */
class Flake {
    /**
     * The spawn position.
     */
    public Position position;
    /**
     * The position where the fall ends.
     */
    public Position target;
    /**
     * The current position.
     */
    public Position currentPosition;
    /**
     * The velocity coordinates of the flake.
     */
    public Coord velocity;
    /**
     * Spin direction, 1 or -1.
     */
    public int direction;
    /**
     * Spin angle in thousandths of a radian.
     */
    public int angle;
    /**
     * Random rotation axis, set once the flake has been spawned.
     */
    public Tint rotation;
    /**
     * Sine and cosine of angle, read from the shared Snowfall tables.
     */
    public float sinAngle;
    public float cosAngle;
    final Snowfall owner;
    public boolean active;

    /**
     * Creates an inactive flake owned by the given snowfall.
     */
    Flake(Snowfall owner) {
        this.owner = owner;
        active = false;
    }

    /**
     * Moves the flake along its velocity.
     *
     * @return true once the flake has reached its target
     */
    public boolean step(long delta) {
        // Displacement is speed*delta*velocity. For example, speed 0.0003, delta 16 and velocity.x
        // 0.6 move x by 0.00288.
        currentPosition.x += owner.speed * (float)delta * velocity.x;
        currentPosition.y += owner.speed * (float)delta * velocity.y;
        return currentPosition.hasReached(target, velocity);

    }

    /**
     * Performs a step for the rotation of the particle.
     */
    public void updateAngle(long delta) {
        // Rotates by rate*delta per step, in the spin direction.
        angle = (int) (angle + owner.rate * delta * direction);
        // Wrapping at 57 whole turns (358.142 radians) keeps the index inside the 360000-entry
        // tables, with no visible jump in the spin.
        if (angle >= 358142 || angle <= -358142) {
            angle %= 358142;
        }
        if (angle > 0) {
            sinAngle = Snowfall.sinTable[angle];
            cosAngle = Snowfall.cosTable[angle];
        } else if (angle < 0) {
            // Negative angles use sin(-a) = -sin(a) and cos(-a) = cos(a), so the tables only need
            // non-negative indices.
            sinAngle = -Snowfall.sinTable[-angle];
            cosAngle = Snowfall.cosTable[-angle];

        } else {
            sinAngle = Snowfall.sinTable[0];
            cosAngle = Snowfall.cosTable[0];

        }
    }


}
