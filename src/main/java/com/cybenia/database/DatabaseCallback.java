package com.cybenia.database;

/** Callbacks of a database's open helper. */
public interface DatabaseCallback {
    /** The database was opened. */
    void onOpen(DatabaseWrapper databaseWrapper);

    /** The tables were just created. */
    void onCreate(DatabaseWrapper databaseWrapper);

    /** The stored version is older than the wanted one. */
    void onUpgrade(DatabaseWrapper databaseWrapper, int oldVersion, int newVersion);

    /** The stored version is newer than the wanted one. */
    void onDowngrade(DatabaseWrapper databaseWrapper, int oldVersion, int newVersion);
}
