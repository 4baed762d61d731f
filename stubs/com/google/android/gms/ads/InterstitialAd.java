package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands in for Google Mobile Ads' full-screen ad: no ad network can be reached here. A load
 * reports a loaded blank ad to the listener, as the banner's does; nothing is ever shown.
 */
public class InterstitialAd {

    private final AdView ad;
    private String adUnitId;

    public InterstitialAd(Context context) {
        ad = new AdView(context);
    }

    /**
     * The ID is kept but never used. The real InterstitialAd throws on loadAd when no ID is set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    /** The loaded ad is blank, so there is nothing to show. */
    public void show() {
    }
}
