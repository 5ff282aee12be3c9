/*
 * Opens an encrypted SQLite database through SQLCipher and hands it to the DBFlowDatabase as a
 * DatabaseWrapper. The file name and version come from the database definition. The onCreate,
 * onUpgrade and onOpen callbacks are passed on to it along with the DatabaseCallback. Each
 * SQLCipher database the helper hands out, from getDatabase or from a callback, is wrapped in the
 * private CipherDatabase, which passes statements, queries and transactions straight through.
 * Subclasses supply the passphrase through getCipherSecret.
 */
package com.cybenia.sqlcipher;

import android.content.Context;

import com.cybenia.config.DBFlowDatabase;
import com.cybenia.config.OpenHelper;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.database.FlowCursor;
import com.cybenia.database.DatabaseCallback;
import com.cybenia.database.DatabaseStatement;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

/** Open helper of a SQLCipher database; the subclass gives the passphrase. */
public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DBFlowDatabase database;
    private final DatabaseCallback callback;

    public SQLCipherOpenHelper(Context context, DBFlowDatabase database, DatabaseCallback callback) {
        super(context, database.getDatabaseFileName(), null, database.getDatabaseVersion());
        // The native SQLCipher libraries are loaded here, before any database is opened; the first
        // open happens later, in getDatabase.
        SQLiteDatabase.loadLibs(context);
        this.database = database;
        this.callback = callback;
    }

    /** The passphrase. */
    protected abstract String getCipherSecret();

    @Override
    public DatabaseWrapper getDatabase() {
        // getWritableDatabase takes the passphrase and may run onCreate, onUpgrade or onOpen
        // before it returns; each call yields a new CipherDatabase wrapper.
        return new CipherDatabase(getWritableDatabase(getCipherSecret()));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The same lifecycle events reach the database definition with the callback from the
        // constructor; onUpgrade and onOpen below do the same.
        database.onCreate(new CipherDatabase(db), callback);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onUpgrade(new CipherDatabase(db), oldVersion, newVersion, callback);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        database.onOpen(new CipherDatabase(db), callback);
    }

    /** {@link DatabaseWrapper} over a SQLCipher database. */
    private static final class CipherDatabase implements DatabaseWrapper {
        private final SQLiteDatabase db;

        CipherDatabase(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public void execSQL(String query) {
            db.execSQL(query);
        }

        @Override
        public FlowCursor rawQuery(String query, String[] selectionArgs) {
            // The SQLCipher cursor is wrapped, so callers only deal with FlowCursor.
            return new FlowCursor(db.rawQuery(query, selectionArgs));
        }

        @Override
        public DatabaseStatement compileStatement(String query) {
            final SQLiteStatement statement = db.compileStatement(query);
            return new DatabaseStatement() {
                @Override
                public void bindStringOrNull(int index, String s) {
                    // A null string is bound with bindNull, so it is stored as SQL NULL; the blob
                    // binding below treats a null array the same way.
                    if (s == null) statement.bindNull(index); else statement.bindString(index, s);
                }

                @Override
                public void bindLong(int index, long value) {
                    statement.bindLong(index, value);
                }

                @Override
                public void bindDouble(int index, double value) {
                    statement.bindDouble(index, value);
                }

                @Override
                public void bindBlobOrNull(int index, byte[] bytes) {
                    if (bytes == null) statement.bindNull(index); else statement.bindBlob(index, bytes);
                }

                @Override
                public long executeInsert() {
                    return statement.executeInsert();
                }

                @Override
                public long executeUpdateDelete() {
                    return statement.executeUpdateDelete();
                }

                @Override
                public void close() {
                    statement.close();
                }
            };
        }

        @Override
        public void beginTransaction() {
            // Callers follow the SQLite order: begin, mark successful once the work has succeeded,
            // then end, which commits only if the mark was set and otherwise rolls back.
            db.beginTransaction();
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }
    }
}
