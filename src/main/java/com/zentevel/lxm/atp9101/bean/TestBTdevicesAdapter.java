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

/**
 * Maps TestBTdevices to the `TestBTdevices` table, keyed by address.
 */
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
  public final Class<TestBTdevices> case__2() {
    return TestBTdevices.class;
  }

  @Override
  public final String do__4() {
    return "`TestBTdevices`";
  }

  @Override
  public final IProperty[] this__2() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void do__6(DatabaseStatement statement, TestBTdevices model) {
    statement.if__5(1, model.getDeviceName());
    statement.do__6(2, model.getSignalStrength());
    statement.if__5(3, model.getDeviceAddress());
    // paired is an INTEGER column, so the boolean is written as 1 or 0.
    statement.do__6(4, model.isConnected() ? 1l : 0l);
    statement.do__3(5, model.getData());
    statement.if__5(6, model.getDeviceAddress());
  }

  @Override
  public final void for__5(DatabaseStatement statement, TestBTdevices model) {
    statement.if__5(1, model.getDeviceName());
    statement.do__6(2, model.getSignalStrength());
    statement.if__5(3, model.getDeviceAddress());
    statement.do__6(4, model.isConnected() ? 1l : 0l);
    statement.do__3(5, model.getData());
  }

  @Override
  public final void if__5(DatabaseStatement statement, TestBTdevices model) {
    statement.if__5(1, model.getDeviceAddress());
  }

  @Override
  public final TestBTdevices do__11(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    TestBTdevices model = new TestBTdevices();
    model.setDeviceName(cursor.case__2("name"));
    model.setSignalStrength(cursor.new__2("type"));
    model.setDeviceAddress(cursor.case__2("address"));
    // A missing paired column or a NULL value reads as false instead of failing.
    int index_paired = cursor.getColumnIndex("paired");
    if(index_paired != -1 && !cursor.isNull(index_paired)) {
      model.setConnected(cursor.if__4(index_paired));
    } else {
      model.setConnected(false);
    }
    // scanRecord is stored as a BLOB.
    model.setData(cursor.do__25("scanRecord"));
    return model;
  }

  @Override
  public final boolean new__3(TestBTdevices model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().do__4(TestBTdevices.class).do__16(do__10(model)).try__2(wrapper);
  }

  @Override
  public final OperatorGroup do__10(TestBTdevices model) {
    OperatorGroup clause = OperatorGroup.public__2();
    // Devices are matched by address only. Name and signal strength play no part in identity.
    clause.do__3(addressProperty.if__4(model.getDeviceAddress()));
    return clause;
  }

  @Override
  public final String break__2() {
    return "DELETE FROM `TestBTdevices` WHERE `address`=?";
  }

  @Override
  public final String class__2() {
    return "INSERT INTO `TestBTdevices`(`name`,`type`,`address`,`paired`,`scanRecord`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String float__2() {
    return "INSERT OR REPLACE INTO `TestBTdevices`(`name`,`type`,`address`,`paired`,`scanRecord`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String super__2() {
    return "UPDATE `TestBTdevices` SET `name`=?,`type`=?,`address`=?,`paired`=?,`scanRecord`=? WHERE `address`=?";
  }

  @Override
  public final String void__2() {
    // Inserting a known address again replaces the whole row, including name and scanRecord.
    return "CREATE TABLE IF NOT EXISTS `TestBTdevices`(`name` TEXT, `type` INTEGER, `address` TEXT UNIQUE ON CONFLICT REPLACE, `paired` INTEGER, `scanRecord` BLOB, PRIMARY KEY(`address`))";
  }

  @Override
  public final Property do__14(String id) {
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
