/*
 * Shows the wallpaper, hides it, changes a setting through the settings screen and checks that the
 * next show rebuilds the snow with the new amount. It also checks that each expected preference
 * exists, that the ad preference ends in a banner view and that the full-version entry opens its
 * link.
 */
package com.quatevo.wallpaper.christmastree.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.quatevo.wallpaper.christmastree.lite.snow.Snowfall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import robohost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class ChristmasSettingsTest {

    @Test
    public void aChangedSettingReachesTheWallpaperWhenItIsShownAgain() throws Exception {
        WallpaperHost host = ChristmasServiceTest.shown();
        // Hidden first, so the change waits until setVisible(true) below makes the wallpaper
        // re-read the settings.
        host.setVisible(false);

        ChristmasSettings settings = Robolectric.buildActivity(ChristmasSettings.class).setup().get();
        for (String key : new String[] { "scrolling_mode", "decorations", "tinsel", "topper", "snow", "snow_amount",
                "snow_type", "limit_fps", "show_direct_button", "button_position" })
            assertTrue(key, settings.findPreference(key) != null);
        // The banner is the last child of the preference's own view.
        ViewGroup ad = (ViewGroup) settings.findPreference("ad").getView(null, settings.getListView());
        assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof AdView);

        ListPreference amount = (ListPreference) settings.findPreference("snow_amount");
        amount.setValue("large");
        host.setVisible(true);
        host.runFrames(3);
        Object scene = ReflectionHelpers.getField(ChristmasServiceTest.renderer(host), "scene");
        // The "large" snow amount gives 160 near flakes, against 90 by default.
        assertEquals(160, Snowfall.getCountOf("SnowNear", (ChristmasTreeScene) scene));
        host.destroy();

        Preference fullVersion = settings.findPreference("full_version");
        // Clicking the entry's view starts an ACTION_VIEW intent whose data is the
        // full_version_url string.
        fullVersion.getView(null, settings.getListView()).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(settings.getString(R.string.full_version_url), opened.getDataString());
    }
}
