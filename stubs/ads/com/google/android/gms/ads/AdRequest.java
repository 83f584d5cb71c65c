/*
 * Stand-in for the ad service's request (not the real SDK): its builder builds a request that
 * nothing sends.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Marks a test device; the stand-in sends no request, so it has no effect. */
        public Builder addTestDevice(String device) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
