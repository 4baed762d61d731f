/*
 * Sets ProInclinationFragment's ruler field from the inflated layout by id and class, failing with
 * the field name if the view is missing or of another type. unbind nulls the field, and a second
 * call throws because target is already null.
 */
package com.obletia.satpointer2018.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Widgets.Rlv.ProInclinationRLV;

public class ProInclinationFragment_ViewBinding implements Unbinder {
  private ProInclinationFragment target;

  public ProInclinationFragment_ViewBinding(ProInclinationFragment target, View source) {
    this.target = target;

    target.mProInclinationRLV = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mProInclinationRLV'", ProInclinationRLV.class);
  }

  @Override
  public void unbind() {
    ProInclinationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProInclinationRLV = null;
  }
}
