/*
 * Maps DetectionRecordDataBean objects to rows of one SQLite table through the ModelAdapter hooks.
 * Six static Property objects name the columns, the bind methods fill the placeholders of the
 * fixed SQL strings by position, and loadFromCursor rebuilds an object from a row. The model's
 * timestamp is the key: it is stored in insertTimeLong and matched by getPrimaryConditionClause,
 * exists, update and delete. Column order, bind positions and ALL_COLUMN_PROPERTIES must stay
 * aligned, since values are placed purely by index.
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

public final class DetectionRecordDataBeanAdapter extends ModelAdapter<DetectionRecordDataBean> {
  public static final Property<Long> insertTimeLongProperty = new Property<>(DetectionRecordDataBean.class, "insertTimeLong");

  public static final Property<String> detectionDataJsonProperty = new Property<>(DetectionRecordDataBean.class, "detectionDataJson");

  public static final Property<String> oriDataJsonProperty = new Property<>(DetectionRecordDataBean.class, "oriDataJson");

  public static final Property<String> detectionDataKeyPointJsonProperty = new Property<>(DetectionRecordDataBean.class, "detectionDataKeyPointJson");

  public static final Property<String> waveNumProperty = new Property<>(DetectionRecordDataBean.class, "waveNum");

  public static final Property<String> detecttypeProperty = new Property<>(DetectionRecordDataBean.class, "detecttype");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {insertTimeLongProperty,detectionDataJsonProperty,oriDataJsonProperty,detectionDataKeyPointJsonProperty,waveNumProperty,detecttypeProperty};

  public DetectionRecordDataBeanAdapter(DBFlowDatabase databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DetectionRecordDataBean> getTable() {
    return DetectionRecordDataBean.class;
  }

  @Override
  public final String getTableName() {
    return "`DetectionRecordDataBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DetectionRecordDataBean model) {
    // Positions 1 to 6 follow the SET list of getUpdateStatementQuery: timestamp goes to
    // insertTimeLong, category to detectionDataJson, title to oriDataJson, description to
    // detectionDataKeyPointJson, content to waveNum and version to detecttype.
    statement.bindLong(1, model.getTimestamp());
    statement.bindStringOrNull(2, model.getCategory());
    statement.bindStringOrNull(3, model.getTitle());
    statement.bindStringOrNull(4, model.getDescription());
    statement.bindStringOrNull(5, model.getContent());
    statement.bindStringOrNull(6, model.getVersion());
    // Placeholder 7 is the WHERE key and takes the same current timestamp as placeholder 1, so an
    // update only rewrites the row whose insertTimeLong already equals the model's timestamp.
    statement.bindLong(7, model.getTimestamp());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DetectionRecordDataBean model) {
    // Uses the same six positions and field-to-column pairing as the update binding, matching the
    // column list of both the insert and the save SQL.
    statement.bindLong(1, model.getTimestamp());
    statement.bindStringOrNull(2, model.getCategory());
    statement.bindStringOrNull(3, model.getTitle());
    statement.bindStringOrNull(4, model.getDescription());
    statement.bindStringOrNull(5, model.getContent());
    statement.bindStringOrNull(6, model.getVersion());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DetectionRecordDataBean model) {
    statement.bindLong(1, model.getTimestamp());
  }

  @Override
  public final DetectionRecordDataBean loadFromCursor(FlowCursor cursor,
      DatabaseWrapper wrapper) {
    DetectionRecordDataBean model = new DetectionRecordDataBean();
    // Each setter reads the column that the bind methods write for that field, so this pairing
    // must change together with both bind methods.
    model.setTimestamp(cursor.getLongOrDefault("insertTimeLong"));
    model.setCategory(cursor.getStringOrDefault("detectionDataJson"));
    model.setTitle(cursor.getStringOrDefault("oriDataJson"));
    model.setDescription(cursor.getStringOrDefault("detectionDataKeyPointJson"));
    model.setContent(cursor.getStringOrDefault("waveNum"));
    model.setVersion(cursor.getStringOrDefault("detecttype"));
    return model;
  }

  @Override
  public final boolean exists(DetectionRecordDataBean model, DatabaseWrapper wrapper) {
    // Runs a count query on the given wrapper with the key clause built below.
    return SQLite.selectCountOf().from(DetectionRecordDataBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DetectionRecordDataBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches only on insertTimeLong, so two objects with equal timestamps refer to the same row.
    clause.and(insertTimeLongProperty.eq(model.getTimestamp()));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DetectionRecordDataBean` WHERE `insertTimeLong`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DetectionRecordDataBean`(`insertTimeLong`,`detectionDataJson`,`oriDataJson`,`detectionDataKeyPointJson`,`waveNum`,`detecttype`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getSaveStatementQuery() {
    // Unlike the plain insert, INSERT OR REPLACE overwrites a row that already has the same key,
    // taking the same six values in the same order.
    return "INSERT OR REPLACE INTO `DetectionRecordDataBean`(`insertTimeLong`,`detectionDataJson`,`oriDataJson`,`detectionDataKeyPointJson`,`waveNum`,`detecttype`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DetectionRecordDataBean` SET `insertTimeLong`=?,`detectionDataJson`=?,`oriDataJson`=?,`detectionDataKeyPointJson`=?,`waveNum`=?,`detecttype`=? WHERE `insertTimeLong`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The key column is both PRIMARY KEY and UNIQUE ON CONFLICT REPLACE, so in SQLite even a plain
    // insert with an existing timestamp deletes the old row and stores the new one.
    return "CREATE TABLE IF NOT EXISTS `DetectionRecordDataBean`(`insertTimeLong` INTEGER UNIQUE ON CONFLICT REPLACE, `detectionDataJson` TEXT, `oriDataJson` TEXT, `detectionDataKeyPointJson` TEXT, `waveNum` TEXT, `detecttype` TEXT, PRIMARY KEY(`insertTimeLong`))";
  }

  @Override
  public final Property getProperty(String id) {
    // The id is passed through ColumnNameUtil.quoteIfNeeded and then compared with backtick-quoted
    // names; a string matching none of the six columns raises IllegalArgumentException.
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
