/*
 * Shows one stored detection record: its waveform chart, a list of device fields, and two actions,
 * export to a text file and open a report. The record arrives through a sticky EventBus
 * subscriber. On each resume, showDetectionRecord loads the record's stored arrays by insertTime
 * and hands a chart event straight to the chart fragment, and updateCharList rebuilds the device
 * rows. Both actions read the same detectionRecord field. Export asks for a file name and writes
 * on a background task. The report button saves a screenshot of the chart area, re-posts the
 * record as a sticky event and opens the report screen.
 */
package com.zentevel.lxm.atp9101.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils
import com.zentevel.lxm.atp9101.utils.DateTimeUtil
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils
import com.zentevel.lxm.atp9101.utils.GsonUtils
import com.zentevel.lxm.atp9101.utils.ImageUtils
import com.zentevel.lxm.atp9101.utils.IntegerUtils
import com.zentevel.lxm.atp9101.utils.RegexUtils
import com.zentevel.lxm.atp9101.utils.StringUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_atr3000_show_history_detect_data_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.zentevel.lxm.atp9101.adapter.CharListAdapter

/**
 * 显示历史数据的波形图
 */
class ATR3000ShowHistoryDetectDataDetailActivity : BaseActivity() {

    lateinit var charListFragment: CharListShowFragment //图表 显示界面
    /**
     * Set by the sticky subscriber and again in showDetectionRecord; being lateinit, onResume
     * throws if neither assignment has happened before it runs.
     */
    lateinit var detectionRecord: DetectionRecordBean
    var handler: Handler? = null
    var charAdapter: CharListAdapter? = null
    /**
     * The adapter holds this same list instance, so updateCharList changes it in place and only
     * notifies the adapter.
     */
    var charItems: MutableList<ShowDetailsDialogItemBean> = ArrayList()


    private fun setupFragment() {
        // charListFragment is assigned at once even though commit() is applied later, so
        // showDetectionRecord can reference it from the first onResume.
        charListFragment = CharListShowFragment.newInstance()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // replace leaves at most one fragment in the container.
        beginTransaction.replace(R.id.activity_show_history_detect_data_detail_fragment, charListFragment).commit()
    }

    private fun setupRecyclerView() {
        charAdapter = CharListAdapter(
            R.layout.fragment_dialog_show_material_details_custom_view_item,
            charItems
        )
        activity_show_history_detect_data_detail_recyclerview.setHasFixedSize(true)
        activity_show_history_detect_data_detail_recyclerview.layoutManager = LinearLayoutManager(this)
        activity_show_history_detect_data_detail_recyclerview.adapter = charAdapter
    }

    private fun initViews() {
        include_title_tv_title.text = "${getString(R.string.activity_show_history_detect_data_detail_title)}"
        include_title_back_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Runs before setupRecyclerView; these two create charListFragment and charAdapter, which
        // onResume's calls depend on.
        setupFragment()
        activity_show_history_detect_export_data_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (detectionRecord == null){
                    ToastUtils.showToast(this@ATR3000ShowHistoryDetectDataDetailActivity, "${getString(R.string.activity_history_detectdata_desc_first_choose_listtory_data)}")
                    return
                }
                // The suffix is glued to casName without a separator, e.g. operator "A" and
                // casName "X" give "<stamp>_A_XPIXEL" or "<stamp>_A_XWAVENUMBER".
                val defaultFileName: String = if (ATR3000CasDetectActivity.sortMode === "PIXEL_DESC"){
                    "${DateTimeUtil.formatFileStamp(detectionRecord.insertTime)}_${detectionRecord.operator}_${detectionRecord.casName}PIXEL"
                }else{
                    "${DateTimeUtil.formatFileStamp(detectionRecord.insertTime)}_${detectionRecord.operator}_${detectionRecord.casName}WAVENUMBER"
                }
                logInfo("defaultFileName:$defaultFileName")
                val dialog = MaterialDialog.Builder(this@ATR3000ShowHistoryDetectDataDetailActivity)
                    .title("${getString(R.string.activity_show_history_detect_data_detail_set_out_put_file_name)}")
                    .input("", defaultFileName, object : MaterialDialog.InputCallback {
                        override fun onInput(materialDialog: MaterialDialog, input: CharSequence?) {
                            if (input!!.isEmpty()) {
                                ToastUtils.showToast(
                                    context,
                                    "${getString(R.string.activity_show_history_detect_data_detail_save_err_no_filename)}"
                                )
                            } else {
                                // Rejected names return before showLoading, so no loading
                                // indicator is left to hide.
                                if (!RegexUtils.isValidFileName(input.toString())) {
                                    ToastUtils.showToast(
                                        context,
                                        "${getString(R.string.activity_show_history_detect_data_detail_err_file_invalid)}"
                                    )
                                    return
                                }
                                showLoading(getString(R.string.desc_wait))
                                val asyncTask = @SuppressLint("StaticFieldLeak")
                                // The write happens off the main thread; onPostExecute runs on the
                                // main thread, where hiding the loader and showing a dialog are
                                // allowed.
                                object : AsyncTask<Void, Void, String>() {
                                    override fun doInBackground(vararg params: Void): String? {
                                        // The record's insertTime selects what is saved, while the
                                        // typed input only names the file.
                                        return GenerateConstantUtils.saveRecordToTxt(input.toString(), detectionRecord.insertTime).toString()
                                    }

                                    override fun onPostExecute(s: String?) {
                                        super.onPostExecute(s)
                                        hideLoading()
                                        // Whatever string saveRecordToTxt produced is shown to the
                                        // user as the result message.
                                        showMaterialDialog("$s")
                                    }
                                }
                                // THREAD_POOL_EXECUTOR lets this task run in parallel instead of
                                // waiting in AsyncTask's default serial queue.
                                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            }
                        }
                    }).build()
                //dialog居中显示
                val window = dialog.window
                window!!.setGravity(Gravity.CENTER)
                window!!.setAttributes(window!!.getAttributes())
                dialog.show()
            }
        })

        //保存波形截图并打开检测报告
        activity_show_history_detect_data_detail_btn_showdetail.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (detectionRecord == null){
                    ToastUtils.showToast(this@ATR3000ShowHistoryDetectDataDetailActivity, "${getString(R.string.activity_history_detectdata_desc_first_choose_listtory_data)}")
                    return
                }
                // Only the chart's frame layout is captured, as currently drawn.
                val bmp =  ImageUtils.captureView(activity_show_history_detect_data_detail_framelayout)
                // The name comes from insertTime alone, so the same record always maps to the same
                // image path.
                val saveWaveImageNamePath = "/storage/emulated/0/ATP9101/image/waveImage/${DateTimeUtil.formatFileStamp(detectionRecord.insertTime)}.jpeg"
                val ret = ImageUtils.saveBitmap(bmp, saveWaveImageNamePath, Bitmap.CompressFormat.JPEG)
                logInfo("save image saveWaveImageNamePath:$saveWaveImageNamePath")
                // The save result is only logged; the report opens whether or not the image was
                // written.
                logInfo("save image ret:$ret")
                //传递检测参数记录到检测报告显示页面
                EventBus.getDefault().postSticky(detectionRecord)
                openActivity(ATR3000ReportActivity::class.java)
            }
        })
        setupRecyclerView()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Created on the thread that calls initViews; onStop clears anything queued on it.
        handler = Handler()
        initViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_show_history_detect_data_detail
    }

    private fun updateCharList() {
        // Clearing first keeps rows from being duplicated, since this runs on every resume.
        charItems.clear()
        // The device string is ASCII-decoded and then parsed into a LinkedHashMap, so rows follow
        // the stored key order.
        val deviceMap = GsonUtils.parseLinkedHashMap(
            StringUtils.decodeAscii("${detectionRecord.device}"))
        for (item in deviceMap.entries) {
            charItems.add(ShowDetailsDialogItemBean(item.key, item.value))
        }
        charAdapter?.openLoadAnimation(4)
        // A full refresh is needed because the list was replaced wholesale, not edited row by row.
        charAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        logInfo("onResume")
        // The chart is rebuilt from storage on every resume, not only when the record first
        // arrives.
        showDetectionRecord(detectionRecord) //显示检测结果
        updateCharList()
    }

    /**
     * 显示检测结果
     */
    fun showDetectionRecord(detectionRecordBean: DetectionRecordBean) {
        detectionRecord = detectionRecordBean
        activity_show_history_detect_export_time_data_tv.text = DateTimeUtil.formatDateTime(detectionRecord.insertTime)
        // insertTime serves as the key linking the record to its stored data row.
        val recordData: DetectionRecordDataBean? = DetectionRecordBeanDao.findDataById(detectionRecordBean.insertTime)
        var detectionData: FloatArray
        var scanKeypoints: DoubleArray
        var oridetectionData: FloatArray
        var oridetectionKeypoints: FloatArray
        if (recordData != null) {
            // category holds the plotted curve, description the keypoints and title the original
            // data; only the first two reach the chart, the third is only logged.
            detectionData = GsonUtils.parseFloatArray(recordData.category)
            scanKeypoints = GsonUtils.parseDoubleArray(recordData.description)
            oridetectionData = GsonUtils.parseFloatArray(recordData.title)
            oridetectionKeypoints = FloatArray(0)
            logInfo("detectionData :${detectionData.size}")
            logInfo("scanKeypoints :${scanKeypoints.size}")
            logInfo("oridetectionData :${oridetectionData.size}")
            logInfo("oridetectionKeypoints :${oridetectionKeypoints.size}")
        }else{
            detectionData = floatArrayOf()
            scanKeypoints = doubleArrayOf()
            oridetectionData = floatArrayOf()
            oridetectionKeypoints = floatArrayOf()
            logInfo("数据为空")
        }
        val hscodeMap = detectionRecordBean.hscodeMap
        // The visible x range runs from START_OFFSET to SAMPLE_COUNT - 1. The shared buffer and
        // index map from AlgorithmUtils go alongside this record's own curve, and the keypoints
        // are drawn in red.
        val chartBean =
            RefreshChartsListShowFragmentBean(
                ValueConstant.START_OFFSET,
                AlgorithmUtils.SAMPLE_COUNT - 1,
                AlgorithmUtils.value_buffer,
                AlgorithmUtils.valueIndexMap,
                detectionData,
                IntegerUtils.toArrayList(scanKeypoints),  Color.RED
            )
        val refreshChartsListShowFragmentBeanEvent= RefreshChartsListShowFragmentBeanEvent()
        // The axis type comes from the detect screen's static sortMode, so this chart follows
        // whatever mode that screen last set.
        refreshChartsListShowFragmentBeanEvent.xAxisType=ATR3000CasDetectActivity.sortMode
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList= ArrayList()
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.add(chartBean)
        // Called directly instead of through EventBus, so the fragment gets the event
        // synchronously.
        charListFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)
    }

    /**
     * 这里接收历史数据详情
     * */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun receiveDetectionRecordBeanEvent(detectionRecord: DetectionRecordBean) {
        // Only stores the record; drawing waits for the following onResume.
        this.detectionRecord = detectionRecord
        logInfo("receiveDetectionRecordBeanEvent:${this.detectionRecord.toString()}")
    }

    override fun onStop() {
        super.onStop()
        // A null token removes every pending callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
    }

}
