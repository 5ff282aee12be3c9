package com.cybenia.database;

/** A compiled statement; indexes start at 1. */
public interface DatabaseStatement {
    /** Binds a string, or NULL when it is null. */
    void if__5(int index, String s);

    void do__6(int index, long value);

    void do__7(int index, double value);

    /** Binds a blob, or NULL when it is null. */
    void do__3(int index, byte[] bytes);

    long executeInsert();

    long executeUpdateDelete();

    void close();
}
