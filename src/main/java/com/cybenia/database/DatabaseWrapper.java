package com.cybenia.database;

/** The handle on an open database that queries, statements and transactions run on. */
public interface DatabaseWrapper {
    void execSQL(String query);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    DatabaseStatement compileStatement(String query);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
