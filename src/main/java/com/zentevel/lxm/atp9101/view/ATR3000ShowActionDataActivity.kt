/*
 * Lists saved action records in a two-column grid and lets the user narrow them to a date range.
 * On start, all records are loaded and the first and last record's insert times become the start
 * and end bounds. Then the labels and date pickers are set up, and the recycler is built last. The
 * adapter and the activity share one list. Each valid date pick updates one bound, queries the dao
 * for the new range, refills that list in place and redraws it.
 */
package com.zentevel.lxm.atp9101.view

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.codbking.widget.bean.DateType
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureListener
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.ActionSaveBean
import com.zentevel.lxm.atp9101.dao.ActionSaveBeanDao
import com.zentevel.lxm.atp9101.utils.DateTimeUtil
import com.zentevel.lxm.atp9101.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_atr3000_show_action_data.*
import com.zentevel.lxm.atp9101.adapter.ShowActionDataAdapter
import java.util.Date

class ATR3000ShowActionDataActivity : BaseActivity() {
    /**
     * Null until initRecycler runs, so refreshData calls it through a safe call.
     */
    var adapter: ShowActionDataAdapter? = null
    /**
     * Both bounds stay 0 when no records exist, because loadData sets them only from a non-empty
     * list.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * The adapter gets this exact instance, so it must be changed in place and never reassigned,
     * or the grid would stop reflecting updates.
     */
    val dataList= ArrayList<ActionSaveBean>()

    private fun initRecycler() {
        activity_show_action_data_recycler.setHasFixedSize(true)
        activity_show_action_data_recycler.layoutManager = GridLayoutManager(this, 2)
        adapter = ShowActionDataAdapter(R.layout.activity_atr3000_show_action_data_item, dataList)
        activity_show_action_data_recycler.adapter = adapter
    }

    private fun setupViews() {
        include_title_tv_title.text = "" + getString(R.string.activity_showactiondata_title)
        include_title_back_ll.setOnClickListener {
            finish()
        }
        // This check depends on loadData having filled dataList before setupViews runs.
        if(dataList.size>0){
            activity_show_action_data_starttime_tv.text= ""+DateTimeUtil.formatDate(startTime);
            activity_show_action_data_endtime_tv.text=""+DateTimeUtil.formatDate(endTime);
        }else{
            activity_show_action_data_starttime_tv.text=getString(R.string.activity_showactiondata_no_data)
            activity_show_action_data_endtime_tv.text=getString(R.string.activity_showactiondata_no_data)

        }
        activity_show_action_data_starttime_tv.setOnClickListener {
            val dialogStartDate= DatePickDialog(this)
            dialogStartDate.setYearLimit(5)
            dialogStartDate.setTitle(this@ATR3000ShowActionDataActivity.getString(R.string.activity_showactiondata_no_select_time))//设置一个自定义的标签
            dialogStartDate.setType(DateType.TYPE_YMD)//年月日 的显示格式
            dialogStartDate.setMessageFormat("yyyy-MM-dd")//设置显示格式，不设置的话为上面的枚举类型对应的格式
            dialogStartDate.setOnChangeListener(null)
            dialogStartDate.setOnSureListener(object : OnSureListener {
                override fun onSure(date: Date?) {
                    // The new start date is rejected with a toast when daysBetween from it to the
                    // current end is negative, which leaves startTime and the list unchanged.
                    if(DateTimeUtil.daysBetween(date!!.time,endTime)<0){
                        ToastUtils.show(context,getString(R.string.activity_showactiondata_choose_time_err))
                        return
                    }
                    // The bound is stored only after the check passes, so the range query always
                    // sees an accepted pair.
                    startTime=date.time
                    refreshData()
                }
            })
            dialogStartDate.show()

        }
        activity_show_action_data_endtime_tv.setOnClickListener {
            val dialogEndDate= DatePickDialog(this)
            dialogEndDate.setYearLimit(5)
            dialogEndDate.setTitle(this@ATR3000ShowActionDataActivity.getString(R.string.activity_showactiondata_choose_time))//设置一个自定义的标签
            dialogEndDate.setType(DateType.TYPE_YMD)//年月日 的显示格式
            dialogEndDate.setMessageFormat("yyyy-MM-dd")//设置显示格式，不设置的话为上面的枚举类型对应的格式
            dialogEndDate.setOnChangeListener(null)
            dialogEndDate.setOnSureListener(object : OnSureListener {
                override fun onSure(date: Date?) {
                    // This mirrors the start check, comparing the current start with the candidate
                    // end date.
                    if(DateTimeUtil.daysBetween(startTime,date!!.time )<0){
                        ToastUtils.show(context,getString(R.string.activity_showactiondata_choose_time_err2))
                        return
                    }
                    endTime=date.time
                    refreshData()
                }
            })
            dialogEndDate.show()

        }
    }

    private fun refreshData() {
        // The list is cleared and refilled rather than replaced, so the adapter keeps pointing at
        // the same list.
        dataList.clear()
        dataList.addAll(ActionSaveBeanDao.queryByTimeRange(startTime,endTime))
        adapter?.notifyDataSetChanged()
        // The labels are rewritten here because a range picked after an empty load replaces the
        // no-data text.
        activity_show_action_data_starttime_tv.text= ""+DateTimeUtil.formatDate(startTime);
        activity_show_action_data_endtime_tv.text=""+DateTimeUtil.formatDate(endTime);
    }

    private fun loadData() {
        // addAll appends to the list, so this is called once, on a list that is still empty.
        dataList.addAll(ActionSaveBeanDao.queryAll())
        if (dataList.isNotEmpty()) {
            startTime=dataList.first().insertTimeLong
            endTime=dataList.last().insertTimeLong
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The data must load before setupViews, which picks the label text from the list size.
        loadData()
        setupViews()
        initRecycler()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_show_action_data
    }
}
