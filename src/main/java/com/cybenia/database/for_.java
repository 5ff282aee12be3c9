package com.cybenia.database;

/** Callbacks of a database's open helper. */
public interface for_ {
    /** The database was opened. */
    void do__3(try_ databaseWrapper);

    /** The tables were just created. */
    void if__3(try_ databaseWrapper);

    /** The stored version is older than the wanted one. */
    void do__4(try_ databaseWrapper, int oldVersion, int newVersion);

    /** The stored version is newer than the wanted one. */
    void if__4(try_ databaseWrapper, int oldVersion, int newVersion);
}
