/*
 * Shows the settings screen from R.xml.settings and initializes the mobile ads SDK before the base
 * activity's onCreate runs. It also opens a link when the full-version button is clicked.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.MobileAds;
import com.quatevo.leengl.preferences.PreferenceActivityBase;

import lib.base.core.util.UrlLauncher;

public class ChristmasSettings extends PreferenceActivityBase {

	@Override
	protected int getSettingsResId() {
		return R.xml.settings;
	}

	public void b_getFullVer_Click(View b) {
		Button b1 = (Button) b;
		// The link is read from the button's tag, so a button without a tag does nothing.
		if (b1.getTag() != null) {
			String url = (String) b1.getTag();
			UrlLauncher.open(b1.getContext(), url);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		super.onCreate(savedInstanceState);
	}

}
