/*
 * Checks how the running wallpaper takes input: launcher offsets or swipes pan the camera as the
 * scrolling-mode setting says, the drawn settings button opens the settings, the preview ignores
 * offsets and taps, and limit_fps caps the frame rate. Settings are written before the wallpaper
 * is shown or shown again, since it reads them on showing.
 */
package com.quatevo.wallpaper.christmastree.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import robohost.ShadowEglHelper;
import robohost.ShadowWallpaperEngine;
import robohost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class WallpaperInputTest {
    /**
     * Centre of the settings button on a 1080x1920 screen: drawn at (1.35, 1.9) three units in
     * front of the camera, where the projection spans 3 x 0.5625 by 3 either way of the centre.
     */
    private static final float BUTTON_X = 972;
    /**
     * For x, 1.35 / 1.6875 is 0.8 in normalised units, giving (0.8 + 1) / 2 x 1080 = 972 pixels;
     * for y, 1.9 / 3 is about 0.633, giving (1 - 0.633) / 2 x 1920 = 352 pixels from the top.
     */
    private static final float BUTTON_Y = 352;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private WallpaperHost host;

    private WallpaperRenderer show() throws InterruptedException {
        host = ChristmasServiceTest.shown();
        return ChristmasServiceTest.renderer(host);
    }

    /** Hides and shows the wallpaper again, so that it re-reads the settings. */
    private void showAgain() throws InterruptedException {
        host.setVisible(false);
        host.setVisible(true);
        host.runFrames(3);
    }

    private float cameraAfter(WallpaperRenderer renderer) throws InterruptedException {
        host.runFrames(2);
        // The camera is read as the renderer's cameraX after two frames, so an offset change has
        // been drawn.
        return ReflectionHelpers.getField(renderer, "cameraX");
    }

    @After
    public void tearDown() {
        host.destroy();
        // The preview flag is static on the shadow, so it is cleared for the next test.
        ShadowWallpaperEngine.setPreview(false);
    }

    @Test
    public void launcherOffsetsOrSwipesPanTheCameraAsTheScrollingModeSays() throws Exception {
        prefs.edit().putString("scrolling_mode", "builtin").commit();
        WallpaperRenderer renderer = show();
        host.scrollTo(0, 0.25f);
        // Offsets 0 and 1 put the camera at -2 and 2, a span of 4 units with offset 0.5 at 0.
        assertEquals(-2, cameraAfter(renderer), 1e-4);
        host.scrollTo(1, 0.25f);
        assertEquals(2, cameraAfter(renderer), 1e-4);

        // Custom: the launcher is ignored; half a screen's swipe to the right pans back an eighth
        // of the way over the five virtual screens.
        prefs.edit().putString("scrolling_mode", "custom").commit();
        showAgain();
        host.scrollTo(0.5f, 0.25f);
        assertEquals(2, cameraAfter(renderer), 1e-4);
        host.touch(300, 960, 600, 960, 840, 960);
        // The offset is still 1 here, the launcher's 0.5 being ignored; the finger moves 540
        // pixels right, half of 1080, so the offset drops by 540 / (1080 x 4) = 0.125 to 0.875 and
        // the camera to (0.875 - 0.5) x 4 = 1.5.
        assertEquals(1.5f, cameraAfter(renderer), 1e-4);
    }

    @Test
    public void autoFollowsTheLauncherOnceItSendsARealOffset() throws Exception {
        WallpaperRenderer renderer = show();
        host.scrollTo(0, 1);
        host.scrollTo(0.5f, 0.25f);
        // No mode is written, so the default applies; from the quarter-step offsets on, 0.5, 0.25
        // and 0 are expected to give 0, -1 and -2.
        assertEquals(0, cameraAfter(renderer), 1e-4);
        host.scrollTo(0.25f, 0.25f);
        assertEquals(-1, cameraAfter(renderer), 1e-4);
        host.scrollTo(0, 0.25f);
        assertEquals(-2, cameraAfter(renderer), 1e-4);
    }

    @Test
    public void theDrawnSettingsButtonOpensTheSettingsAndNothingElseDoes() throws Exception {
        show();
        host.touch(540, 960);
        assertNull(shadowOf(app).getNextStartedActivity());
        host.touch(BUTTON_X, BUTTON_Y);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChristmasSettings.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        prefs.edit().putBoolean("show_direct_button", false).commit();
        showAgain();
        host.touch(BUTTON_X, BUTTON_Y);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePreviewNeitherPansWithTheLauncherNorTakesTaps() throws Exception {
        ShadowWallpaperEngine.setPreview(true);
        prefs.edit().putString("scrolling_mode", "builtin").commit();
        WallpaperRenderer renderer = show();
        host.scrollTo(0, 0.25f);
        assertEquals(0, cameraAfter(renderer), 1e-4);
        host.touch(BUTTON_X, BUTTON_Y);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void limitFpsCapsTheFrameRate() throws Exception {
        prefs.edit().putBoolean("limit_fps", true).putInt("fps", 10).commit();
        show();
        int frames = ShadowEglHelper.framesShown();
        host.run(1000);
        int shown = ShadowEglHelper.framesShown() - frames;
        // Ten frames a second is asked for; up to 15 leaves slack for timing in a one-second run.
        assertTrue(shown + " frames in a second", shown > 0 && shown <= 15);
    }
}
