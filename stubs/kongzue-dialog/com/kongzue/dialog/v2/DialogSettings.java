// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.v2.DialogSettings), which is not served on Maven
// Central. Written from this app's callers: global settings read by every dialog of this package.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;

public class DialogSettings {

    /** Blurs what lies behind a dialog. */
    public static boolean useBlur = true;

    /** Look of the dialogs; kept as set: this stand-in draws every style as the device's light AlertDialog. */
    public static int style = 0;

    /** The AlertDialog theme used for a dialog style. */
    public static int themeFor(int style) {
        return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }
}
