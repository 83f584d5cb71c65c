/*
 * Answers a launcher's shortcut request. onCreate wraps an intent for the subclass's component,
 * together with its name and icon resource, into the result and finishes at once, so no UI is
 * shown.
 */
package com.quatevo.leengl.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public abstract class WallpaperShortcutActivity extends Activity {

    protected abstract int getIconResId();

    protected abstract ComponentName getShortcutComponent();

    protected abstract String getShortcutName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, getIconResId());
        Intent shortcutIntent = new Intent();
        shortcutIntent.setComponent(getShortcutComponent());
        Intent result = new Intent();
        result.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        result.putExtra("android.intent.extra.shortcut.NAME", getShortcutName());
        result.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
        // -1 is Activity.RESULT_OK, so the caller receives the shortcut extras as a successful
        // result.
        setResult(-1, result);
        finish();
    }
}
