/*
 * Maps CasMaterialWaveData objects to the CasMaterialWaveData table, one row per cas, holding a
 * version, an isStandardData value, the name, a key point JSON text and a data text. Bind methods
 * fill the positional placeholders of the SQL strings returned below, and loadFromCursor builds a
 * new bean from a row; both use the same field-to-column pairing. That pairing does not follow the
 * names: standardData is stored in isStandardData, nameCn in namecn and unit in the data column,
 * while keyPointJson goes through the bean's getter and setter rather than a field.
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

/** Table adapter for {@link CasMaterialWaveData}. */
public final class CasMaterialWaveDataAdapter extends ModelAdapter<CasMaterialWaveData> {
    public static final Property<Integer> isStandardData = new Property<Integer>(CasMaterialWaveData.class, "isStandardData");

    public static final Property<Integer> version = new Property<Integer>(CasMaterialWaveData.class, "version");

    public static final Property<String> cas = new Property<String>(CasMaterialWaveData.class, "cas");

    public static final Property<String> namecn = new Property<String>(CasMaterialWaveData.class, "namecn");

    public static final Property<String> keyPointJson = new Property<String>(CasMaterialWaveData.class, "keyPointJson");

    public static final Property<String> data = new Property<String>(CasMaterialWaveData.class, "data");

    /**
     * Order matches the column lists of the insert and save queries, and therefore bind indices 1
     * to 6.
     */
    public static final IProperty[] allProperties = new IProperty[]{isStandardData,version,cas,namecn,keyPointJson,data};

    public CasMaterialWaveDataAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<CasMaterialWaveData> getTable() {
        return CasMaterialWaveData.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final boolean exists(CasMaterialWaveData model, DatabaseWrapper wrapper) {
        // The condition comes from getPrimaryConditionClause, so a row matches on cas alone.
        return SQLite.selectCountOf().from(CasMaterialWaveData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // cas is the primary key and UNIQUE ON CONFLICT REPLACE. Saving a wave record whose cas is
        // already stored replaces the whole row, data included, rather than adding a second one.
        return "CREATE TABLE IF NOT EXISTS `CasMaterialWaveData`(`isStandardData` INTEGER, `version` INTEGER, `cas` TEXT UNIQUE ON CONFLICT REPLACE, `namecn` TEXT, `keyPointJson` TEXT, `data` TEXT, PRIMARY KEY(`cas`))";    }

    @Override
    public final String getTableName() {
        return "`CasMaterialWaveData`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        // Matching is by column name: "data" returns the data property, while the field name
        // "unit" falls to the default branch and throws.
        switch (ColumnNameUtil.quoteIfNeeded(columnName)) {
            case "`isStandardData`": {
                return isStandardData;
            }
            case "`version`": {
                return version;
            }
            case "`cas`": {
                return cas;
            }
            case "`namecn`": {
                return namecn;
            }
            case "`keyPointJson`": {
                return keyPointJson;
            }
            case "`data`": {
                return data;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CasMaterialWaveData model) {
        // Indices follow the insert and save column lists. Index 6 takes unit because that field
        // is stored in the data column.
        statement.bindLong(1, model.standardData);
        statement.bindLong(2, model.version);
        statement.bindStringOrNull(3, model.cas);
        statement.bindStringOrNull(4, model.nameCn);
        statement.bindStringOrNull(5, model.getKeyPointJson());
        statement.bindStringOrNull(6, model.unit);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CasMaterialWaveData model) {
        statement.bindLong(1, model.standardData);
        statement.bindLong(2, model.version);
        statement.bindStringOrNull(3, model.cas);
        statement.bindStringOrNull(4, model.nameCn);
        statement.bindStringOrNull(5, model.getKeyPointJson());
        statement.bindStringOrNull(6, model.unit);
        // Index 7 is the WHERE cas=? value and repeats index 3, so an update keeps the row under
        // the same cas. With cas null, NULL matches no row and nothing is updated.
        statement.bindStringOrNull(7, model.cas);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CasMaterialWaveData model) {
        // Deletion keys on cas only; version and the other columns are not checked.
        statement.bindStringOrNull(1, model.cas);
    }

    @Override
    public final CasMaterialWaveData loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
        CasMaterialWaveData model = new CasMaterialWaveData();
        model.standardData = cursor.getIntOrDefault("isStandardData");
        model.version = cursor.getIntOrDefault("version");
        model.cas = cursor.getStringOrDefault("cas");
        model.nameCn = cursor.getStringOrDefault("namecn");
        // keyPointJson is set through the setter, mirroring the getter used when binding, while
        // the other columns are assigned straight to fields.
        model.setKeyPointJson(cursor.getStringOrDefault("keyPointJson"));
        // The data column is read back into unit, the field bound to it at index 6.
        model.unit = cursor.getStringOrDefault("data");
        return model;    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CasMaterialWaveData model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(cas.eq(model.cas));
        return clause;    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CasMaterialWaveData` WHERE `cas`=?";    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CasMaterialWaveData` SET `isStandardData`=?,`version`=?,`cas`=?,`namecn`=?,`keyPointJson`=?,`data`=? WHERE `cas`=?";    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `CasMaterialWaveData`(`isStandardData`,`version`,`cas`,`namecn`,`keyPointJson`,`data`) VALUES (?,?,?,?,?,?)";    }

    @Override
    public final String getSaveStatementQuery() {
        return "INSERT OR REPLACE INTO `CasMaterialWaveData`(`isStandardData`,`version`,`cas`,`namecn`,`keyPointJson`,`data`) VALUES (?,?,?,?,?,?)";    }
}
