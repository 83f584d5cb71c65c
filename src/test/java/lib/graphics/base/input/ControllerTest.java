/*
 * Drives a Controller with synthetic touch events on a 1000-pixel screen with five virtual
 * screens: swipes pan only while scrolling is off, launcher offsets count only while it is on, and
 * only a touch that stays within the slop is reported as a tap.
 */
package lib.graphics.base.input;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    private final List<String> taps = new ArrayList<>();
    private final Controller controller = new Controller(new View(RuntimeEnvironment.getApplication()));

    {
        controller.setScrollCallback(() -> 1000);
        controller.setTouchCallback((x, y) -> taps.add(x + "," + y));
        controller.setVirtualScreens(5);
    }

    /** A finger down at the first x, through the others, and up at the last, at y 500. */
    private void drag(float... xs) {
        controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 500, 0));
        for (int i = 1; i < xs.length; i++)
            controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 500, 0));
        controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 500, 0));
    }

    @Test
    public void swipesPanOverTheVirtualScreensOnlyWhileScrollingIsOff() {
        assertEquals(0.5f, controller.getOffset(), 0);
        drag(500, 900);
        assertEquals("scrolling is on", 0.5f, controller.getOffset(), 0);

        controller.setScrollEnabled(false);
        drag(500, 1500);
        // A 1000-pixel swipe right over a 1000-pixel width and four spans gives 0.5 - 1000 / (1000
        // x 4) = 0.25.
        assertEquals(0.25f, controller.getOffset(), 1e-6);
        drag(0, 5000);
        // From 0.25, 5000 pixels right gives 0.25 - 1.25 = -1, clamped to 0; from there 5000 left
        // gives 1.25, clamped to 1.
        assertEquals(0, controller.getOffset(), 0);
        drag(5000, 0);
        assertEquals(1, controller.getOffset(), 0);
    }

    @Test
    public void launcherOffsetsCountOnlyWhileScrollingIsOn() {
        controller.onOffsetsChanged(0.75f, 0.25f);
        assertEquals(0.75f, controller.getOffset(), 0);
        controller.setScrollEnabled(false);
        controller.onOffsetsChanged(0.25f, 0.25f);
        assertEquals(0.75f, controller.getOffset(), 0);
    }

    @Test
    public void aTouchThatDoesNotMoveIsATapAndASwipeIsNot() {
        controller.setScrollEnabled(false);
        drag(300, 301, 300);
        // The one-pixel wobble stays within the slop, so the up event reports a tap at its own
        // position.
        assertEquals("[300.0,500.0]", taps.toString());
        assertEquals("a tap does not pan", 0.5f, controller.getOffset(), 0);
        drag(300, 450);
        // 150 pixels passes the slop, so this is a swipe and no second tap is added.
        assertEquals(1, taps.size());
    }
}
