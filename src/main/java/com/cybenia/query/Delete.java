package com.cybenia.query;

/** DELETE FROM a table. */
public class Delete {
    public <T> From<T> from(Class<T> table) {
        return new From<>(Where.Kind.DELETE, table);
    }
}
