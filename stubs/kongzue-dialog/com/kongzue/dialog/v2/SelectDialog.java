// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.v2.SelectDialog), which is not served on Maven
// Central. Written from this app's callers: an AlertDialog with a title, a message, an OK and a
// cancel button, each handing the click to its listener.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

public class SelectDialog extends BaseDialog {

    private final Context context;
    private final String title;
    private final String message;
    private final String okText;
    private final DialogInterface.OnClickListener okListener;
    private final String cancelText;
    private final DialogInterface.OnClickListener cancelListener;

    private int dialogStyle = DialogSettings.style;
    private TextInfo titleTextInfo;
    private TextInfo messageTextInfo;
    private TextInfo buttonTextInfo;
    private TextInfo okButtonTextInfo;

    private SelectDialog(Context context, String title, String message, String okText,
                         DialogInterface.OnClickListener okListener, String cancelText,
                         DialogInterface.OnClickListener cancelListener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.okListener = okListener;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    /** Prepares the dialog; showDialog() shows it. */
    public static SelectDialog build(Context context, String title, String message, String okText,
                                     DialogInterface.OnClickListener okListener, String cancelText,
                                     DialogInterface.OnClickListener cancelListener) {
        return new SelectDialog(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    /** Look of this dialog (see DialogSettings.style). */
    public SelectDialog setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
        return this;
    }

    public SelectDialog setTitleTextInfo(TextInfo textInfo) {
        this.titleTextInfo = textInfo;
        return this;
    }

    public SelectDialog setMessageTextInfo(TextInfo textInfo) {
        this.messageTextInfo = textInfo;
        return this;
    }

    /** Style of both buttons. */
    public SelectDialog setButtonTextInfo(TextInfo textInfo) {
        this.buttonTextInfo = textInfo;
        return this;
    }

    /** Style of the OK button alone, applied over setButtonTextInfo. */
    public SelectDialog setOkButtonTextInfo(TextInfo textInfo) {
        this.okButtonTextInfo = textInfo;
        return this;
    }

    public SelectDialog showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context, DialogSettings.themeFor(dialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog = alertDialog;
        showAndTrack();
        if (titleTextInfo != null) {
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            titleTextInfo.applyTo((TextView) alertDialog.findViewById(titleId));
        }
        if (messageTextInfo != null) {
            messageTextInfo.applyTo((TextView) alertDialog.findViewById(android.R.id.message));
        }
        if (buttonTextInfo != null) {
            buttonTextInfo.applyTo(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
            buttonTextInfo.applyTo(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        if (okButtonTextInfo != null) {
            okButtonTextInfo.applyTo(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return this;
    }
}
