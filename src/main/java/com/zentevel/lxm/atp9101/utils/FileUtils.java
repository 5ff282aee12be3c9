/*
 * Reads and writes UTF-8 text files. writeText and writeActionLog both go through writeBytes,
 * which creates missing parent folders and then overwrites or appends. writeActionLog adds one
 * timestamped line to a per-day file in the action folder, and it prints I/O errors instead of
 * throwing them. getFileName and getFileEnd split a path or a name at its last slash or dot.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;

import com.zentevel.lxm.atp9101.constants.FilePathConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * Collects all the bytes before decoding, so a multi-byte character split across two 4096-byte
     * chunks still decodes correctly.
     */
    public static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Replaces the file's content, creating its folders first.
     */
    public static void writeText(String path, String text) throws IOException {
        writeBytes(new File(path), text.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * 操作日志：追加一行带时间的记录到 action 目录下当天的日志文件
     */
    public static synchronized void writeActionLog(Context context, String message) {
        // The method is synchronized and static, so concurrent callers append whole lines one
        // after another.
        long now = System.currentTimeMillis();
        String line = DateTimeUtil.formatDateTime(now) + "  " + message + "\r\n";
        try {
            // The file name comes from formatDate of the same moment as the line, so a new file
            // starts with each calendar day.
            writeBytes(new File(FilePathConstant.ACTION_DIR + DateTimeUtil.formatDate(now) + ".txt"),
                    line.getBytes(StandardCharsets.UTF_8), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeBytes(File file, byte[] data, boolean append) throws IOException {
        File parent = file.getParentFile();
        // The mkdirs result is ignored; a failure shows up as the exception from FileOutputStream
        // below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    /** The last path segment, extension included. */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path comes back; "a/b.txt" gives
        // "b.txt".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension without the dot; "" when there is none. */
    public static String getFileEnd(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // "x.tar.gz" gives "gz", and a name ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
