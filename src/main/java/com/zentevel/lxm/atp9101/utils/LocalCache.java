/*
 * Stores and reads small values in an ACache rooted at FilePathConstant.CACHE_DIR, returning a
 * caller-supplied default when a key has no value. Each call resolves the directory again through
 * getCacheDir, which creates it when missing. Ints and booleans are stored through putObject and
 * read back with casts in getInt and getBoolean, so reading a key under a different type than it
 * was stored with throws ClassCastException.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;

import com.zentevel.lxm.atp9101.constants.FilePathConstant;

import java.io.File;
import java.io.Serializable;

public class LocalCache {

    public static Context context;

    public static File getCacheDir() {
        File directory = new File(FilePathConstant.CACHE_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    public static void putString(String key, String value) {
        ACache.get(getCacheDir()).putString(key, value);
    }

    public static String getString(String key, String defaultValue) {
        String aCacheValue = ACache.get(getCacheDir()).getAsString(key);
        String resultValue = defaultValue;
        if (aCacheValue == null) {
            resultValue = defaultValue;
        } else {
            resultValue = aCacheValue;
        }
        return resultValue;
    }

    public static void putInt(String key, int value) {
        ACache.get(getCacheDir()).putObject(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        Object o = ACache.get(getCacheDir()).getAsObject(key);

        return o == null ? defaultValue : (int) o;
    }

    public static void putBoolean(String key, boolean value) {
        ACache.get(getCacheDir()).putObject(key, value);
    }

    public static void putSerializable(String key, Serializable value) {
        ACache.get(getCacheDir()).putObject(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object o = ACache.get(getCacheDir()).getAsObject(key);

        return o == null ? defaultValue : (boolean) o;
    }

    public static Object getSerializable(String key, Serializable defaultValue) {
        Serializable object = (Serializable) ACache.get(getCacheDir()).getAsObject(key);

        return object == null ? defaultValue : object;
    }
}
