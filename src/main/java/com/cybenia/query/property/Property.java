package com.cybenia.query.property;

import com.cybenia.query.Between;
import com.cybenia.query.Operator;

/** A column of a table, from which conditions are made. */
public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    public Operator<T> eq(T value) {
        return new Operator<>(getQuery(), "=", true, value);
    }

    public Operator<T> isNotNull() {
        return new Operator<>(getQuery(), " IS NOT NULL", false, null);
    }

    /** BETWEEN value AND (the value given to Between.and). */
    public Between<T> between(T value) {
        return new Between<>(getQuery(), value);
    }
}
