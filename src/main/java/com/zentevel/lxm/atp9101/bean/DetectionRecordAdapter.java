/*
 * Maps DetectionRecordBean objects to rows of the `DetectionRecordBean` SQLite table and back, for
 * the ModelAdapter base class. The SQL strings, the Property constants and allProperties list the
 * same 19 columns in one order. The bind and load methods follow that order too, so a column has
 * the same parameter index in the insert, save and update statements. Rows are keyed by
 * `insertTimeLong`, filled from getInsertTime, which feeds the primary-key clause, the delete
 * binding and the last WHERE parameter of the update. Column names differ from the bean's accessor
 * names: `name` holds getCasName, `detectType` holds getNote and `savetime` holds getCasCode.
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

public final class DetectionRecordAdapter extends ModelAdapter<DetectionRecordBean> {
    public DetectionRecordAdapter(DBFlowDatabase databaseHolder) {
        super(databaseHolder);
    }

    /**
     * getTable, getTableName and every SQL string below must name the same table, or reads and
     * writes would go to different places.
     */
    @Override
    final public Class<DetectionRecordBean> getTable() {
        return DetectionRecordBean.class;
    }

    /**
     * Each Property name must equal its column name in the CREATE TABLE statement and in the
     * getProperty lookup.
     */
    public static final Property<Long> insertTimeLong = new Property<Long>(DetectionRecordBean.class, "insertTimeLong");

    public static final Property<String> name = new Property<String>(DetectionRecordBean.class, "name");

    public static final Property<String> detectType = new Property<String>(DetectionRecordBean.class, "detectType");

    public static final Property<String> detectionHscodeJson = new Property<String>(DetectionRecordBean.class, "detectionHscodeJson");

    public static final Property<String> specificInfo = new Property<String>(DetectionRecordBean.class, "specificInfo");

    public static final Property<String> msg = new Property<String>(DetectionRecordBean.class, "msg");

    public static final Property<Double> longitude = new Property<Double>(DetectionRecordBean.class, "longitude");

    public static final Property<Double> latitude = new Property<Double>(DetectionRecordBean.class, "latitude");

    public static final Property<String> operator = new Property<String>(DetectionRecordBean.class, "operator");

    public static final Property<String> savetime = new Property<String>(DetectionRecordBean.class, "savetime");

    public static final Property<String> photoPathListJson = new Property<String>(DetectionRecordBean.class, "photoPathListJson");

    public static final Property<String> collectionTime = new Property<String>(DetectionRecordBean.class, "collectionTime");

    public static final Property<String> curSetting = new Property<String>(DetectionRecordBean.class, "curSetting");

    public static final Property<String> dataName = new Property<String>(DetectionRecordBean.class, "dataName");

    public static final Property<String> cas = new Property<String>(DetectionRecordBean.class, "cas");

    public static final Property<Integer> poser = new Property<Integer>(DetectionRecordBean.class, "poser");

    public static final Property<Integer> integerTime = new Property<Integer>(DetectionRecordBean.class, "integerTime");

    public static final Property<String> type = new Property<String>(DetectionRecordBean.class, "type");

    public static final Property<Integer> daggerLv = new Property<Integer>(DetectionRecordBean.class, "daggerLv");

    /**
     * The order matches the column list of getCreationQuery and getInsertStatementQuery;
     * getAllColumnProperties returns this same static array, not a new one.
     */
    public static final IProperty[] allProperties = new IProperty[] {insertTimeLong,name,detectType,detectionHscodeJson,specificInfo,msg,longitude,latitude,operator,savetime,photoPathListJson,collectionTime,curSetting,dataName,cas,poser,integerTime,type,daggerLv};

    @Override
    final public IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,
                                      DetectionRecordBean model) {
        // Parameters 1 to 19 follow the SET list of getUpdateStatementQuery, and parameter 20
        // fills its WHERE `insertTimeLong`=?, so the key is bound twice. For a model whose
        // getInsertTime() is 1700, positions 1 and 20 both get 1700, and the row keyed 1700 is
        // rewritten with its key unchanged.
        statement.bindLong(1, model.getInsertTime());
        statement.bindStringOrNull(2, model.getCasName());
        statement.bindStringOrNull(3, model.getNote());
        statement.bindStringOrNull(4, model.getHscodeJson());
        statement.bindStringOrNull(5, model.getDevice());
        statement.bindStringOrNull(6, model.getAddMessage());
        statement.bindDouble(7, model.getLongitude());
        statement.bindDouble(8, model.getLatitude());
        statement.bindStringOrNull(9, model.getOperator());
        statement.bindStringOrNull(10, model.getCasCode());
        statement.bindStringOrNull(11, model.getImagePath());
        statement.bindStringOrNull(12, model.getExtraInfo());
        statement.bindStringOrNull(13, model.getRemark());
        // photoUrl is read as a field, not through a getter, and is written to the `dataName`
        // column.
        statement.bindStringOrNull(14, model.photoUrl);
        statement.bindStringOrNull(15, model.getCas());
        // getPower, getTime and getStatus are bound with bindLong into the INTEGER columns
        // `poser`, `integerTime` and `daggerLv`.
        statement.bindLong(16, model.getPower());
        statement.bindLong(17, model.getTime());
        statement.bindStringOrNull(18, model.getTimeLabel());
        statement.bindLong(19, model.getStatus());
        // Must stay last, because it is the only placeholder after the SET list.
        statement.bindLong(20, model.getInsertTime());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                      DetectionRecordBean model) {
        // These are the same first 19 bindings as in bindToUpdateStatement, without the WHERE key.
        // They match the 19 placeholders of both getInsertStatementQuery and
        // getSaveStatementQuery, so a new column has to go in at the same position in all three,
        // in allProperties and in loadFromCursor.
        statement.bindLong(1, model.getInsertTime());
        statement.bindStringOrNull(2, model.getCasName());
        statement.bindStringOrNull(3, model.getNote());
        statement.bindStringOrNull(4, model.getHscodeJson());
        statement.bindStringOrNull(5, model.getDevice());
        statement.bindStringOrNull(6, model.getAddMessage());
        statement.bindDouble(7, model.getLongitude());
        statement.bindDouble(8, model.getLatitude());
        statement.bindStringOrNull(9, model.getOperator());
        statement.bindStringOrNull(10, model.getCasCode());
        statement.bindStringOrNull(11, model.getImagePath());
        statement.bindStringOrNull(12, model.getExtraInfo());
        statement.bindStringOrNull(13, model.getRemark());
        statement.bindStringOrNull(14, model.photoUrl);
        statement.bindStringOrNull(15, model.getCas());
        statement.bindLong(16, model.getPower());
        statement.bindLong(17, model.getTime());
        statement.bindStringOrNull(18, model.getTimeLabel());
        statement.bindLong(19, model.getStatus());
    }

    @Override
    public final Property getProperty(String columnName) {
        // column names are compared in their backtick-quoted form
        switch (ColumnNameUtil.quoteIfNeeded(columnName)) {
            // Only the 19 names of allProperties resolve; any other name, including a column of
            // another table, reaches the default branch and throws IllegalArgumentException.
            case "`insertTimeLong`":
                return insertTimeLong;
            case "`name`":
                return name;
            case "`detectType`":
                return detectType;
            case "`detectionHscodeJson`":
                return detectionHscodeJson;
            case "`specificInfo`":
                return specificInfo;
            case "`msg`":
                return msg;
            case "`longitude`":
                return longitude;
            case "`latitude`":
                return latitude;
            case "`operator`":
                return operator;
            case "`savetime`":
                return savetime;
            case "`photoPathListJson`":
                return photoPathListJson;
            case "`collectionTime`":
                return collectionTime;
            case "`curSetting`":
                return curSetting;
            case "`dataName`":
                return dataName;
            case "`cas`":
                return cas;
            case "`poser`":
                return poser;
            case "`integerTime`":
                return integerTime;
            case "`type`":
                return type;
            case "`daggerLv`":
                return daggerLv;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    final public String getTableName() {
        // Returned already backtick-quoted, like every table and column name in the SQL strings
        // below.
        return "`DetectionRecordBean`";
    }

    @Override
    final public String getInsertStatementQuery() {
        return "INSERT INTO `DetectionRecordBean`(`insertTimeLong`,`name`,`detectType`,`detectionHscodeJson`,`specificInfo`,`msg`,`longitude`,`latitude`,`operator`,`savetime`,`photoPathListJson`,`collectionTime`,`curSetting`,`dataName`,`cas`,`poser`,`integerTime`,`type`,`daggerLv`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    final public String getUpdateStatementQuery() {
        // The key placeholder in WHERE comes after the 19 SET placeholders, giving 20 in total,
        // which bindToUpdateStatement fills.
        return "UPDATE `DetectionRecordBean` SET `insertTimeLong`=?,`name`=?,`detectType`=?,`detectionHscodeJson`=?,`specificInfo`=?,`msg`=?,`longitude`=?,`latitude`=?,`operator`=?,`savetime`=?,`photoPathListJson`=?,`collectionTime`=?,`curSetting`=?,`dataName`=?,`cas`=?,`poser`=?,`integerTime`=?,`type`=?,`daggerLv`=? WHERE `insertTimeLong`=?";
    }

    @Override
    final public String getSaveStatementQuery() {
        // With INSERT OR REPLACE, a row whose `insertTimeLong` already exists is replaced instead
        // of making the statement fail.
        return "INSERT OR REPLACE INTO `DetectionRecordBean`(`insertTimeLong`,`name`,`detectType`,`detectionHscodeJson`,`specificInfo`,`msg`,`longitude`,`latitude`,`operator`,`savetime`,`photoPathListJson`,`collectionTime`,`curSetting`,`dataName`,`cas`,`poser`,`integerTime`,`type`,`daggerLv`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    final public String getDeleteStatementQuery() {
        // Deletes by key alone; bindToDeleteStatement supplies the single value.
        return "DELETE FROM `DetectionRecordBean` WHERE `insertTimeLong`=?";
    }

    @Override
    final public String getCreationQuery() {
        // `insertTimeLong` is both the primary key and UNIQUE ON CONFLICT REPLACE. With IF NOT
        // EXISTS, the statement does nothing when the table is already there, so column changes
        // made here do not reach an existing table.
        return "CREATE TABLE IF NOT EXISTS `DetectionRecordBean`(`insertTimeLong` INTEGER UNIQUE ON CONFLICT REPLACE, `name` TEXT, `detectType` TEXT, `detectionHscodeJson` TEXT, `specificInfo` TEXT, `msg` TEXT, `longitude` REAL, `latitude` REAL, `operator` TEXT, `savetime` TEXT, `photoPathListJson` TEXT, `collectionTime` TEXT, `curSetting` TEXT, `dataName` TEXT, `cas` TEXT, `poser` INTEGER, `integerTime` INTEGER, `type` TEXT, `daggerLv` INTEGER, PRIMARY KEY(`insertTimeLong`))";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement,
                                          DetectionRecordBean model) {
        // Only the key is bound, matching the single placeholder of getDeleteStatementQuery.
        statement.bindLong(1, model.getInsertTime());
    }

    /**
     * The existence check builds a query on this table using the primary-key clause from getPrimaryConditionClause.
     */
    @Override
    public final boolean exists(DetectionRecordBean model,
                                         DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(DetectionRecordBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DetectionRecordBean model) {
        // A group with one condition, `insertTimeLong` equal to the model's getInsertTime, which
        // is the same key that update and delete use.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(insertTimeLong.eq(model.getInsertTime()));
        return clause;
    }

    @Override
    public final DetectionRecordBean loadFromCursor(FlowCursor cursor,
                                                      DatabaseWrapper wrapper) {
        // Each setter gets the column that the matching bind position writes, so a saved bean
        // loads back into the same fields. The *OrDefault reads leave NULL or absent columns to
        // FlowCursor's defaults.
        DetectionRecordBean model = new DetectionRecordBean();
        model.setInsertTime(cursor.getLongOrDefault("insertTimeLong"));
        model.setCasName(cursor.getStringOrDefault("name"));
        model.setNote(cursor.getStringOrDefault("detectType"));
        model.setHscodeJson(cursor.getStringOrDefault("detectionHscodeJson"));
        model.setDevice(cursor.getStringOrDefault("specificInfo"));
        model.setAddMessage(cursor.getStringOrDefault("msg"));
        model.setLongitude(cursor.getDoubleOrDefault("longitude"));
        model.setLatitude(cursor.getDoubleOrDefault("latitude"));
        model.setOperator(cursor.getStringOrDefault("operator"));
        model.setCasCode(cursor.getStringOrDefault("savetime"));
        model.setImagePath(cursor.getStringOrDefault("photoPathListJson"));
        model.setExtraInfo(cursor.getStringOrDefault("collectionTime"));
        model.setRemark(cursor.getStringOrDefault("curSetting"));
        // photoUrl is assigned directly, mirroring the field read in the bind methods.
        model.photoUrl = cursor.getStringOrDefault("dataName");
        model.setCas(cursor.getStringOrDefault("cas"));
        // The three INTEGER columns written with bindLong are read back here with getIntOrDefault.
        model.setPower(cursor.getIntOrDefault("poser"));
        model.setTime(cursor.getIntOrDefault("integerTime"));
        model.setTimeLabel(cursor.getStringOrDefault("type"));
        model.setStatus(cursor.getIntOrDefault("daggerLv"));
        return model;
    }
}
