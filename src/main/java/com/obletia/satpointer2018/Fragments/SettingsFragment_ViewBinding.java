/*
 * Connects SettingsFragment's annotated fields to views in its inflated layout and later releases
 * them. The constructor looks up each required view by id and assigns it to the matching fragment
 * field, and for the location row it also installs a click listener that forwards to the
 * fragment's submit method. unbind reverses this by nulling every field and removing that
 * listener. The constructor must run before unbind, and unbind does nothing once the target has
 * been cleared.
 */
package com.obletia.satpointer2018.Fragments;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind, which makes any later unbind call return early.
     */
    private SettingsFragment target;
    /**
     * Holds only the location row, so unbind can remove the one listener installed here.
     */
    private View view;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.preference_layout, "field 'mLayoutContainer'", LinearLayout.class);
        // The location row is fetched first as a plain View so the click listener can be set on
        // it, then cast for the field.
        view = Utils.findRequiredView(source, R.id.location_layout, "field 'mLocationLayout' and method 'submit'");
        target.mLocationLayout = Utils.castView(view, R.id.location_layout, "field 'mLocationLayout'", LinearLayout.class);
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a double tap does not start LocationActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit(v);
            }
        });

        target.mLocationMode = Utils.findRequiredViewAsType(source, R.id.location_mode, "field 'mLocationMode'", TextView.class);
        target.mSatelliteLabelValue = Utils.findRequiredViewAsType(source, R.id.satellite_label_value, "field 'mSatelliteLabelValue'", TextView.class);
        target.mSatelliteDisplayPrefLayout = Utils.findRequiredViewAsType(source, R.id.satellite_label_layout, "field 'mSatelliteDisplayPrefLayout'", RelativeLayout.class);
        target.mHorizonDisplay = Utils.findRequiredViewAsType(source, R.id.horizon_display, "field 'mHorizonDisplay'", SwitchCompat.class);
        target.mOrbitDisplay = Utils.findRequiredViewAsType(source, R.id.orbit_display, "field 'mOrbitDisplay'", SwitchCompat.class);
        target.mOnlyFavoritesDisplay = Utils.findRequiredViewAsType(source, R.id.only_favorites, "field 'mOnlyFavoritesDisplay'", SwitchCompat.class);
        target.mResetDBLayout = Utils.findRequiredViewAsType(source, R.id.resetdb_layout, "field 'mResetDBLayout'", RelativeLayout.class);
        target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'mShareLayout'", RelativeLayout.class);
        target.mRateLayout = Utils.findRequiredViewAsType(source, R.id.rate_layout, "field 'mRateLayout'", RelativeLayout.class);
        target.mFeedBackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'mFeedBackLayout'", RelativeLayout.class);
        target.mGoToProLayout = Utils.findRequiredViewAsType(source, R.id.gotopro_layout, "field 'mGoToProLayout'", RelativeLayout.class);
        target.mFacebookLayout = Utils.findRequiredViewAsType(source, R.id.facebook_layout, "field 'mFacebookLayout'", RelativeLayout.class);
        target.mDisplayLayout = Utils.findRequiredViewAsType(source, R.id.display_layout, "field 'mDisplayLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Clears the bound views and the click listener
        SettingsFragment target = this.target;
        if (target == null) {
            return;
        }
        // Cleared before the fields so that a repeated unbind stops at the null check above.
        this.target = null;

        target.mAppBar = null;
        target.mLayoutContainer = null;
        target.mLocationLayout = null;
        target.mLocationMode = null;
        target.mSatelliteLabelValue = null;
        target.mSatelliteDisplayPrefLayout = null;
        target.mHorizonDisplay = null;
        target.mOrbitDisplay = null;
        target.mOnlyFavoritesDisplay = null;
        target.mResetDBLayout = null;
        target.mShareLayout = null;
        target.mRateLayout = null;
        target.mFeedBackLayout = null;
        target.mGoToProLayout = null;
        target.mFacebookLayout = null;
        target.mDisplayLayout = null;

        // No other view received a listener here, so only the location row's listener needs
        // removing.
        view.setOnClickListener(null);
        view = null;
    }

}
