/*
 * Copies the views of ArFragment's inflated layout into its annotated fields, and clears them
 * again. The constructor looks up each id in the given root view. If a view is missing or of
 * another type, it fails with an exception whose message names the field. unbind nulls every field
 * and the stored target.
 */
package com.obletia.satpointer2018.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.CameraPreview;

public class ArFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second call is detected.
   */
  private ArFragment target;

  /**
   * Runs once per binding, so a newly inflated layout overwrites the references to the previous
   * one.
   */
  public ArFragment_ViewBinding(ArFragment target, View source) {
    this.target = target;

    target.mAzimuthLabel = Utils.findRequiredViewAsType(source, R.id.azimuth_label, "field 'mAzimuthLabel'", TextView.class);
    target.mElevationLabel = Utils.findRequiredViewAsType(source, R.id.elevation_label, "field 'mElevationLabel'", TextView.class);
    target.mAdsLayout = Utils.findRequiredViewAsType(source, R.id.adscontainer, "field 'mAdsLayout'", LinearLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.ar_layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressbar'", ProgressBar.class);
    target.mLatitudeLabel = Utils.findRequiredViewAsType(source, R.id.latitude_label, "field 'mLatitudeLabel'", TextView.class);
    target.mLongitudeLabel = Utils.findRequiredViewAsType(source, R.id.longitude_label, "field 'mLongitudeLabel'", TextView.class);
    target.mArContainer = Utils.findRequiredViewAsType(source, R.id.ar_container, "field 'mArContainer'", RelativeLayout.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.custom_camera, "field 'mCameraView'", CameraPreview.class);
    target.mInnAppPurchase = Utils.findRequiredViewAsType(source, R.id.inapp_purchase, "field 'mInnAppPurchase'", RelativeLayout.class);
    target.mHideInnAppPurchase = Utils.findRequiredViewAsType(source, R.id.hide_inapp_purchase, "field 'mHideInnAppPurchase'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArFragment target = this.target;
    // A second call throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference to the old layout, and any use of these fields
    // finds null.
    target.mAzimuthLabel = null;
    target.mElevationLabel = null;
    target.mAdsLayout = null;
    target.mAdView = null;
    target.mLayoutContainer = null;
    target.progressbar = null;
    target.mLatitudeLabel = null;
    target.mLongitudeLabel = null;
    target.mArContainer = null;
    target.mCameraView = null;
    target.mInnAppPurchase = null;
    target.mHideInnAppPurchase = null;
  }
}
