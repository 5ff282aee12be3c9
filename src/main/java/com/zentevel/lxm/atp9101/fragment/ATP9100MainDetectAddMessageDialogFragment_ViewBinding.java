/*
 * Binds the ATP9100 add-message dialog's note EditText and photo RecyclerView from a view tree
 * into the fragment's fields, then releases them. The constructor fills both fields on the UI
 * thread, and unbind nulls them so the fragment no longer holds the views.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentevel.lxm.atp9101.R;

public class ATP9100MainDetectAddMessageDialogFragment_ViewBinding implements Unbinder {
    private ATP9100MainDetectAddMessageDialogFragment target;

    @UiThread
    public ATP9100MainDetectAddMessageDialogFragment_ViewBinding(ATP9100MainDetectAddMessageDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the quoted field in the error.
        target.edit = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_ATP9100main_detect_add_message_custom_view_edit, "field 'edit'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_atp9100main_detect_add_message_custom_view_add_photo_recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ATP9100MainDetectAddMessageDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail at the null check above.
        this.target = null;

        target.edit = null;
        target.mRecyclerView = null;
    }
}
