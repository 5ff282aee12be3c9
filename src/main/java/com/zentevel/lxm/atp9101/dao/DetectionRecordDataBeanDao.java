/*
 * Reads and saves DetectionRecordDataBean rows in the DBFlowDBBase database. getFirstPending
 * fetches one row sorted on insertTimeLong in descending order and never returns null, while
 * saveData writes a bean and lets exceptions propagate.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordAdapter;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

/**
 * 检测数据Bean 操作
 */
public class DetectionRecordDataBeanDao {

    /**
     * 按插入时间倒序查询第一条检测数据
     */
    public static DetectionRecordDataBean getFirstPending(){
        // This placeholder is returned when the query throws or yields null, so callers always get
        // an object.
        DetectionRecordDataBean indexData = new DetectionRecordDataBean();
        try {
            indexData =  new Select()
                    .from(DetectionRecordDataBean.class)
                    .orderBy(DetectionRecordAdapter.insertTimeLong,false)
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(indexData == null){
            indexData = new DetectionRecordDataBean();
        }
        return indexData;

    }

    public static boolean saveData(DetectionRecordDataBean dataBean){

        return dataBean.save(FlowManager.getDatabase(DBFlowDBBase.class));
    }

}
