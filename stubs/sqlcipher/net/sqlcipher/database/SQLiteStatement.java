/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: hands on to
 * android.database.sqlite.SQLiteStatement (no encryption). Only the members this app calls.
 */
package net.sqlcipher.database;

/**
 * Built by SQLiteDatabase.compileStatement through the package-private constructor; each bind,
 * execute and close call goes unchanged to the wrapped statement.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
