package lib.graphics.base.input;

/**
 * What the controller needs to turn swipes into pan offsets.
 */
public interface ScrollCallback {
    /**
     * @return Width of the drawn surface in pixels, 0 before it is known
     */
    int getScreenWidth();
}
