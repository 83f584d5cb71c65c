package lib.engine.core.math;

/**
 * 2D vector: a direction, velocity or offset.
 */
public class Coord {
    public float x;
    public float y;

    public Coord(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
