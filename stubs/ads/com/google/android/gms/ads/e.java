/*
 * Stand-in for the ad service's request builder (not the real SDK): it builds a request that
 * nothing sends.
 */
package com.google.android.gms.ads;

public class e {

    /** Marks a test device; the stand-in sends no request, so it has no effect. */
    public e c(String device) {
        return this;
    }

    /** Builds the request. */
    public e a() {
        return this;
    }
}
