/*
 * Queries the records for a LoadDataRunnable's time range off the main thread and hands them to
 * its activity. The background step refills detectionRecords and the first page; the main-thread
 * step redraws the list and shows the range.
 */
package com.zentevel.lxm.atp9101.view

import android.os.AsyncTask
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao

internal class LoadDataTask(private val runnable: LoadDataRunnable) : AsyncTask<Boolean, Boolean, Boolean>() {
    override fun doInBackground(vararg params: Boolean?): Boolean? {
        // A negative start or end means no range, so all records are loaded instead.
        var curDetectionRecordBeans :java.util.ArrayList<DetectionRecordBean>?
        if (runnable.startTime<0||runnable.endTime<0) {
            //数据库查找
            curDetectionRecordBeans = DetectionRecordBeanDao.queryAll()
                    as java.util.ArrayList<DetectionRecordBean>?
        } else {
            runnable.history.logInfo("startTime:${runnable.startTime}")
            runnable.history.logInfo("endTime:${runnable.endTime}")
            curDetectionRecordBeans = DetectionRecordBeanDao.queryRange(runnable.startTime,runnable.endTime)
                    as java.util.ArrayList<DetectionRecordBean>?
        }
        runnable.history.logInfo("DetectionRecordBean list size:${curDetectionRecordBeans!!.size}")
        // The activity's list is cleared and refilled on this background thread; the adapter only
        // redraws when onPostExecute notifies it.
        runnable.history.detectionRecords.clear()
        runnable.history.detectionRecords.addAll(curDetectionRecordBeans) //添加到列表中
        for (detectionRecordBean in curDetectionRecordBeans) {
            val detectionRecordHistorySearchBean = DetectionRecordHistorySearchBean()
            detectionRecordHistorySearchBean.keyword = detectionRecordBean.cas //cas作为搜索值
            detectionRecordHistorySearchBean.operator = detectionRecordBean.casName //operator为名称
            detectionRecordHistorySearchBean.timestamp = detectionRecordBean.insertTime //搜索实际时间戳
        }
        runnable.history.refreshDisplayedRecords()
        return true
    }

    override fun onPostExecute(b: Boolean?) {
        super.onPostExecute(b)
        val adapter = runnable.history.mHistoryDetectDataItemAdapter
        // Re-enables load-more after a reload, so scrolling past the first page pulls from the new
        // detectionRecords.
        adapter.loadMoreComplete() //完成加载
        adapter.notifyDataSetChanged() //更新数据
        runnable.history.hideLoading()
        runnable.history.showTimeRange() //显示时间范围
    }
}
