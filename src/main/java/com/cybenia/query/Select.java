package com.cybenia.query;

/** SELECT * (or SELECT COUNT(*)) FROM a table. */
public class Select {
    private final boolean count;

    public Select() {
        this(false);
    }

    Select(boolean count) {
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(count ? Where.Kind.COUNT : Where.Kind.SELECT, table);
    }
}
