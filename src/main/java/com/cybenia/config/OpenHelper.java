package com.cybenia.config;

import com.cybenia.database.DatabaseWrapper;

/** Opens a database file (creating or upgrading it first) and hands out its wrapper. */
public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void close();
}
