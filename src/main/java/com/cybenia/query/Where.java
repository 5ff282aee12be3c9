/*
 * Holds one query on one table: the kind chosen by Select or Delete, the conditions added through
 * where and and, and an optional order. Each run rebuilds the SQL in build, takes the table name
 * from FlowManager's adapter for the model class, and collects the argument strings in placeholder
 * order. SELECT and COUNT run through rawQuery, and rows are turned into models by the adapter's
 * loadFromCursor. DELETE compiles a statement, binds the arguments as text and returns the number
 * of rows changed. Conditions only accumulate, so running a Where again reuses all of them.
 */
package com.cybenia.query;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.config.FlowManager;
import com.cybenia.database.FlowCursor;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.property.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A query on one table with its conditions (joined by AND) and order, and the steps that run it. */
public class Where<T> {
    enum Kind { SELECT, COUNT, DELETE }

    private final Kind kind;
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private String orderBy;

    Where(Kind kind, Class<T> table) {
        this.kind = kind;
        this.table = table;
    }

    /**
     * Appends to the conditions already added rather than replacing them. Calling it with no
     * arguments adds nothing.
     */
    public Where<T> where(SQLOperator... operators) {
        conditions.addAll(Arrays.asList(operators));
        return this;
    }

    public Where<T> and(SQLOperator operator) {
        conditions.add(operator);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        // Only the last orderBy call takes effect. The property supplies the column text.
        orderBy = property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    /** Builds the SQL into query and its values into args. */
    private String build(List<String> args, String limit) {
        // For example, a COUNT query with two conditions and no order gives "SELECT COUNT(*) FROM
        // <table> WHERE <c1> AND <c2>".
        StringBuilder query = new StringBuilder(kind == Kind.DELETE ? "DELETE FROM " : kind == Kind.COUNT ? "SELECT COUNT(*) FROM " : "SELECT * FROM ");
        // Throws IllegalArgumentException through FlowManager if no adapter is registered for the
        // model class.
        query.append(adapter().getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            // The first condition gets WHERE and each later one gets AND. An OperatorGroup
            // condition adds its own parentheses.
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (orderBy != null) query.append(" ORDER BY ").append(orderBy);
        // The limit is passed as text, and only querySingle passes one ("1").
        if (limit != null) query.append(" LIMIT ").append(limit);
        return query.toString();
    }

    private FlowCursor query(DatabaseWrapper wrapper, String limit) {
        List<String> args = new ArrayList<>();
        String query = build(args, limit);
        return wrapper.rawQuery(query, args.toArray(new String[0]));
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> list = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        // Try-with-resources closes the cursor even if loadFromCursor throws. An empty result
        // gives an empty list.
        try (FlowCursor cursor = query(wrapper, null)) {
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor, wrapper));
            }
        }
        return list;
    }

    /** The first row, or null. */
    public T querySingle(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper, "1")) {
            // With an orderBy set, "first" means first in that order. Without one, it is whichever
            // row SQLite returns first.
            return cursor.moveToFirst() ? adapter().loadFromCursor(cursor, wrapper) : null;
        }
    }

    /** COUNT(*) > 0 (run on a count query). */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper, null)) {
            // Reads column 0 as the count, so it fits a query started with selectCountOf. On a
            // SELECT * query it would read the first column of the first row instead.
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    /** Runs the statement (a delete); the number of rows it changed. */
    public long execute(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(build(args, null));
        try {
            for (int i = 0; i < args.size(); i++) {
                // Statement indexes start at 1 while args starts at 0, so args.get(0) is bound to
                // placeholder 1.
                statement.bindStringOrNull(i + 1, args.get(i));
            }
            return statement.executeUpdateDelete();
        } finally {
            // The statement is closed in finally, so it is released even when execution throws.
            statement.close();
        }
    }
}
