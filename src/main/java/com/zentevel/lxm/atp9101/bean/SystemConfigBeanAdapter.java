/*
 * Maps SystemConfigBean objects to rows of a SQLite settings table keyed by user name, through the
 * ModelAdapter hooks. Fifteen static Property objects name the columns. The bind methods copy the
 * bean's fields directly into the positional placeholders of the fixed insert, update and delete
 * SQL, and loadFromCursor copies columns back into a new bean. getPrimaryConditionClause matches
 * on curUserName alone, and exists runs a count query with that clause. Column order in the SQL,
 * bind positions and ALL_COLUMN_PROPERTIES must stay in step, because values are placed purely by
 * index.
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

public final class SystemConfigBeanAdapter extends ModelAdapter<SystemConfigBean> {
  public static final Property<String> curUserNameProperty = new Property<>(SystemConfigBean.class, "curUserName");

  /**
   * Integer-typed column properties; the table declares these columns INTEGER and the bind methods
   * fill each of them with bindLong.
   */
  public static final Property<Integer> integralTimeProperty = new Property<>(SystemConfigBean.class, "integralTime");

  public static final Property<Integer> currentTimeProperty = new Property<>(SystemConfigBean.class, "currentTime");

  public static final Property<Integer> isOpenGpsProperty = new Property<>(SystemConfigBean.class, "isOpenGps");
  public static final Property<Integer> photoModuleProperty = new Property<>(SystemConfigBean.class, "photoModule");

  public static final Property<Integer> matchTypeProperty = new Property<>(SystemConfigBean.class, "matchType");

  /**
   * Float-typed properties; their values are bound with bindDouble, stored as REAL, and read back
   * through getFloatOrDefault.
   */
  public static final Property<Float> accurateMatchThresholdProperty = new Property<>(SystemConfigBean.class, "accurateMatchThreshold");

  public static final Property<Float> fastMatchThresholdProperty = new Property<>(SystemConfigBean.class, "fastMatchThreshold");
  public static final Property<Integer> integralTypeProperty = new Property<>(SystemConfigBean.class, "integralType");
  public static final Property<Integer> laserPowerProperty = new Property<>(SystemConfigBean.class, "laserPower");
  public static final Property<Integer> scanNumberProperty = new Property<>(SystemConfigBean.class, "scanNumber");
  public static final Property<Integer> delayScanTimeProperty = new Property<>(SystemConfigBean.class, "delayScanTime");
  public static final Property<Integer> smoothSwitchProperty = new Property<>(SystemConfigBean.class, "smoothSwitch");
  public static final Property<Integer> baselineCorrectionSwitchProperty = new Property<>(SystemConfigBean.class, "baselineCorrectionSwitch");
  public static final Property<Integer> detectorTemperatureProperty = new Property<>(SystemConfigBean.class, "detectorTemperature");

  /**
   * Same order as the column lists in the insert, save and update SQL: fifteen entries for fifteen
   * value placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {curUserNameProperty,integralTimeProperty,currentTimeProperty,isOpenGpsProperty,photoModuleProperty,matchTypeProperty,accurateMatchThresholdProperty,fastMatchThresholdProperty,integralTypeProperty,laserPowerProperty,scanNumberProperty,delayScanTimeProperty,smoothSwitchProperty,baselineCorrectionSwitchProperty,detectorTemperatureProperty};

  /**
   * The database definition is handed to ModelAdapter; every property and SQL string in this class
   * is static or constant.
   */
  public SystemConfigBeanAdapter(DBFlowDatabase databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SystemConfigBean> getTable() {
    return SystemConfigBean.class;
  }

  @Override
  public final String getTableName() {
    return "`SystemConfigBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SystemConfigBean model) {
    // Several fields are stored under other column names: currentName in curUserName, scanMode in
    // isOpenGps, thresholdType in photoModule, filterEnabled in scanNumber, and sampleCount in
    // detectorTemperature. Any change here must be mirrored in bindToInsertStatement and loadFromCursor.
    statement.bindStringOrNull(1, model.currentName);
    // Positions 2 to 15 follow the SET list in getUpdateStatementQuery, one bind call per column
    // in that order.
    statement.bindLong(2, model.integralTime);
    statement.bindLong(3, model.currentTime);
    statement.bindLong(4, model.scanMode);
    statement.bindLong(5, model.thresholdType);
    statement.bindLong(6, model.matchType);
    statement.bindDouble(7, model.accurateMatchThreshold);
    statement.bindDouble(8, model.fastMatchThreshold);
    statement.bindLong(9, model.integralType);
    statement.bindLong(10, model.laserPower);
    statement.bindLong(11, model.filterEnabled);
    statement.bindLong(12, model.delayScanTime);
    statement.bindLong(13, model.smoothSwitch);
    statement.bindLong(14, model.baselineCorrectionSwitch);
    statement.bindLong(15, model.sampleCount);
    // Placeholder 16 is the WHERE key, bound from the same currentName as position 1, so an update
    // rewrites only the row already stored under that name; a null name binds NULL, and the = test
    // then matches no row.
    statement.bindStringOrNull(16, model.currentName);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SystemConfigBean model) {
    // Same fifteen values in the same order as positions 1 to 15 of the update, without the
    // trailing key placeholder.
    statement.bindStringOrNull(1, model.currentName);
    statement.bindLong(2, model.integralTime);
    statement.bindLong(3, model.currentTime);
    statement.bindLong(4, model.scanMode);
    statement.bindLong(5, model.thresholdType);
    statement.bindLong(6, model.matchType);
    statement.bindDouble(7, model.accurateMatchThreshold);
    statement.bindDouble(8, model.fastMatchThreshold);
    statement.bindLong(9, model.integralType);
    statement.bindLong(10, model.laserPower);
    statement.bindLong(11, model.filterEnabled);
    statement.bindLong(12, model.delayScanTime);
    statement.bindLong(13, model.smoothSwitch);
    statement.bindLong(14, model.baselineCorrectionSwitch);
    statement.bindLong(15, model.sampleCount);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SystemConfigBean model) {
    // Binds only the name, filling the one placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.currentName);
  }

  @Override
  public final SystemConfigBean loadFromCursor(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    // Starts from a new bean and overwrites all fifteen mapped fields from the row.
    SystemConfigBean model = new SystemConfigBean();
    // Follows the pairing described at bindToUpdateStatement; for example, a value bound from
    // filterEnabled into scanNumber is read back into filterEnabled here.
    model.currentName = cursor.getStringOrDefault("curUserName");
    model.integralTime = cursor.getIntOrDefault("integralTime");
    model.currentTime = cursor.getIntOrDefault("currentTime");
    model.scanMode = cursor.getIntOrDefault("isOpenGps");
    model.thresholdType = cursor.getIntOrDefault("photoModule");
    model.matchType = cursor.getIntOrDefault("matchType");
    model.accurateMatchThreshold = cursor.getFloatOrDefault("accurateMatchThreshold");
    model.fastMatchThreshold = cursor.getFloatOrDefault("fastMatchThreshold");
    model.integralType = cursor.getIntOrDefault("integralType");
    model.laserPower = cursor.getIntOrDefault("laserPower");
    model.filterEnabled = cursor.getIntOrDefault("scanNumber");
    model.delayScanTime = cursor.getIntOrDefault("delayScanTime");
    model.smoothSwitch = cursor.getIntOrDefault("smoothSwitch");
    model.baselineCorrectionSwitch = cursor.getIntOrDefault("baselineCorrectionSwitch");
    model.sampleCount = cursor.getIntOrDefault("detectorTemperature");
    return model;
  }

  @Override
  public final boolean exists(SystemConfigBean model, DatabaseWrapper wrapper) {
    // Runs a count query on the given wrapper for rows whose curUserName equals the model's
    // currentName.
    return SQLite.selectCountOf().from(SystemConfigBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SystemConfigBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    // One condition only, so beans with the same currentName are treated as the same row.
    clause.and(curUserNameProperty.eq(model.currentName));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SystemConfigBean` WHERE `curUserName`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SystemConfigBean`(`curUserName`,`integralTime`,`currentTime`,`isOpenGps`,`photoModule`,`matchType`,`accurateMatchThreshold`,`fastMatchThreshold`,`integralType`,`laserPower`,`scanNumber`,`delayScanTime`,`smoothSwitch`,`baselineCorrectionSwitch`,`detectorTemperature`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    // INSERT OR REPLACE overwrites any row already stored under the same curUserName instead of
    // failing.
    return "INSERT OR REPLACE INTO `SystemConfigBean`(`curUserName`,`integralTime`,`currentTime`,`isOpenGps`,`photoModule`,`matchType`,`accurateMatchThreshold`,`fastMatchThreshold`,`integralType`,`laserPower`,`scanNumber`,`delayScanTime`,`smoothSwitch`,`baselineCorrectionSwitch`,`detectorTemperature`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SystemConfigBean` SET `curUserName`=?,`integralTime`=?,`currentTime`=?,`isOpenGps`=?,`photoModule`=?,`matchType`=?,`accurateMatchThreshold`=?,`fastMatchThreshold`=?,`integralType`=?,`laserPower`=?,`scanNumber`=?,`delayScanTime`=?,`smoothSwitch`=?,`baselineCorrectionSwitch`=?,`detectorTemperature`=? WHERE `curUserName`=?";
  }

  @Override
  public final String getCreationQuery() {
    // curUserName is a TEXT PRIMARY KEY with UNIQUE ON CONFLICT REPLACE, so even the plain insert
    // replaces an existing row with the same name, leaving one settings row per name. IF NOT
    // EXISTS means a table that already exists keeps its old columns.
    return "CREATE TABLE IF NOT EXISTS `SystemConfigBean`(`curUserName` TEXT UNIQUE ON CONFLICT REPLACE, `integralTime` INTEGER, `currentTime` INTEGER, `isOpenGps` INTEGER, `photoModule` INTEGER, `matchType` INTEGER, `accurateMatchThreshold` REAL, `fastMatchThreshold` REAL, `integralType` INTEGER, `laserPower` INTEGER, `scanNumber` INTEGER, `delayScanTime` INTEGER, `smoothSwitch` INTEGER, `baselineCorrectionSwitch` INTEGER, `detectorTemperature` INTEGER, PRIMARY KEY(`curUserName`))";
  }

  @Override
  public final Property getProperty(String id) {
    // Normalises the id with ColumnNameUtil.quoteIfNeeded, then matches backtick-quoted column
    // names; any other name raises IllegalArgumentException.
    id = ColumnNameUtil.quoteIfNeeded(id);
    switch(id) {
      case "`curUserName`": {
        return curUserNameProperty;
      }
      case "`integralTime`": {
        return integralTimeProperty;
      }
      case "`currentTime`": {
        return currentTimeProperty;
      }
      case "`isOpenGps`": {
        return isOpenGpsProperty;
      }
      case "`photoModule`": {
        return photoModuleProperty;
      }
      case "`matchType`": {
        return matchTypeProperty;
      }
      case "`accurateMatchThreshold`": {
        return accurateMatchThresholdProperty;
      }
      case "`fastMatchThreshold`": {
        return fastMatchThresholdProperty;
      }
      case "`integralType`": {
        return integralTypeProperty;
      }
      case "`laserPower`": {
        return laserPowerProperty;
      }
      case "`scanNumber`": {
        return scanNumberProperty;
      }
      case "`delayScanTime`": {
        return delayScanTimeProperty;
      }
      case "`smoothSwitch`": {
        return smoothSwitchProperty;
      }
      case "`baselineCorrectionSwitch`": {
        return baselineCorrectionSwitchProperty;
      }
      case "`detectorTemperature`": {
        return detectorTemperatureProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
