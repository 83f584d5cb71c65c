package lib.graphics.base.input;

/**
 * Told of taps.
 */
public interface TouchCallback {
    /**
     * @param x Tap x in pixels
     * @param y Tap y in pixels, from the top
     */
    void onTouch(float x, float y);
}
