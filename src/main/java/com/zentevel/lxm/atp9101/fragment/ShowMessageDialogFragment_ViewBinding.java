/*
 * Looks up ShowMessageDialogFragment's title and content views by id and assigns them to its
 * fields. On unbind it sets those fields back to null, and unbind may be called only once.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

public class ShowMessageDialogFragment_ViewBinding implements Unbinder {
  private ShowMessageDialogFragment target;

  @UiThread
  public ShowMessageDialogFragment_ViewBinding(ShowMessageDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_show_message_custom_view_title, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_show_message_custom_view_content, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowMessageDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
  }
}
