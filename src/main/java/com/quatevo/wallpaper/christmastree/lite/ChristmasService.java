/*
 * Runs the wallpaper as a service: it supplies the renderer, picks the scroll mode from settings,
 * and clears the shared Snowfall tables before its own teardown.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.preference.PreferenceManager;

import com.quatevo.leengl.wallpaper.LeenRenderer;
import com.quatevo.leengl.wallpaper.GLWallpaperService;
import com.quatevo.leengl.wallpaper.ScrollMode;
import com.quatevo.wallpaper.christmastree.lite.snow.Snowfall;

public class ChristmasService extends GLWallpaperService {

	@Override
	public LeenRenderer createRenderer() {
		return new WallpaperRenderer(this);
	}

	@Override
	public ScrollMode getMode() {
		String mode = PreferenceManager.getDefaultSharedPreferences(this).getString("scrolling_mode", "auto");
		// "builtin" maps to Launcher and "custom" to Custom; any other stored value, or no value,
		// maps to Auto.
		if (mode.equals("builtin"))
			return ScrollMode.Launcher;
		else if (mode.equals("custom"))
			return ScrollMode.Custom;
		else
			return ScrollMode.Auto;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Snowfall.clearTables();
		super.onDestroy();
	}

}
