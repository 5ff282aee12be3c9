/*
 * Maps UserBean objects to the UserBean table, one row per username holding a password text and an
 * integer role. Bind methods fill the positional placeholders of the SQL strings returned below,
 * reading username and password through getters and role as a field. loadFromCursor reverses this
 * with setters and a field assignment. username is the only key, used by
 * getPrimaryConditionClause, update, delete and exists.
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

/** Table adapter for {@link UserBean}. */
public final class UserBeanAdapter extends ModelAdapter<UserBean> {
    public static final Property<String> username = new Property<String>(UserBean.class, "username");

    public static final Property<String> password = new Property<String>(UserBean.class, "password");

    public static final Property<Integer> role = new Property<Integer>(UserBean.class, "role");

    /**
     * Order matches the insert and save column lists: username, password, role.
     */
    public static final IProperty[] allProperties = new IProperty[]{username,password,role};

    public UserBeanAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<UserBean> getTable() {
        return UserBean.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final boolean exists(UserBean model, DatabaseWrapper wrapper) {
        // The condition comes from getPrimaryConditionClause, so only username decides the match. password and role
        // are ignored.
        return SQLite.selectCountOf().from(UserBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // username is the primary key and UNIQUE ON CONFLICT REPLACE, so saving a user named, say,
        // admin a second time replaces the stored password and role rather than adding a row.
        return "CREATE TABLE IF NOT EXISTS `UserBean`(`username` TEXT UNIQUE ON CONFLICT REPLACE, `password` TEXT, `role` INTEGER, PRIMARY KEY(`username`))";    }

    @Override
    public final String getTableName() {
        return "`UserBean`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        // Matching is by column name; any name that quoteIfNeeded does not turn into one of the
        // three quoted cases throws IllegalArgumentException.
        switch (ColumnNameUtil.quoteIfNeeded(columnName)) {
            case "`username`": {
                return username;
            }
            case "`password`": {
                return password;
            }
            case "`role`": {
                return role;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserBean model) {
        statement.bindStringOrNull(1, model.getUsername());
        statement.bindStringOrNull(2, model.getPassword());
        // role is bound from the public field, while the strings come from getters. Index 3 must
        // stay the role column in getInsertStatementQuery and getSaveStatementQuery.
        statement.bindLong(3, model.role);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserBean model) {
        statement.bindStringOrNull(1, model.getUsername());
        statement.bindStringOrNull(2, model.getPassword());
        statement.bindLong(3, model.role);
        // Index 4 repeats the username for WHERE username=?, so an update cannot rename a user. A
        // bean whose username is not yet stored matches no row, and nothing changes.
        statement.bindStringOrNull(4, model.getUsername());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserBean model) {
        // Deletes by username only. A null username binds NULL, which equals no stored value, so
        // nothing is deleted.
        statement.bindStringOrNull(1, model.getUsername());
    }

    @Override
    public final UserBean loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
        UserBean model = new UserBean();
        model.setUsername(cursor.getStringOrDefault("username"));
        model.setPassword(cursor.getStringOrDefault("password"));
        // role is assigned directly, the counterpart of binding it from the field at index 3.
        model.role = cursor.getIntOrDefault("role");
        return model;    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(UserBean model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause compares username only, so two beans with the same username but different
        // passwords count as the same row.
        clause.and(username.eq(model.getUsername()));
        return clause;    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserBean` WHERE `username`=?";    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UserBean` SET `username`=?,`password`=?,`role`=? WHERE `username`=?";    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `UserBean`(`username`,`password`,`role`) VALUES (?,?,?)";    }

    @Override
    public final String getSaveStatementQuery() {
        return "INSERT OR REPLACE INTO `UserBean`(`username`,`password`,`role`) VALUES (?,?,?)";    }
}
