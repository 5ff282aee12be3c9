/*
 * Binds the dialog's title text view and RecyclerView by resource id from the inflated layout,
 * throwing if either is missing or of another type. unbind nulls both fields and clears the
 * target, so calling it a second time throws IllegalStateException.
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

public class ShowDetailsDialogFragment_ViewBinding implements Unbinder {
  private ShowDetailsDialogFragment target;

  @UiThread
  public ShowDetailsDialogFragment_ViewBinding(ShowDetailsDialogFragment target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_main_material_details_custom_view_title, "field 'titleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_main_material_details_custom_view_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDetailsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.recyclerView = null;
  }
}
