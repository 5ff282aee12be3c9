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
    /**
     * The primary key. A row is found, updated and deleted by insertTimeLong alone, so two saves
     * with the same value end up as one row.
     */
    public static final Property<Long> insertTimeLong = new Property<Long>(ActionSaveBean.class, "insertTimeLong");

    public static final Property<String> operator = new Property<String>(ActionSaveBean.class, "operator");

    /**
     * The column is spelled actionMessag. The CREATE, INSERT, UPDATE and cursor strings all use
     * that spelling and must stay in step with this property.
     */
    public static final Property<String> actionMessage = new Property<String>(ActionSaveBean.class, "actionMessag");

    /**
     * The order matches the column order of every SQL string below, and the binding indices 1 to 3
     * follow it.
     */
    public static final IProperty[] allProperties = new IProperty[]{insertTimeLong,operator,actionMessage};

    public ActionSaveBeanAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<ActionSaveBean> case__2() {
        return ActionSaveBean.class;
    }

    @Override
    public final IProperty[] this__2() {
        return allProperties;
    }

    @Override
    public final boolean new__3(ActionSaveBean model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().do__4(ActionSaveBean.class).do__16(do__10(model)).try__2(wrapper);
    }

    @Override
    public final String void__2() {
        // With UNIQUE ON CONFLICT REPLACE on the key, a plain INSERT with an existing
        // insertTimeLong deletes the old row and writes the new one instead of failing.
        return "CREATE TABLE IF NOT EXISTS `ActionSaveBean`(`insertTimeLong` INTEGER UNIQUE ON CONFLICT REPLACE, `operator` TEXT, `actionMessag` TEXT, PRIMARY KEY(`insertTimeLong`))";    }

    @Override
    public final String do__4() {
        return "`ActionSaveBean`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property do__14(String columnName) {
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
                // A name from another table, or any name not listed above, ends here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void for__5(DatabaseStatement statement, ActionSaveBean model) {
        statement.do__6(1, model.getInsertTimeLong());
        statement.if__5(2, model.getOperator());
        statement.if__5(3, model.getActionMessage());
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void do__6(DatabaseStatement statement, ActionSaveBean model) {
        statement.do__6(1, model.getInsertTimeLong());
        statement.if__5(2, model.getOperator());
        statement.if__5(3, model.getActionMessage());
        // The same key is bound to SET and to WHERE, so an update only rewrites the row whose key
        // the model already holds. It cannot move a row to a new insertTimeLong.
        statement.do__6(4, model.getInsertTimeLong());
    }

    @Override
    public final void if__5(DatabaseStatement statement, ActionSaveBean model) {
        statement.do__6(1, model.getInsertTimeLong());
    }

    @Override
    public final ActionSaveBean do__11(FlowCursor cursor, DatabaseWrapper wrapper) {
        ActionSaveBean model = new ActionSaveBean();
        model.setInsertTimeLong(cursor.try__3("insertTimeLong"));
        model.setOperator(cursor.case__2("operator"));
        model.setActionMessage(cursor.case__2("actionMessag"));
        return model;    }

    @Override
    public final OperatorGroup do__10(ActionSaveBean model) {
        OperatorGroup clause = OperatorGroup.public__2();
        // Only the key goes into the condition, so operator and actionMessage play no part in
        // matching.
        clause.do__3(insertTimeLong.if__4(model.getInsertTimeLong()));
        return clause;    }

    @Override
    public final String break__2() {
        return "DELETE FROM `ActionSaveBean` WHERE `insertTimeLong`=?";    }

    @Override
    public final String super__2() {
        return "UPDATE `ActionSaveBean` SET `insertTimeLong`=?,`operator`=?,`actionMessag`=? WHERE `insertTimeLong`=?";    }

    @Override
    public final String class__2() {
        return "INSERT INTO `ActionSaveBean`(`insertTimeLong`,`operator`,`actionMessag`) VALUES (?,?,?)";    }

    @Override
    public final String float__2() {
        return "INSERT OR REPLACE INTO `ActionSaveBean`(`insertTimeLong`,`operator`,`actionMessag`) VALUES (?,?,?)";    }
}
