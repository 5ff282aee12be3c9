package com.cybenia.query.property;

/** A column as it is written in a query. */
public interface do_ {
    /** The quoted column name. */
    String getQuery();
}
