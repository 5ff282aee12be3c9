// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.v2.InputDialog), which is not served on Maven
// Central. Written from this app's callers: an AlertDialog with a title, a message and one text field.
// OK hands the typed text and the dialog to the app's ConfirmCallback and leaves closing to it (the
// callers keep the dialog open when the name is refused); cancel closes the dialog.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

import com.zentevel.lxm.atp9101.base.ConfirmCallback;

public class InputDialog extends BaseDialog {

    private final Context context;
    private final String title;
    private final String message;
    private final String okText;
    private final ConfirmCallback okListener;
    private final String cancelText;
    private final DialogInterface.OnClickListener cancelListener;

    private int dialogStyle = DialogSettings.style;
    private TextInfo titleTextInfo;
    private TextInfo messageTextInfo;
    private TextInfo buttonTextInfo;
    private String defaultInputText;
    private EditText input;

    private InputDialog(Context context, String title, String message, String okText, ConfirmCallback okListener,
                        String cancelText, DialogInterface.OnClickListener cancelListener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.okListener = okListener;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    /** Prepares the dialog; showDialog() shows it. */
    public static InputDialog build(Context context, String title, String message, String okText,
                                    ConfirmCallback okListener, String cancelText,
                                    DialogInterface.OnClickListener cancelListener) {
        return new InputDialog(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    /** Look of this dialog (see DialogSettings.style). */
    public InputDialog setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
        return this;
    }

    public InputDialog setTitleTextInfo(TextInfo textInfo) {
        this.titleTextInfo = textInfo;
        return this;
    }

    public InputDialog setMessageTextInfo(TextInfo textInfo) {
        this.messageTextInfo = textInfo;
        return this;
    }

    public InputDialog setButtonTextInfo(TextInfo textInfo) {
        this.buttonTextInfo = textInfo;
        return this;
    }

    /** Text the field starts with; null leaves it empty. */
    public InputDialog setDefaultInputText(String text) {
        this.defaultInputText = text;
        if (input != null) {
            input.setText(text);
        }
        return this;
    }

    public EditText getInput() {
        return input;
    }

    public InputDialog showDialog() {
        input = new EditText(context);
        input.setSingleLine(true);
        if (defaultInputText != null) {
            input.setText(defaultInputText);
            input.setSelection(input.getText().length());
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context, DialogSettings.themeFor(dialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                // replaced below, so that OK does not close the dialog by itself
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog = alertDialog;
        showAndTrack();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (okListener != null) {
                okListener.onConfirm(alertDialog, input.getText().toString());
            } else {
                alertDialog.dismiss();
            }
        });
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
        return this;
    }
}
