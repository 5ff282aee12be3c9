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
    /**
     * This is backed by the model field standardData. In the same way, namecn maps to the field
     * nameCn.
     */
    public static final Property<Integer> isStandardData = new Property<Integer>(CasMaterialWaveData.class, "isStandardData");

    public static final Property<Integer> version = new Property<Integer>(CasMaterialWaveData.class, "version");

    public static final Property<String> cas = new Property<String>(CasMaterialWaveData.class, "cas");

    public static final Property<String> namecn = new Property<String>(CasMaterialWaveData.class, "namecn");

    public static final Property<String> keyPointJson = new Property<String>(CasMaterialWaveData.class, "keyPointJson");

    /**
     * The column data is backed by the model field unit, both when binding and when reading.
     * Renaming either side breaks the pairing.
     */
    public static final Property<String> data = new Property<String>(CasMaterialWaveData.class, "data");

    public static final IProperty[] allProperties = new IProperty[]{isStandardData,version,cas,namecn,keyPointJson,data};

    public CasMaterialWaveDataAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<CasMaterialWaveData> case__2() {
        return CasMaterialWaveData.class;
    }

    @Override
    public final IProperty[] this__2() {
        return allProperties;
    }

    @Override
    public final boolean new__3(CasMaterialWaveData model, DatabaseWrapper wrapper) {
        // The condition comes from do__10, so a row matches on cas alone.
        return SQLite.selectCountOf().do__4(CasMaterialWaveData.class).do__16(do__10(model)).try__2(wrapper);
    }

    @Override
    public final String void__2() {
        // cas keys this table with replace-on-conflict, so there is one row per cas. A second
        // record for the same cas overwrites the first, keyPointJson and data included.
        return "CREATE TABLE IF NOT EXISTS `CasMaterialWaveData`(`isStandardData` INTEGER, `version` INTEGER, `cas` TEXT UNIQUE ON CONFLICT REPLACE, `namecn` TEXT, `keyPointJson` TEXT, `data` TEXT, PRIMARY KEY(`cas`))";    }

    @Override
    public final String do__4() {
        return "`CasMaterialWaveData`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property do__14(String columnName) {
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
    public final void for__5(DatabaseStatement statement, CasMaterialWaveData model) {
        statement.do__6(1, model.standardData);
        statement.do__6(2, model.version);
        statement.if__5(3, model.cas);
        statement.if__5(4, model.nameCn);
        // keyPointJson goes through its getter while the other columns use fields. Index 5 must
        // stay the keyPointJson column.
        statement.if__5(5, model.getKeyPointJson());
        // Index 6 is the data column, filled from unit.
        statement.if__5(6, model.unit);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void do__6(DatabaseStatement statement, CasMaterialWaveData model) {
        statement.do__6(1, model.standardData);
        statement.do__6(2, model.version);
        statement.if__5(3, model.cas);
        statement.if__5(4, model.nameCn);
        statement.if__5(5, model.getKeyPointJson());
        statement.if__5(6, model.unit);
        // Index 7 is the WHERE key and repeats cas from index 3, so the update rewrites the
        // existing row without changing its key.
        statement.if__5(7, model.cas);
    }

    @Override
    public final void if__5(DatabaseStatement statement, CasMaterialWaveData model) {
        statement.if__5(1, model.cas);
    }

    @Override
    public final CasMaterialWaveData do__11(FlowCursor cursor, DatabaseWrapper wrapper) {
        CasMaterialWaveData model = new CasMaterialWaveData();
        model.standardData = cursor.new__2("isStandardData");
        model.version = cursor.new__2("version");
        model.cas = cursor.case__2("cas");
        model.nameCn = cursor.case__2("namecn");
        model.setKeyPointJson(cursor.case__2("keyPointJson"));
        // The data column is read back into unit, the same field that fills index 6 on insert and
        // update.
        model.unit = cursor.case__2("data");
        return model;    }

    @Override
    public final OperatorGroup do__10(CasMaterialWaveData model) {
        OperatorGroup clause = OperatorGroup.public__2();
        clause.do__3(cas.if__4(model.cas));
        return clause;    }

    @Override
    public final String break__2() {
        return "DELETE FROM `CasMaterialWaveData` WHERE `cas`=?";    }

    @Override
    public final String super__2() {
        return "UPDATE `CasMaterialWaveData` SET `isStandardData`=?,`version`=?,`cas`=?,`namecn`=?,`keyPointJson`=?,`data`=? WHERE `cas`=?";    }

    @Override
    public final String class__2() {
        return "INSERT INTO `CasMaterialWaveData`(`isStandardData`,`version`,`cas`,`namecn`,`keyPointJson`,`data`) VALUES (?,?,?,?,?,?)";    }

    @Override
    public final String float__2() {
        return "INSERT OR REPLACE INTO `CasMaterialWaveData`(`isStandardData`,`version`,`cas`,`namecn`,`keyPointJson`,`data`) VALUES (?,?,?,?,?,?)";    }
}
