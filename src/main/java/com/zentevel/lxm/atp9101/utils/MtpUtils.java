/*
 * Asks the Android media scanner to index files, sending one scan-file broadcast per file.
 * scanSdcard lists the top-level entries of /sdcard. It hands each directory to scanDirectory and
 * each file to scanFile. scanDirectory broadcasts only the regular files directly inside a
 * directory, so the walk reaches two levels at most.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.itextpdf.text.log.Logger;
import com.itextpdf.text.log.LoggerFactory;

import java.io.File;
import java.io.FileFilter;

public class MtpUtils {
    public static String tag = "MtpUtils";
    private final static Logger logger = LoggerFactory.getLogger(MtpUtils.class);
    private final static String scanDirAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    /**
     * 添加单个图片到相册
     */
    public static void scanFile(Context context, String filename) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filename));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 添加文件夹到相册
     */
    public static void scanDirectory(Context context, String dirName) {
        // The filter keeps regular files only, so subdirectories are skipped rather than walked.
        File filesPath[] = new File(dirName).listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    return true;
                }
                return false;
            }
        });

        LogUtils.logError(tag, "MtpUtils:指定路径下文件:{}" + filesPath);
        // listFiles gives null when dirName is not a directory or cannot be read, and then nothing
        // is broadcast.
        if (filesPath == null) {
            return;
        }
        String filename[] = new String[filesPath.length];
        for (int i = 0; i < filesPath.length; i++) {
            filename[i] = filesPath[i].getAbsolutePath();
            LogUtils.logError(tag, "" + filename[i]);
            scanFile(context, filename[i]);
        }
    }

    public static void scanSdcard(Context context) {
        File dirPath = new File("/sdcard/");
        // Both files and directories are listed here, unlike the filtered listing in
        // scanDirectory.
        File filesPath[] = dirPath.listFiles();// 列出根目录下所有文件
        LogUtils.logError(tag, "MtpUtils:指定路径下文件:{}" + filesPath);
        if (filesPath == null) {
            return;
        }
        String filename[] = new String[filesPath.length];
        for (int i = 0; i < filesPath.length; i++) {
            filename[i] = filesPath[i].getAbsolutePath();// 分别获取各个文件的绝对路径
            LogUtils.logError(tag, "MtpUtils:{}" + filename[i]);
            // Example: for /sdcard/DCIM/Camera/x.jpg, the call scanDirectory(/sdcard/DCIM) filters
            // out Camera as a directory, so x.jpg is never scanned.
            if (new File(filename[i]).isDirectory()) {
                scanDirectory(context, filename[i]);
                LogUtils.logError(tag, "MtpUtils:是文件夹：{}" + filename[i]);
            } else {
                LogUtils.logError(tag, "MtpUtils:是文件：{}" + filename[i]);
                scanFile(context, filename[i]);
            }
        }
    }
}
