/*
 * Adapts Android's SQLiteDatabase to the DatabaseWrapper interface. SQL execution and transactions
 * pass straight through, raw queries come back wrapped in FlowCursor, and compiled statements are
 * wrapped in an anonymous DatabaseStatement. Each statement wrapper owns its SQLiteStatement, and
 * the caller must close it, as ModelAdapter.run and Where.execute do in finally blocks.
 */
package com.cybenia.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** {@link DatabaseWrapper} over Android's own SQLite. */
public class AndroidDatabase implements DatabaseWrapper {
    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void execSQL(String query) {
        database.execSQL(query);
    }

    @Override
    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return new FlowCursor(database.rawQuery(query, selectionArgs));
    }

    @Override
    public DatabaseStatement compileStatement(String query) {
        // The statement is compiled once and reused for every execution. Bindings persist between
        // executions, which is why ModelAdapter.run rebinds for each model before executing.
        final SQLiteStatement statement = database.compileStatement(query);
        return new DatabaseStatement() {
            @Override
            public void bindStringOrNull(int index, String s) {
                // A null string is bound as SQL NULL, because SQLiteStatement.bindString rejects
                // null.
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
                // Gives the new row id, or -1 if the insert failed. ModelAdapter.insert relies on
                // this -1.
                return statement.executeInsert();
            }

            @Override
            public long executeUpdateDelete() {
                // Gives the number of rows changed, which ModelAdapter.run sums across models.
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
        // Changes are committed only if setTransactionSuccessful is called before the matching
        // endTransaction.
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }
}
