/*
 * Keeps reference peak positions, called wave data, for each CAS key, both in CasMaterialDBBase
 * and in the static cache allWaveData, and scores detected peaks against them.
 * loadAllWaveDataToCache fills the cache from the database through getAllCasKeys and
 * getKeyPointValuesByCas, and saveWaveData and deleteWaveDataByCas update it for single rows.
 * matchCasMaterialsByPeaks reads reference points only from the cache, so it finds nothing until
 * the cache has been loaded. A match counts the reference points that lie within ±4 of some
 * detected peak and turns the count into a rate. Rates above the threshold are kept for substances
 * that also have a CasMaterialInfo row, then sorted in descending order and rescaled.
 */
package com.zentevel.lxm.atp9101.dao;

import android.text.TextUtils;

import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.Delete;
import com.cybenia.query.Select;
import com.cybenia.transaction.ITransaction;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveData;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveDataAdapter;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dbflow.CasMaterialDBBase;
import com.zentevel.lxm.atp9101.utils.FileUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.HashMapUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CasMaterialWaveDataDao {

    public static String TAG = "CasMaterialWaveDataDao";

    /**
     * Maps a CAS key to its filtered key-point array. The map itself is returned by
     * getAllWaveDataCache, so every caller shares this one instance.
     */
    public final static HashMap<String, float[]> allWaveData = new HashMap<>();

    public static void loadAllWaveDataToCache() {
        // Cleared before reloading so entries whose rows were deleted do not survive the reload.
        allWaveData.clear();
        FlowManager
                .getDatabase(CasMaterialDBBase.class)
                .executeTransaction(new ITransaction() {
                    @Override
                    public Object execute(DatabaseWrapper databaseWrapper) {

                        // Keys come from rows with non-null namecn and cas, and each key triggers
                        // its own query below.
                        List<String> allCas = getAllCasKeys();

                        for (int i = 0; i < allCas.size(); i++) {
                            String cas = allCas.get(i);
                            try {
                                float[] waveData = getKeyPointValuesByCas(cas);
                                // Empty arrays, from a missing row, bad JSON or all points
                                // filtered out, are not cached, so those substances can never be
                                // matched.
                                if (waveData != null && waveData.length > 0) {
                                    allWaveData.put(cas, waveData);
                                    logDebug("queryMatchCasMaterialBean: waveData :hsid" + cas + "   :" + GsonUtils.toJson(waveData));
                                } else {
                                    logInfo("queryMatchCasMaterialBean: waveData == null  hashcode:" + cas);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                logInfo("queryMatchCasMaterialBean: Exception waveData == null  hashcode:" + cas);
                            }
                        }

                        // Logs how many substances ended up in the cache.
                        logInfo("构建结束，一共：" + allWaveData.size() + "种物质");

                        return null;
                    }
                });
    }

    /**
     * Returns the live cache itself, so later loads, saves and deletes are visible to the caller.
     */
    public static HashMap<String, float[]> getAllWaveDataCache() {
        return allWaveData;
    }


    public static List<String> getAllCasKeys() {
        List<String> allCas = new ArrayList<>();
        try {
            List<CasMaterialWaveData> waveDataList = new Select()
                    .from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.namecn.isNotNull())
                    .and(CasMaterialWaveDataAdapter.cas.isNotNull())
                    .queryList(FlowManager.getDatabase(CasMaterialDBBase.class));

            // A CAS shared by several rows is added once per row.
            for (int i = 0; i < waveDataList.size(); i++) {
                CasMaterialWaveData waveData = waveDataList.get(i);
                allCas.add(waveData.getCas());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query throws, the method returns the empty list.
        return allCas;
    }

    public static List<CasMaterialWaveData> getAllWaveData() {
        List<CasMaterialWaveData> all = new ArrayList<>();
        try {
            all = new Select()
                    .from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.namecn.isNotNull())
                    .and(CasMaterialWaveDataAdapter.cas.isNotNull())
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
     * @param cas 物质的cas
     */
    public static CasMaterialWaveData getWaveDataByCas(String cas) {
        // Default result, so a blank CAS or a missing row yields an empty CasMaterialWaveData
        // instead of null.
        CasMaterialWaveData waveData = new CasMaterialWaveData();

        if (StringUtils.isBlank(cas))
            return waveData;

        try {
            waveData = new Select()
                    .from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.cas.eq(cas))
                    .querySingle(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (waveData == null) {
            waveData = new CasMaterialWaveData();
        }
        return waveData;
    }

    public static float[] getKeyPointValuesByCas(String cas){
        float[] waveData = new float[0];

        if (StringUtils.isBlank(cas))
            return waveData;

        try {
            // Parses keyPointJson of the row matching the CAS into a float array. A missing row or
            // unparsable JSON throws, and the array then stays empty.
            waveData = GsonUtils.parseFloatArray(new Select()
                    .from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.cas.eq(cas))
                    .querySingle(FlowManager.getDatabase(CasMaterialDBBase.class)).getKeyPointJson());
        } catch (Exception e) {
            logDebug("getKeyPointValueByCas: " + e.toString());
            try {
                waveData = GsonUtils.parseFloatArray(new Select()
                        .from(CasMaterialWaveData.class)
                        .where(CasMaterialWaveDataAdapter.cas.eq(cas))
                        .querySingle(FlowManager.getDatabase(CasMaterialDBBase.class)).getKeyPointJson());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        //排除掉超出阈值的数据
        ArrayList<Float> result = new ArrayList<>();
        for (int i = 0; i < waveData.length; i++) {
            float k = waveData[i];
            // Points above WAVELENGTH_MIN are dropped only for data version 2. The
            // WAVELENGTH_MAX check applies to every version and mirrors the filter on detected
            // peaks in matchCasMaterialsByPeaks, so both sides cover the same range.
            if (AppContext.dataVersion == 2 && k > ValueConstant.WAVELENGTH_MIN){
                continue;
            }
            if (ValueConstant.IS_DEFAULT_ENABLED && k>ValueConstant.WAVELENGTH_MAX){
                continue;
            }
            result.add(k);
        }
        // Copies the points that passed both filters into a primitive array, keeping their order;
        // when no point is dropped the result equals the parsed input.
        waveData = new float[result.size()];
        for (int i = 0; i < result.size(); i++) {
            waveData[i] = result.get(i);
        }

        return waveData;
    }

    /**
     * Scores every cached substance against the detected peaks. It writes the threshold, the peaks
     * and each matched reference array into logbuffer, and returns CAS mapped to a rescaled rate
     * in descending order.
     */
    public static LinkedHashMap<String, Float> matchCasMaterialsByPeaks(
            List<Double> peaks, float matchThreshold, StringBuffer logbuffer) {
        LinkedHashMap<String, Float> ret = new LinkedHashMap<>();

        List<Double> localpeaks = new ArrayList<>();
        logbuffer.append("阈值：" + matchThreshold + "\n");
        logbuffer.append("检测到的峰值：" + peaks.toString() + "\n");


        // An empty peak list returns null, not an empty map, so callers must handle null.
        if (peaks.size() <= 0) {
            logInfo("没有检测到峰值点");
            return null;
        }

        for (int i = 0; i < peaks.size(); i++) {
            Double p = peaks.get(i);
            // Peaks over WAVELENGTH_MAX are removed by the same rule used for reference points.
            if (ValueConstant.IS_DEFAULT_ENABLED && p>ValueConstant.WAVELENGTH_MAX){
                continue;
            }
            localpeaks.add(p);
        }
        // From here on the filtered list is used, and its size is the second denominator of the
        // rate.
        peaks = new ArrayList<>(localpeaks);

        // Half-width of the match window, in the same units as the peaks and the reference points.
        final int allowError = 4;
        float maxrate = 1.0f;

        HashMap<String, Float> calcData = new HashMap<>();
        // Every database key starts at 0; keys that are not in the cache stay at 0 and are skipped
        // in the scoring loop.
        List<String> allcas = getAllCasKeys();

        calcData.clear();
        for (int i = 0; i < allcas.size(); i++) {
            calcData.put(allcas.get(i), 0.0f);
        }

        long startTime, endTime;
        startTime = System.currentTimeMillis();
        HashMap<String, float[]> allwavedata = getAllWaveDataCache();
        logInfo("内存数据数量："+allwavedata.size());
        Iterator<String> keys = allwavedata.keySet().iterator();
        String key;
        float[] datas;
        // Counts, for each cached substance, the reference points that lie near any peak. Each
        // reference point counts at most once, but several points may match the same peak.
        // Example: reference [100, 200, 300] and peaks [102, 250] give a count of 1, because only
        // 100 lies within ±4 of a peak.
        while (keys.hasNext()) {
            try {
                key = keys.next();
                Float matchCount;
                datas = allwavedata.get(key);

                for (int i = 0; i < datas.length; i++) {
                    if (containsPeakWithin(peaks, datas[i], allowError)) {
                        // A cached key missing from the database key list has no entry yet and
                        // starts from 0.
                        matchCount = calcData.get(key);
                        if (matchCount == null) {
                            matchCount = 0.0f;
                        }

                        matchCount += 1;
                        calcData.put(key, matchCount);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        endTime = System.currentTimeMillis();
        logInfo("获取匹配数据的时间："+(endTime-startTime));

        Float score;
        startTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, Float>> entries = calcData.entrySet().iterator();
        while (entries.hasNext()) {
            try {
                Map.Entry<String, Float> entry = entries.next();
                String k = entry.getKey();
                score = entry.getValue();
                // Substances with no matched point are skipped before any rate is computed.
                if (score <= 0) {
                    continue;
                }

                datas = allwavedata.get(k);
                if (datas == null || datas.length <= 0) {
                    continue;
                }

                // Rate is the mean of matched/reference-points and matched/filtered-peaks.
                // Example: count 3, 4 reference points and 5 peaks give (0.75 + 0.6) / 2 = 0.675.
                // The second term can exceed 1 when several reference points fall near one peak.
                maxrate = ((score.intValue() * 1.0f / datas.length + score.intValue() * 1.0f / localpeaks.size())) / 2.0f;

                // Strictly greater than the threshold, so a rate equal to it is dropped.
                if (maxrate > matchThreshold) {
                    CasMaterialInfo casInfo = CasMaterialInfoDao.getCasMaterialInfoByCas(k);
                    // Only substances that also have an info row are returned; the others are
                    // noted in the action log instead.
                    if (casInfo != null && !TextUtils.isEmpty(casInfo.getCas())){
                        ret.put(k, maxrate);
                        logDebug("queryMatchCasMaterialBean ret put key: " + k + "    matchrate:" + maxrate);

                        //格式化输出，方便分析数据
                        //物质CAS码！波形数据；
                        logbuffer.append("["+k+"]:"+GsonUtils.toJson(datas));
                    }else {
                        FileUtils.writeActionLog(AppContext.getInstance(),"有cas峰值点数据，但是没有具体信息:" + k);
                    }
                } else {
                    logDebug("queryMatchCasMaterialBean: key: " + k + "    matchrate:" + maxrate);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Orders the matches by rate, highest first; if sorting throws, ret keeps insertion
            // order.
            ret = HashMapUtils.sortMapByFloatValueDesc(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers a null result from the sort helper, so the caller receives an empty map instead.
        if (ret != null) {
            logDebug("queryMatchCasMaterialBean ret: " + ret.toString());
        } else {
            logDebug("queryMatchCasMaterialBean: ret == null");
            ret = new LinkedHashMap<>();
        }
        endTime = System.currentTimeMillis();
        logInfo("最后排序数据的时间："+(endTime-startTime));
        startTime = System.currentTimeMillis();
        if (ret != null){
            try {
                Iterator<Map.Entry<String, Float>> entryIterator = ret.entrySet().iterator();
                while (entryIterator.hasNext()){
                    Map.Entry<String, Float> entry = entryIterator.next();
                    float temp = entry.getValue();
                    float result;
                    // Rates above 0.90 become 1.0, and the others are multiplied by 1.3 and capped
                    // at 0.99. Examples: 0.675 becomes 0.8775, 0.8 becomes 0.99 and 0.95 becomes
                    // 1.0. The mapping never reverses an order, so the descending sort stays
                    // valid, although ties can appear.
                    if (temp > 0.90f){
                        result = 1.0f;
                    }else {
                        result = temp * 1.30f;
                        if (result>=0.99f){
                            result = 0.99f;
                        }
                    }
                    entry.setValue(result);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return ret;
    }

    /**
     * @param targetValue 需要查询的值
     * @param allowError  允许误差
     */
    public static boolean containsPeakWithin(List<Double> tgtArray, float targetValue, int allowError) {
        try {
            if (tgtArray != null && tgtArray.size() > 0) {
                for (int i = 0; i < tgtArray.size(); i++) {
                    if (tgtArray.get(i) >= (targetValue - allowError) &&
                            tgtArray.get(i) <= (targetValue + allowError)
                    ) {

                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteWaveDataByCas(String cas) {
        try {
            // Removes the database rows first; the cache entry below is removed even if this
            // delete failed.
            new Delete().from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.cas.eq(cas))
                    .execute(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Dropping the key from the cache stops matchCasMaterialsByPeaks from scoring this
            // substance.
            allWaveData.remove(cas);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.writeActionLog(AppContext.getInstance(), "删除" + cas + "allWaveData 失败");
        }
    }

    public static boolean deleteAllWaveData() {
        try {
            // Deletes only rows flagged isStandardData = 1 and leaves allWaveData unchanged.
            new Delete().from(CasMaterialWaveData.class)
                    .where(CasMaterialWaveDataAdapter.isStandardData.eq(1))
                    .execute(FlowManager.getDatabase(CasMaterialDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean saveWaveDataList(List<CasMaterialWaveData> waveDataList) {
        // Saves the list inside one transaction run with executeSync. The cache is not updated, so
        // matching sees these rows only after loadAllWaveDataToCache.
        FlowManager.getDatabase(CasMaterialDBBase.class)
                .beginTransactionAsync(new ITransaction<Object>() {
                    @Override
                    public Object execute(@NotNull DatabaseWrapper databaseWrapper) {
                        try {
                            // The first exception ends the loop, so later rows are skipped.
                            for (int i = 0; i < waveDataList.size(); i++) {
                                CasMaterialWaveData bean = waveDataList.get(i);
                                bean.save(FlowManager.getDatabase(CasMaterialDBBase.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).build().executeSync();
        return true;
    }

    public static void saveWaveData(@Nullable CasMaterialWaveData waveData) {
        // Updates the cache before the database. A parse failure is written to the action log, and
        // the row is still saved afterwards.
        String keyPoint = waveData.getKeyPointJson();
        try {
            float[] data = GsonUtils.parseFloatArray(keyPoint);
            allWaveData.put(waveData.getCas(), data);

            logInfo("allWaveData.put:" + waveData.getCas() + "     keyPointJson:" + keyPoint);
            logInfo(waveData.getCas() + "    allWaveData get :" + GsonUtils.toJson(allWaveData.get(waveData.getCas())));
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.writeActionLog(AppContext.getInstance(), "保存" + waveData.getCas() + "allWaveData 失败");
        }

        try {
            waveData.setKeyPointJson(waveData.getKeyPointJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        waveData.save(FlowManager.getDatabase(CasMaterialDBBase.class));
    }

    /**
     * Routes messages at this level through LogUtils.logError with this class's tag.
     */
    final static void logInfo(String msg) {
        LogUtils.logError(TAG, msg);
    }

    /**
     * Routes messages through LogUtils.logDebug with this class's tag.
     */
    final static void logDebug(String msg) {
        LogUtils.logDebug(TAG, msg);
    }
}
