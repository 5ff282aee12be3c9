package com.zentevel.lxm.atp9101.view

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Pass this where a dialog button needs a callback but nothing should happen.
 */
class ItemLongClickDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // The button press needs no further handling.
    }
}
