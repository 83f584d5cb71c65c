/*
 * Makes a launcher shortcut that uses the app's name and icon and opens MainActivity.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.content.ComponentName;

import com.quatevo.leengl.wallpaper.WallpaperShortcutActivity;

public class ShortcutActivity extends WallpaperShortcutActivity {

	@Override
	protected String getShortcutName() {
		return getString(R.string.app_name);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_launcher;
	}

	@Override
	protected ComponentName getShortcutComponent() {
		return new ComponentName(this, MainActivity.class);
	}

}
