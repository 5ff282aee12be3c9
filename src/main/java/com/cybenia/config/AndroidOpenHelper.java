/*
 * Connects Android's SQLiteOpenHelper lifecycle to DBFlowDatabase. The super constructor takes the
 * file name and version from the database. Each lifecycle hook wraps the raw SQLiteDatabase in an
 * AndroidDatabase and passes it, with the config's callback (which may be null), to the matching
 * DBFlowDatabase method.
 */
package com.cybenia.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybenia.database.AndroidDatabase;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.DatabaseCallback;

/** The open helper of a database that no DatabaseConfig gives one: plain Android SQLite. */
class AndroidOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DBFlowDatabase database;
    private final DatabaseCallback callback;

    AndroidOpenHelper(Context context, DBFlowDatabase database, DatabaseCallback callback) {
        // The null cursor factory selects the platform's default cursors. The version given here
        // is compared with the stored one to choose between onCreate, onUpgrade and onDowngrade.
        super(context, database.getDatabaseFileName(), null, database.getDatabaseVersion());
        this.database = database;
        this.callback = callback;
    }

    @Override
    public DatabaseWrapper getDatabase() {
        // Each call makes a new wrapper. getWritableDatabase opens the file on first use and
        // creates or upgrades it first.
        return new AndroidDatabase(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database.onCreate(new AndroidDatabase(db), callback);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onUpgrade(new AndroidDatabase(db), oldVersion, newVersion, callback);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onDowngrade(new AndroidDatabase(db), oldVersion, newVersion, callback);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        database.onOpen(new AndroidDatabase(db), callback);
    }
}
