package com.zentevel.lxm.atp9101.view

import android.os.AsyncTask
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao

/**
 * Queries the records for the runnable's time range and refills the activity's lists. A negative
 * startTime or endTime means no range, so every record is loaded.
 */
internal class LoadDataTask(private val positiveRunnable: LoadDataRunnable) : AsyncTask<Boolean, Boolean, Boolean>() {
    override fun doInBackground(vararg params: Boolean?): Boolean? {
        var curDetectionRecordBeans :java.util.ArrayList<DetectionRecordBean>?
        if (positiveRunnable.startTime<0||positiveRunnable.endTime<0) {
            //数据库查找
            curDetectionRecordBeans = DetectionRecordBeanDao.queryAll()
                    as java.util.ArrayList<DetectionRecordBean>?
        } else {
            positiveRunnable.history.logInfo("startTime:${positiveRunnable.startTime}")
            positiveRunnable.history.logInfo("endTime:${positiveRunnable.endTime}")
            curDetectionRecordBeans = DetectionRecordBeanDao.queryRange(positiveRunnable.startTime,positiveRunnable.endTime)
                    as java.util.ArrayList<DetectionRecordBean>?
        }
        positiveRunnable.history.logInfo("DetectionRecordBean list size:${curDetectionRecordBeans!!.size}")
        // The list is replaced, not appended, so each load shows only its own range.
        positiveRunnable.history.detectionRecords.clear()
        positiveRunnable.history.detectionRecords.addAll(curDetectionRecordBeans) //添加到列表中
        for (detectionRecordBean in curDetectionRecordBeans) {
            val detectionRecordHistorySearchBean = DetectionRecordHistorySearchBean()
            detectionRecordHistorySearchBean.keyword = detectionRecordBean.cas //cas作为搜索值
            detectionRecordHistorySearchBean.operator = detectionRecordBean.casName //operator为名称
            detectionRecordHistorySearchBean.timestamp = detectionRecordBean.insertTime //搜索实际时间戳
        }
        // Rebuilds the first page from the new records before the adapter is refreshed.
        positiveRunnable.history.refreshDisplayedRecords()
        return true
    }

    override fun onPostExecute(b: Boolean?) {
        super.onPostExecute(b)
        val casHistoryItemAdapter = positiveRunnable.history.mHistoryDetectDataItemAdapter
        // Resets the load-more state for the new list. Then it redraws, hides the loading
        // indicator and shows the range used.
        casHistoryItemAdapter.loadMoreComplete() //完成加载
        casHistoryItemAdapter.notifyDataSetChanged() //更新数据
        positiveRunnable.history.hideLoading()
        positiveRunnable.history.showTimeRange() //显示时间范围
    }
}
