/*
 * Shows saved detection records between a start and end date as a paged list, and draws the record
 * the user taps in a chart fragment. Loading runs loadDataInRange → LoadDataRunnable →
 * LoadDataTask, which fills detectionRecords with every matching record and displayedRecords with
 * its first page. The list adapter is built over displayedRecords and pulls further pages from
 * detectionRecords as the user scrolls. A tap stores the record in selectedRecord, which the
 * rename and export buttons then act on, and draws it through displayRecordData. initViews sets
 * things up in the order the rest needs: positionSet, fragment, buttons, adapter, then the first
 * load.
 */
package com.zentevel.lxm.atp9101.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.codbking.widget.bean.DateType
import com.codbking.widget.DatePickDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils
import com.zentevel.lxm.atp9101.utils.DateTimeUtil
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils
import com.zentevel.lxm.atp9101.utils.GsonUtils
import com.zentevel.lxm.atp9101.utils.IntegerUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_atp9100_vertical_history.*
import com.zentevel.lxm.atp9101.base.ConfirmCallback
import com.zentevel.lxm.atp9101.adapter.HistoryDetectDataAdapter
import java.io.File
import java.util.Date

class ATP9100ActivityHistory : BaseActivity() {
    private lateinit var chartFragment: CharListShowFragment //数据表示图
    lateinit var mHistoryDetectDataItemAdapter: HistoryDetectDataAdapter //历史记录的适配器
    var endTime: Long = System.currentTimeMillis() //终止时间 取当前时间
    /**
     * 157680000000 ms is 1825 days (5 × 365, with no leap days), so the default range ends at
     * opening time and starts that many days earlier; the date pickers replace either end.
     */
    var startTime: Long = endTime - 157680000000L //起始时间 相隔5年
    var currentPosition = 0 //当前所选位置
    /**
     * Holds the full result of the last range query; adapter positions index it directly because
     * displayedRecords is kept as a prefix of it.
     */
    var detectionRecords: MutableList<DetectionRecordBean> = mutableListOf() //当前时间范围内的所有记录
    /**
     * The list given to the adapter: refreshDisplayedRecords resets it to the first page,
     * load-more appends the next records, and a long-click delete removes from it.
     */
    private val displayedRecords = ArrayList<DetectionRecordBean>()
    /**
     * Records per page, used both for the first page and for each load-more step.
     */
    private var pageSize = 10
    /**
     * Starts as an empty bean so rename and export always have an object; their buttons only
     * become visible after an item tap replaces it.
     */
    var selectedRecord: DetectionRecordBean = DetectionRecordBean()//选中的记录（整个数据）

    override fun getLayoutId(): Int {
        return R.layout.activity_atp9100_vertical_history
    }

    private fun initFragment() {
        // Must exist before any displayRecordData call, which sends chart data to this fragment.
        chartFragment = CharListShowFragment.newInstance() //初始化数据表示图
        supportFragmentManager.beginTransaction().replace(
            R.id.atp9100_history_detect,
            chartFragment
        ).commit()
    }

    /**
     * Resets the visible list to the first pageSize records: 23 loaded records give entries 0–9, 3
     * give all 3, and 0 give an empty list. LoadDataTask calls it on its background thread, and
     * the adapter only redraws once onPostExecute notifies it.
     */
    internal fun refreshDisplayedRecords(){
        displayedRecords.clear()
        for (i in 0 until  detectionRecords.size){
            if (i < pageSize){
                displayedRecords.add(detectionRecords[i])
            }else break
        }
    }
    companion object {
        /**
         * Shared by every instance of the activity and created anew in initViews.
         */
        lateinit var positionSet:HashSet<Int>
    }

    /**
     * Adds the position if absent and never removes one; the click handler clears the set first
     * when the position is new. Tapping 3 then 5 leaves {5}, and tapping 5 again still leaves {5}.
     * The whole list is then redrawn.
     */
    private fun togglePositionSelected(position:Int){
        if (!positionSet.contains(position))
            positionSet.add(position)
        mHistoryDetectDataItemAdapter.notifyDataSetChanged()
    }
    private fun initHistoryList() {
        activity_history_list_data_recyclerview!!.setHasFixedSize(true)
        // A one-column grid, so the list lays out as a single vertical column.
        activity_history_list_data_recyclerview!!.layoutManager = GridLayoutManager(this, 1)
        //历史记录列表的适配器
        mHistoryDetectDataItemAdapter =
            HistoryDetectDataAdapter(R.layout.activity_history_detect_data_item_layout, displayedRecords)
        activity_history_list_data_recyclerview!!.adapter = mHistoryDetectDataItemAdapter //更新适配器
        mHistoryDetectDataItemAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener { //长按事件
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int): Boolean {
                showSelectDialog(
                    getString(R.string.desc_Warning),
                    getString(R.string.activity_history_detectdata_delete_item_waring_msg),
                    object :
                        DialogInterface.OnClickListener { //确定删除对话框的点击事件
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // The position indexes detectionRecords directly, which only works
                            // while the adapter shows a prefix of it.
                            val detectionRecordBean = detectionRecords[position]
                            // insertTime serves as the record's key for deletion.
                            val deleteItemDataRet = DetectionRecordBeanDao.deleteById(detectionRecordBean.insertTime) //删除当前所选项的记录
                            logInfo("deleteItemDataRet ${detectionRecordBean.casName}  ${position} :$deleteItemDataRet")
                            // Removing at the same index from both lists keeps the adapter's list
                            // a prefix of detectionRecords, so later taps and load-more start
                            // indexes stay aligned.
                            detectionRecords.removeAt(position) //记录列表与显示列表保持一致
                            mHistoryDetectDataItemAdapter.remove(position) //移除列表中当前所选项
                        }
                    },
                    true
                )
                return false
            }

        })
        mHistoryDetectDataItemAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener { //点击事件
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                // Hidden again in onPostExecute, after the chart data has been sent.
                showLoading("加载数据中")
                object : AsyncTask<Void, Void, Boolean>() {
                    override fun doInBackground(vararg params: Void?): Boolean {
                        // Runs on a pool thread and only writes fields; the views are touched in
                        // onPostExecute.
                        selectedRecord = detectionRecords[position]//获取当前所选记录
                        if (!positionSet.contains(position)){ //当前position未选中时清空已选集合
                            positionSet.clear()
                        }
                        currentPosition = position
                        return true
                    }

                    override fun onPostExecute(b: Boolean?) {
                        super.onPostExecute(b)
                        // Rename and export act on selectedRecord, so they stay hidden until a
                        // record has been chosen.
                        activity_atp9100_history_list_data_rename_bt.visibility =
                            View.VISIBLE //显示重命名按钮
                        activity_atp9100_history_list_data_export_bt.visibility =
                            View.VISIBLE //显示导出按钮
                        togglePositionSelected(position) //选中操作，当前所选项添加到所选列表集中，在display中调用当前所选记录数据
                        displayRecordData(selectedRecord) //显示对应记录
                        hideLoading()
                    }
                }.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                )
            }
        })

        mHistoryDetectDataItemAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {//加载更多事件
            override fun onLoadMoreRequested() {
                logInfo("setOnLoadMoreListener mCasMaterialManagerItemAdapter.size:${mHistoryDetectDataItemAdapter.data.size} ")
                // The adapter's size is the index in detectionRecords of the first record not yet
                // shown.
                var startIndex = mHistoryDetectDataItemAdapter.data.size//从adapter中第startIndex开始显示数据
                val listData =
                    ArrayList<DetectionRecordBean>()//每次加载页加载数据集合
                if (startIndex <= detectionRecords.size) {
                    var i = 0
                    // The index check comes first, so i is only counted while a record remains,
                    // and i++ < pageSize lets through at most pageSize records. With 23 records
                    // and 10 shown, this pass copies indexes 10 to 19.
                    while (startIndex <= detectionRecords.size - 1 && i++ < pageSize) { //每次最多加载一页数据
                        listData.add(detectionRecords[startIndex])
                        startIndex++
                    }
                }
                logInfo("setOnLoadMoreListener add size:${listData.size}")
                mHistoryDetectDataItemAdapter.addData(listData) //获取到数据后更新adapter中的数据，显示列表中
                logInfo("setOnLoadMoreListener curRecyclerViewCasMaterialList.size:${mHistoryDetectDataItemAdapter.data.size}")
                // Continuing the example, 20 < 23 keeps load-more on. The next pass copies 20 to
                // 22, reaches 23 and ends it.
                if (mHistoryDetectDataItemAdapter.data.size >= detectionRecords.size) {
                    logInfo("setOnLoadMoreListener loadMoreEnd")
                    mHistoryDetectDataItemAdapter.loadMoreEnd()//获取数据完毕取消加载更多
                } else {
                    mHistoryDetectDataItemAdapter.loadMoreComplete() //完成加载
                }
            }
        }, activity_history_list_data_recyclerview)

    }

    internal fun showTimeRange() {
        activity_atr3000_show_history_detect_data_list_new_starttime_tv.setText(
            DateTimeUtil.formatDate(startTime)
        ) //设置显示起始时间
        activity_atr3000_show_history_detect_data_list_new_endtime_tv.setText(
            DateTimeUtil.formatDate(endTime)
        ) //设置显示终止时间
    }

    private fun initButtons() {
        //1.修改选中数据的tag
        activity_atp9100_history_list_data_rename_bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entered name is written to photoUrl, which the export buttons also use as
                // the start of the file title.
                showInputDialog("请输入保存名称",null,object : ConfirmCallback{
                    override fun onConfirm(dialog: Dialog?, input: String?) {
                        // A name already returned by findByTag is rejected and the dialog stays
                        // open; only a successful save dismisses it.
                        if (DetectionRecordBeanDao.findByTag(input).size > 0) {
                            ToastUtils.showToast(this@ATP9100ActivityHistory, "保存名称有重复！")
                        }else {
                            selectedRecord.photoUrl = input
                            // selectedRecord is the same object held in both lists, so
                            // notifyDataSetChanged shows the new name without a reload.
                            DetectionRecordBeanDao.saveRecord(selectedRecord)
                            ToastUtils.showToastWithDuration(this@ATP9100ActivityHistory, "重命名成功！",500)
                            mHistoryDetectDataItemAdapter.notifyDataSetChanged()
                            dialog!!.apply { dismiss() }
                        }
                    }

                })
            }
        })
        //2.删除所有数据
        activity_atp9100_history_list_data_detel_all_bt.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                showSelectDialog(
                    "警告",
                    getString(R.string.historyactivity_detectall_data_title),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            showLoading(getString(R.string.desc_wait))
                            object : AsyncTask<Void, Void, Boolean>() {
                                override fun doInBackground(vararg params: Void?): Boolean {
                                    val imgDirPath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/ATP9100/image/") //图片保存在外部存储根目录的ATP9100/image下
                                    deleteDirectory(File(imgDirPath)) //删除图片
                                    DetectionRecordBeanDao.deleteAll()
                                    return true
                                }

                                // onPreExecute runs on the main thread before doInBackground. The
                                // loading view is hidden and the activity finishes at once, while
                                // images and records are deleted on the pool thread.
                                override fun onPreExecute() {
                                    super.onPreExecute()
                                    hideLoading()
                                    finish()
                                }
                            }.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                            )
                        }
                    },
                    true
                )
            }
        })
        //3.导出全部数据
        activity_atp9100_history_list_data_export_all_bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSelectDialog(
                    "提示",
                    getString(R.string.historyactivity_detectall_export_all_data),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            showLoading(getString(R.string.desc_wait))
                            object : AsyncTask<Void, Void, Boolean>() {
                                override fun doInBackground(vararg params: Void?): Boolean {
                                    // Uses queryAll, so every stored record is exported, not only
                                    // those in the current date range, with one saveRecordToTxt
                                    // call per record.
                                    for (detectionRecordBean in DetectionRecordBeanDao.queryAll()) {
                                        // The title joins photoUrl, the underscore-formatted
                                        // insertTime and timeLabel with underscores; insertTime is
                                        // also passed on as a separate argument.
                                        var title = detectionRecordBean.photoUrl
                                        title += ("_"
                                                + DateTimeUtil.formatUnderscoreDateTime(
                                            detectionRecordBean.insertTime
                                        ) + "_"
                                                + detectionRecordBean.timeLabel)
                                        GenerateConstantUtils.saveRecordToTxt(title,detectionRecordBean.insertTime)
                                    }
                                    return true
                                }

                                override fun onPostExecute(b: Boolean?) {
                                    super.onPostExecute(b)
                                    hideLoading()
                                    showMaterialDialog(AppContext.getInstance().getResources().getString(R.string.desc_complete))
                                }
                            }.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                            )
                        }
                    },
                    false
                )
            }
        })
        //导出当前选中数据
        activity_atp9100_history_list_data_export_bt.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                showSelectDialog(
                    "提示",
                    "是否导出此条数据",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            showLoading(getString(R.string.desc_wait))
                            object : AsyncTask<Void, Void, Boolean>() {
                                override fun doInBackground(vararg params: Void?): Boolean {
                                    // The record of the last item click; the button shows only
                                    // after one.
                                    val detectionRecordBean = selectedRecord
                                    // Builds the title the same way as the export-all handler, but
                                    // for the single selected record.
                                    var title = detectionRecordBean.photoUrl
                                    title += ("_"
                                            + DateTimeUtil.formatUnderscoreDateTime(
                                        detectionRecordBean.insertTime
                                    ) + "_"
                                            + detectionRecordBean.timeLabel)
                                    GenerateConstantUtils.saveRecordToTxt(title,detectionRecordBean.insertTime)
                                    return true
                                }

                                override fun onPostExecute(b: Boolean?) {
                                    super.onPostExecute(b)
                                    hideLoading()
                                    showMaterialDialog("" + AppContext.getInstance().getResources().getString(R.string.desc_complete))
                                }
                            }.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                            )
                        }
                    },
                    false
                )
            }
        })

        //起始时间选择
        activity_atr3000_show_history_detect_data_list_new_starttime_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var datepicker= DatePickDialog(this@ATP9100ActivityHistory)
                datepicker.setYearLimit(5)
                datepicker.setTitle(getString(R.string.activity_showactiondata_no_select_time))
                datepicker.setType(DateType.TYPE_YMD)
                datepicker.setMessageFormat("yyyy-MM-dd")
                datepicker.setOnChangeListener(null)
                datepicker.setOnSureListener(object : com.codbking.widget.OnSureListener {
                    override fun onSure(date: Date?) {
                        // A negative day count means the chosen start lies after the current end.
                        // The toast is shown and the range stays unchanged.
                        val days=DateTimeUtil.daysBetween(date!!.time,endTime)
                        if (days<0) {
                            ToastUtils.showToast(
                                this@ATP9100ActivityHistory.context,
                                getString(R.string.activity_showactiondata_choose_time_err)
                            )
                            return
                        }
                        // Only the start moves; the list is then reloaded for the new range.
                        startTime=date!!.time
                        loadDataInRange(startTime, endTime)
                    }
                })
                datepicker.show()
            }
        })
        //终止时间选择
        activity_atr3000_show_history_detect_data_list_new_endtime_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var datepicker= DatePickDialog(this@ATP9100ActivityHistory)
                datepicker.setYearLimit(5)
                datepicker.setType(DateType.TYPE_YMD)
                datepicker.setMessageFormat("yyyy-MM-dd")
                datepicker.setOnChangeListener(null)
                datepicker.setOnSureListener(object : com.codbking.widget.OnSureListener {
                    override fun onSure(date: Date?) {
                        // Mirrors the start picker, so an end date before startTime is rejected.
                        val days=DateTimeUtil.daysBetween(startTime,date!!.time)
                        if (days<0) {
                            ToastUtils.showToast(
                                this@ATP9100ActivityHistory.context,
                                getString(R.string.activity_showactiondata_choose_time_err2)
                            )
                            return
                        }
                        endTime=date!!.time
                        loadDataInRange(startTime, endTime)
                    }
                })
                datepicker.show()
            }
        })

    }


    /**
     * Loads the stored data for the record by its insertTime and sends it to the chart fragment as
     * a single red series. The x axis follows ATR3000CasDetectActivity.sortMode.
     */
    fun displayRecordData(bean: DetectionRecordBean) {
        // insertTime keys the record's stored data row, which is separate from the list bean.
        val detectionRecordDataBean =
            DetectionRecordBeanDao.findDataById(bean.insertTime)
        var detectionDatas = FloatArray(0)
        var scanKeypoints = DoubleArray(0)
        var waveNum = DoubleArray(0)
        // Without a stored data row, all three arrays stay empty and the chart receives a series
        // of length 0.
        if (detectionRecordDataBean != null) {
            // category holds the detection values, description the scan keypoints, and content the
            // x values passed on as waveNum; each is parsed from its stored string.
            detectionDatas = GsonUtils.parseFloatArray(detectionRecordDataBean.category)
            scanKeypoints = GsonUtils.parseDoubleArray(detectionRecordDataBean.description)
            waveNum = GsonUtils.parseDoubleArray(detectionRecordDataBean.content)
            logInfo("detectionData :${detectionDatas.size}")
            logInfo("scanKeypoints :${scanKeypoints.size}")
        } else {
            logInfo("数据为空")
        }
        //图表单例数据
        val refreshChartsListShowFragmentBean = RefreshChartsListShowFragmentBean(
            ValueConstant.START_OFFSET,
            detectionDatas.size,
            waveNum,
            AlgorithmUtils.valueIndexMap,
            detectionDatas,
            IntegerUtils.toArrayList(scanKeypoints),
            Color.RED
        )
        //图表列表数据
        val refreshChartsListShowFragmentBeanEvent =
            RefreshChartsListShowFragmentBeanEvent()
        // The x-axis type is read from ATR3000CasDetectActivity's shared sortMode, so it follows
        // whatever mode was last set there.
        refreshChartsListShowFragmentBeanEvent.setXAxisType(ATR3000CasDetectActivity.sortMode)
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = ArrayList()
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.add(
            refreshChartsListShowFragmentBean
        )
        // The record's timeLabel becomes the y-axis type.
        refreshChartsListShowFragmentBeanEvent.yAxisType = bean.timeLabel
        //发送到fragment中进行画图
        chartFragment.receiveRefreshChartsListShowFragmentEvent(
            refreshChartsListShowFragmentBeanEvent
        )


    }


    /**
     * The parameters shadow the fields, and the runnable keeps its own copies, so a later picker
     * change does not alter a load already posted. Posting to uiHandler delays the start until the
     * current main-thread work ends, for example until initViews returns.
     */
    private fun loadDataInRange(startTime: Long, endTime: Long) {
        logInfo("initAllRecyclerViewData")
        uiHandler.post(LoadDataRunnable(this, startTime, endTime))
    }


    //删除文件夹内的文件
    fun deleteDirectory(directory: File) {
        // A path that is not a directory is deleted directly.
        if (!directory.isDirectory) directory.delete() //不是文件夹时直接删除
        else {
            val files = directory.listFiles() //directory内所有文件及文件夹
            // Recurses into subfolders and deletes every file, but leaves all folders in place,
            // including the directory passed in.
            for (f in files) {
                if (f.isDirectory) deleteDirectory(f) //当前为文件夹
                else {
                    f.delete()
                    println("删除" + f.absolutePath)
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Hidden by LoadDataTask.onPostExecute once the first load ends.
        showLoading(getString(R.string.desc_load_data))
        // Created before any list click can reach it; because the set is shared, this also drops
        // positions left by an earlier instance.
        positionSet = HashSet<Int>()
        selectedRecord = DetectionRecordBean()
        initFragment()
        initButtons()
        // Must come before loadDataInRange, because LoadDataTask.onPostExecute reads
        // mHistoryDetectDataItemAdapter.
        initHistoryList()
        loadDataInRange(startTime, endTime)
        atp9100_histroy_return.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
