/*
 * Maps CasMaterialInfo objects to the CasMaterialInfo table, translating between the bean's fields
 * and six columns keyed by the cas text. Writes go through the bind methods, which fill the
 * placeholders of the insert, save, update and delete SQL strings by position. Reads go through
 * loadFromCursor, which builds a fresh bean column by column. Some field and column names differ:
 * standardData is stored as isStandardData and name as namecn, while the static properties carry
 * the column names used in queries and getProperty.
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

/** Table adapter for {@link CasMaterialInfo}. */
public final class CasMaterialInfoAdapter extends ModelAdapter<CasMaterialInfo> {
    public static final Property<Integer> isStandardData = new Property<Integer>(CasMaterialInfo.class, "isStandardData");

    public static final Property<Integer> version = new Property<Integer>(CasMaterialInfo.class, "version");

    public static final Property<String> cas = new Property<String>(CasMaterialInfo.class, "cas");

    public static final Property<String> namecn = new Property<String>(CasMaterialInfo.class, "namecn");

    public static final Property<String> materialType = new Property<String>(CasMaterialInfo.class, "materialType");

    public static final Property<String> specificInfo = new Property<String>(CasMaterialInfo.class, "specificInfo");

    /**
     * Same order as the column lists of the insert and save queries, which is the order the bind
     * methods use.
     */
    public static final IProperty[] allProperties = new IProperty[]{isStandardData,version,cas,namecn,materialType,specificInfo};

    public CasMaterialInfoAdapter(DBFlowDatabase database) {
        super(database);
    }

    @Override
    public final Class<CasMaterialInfo> getTable() {
        return CasMaterialInfo.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public final boolean exists(CasMaterialInfo model, DatabaseWrapper wrapper) {
        // The condition comes from getPrimaryConditionClause, so a material matches on cas alone, whatever its
        // version or isStandardData.
        return SQLite.selectCountOf().from(CasMaterialInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final String getCreationQuery() {
        // cas is the primary key and also UNIQUE ON CONFLICT REPLACE, so at most one row exists
        // per non-null cas. Saving a material whose cas is already stored replaces the old row,
        // including its version and isStandardData.
        return "CREATE TABLE IF NOT EXISTS `CasMaterialInfo`(`isStandardData` INTEGER, `version` INTEGER, `cas` TEXT UNIQUE ON CONFLICT REPLACE, `namecn` TEXT, `materialType` TEXT, `specificInfo` TEXT, PRIMARY KEY(`cas`))";    }

    @Override
    public final String getTableName() {
        return "`CasMaterialInfo`";
    }

    // Maps a (quoted) column name to its property.
    @Override
    public final Property getProperty(String columnName) {
        // Column names, not field names, are matched. "namecn" returns the namecn property, while
        // "name" or "standardData" fall to the default branch and throw.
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
            case "`materialType`": {
                return materialType;
            }
            case "`specificInfo`": {
                return specificInfo;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CasMaterialInfo model) {
        // Indices 1 to 6 follow the column list of getInsertStatementQuery and getSaveStatementQuery: isStandardData, version,
        // cas, namecn, materialType, specificInfo.
        statement.bindLong(1, model.standardData);
        statement.bindLong(2, model.version);
        statement.bindStringOrNull(3, model.cas);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.materialType);
        statement.bindStringOrNull(6, model.specificInfo);
    }

    // The last parameter is the primary key of the WHERE clause.
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CasMaterialInfo model) {
        statement.bindLong(1, model.standardData);
        statement.bindLong(2, model.version);
        statement.bindStringOrNull(3, model.cas);
        statement.bindStringOrNull(4, model.name);
        statement.bindStringOrNull(5, model.materialType);
        statement.bindStringOrNull(6, model.specificInfo);
        // Index 7 fills the WHERE cas=? placeholder with the same cas as index 3, so the update
        // rewrites only the other five columns of the row already stored under that cas. A null
        // cas binds NULL, and the WHERE then matches no row.
        statement.bindStringOrNull(7, model.cas);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CasMaterialInfo model) {
        // Deletes by cas alone. With cas null, the bound NULL never equals a stored value, so
        // nothing is deleted.
        statement.bindStringOrNull(1, model.cas);
    }

    @Override
    public final CasMaterialInfo loadFromCursor(FlowCursor cursor, DatabaseWrapper wrapper) {
        CasMaterialInfo model = new CasMaterialInfo();
        // Each column is read by name into the matching field, so namecn lands in name and
        // isStandardData in standardData whatever the cursor's column order.
        model.standardData = cursor.getIntOrDefault("isStandardData");
        model.version = cursor.getIntOrDefault("version");
        model.cas = cursor.getStringOrDefault("cas");
        model.name = cursor.getStringOrDefault("namecn");
        model.materialType = cursor.getStringOrDefault("materialType");
        model.specificInfo = cursor.getStringOrDefault("specificInfo");
        return model;    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CasMaterialInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only cas is used, so exists, update and delete treat two beans with the same cas but a
        // different version as the same row.
        clause.and(cas.eq(model.cas));
        return clause;    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CasMaterialInfo` WHERE `cas`=?";    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CasMaterialInfo` SET `isStandardData`=?,`version`=?,`cas`=?,`namecn`=?,`materialType`=?,`specificInfo`=? WHERE `cas`=?";    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `CasMaterialInfo`(`isStandardData`,`version`,`cas`,`namecn`,`materialType`,`specificInfo`) VALUES (?,?,?,?,?,?)";    }

    @Override
    public final String getSaveStatementQuery() {
        return "INSERT OR REPLACE INTO `CasMaterialInfo`(`isStandardData`,`version`,`cas`,`namecn`,`materialType`,`specificInfo`) VALUES (?,?,?,?,?,?)";    }
}
