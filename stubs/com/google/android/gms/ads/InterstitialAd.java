package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for Google Mobile Ads' full-screen ad: no ad network can be reached here. A load
 * reports a network error to the listener; nothing is ever shown.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The failure is posted on the main looper, so a listener set just after this still gets it. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.NETWORK_ERROR);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** No ad ever loads, so there is nothing to show. */
    public void show() {
    }
}
