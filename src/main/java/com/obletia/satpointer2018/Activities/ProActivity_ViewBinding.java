/*
 * Connects ProActivity's four annotated fields to views in a source layout by id, and clears them
 * again on unbind.
 */
package com.obletia.satpointer2018.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;

public class ProActivity_ViewBinding implements Unbinder {
  private ProActivity target;

  public ProActivity_ViewBinding(ProActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error message.
    target.mInfoImageButton = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoImageButton'", ImageButton.class);
    target.mProClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mProClose'", TextView.class);
    target.mSatelliteName = Utils.findRequiredViewAsType(source, R.id.satellite_name, "field 'mSatelliteName'", TextView.class);
    target.mSatellitePosition = Utils.findRequiredViewAsType(source, R.id.satellite_position, "field 'mSatellitePosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ProActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoImageButton = null;
    target.mProClose = null;
    target.mSatelliteName = null;
    target.mSatellitePosition = null;
  }
}
