/*
 * Stand-in for the ad service's banner view (not the real SDK): it takes the calls that the app
 * makes, stays empty, loads nothing and reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private g adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(g adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Load request: no ad is fetched, the banner stays empty. */
    public void a(e request) {
    }

    /** Destroy: nothing is held. */
    public void a() {
    }

    /** Pause: nothing runs. */
    public void b() {
    }

    /** Resume: nothing runs. */
    public void c() {
    }
}
