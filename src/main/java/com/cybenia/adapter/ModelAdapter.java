package com.cybenia.adapter;

import com.cybenia.config.DBFlowDatabase;
import com.cybenia.database.FlowCursor;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.property.Property;
import com.cybenia.query.property.IProperty;

import java.util.Collection;
import java.util.Collections;

/**
 * The adapter of one table: the subclass gives its SQL, its binds and how a row becomes a model;
 * this class runs them (insert, save, update, delete, exists, load).
 */
public abstract class ModelAdapter<T> {
    private final DBFlowDatabase database;

    public ModelAdapter(DBFlowDatabase database) {
        this.database = database;
    }

    public DBFlowDatabase getDatabase() {
        return database;
    }

    /** The model class. */
    public abstract Class<T> case__2();

    /** The quoted table name. */
    public abstract String do__4();

    /** All column properties, in column order. */
    public abstract IProperty[] this__2();

    /** The property of a column. */
    public abstract Property do__14(String columnName);

    /** CREATE TABLE statement. */
    public abstract String void__2();

    /** INSERT statement. */
    public abstract String class__2();

    /** INSERT OR REPLACE statement. */
    public abstract String float__2();

    /** UPDATE statement. */
    public abstract String super__2();

    /** DELETE statement. */
    public abstract String break__2();

    /** Binds the columns of the insert and save statements. */
    public abstract void for__5(DatabaseStatement statement, T model);

    /** Binds the columns and then the key of the update statement. */
    public abstract void do__6(DatabaseStatement statement, T model);

    /** Binds the key of the delete statement. */
    public abstract void if__5(DatabaseStatement statement, T model);

    /** A new model from the cursor's current row. */
    public abstract T do__11(FlowCursor cursor, DatabaseWrapper wrapper);

    /** The condition that finds the model's row by its key. */
    public abstract OperatorGroup do__10(T model);

    /** Whether the model's row is in the table. */
    public abstract boolean new__3(T model, DatabaseWrapper wrapper);

    /** Updates the model's row if it exists, else inserts it. */
    public boolean save(T model, DatabaseWrapper wrapper) {
        boolean saved = new__3(model, wrapper) && update(model, wrapper);
        return saved || insert(model, wrapper) > -1;
    }

    /** The new row's id, or -1. */
    public long insert(T model, DatabaseWrapper wrapper) {
        return run(class__2(), Binder.INSERT, Collections.singleton(model), wrapper);
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return run(super__2(), Binder.UPDATE, Collections.singleton(model), wrapper) > 0;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return run(break__2(), Binder.DELETE, Collections.singleton(model), wrapper) > 0;
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        return new__3(model, wrapper);
    }

    /** Saves (INSERT OR REPLACE) all models through one compiled statement. */
    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(float__2(), Binder.SAVE, models, wrapper);
    }

    public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(class__2(), Binder.INSERT, models, wrapper);
    }

    public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(super__2(), Binder.UPDATE, models, wrapper);
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(break__2(), Binder.DELETE, models, wrapper);
    }

    private enum Binder { INSERT, SAVE, UPDATE, DELETE }

    /** Runs the statement once per model; an insert gives the last row id, the others the rows changed. */
    private long run(String query, Binder binder, Collection<T> models, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(query);
        try {
            long result = binder == Binder.INSERT || binder == Binder.SAVE ? -1 : 0;
            for (T model : models) {
                switch (binder) {
                    case INSERT:
                    case SAVE:
                        for__5(statement, model);
                        result = statement.executeInsert();
                        break;
                    case UPDATE:
                        do__6(statement, model);
                        result += statement.executeUpdateDelete();
                        break;
                    default:
                        if__5(statement, model);
                        result += statement.executeUpdateDelete();
                }
            }
            return result;
        } finally {
            statement.close();
        }
    }
}
