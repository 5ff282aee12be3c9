// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.util.BaseDialog), which is not served on Maven
// Central. Written from this app's callers: the dialogs of this package keep track of what they show,
// and unload() closes all of them (called when an activity is destroyed).
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.view.WindowManager;

import com.kongzue.dialog.v2.DialogSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {

    private static final List<BaseDialog> SHOWN = new ArrayList<>();

    protected Dialog dialog;

    /** Shows the dialog and remembers it until it is dismissed. */
    protected void showAndTrack() {
        if (DialogSettings.useBlur && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
        synchronized (SHOWN) {
            SHOWN.add(this);
        }
        dialog.setOnDismissListener(d -> {
            synchronized (SHOWN) {
                SHOWN.remove(BaseDialog.this);
            }
        });
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Dismisses every dialog of this package that is still showing. */
    public static void unload() {
        List<BaseDialog> shown;
        synchronized (SHOWN) {
            shown = new ArrayList<>(SHOWN);
            SHOWN.clear();
        }
        for (BaseDialog baseDialog : shown) {
            try {
                baseDialog.doDismiss();
            } catch (RuntimeException ignored) {
                // the window went away with its activity
            }
        }
    }
}
