package com.google.android.gms.ads;

import android.content.Context;

/** Stands in for Google Mobile Ads' set-up call: no ad network can be reached here. */
public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: no ad network is reached. */
    public static void initialize(Context context, String appId) {
    }
}
