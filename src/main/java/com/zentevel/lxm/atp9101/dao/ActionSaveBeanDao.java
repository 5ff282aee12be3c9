/*
 * Static helpers over the DBFlowDBBase database for the operation log: one saves a record, and two
 * read records back sorted by insertTimeLong, either all of them or those within a time range.
 * Each helper catches any exception, prints it and returns its default value, false or an empty
 * list, so callers cannot tell a failure from having no data.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.ActionSaveBean;
import com.zentevel.lxm.atp9101.bean.ActionSaveBeanAdapter;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作记录Bean 操作
 */
public class ActionSaveBeanDao {

    /**
     * 保存一条操作记录
     */
    public static boolean save(ActionSaveBean actionSaveBean) {
        boolean ret = false;
        try {
            ret = actionSaveBean.save(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按时间顺序查询所有操作记录
     */
    public static List<ActionSaveBean> queryAll() {
        // Starts as an empty list, so a failed query returns an empty list rather than null.
        List<ActionSaveBean> list = new ArrayList<>();
        try {
            list = new Select().from(ActionSaveBean.class)
                    .orderBy(ActionSaveBeanAdapter.insertTimeLong, true)
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按时间顺序查询某个时间区间（含两端）的操作记录
     */
    public static List<ActionSaveBean> queryByTimeRange(long startTime, long endTime) {
        List<ActionSaveBean> list = new ArrayList<>();
        try {
            list = new Select().from(ActionSaveBean.class)
                    .where(ActionSaveBeanAdapter.insertTimeLong.between(startTime).and(endTime))
                    .orderBy(ActionSaveBeanAdapter.insertTimeLong, true)
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
