/*
 * Wraps an Android cursor so that columns are read by name and an absent column never causes a
 * failure. A private lookup turns both a missing column and a NULL value into -1. Each typed
 * getter then returns its type's default for -1: null for strings and blobs, zero for numbers.
 */
package com.cybenia.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** Cursor that reads columns by name, giving null or 0 for a missing column or a NULL value. */
public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int index(String columnName) {
        int index = getColumnIndex(columnName);
        // For example, getIntOrDefault("age") returns 0 both when the result has no "age" column
        // and when the current row holds NULL there.
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? null : getString(i);
    }

    public int getIntOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0 : getInt(i);
    }

    public long getLongOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0L : getLong(i);
    }

    public double getDoubleOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0.0 : getDouble(i);
    }

    public float getFloatOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0f : getFloat(i);
    }

    public boolean getBoolean(int index) {
        // Any stored value other than 1, such as 2 or -1, reads as false. Unlike the other
        // getters, this one takes an index rather than a name.
        return getInt(index) == 1;
    }

    public byte[] getBlobOrDefault(String columnName) {
        int i = index(columnName);
        return i == -1 ? null : getBlob(i);
    }
}
