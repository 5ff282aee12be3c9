/*
 * Shows toasts; every public method ends in one of the two show methods, which pick Toast's short
 * or long duration.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    /**
     * Toast only knows a short and a long duration; ms of 3500 or more gives the long one.
     */
    public static void show(Context context, CharSequence message, int ms) {
        // 2000 ms gives LENGTH_SHORT, while 3500 or 4000 ms gives LENGTH_LONG.
        Toast.makeText(context, message, ms >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        // The string resource is resolved first so that the text overload can be reused.
        show(context, context.getString(resId));
    }

    public static void showToastWithDuration(Context context, CharSequence message, int ms) {
        show(context, message, ms);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }
}
