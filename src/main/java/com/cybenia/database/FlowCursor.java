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
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String case__2(String columnName) {
        int i = index(columnName);
        return i == -1 ? null : getString(i);
    }

    public int new__2(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0 : getInt(i);
    }

    public long try__3(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0L : getLong(i);
    }

    public double for__3(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0.0 : getDouble(i);
    }

    public float int__3(String columnName) {
        int i = index(columnName);
        return i == -1 ? 0f : getFloat(i);
    }

    public boolean if__4(int index) {
        return getInt(index) == 1;
    }

    public byte[] do__25(String columnName) {
        int i = index(columnName);
        return i == -1 ? null : getBlob(i);
    }
}
