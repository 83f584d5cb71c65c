package lib.engine.core.math;

/**
 * Mutable 2D point.
 */
public class Position {
    public float x;
    public float y;

    public Position() {
    }

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Position(Position other) {
        this(other.x, other.y);
    }

    public static Position origin() {
        return new Position(0, 0);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float distanceTo(Position other) {
        return (float) Math.hypot(other.x - x, other.y - y);
    }

    /**
     * True once this point, moving along velocity, has arrived at or passed the target: what is
     * left of the way no longer points along the velocity.
     */
    public boolean hasReached(Position target, Coord velocity) {
        return (target.x - x) * velocity.x + (target.y - y) * velocity.y <= 0;
    }
}
