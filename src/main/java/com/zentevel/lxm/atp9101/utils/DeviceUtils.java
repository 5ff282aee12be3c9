/*
 * Small helpers around the device and the installed app: whether the main-board link is present,
 * hiding the soft keyboard, and reading the app label, version name and model. isDeviceReady picks
 * its check from the communication mode that ConfigUtils gives; the other methods read system
 * services or package info directly.
 */
package com.zentevel.lxm.atp9101.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * Whether the main board can be reached over the configured link: the serial device node
     * exists, or, in USB mode, a USB device is attached.
     */
    public static boolean isDeviceReady(Context context) {
        // In USB mode any attached USB device counts; the device list is not filtered by vendor or
        // product.
        if (ConfigUtils.MAIN_BOARD_SERIAL_TYPE_USB.equals(ConfigUtils.getMainBoardCommMode())) {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            return usbManager != null && !usbManager.getDeviceList().isEmpty();
        }
        // In serial mode only the existence of the device node is checked, not whether it can be
        // opened.
        return new File(ConfigUtils.getMainBoardSerialPoint()).exists();
    }

    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service or a null token, for example from a window not yet attached, makes
        // this do nothing.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** Hides the keyboard from whatever view holds the focus. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view the decor view's token is used, so the keyboard can still be
        // hidden.
        hideKeyboard(activity, focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken());
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty version stands in when the package lookup fails, so the crash report can
            // still join it into its text.
            return "";
        }
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }
}
