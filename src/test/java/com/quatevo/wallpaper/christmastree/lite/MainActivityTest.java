/*
 * Checks the info screen and the home-screen shortcut through Robolectric. The screen lays out its
 * info part above an ad banner, shows the app's name, message and thumbnail, and opens a mail
 * chooser from its address line. Its OK handler asks the system's live-wallpaper picker for this
 * wallpaper and finishes; when no picker exists it shows a message and closes on OK. The shortcut
 * activity returns an install-shortcut result that points at the info screen.
 */
package com.quatevo.wallpaper.christmastree.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheWallpaperAndOpensItsSetter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs any posted layout work before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = main.findViewById(R.id.adView);
        ViewGroup content = (ViewGroup) banner.getParent();
        View info = content.getChildAt(0);
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), banner.getHeight());
        // The info part must take more than half the content and be at least partly on screen.
        assertTrue(info.getHeight() > content.getHeight() / 2);
        assertTrue(info.getGlobalVisibleRect(new Rect()));
        assertEquals("\"Christmas Tree Lite\"", text(main, R.id.tvHeader2));
        assertEquals(main.getString(R.string.message_part3_16), text(main, R.id.tvInfo));
        assertEquals(R.drawable.christmas_tree_thumb, shadowOf(((ImageView) main.findViewById(R.id.ivThumb)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.tvEmail).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The click starts a chooser; the mail intent itself is carried as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Christmas Tree Lite", email.getStringExtra(Intent.EXTRA_SUBJECT));

        main.bOKClick(null);
        Intent setter = shadowOf(main).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", setter.getAction());
        assertEquals(new ComponentName(main, ChristmasService.class),
                setter.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // Starting the picker also finishes the info screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void saysSoAndClosesWhenNoWallpaperPickerAnswers() {
        // With activity checks on, Robolectric refuses to start an intent that no installed
        // activity handles, so the picker request finds nobody.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bOKClick(null);
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.not_found_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs whatever the button queued before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShortcutOpensTheInfoScreen() {
        ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        // The shortcut answers at once with RESULT_OK and finishes; its result carries the name,
        // the launcher icon as a resource name and an intent for the info screen.
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
        Intent result = shadowOf(shortcut).getResultIntent();
        assertEquals("Christmas Tree Lite", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(shortcut.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
        Intent opens = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(shortcut, MainActivity.class), opens.getComponent());
        assertTrue(shortcut.isFinishing());
    }
}
