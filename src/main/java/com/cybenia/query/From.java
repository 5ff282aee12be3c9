package com.cybenia.query;

/** A query on one table before any condition is added. */
public class From<T> extends Where<T> {
    From(Kind kind, Class<T> table) {
        super(kind, table);
    }
}
