package lib.graphics.base.input;

/**
 * Receiver of scale gestures. The controller takes one but reports no gestures to it.
 */
public interface ScaleCallback {
}
