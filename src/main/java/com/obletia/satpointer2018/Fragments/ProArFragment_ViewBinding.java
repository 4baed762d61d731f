/*
 * Connects ProArFragment's four view fields to the views of its inflated layout and clears them
 * again. The constructor looks up each view by id and class, and findRequiredViewAsType fails with
 * the quoted field name if a view is missing or of another type. unbind may run only once: the
 * first call sets target to null, so a second call throws.
 */
package com.obletia.satpointer2018.Fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.CameraPreview;
import com.obletia.satpointer2018.Widgets.Rlv.ProArHRLV;
import com.obletia.satpointer2018.Widgets.Rlv.ProArVRLV;

public class ProArFragment_ViewBinding implements Unbinder {
  private ProArFragment target;

  public ProArFragment_ViewBinding(ProArFragment target, View source) {
    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.custom_camera_pro, "field 'mCameraView'", CameraPreview.class);
    target.cursor_arrow = Utils.findRequiredViewAsType(source, R.id.cursor_arrow_pro, "field 'cursor_arrow'", ImageView.class);
    target.mRullerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRullerView'", ProArVRLV.class);
    target.mHorizontalRullerView = Utils.findRequiredViewAsType(source, R.id.horizontalRulerView, "field 'mHorizontalRullerView'", ProArHRLV.class);
  }

  @Override
  public void unbind() {
    ProArFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer refers to these views after unbinding.
    target.mCameraView = null;
    target.cursor_arrow = null;
    target.mRullerView = null;
    target.mHorizontalRullerView = null;
  }
}
