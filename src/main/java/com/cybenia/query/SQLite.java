package com.cybenia.query;

/** Starts queries. */
public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    /** Starts a SELECT COUNT(*) query. */
    public static Select selectCountOf() {
        return new Select(true);
    }
}
