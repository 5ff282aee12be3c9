/*
 * Maps CasMaterialInfoColumns objects to a two-column key-value table, in which casmaterialTypeStr
 * is the key and specificColumns the value. The bean's category field is the key and its value
 * field is the value, in every bind method, in loadFromCursor and in getPrimaryConditionClause.
 * Writes fill positional placeholders in the SQL strings below, so the bind order and the column
 * lists must stay in step. Reads build a new bean per cursor row.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.adapter.ModelAdapter;
import com.cybenia.config.DBFlowDatabase;
import com.cybenia.database.FlowCursor;
import com.cybenia.database.DatabaseStatement;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.OperatorGroup;
import com.cybenia.query.SQLite;
import com.cybenia.query.property.Property;
import com.cybenia.query.property.IProperty;
import com.zentevel.lxm.atp9101.utils.ColumnNameUtil;

/** Table adapter for {@link CasMaterialInfoColumns}. */
public final class CasMaterialInfoColumnsAdapter extends ModelAdapter<CasMaterialInfoColumns> {
    public static final Property<String> casmaterialTypeStr = new Property<String>(CasMaterialInfoColumns.class, "casmaterialTypeStr");

    public static final Property<String> specificColumns = new Property<String>(CasMaterialInfoColumns.class, "specificColumns");

    /**
     * Order matches the insert and save column lists: key first, then value.
     */
    public static final IProperty[] allProperties = new IProperty[]{casmaterialTypeStr,specificColumns};

    public CasMaterialInfoColumnsAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<CasMaterialInfoColumns> getTable() {
        return CasMaterialInfoColumns.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final boolean exists(CasMaterialInfoColumns model, DatabaseWrapper wrapper) {
        // The condition comes from getPrimaryConditionClause, so only casmaterialTypeStr decides whether a row
        // matches.
        return SQLite.selectCountOf().from(CasMaterialInfoColumns.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // The key column is the primary key and UNIQUE ON CONFLICT REPLACE, so each non-null
        // category has at most one row. Saving category A with a new value replaces A's earlier
        // specificColumns.
        return "CREATE TABLE IF NOT EXISTS `CasMaterialInfoColumns`(`casmaterialTypeStr` TEXT UNIQUE ON CONFLICT REPLACE, `specificColumns` TEXT, PRIMARY KEY(`casmaterialTypeStr`))";    }

    @Override
    public final String getTableName() {
        return "`CasMaterialInfoColumns`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        // Only the two column names match; passing a field name such as "category" or "value"
        // throws.
        switch (ColumnNameUtil.quoteIfNeeded(columnName)) {
            case "`casmaterialTypeStr`": {
                return casmaterialTypeStr;
            }
            case "`specificColumns`": {
                return specificColumns;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CasMaterialInfoColumns model) {
        // category fills casmaterialTypeStr at index 1 and value fills specificColumns at index 2,
        // matching the column lists of getInsertStatementQuery and getSaveStatementQuery.
        statement.bindStringOrNull(1, model.category);
        statement.bindStringOrNull(2, model.value);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CasMaterialInfoColumns model) {
        statement.bindStringOrNull(1, model.category);
        statement.bindStringOrNull(2, model.value);
        // Index 3 repeats category for WHERE casmaterialTypeStr=?, so the SET of the key rewrites
        // it to the same text. Renaming a category through this update is not possible: the old
        // row has to be deleted and a new one saved.
        statement.bindStringOrNull(3, model.category);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CasMaterialInfoColumns model) {
        // A null category binds NULL, which the = test never matches, so no row is deleted.
        statement.bindStringOrNull(1, model.category);
    }

    @Override
    public final CasMaterialInfoColumns loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
        CasMaterialInfoColumns model = new CasMaterialInfoColumns();
        // Fields are filled by column name, so the cursor may list its columns in any order.
        model.category = cursor.getStringOrDefault("casmaterialTypeStr");
        model.value = cursor.getStringOrDefault("specificColumns");
        return model;    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CasMaterialInfoColumns model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The match uses category alone; value plays no part in exists, update or delete.
        clause.and(casmaterialTypeStr.eq(model.category));
        return clause;    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CasMaterialInfoColumns` WHERE `casmaterialTypeStr`=?";    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CasMaterialInfoColumns` SET `casmaterialTypeStr`=?,`specificColumns`=? WHERE `casmaterialTypeStr`=?";    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `CasMaterialInfoColumns`(`casmaterialTypeStr`,`specificColumns`) VALUES (?,?)";    }

    @Override
    public final String getSaveStatementQuery() {
        return "INSERT OR REPLACE INTO `CasMaterialInfoColumns`(`casmaterialTypeStr`,`specificColumns`) VALUES (?,?)";    }
}
