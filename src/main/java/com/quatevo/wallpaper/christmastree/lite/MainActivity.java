/*
 * Gives the shared wallpaper info screen this app's name, layout, thumbnail and wallpaper service,
 * and runs a banner ad whose lifecycle follows the activity's.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.content.ComponentName;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.quatevo.leengl.wallpaper.WallpaperInfoActivity;

public class MainActivity extends WallpaperInfoActivity {

	private AdView adView;

	@Override
	protected String getWallpaperName() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_activity_ads;
	}

	@Override
	protected ComponentName getServiceComponent() {
		return new ComponentName(this, ChristmasService.class);
	}

	@Override
	protected int getThumbnailResId() {
		return R.drawable.christmas_tree_thumb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ad view must exist in main_activity_ads, because every lifecycle method below uses
		// it without a null check.
		adView = this.findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		adView.loadAd(builder.build());
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The ad is paused before the activity pauses, and is resumed only after the activity
		// resumes.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
