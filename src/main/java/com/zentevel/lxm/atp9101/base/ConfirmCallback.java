package com.zentevel.lxm.atp9101.base;

import android.app.Dialog;

/**
 * OK callback of the input dialog (BaseActivity.showInputDialog): receives the dialog and the text
 * typed into it; closing the dialog is left to the callback.
 */
public interface ConfirmCallback {
    void onConfirm(Dialog dialog, String input);
}
