package com.cybenia.query;

import java.util.List;

/** A condition: appends its SQL, with ? for each value, and the values in the same order. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
