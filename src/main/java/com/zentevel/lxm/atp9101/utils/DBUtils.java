/*
 * Moves material reference data from encrypted SQLCipher database files into the app's local
 * tables, and maintains the encrypted device database file. The import reads the CasMaterialInfo,
 * CasMaterialWaveData and CasMaterialInfoColumns tables of each listed file into memory, and only
 * when every file has been read does it clear the local tables through the DAO classes and save
 * the collected rows, reporting stages to an optional ProgressListener. The other methods open the
 * device database at a fixed path with the key from CXAESUtil, read its schema version, and either
 * delete an outdated file or just close it; one method rebuilds the DetectionRecordBean table on a
 * database passed in.
 */
package com.zentevel.lxm.atp9101.utils;

import android.database.Cursor;
import android.util.Log;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoColumns;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveData;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoColumnsDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DBUtils {
    static String TAG = "DBUtils";

    /**
     * Returns false with a reason appended to errorMessage when a file has no rows in one of the
     * three tables or a later table query throws; exceptions from opening a file or from its first
     * query propagate to the caller. Rows from all files are gathered into the same lists, so two
     * files yield one combined set.
     */
    public static boolean importOtherDatabases(List<String> fileNames, StringBuffer errorMessage, ProgressListener progressListener) throws Exception {
        LogUtils.logError(TAG, "copyOtherDBLibraryDataFun file name: /storage/emulated/0/ATP9101/inputdata/");
        List<CasMaterialInfo> casMaterialInfos = new ArrayList<>();
        List<CasMaterialWaveData> wavesData = new ArrayList<>();
        List<CasMaterialInfoColumns> tmpCasMaterialInfoColumns = new ArrayList<>();

        long tmptime = System.currentTimeMillis();
        // With an empty list nothing is read, yet the code below still runs the deletions, saves
        // nothing and returns true.
        if (fileNames.size() > 0) {
            for (int j = 0; j < fileNames.size(); j++) {
                String fileName = fileNames.get(j);
                LogUtils.logError(TAG, "db getPath:/storage/emulated/0/ATP9101/inputdata/" + fileName);
                // Each file is opened from a fixed directory; the password is the string form of
                // what decryptKeyParts returns, so the file must have been encrypted with that
                // same key.
                SQLiteDatabase dbOpenHelper = SQLiteDatabase.openOrCreateDatabase("/storage/emulated/0/ATP9101/inputdata/" + fileName, "" + CXAESUtil.decryptKeyParts(), null);
                Cursor cursorCasMaterialInfo = dbOpenHelper.query("CasMaterialInfo", null, null, null, null, null, null);
                // moveToFirst is false for an empty table, which sends control to the error branch
                // at the end of this block and aborts the whole import before any local data is
                // deleted.
                if (cursorCasMaterialInfo != null && cursorCasMaterialInfo.moveToFirst()) {
                    LogUtils.logError(TAG, "CasMaterialInfo size:" + cursorCasMaterialInfo.getCount());
                    // Column positions are resolved once per file and reused for every row.
                    int iStandard = cursorCasMaterialInfo.getColumnIndex("isStandardData");
                    int iVersion = cursorCasMaterialInfo.getColumnIndex("version");
                    int iCas = cursorCasMaterialInfo.getColumnIndex("cas");
                    int iCn = cursorCasMaterialInfo.getColumnIndex("namecn");
                    int iMaterialType = cursorCasMaterialInfo.getColumnIndex("materialType");
                    int iSpecificInfo = cursorCasMaterialInfo.getColumnIndex("specificInfo");
                    for (int i = 0; i < cursorCasMaterialInfo.getCount(); i++) {
                        CasMaterialInfo materialInfo = new CasMaterialInfo();
                        // If a position cannot be reached the loop stops, keeping the rows already
                        // collected.
                        if (cursorCasMaterialInfo.moveToPosition(i)) {
                            materialInfo.setStandardData(cursorCasMaterialInfo.getInt(iStandard));
                            materialInfo.setVersion(cursorCasMaterialInfo.getInt(iVersion));
                            materialInfo.setCas(cursorCasMaterialInfo.getString(iCas));
                            // Appending "" turns a null from decodeAscii into the text "null"
                            // rather than leaving the name null.
                            materialInfo.setName(StringUtils.decodeAscii(cursorCasMaterialInfo.getString(iCn)) + "");
                            materialInfo.setMaterialType(StringUtils.decodeAscii(cursorCasMaterialInfo.getString(iMaterialType)));
                            materialInfo.setSpecificInfo(StringUtils.decodeAscii(cursorCasMaterialInfo.getString(iSpecificInfo)));
                            casMaterialInfos.add(materialInfo);
                        } else {
                            LogUtils.logError(TAG, "break i :" + i);
                            break;
                        }
                    }
                    cursorCasMaterialInfo.close();
                    LogUtils.logError(TAG, "CasMaterialInfo end, 花费时间：" + (System.currentTimeMillis() - tmptime));
                    long tmptime2 = System.currentTimeMillis();
                    Cursor cursorCasMaterialWaveData;
                    // This query is wrapped so a missing wave table yields an error message and
                    // false instead of an exception.
                    try {
                        cursorCasMaterialWaveData = dbOpenHelper.query("CasMaterialWaveData", null, null, null, null, null, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        errorMessage.append("错误日志：" + ex.toString());
                        return false;
                    }
                    if (cursorCasMaterialWaveData != null && cursorCasMaterialWaveData.moveToFirst()) {
                        LogUtils.logError(TAG, "cursorCasMaterialWaveData size:" + cursorCasMaterialWaveData.getCount());
                        int iStandard2 = cursorCasMaterialWaveData.getColumnIndex("isStandardData");
                        int iVersion2 = cursorCasMaterialWaveData.getColumnIndex("version");
                        int iCas2 = cursorCasMaterialWaveData.getColumnIndex("cas");
                        int iCn2 = cursorCasMaterialWaveData.getColumnIndex("namecn");
                        int iKeyPointJson = cursorCasMaterialWaveData.getColumnIndex("keyPointJson");
                        int iData = cursorCasMaterialWaveData.getColumnIndex("data");
                        for (int i = 0; i < cursorCasMaterialWaveData.getCount(); i++) {
                            CasMaterialWaveData materialWaveData = new CasMaterialWaveData();
                            if (cursorCasMaterialWaveData.moveToPosition(i)) {
                                materialWaveData.setStandardData(cursorCasMaterialWaveData.getInt(iStandard2));
                                materialWaveData.setVersion(cursorCasMaterialWaveData.getInt(iVersion2));
                                materialWaveData.setCas(cursorCasMaterialWaveData.getString(iCas2));
                                materialWaveData.setNameCn(cursorCasMaterialWaveData.getString(iCn2));
                                materialWaveData.setKeyPointJson(cursorCasMaterialWaveData.getString(iKeyPointJson));
                                // The data column is stored through setUnit.
                                materialWaveData.setUnit(cursorCasMaterialWaveData.getString(iData));
                                wavesData.add(materialWaveData);
                            } else {
                                LogUtils.logError(TAG, "break i :" + i);
                                break;
                            }
                        }
                        cursorCasMaterialWaveData.close();
                        LogUtils.logError(TAG, "CasMaterialInfo wave end, 花费时间：" + (System.currentTimeMillis() - tmptime2));
                        // tmptime is reused here to time the columns table.
                        tmptime = System.currentTimeMillis();
                        Cursor cursorCasMaterialInfoColumns;
                        try {
                            cursorCasMaterialInfoColumns = dbOpenHelper.query("CasMaterialInfoColumns", null, null, null, null, null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogUtils.logError(TAG, "读取CasMaterialInfoColumns失败");
                            errorMessage.append("错误日志：" + ex.toString());
                            return false;
                        }
                        if (cursorCasMaterialInfoColumns != null && cursorCasMaterialInfoColumns.moveToFirst()) {
                            LogUtils.logError(TAG, "casMaterialInfoColumnsList size:" + cursorCasMaterialInfoColumns.getCount());
                            for (int z = 0; z < cursorCasMaterialInfoColumns.getCount(); z++) {
                                CasMaterialInfoColumns casMaterialInfoColumns = new CasMaterialInfoColumns();
                                if (cursorCasMaterialInfoColumns.moveToPosition(z)) {
                                    // Unlike the other tables, the column indices here are looked
                                    // up again on every row.
                                    String category = StringUtils.decodeAscii(cursorCasMaterialInfoColumns.getString(cursorCasMaterialInfoColumns.getColumnIndex("casmaterialTypeStr")));
                                    String value = StringUtils.decodeAscii(cursorCasMaterialInfoColumns.getString(cursorCasMaterialInfoColumns.getColumnIndex("specificColumns")));
                                    casMaterialInfoColumns.setCategory(category);
                                    casMaterialInfoColumns.setValue(value);
                                    tmpCasMaterialInfoColumns.add(casMaterialInfoColumns);
                                } else {
                                    LogUtils.logError(TAG, "break i :" + z);
                                    break;
                                }
                            }
                            cursorCasMaterialInfoColumns.close();
                            // The database is closed here, after the last of its three tables has
                            // been read.
                            dbOpenHelper.close();
                        } else {
                            errorMessage.append(AppContext.getInstance().getString(R.string.DBUtils_err_CasMaterialInfoColumnserr));
                            return false;
                        }
                    } else {
                        errorMessage.append(AppContext.getInstance().getString(R.string.DBUtils_err_wavehashcodeerr));
                        return false;
                    }
                } else {
                    errorMessage.append(AppContext.getInstance().getString(R.string.DBUtils_err_hashcodeerr));
                    return false;
                }
            }
        }

        // The listener always receives id 0; only the message text tells the stages apart.
        if (progressListener != null) {
            progressListener.onProgress(0, AppContext.getInstance().getString(R.string.dbutils_delete_old_data));
        }

        //删除旧数据
        boolean ret = CasMaterialInfoDao.deleteStandardCasMaterialInfos();
        LogUtils.logError(TAG, "CasMaterialInfoDao.removeIsStandardDataCasMaterialInfo: " + ret);
        ret = CasMaterialWaveDataDao.deleteAllWaveData();
        LogUtils.logError(TAG, "CasMaterialWaveDataDao.removeIsStandardDataCasMaterialInfo: " + ret);
        ret = CasMaterialInfoColumnsDao.deleteAll();
        LogUtils.logError(TAG, "CasMaterialInfoColumnsDao.deleteAll: " + ret);


        if (progressListener != null) {
            progressListener.onProgress(0, AppContext.getInstance().getString(R.string.dbutils_build_material_info));
        }

        long tmptime4 = System.currentTimeMillis();
        // Saves the combined info rows from every file in one call.
        CasMaterialInfoDao.saveCasMaterialInfos(casMaterialInfos);
        LogUtils.logError(TAG, "建立物质信息 end, 花费时间：" + (System.currentTimeMillis() - tmptime4));

        long tmptime5 = System.currentTimeMillis();
        if (progressListener != null) {
            progressListener.onProgress(0, AppContext.getInstance().getString(R.string.dbutils_build_material_wave));
        }
        CasMaterialWaveDataDao.saveWaveDataList(wavesData);


        LogUtils.logError(TAG, "建立物质谱图 end, 花费时间：" + (System.currentTimeMillis() - tmptime5));
        long tmptime6 = System.currentTimeMillis();
        // The columns table is cleared a second time just before saving, so only rows from this
        // import remain in it.
        CasMaterialInfoColumnsDao.deleteAll();
        CasMaterialInfoColumnsDao.saveAll(tmpCasMaterialInfoColumns);

        return true;
    }

    /**
     * Receives a stage id and a localized message; it is called synchronously on the thread
     * running the import, and importOtherDatabases accepts null to skip reporting.
     */
    public interface ProgressListener {
        void onProgress(int id, String content);
    }

    /**
     * Reads the schema version of the encrypted device database and deletes the file at
     * FilePathConstant.DEVICE_DB_PATH when the version is not 1; any exception is printed and
     * swallowed.
     */
    public static void removeOldDeviceDb() {
        try {
            // SQLCipher's native libraries must be loaded before any database can be opened.
            SQLiteDatabase.loadLibs(AppContext.getInstance());
            // openOrCreateDatabase creates the file when it is absent, and a new SQLite database
            // reports version 0, so an absent file also counts as not version 1.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase("/storage/emulated/0/ATP9101/dataC/devicedbC.db", "" + CXAESUtil.decryptKeyParts(), null);
            int _localDBVersion = database.getVersion();
            database.close();
            Log.e(TAG, "initDB: " + _localDBVersion);
            if (_localDBVersion != 1) {
                File file = new File(FilePathConstant.DEVICE_DB_PATH);
                if (file.exists()) {
                    file.delete();
                    Log.e(TAG, "initDB: 移除成功");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查默认数据库文件，不存在时创建其所在目录
     */
    public static void saveDefaultDb() {
        // If the file exists it is only logged; otherwise the missing parent directories are
        // created, and the file itself is not written here.
        try {
            File file = new File(FilePathConstant.CAS_MATERIAL_DB_PATH);
            if (file.exists()) {
                LogUtils.logError(TAG, file.getAbsolutePath() + "已存在");
            } else {
                LogUtils.logError(TAG, "saveDefaultDB: " + FilePathConstant.CAS_MATERIAL_DB_PATH + " no exists");
                // getParentFile returns null for a path with no parent, which would throw at the
                // next line and land in the outer catch.
                File parentFile = file.getParentFile();
                LogUtils.logError(TAG, "saveDefaultDB parentFile: " + parentFile.getAbsolutePath());
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                boolean ret = false;
                try {
                    LogUtils.logError(TAG, "copyFileFromRaw ret:" + ret);
                } catch (Exception ex) {
                    LogUtils.logError(TAG, ex.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保数据库存在可用
     */
    public static void ensureLocalDb() {
        // Opens the encrypted device database, creating it with the current key if absent, and
        // logs its schema version.
        SQLiteDatabase database = null;
        try {
            SQLiteDatabase.loadLibs(AppContext.getInstance());
            database = SQLiteDatabase.openOrCreateDatabase("/storage/emulated/0/ATP9101/dataC/devicedbC.db", "" + CXAESUtil.decryptKeyParts(), null);
            int _localDBVersion = database.getVersion();

            Log.e(TAG, "initDB _localDBVersion: " + _localDBVersion);
            for (int st = _localDBVersion + 1; st <= 1; st++) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The database is closed in finally so it is released even when reading the version
            // throws; a failure while closing is printed and ignored.
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重建DetectionRecordBean表，旧表的imageurl列数据迁移到type列
     */
    public static void migrateDetectionRecordTable(SQLiteDatabase database) {
        // Rebuilds the table by copying it aside, dropping it, creating the new schema and copying
        // the rows back, so the steps must run in this order. No transaction is opened in this
        // method, so if a statement throws the earlier ones stay applied; for example a failing
        // INSERT leaves the empty new table next to the temporary copy holding the old rows.
        try {
            database.execSQL("CREATE TABLE sqlitestudio_temp_table AS SELECT *\n                                          FROM DetectionRecordBean;");
            database.execSQL("DROP TABLE DetectionRecordBean");
            // insertTimeLong is the primary key and UNIQUE ON CONFLICT REPLACE, so a later row
            // with the same time replaces the earlier one during the copy back.
            database.execSQL("CREATE TABLE DetectionRecordBean (\n    insertTimeLong      INTEGER UNIQUE ON CONFLICT REPLACE,\n    name                TEXT,\n    detectionHscodeJson TEXT,\n    specificInfo        TIME,\n    msg                 TEXT,\n    longitude           REAL,\n    latitude            REAL,\n    operator            TEXT,\n    photoPathListJson   TEXT,\n    curSetting          TEXT,\n    cas                 TEXT,\n    poser               INTEGER,\n    integerTime         INTEGER,\n    type                TEXT,\n    daggerLv            INTEGER,\n    PRIMARY KEY (\n        insertTimeLong\n    )\n)");
            // Old imageurl values move into the new type column, and specificInfo is not copied,
            // so it is NULL in every migrated row; the old table must have an imageurl column or
            // this statement fails.
            database.execSQL("INSERT INTO DetectionRecordBean (\n                                    insertTimeLong,\n                                    name,\n                                    detectionHscodeJson,\n                                    msg,\n                                    longitude,\n                                    latitude,\n                                    operator,\n                                    photoPathListJson,\n                                    curSetting,\n                                    cas,\n                                    poser,\n                                    integerTime,\n                                    type,\n                                    daggerLv\n                                )\n                                SELECT insertTimeLong,\n                                       name,\n                                       detectionHscodeJson,\n                                       msg,\n                                       longitude,\n                                       latitude,\n                                       operator,\n                                       photoPathListJson,\n                                       curSetting,\n                                       cas,\n                                       poser,\n                                       integerTime,\n                                       imageurl,\n                                       daggerLv\n                                  FROM sqlitestudio_temp_table");
            // The temporary table is dropped only after the copy back has succeeded.
            database.execSQL("DROP TABLE sqlitestudio_temp_table");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
