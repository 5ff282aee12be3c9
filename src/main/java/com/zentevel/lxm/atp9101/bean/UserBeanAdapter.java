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
    /**
     * This is the primary key. A user row is found, updated and deleted by username alone.
     */
    public static final Property<String> username = new Property<String>(UserBean.class, "username");

    public static final Property<String> password = new Property<String>(UserBean.class, "password");

    public static final Property<Integer> role = new Property<Integer>(UserBean.class, "role");

    public static final IProperty[] allProperties = new IProperty[]{username,password,role};

    public UserBeanAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<UserBean> case__2() {
        return UserBean.class;
    }

    @Override
    public final IProperty[] this__2() {
        return allProperties;
    }

    @Override
    public final boolean new__3(UserBean model, DatabaseWrapper wrapper) {
        // The condition comes from do__10, so only username decides the match. password and role
        // are ignored.
        return SQLite.selectCountOf().do__4(UserBean.class).do__16(do__10(model)).try__2(wrapper);
    }

    @Override
    public final String void__2() {
        // Saving a UserBean whose username already exists replaces the whole row, password and
        // role included, because of UNIQUE ON CONFLICT REPLACE.
        return "CREATE TABLE IF NOT EXISTS `UserBean`(`username` TEXT UNIQUE ON CONFLICT REPLACE, `password` TEXT, `role` INTEGER, PRIMARY KEY(`username`))";    }

    @Override
    public final String do__4() {
        return "`UserBean`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property do__14(String columnName) {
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
    public final void for__5(DatabaseStatement statement, UserBean model) {
        statement.if__5(1, model.getUsername());
        statement.if__5(2, model.getPassword());
        // role is bound from the public field, while the strings come from getters. Index 3 must
        // stay the role column in class__2 and float__2.
        statement.do__6(3, model.role);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void do__6(DatabaseStatement statement, UserBean model) {
        statement.if__5(1, model.getUsername());
        statement.if__5(2, model.getPassword());
        statement.do__6(3, model.role);
        // The same username is bound at SET and at WHERE. The update cannot rename a user; it only
        // rewrites the row named by the model's username.
        statement.if__5(4, model.getUsername());
    }

    @Override
    public final void if__5(DatabaseStatement statement, UserBean model) {
        statement.if__5(1, model.getUsername());
    }

    @Override
    public final UserBean do__11(FlowCursor cursor, DatabaseWrapper wrapper) {
        UserBean model = new UserBean();
        model.setUsername(cursor.case__2("username"));
        model.setPassword(cursor.case__2("password"));
        model.role = cursor.new__2("role");
        return model;    }

    @Override
    public final OperatorGroup do__10(UserBean model) {
        OperatorGroup clause = OperatorGroup.public__2();
        clause.do__3(username.if__4(model.getUsername()));
        return clause;    }

    @Override
    public final String break__2() {
        return "DELETE FROM `UserBean` WHERE `username`=?";    }

    @Override
    public final String super__2() {
        return "UPDATE `UserBean` SET `username`=?,`password`=?,`role`=? WHERE `username`=?";    }

    @Override
    public final String class__2() {
        return "INSERT INTO `UserBean`(`username`,`password`,`role`) VALUES (?,?,?)";    }

    @Override
    public final String float__2() {
        return "INSERT OR REPLACE INTO `UserBean`(`username`,`password`,`role`) VALUES (?,?,?)";    }
}
