package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for Google Mobile Ads' banner: no ad network can be reached here. It is an empty view
 * usable in layouts; a load reports a loaded ad to the listener, a blank one: nothing is shown.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The load is reported on the main looper, so a listener set just after this still gets it. */
    public void loadAd(AdRequest request) {
        // Always reports success, and skips the real AdView's check that the ad size and unit ID
        // are set first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
