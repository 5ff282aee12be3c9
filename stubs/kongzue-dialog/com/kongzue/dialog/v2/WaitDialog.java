// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.v2.WaitDialog), which is not served on Maven
// Central. Written from this app's callers: an indeterminate progress dialog with a message.
package com.kongzue.dialog.v2;

import android.app.ProgressDialog;
import android.content.Context;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    private static WaitDialog current;

    /** Shows the wait dialog; a wait dialog already showing is replaced. */
    @SuppressWarnings("deprecation")
    public static WaitDialog show(Context context, String message) {
        dismiss();
        WaitDialog waitDialog = new WaitDialog();
        ProgressDialog progressDialog = new ProgressDialog(context, DialogSettings.themeFor(DialogSettings.style));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        waitDialog.dialog = progressDialog;
        waitDialog.showAndTrack();
        current = waitDialog;
        return waitDialog;
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
            current = null;
        }
    }
}
