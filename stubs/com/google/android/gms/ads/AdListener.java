package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' listener (no ad network can be reached here). Here only
 * onAdLoaded is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
