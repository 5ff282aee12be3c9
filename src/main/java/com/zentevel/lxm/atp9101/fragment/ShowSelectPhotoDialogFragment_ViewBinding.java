/*
 * Binds ShowSelectPhotoDialogFragment's RecyclerView and confirm-button fields to their views by
 * id, and clears them on unbind. A second unbind throws.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

public class ShowSelectPhotoDialogFragment_ViewBinding implements Unbinder {
  private ShowSelectPhotoDialogFragment target;

  @UiThread
  public ShowSelectPhotoDialogFragment_ViewBinding(ShowSelectPhotoDialogFragment target,
      View source) {
    this.target = target;

    // A lookup throws when an id is missing or the view has a different type, so the layout must
    // contain both views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.show_select_photo_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.show_select_photo_ok_btn, "field 'tvPositive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowSelectPhotoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvPositive = null;
  }
}
