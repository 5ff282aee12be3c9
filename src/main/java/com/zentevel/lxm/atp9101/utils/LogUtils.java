package com.zentevel.lxm.atp9101.utils;

import android.util.Log;

/**
 * debug日志辅助类
 */
public class LogUtils {

    /**
     * Off by default. Even when enabled, only logError reaches android.util.Log; logDebug and
     * logInfo print nothing.
     */
    private static boolean logEnabled = false;

    /**
     * 调试日志
     * @param TAG 日志来源的类
     * @param msg 日志正文
     */
    public static void logDebug(String TAG, String msg) {
        if (logEnabled) {
            TAG = TAG + "";
            msg = msg + "";
        }
    }

    /**
     * 信息日志
     * @param TAG 日志来源的类
     * @param msg 日志正文
     */
    public static void logInfo(String TAG, String msg) {
        if (logEnabled) {
            TAG = TAG + "";
            msg = msg + "";
        }
    }

    /**
     * 错误日志
     * @param TAG 日志来源的类
     * @param msg 日志正文
     */
    public static void logError(String TAG, String msg) {
        if (logEnabled) {
            TAG = TAG + "";
            msg = msg + "";

            Log.e(TAG, msg);
        }
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        LogUtils.logEnabled = logEnabled;
    }
}
