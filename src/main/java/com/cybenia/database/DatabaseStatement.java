package com.cybenia.database;

/** A compiled statement; indexes start at 1. */
public interface DatabaseStatement {
    /** Binds a string, or NULL when it is null. */
    void bindStringOrNull(int index, String s);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    /** Binds a blob, or NULL when it is null. */
    void bindBlobOrNull(int index, byte[] bytes);

    long executeInsert();

    long executeUpdateDelete();

    void close();
}
