/*
 * Shows stored detection records in a two-column grid and opens a record's detail screen on tap.
 * Records can be deleted by long-press, found through a search bar with suggestions, or deleted or
 * exported all at once by users with a high enough role. initViews runs the setup steps in order,
 * and loadHistoryData must fill detectionRecordBeans and searchBeans before the search adapter is
 * given searchBeans. The detail screen gets the chosen record as a sticky EventBus event instead
 * of through the Intent. getCachedView keeps each looked-up view in a map keyed by its id, and
 * every method uses it to reach the widgets.
 */
package com.zentevel.lxm.atp9101.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean
import com.zentevel.lxm.atp9101.customview.FButton
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao
import com.zentevel.lxm.atp9101.utils.DateTimeUtil
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils

import org.greenrobot.eventbus.EventBus

import com.zentevel.lxm.atp9101.adapter.CasMaterialItemAdapter
import com.zentevel.lxm.atp9101.adapter.HistoryDetectDataAdapter
import com.zentevel.lxm.atp9101.adapter.HistorySearchAdapter

class ATR3000ShowHistoryDetectDataListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_show_history_detect_data
    }

    /**
     * Created in initSearchView; the later non-null assertions on it rely on that method having
     * run first.
     */
    private var searchSuggestionAdapter: HistorySearchAdapter? = null
    /**
     * Assigned in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var historyDetectDataItemAdapter: HistoryDetectDataAdapter

    /**
     * Rows of the grid, in the same order as adapter positions, so click and long-press positions
     * index straight into this list.
     */
    var detectionRecordBeans: MutableList<DetectionRecordBean> = mutableListOf()
    /**
     * One suggestion per record, built in loadHistoryData; its timestamp is later matched against
     * insertTime to find the record again.
     */
    val searchBeans = arrayListOf<DetectionRecordHistorySearchBean>()

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        getCachedView<RecyclerView>(R.id.activity_history_list_data_recyclerview).setHasFixedSize(true)
        getCachedView<RecyclerView>(R.id.activity_history_list_data_recyclerview).layoutManager = GridLayoutManager(this, 2)
        // The adapter is built around this list object, and loadHistoryData refills it in place
        // with clear and addAll instead of assigning a new list.
        historyDetectDataItemAdapter =
            HistoryDetectDataAdapter(R.layout.activity_history_detect_data_item_layout, detectionRecordBeans)
        // Loads the rows before the adapter is attached to the RecyclerView.
        loadHistoryData()
        getCachedView<RecyclerView>(R.id.activity_history_list_data_recyclerview).adapter = historyDetectDataItemAdapter
        // On confirm, the record is read at the pressed position before the adapter removes that
        // row, so the database delete targets the right record.
        historyDetectDataItemAdapter.setOnItemLongClickListener { kAdapter, view, position ->
            showDialogWithCallback(getString(R.string.desc_Warning),
                getString(R.string.activity_history_detectdata_delete_item_waring_msg),
                MaterialDialog.SingleButtonCallback { materialDialog, dialogAction ->
                    val detectionRecordBeanIns = detectionRecordBeans.get(position)
                    // insertTime serves as the record's key for deletion.
                    var deleteItemDataRet = DetectionRecordBeanDao.deleteById(detectionRecordBeanIns.insertTime)
                    logInfo("deleteItemDataRet " + detectionRecordBeanIns.casName + "  " + position + " :" + deleteItemDataRet)
                    historyDetectDataItemAdapter.remove(position)
                })
            // Handled: the press does not go on to open the record as a click.
            true
        }
        // A sticky post stays in EventBus after posting, so the detail activity started on the
        // next line can still receive it once it registers.
        historyDetectDataItemAdapter.setOnItemClickListener { adapter, view, i ->
            EventBus.getDefault().postSticky(detectionRecordBeans[i])
            openActivity(ATR3000ShowHistoryDetectDataDetailActivity::class.java)
        }
    }

    private fun initSearchView() {
        // The suggestion list shows no more than 10 entries.
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView).setMaxSuggestionCount(10)
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView).setCardViewElevation(10)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        searchSuggestionAdapter = HistorySearchAdapter(inflater)
        // The suggestions come from searchBeans, which loadHistoryData has already filled, because
        // initRecyclerView runs before this method.
        searchSuggestionAdapter!!.setSearchBeans(searchBeans)
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
            .setHint("")
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
            .setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener {
                override fun onButtonClicked(buttonCode: Int) {
                    logInfo("buttonCode:" + buttonCode)
                }

                // Opening the search hides the record list. Closing it hides the bar again and
                // brings back the list and the title bar, undoing what the title bar's search
                // button does.
                override fun onSearchStateChanged(enabled: Boolean) {
                    logInfo("onSearchStateChanged:" + enabled)
                    if (enabled == true) {
                        getCachedView<LinearLayout>(R.id.ctivity_history_list_data_content_view)
                            .visibility = View.GONE
                    } else {
                        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
                            .visibility = View.GONE
                        getCachedView<LinearLayout>(R.id.ctivity_history_list_data_content_view)
                            .visibility = View.VISIBLE
                        getCachedView<FrameLayout>(R.id.activity_history_list_data_title_framelayout)
                            .visibility = View.VISIBLE
                    }
                }

                override fun onSearchConfirmed(text: CharSequence?) {
                    logInfo("CharSequence:" + text.toString())
                }
            })
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
            .setCustomSuggestionAdapter(searchSuggestionAdapter)
        logInfo("hashcodeSearchList:" + searchBeans.size)
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
            .addTextChangeListener(object : TextWatcher {
                // Each edit filters the suggestions by the bar's whole current text, not by the
                // changed part s.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    searchSuggestionAdapter!!.getFilter()
                        .filter(getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView).getText())
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

            })
        // getData returns the adapter's current, possibly filtered, entries, so the position
        // indexes that list and not searchBeans.
        searchSuggestionAdapter!!.setClickListener(object : CasMaterialItemAdapter.ItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                var searchBeans = searchSuggestionAdapter!!.getData()
                var bean = searchBeans[position]
                logInfo("OnItemViewClickListener:" + position)
                logInfo("OnItemViewClickListener:" + bean.operator)
                // Scans the records for the first insertTime equal to the suggestion's timestamp
                // and opens only that one. If none matches, the click does nothing.
                loop@ for (detectionRecordBean in detectionRecordBeans) {
                    if (detectionRecordBean.insertTime == bean.timestamp) {
                        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView).disableSearch()
                        EventBus.getDefault().postSticky(detectionRecordBean)
                        openActivity(ATR3000ShowHistoryDetectDataDetailActivity::class.java)
                        break@loop
                    }
                }
            }

            override fun onItemLongClick(position: Int, v: View?) {

            }
        })
    }

    /**
     * Wires the title bar: back closes the screen, and the second title acts as a search button.
     */
    private fun initTitleBar() {
        getCachedView<TextView>(R.id.include_title_tv_title).setText("${getString(R.string.activity_history_detectdata_title)}")
        getCachedView<RelativeLayout>(R.id.include_title_back_ll).setOnClickListener { finish() }
        // The search bar starts hidden; the second title reveals it.
        getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView).visibility = View.GONE
        getCachedView<TextView>(R.id.include_title_tv_secendtitle).setText("${getString(R.string.desc_search)}")
        getCachedView<TextView>(R.id.include_title_tv_secendtitle).visibility = View.VISIBLE
        // Swaps the title bar for the search bar and opens search mode.
        getCachedView<TextView>(R.id.include_title_tv_secendtitle).setOnClickListener {
            getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
                .visibility = View.VISIBLE
            getCachedView<FrameLayout>(R.id.activity_history_list_data_title_framelayout)
                .visibility = View.GONE
            getCachedView<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)
                .enableSearch()
        }
        // Asks for confirmation, then deletes every record off the main thread, showing a loading
        // indicator meanwhile.
        getCachedView<FButton>(R.id.ctivity_history_list_data_detel_all_bt).setOnClickListener {
            MaterialDialog.Builder(this@ATR3000ShowHistoryDetectDataListActivity).title("${getString(R.string.desc_Warning)}")
                .content(getString(R.string.historyactivity_detectall_data_title))
                .positiveText(getString(R.string.desc_sure))
                .negativeText(R.string.desc_cancel)
                .onPositive { dialog, which ->
                    showLoading(getString(R.string.desc_wait))
                    // The anonymous task keeps a reference to this activity until it ends, which
                    // the lint suppression accepts.
                    @SuppressLint("StaticFieldLeak")
                    val deleteTask = object : AsyncTask<Void, Void, Boolean>() {
                        override fun onPostExecute(result: Boolean?) {
                            super.onPostExecute(result)
                            hideLoading()
                            // Runs on the main thread after the delete. The screen closes instead
                            // of refreshing the now-empty grid.
                            finish()
                        }

                        // Always returns true; no failure of deleteAll is reported back.
                        override fun doInBackground(vararg params: Void?): Boolean {
                            DetectionRecordBeanDao.deleteAll()
                            return true
                        }
                    }
                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
                .show()
        }
        // Export re-reads every record from the database on a worker thread, not the rows shown on
        // screen, and writes each one through saveRecordToTxt.
        getCachedView<FButton>(R.id.ctivity_history_list_data_export_all_bt).setOnClickListener {
            showLoading(getString(R.string.desc_wait))
            logInfo("开始导出数据")
            @SuppressLint("StaticFieldLeak")
            val exportTask = object : AsyncTask<Void, Void, Boolean>() {
                override fun onPostExecute(result: Boolean?) {
                    super.onPostExecute(result)
                    hideLoading()
                    logInfo("完成")
                }

                override fun doInBackground(vararg params: Void?): Boolean {
                    // This local list shadows the field of the same name.
                    val detectionRecordBeans = DetectionRecordBeanDao.queryAll()
                    for (detectionRecordBean in detectionRecordBeans) {
                        // The file name is formatFileStamp(insertTime) + "_" + operator + "_" +
                        // casName + suffix, with no separator before the suffix. For operator "A"
                        // and casName "C" the name ends "_A_CPIXEL" when sortMode is identical
                        // (===) to "PIXEL_DESC", and "_A_CWAVENUMBER" otherwise.
                        GenerateConstantUtils.saveRecordToTxt(
                            if (ATR3000CasDetectActivity.sortMode === "PIXEL_DESC")
                                DateTimeUtil.formatFileStamp(detectionRecordBean.insertTime) + "_" + detectionRecordBean.operator + "_" + detectionRecordBean.casName + "PIXEL"
                            else
                                DateTimeUtil.formatFileStamp(detectionRecordBean.insertTime) + "_" + detectionRecordBean.operator + "_" + detectionRecordBean.casName + "WAVENUMBER", detectionRecordBean.insertTime
                        )
                    }
                    return true
                }
            }
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks.
            exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

    }


    /**
     * The order matters: initRecyclerView loads the data that initSearchView hands to the
     * suggestion adapter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        initSearchView()
        updateButtonVisibility()
    }

    private fun updateButtonVisibility() {
        // Users with role 2 or higher see the delete-all and export buttons; for everyone else
        // both are GONE.
        if (AppContext.currentUser.role >= 2) {
            getCachedView<FButton>(R.id.ctivity_history_list_data_detel_all_bt).visibility = View.VISIBLE
            getCachedView<FButton>(R.id.ctivity_history_list_data_export_all_bt).visibility = View.VISIBLE
        } else {
            getCachedView<FButton>(R.id.ctivity_history_list_data_detel_all_bt).visibility = View.GONE
            getCachedView<FButton>(R.id.ctivity_history_list_data_export_all_bt).visibility = View.GONE
        }
    }

    /**
     * Refills both lists in place from the database. Each suggestion takes the record's casName in
     * its operator field and its insertTime as the timestamp.
     */
    private fun loadHistoryData() {
        val detectionRecordBeanList = DetectionRecordBeanDao.queryAll()
        logInfo("DetectionRecordBean list size:" + detectionRecordBeanList.size)
        detectionRecordBeans.clear()
        detectionRecordBeans.addAll(detectionRecordBeanList)
        searchBeans.clear()
        for (detectionRecordBean in detectionRecordBeans) {
            val bean = DetectionRecordHistorySearchBean()
            bean.operator = detectionRecordBean.casName
            bean.timestamp = detectionRecordBean.insertTime
            searchBeans.add(bean)
        }
    }

    /**
     * Created on the first getCachedView call; stays null until then.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Later lookups then call findViewById again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The result is cast to whatever T the caller asks for, so asking for the wrong view class
     * throws ClassCastException where the view is used.
     */
    fun <T : View> getCachedView(@IdRes id: Int): T {
        if (null == viewCache) {
            viewCache = hashMapOf()
        }

        // The first request for an id calls findViewById and stores the result; later requests for
        // that id return the stored view.
        return viewCache?.getOrPut(id) {
            return@getOrPut findViewById(id)
        } as T
    }
}
