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
    public abstract Class<T> getTable();

    /** The quoted table name. */
    public abstract String getTableName();

    /** All column properties, in column order. */
    public abstract IProperty[] getAllColumnProperties();

    /** The property of a column. */
    public abstract Property getProperty(String columnName);

    /** CREATE TABLE statement. */
    public abstract String getCreationQuery();

    /** INSERT statement. */
    public abstract String getInsertStatementQuery();

    /** INSERT OR REPLACE statement. */
    public abstract String getSaveStatementQuery();

    /** UPDATE statement. */
    public abstract String getUpdateStatementQuery();

    /** DELETE statement. */
    public abstract String getDeleteStatementQuery();

    /** Binds the columns of the insert and save statements. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model);

    /** Binds the columns and then the key of the update statement. */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    /** Binds the key of the delete statement. */
    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    /** A new model from the cursor's current row. */
    public abstract T loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper);

    /** The condition that finds the model's row by its key. */
    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /** Whether the model's row is in the table. */
    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    /** Updates the model's row if it exists, else inserts it. */
    public boolean save(T model, DatabaseWrapper wrapper) {
        boolean saved = exists(model, wrapper) && update(model, wrapper);
        return saved || insert(model, wrapper) > -1;
    }

    /** The new row's id, or -1. */
    public long insert(T model, DatabaseWrapper wrapper) {
        return run(getInsertStatementQuery(), Binder.INSERT, Collections.singleton(model), wrapper);
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return run(getUpdateStatementQuery(), Binder.UPDATE, Collections.singleton(model), wrapper) > 0;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return run(getDeleteStatementQuery(), Binder.DELETE, Collections.singleton(model), wrapper) > 0;
    }

    /** Saves (INSERT OR REPLACE) all models through one compiled statement. */
    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(getSaveStatementQuery(), Binder.SAVE, models, wrapper);
    }

    public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(getInsertStatementQuery(), Binder.INSERT, models, wrapper);
    }

    public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(getUpdateStatementQuery(), Binder.UPDATE, models, wrapper);
    }

    public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
        run(getDeleteStatementQuery(), Binder.DELETE, models, wrapper);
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
                        bindToInsertStatement(statement, model);
                        result = statement.executeInsert();
                        break;
                    case UPDATE:
                        bindToUpdateStatement(statement, model);
                        result += statement.executeUpdateDelete();
                        break;
                    default:
                        bindToDeleteStatement(statement, model);
                        result += statement.executeUpdateDelete();
                }
            }
            return result;
        } finally {
            statement.close();
        }
    }
}
