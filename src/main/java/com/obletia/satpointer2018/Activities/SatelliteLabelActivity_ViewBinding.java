/*
 * Connects SatelliteLabelActivity's RecyclerView field to the view with its id, and clears it on
 * unbind.
 */
package com.obletia.satpointer2018.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;

public class SatelliteLabelActivity_ViewBinding implements Unbinder {
  private SatelliteLabelActivity target;

  public SatelliteLabelActivity_ViewBinding(SatelliteLabelActivity target, View source) {
    this.target = target;

    // This throws if the layout has no view with this id or the view is not a RecyclerView.
    target.mDisplayTypeRecycler = Utils.findRequiredViewAsType(source, R.id.display_type_recycler, "field 'mDisplayTypeRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SatelliteLabelActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayTypeRecycler = null;
  }
}
