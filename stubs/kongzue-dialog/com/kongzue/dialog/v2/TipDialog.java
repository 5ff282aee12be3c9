// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.v2.TipDialog), which is not served on Maven
// Central. Written from this app's callers: a short message with an icon that closes by itself.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public static final int SHOW_TIME_SHORT = 0;
    public static final int SHOW_TIME_LONG = 1;

    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ERROR = 2;

    /** Shows message for 1.5 s (SHOW_TIME_SHORT) or 3 s (SHOW_TIME_LONG) with the icon of its type. */
    public static TipDialog show(Context context, String message, int howLong, int type) {
        TipDialog tipDialog = new TipDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogSettings.themeFor(DialogSettings.style))
                .setMessage(message);
        switch (type) {
            case TYPE_FINISH:
                builder.setIcon(android.R.drawable.ic_dialog_info);
                break;
            case TYPE_ERROR:
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                break;
            default:
                break;
        }
        tipDialog.dialog = builder.create();
        tipDialog.showAndTrack();
        new Handler(Looper.getMainLooper()).postDelayed(tipDialog::doDismiss,
                howLong == SHOW_TIME_LONG ? 3000 : 1500);
        return tipDialog;
    }
}
