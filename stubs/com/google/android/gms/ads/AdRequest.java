package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' ad request: no ad network can be reached here, so every load
 * fails (see AdView).
 */
public class AdRequest {

    // the real library's ERROR_CODE_NETWORK_ERROR, which every load reports here
    static final int NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
