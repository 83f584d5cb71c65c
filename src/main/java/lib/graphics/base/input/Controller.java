package lib.graphics.base.input;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import lib.engine.core.util.TouchEvents;

/**
 * Keeps the pan offset (0 to 1, starting centred). While scrolling is enabled it follows the
 * launcher's offsets; while it is not, a horizontal swipe across the screen pans over the virtual
 * screens. A touch that does not move is a tap and goes to the touch callback.
 */
public class Controller {
    private final int touchSlop;
    private ScrollCallback scrollCallback;
    private TouchCallback touchCallback;
    private ScaleCallback scaleCallback;
    private boolean scrollEnabled = true;
    private float offset = 0.5f;
    private int virtualScreens = 1;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean moved;

    public Controller(View view) {
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    public void setTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setScaleCallback(ScaleCallback callback) {
        scaleCallback = callback;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setVirtualScreens(int count) {
        virtualScreens = count;
    }

    public float getOffset() {
        return offset;
    }

    /**
     * The launcher's offset, followed only while scrolling is enabled.
     */
    public void onOffsetsChanged(float xOffset, float xOffsetStep) {
        if (scrollEnabled)
            offset = xOffset;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                track(event);
                break;
            case MotionEvent.ACTION_UP:
                track(event);
                if (!moved && touchCallback != null)
                    touchCallback.onTouch(event.getX(), event.getY());
                break;
        }
    }

    /**
     * A swipe of one screen width moves one virtual screen, the offset spanning all but one.
     */
    private void track(MotionEvent event) {
        float dx = event.getX() - downX;
        if (Math.abs(dx) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
            moved = true;
        if (!moved || scrollEnabled || scrollCallback == null || virtualScreens < 2)
            return;
        int width = scrollCallback.getScreenWidth();
        if (width > 0)
            offset = TouchEvents.clamp(downOffset - dx / (width * (virtualScreens - 1)), 0, 1);
    }
}
