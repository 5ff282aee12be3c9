/*
 * Connects ShowDetectInfoFragment's three view fields to the views with matching ids in the
 * inflated layout, and disconnects them again. One instance serves one bind and one unbind.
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

public class ShowDetectInfoFragment_ViewBinding implements Unbinder {
  private ShowDetectInfoFragment target;

  @UiThread
  public ShowDetectInfoFragment_ViewBinding(ShowDetectInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // field name appears in that error.
    target.casDescInfoTv = Utils.findRequiredViewAsType(source, R.id.fragment_show_detect_info_desc_info, "field 'casDescInfoTv'", TextView.class);
    target.casDescInfoMatchTv = Utils.findRequiredViewAsType(source, R.id.fragment_show_detect_info_desc_match_info, "field 'casDescInfoMatchTv'", TextView.class);
    target.casDescInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_show_detect_info_show_info_recyclerview, "field 'casDescInfoRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDetectInfoFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.casDescInfoTv = null;
    target.casDescInfoMatchTv = null;
    target.casDescInfoRecyclerView = null;
  }
}
