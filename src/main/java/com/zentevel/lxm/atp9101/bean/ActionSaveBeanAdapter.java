/*
 * Maps ActionSaveBean objects to the ActionSaveBean SQLite table for a ModelAdapter base class.
 * The static properties name the columns, the query getters supply the SQL text, and the bind
 * methods fill its placeholders by position. Rows are keyed by insertTimeLong, which
 * getPrimaryConditionClause, the delete and update statements and exists all match on.
 * loadFromCursor goes the other way, building a new bean from a cursor row by column name. The
 * bind methods and the query strings must list columns in the same order, because placeholders are
 * filled by index.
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

/** Table adapter for {@link ActionSaveBean}. */
public final class ActionSaveBeanAdapter extends ModelAdapter<ActionSaveBean> {
    public static final Property<Long> insertTimeLong = new Property<Long>(ActionSaveBean.class, "insertTimeLong");

    public static final Property<String> operator = new Property<String>(ActionSaveBean.class, "operator");

    /**
     * The property wraps the column name actionMessag, not the field name, so queries built from
     * it and getProperty both use actionMessag.
     */
    public static final Property<String> actionMessage = new Property<String>(ActionSaveBean.class, "actionMessag");

    /**
     * Same order as the column lists in the insert and save queries: insertTimeLong, operator,
     * actionMessag.
     */
    public static final IProperty[] allProperties = new IProperty[]{insertTimeLong,operator,actionMessage};

    public ActionSaveBeanAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<ActionSaveBean> getTable() {
        return ActionSaveBean.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final boolean exists(ActionSaveBean model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(ActionSaveBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // insertTimeLong is both the primary key and UNIQUE ON CONFLICT REPLACE, and
        // getSaveStatementQuery adds OR REPLACE. Saving a bean whose insertTimeLong is already
        // stored, say 1000 twice, leaves one row holding the later operator and message.
        return "CREATE TABLE IF NOT EXISTS `ActionSaveBean`(`insertTimeLong` INTEGER UNIQUE ON CONFLICT REPLACE, `operator` TEXT, `actionMessag` TEXT, PRIMARY KEY(`insertTimeLong`))";    }

    @Override
    public final String getTableName() {
        return "`ActionSaveBean`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        // The lookup goes by column name, so "actionMessage" falls to the default branch and
        // throws; only actionMessag reaches the actionMessage property.
        switch (ColumnNameUtil.quoteIfNeeded(columnName)) {
            case "`insertTimeLong`": {
                return insertTimeLong;
            }
            case "`operator`": {
                return operator;
            }
            case "`actionMessag`": {
                return actionMessage;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ActionSaveBean model) {
        statement.bindLong(1, model.getInsertTimeLong());
        statement.bindStringOrNull(2, model.getOperator());
        statement.bindStringOrNull(3, model.getActionMessage());
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ActionSaveBean model) {
        statement.bindLong(1, model.getInsertTimeLong());
        statement.bindStringOrNull(2, model.getOperator());
        statement.bindStringOrNull(3, model.getActionMessage());
        // The SET value and the WHERE value come from the same getter, so an update can never move
        // a row to a new insertTimeLong. A row with that key must already exist, otherwise nothing
        // changes.
        statement.bindLong(4, model.getInsertTimeLong());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ActionSaveBean model) {
        statement.bindLong(1, model.getInsertTimeLong());
    }

    @Override
    public final ActionSaveBean loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
        ActionSaveBean model = new ActionSaveBean();
        // Columns are read by name, so the cursor's column order need not match allProperties.
        model.setInsertTimeLong(cursor.getLongOrDefault("insertTimeLong"));
        model.setOperator(cursor.getStringOrDefault("operator"));
        model.setActionMessage(cursor.getStringOrDefault("actionMessag"));
        return model;    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ActionSaveBean model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(insertTimeLong.eq(model.getInsertTimeLong()));
        return clause;    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ActionSaveBean` WHERE `insertTimeLong`=?";    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ActionSaveBean` SET `insertTimeLong`=?,`operator`=?,`actionMessag`=? WHERE `insertTimeLong`=?";    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `ActionSaveBean`(`insertTimeLong`,`operator`,`actionMessag`) VALUES (?,?,?)";    }

    @Override
    public final String getSaveStatementQuery() {
        return "INSERT OR REPLACE INTO `ActionSaveBean`(`insertTimeLong`,`operator`,`actionMessag`) VALUES (?,?,?)";    }
}
