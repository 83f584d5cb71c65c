/*
 * A settings-screen preference that adds a banner ad below its normal view when the layout gives
 * it an ad unit id; without an id it behaves like a plain preference.
 */
package com.quatevo.wallpaper.christmastree.lite;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdPreference extends Preference {
	private String adUnitId = null;

	public AdPreference(Context context) {
		this(context, null);
	}

	public AdPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Read the custom attribute
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdPreference);
		try {
			// The id comes from the first attribute of the AdPreference styleable, and the array
			// is recycled even if reading it fails.
			adUnitId = a.getString(0);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		parent.setPadding(0, 0, 0, 0);

		View v = super.onCreateView(parent);
		if (adUnitId != null) {
			AdView adView = new AdView(getContext());
			adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(adUnitId);
			((LinearLayout) v).addView(adView);

			AdRequest.Builder builder = new AdRequest.Builder();
			builder.addTestDevice("G");
			adView.loadAd(builder.build());
		}
		return v;
	}

}
