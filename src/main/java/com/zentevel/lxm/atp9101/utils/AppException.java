/*
 * Handles uncaught exceptions by writing a crash report and then passing the crash on. The
 * constructor captures whatever default handler is set at that moment, so the caller installs this
 * handler only after creating it, and the earlier handler still runs afterwards. The report holds
 * the time, app name and version, device, thread name and stack trace, and goes to a timestamped
 * file in the crash report folder.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.os.Build;

import com.zentevel.lxm.atp9101.constants.FilePathConstant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：把崩溃信息写入 CrashReport 目录，再交给系统默认的处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppException(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
        return new AppException(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            long now = System.currentTimeMillis();
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            String report = "time: " + DateTimeUtil.formatDateTime(now) + "\r\n"
                    + "app: " + DeviceUtils.getAppName(context) + " " + DeviceUtils.getVersionName(context) + "\r\n"
                    + "device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + "\r\n"
                    + "thread: " + thread.getName() + "\r\n\r\n" + trace;
            FileUtils.writeText(FilePathConstant.CRASH_REPORT_DIR + "crash_" + DateTimeUtil.formatFileStamp(now) + ".txt", report);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null when no default handler was set before; the crash then goes no further than this
        // report.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
