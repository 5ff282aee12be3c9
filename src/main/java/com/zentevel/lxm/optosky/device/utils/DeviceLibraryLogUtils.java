/*
 * Wraps android.util.Log behind a static switch: only LogE writes, and only while isShowLog is
 * true, which is the default; LogI and LogD have empty bodies.
 */
package com.zentevel.lxm.optosky.device.utils;

import android.util.Log;

public class DeviceLibraryLogUtils {
    /** 是否显示调试日志工具开关 默认显示 */
    private static  boolean isShowLog = true;
    /**
     * 日志输出封装
     *
     * @param TAG   标签
     * @param error 异常错误
     */
    public static void LogE(String TAG, String error) {
        if (isShowLog) {
            // Prefixing "" turns a null tag or message into the text "null".
            Log.e("" + TAG, "" + error);
        }
    }
    // 信息级日志不输出
    public static void LogI(String TAG, String error) {
    }
    // 调试级日志不输出
    public static void LogD(String TAG,String msg){
    }
    public static boolean isIsShowLog() {
        return isShowLog;
    }

    public static void setIsShowLog(boolean isShowLog) {
        DeviceLibraryLogUtils.isShowLog = isShowLog;
    }
}
