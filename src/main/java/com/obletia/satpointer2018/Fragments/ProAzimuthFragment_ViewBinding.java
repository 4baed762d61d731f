/*
 * Sets ProAzimuthFragment's compass field from the inflated layout by id and class, failing with
 * the field name if the view is missing. unbind clears the field and throws if it is called a
 * second time.
 */
package com.obletia.satpointer2018.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Widgets.Cpv.CompassView;

public class ProAzimuthFragment_ViewBinding implements Unbinder {
  private ProAzimuthFragment target;

  public ProAzimuthFragment_ViewBinding(ProAzimuthFragment target, View source) {
    this.target = target;

    target.mCompass = Utils.findRequiredViewAsType(source, R.id.compass, "field 'mCompass'", CompassView.class);
  }

  @Override
  public void unbind() {
    ProAzimuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompass = null;
  }
}
