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
 * Maps DetectionRecordDataBean objects to the `DetectionRecordDataBean` table, keyed by
 * insertTimeLong. Column names here, in the SQL strings and in the cursor reads must change
 * together.
 */
public final class DetectionRecordDataBeanAdapter extends ModelAdapter<DetectionRecordDataBean> {
  public static final Property<Long> insertTimeLongProperty = new Property<>(DetectionRecordDataBean.class, "insertTimeLong");

  public static final Property<String> detectionDataJsonProperty = new Property<>(DetectionRecordDataBean.class, "detectionDataJson");

  public static final Property<String> oriDataJsonProperty = new Property<>(DetectionRecordDataBean.class, "oriDataJson");

  public static final Property<String> detectionDataKeyPointJsonProperty = new Property<>(DetectionRecordDataBean.class, "detectionDataKeyPointJson");

  public static final Property<String> waveNumProperty = new Property<>(DetectionRecordDataBean.class, "waveNum");

  public static final Property<String> detecttypeProperty = new Property<>(DetectionRecordDataBean.class, "detecttype");

  /**
   * This order is the column order of the INSERT and CREATE statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {insertTimeLongProperty,detectionDataJsonProperty,oriDataJsonProperty,detectionDataKeyPointJsonProperty,waveNumProperty,detecttypeProperty};

  public DetectionRecordDataBeanAdapter(DBFlowDatabase databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DetectionRecordDataBean> case__2() {
    return DetectionRecordDataBean.class;
  }

  @Override
  public final String do__4() {
    return "`DetectionRecordDataBean`";
  }

  @Override
  public final IProperty[] this__2() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void do__6(DatabaseStatement statement, DetectionRecordDataBean model) {
    statement.do__6(1, model.getTimestamp());
    statement.if__5(2, model.getCategory());
    statement.if__5(3, model.getTitle());
    statement.if__5(4, model.getDescription());
    statement.if__5(5, model.getContent());
    statement.if__5(6, model.getVersion());
    statement.do__6(7, model.getTimestamp());
  }

  @Override
  public final void for__5(DatabaseStatement statement, DetectionRecordDataBean model) {
    statement.do__6(1, model.getTimestamp());
    statement.if__5(2, model.getCategory());
    statement.if__5(3, model.getTitle());
    statement.if__5(4, model.getDescription());
    statement.if__5(5, model.getContent());
    statement.if__5(6, model.getVersion());
  }

  @Override
  public final void if__5(DatabaseStatement statement, DetectionRecordDataBean model) {
    statement.do__6(1, model.getTimestamp());
  }

  @Override
  public final DetectionRecordDataBean do__11(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    DetectionRecordDataBean model = new DetectionRecordDataBean();
    // Model names differ from column names: timestamp is insertTimeLong, category is
    // detectionDataJson, title is oriDataJson, description is detectionDataKeyPointJson, content
    // is waveNum and version is detecttype. The bind methods above use the same pairing.
    model.setTimestamp(cursor.try__3("insertTimeLong"));
    model.setCategory(cursor.case__2("detectionDataJson"));
    model.setTitle(cursor.case__2("oriDataJson"));
    model.setDescription(cursor.case__2("detectionDataKeyPointJson"));
    model.setContent(cursor.case__2("waveNum"));
    model.setVersion(cursor.case__2("detecttype"));
    return model;
  }

  @Override
  public final boolean new__3(DetectionRecordDataBean model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().do__4(DetectionRecordDataBean.class).do__16(do__10(model)).try__2(wrapper);
  }

  @Override
  public final OperatorGroup do__10(DetectionRecordDataBean model) {
    OperatorGroup clause = OperatorGroup.public__2();
    clause.do__3(insertTimeLongProperty.if__4(model.getTimestamp()));
    return clause;
  }

  @Override
  public final String break__2() {
    return "DELETE FROM `DetectionRecordDataBean` WHERE `insertTimeLong`=?";
  }

  @Override
  public final String class__2() {
    return "INSERT INTO `DetectionRecordDataBean`(`insertTimeLong`,`detectionDataJson`,`oriDataJson`,`detectionDataKeyPointJson`,`waveNum`,`detecttype`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String float__2() {
    return "INSERT OR REPLACE INTO `DetectionRecordDataBean`(`insertTimeLong`,`detectionDataJson`,`oriDataJson`,`detectionDataKeyPointJson`,`waveNum`,`detecttype`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String super__2() {
    return "UPDATE `DetectionRecordDataBean` SET `insertTimeLong`=?,`detectionDataJson`=?,`oriDataJson`=?,`detectionDataKeyPointJson`=?,`waveNum`=?,`detecttype`=? WHERE `insertTimeLong`=?";
  }

  @Override
  public final String void__2() {
    // UNIQUE ON CONFLICT REPLACE on the primary key means a plain INSERT with an existing
    // insertTimeLong replaces the old row instead of failing.
    return "CREATE TABLE IF NOT EXISTS `DetectionRecordDataBean`(`insertTimeLong` INTEGER UNIQUE ON CONFLICT REPLACE, `detectionDataJson` TEXT, `oriDataJson` TEXT, `detectionDataKeyPointJson` TEXT, `waveNum` TEXT, `detecttype` TEXT, PRIMARY KEY(`insertTimeLong`))";
  }

  @Override
  public final Property do__14(String id) {
    // Names are accepted with or without backticks, and unknown names throw.
    id = ColumnNameUtil.quoteIfNeeded(id);
    switch(id) {
      case "`insertTimeLong`": {
        return insertTimeLongProperty;
      }
      case "`detectionDataJson`": {
        return detectionDataJsonProperty;
      }
      case "`oriDataJson`": {
        return oriDataJsonProperty;
      }
      case "`detectionDataKeyPointJson`": {
        return detectionDataKeyPointJsonProperty;
      }
      case "`waveNum`": {
        return waveNumProperty;
      }
      case "`detecttype`": {
        return detecttypeProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
