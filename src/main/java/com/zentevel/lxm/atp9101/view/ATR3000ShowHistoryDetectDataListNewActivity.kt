/*
 * Lists stored detection records between two chosen dates as a two-column grid, paged ten at a
 * time, and charts whichever record is tapped or picked from the search suggestions. Each load
 * posts LoadDataRunnable, which shows a loading view and starts LoadDataTask. The task queries the
 * DAO off the main thread. Then, on the main thread, it refills allRecords, the matching
 * searchBeans and the first page in pagedRecords, and finally refreshes the count, the adapters
 * and the date labels. Grid positions index straight into allRecords because pages are taken from
 * it in query order, so clicks, long-press deletes and paging all rely on the two staying aligned.
 * Users with role 2 or higher also get buttons that delete or export every stored record.
 */
package com.zentevel.lxm.atp9101.view

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.codbking.widget.bean.DateType
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureListener
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean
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

import java.util.Date

import kotlinx.android.synthetic.main.activity_atr3000_show_history_detect_data_list_new.*

import org.greenrobot.eventbus.EventBus

import com.zentevel.lxm.atp9101.adapter.CasMaterialItemAdapter
import com.zentevel.lxm.atp9101.adapter.HistoryDetectDataAdapter
import com.zentevel.lxm.atp9101.adapter.HistorySearchAdapter

class ATR3000ShowHistoryDetectDataListNewActivity : BaseActivity() {

    /**
     * Start of the date range. The default of 0 means the first load begins at the epoch. Only the
     * start date picker changes it, and it refuses a start that gives a negative day count to
     * endTime.
     */
    var startTime = 0L
    /**
     * End of the range, defaulting to the moment this activity object is constructed; only the end
     * date picker changes it afterwards.
     */
    var endTime: Long = System.currentTimeMillis()

    /**
     * Every record returned by the last load, in query order. Grid positions, item clicks and
     * long-press deletes all index into it directly.
     */
    var allRecords = mutableListOf<DetectionRecordBean>()

    /**
     * One search bean per record in allRecords, built in the same order by LoadDataTask; it is
     * handed to the suggestion adapter.
     */
    var searchBeans = mutableListOf<DetectionRecordHistorySearchBean>()

    lateinit var mHistoryDetectDataItemAdapter: HistoryDetectDataAdapter

    private var suggestionAdapter: HistorySearchAdapter? = null

    /**
     * First page: at most pageSize records copied from the front of allRecords. The grid adapter
     * is built over this list, and the load-more listener appends later pages to the adapter.
     */
    val pagedRecords = arrayListOf<DetectionRecordBean>()

    /**
     * Rows taken per page, both for the first page in refreshPagedItems and for each load-more
     * request.
     */
    var pageSize = 10

    lateinit var chartFragment: CharListShowFragment

    /**
     * Record shown in the chart and the detail text views. openDetailActivity only forwards it
     * when its insertTime is positive.
     */
    var selectedRecord = DetectionRecordBean()

    override fun initViews(savedInstanceState: Bundle?) {
        // Starts from a fresh bean rather than a chosen record, so the detail button has nothing
        // to forward until a record is picked.
        selectedRecord = DetectionRecordBean()
        // Runs first so chartFragment is assigned before any list click or suggestion
        // click can use it.
        initChartFragment()
        initListeners()
        initRecyclerView()
        initSearchBar()
        // Shows or removes the bulk delete and export buttons according to the current user's
        // role.
        updateExportButtons()

        // First load covers startTime 0 up to the construction time of endTime.
        loadRecordsInRange(startTime, endTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_show_history_detect_data_list_new
    }

    /**
     * Wires the title bar, the bulk delete and export buttons, the detail button and the two date
     * pickers. Every accepted date change reloads the list through loadRecordsInRange.
     */
    private fun initListeners() {
        //标题栏
        include_title_tv_title.text = getString(R.string.activity_history_detectdata_title)

        //返回按钮
        include_title_back_ll.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        //删除数据
        ctivity_history_list_data_detel_all_bt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Bulk delete asks for confirmation first, and nothing is removed if it is
                // cancelled.
                MaterialDialog.Builder(this@ATR3000ShowHistoryDetectDataListNewActivity)
                        .title("${getString(R.string.desc_Warning)}")
                        .content(getString(R.string.historyactivity_detectall_data_title))
                        .positiveText(getString(R.string.desc_sure))
                        .negativeText(R.string.desc_cancel)
                        .onPositive { _, _ ->
                            showLoading(getString(R.string.desc_wait))
                            // Deletion runs on the thread pool while the loading view shows.
                            // Afterwards the screen closes instead of reloading an empty list.
                            object : AsyncTask<Void,Void,Boolean>(){
                                override fun doInBackground(vararg params: Void?): Boolean {
                                    DetectionRecordBeanDao.deleteAll()
                                    return true
                                }
                                override fun onPostExecute(result: Boolean?) {
                                    super.onPostExecute(result)
                                    hideLoading()

                                    finish()
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                        .show()
            }
        })

        //导出数据
        ctivity_history_list_data_export_all_bt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                MaterialDialog.Builder(this@ATR3000ShowHistoryDetectDataListNewActivity)
                        .title("${getString(R.string.desc_Warning)}")
                        .content(getString(R.string.historyactivity_detectall_export_all_data))
                        .positiveText(getString(R.string.desc_sure))
                        .negativeText(R.string.desc_cancel)
                        .onPositive { _, _ ->
                            showLoading(getString(R.string.desc_wait))
                            object : AsyncTask<Void,Void,Boolean>(){
                                override fun doInBackground(vararg params: Void?): Boolean {
                                    // Exports every stored record from queryAll, not only the
                                    // dated range shown on screen.
                                    val detectionRecordBeans = DetectionRecordBeanDao.queryAll()
                                    var allSaved = true
                                    for(detectionRecordBean in detectionRecordBeans){
                                        // The tag depends only on the shared sort mode, so every
                                        // file in one export gets the same suffix: PIXEL when the
                                        // mode is PIXEL_DESC, WAVENUMBER otherwise.
                                        val xAxisTag = if(ATR3000CasDetectActivity.sortMode == "PIXEL_DESC"){
                                            "PIXEL"
                                        } else{
                                            "WAVENUMBER"
                                        }
                                        // The name joins the formatted stamp, operator and casName
                                        // with underscores, and the tag is appended with no
                                        // separator. For example, operator A and name B give
                                        // stamp_A_BPIXEL. The record's insertTime is passed to the
                                        // saver alongside the name.
                                        var fileName = "${DateTimeUtil.formatFileStamp(detectionRecordBean.insertTime)}_${detectionRecordBean.operator}_${detectionRecordBean.casName}$xAxisTag"
                                        //PIXEL 和 WAVENUMBER两种
                                        // The result is the success text or the error text; any error is reported.
                                        if (GenerateConstantUtils.saveRecordToTxt(fileName, detectionRecordBean.insertTime) != getString(R.string.desc_save_cas_manager_success)) allSaved = false
                                    }
                                    // A single failed file makes the whole export report an error,
                                    // but the loop still tries every record. An empty table leaves
                                    // allSaved true, so the complete message is shown.
                                    return allSaved
                                }

                                override fun onPostExecute(result: Boolean?) {
                                    super.onPostExecute(result)
                                    hideLoading()
                                    // Only an explicit true result counts as success; false or
                                    // null shows the error text.
                                    showMaterialDialog(if (result == true) "${AppContext.getInstance().resources.getString(R.string.desc_complete)}" else getString(R.string.desc_save_cas_manager_err))
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                        .show()
            }
        })

        //返回详情列表
        atr3000_cas_cas_detect_item_info_bt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the detail screen only once a record has been selected; otherwise a prompt
                // is shown, see openDetailActivity.
                openDetailActivity()
            }
        })

        activity_atr3000_show_history_detect_data_list_new_starttime_tv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dialog: DatePickDialog = DatePickDialog(this@ATR3000ShowHistoryDetectDataListNewActivity)
                // Same picker setup as the end date button: year, month and day only, with no time
                // fields.
                dialog.setYearLimit(5)
                dialog.setTitle(getString(R.string.activity_showactiondata_no_select_time))
                dialog.setType(DateType.TYPE_YMD)
                dialog.setMessageFormat("yyyy-MM-dd")
                dialog.setOnChangeListener(null)
                dialog.setOnSureListener(object : OnSureListener{
                    override fun onSure(date: Date?) {
                        // A null date throws NullPointerException here rather than being ignored.
                        var selectedTime = date?.time?:throw NullPointerException()
                        // A negative day count from the new start to endTime is rejected with a
                        // toast, and startTime keeps its old value. A count of zero, meaning the
                        // same day, is accepted.
                        val days = DateTimeUtil.daysBetween(selectedTime, endTime)
                        if(days < 0){
                            ToastUtils.showShort(context, getString(R.string.activity_showactiondata_choose_time_err))
                            return
                        }
                        startTime = selectedTime

                        // Reloads with the new start; the date labels are rewritten only after the
                        // load finishes.
                        loadRecordsInRange(startTime, endTime)
                    }

                })
                dialog.show()
            }

        })

        activity_atr3000_show_history_detect_data_list_new_endtime_tv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dialog = DatePickDialog(this@ATR3000ShowHistoryDetectDataListNewActivity)
                dialog.setYearLimit(5)
                dialog.setTitle(getString(R.string.activity_showactiondata_no_select_time))
                dialog.setType(DateType.TYPE_YMD)
                dialog.setMessageFormat("yyyy-MM-dd")
                dialog.setOnChangeListener(null)
                dialog.setOnSureListener(object : OnSureListener{
                    override fun onSure(date: Date?) {
                        val selectedTime = date?.time?:throw NullPointerException()
                        // Mirror of the start check: the new end must not give a negative day
                        // count from startTime, or the toast is shown and endTime is kept.
                        val days = DateTimeUtil.daysBetween(startTime, selectedTime)
                        if(days < 0){
                            ToastUtils.showShort(context, getString(R.string.activity_showactiondata_choose_time_err2))
                            return
                        }
                        endTime = selectedTime

                        // Reloads with the new end; updateTimeText runs from onPostExecute once
                        // the query is done.
                        loadRecordsInRange(startTime, endTime)
                    }
                })
                dialog.show()
            }
        })
    }

    /**
     * Role 2 and above see the bulk delete and export buttons. Lower roles get them set to GONE,
     * so they take no layout space.
     */
    private fun updateExportButtons() {
        var currentUser = AppContext.currentUser
        if(currentUser.role >= 2){//导出数据,删除数据
            ctivity_history_list_data_detel_all_bt.visibility = View.VISIBLE
            ctivity_history_list_data_export_all_bt.visibility = View.VISIBLE
        } else {
            ctivity_history_list_data_detel_all_bt.visibility = View.GONE
            ctivity_history_list_data_export_all_bt.visibility = View.GONE
        }
    }

    private fun initChartFragment() {
        // Assigned before the transaction is committed, so chartFragment is available at once even
        // though the replace itself is applied later.
        chartFragment = CharListShowFragment.newInstance()

        supportFragmentManager.beginTransaction().replace(R.id.ctivity_history_list_data_all_history_charlistfrgament, chartFragment).commit()
    }

    /**
     * Copies the first min(pageSize, allRecords.size) records into pagedRecords. For example, 3
     * records with pageSize 10 add indices 0 to 2 and return at index 2, while 25 records add
     * indices 0 to 9. An empty allRecords leaves pagedRecords empty.
     */
    private fun refreshPagedItems() {
        pagedRecords.clear()
        if(allRecords.size - 1 >= 0){
            for(index in 0 until pageSize){
                pagedRecords.add(allRecords[index])
                // Stops once the last record has been copied, so allRecords is never read past its
                // end when it holds fewer records than pageSize.
                if(index == allRecords.size - 1){
                    return
                }
            }
        }
    }

    private fun initRecyclerView() {
        activity_history_list_data_recyclerview.setHasFixedSize(true)
        var gridLayoutManager = GridLayoutManager(this, 2)
        activity_history_list_data_recyclerview.setLayoutManager(gridLayoutManager)
        // Built over pagedRecords, which refreshPagedItems refills on each load before
        // onPostExecute calls notifyDataSetChanged.
        mHistoryDetectDataItemAdapter = HistoryDetectDataAdapter(R.layout.activity_history_detect_data_item_layout, pagedRecords)
        activity_history_list_data_recyclerview.setAdapter(mHistoryDetectDataItemAdapter)

        mHistoryDetectDataItemAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                MaterialDialog.Builder(this@ATR3000ShowHistoryDetectDataListNewActivity)
                        .title("${getString(R.string.desc_Warning)}")
                        .content(getString(R.string.activity_history_detectdata_delete_item_waring_msg))
                        .positiveText(getString(R.string.desc_sure))
                        .negativeText(R.string.desc_cancel)
                        .onPositive { _, _ ->
                            val detectionRecordBean = allRecords[position]

                            // insertTime serves as the key for the DAO delete. The result is only
                            // logged; the row is removed from both lists whatever it returns.
                            val deleteItemDataRet = DetectionRecordBeanDao.deleteById(detectionRecordBean.insertTime)
                            logInfo("deleteItemDataRet ${detectionRecordBean.casName}  $position :$deleteItemDataRet")

                            // allRecords and the adapter lose the same index, so later positions
                            // stay aligned.
                            allRecords.removeAt(position)
                            mHistoryDetectDataItemAdapter.remove(position)
                        }
                        .show()
                // Handled: the press does not go on to chart the record as a click.
                return true
            }

        })

        mHistoryDetectDataItemAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                //点击详情
                selectedRecord = allRecords[i]
                showDetectionData(selectedRecord)
            }
        })

        // Appends up to pageSize further records from allRecords, starting at the adapter's
        // current row count. For example, with 25 records and 10 rows shown it adds indices 10 to
        // 19 and calls loadMoreComplete; the next request adds 20 to 24 and calls loadMoreEnd.
        mHistoryDetectDataItemAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                logInfo("setOnLoadMoreListener mCasMaterialManagerItemAdapter.size:${mHistoryDetectDataItemAdapter.data.size}")

                var offsetCurrent = mHistoryDetectDataItemAdapter.data.size
                var offsetEnd = allRecords.size
                var offsetCount = 0;
                var loadItems = arrayListOf<DetectionRecordBean>()
                // The inclusive range runs one past the last index. The size check stops the loop
                // there, and the count check stops it after pageSize items.
                for(offsetIndex in offsetCurrent..offsetEnd){
                    if(offsetIndex <= allRecords.size - 1){
                        if(offsetCount < pageSize){
                            loadItems.add(allRecords[offsetIndex])
                            offsetCount ++
                        } else {
                            break
                        }
                    } else {
                        break
                    }
                }
                logInfo("setOnLoadMoreListener add size:${loadItems.size}")
                // The whole page is added in a single addData call.
                mHistoryDetectDataItemAdapter.addData(loadItems)

                logInfo("setOnLoadMoreListener curRecyclerViewCasMaterialList.size:${mHistoryDetectDataItemAdapter.data.size}")
                // Once the adapter holds as many rows as allRecords, loadMoreEnd is called and no
                // further pages are requested. Otherwise loadMoreComplete is called again.
                if(mHistoryDetectDataItemAdapter.data.size >= allRecords.size){
                    logInfo("setOnLoadMoreListener loadMoreEnd")
                    mHistoryDetectDataItemAdapter.loadMoreEnd()
                } else {
                    mHistoryDetectDataItemAdapter.loadMoreComplete() //开启加载
                }
            }
        }, activity_history_list_data_recyclerview)
    }

    /**
     * Sets up the suggestion list over searchBeans, filters it on every keystroke, and charts the
     * record that a tapped suggestion points to.
     */
    private fun initSearchBar() {
        ctivity_history_list_data_searchView.setMaxSuggestionCount(10)
        ctivity_history_list_data_searchView.setCardViewElevation(10)
        var layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        suggestionAdapter = HistorySearchAdapter(layoutInflater)
        ctivity_history_list_data_searchView.setHint("")
        ctivity_history_list_data_searchView.setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener{
            override fun onSearchStateChanged(enabled: Boolean) {//开启搜索结果列表
                logInfo("onSearchStateChanged:$enabled")



                // While search is active the main content is hidden; when search closes it is
                // shown again.
                if(enabled){
                    activity_atr3000_show_history_detect_data_list_new_root_view.setVisibility(View.GONE)
                } else {
                    activity_atr3000_show_history_detect_data_list_new_root_view.setVisibility(View.VISIBLE)
                }
            }

            override fun onButtonClicked(buttonCode: Int) {
                logInfo("buttonCode:$buttonCode")
            }

            override fun onSearchConfirmed(query: CharSequence?) {
                //当前的搜索内容
                logInfo("CharSequence:$query")
            }
        })

        // Passes the activity's searchBeans list. LoadDataTask later clears and refills that list
        // and then calls notifyDataSetChanged on this adapter.
        suggestionAdapter?.setSearchBeans(searchBeans)
        ctivity_history_list_data_searchView.setCustomSuggestionAdapter(suggestionAdapter)

        logInfo("hashcodeSearchList:${allRecords.size}")

        ctivity_history_list_data_searchView.addTextChangeListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on the search bar's full current text, not on the sequence argument.
                suggestionAdapter!!.getFilter().filter(ctivity_history_list_data_searchView.getText())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        suggestionAdapter!!.setClickListener(object : CasMaterialItemAdapter.ItemClickListener{
            override fun onItemLongClick(position: Int, v: View?) {

            }

            override fun onItemClick(position: Int, v: View?) {
                // position is looked up in the adapter's own searchBeans, not in the activity's
                // list.
                var detectionRecordHistorySearchBean = suggestionAdapter!!.searchBeans[position]
                logInfo("OnItemViewClickListener:$position")
                logInfo("OnItemViewClickListener:${detectionRecordHistorySearchBean.operator}")

                // The suggestion carries only a timestamp, so the full record is found by matching
                // insertTime. The first match wins; with no match, search stays open and nothing
                // changes.
                for(detectionRecordItemLocal in allRecords){
                    if(detectionRecordItemLocal.insertTime == detectionRecordHistorySearchBean.timestamp){
                        // Search is closed before the matching record is selected and shown.
                        ctivity_history_list_data_searchView.disableSearch()
                        //取出对应的检测抬头查询
                        selectedRecord = detectionRecordItemLocal
                        showDetectionData(selectedRecord)

                        break
                    }
                }
            }
        })
    }

    //加载检测详情
    fun showDetectionData(bean: DetectionRecordBean) {
        // Loads the stored detail by insertTime, then parses category into a float array and
        // description into a double array. If no detail is found, both arrays stay empty and the
        // chart is still redrawn.
        var detectionRecordBeanDetail = DetectionRecordBeanDao.findDataById(bean.insertTime)
        var detectionData = floatArrayOf()
        var scanKeypoints = doubleArrayOf()
        if(detectionRecordBeanDetail != null){
            detectionData = GsonUtils.parseFloatArray(detectionRecordBeanDetail.category)
            scanKeypoints = GsonUtils.parseDoubleArray(detectionRecordBeanDetail.description)
            logInfo("detectionData :${detectionData.size}")
            logInfo("scanKeypoints :${scanKeypoints.size}")
        } else {
            logInfo("数据为空")
        }

        //重新绘制图表
        val curveValues = AlgorithmUtils.value_buffer
        // Combines the shared AlgorithmUtils buffer and index map with this record's data and key
        // points, drawn in red.
        val refreshChartsListShowFragmentBean = RefreshChartsListShowFragmentBean(ValueConstant.START_OFFSET, AlgorithmUtils.SAMPLE_COUNT - 1, curveValues, AlgorithmUtils.valueIndexMap, detectionData, IntegerUtils.toArrayList(scanKeypoints), Color.RED)
        var refreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()
        // The axis type follows the same sort mode that the export uses for its file tag.
        refreshChartsListShowFragmentBeanEvent.xAxisType = ATR3000CasDetectActivity.sortMode
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = ArrayList()
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.add(refreshChartsListShowFragmentBean)
        // Called directly on the fragment rather than posted through EventBus. The list holds a
        // single bean, so only this record is drawn.
        chartFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)

        // These fields read selectedRecord, not bean, so a caller must assign selectedRecord
        // first, as both click handlers do.
        ctivity_history_list_data_all_history_detect_time_tv.setText("${DateTimeUtil.formatDateTime(selectedRecord.insertTime)}")
        ctivity_history_list_data_all_history_detect_user_tv.setText("${selectedRecord.operator}")
        ctivity_history_list_data_all_history_detect_name_tv.setText("${selectedRecord.casName}")
        ctivity_history_list_data_all_history_detect_type_tv.setText(selectedRecord.timeLabel)
        ctivity_history_list_data_all_history_detect_power_tv.setText("${selectedRecord.power} mW")
        ctivity_history_list_data_all_history_detect_integer_tv.setText("${selectedRecord.time} ms")
    }

    /**
     * Posts the load to uiHandler so that the loading view appears and the task is started from
     * the main thread. The range values are copied into the runnable at call time.
     */
    private fun loadRecordsInRange(startTime:Long, endTime:Long) {
        logInfo("initAllRecyclerViewData")
        uiHandler.post(LoadDataRunnable(this@ATR3000ShowHistoryDetectDataListNewActivity, startTime, endTime))
    }

    /**
     * A nested class, not an inner one, so it reaches the activity only through its activity
     * property. The task in turn reaches activity state through this runnable.
     */
    class LoadDataRunnable(val activity:ATR3000ShowHistoryDetectDataListNewActivity, val startTime:Long, val endTime:Long) : Runnable {
        override fun run() {
            activity.showLoading(activity.getString(R.string.desc_load_data))
            LoadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        class LoadDataTask(val runnable:LoadDataRunnable):AsyncTask<Boolean, Boolean, Boolean>(){
            override fun doInBackground(vararg params: Boolean?): Boolean {
                var query:ArrayList<DetectionRecordBean>
                // With the field defaults both bounds are non-negative, so queryRange is the usual
                // path; queryAll runs only when a bound is negative.
                if(runnable.startTime >= 0 && runnable.endTime >= 0){
                    runnable.activity.logInfo("startTime:${runnable.startTime}")
                    runnable.activity.logInfo("endTime:${runnable.endTime}")
                    query = DetectionRecordBeanDao.queryRange(runnable.startTime,runnable.endTime) as ArrayList<DetectionRecordBean>
                } else {
                    query = DetectionRecordBeanDao.queryAll() as ArrayList<DetectionRecordBean>
                }

                runnable.activity.logInfo("DetectionRecordBean list size:${query.size}")

                // allRecords and searchBeans are rebuilt together from the same query. Each search
                // bean lines up with one record. The lists back the adapters, so they are refilled
                // on the main thread, before onPostExecute.
                runnable.activity.runOnUiThread {
                    runnable.activity.allRecords.clear()
                    runnable.activity.allRecords.addAll(query)

                    runnable.activity.searchBeans.clear()
                    for(detectionRecordItem in query){
                        var detectionRecordHistorySearchBean = DetectionRecordHistorySearchBean()
                        detectionRecordHistorySearchBean.keyword = detectionRecordItem.cas
                        detectionRecordHistorySearchBean.operator = detectionRecordItem.casName
                        detectionRecordHistorySearchBean.timestamp = detectionRecordItem.insertTime
                        runnable.activity.searchBeans.add(detectionRecordHistorySearchBean)
                    }

                    // Runs after allRecords is refilled, so the first page comes from the new
                    // results.
                    runnable.activity.refreshPagedItems()
                }
                return true
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                // Shows the total number of loaded records, not the number of rows paged in so
                // far.
                runnable.activity.ctivity_history_list_data_all_history_tv.setText("${runnable.activity.allRecords.size}")
                runnable.activity.suggestionAdapter!!.notifyDataSetChanged()
                // Marks load-more as complete so that further pages can be requested for the new
                // list.
                runnable.activity.mHistoryDetectDataItemAdapter.loadMoreComplete()//开启加载
                runnable.activity.mHistoryDetectDataItemAdapter.notifyDataSetChanged()
                runnable.activity.hideLoading()

                // The date labels are set only here, after a load, so they show the range that was
                // actually loaded.
                runnable.activity.updateTimeText()
            }
        }
    }

    private fun updateTimeText(){
        activity_atr3000_show_history_detect_data_list_new_starttime_tv.setText("${DateTimeUtil.formatDate(startTime)}")
        activity_atr3000_show_history_detect_data_list_new_endtime_tv.setText("${DateTimeUtil.formatDate(endTime)}")
    }

    /**
     * Posts the selected record as a sticky event, so the detail activity can still receive it
     * after it starts and registers. When insertTime is not positive, a choose-first dialog is
     * shown instead.
     */
    fun openDetailActivity() {
        if(selectedRecord.insertTime > 0L){
            EventBus.getDefault().postSticky(selectedRecord)
            openActivity(ATR3000ShowHistoryDetectDataDetailActivity::class.java)
        } else {
            showMaterialDialog(AppContext.getInstance().resources.getString(R.string.activity_atr3000_show_history_detect_data_list_new_choose_first))
        }
    }
}
