package com.cybenia.query.property;

/** A column as it is written in a query. */
public interface IProperty {
    /** The quoted column name. */
    String getQuery();
}
