/*
 * Stand-in for the ad service's start-up call (not the real SDK): nothing is started.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initialises the ad service for the app id; the stand-in has nothing to start. */
    public static void initialize(Context context, String appId) {
    }
}
