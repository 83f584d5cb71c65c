package com.quatevo.wallpaper.christmastree.lite;

import android.content.ComponentName;

import com.quatevo.leengl.wallpaper.LeenShortcutActivity;

public class ShortcutActivity extends LeenShortcutActivity {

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
		// The shortcut points back at this same activity.
		return new ComponentName(this, ShortcutActivity.class);
	}

}
