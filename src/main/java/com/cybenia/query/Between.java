/*
 * Renders a BETWEEN condition with two placeholders and adds both ends, converted by
 * Operator.toArg, to args in the same order. For example, new Between<>("score", 10).and(20)
 * appends "score BETWEEN ? AND ?" with args "10" and "20".
 */
package com.cybenia.query;

import java.util.List;

/** column BETWEEN first AND second (both ends included). */
public class Between<T> implements SQLOperator {
    private final String column;
    private final T first;
    private T second;

    public Between(String column, T first) {
        this.column = column;
        this.first = first;
    }

    /** Sets the upper end. */
    public Between<T> and(T second) {
        // Until this is called, second stays null, and toArg renders it as the text null.
        this.second = second;
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(" BETWEEN ? AND ?");
        args.add(Operator.toArg(first));
        args.add(Operator.toArg(second));
    }
}
