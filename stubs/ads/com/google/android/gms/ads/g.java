/*
 * Stand-in for the ad service's banner sizes (not the real SDK).
 */
package com.google.android.gms.ads;

public class g {
    /** The smart banner size. */
    public static final g j = new g();
}
