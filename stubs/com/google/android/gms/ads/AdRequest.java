package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' ad request: no ad network can be reached here, so every load
 * reports a blank ad (see AdView).
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Unlike the real builder, this one cannot set anything such as keywords or test devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
