/*
 * Static data-access helpers for CasMaterialInfo rows in the CasMaterialDBBase database, built
 * from Select and Delete queries run through FlowManager. Read methods catch exceptions, print
 * them and fall back to an empty list or a fresh CasMaterialInfo, so their callers do not receive
 * null. Rows are split by isStandardData, with 1 for standard rows and 0 for non-standard rows.
 * Deleting by CAS refuses standard rows and also removes the matching wave data and cache entry
 * through CasMaterialWaveDataDao. Single saves and deletes append an audit entry through
 * ActionSaveBeanDao that carries the current user name.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.Delete;
import com.cybenia.query.Select;
import com.cybenia.transaction.ITransaction;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.ActionSaveBean;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoAdapter;
import com.zentevel.lxm.atp9101.dbflow.CasMaterialDBBase;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CasMaterialInfoDao {
    /**
     * Log tag used by saveCasMaterialInfo and getCasMaterialInfoByCas.
     */
    public final static String TAG = "CasMaterialInfoDao";

    /**
     * Returns every row whose namecn and cas columns are both non-null, whatever its
     * isStandardData value.
     */
    public static List<CasMaterialInfo> getAllCasMaterialInfos() {
        List<CasMaterialInfo> all = new ArrayList<>();
        try {
            all = new Select()
                    .from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.namecn.isNotNull())
                    .and(CasMaterialInfoAdapter.cas.isNotNull())
                    .queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            // If the query throws, the list stays the empty list created above.
            e.printStackTrace();
        }
        // Replaces a null query result so callers can iterate without a null check.
        if (all == null) {
            all = new ArrayList<>();
        }
        return all;
    }

    /**
     * 获取标准数据
     */
    public static List<CasMaterialInfo> getStandardCasMaterialInfos() {
        List<CasMaterialInfo> all = new ArrayList<>();
        try {
            // Same filter as getAllCasMaterialInfos plus isStandardData = 1.
            all = new Select()
                    .from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.namecn.isNotNull())
                    .and(CasMaterialInfoAdapter.cas.isNotNull())
                    .and(CasMaterialInfoAdapter.isStandardData.eq(1))
                    .queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (all == null) {
            all = new ArrayList<>();
        }
        return all;
    }

    /**
     * 获取非标准数据
     */
    public static List<CasMaterialInfo> getNonStandardCasMaterialInfos() {
        List<CasMaterialInfo> all = new ArrayList<>();
        try {
            // Same filter with isStandardData = 0. Rows with any other flag value appear in
            // neither this list nor the standard list, but still appear in getAllCasMaterialInfos.
            all = new Select()
                    .from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.namecn.isNotNull())
                    .and(CasMaterialInfoAdapter.cas.isNotNull())
                    .and(CasMaterialInfoAdapter.isStandardData.eq(0))
                    .queryList(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (all == null) {
            all = new ArrayList<>();
        }
        return all;
    }

    /**
     * 删除全部标准数据
     */
    public static boolean deleteStandardCasMaterialInfos() {
        try {
            // Removes only rows flagged 1, so rows added as non-standard survive a reload of
            // standard data. Exceptions are printed and not passed on.
            new Delete().from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.isStandardData.eq(1))
                    .execute(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存一条数据
     *
     * @param bean
     */
    public static boolean saveCasMaterialInfo(CasMaterialInfo bean) {
        boolean ret = false;
        try {
            // The save result is kept in ret and appended to the audit text as "ret:true" or
            // "ret:false".
            ret = bean.save(FlowManager.getDatabase(CasMaterialDBBase.class));
            LogUtils.logError(TAG, "save cas info:" + bean.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The audit entry is written even when save threw, in which case ret is still false.
        ActionSaveBeanDao.save(
                new ActionSaveBean(
                        System.currentTimeMillis(),
                        AppContext.systemConfig.getCurrentName(),
                        AppContext.getInstance().getString(R.string.CasMaterialInfoDao_save_manager) + bean.toString() + "     ret:" + ret));
        return false;
    }

    /**
     * 根据物质名称查询
     *
     * @param name 物质名称
     */
    public static CasMaterialInfo getCasMaterialInfoByName(String name) {
        // Default result, so a blank name or a missing row yields an empty CasMaterialInfo instead
        // of null.
        CasMaterialInfo casMaterialInfo = new CasMaterialInfo();

        if (StringUtils.isBlank(name))
            return casMaterialInfo;

        try {
            // querySingle yields one row; if several rows share the same namecn, only one of them
            // is returned.
            casMaterialInfo = new Select()
                    .from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.namecn.eq(name))
                    .querySingle(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (casMaterialInfo == null) {
            casMaterialInfo = new CasMaterialInfo();
        }
        return casMaterialInfo;
    }

    /**
     * 请根据CAS
     *
     * @param cas cas码
     */
    public static CasMaterialInfo getCasMaterialInfoByCas(String cas) {

        // Every lookup is logged, including blank input.
        LogUtils.logError(TAG, "getCasMaterialInfoByCas: " + cas);

        CasMaterialInfo casMaterialInfo = new CasMaterialInfo();


        // A blank CAS returns the empty object without touching the database.
        if (StringUtils.isBlank(cas))
            return casMaterialInfo;

        try {
            casMaterialInfo = new Select()
                    .from(CasMaterialInfo.class)
                    .where(CasMaterialInfoAdapter.cas.eq(cas))
                    .querySingle(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not found is reported as an empty object, which is why matchCasMaterialsByPeaks tests
        // getCas() for emptiness instead of testing for null.
        if (casMaterialInfo == null) {
            casMaterialInfo = new CasMaterialInfo();
        }
        return casMaterialInfo;
    }

    public static boolean saveCasMaterialInfos(List<CasMaterialInfo> beans) {
        // Saves every bean inside one transaction that is built and then run with executeSync.
        FlowManager.getDatabase(CasMaterialDBBase.class)
                .beginTransactionAsync(new ITransaction<Object>() {
                    @Override
                    public Object execute(@NotNull DatabaseWrapper databaseWrapper) {

                        try {
                            // The first exception ends the loop, so beans after the failing one
                            // are not saved.
                            for (int i = 0; i < beans.size(); i++) {
                                CasMaterialInfo bean = beans.get(i);
                                bean.save(FlowManager.getDatabase(CasMaterialDBBase.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).build().executeSync();

        return true;
    }


    /**
     * 根据CAS删除物质信息
     *
     * @param cas 要删除物质的CAS
     */
    public static boolean deleteCasMaterialInfo(String cas) {
        try {
            CasMaterialInfo info = getCasMaterialInfoByCas(cas);
            // Standard rows are protected: the method returns false and leaves both the info row
            // and its wave data in place.
            if (info.getStandardData() == 1) {
                LogUtils.logError("TAG", "这是标准物质");
                return false;
            }
            // The info row is deleted before its wave data and cache entry, so a later failure can
            // leave wave data without an info row.
            info.delete(FlowManager.getDatabase(CasMaterialDBBase.class));

            //去除对应的波形数据
            CasMaterialWaveDataDao.deleteWaveDataByCas(cas);

            //记录删除操作
            ActionSaveBeanDao.save(
                    new ActionSaveBean(
                            System.currentTimeMillis(),
                            AppContext.systemConfig.getCurrentName(),
                            AppContext.getInstance().getString(R.string.CasMaterialInfoDao_detel_manager) + info.toString()));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns false; steps that already ran are not undone.
            return false;
        }
    }

    /**
     * Same steps as saveCasMaterialInfo without the logError line: save, then an audit entry that
     * contains the save result.
     */
    public static boolean saveCasMaterialInfoAndRecord(CasMaterialInfo bean) {
        boolean ret = false;
        try {
            ret = bean.save(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActionSaveBeanDao.save(
                new ActionSaveBean(
                        System.currentTimeMillis(),
                        AppContext.systemConfig.getCurrentName(),
                        AppContext.getInstance().getString(R.string.CasMaterialInfoDao_save_manager) + bean.toString() + "     ret:" + ret));
        return false;
    }

}
