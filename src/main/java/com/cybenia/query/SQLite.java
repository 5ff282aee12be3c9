package com.cybenia.query;

/** Starts queries. */
public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }
}
