/*
 * Stores strings and serializable objects as one file per key inside a given folder, which get
 * creates if it is missing. Strings become UTF-8 bytes and objects become Java-serialized bytes,
 * and both go through write. The getters go through read, which returns null when the file is
 * absent or cannot be read. Reads and writes lock on the ACache class itself, so every instance
 * takes turns, whatever its folder. I/O errors are printed and swallowed, so a failed put gives
 * the caller no sign.
 */
package com.zentevel.lxm.atp9101.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 存为目录下的一个文件
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(File cacheDir) {
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, later writes fail
            // inside writeFile and are only printed.
            cacheDir.mkdirs();
        }
        return new ACache(cacheDir);
    }

    public void putString(String key, String value) {
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** null when the key was never stored. */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream header and the object into the byte array before
            // toByteArray copies it.
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** null when the key was never stored or does not hold a serialized object. */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // Bytes written by putString have no serialization header, so reading them here throws
        // IOException and yields null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void write(String key, byte[] data) {
        // A lock on the class rather than the instance, so two caches over the same folder never
        // interleave a write and a read.
        synchronized (ACache.class) {
            writeFile(key, data);
        }
    }

    private void writeFile(String key, byte[] data) {
        // Without append, FileOutputStream truncates the file, so each put replaces the previous
        // value as a whole.
        try (OutputStream out = new FileOutputStream(new File(cacheDir, key))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] read(String key) {
        synchronized (ACache.class) {
            return readFile(key);
        }
    }

    private byte[] readFile(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until the stream ends; a 10000-byte file takes three
            // reads with data (4096, 4096, 1808) and a final read of -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
