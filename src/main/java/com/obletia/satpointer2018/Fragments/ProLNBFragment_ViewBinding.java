/*
 * Sets ProLNBFragment's compass field from the inflated layout by id and class, failing with the
 * field name if the view is missing. unbind clears the field and throws on a second call.
 */
package com.obletia.satpointer2018.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Widgets.Cpv.CompassViewLNB;

public class ProLNBFragment_ViewBinding implements Unbinder {
  private ProLNBFragment target;

  public ProLNBFragment_ViewBinding(ProLNBFragment target, View source) {
    this.target = target;

    target.mCompass = Utils.findRequiredViewAsType(source, R.id.compassLNB, "field 'mCompass'", CompassViewLNB.class);
  }

  @Override
  public void unbind() {
    ProLNBFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompass = null;
  }
}
