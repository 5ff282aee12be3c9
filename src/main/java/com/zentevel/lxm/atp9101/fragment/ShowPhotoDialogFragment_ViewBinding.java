/*
 * Assigns ShowPhotoDialogFragment's imageView and title fields from the views with matching ids in
 * its layout, and clears them on unbind. A second unbind throws.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.customview.ScalableImageView;

public class ShowPhotoDialogFragment_ViewBinding implements Unbinder {
  private ShowPhotoDialogFragment target;

  @UiThread
  public ShowPhotoDialogFragment_ViewBinding(ShowPhotoDialogFragment target, View source) {
    this.target = target;

    // The photo view must be a ScalableImageView and the title a TextView, or the lookup throws; a
    // missing id throws as well.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_show_select_photo_custom_view_photo_view, "field 'imageView'", ScalableImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_show_select_photo_custom_view_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPhotoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
  }
}
