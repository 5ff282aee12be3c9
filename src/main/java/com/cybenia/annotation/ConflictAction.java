package com.cybenia.annotation;

/** What SQLite does when a UNIQUE column meets a value it already holds. */
public enum ConflictAction {
    REPLACE
}
