package com.obletia.satpointer2018.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.google.android.gms.ads.AdView;
import com.obletia.satpointer2018.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SatelliteFragment_ViewBinding implements Unbinder {
  private SatelliteFragment target;

  public SatelliteFragment_ViewBinding(SatelliteFragment target, View source) {
    this.target = target;

    // The quoted string names the target field for that lookup. Every field here is assigned from
    // source, none from other fields.
    target.mSegmentedGroup = b_2.a(source, R.id.segmented_group, "field 'mSegmentedGroup'", SegmentedGroup.class);
    target.mRecyclerView = b_2.a(source, R.id.satellites_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mItemVisibility = b_2.a(source, R.id.satellite_visibility, "field 'mItemVisibility'", ImageView.class);
    target.mSatelliteAdd = b_2.a(source, R.id.satellite_add, "field 'mSatelliteAdd'", ImageView.class);
    target.mFavoritesRecyclerView = b_2.a(source, R.id.favorites_satellites_recycler, "field 'mFavoritesRecyclerView'", RecyclerView.class);
    target.mSearchView = b_2.a(source, R.id.satellite_search, "field 'mSearchView'", EditText.class);
    target.mLayoutContainer = b_2.a(source, R.id.fragment_satellites_layout, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mAdView = b_2.a(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mCircularProgress = b_2.a(source, R.id.circular_progress, "field 'mCircularProgress'", ProgressBar.class);
    target.mSatelliteHeader = b_2.a(source, R.id.satellite_header, "field 'mSatelliteHeader'", RelativeLayout.class);
  }
}
