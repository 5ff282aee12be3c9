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
 * Maps SystemConfigBean to the `SystemConfigBean` table, with one row per curUserName, the primary
 * key.
 */
public final class SystemConfigBeanAdapter extends ModelAdapter<SystemConfigBean> {
  public static final Property<String> curUserNameProperty = new Property<>(SystemConfigBean.class, "curUserName");

  public static final Property<Integer> integralTimeProperty = new Property<>(SystemConfigBean.class, "integralTime");

  public static final Property<Integer> currentTimeProperty = new Property<>(SystemConfigBean.class, "currentTime");

  public static final Property<Integer> isOpenGpsProperty = new Property<>(SystemConfigBean.class, "isOpenGps");
  public static final Property<Integer> photoModuleProperty = new Property<>(SystemConfigBean.class, "photoModule");

  public static final Property<Integer> matchTypeProperty = new Property<>(SystemConfigBean.class, "matchType");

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
   * There are fifteen columns, and this order is the placeholder order of every INSERT and UPDATE
   * string below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {curUserNameProperty,integralTimeProperty,currentTimeProperty,isOpenGpsProperty,photoModuleProperty,matchTypeProperty,accurateMatchThresholdProperty,fastMatchThresholdProperty,integralTypeProperty,laserPowerProperty,scanNumberProperty,delayScanTimeProperty,smoothSwitchProperty,baselineCorrectionSwitchProperty,detectorTemperatureProperty};

  public SystemConfigBeanAdapter(DBFlowDatabase databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SystemConfigBean> case__2() {
    return SystemConfigBean.class;
  }

  @Override
  public final String do__4() {
    return "`SystemConfigBean`";
  }

  @Override
  public final IProperty[] this__2() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void do__6(DatabaseStatement statement, SystemConfigBean model) {
    // Several fields are stored under other column names: currentName in curUserName, scanMode in
    // isOpenGps, thresholdType in photoModule, filterEnabled in scanNumber, and sampleCount in
    // detectorTemperature. Any change here must be mirrored in for__5 and do__11.
    statement.if__5(1, model.currentName);
    statement.do__6(2, model.integralTime);
    statement.do__6(3, model.currentTime);
    statement.do__6(4, model.scanMode);
    statement.do__6(5, model.thresholdType);
    statement.do__6(6, model.matchType);
    // The two thresholds go to REAL columns. Every other column except curUserName is INTEGER.
    statement.do__7(7, model.accurateMatchThreshold);
    statement.do__7(8, model.fastMatchThreshold);
    statement.do__6(9, model.integralType);
    statement.do__6(10, model.laserPower);
    statement.do__6(11, model.filterEnabled);
    statement.do__6(12, model.delayScanTime);
    statement.do__6(13, model.smoothSwitch);
    statement.do__6(14, model.baselineCorrectionSwitch);
    statement.do__6(15, model.sampleCount);
    statement.if__5(16, model.currentName);
  }

  @Override
  public final void for__5(DatabaseStatement statement, SystemConfigBean model) {
    statement.if__5(1, model.currentName);
    statement.do__6(2, model.integralTime);
    statement.do__6(3, model.currentTime);
    statement.do__6(4, model.scanMode);
    statement.do__6(5, model.thresholdType);
    statement.do__6(6, model.matchType);
    statement.do__7(7, model.accurateMatchThreshold);
    statement.do__7(8, model.fastMatchThreshold);
    statement.do__6(9, model.integralType);
    statement.do__6(10, model.laserPower);
    statement.do__6(11, model.filterEnabled);
    statement.do__6(12, model.delayScanTime);
    statement.do__6(13, model.smoothSwitch);
    statement.do__6(14, model.baselineCorrectionSwitch);
    statement.do__6(15, model.sampleCount);
  }

  @Override
  public final void if__5(DatabaseStatement statement, SystemConfigBean model) {
    // Only the key is bound, for the single placeholder of the DELETE statement.
    statement.if__5(1, model.currentName);
  }

  @Override
  public final SystemConfigBean do__11(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    SystemConfigBean model = new SystemConfigBean();
    // Values are read by column name, so the cursor's column order does not matter. A renamed
    // column has to change here and in the SQL strings together.
    model.currentName = cursor.case__2("curUserName");
    model.integralTime = cursor.new__2("integralTime");
    model.currentTime = cursor.new__2("currentTime");
    model.scanMode = cursor.new__2("isOpenGps");
    model.thresholdType = cursor.new__2("photoModule");
    model.matchType = cursor.new__2("matchType");
    model.accurateMatchThreshold = cursor.int__3("accurateMatchThreshold");
    model.fastMatchThreshold = cursor.int__3("fastMatchThreshold");
    model.integralType = cursor.new__2("integralType");
    model.laserPower = cursor.new__2("laserPower");
    model.filterEnabled = cursor.new__2("scanNumber");
    model.delayScanTime = cursor.new__2("delayScanTime");
    model.smoothSwitch = cursor.new__2("smoothSwitch");
    model.baselineCorrectionSwitch = cursor.new__2("baselineCorrectionSwitch");
    model.sampleCount = cursor.new__2("detectorTemperature");
    return model;
  }

  @Override
  public final boolean new__3(SystemConfigBean model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().do__4(SystemConfigBean.class).do__16(do__10(model)).try__2(wrapper);
  }

  @Override
  public final OperatorGroup do__10(SystemConfigBean model) {
    OperatorGroup clause = OperatorGroup.public__2();
    // Existence checks match on curUserName only.
    clause.do__3(curUserNameProperty.if__4(model.currentName));
    return clause;
  }

  @Override
  public final String break__2() {
    return "DELETE FROM `SystemConfigBean` WHERE `curUserName`=?";
  }

  @Override
  public final String class__2() {
    return "INSERT INTO `SystemConfigBean`(`curUserName`,`integralTime`,`currentTime`,`isOpenGps`,`photoModule`,`matchType`,`accurateMatchThreshold`,`fastMatchThreshold`,`integralType`,`laserPower`,`scanNumber`,`delayScanTime`,`smoothSwitch`,`baselineCorrectionSwitch`,`detectorTemperature`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String float__2() {
    return "INSERT OR REPLACE INTO `SystemConfigBean`(`curUserName`,`integralTime`,`currentTime`,`isOpenGps`,`photoModule`,`matchType`,`accurateMatchThreshold`,`fastMatchThreshold`,`integralType`,`laserPower`,`scanNumber`,`delayScanTime`,`smoothSwitch`,`baselineCorrectionSwitch`,`detectorTemperature`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String super__2() {
    return "UPDATE `SystemConfigBean` SET `curUserName`=?,`integralTime`=?,`currentTime`=?,`isOpenGps`=?,`photoModule`=?,`matchType`=?,`accurateMatchThreshold`=?,`fastMatchThreshold`=?,`integralType`=?,`laserPower`=?,`scanNumber`=?,`delayScanTime`=?,`smoothSwitch`=?,`baselineCorrectionSwitch`=?,`detectorTemperature`=? WHERE `curUserName`=?";
  }

  @Override
  public final String void__2() {
    // UNIQUE ON CONFLICT REPLACE on curUserName means that inserting a config for an existing user
    // replaces that user's whole row.
    return "CREATE TABLE IF NOT EXISTS `SystemConfigBean`(`curUserName` TEXT UNIQUE ON CONFLICT REPLACE, `integralTime` INTEGER, `currentTime` INTEGER, `isOpenGps` INTEGER, `photoModule` INTEGER, `matchType` INTEGER, `accurateMatchThreshold` REAL, `fastMatchThreshold` REAL, `integralType` INTEGER, `laserPower` INTEGER, `scanNumber` INTEGER, `delayScanTime` INTEGER, `smoothSwitch` INTEGER, `baselineCorrectionSwitch` INTEGER, `detectorTemperature` INTEGER, PRIMARY KEY(`curUserName`))";
  }

  @Override
  public final Property do__14(String id) {
    // Backticks are added where needed before matching, so laserPower and `laserPower` both
    // resolve.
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
