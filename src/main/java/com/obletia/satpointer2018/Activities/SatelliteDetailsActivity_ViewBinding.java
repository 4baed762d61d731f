/*
 * Connects SatelliteDetailsActivity's seven annotated fields to views in a source layout by id,
 * and nulls them on unbind.
 */
package com.obletia.satpointer2018.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;

public class SatelliteDetailsActivity_ViewBinding implements Unbinder {
  private SatelliteDetailsActivity target;

  public SatelliteDetailsActivity_ViewBinding(SatelliteDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted name identifies the field in that message.
    target.mSatelliteLongitude = Utils.findRequiredViewAsType(source, R.id.satellite_logitude, "field 'mSatelliteLongitude'", TextView.class);
    target.mSatelliteNameLabel = Utils.findRequiredViewAsType(source, R.id.satellite_name, "field 'mSatelliteNameLabel'", TextView.class);
    target.mSatelliteAttenuation = Utils.findRequiredViewAsType(source, R.id.satellite_attenuation, "field 'mSatelliteAttenuation'", TextView.class);
    target.mAzimuthValue = Utils.findRequiredViewAsType(source, R.id.azimuth_value, "field 'mAzimuthValue'", TextView.class);
    target.mElevationValue = Utils.findRequiredViewAsType(source, R.id.elevation_value, "field 'mElevationValue'", TextView.class);
    target.mPolarisationValue = Utils.findRequiredViewAsType(source, R.id.polarisation_value, "field 'mPolarisationValue'", TextView.class);
    // This is the only field bound as a Button, so a layout that changes this view's type fails
    // here.
    target.mSatelliteAlignBtn = Utils.findRequiredViewAsType(source, R.id.satellite_align_btn, "field 'mSatelliteAlignBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SatelliteDetailsActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views for the destroyed layout; only the fields bound in the
    // constructor are cleared.
    target.mSatelliteLongitude = null;
    target.mSatelliteNameLabel = null;
    target.mSatelliteAttenuation = null;
    target.mAzimuthValue = null;
    target.mElevationValue = null;
    target.mPolarisationValue = null;
    target.mSatelliteAlignBtn = null;
  }
}
