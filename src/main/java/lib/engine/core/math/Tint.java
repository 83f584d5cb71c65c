package lib.engine.core.math;

/**
 * Three components, such as a colour or a rotation axis.
 */
public class Tint {
    public float r;
    public float g;
    public float b;

    public Tint(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
