/*
 * Fills each view field that SatelliteFragment marks with @BindView by looking up its id in the
 * inflated layout, and sets those fields back to null on unbind.
 */
package com.obletia.satpointer2018.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.obletia.satpointer2018.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SatelliteFragment_ViewBinding implements Unbinder {
  private SatelliteFragment target;

  public SatelliteFragment_ViewBinding(SatelliteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type. The quoted field name is used in that error message.
    target.mSegmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented_group, "field 'mSegmentedGroup'", SegmentedGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.satellites_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mItemVisibility = Utils.findRequiredViewAsType(source, R.id.satellite_visibility, "field 'mItemVisibility'", ImageView.class);
    target.mSatelliteAdd = Utils.findRequiredViewAsType(source, R.id.satellite_add, "field 'mSatelliteAdd'", ImageView.class);
    target.mFavoritesRecyclerView = Utils.findRequiredViewAsType(source, R.id.favorites_satellites_recycler, "field 'mFavoritesRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.satellite_search, "field 'mSearchView'", EditText.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.fragment_satellites_layout, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mCircularProgress = Utils.findRequiredViewAsType(source, R.id.circular_progress, "field 'mCircularProgress'", ProgressBar.class);
    target.mSatelliteHeader = Utils.findRequiredViewAsType(source, R.id.satellite_header, "field 'mSatelliteHeader'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SatelliteFragment target = this.target;
    // Unbinding works only once: the target is cleared first, so a second call throws instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSegmentedGroup = null;
    target.mRecyclerView = null;
    target.mItemVisibility = null;
    target.mSatelliteAdd = null;
    target.mFavoritesRecyclerView = null;
    target.mSearchView = null;
    target.mLayoutContainer = null;
    target.mAdView = null;
    target.mCircularProgress = null;
    target.mSatelliteHeader = null;
  }
}
