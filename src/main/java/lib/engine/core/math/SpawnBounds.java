package lib.engine.core.math;

/**
 * Rectangle in world units with +Y up, so top is larger than bottom.
 */
public class SpawnBounds {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public SpawnBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public SpawnBounds(SpawnBounds other) {
        this(other.left, other.top, other.right, other.bottom);
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }
}
