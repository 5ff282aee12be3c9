package com.cybenia.database;

/** Callbacks of a database's open helper. */
public interface DatabaseCallback {
    /** The database was opened. */
    void do__3(DatabaseWrapper databaseWrapper);

    /** The tables were just created. */
    void if__3(DatabaseWrapper databaseWrapper);

    /** The stored version is older than the wanted one. */
    void do__4(DatabaseWrapper databaseWrapper, int oldVersion, int newVersion);

    /** The stored version is newer than the wanted one. */
    void if__4(DatabaseWrapper databaseWrapper, int oldVersion, int newVersion);
}
