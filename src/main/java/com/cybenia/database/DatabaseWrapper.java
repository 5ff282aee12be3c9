package com.cybenia.database;

/** The readable name of {@link try_}: one handle type under two names. */
public interface DatabaseWrapper extends try_ {
}
