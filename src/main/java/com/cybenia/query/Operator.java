package com.cybenia.query;

import java.util.List;

/** A condition on one column: a comparison with a value, or a test without one. */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final boolean hasValue;
    private final T value;

    public Operator(String column, String operation, boolean hasValue, T value) {
        this.column = column;
        this.operation = operation;
        this.hasValue = hasValue;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(operation);
        if (hasValue) {
            // A null value gives "=NULL", which matches no row.
            query.append(value == null ? "NULL" : "?");
            if (value != null) args.add(toArg(value));
        }
    }

    static String toArg(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }
}
