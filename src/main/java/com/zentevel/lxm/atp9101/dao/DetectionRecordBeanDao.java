/*
 * Static helpers that read, write and delete detection records in the DBFlowDBBase database,
 * building each query with Select or Delete and keying most lookups on the insertTimeLong column.
 * The insert time serves as the record's lookup key: findById, findDataById and deleteById all
 * match on it, and deleteById also clears the matching rows of the DetectionRecordDataBean table.
 * Most readers catch and print exceptions and return an empty list or a fresh bean instead of
 * null. Callers therefore get a usable object but cannot tell "not found" from "query failed".
 * findByIdUncached and saveRecord let failures propagate.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.database.DatabaseWrapper;
import com.cybenia.query.Delete;
import com.cybenia.query.Select;
import com.cybenia.query.SQLite;
import com.cybenia.transaction.ITransaction;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordAdapter;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBeanAdapter;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 检测记录Bean 操作
 */
public class DetectionRecordBeanDao {
    protected static DetectionRecordBean cachedRecord = null;
    /**
     * 保存记录
     * @param detectionRecordBean
     * @return
     */
    public static boolean saveRecord(DetectionRecordBean detectionRecordBean){
        // Exceptions from save are not caught here, unlike most methods in this class; the boolean
        // is whatever save reports.
        return detectionRecordBean.save(FlowManager.getDatabase(DBFlowDBBase.class));
    }

    /**
     * 统计检测记录表的记录数
     * @return
     */
    public static int count(){
        int count = 0;
        try {
            // Counting loads every row into memory and takes the list size; a failure or a null
            // result leaves count at 0, so 0 also covers a failed query.
            List<DetectionRecordBean> records = new Select().from(DetectionRecordBean.class)
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));

            if (records != null){
                count = records.size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 查询所有的检测记录
     * @return
     */
    public static List<DetectionRecordBean> queryAll(){
        // The transaction callback appends into this list, so the caller receives whatever it
        // holds when executeTransaction returns; on a query error it stays empty.
        List<DetectionRecordBean> detectionRecordBeans = new ArrayList<>();

        FlowManager.getDatabase(DBFlowDBBase.class)
                .executeTransaction(new ITransaction<Object>() {
                    @Override
                    public Object execute(@NotNull DatabaseWrapper database) {
                        try{
                            // Passing false to orderBy sorts by insertTimeLong in descending
                            // order, newest record first.
                            List<DetectionRecordBean> records = new Select().from(DetectionRecordBean.class)
                                    .orderBy(DetectionRecordAdapter.insertTimeLong,false)
                                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
                            if (records != null){
                                detectionRecordBeans.addAll(records);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
        return detectionRecordBeans;
    }

    /**
     *
     * 按插入时间倒序获取表中第一条检测记录
     *
     * @return
     */
    public static DetectionRecordBean getFirstPending() {
        DetectionRecordBean firstRecord = new DetectionRecordBean();
        try {
            // querySingle with the descending order yields the newest record; on an exception the
            // placeholder bean is kept, and a null result is replaced below, so this method never
            // returns null.
            firstRecord = new Select()
                    .from(DetectionRecordBean.class)

                    .orderBy(DetectionRecordAdapter.insertTimeLong,false)
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstRecord == null) {
            firstRecord = new DetectionRecordBean();
        }
        return firstRecord;

    }

    /**
     * 查询某个时间区间的检测记录
     * @param startTime
     * @param endTime
     * @return
     */
    public static List<DetectionRecordBean> queryRange(long startTime, long endTime){
        List<DetectionRecordBean> detectionRecordBeans = new ArrayList<>();

        FlowManager.getDatabase(DBFlowDBBase.class)
                .executeTransaction(new ITransaction<Object>() {
                    @Override
                    public Object execute(@NotNull DatabaseWrapper database) {
                        try{
                            // SQL BETWEEN is inclusive, and the bounds are widened by one on each
                            // side: for startTime 1000 and endTime 2000 the filter matches
                            // insertTimeLong values from 999 to 2001.
                            List<DetectionRecordBean> records = new Select().from(DetectionRecordBean.class)
                                    .where(DetectionRecordAdapter.insertTimeLong.between(startTime-1).and(endTime+1))
                                    .orderBy(DetectionRecordAdapter.insertTimeLong,false)
                                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
                            if (records != null){
                                detectionRecordBeans.addAll(records);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
        return detectionRecordBeans;
    }

    /**
     * 根据插入时间查询数据 返回第一个
     * @param insertTime
     * @return
     */
    public static DetectionRecordBean findById(long insertTime){
        DetectionRecordBean detectionRecordBean = new DetectionRecordBean();

        try {
            // Matches one exact insertTimeLong value and returns a single row; an error or a null
            // result yields an empty DetectionRecordBean instead.
            detectionRecordBean = new Select().from(DetectionRecordBean.class)
                    .where(DetectionRecordAdapter.insertTimeLong.eq(insertTime))
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (detectionRecordBean == null) {
            detectionRecordBean = new DetectionRecordBean();
        }
        return detectionRecordBean;
    }

    /**
     * 根据插入时间查询数据 不捕获异常 返回第一个
     * @param insertTime
     * @return
     */
    public static DetectionRecordBean findByIdUncached(long insertTime) {
        // No try/catch and no null fallback: exceptions and whatever querySingle returns reach the
        // caller unchanged, unlike findById.
        return SQLite.select().from(DetectionRecordBean.class)
                        .where(DetectionRecordAdapter.insertTimeLong.eq(insertTime))
                        .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));

    }

    /**
     * 根据插入时间删除记录及数据
     * @param insertTime
     * @return
     */
    public static boolean deleteById(long insertTime){
        try{
            DetectionRecordDataBean recordDataBean = findDataById(insertTime);

            // The record row is deleted before its data rows, outside a transaction; if the second
            // delete throws, the record is already gone and the method returns false. It returns
            // true even when no row matched insertTime.
            new Delete().from(DetectionRecordBean.class)
                    .where(DetectionRecordAdapter.insertTimeLong.eq(insertTime))
                    .execute(FlowManager.getDatabase(DBFlowDBBase.class));
            new Delete().from(DetectionRecordDataBean.class)
                    .where(DetectionRecordDataBeanAdapter.insertTimeLongProperty.eq(insertTime))
                    .execute(FlowManager.getDatabase(DBFlowDBBase.class));
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据插入时间查询数据 返回第一个
     * @param insertTime
     * @return
     */
    public static DetectionRecordDataBean findDataById(long insertTime){
        DetectionRecordDataBean detectionRecordDataBean = new DetectionRecordDataBean();

        try {
            // Same lookup as findById but on the DetectionRecordDataBean table through
            // insertTimeLongProperty; this method never returns null.
            detectionRecordDataBean = new Select().from(DetectionRecordDataBean.class)
                    .where(DetectionRecordDataBeanAdapter.insertTimeLongProperty.eq(insertTime))
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (detectionRecordDataBean == null) {
            detectionRecordDataBean = new DetectionRecordDataBean();
        }
        return detectionRecordDataBean;
    }

    /**
     * 根据被检物信息查询数据
     * @param extraInfoStr
     * @return
     */
    public static List<DetectionRecordBean> findByCode(String extraInfoStr){
        List<DetectionRecordBean> records = new ArrayList<>();

        try {
            // Compares the collectionTime column against the given string for equality, not
            // insertTimeLong.
            records = new Select().from(DetectionRecordBean.class)
                    .where(DetectionRecordAdapter.collectionTime.eq(extraInfoStr))
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (records == null) {
            records = (List) new DetectionRecordBean();
        }
        return records;
    }

    /**
     * Finds the records saved under this name (photoUrl, column dataName).
     * @param dataName
     * @return
     */
    public static List<DetectionRecordBean> findByTag(String dataName){
        List<DetectionRecordBean> records = new ArrayList<>();

        try {
            // Exact equality on the dataName column; an exception leaves the empty list created
            // above.
            records = new Select().from(DetectionRecordBean.class)
                    .where(DetectionRecordAdapter.dataName.eq(dataName))
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (records == null) {
            records = (List) new DetectionRecordBean();
        }
        return records;
    }

    /**
     * 删除所有记录
     */
    public static void deleteAll(){
        try{
            // With no where clause, every row of the DetectionRecordBean table is removed;
            // DetectionRecordDataBean rows are not touched, and failures are only printed.
            new Delete().from(DetectionRecordBean.class)
                    .execute(FlowManager.getDatabase(DBFlowDBBase.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
