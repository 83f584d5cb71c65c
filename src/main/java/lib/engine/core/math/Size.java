package lib.engine.core.math;

/**
 * Width and height of a quad.
 */
public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
