/*
 * Maps TestBTdevices objects to rows of a SQLite table keyed by address, through the ModelAdapter
 * hooks. The bind methods copy device name, signal strength, address, a connected flag stored as 1
 * or 0, and a byte array into the placeholders of the fixed SQL, and loadFromCursor rebuilds a
 * device from a row. Matching, exists, update and delete all use the address column alone.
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

public final class TestBTdevicesAdapter extends ModelAdapter<TestBTdevices> {
  public static final Property<String> nameProperty = new Property<>(TestBTdevices.class, "name");

  public static final Property<Integer> typeProperty = new Property<>(TestBTdevices.class, "type");

  public static final Property<String> addressProperty = new Property<>(TestBTdevices.class, "address");

  public static final Property<Boolean> pairedProperty = new Property<>(TestBTdevices.class, "paired");

  public static final Property<byte[]> scanRecordProperty = new Property<>(TestBTdevices.class, "scanRecord");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {nameProperty,typeProperty,addressProperty,pairedProperty,scanRecordProperty};

  public TestBTdevicesAdapter(DBFlowDatabase databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TestBTdevices> getTable() {
    return TestBTdevices.class;
  }

  @Override
  public final String getTableName() {
    return "`TestBTdevices`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TestBTdevices model) {
    // Positions 1 to 5 follow the SET list of getUpdateStatementQuery; getSignalStrength goes to
    // the type column and isConnected to paired.
    statement.bindStringOrNull(1, model.getDeviceName());
    statement.bindLong(2, model.getSignalStrength());
    statement.bindStringOrNull(3, model.getDeviceAddress());
    // The boolean is stored as an integer: true binds 1 and false binds 0.
    statement.bindLong(4, model.isConnected() ? 1l : 0l);
    statement.bindBlobOrNull(5, model.getData());
    // Placeholder 6 is the WHERE key, taken from the same current address as position 3, so the
    // update targets only the row already stored under that address.
    statement.bindStringOrNull(6, model.getDeviceAddress());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TestBTdevices model) {
    // Same five values in the same order as the update, without the trailing key, matching the
    // insert and save column lists.
    statement.bindStringOrNull(1, model.getDeviceName());
    statement.bindLong(2, model.getSignalStrength());
    statement.bindStringOrNull(3, model.getDeviceAddress());
    statement.bindLong(4, model.isConnected() ? 1l : 0l);
    statement.bindBlobOrNull(5, model.getData());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TestBTdevices model) {
    statement.bindStringOrNull(1, model.getDeviceAddress());
  }

  @Override
  public final TestBTdevices loadFromCursor(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    TestBTdevices model = new TestBTdevices();
    model.setDeviceName(cursor.getStringOrDefault("name"));
    model.setSignalStrength(cursor.getIntOrDefault("type"));
    model.setDeviceAddress(cursor.getStringOrDefault("address"));
    // paired is read by index so that a missing column (index -1) or a NULL value becomes false
    // instead of being passed to getBoolean.
    int index_paired = cursor.getColumnIndex("paired");
    if(index_paired != -1 && !cursor.isNull(index_paired)) {
      model.setConnected(cursor.getBoolean(index_paired));
    } else {
      model.setConnected(false);
    }
    // The byte array is read back from scanRecord into setData, mirroring bindBlobOrNull in the
    // bind methods.
    model.setData(cursor.getBlobOrDefault("scanRecord"));
    return model;
  }

  @Override
  public final boolean exists(TestBTdevices model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(TestBTdevices.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TestBTdevices model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Address alone identifies a device, so two objects with equal addresses count as the same row
    // for exists.
    clause.and(addressProperty.eq(model.getDeviceAddress()));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TestBTdevices` WHERE `address`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `TestBTdevices`(`name`,`type`,`address`,`paired`,`scanRecord`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    return "INSERT OR REPLACE INTO `TestBTdevices`(`name`,`type`,`address`,`paired`,`scanRecord`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TestBTdevices` SET `name`=?,`type`=?,`address`=?,`paired`=?,`scanRecord`=? WHERE `address`=?";
  }

  @Override
  public final String getCreationQuery() {
    // address is a TEXT PRIMARY KEY with UNIQUE ON CONFLICT REPLACE, so in SQLite a plain insert
    // for a known address replaces the old row, keeping one row per address.
    return "CREATE TABLE IF NOT EXISTS `TestBTdevices`(`name` TEXT, `type` INTEGER, `address` TEXT UNIQUE ON CONFLICT REPLACE, `paired` INTEGER, `scanRecord` BLOB, PRIMARY KEY(`address`))";
  }

  @Override
  public final Property getProperty(String id) {
    // The id is normalised by ColumnNameUtil.quoteIfNeeded and matched against backtick-quoted
    // names; anything else throws IllegalArgumentException.
    id = ColumnNameUtil.quoteIfNeeded(id);
    switch(id) {
      case "`name`": {
        return nameProperty;
      }
      case "`type`": {
        return typeProperty;
      }
      case "`address`": {
        return addressProperty;
      }
      case "`paired`": {
        return pairedProperty;
      }
      case "`scanRecord`": {
        return scanRecordProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
