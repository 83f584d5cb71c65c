/*
 * Stand-in for the ad service's banner sizes (not the real SDK).
 */
package com.google.android.gms.ads;

public class AdSize {
    /** The smart banner size. */
    public static final AdSize SMART_BANNER = new AdSize();
}
