/*
 * Runs the detection screen. It starts scans through a DetectTask, shows their progress, a
 * countdown and a cancellable wait dialog, and plots up to seven curves in a CharListShowFragment
 * with a matching colour legend. A curve, whether live or from a tapped history record, goes
 * through addChartData into the shared chartsEvent, which drops the oldest curves beyond
 * curveCount. A name-to-value map goes to showCasInfo, which builds tabs and a horizontal card
 * list that follow each other. Most view changes are posted to uiHandler, while the countdown runs
 * on a separate handler that resetProgress and the cancel button clear; switches and calibration
 * fields write straight into AppContext.systemConfig and AlgorithmUtils.
 */
package com.zentevel.lxm.atp9101.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.bean.TitleValueBean
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao
import com.zentevel.lxm.atp9101.dao.Spcomm
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent
import com.zentevel.lxm.atp9101.fragment.ATR3000MainDetectAddMessageDialogFragment
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils
import com.zentevel.lxm.atp9101.utils.FileUtils
import com.zentevel.lxm.atp9101.utils.GsonUtils
import com.zentevel.lxm.atp9101.utils.LogUtils
import com.zentevel.lxm.atp9101.utils.StringUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_atr3000_cas_detect.*

import org.greenrobot.eventbus.EventBus

import com.zentevel.lxm.atp9101.adapter.CasInfoAdapter
import com.zentevel.lxm.atp9101.adapter.HistoryAdapter

@SuppressLint("SetTextI18n")
class ATR3000CasDetectActivity : BaseActivity() {
    /**
     * Created on the first showAddReportDialog call and kept, so later reports show the same
     * fragment instance again with a new record.
     */
    var addMessageDialog: ATR3000MainDetectAddMessageDialogFragment? = null

    /**
     * Built once, on the first showWaitDialog call, and then reused; messageTv, surplusTimeTv and
     * cancelTv point into its layout and stay null until then, which is why the countdown runnable
     * checks surplusTimeTv.
     */
    private var waitDialog: AlertDialog? = null
    /**
     * Assigned in initCharListFragment; clearCharts and addChartData reach it inside posted
     * runnables, so it must be set before either runs.
     */
    lateinit var charListFragment: CharListShowFragment

    private var messageTv: TextView? = null
    private var surplusTimeTv: TextView? = null

    /**
     * Remaining countdown in milliseconds. startCountdown sets it and each tick of the runnable
     * lowers it by 1000, so it can drop to zero or below, at which point the countdown text is
     * blanked.
     */
    var surplusTime: Long = 0


    private var casInfoAdapter: CasInfoAdapter? = null
    private var casInfoLayoutManager: LinearLayoutManager? = null

    lateinit var historyAdapter: HistoryAdapter

    /**
     * Carries only the countdown runnable, so removeCallbacksAndMessages(null) on it stops the
     * countdown without dropping any uiHandler posts. initViews(Bundle) replaces it with a new
     * instance before anything is posted to it.
     */
    var handler: Handler = Handler()

    /**
     * Created with this activity in initViews(Bundle) and detached in onDestroy; the scan button
     * only forwards its clicks to startDetect.
     */
    var scanTask: DetectTask? = null


    /**
     * Follows the type radio group; initViews checks the substance button and sets this value
     * together, so both agree from the start.
     */
    var currentType: String = ValueConstant.SUBSTANCE_DESC

    private var cancelTv: TextView? = null

    var curveCount = 1
    /**
     * curveCount is set from these options by the spinner, and addChartData trims the plotted list
     * to it. The largest option, 7, equals the number of entries in curveColors, which
     * addChartData and drawChartLegend index by curve position, so any larger option would need
     * another colour.
     */
    val numberOfCurvesOptions = intArrayOf(1, 2, 3, 4, 5, 6, 7)


    // 各条曲线的显示颜色
    val curveColors = intArrayOf(
            Color.RED,
            Color.parseColor("#FF9900"),
            Color.YELLOW,
            Color.GREEN,

            Color.BLUE,
            Color.parseColor("#333399"),
            Color.parseColor("#9933ff")
    )

    /**
     * Uses GONE rather than INVISIBLE outside debug mode, so the hidden panel takes no layout
     * space.
     */
    private fun updatePanelVisibility() {
        if (AppContext.isDebug) {
            activity_atr3000_cas_detect_show_panel_ll.visibility = View.VISIBLE
        } else {
            activity_atr3000_cas_detect_show_panel_ll.visibility = View.GONE
        }

    }

    /**
     * replace swaps in a fresh fragment on every call, and charListFragment always points to the
     * newest one. The commit runs asynchronously, after this method returns.
     */
    private fun initCharListFragment() {
        charListFragment = CharListShowFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.activity_atr3000_cas_detect_charlistfrgament, charListFragment).commit()
    }

    /**
     * Backing list handed to HistoryAdapter. initHistoryList refills it in place, so a click
     * position always indexes the list the adapter shows.
     */
    var historyRecords: MutableList<DetectionRecordBean> = ArrayList()

    /**
     * Builds a new two-column grid adapter on each call, including after a scan ends, and loads
     * every record from DetectionRecordBeanDao. A tap loads that record's stored data by
     * insertTime, parses it into a float array, plots it, and then shows the record's map in the
     * tabs and cards.
     */
    @SuppressLint("CheckResult")
    private fun initHistoryList() {
        activity_atr3000_cas_detect_history_decyclerview.setHasFixedSize(true)
        activity_atr3000_cas_detect_history_decyclerview.layoutManager = GridLayoutManager(this, 2)
        historyAdapter = HistoryAdapter(R.layout.activity_atr3000_cas_detect_history_detect_data_item_layout, historyRecords)
        val list = DetectionRecordBeanDao.queryAll()

        logInfo("DetectionRecordBean list size:" + list.size)
        // Clearing before addAll makes a reload replace the list; without it every scan end would
        // append the whole table again as duplicates.
        historyRecords.clear()
        historyRecords.addAll(list)
        activity_atr3000_cas_detect_history_decyclerview.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { _, _, position ->
            logInfo("点击了历史记录:" + position)
            // Replacing the shared event drops the curves held by the previous one, live scans
            // included, so addChartData starts from this event's own list and plots the tapped
            // record alone.
            chartsEvent = RefreshChartsListShowFragmentBeanEvent()
            val refreshBean = RefreshChartsListShowFragmentBean()
            val record = historyRecords.get(position)
            val recordData = DetectionRecordBeanDao.findDataById(record.insertTime)
            refreshBean.scanData = GsonUtils.parseFloatArray(recordData.category)

            refreshBean.startIndex = ValueConstant.START_OFFSET
            // endIndex is inclusive: SAMPLE_COUNT - 1 is the last valid index of a buffer
            // SAMPLE_COUNT long, and the range starts at START_OFFSET instead of 0.
            refreshBean.endIndex = AlgorithmUtils.SAMPLE_COUNT - 1

            // The axis tables come from the current AlgorithmUtils state, not from the record, so
            // a history curve is drawn with the calibration in effect now.
            refreshBean.wavenum = AlgorithmUtils.value_buffer
            refreshBean.wavenumToPixel = AlgorithmUtils.valueIndexMap
            addChartData(refreshBean)

            // An empty map gets a single placeholder entry, so at least one tab and card are
            // shown. hscodeMap is parsed anew at each read, so the entry goes into the map shown.
            val descCasMap = record.hscodeMap
            if (descCasMap.size <= 0) {
                descCasMap.put(ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS, 0F)
            }
            showCasInfo(descCasMap)
        }
    }

    /**
     * The unit spinner writes WAVENUMBER_DESC for position 0 and PIXEL_DESC for position 1 into
     * the companion sortMode. addChartData copies it into xAxisType, so a new unit shows only at
     * the next addChartData call, not at once.
     */
    private fun initSpinners() {
        val unitList = ArrayList<String>()
        unitList.add("波长")
        unitList.add("" + getString(R.string.desc_pixel))
        val xAxisUnitAdapter = ArrayAdapter(this, R.layout.simple_spinner_cur_show_item, unitList)
        xAxisUnitAdapter.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)
        activity_atr3000_cas_detect_x_axis_unit_Spinner.adapter = xAxisUnitAdapter
        activity_atr3000_cas_detect_x_axis_unit_Spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 处理选择事件
                if (position == 0) {
                    logInfo("当前选择的x轴单位: 波数")
                    // sortMode lives in the companion object, so the choice is shared by every
                    // instance of this activity and lasts as long as the process.
                    sortMode = "WAVENUMBER_DESC"
                } else if (position == 1) {
                    logInfo("当前选择的x轴单位: 像素")
                    sortMode = "PIXEL_DESC"
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 处理未选择事件
            }
        }


        val numberOfCurvesList = ArrayList<String>()
        for (num in numberOfCurvesOptions) {
            numberOfCurvesList.add("" + num)
        }

        val numberOfCurvesAdapter = ArrayAdapter(this, R.layout.simple_spinner_cur_show_item, numberOfCurvesList)
        numberOfCurvesAdapter.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)
        activity_atr3000_cas_detect_number_of_curves_Spinner.adapter = numberOfCurvesAdapter
        activity_atr3000_cas_detect_number_of_curves_Spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 处理选择事件
                val selectedNumberOfCurves = numberOfCurvesList[position].toInt()
                // The label is parsed back to a number: position 2 gives "3" and so curveCount 3.
                // The legend redraws at once, but the plotted list is trimmed only at the next
                // addChartData call.
                curveCount = selectedNumberOfCurves

                logInfo("当前选择的曲线数目:" + curveCount)
                drawChartLegend(curveCount)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 处理未选择事件
            }
        }
        // Draws the legend for the starting count of 1 while the views are set up.
        drawChartLegend(curveCount)
    }

    private fun initViews() {
        include_title_tv_title.text = getString(R.string.desc_material_detect)
        include_title_tv_secendtitle.visibility = View.GONE

        activity_atr3000_cas_detect_progressBar.progress = 0

        activity_atr3000_cas_detect_type_substance.isChecked = true
        currentType = ValueConstant.SUBSTANCE_DESC
        // The mapping is inverted here: a baselineCorrectionSwitch of 0 means checked, and the
        // listener below writes the same inverse. smoothSwitch is direct, with 1 meaning checked.
        // Both sides must change together.
        if (AppContext.systemConfig.baselineCorrectionSwitch == 0) {
            activity_atr3000_cas_detect_wave_number_correction_switch.isChecked = true
        } else {
            activity_atr3000_cas_detect_wave_number_correction_switch.isChecked = false
        }
        if (AppContext.systemConfig.smoothSwitch == 1) {
            activity_atr3000_cas_detect_wave_smooth_switch.isChecked = true
        } else {
            activity_atr3000_cas_detect_wave_smooth_switch.isChecked = false
        }


        // showIdleState posts its work, so the buttons change after this method returns.
        showIdleState()
        include_title_back_ll.setOnClickListener { finish() }
        activity_atr3000_cas_detect_scan_button.setOnClickListener {
            // Only forwards the click; running the scan is left to DetectTask.
            scanTask?.startDetect()
        }
        activity_atr3000_cas_detect_addscantolibrary_button.setOnClickListener {
            // Users with role below 1 cannot add the current scan to the library. The buffer
            // is passed as JSON in the intent.
            if (AppContext.currentUser.role < 1) {
                ToastUtils.showToast(this, getString(R.string.desc_need_admin_authority))
            } else {
                val intent = Intent(this@ATR3000CasDetectActivity, ATR3000CasMaterialManagerActivity::class.java)
                intent.putExtra("EXTRAS_PUT_WAVE_DATA_JSON_BUNDLE", GsonUtils.toJson(AlgorithmUtils.signal_buffer))
                startActivity(intent)
            }
        }
        // Ends a scan: buttons back to idle, panel reset, history reloaded from the DAO, progress
        // and countdown stopped. Curves are cleared only when curveCount is 1 or less, so with
        // several curves selected the plotted ones stay and the next scan adds to them.
        activity_atr3000_cas_detect_scan_end_button.setOnClickListener {
            showIdleState()
            resetDetectPanel()
            initHistoryList()
            resetProgress()
            if (curveCount <= 1) {
                clearCharts()
            }
        }
        activity_atr3000_cas_detect_add_report_info_button.setOnClickListener {
            // Passes whichever record getFirstPending returns at click time.
            val pendingRecord = DetectionRecordBeanDao.getFirstPending()
            showAddReportDialog(pendingRecord)
        }
        // Every toggle saves the whole config at once, so the other config fields are written with
        // it.
        activity_atr3000_cas_detect_wave_number_correction_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            logInfo("波数校正:" + isChecked)
            if (isChecked) {
                AppContext.systemConfig.baselineCorrectionSwitch = 0
            } else {
                AppContext.systemConfig.baselineCorrectionSwitch = 1
            }
            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)
        }

        activity_atr3000_cas_detect_wave_smooth_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            logInfo("平滑开关:" + isChecked)
            if (isChecked) {
                AppContext.systemConfig.smoothSwitch = 1
            } else {
                AppContext.systemConfig.smoothSwitch = 0
            }
            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)
        }

        // Checked ids other than these two leave currentType unchanged.
        activity_atr3000_cas_detect_type_radiogroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_atr3000_system_config_type_mixture -> currentType = ValueConstant.MIXTURE_DESC
                R.id.activity_atr3000_cas_detect_type_substance -> currentType = ValueConstant.SUBSTANCE_DESC
            }
        }

        activity_atr3000_cas_detect_setparameter_tv.setOnClickListener {
            logInfo("点击跳转参数设置")
            openActivity(ATR3000SetConfigActivity::class.java)
        }
        activity_atr3000_cas_detect_look_history_button.setOnClickListener {
            logInfo("点击跳转历史检测记录")
            // The same role check as the add-to-library button: a role below 1 only gets a toast.
            if (AppContext.currentUser.role < 1) {
                ToastUtils.showToast(this, getString(R.string.desc_need_admin_authority))
            } else {
                openActivity(ATR3000ShowHistoryDetectDataListNewActivity::class.java)

            }
        }

     
        // Clears the curves whatever curveCount is, unlike the scan-end button.
        activity_atr3000_cas_detect_clear_line_bt.setOnClickListener {
            logInfo("点击清除曲线" )
            clearCharts()
        }

        // Fills the fields from indexes 0 to 4 of each array. If a read fails, the exception is
        // printed and the fields after that point keep their layout text.
        try {
            activity_atr3000_cas_detect__snr_ed.setText(AlgorithmUtils.threshold.toString())
            activity_atr3000_cas_detect__std_wavenum_ed1.setText("" + AlgorithmUtils.coefficientsA[0])
            activity_atr3000_cas_detect__std_wavenum_ed2.setText("" + AlgorithmUtils.coefficientsA[1])
            activity_atr3000_cas_detect__std_wavenum_ed3.setText("" + AlgorithmUtils.coefficientsA[2])
            activity_atr3000_cas_detect__std_wavenum_ed4.setText("" + AlgorithmUtils.coefficientsA[3])
            activity_atr3000_cas_detect__std_wavenum_ed5.setText("" + AlgorithmUtils.coefficientsA[4])
            activity_atr3000_cas_detect__std_ccd_ed1.setText("" + AlgorithmUtils.coefficientsB[0])
            activity_atr3000_cas_detect__std_ccd_ed2.setText("" + AlgorithmUtils.coefficientsB[1])
            activity_atr3000_cas_detect__std_ccd_ed3.setText("" + AlgorithmUtils.coefficientsB[2])
            activity_atr3000_cas_detect__std_ccd_ed4.setText("" + AlgorithmUtils.coefficientsB[3])
            activity_atr3000_cas_detect__std_ccd_ed5.setText("" + AlgorithmUtils.coefficientsB[4])
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Three separate try blocks, so a bad threshold does not stop the coefficients from being
        // parsed. The fit and fill steps always run afterwards. Only threshold and fit failures
        // reach a dialog; coefficient parse errors are just printed.
        activity_atr3000_cas_detect_save_snr_bt.setOnClickListener {
            logInfo("保存信噪比")
            
            try {
                // toInt rejects text such as "12.5" or an empty field, which shows the failure
                // dialog and keeps the old threshold.
                AlgorithmUtils.threshold = activity_atr3000_cas_detect__snr_ed.text.toString().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                showMaterialDialog("snr参数设置失败")
            }
           
            try{
                val coe = AlgorithmUtils.coefficientsB
                // Values are written one by one from index 0, so a parse failure in ed3 stops
                // after coe[0] and coe[1] have been set.
                coe[0] = activity_atr3000_cas_detect__std_ccd_ed1.text.toString().toDouble()
                coe[1] = activity_atr3000_cas_detect__std_ccd_ed2.text.toString().toDouble()
                coe[2] = activity_atr3000_cas_detect__std_ccd_ed3.text.toString().toDouble()
                coe[3] = activity_atr3000_cas_detect__std_ccd_ed4.text.toString().toDouble()
                coe[4] = activity_atr3000_cas_detect__std_ccd_ed5.text.toString().toDouble()
                
            }catch (e:Exception){
                e.printStackTrace()
            }
            
            try {
                val coe = AlgorithmUtils.coefficientsA
               // The wavenumber fields are parsed as decimals, like the CCD fields above.
               coe[0] = activity_atr3000_cas_detect__std_wavenum_ed1.text.toString().toDouble()
                coe[1] = activity_atr3000_cas_detect__std_wavenum_ed2.text.toString().toDouble()
                coe[2] = activity_atr3000_cas_detect__std_wavenum_ed3.text.toString().toDouble()
                coe[3] = activity_atr3000_cas_detect__std_wavenum_ed4.text.toString().toDouble()
                coe[4] = activity_atr3000_cas_detect__std_wavenum_ed5.text.toString().toDouble()
               
                
            } catch (e: Exception) {
                e.printStackTrace()
              
            }
            try {
                // The fit runs on the coefficient arrays as they stand after the parsing above,
                // and its result is passed with SAMPLE_COUNT to fillCurveValues, which the axis
                // tables used for plotting come from.
                val coeff = AlgorithmUtils.fitCalibrationCurve()
                if (AppContext.isDebug) {
                    logInfo("std_wavenum:" + GsonUtils.toJson(AlgorithmUtils.coefficientsA))
                    logInfo("std_pixel:" + GsonUtils.toJson(AlgorithmUtils.coefficientsB))
                    logInfo("coneff:" + GsonUtils.toJson(coeff))
                } 
                AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, coeff)
                showMaterialDialog("参数设置成功")
               
            }catch (e:Exception){
                e.printStackTrace()
                showMaterialDialog("像素参数设置失败")
            }

        }
        // The warning overlay with its animated image is shown each time the activity is built,
        // and a tap hides it for this instance only.
        activity_atr3000_cas_detect_warning_detect_layout_ll.visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.gif_remove_head).into(activity_atr3000_cas_detect_warning_detect_layout_image)
        activity_atr3000_cas_detect_warning_detect_layout_ll.setOnClickListener { activity_atr3000_cas_detect_warning_detect_layout_ll.visibility = View.GONE }


        // Each coefficientsB entry is cut to an Int and used as an index into value_buffer: 512.7
        // reads value_buffer[512]. After those five lines comes every valueIndexMap entry, one per
        // line.
        activity_atr3000_cas_detect_show_pix_ccd_bt.setOnClickListener {
            logInfo("点击显示列表")

            val sb = StringBuffer()
            sb.append(AlgorithmUtils.coefficientsB[0].toString() + ":" + AlgorithmUtils.value_buffer[AlgorithmUtils.coefficientsB[0].toInt()])
            sb.append("\r\n" + AlgorithmUtils.coefficientsB[1] + ":" + AlgorithmUtils.value_buffer[AlgorithmUtils.coefficientsB[1].toInt()])
            sb.append("\r\n" + AlgorithmUtils.coefficientsB[2] + ":" + AlgorithmUtils.value_buffer[AlgorithmUtils.coefficientsB[2].toInt()])
            sb.append("\r\n" + AlgorithmUtils.coefficientsB[3] + ":" + AlgorithmUtils.value_buffer[AlgorithmUtils.coefficientsB[3].toInt()])
            sb.append("\r\n" + AlgorithmUtils.coefficientsB[4] + ":" + AlgorithmUtils.value_buffer[AlgorithmUtils.coefficientsB[4].toInt()] + "\r\n")

            val mutableMap = AlgorithmUtils.valueIndexMap

            for (entry in mutableMap) {
                sb.append(entry.toString() + "\r\n")
            }
            showMaterialDialog("" + sb.toString())
        }
    }

    /**
     * The opposite of showIdleState for the same four buttons; posting keeps the change on
     * uiHandler's thread.
     */
    fun showScanningState() {
        uiHandler!!.post {
            activity_atr3000_cas_detect_scan_button.visibility = View.GONE
            activity_atr3000_cas_detect_scan_end_button.visibility = View.VISIBLE
            activity_atr3000_cas_detect_addscantolibrary_button.visibility = View.VISIBLE
            activity_atr3000_cas_detect_add_report_info_button.visibility = View.VISIBLE
        }
    }

    /**
     * Shared holder of the plotted curves: addChartData appends to it, clearCharts empties it and
     * a history tap replaces it. The fragment is handed this same object on each redraw.
     */
    var chartsEvent: RefreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()

    fun clearCharts(){
        // A new empty list replaces the old one, and the posted call makes the fragment redraw
        // with no curves.
        chartsEvent.refreshChartsListShowFragmentBeanList = ArrayList()
        uiHandler!!.post {
            charListFragment.receiveRefreshChartsListShowFragmentEvent(chartsEvent)
        }
    }

    fun showIdleState() {
        uiHandler!!.post {
            activity_atr3000_cas_detect_scan_button.visibility = View.VISIBLE
            activity_atr3000_cas_detect_scan_end_button.visibility = View.GONE
            activity_atr3000_cas_detect_addscantolibrary_button.visibility = View.GONE
            activity_atr3000_cas_detect_add_report_info_button.visibility = View.GONE

        }
    }

    /**
     * Only RESULT_OK with request code 188 is handled. It wraps the returned Intent in an event
     * and posts it on the default EventBus for any subscriber; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                
                188 -> {
                    val event = ATR3000MainDetectAddMessageDialogFragment.ATR3000MainDetectAddMessageDialogFragmentEvent()
                    event.intent = data
                    EventBus.getDefault().post(event)
                }
            }
        }
    }

    fun showMessage(message: String) {
        // Uses the shared dialogCallback, so pressing the dialog button resets the detection
        // panel.
        showConfirmDialog(message, dialogCallback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_cas_detect
    }

    /**
     * Order matters here: scanTask exists before the scan button gets its listener, the views are
     * set before resetDetectPanel and the history use them, and the debug-only panels are shown or
     * hidden last.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        scanTask = DetectTask(this)
        handler = Handler()
        initViews()
        initCharListFragment()
        resetDetectPanel()
        initSpinners()
        initHistoryList()

        if (AppContext.isDebug) {
            activity_atr3000_cas_detect_top_horizontalScorllview_ll.visibility = View.VISIBLE
        } else {
            activity_atr3000_cas_detect_top_horizontalScorllview_ll.visibility = View.GONE
        }
        updatePanelVisibility()
    }

    /**
     * The whole body is posted. Each map entry gives one tab titled desc_material_no plus its
     * number and a trailing space, and one card. The LinkedHashMap keeps insertion order, so tab i
     * matches card i: a three-entry map gives tabs 1 to 3 over three cards. An empty map gives no
     * tabs and no cards.
     */
    fun showCasInfo(descCasMap: LinkedHashMap<String, Float>) {
        uiHandler.post {
            if (descCasMap != null) {
                logInfo("showDetectViewPager  descCasMap:" + descCasMap.toString())
                FileUtils.writeActionLog(AppContext.getInstance(), "" + descCasMap.toString())
            }
            val currentPagerSize = descCasMap.size
            val titles: ArrayList<String> = ArrayList()
            // Size is never negative, so the loop always ends after exactly size rounds.
            if (currentPagerSize >= 0) {
                var i = 0
                while (i != currentPagerSize) {
                    titles.add(getString(R.string.desc_material_no) + (i + 1) + " ")
                    i++
                }
            }
            logInfo("currentPagerSize:" + currentPagerSize)
            setTabTitles(titles)

            // A new layout manager and adapter replace the previous ones on every call, so no card
            // from an earlier map remains.
            casInfoLayoutManager = LinearLayoutManager(this@ATR3000CasDetectActivity)
            casInfoLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
            activity_atr3000_cas_detect_cas_info_recyclerview.layoutManager = casInfoLayoutManager
            activity_atr3000_cas_detect_cas_info_recyclerview.isNestedScrollingEnabled = false
            val titleValueBeanList = ArrayList<TitleValueBean>()
            for (entry in descCasMap.entries) {
                val key = entry.key
                val value = entry.value
                titleValueBeanList.add(TitleValueBean(key, value))
            }
            casInfoAdapter = CasInfoAdapter(R.layout.fragment_show_detect_info, titleValueBeanList)
            activity_atr3000_cas_detect_cas_info_recyclerview.adapter = casInfoAdapter

            activity_atr3000_cas_detect_cas_info_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var isSyncing = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtils.logInfo(tag, "[TablayoutWithRecyclerActivity][onScrollStateChanged]==> State : $newState")
                    // When scrolling stops, the first visible card moves the tab indicator, and
                    // that card is snapped to the left edge with offset 0, so a card scrolled only
                    // partly across lines up with its tab.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isSyncing = false
                        val currentPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        activity_atr3000_cas_detect_magic_indicator.setScrollPosition(currentPosition, 0f, true)
                        casInfoLayoutManager!!.scrollToPositionWithOffset(currentPosition, 0)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!isSyncing) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        val totalItemCount = layoutManager.itemCount
                    }
                }
            })
            activity_atr3000_cas_detect_magic_indicator.setBackgroundColor(ContextCompat.getColor(this@ATR3000CasDetectActivity, R.color.md_orange_600))
            // 设置指示器颜色
            activity_atr3000_cas_detect_magic_indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(this@ATR3000CasDetectActivity, R.color.md_blue_400))

            // 设置 Tab 文本颜色
            activity_atr3000_cas_detect_magic_indicator.setTabTextColors(Color.WHITE, ContextCompat.getColor(this@ATR3000CasDetectActivity, R.color.white))

            // Selecting a tab scrolls its card to the left edge; for example, tab 2 shows card
            // index 2.
            activity_atr3000_cas_detect_magic_indicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    casInfoLayoutManager!!.scrollToPositionWithOffset(tab.position, 0)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }


    /**
     * Shared by showMessage: any press of the button resets the detection panel.
     */
    var dialogCallback: MaterialDialog.SingleButtonCallback = MaterialDialog.SingleButtonCallback { _, _ -> resetDetectPanel() }

    /**
     * Inflates the dialog on the first call only. Each call, including later ones, shows the
     * cancel text again, resets the start message and shows the dialog. The dialog cannot be
     * cancelled from outside, so it closes only through stopDetect.
     */
    fun showWaitDialog(message: String) {
        uiHandler!!.post {
            if (waitDialog == null) {
                val v = layoutInflater.inflate(R.layout.dialog_mainactivity_wait_detect, null)
                messageTv = findViewOf(R.id.dialog_mainactivity_wait_detect_show_message, v)
                surplusTimeTv = findViewOf(R.id.dialog_mainactivity_wait_detect_show_surplus_time, v)
                cancelTv = findViewOf(R.id.dialog_mainactivity_wait_detect_tv_cancel, v)

                waitDialog = AlertDialog.Builder(this, android.R.style.Theme_InputMethod)
                        .setView(v)
                        .setCancelable(false)
                        .create()

                cancelTv!!.setOnClickListener {
                    // 取消检测：停止倒计时，进度条回退到0
                    Spcomm.cancelled = true
                    surplusTimeTv!!.text = ""
                    handler.removeCallbacksAndMessages(null)
                    messageTv!!.text = "" + AppContext.getInstance().getString(R.string.desc_wait_end_detect)
                    cancelTv!!.visibility = View.GONE
                    val progress = activity_atr3000_cas_detect_progressBar.progress
                    if (progressAnimator != null) {
                        progressAnimator?.removeAllUpdateListeners()
                        progressAnimator?.cancel()
                    }
                    // The rewind takes SEGMENT_TIME + 1000 ms, or SEGMENT_TIME * 2 + 1000 ms when
                    // integralType is 0.
                    var waitMillis = (ValueConstant.SEGMENT_TIME + 1000).toLong()
                    if (AppContext.systemConfig.integralType == 0) {
                        waitMillis = (ValueConstant.SEGMENT_TIME * 2 + 1000).toLong()
                    }
                    animateProgress(progress, 0, waitMillis)
                }
            }
            cancelTv!!.visibility = View.VISIBLE
            messageTv!!.text = "" + AppContext.getInstance().resources.getString(R.string.Spcomm_start_detect)
            waitDialog!!.show()
        }
    }

    companion object {
        var sortMode = "WAVENUMBER_DESC"
    }
   
    /**
     * Resets the progress and countdown first, then clears the Spcomm listener, so callbacks no
     * longer reach it, and finally dismisses the dialog if it was ever built.
     */
    fun stopDetect() {
        resetProgress()
        Spcomm.getInstance().listener = null
        uiHandler!!.post {
            if (waitDialog != null) {
                waitDialog!!.dismiss()
            }
        }
    }

    /**
     * Draws one label per curve in that curve's colour. curveCountValue must not exceed the 7
     * entries of curveColors; a value of 0 gives an empty range and an empty legend.
     */
    fun drawChartLegend(curveCountValue: Int) {
        activity_atr3000_cas_detect_chartLegend.removeAllViews()
        for (i in 0..curveCountValue - 1) {
            val textView = TextView(this)
            textView.text = "${getString(R.string.desc_line)}${i + 1}-"
            textView.setTextColor(curveColors[i]) // 设置文本颜色为图表曲线颜色
            textView.textSize = resources.getDimension(R.dimen.sencond_title_textsize)
            activity_atr3000_cas_detect_chartLegend.addView(textView)
        }

    }

    private fun setTabTitles(titles: ArrayList<String>) {
        activity_atr3000_cas_detect_magic_indicator.tabMode = TabLayout.MODE_FIXED
        // Old tabs are removed first, so a map with fewer entries leaves no tabs behind from the
        // previous one.
        activity_atr3000_cas_detect_magic_indicator.removeAllTabs()
        for (title in titles) {
            activity_atr3000_cas_detect_magic_indicator.addTab(activity_atr3000_cas_detect_magic_indicator.newTab().setText(title))
        }
    }


    /**
     * Blanks the key-point texts and the bar, then shows the INIT placeholder map. The "%" text is
     * left as is, unlike in resetProgress. showCasInfo posts again, so the cards change one post
     * later.
     */
    fun resetDetectPanel() {
        uiHandler!!.post {
            logInfo("resetDetectPanel")
            activity_atr3000_cas_detect_show_key_point_left_tv.text = ""
            activity_atr3000_cas_detect_show_key_point_right_tv.text = ""
            activity_atr3000_cas_detect_progressBar.progress = 0
            val msgMap = LinkedHashMap<String, Float>()
            msgMap[ValueConstant.SHOW_DETECT_INFO_FRAGMENT_INIT] = 0F
            showCasInfo(msgMap)

        }
    }

    /**
     * Prefixing with "" turns each value into a fresh String before it is set as the text.
     */
    fun showKeyPoints(left: String, right: String) {
        uiHandler!!.post {
            activity_atr3000_cas_detect_show_key_point_left_tv.text = "" + left
            activity_atr3000_cas_detect_show_key_point_right_tv.text = "" + right
            
        }
    }

    var progressAnimator: ValueAnimator? = null
    /**
     * Stops any running animator and removes its listeners first, so an older animation cannot
     * keep writing the bar. For example, start 40, end 0 and 4000 ms moves the bar and its "%"
     * text from 40 down to 0.
     */
    fun animateProgress(start: Int, end: Int, duration: Long) {
        uiHandler!!.post {
            if (progressAnimator != null) {
                progressAnimator?.removeAllUpdateListeners()
                progressAnimator?.cancel()
            }

            progressAnimator = ValueAnimator.ofInt(start, end)
            progressAnimator?.duration = duration
            progressAnimator?.addUpdateListener { animation ->
                val progressValue = animation.animatedValue as Int
                activity_atr3000_cas_detect_progressBar.progress = progressValue
                activity_atr3000_cas_detect_progressBar_tv.text = progressValue.toString() + " %"
            }
            progressAnimator?.start()
        }
    }

    var categoryIndex = 0
    /**
     * Cancels any earlier countdown, then posts a runnable that reschedules itself every 1000 ms.
     * Each tick shows surplusTime / 1000 in whole seconds (5500 shows 5), then subtracts 1000. At
     * zero or below the text is blanked, but the ticks go on until the handler is cleared. If the
     * dialog was never built, the runnable logs once and does not reschedule.
     */
    fun startCountdown(message: String, millisUntilFinished: Long) {
        surplusTime = millisUntilFinished
        logInfo("surplusTime:" + surplusTime)
        handler.removeCallbacksAndMessages(null)
        //先终止上次倒计时
        handler.post(object : Runnable {
            override fun run() {
                //会重复调用，每次处理一秒
                if (surplusTimeTv != null) {

                    if (surplusTime <= 0) {
                        surplusTimeTv!!.text = ""
                    } else {
                        val countdownText = Html.fromHtml(AppContext.getInstance().getString(R.string.estimate_the_remaining_time)
                                + "<b><big><big><i>" + (surplusTime / 1000).toString()
                                + " </i></big></big></b>" + AppContext.getInstance().getString(R.string.desc_second))
                        surplusTimeTv!!.text = countdownText
                    }
                    logInfo("surplusTime:" + (surplusTime / 1000).toString())
                    handler.postDelayed(this, 1000)
                    // A blank message leaves the dialog's current text, so a caller can update
                    // only the time.
                    if (!StringUtils.isBlank(message)) {
                        messageTv!!.text = "" + message
                    }
                } else {
                    logInfo("surplusTimeTv == null")
                }
                surplusTime -= 1000
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the scan task after the base class teardown.
        scanTask?.detach()
    }

    /**
     * Removes curves from the front while the list holds curveCount or more, so after the add it
     * holds at most curveCount. For example, lowering curveCount from 5 to 2 removes four curves
     * and then adds one, leaving 2. Colours are then reassigned by position, so the oldest curve
     * is always red and colours shift as curves drop.
     */
    fun addChartData(refreshBean: RefreshChartsListShowFragmentBean) {
        if (chartsEvent.refreshChartsListShowFragmentBeanList == null) {
            chartsEvent.refreshChartsListShowFragmentBeanList = ArrayList()
        }
        while (chartsEvent.refreshChartsListShowFragmentBeanList.size >= curveCount) {
            chartsEvent.refreshChartsListShowFragmentBeanList.removeAt(0)
        }
        chartsEvent.refreshChartsListShowFragmentBeanList.add(refreshBean)
        chartsEvent.xAxisType = ATR3000CasDetectActivity.sortMode
        var curveIndex = 0
        for (bean in chartsEvent.refreshChartsListShowFragmentBeanList) {
            bean.lineColor = curveColors[curveIndex]
            curveIndex++
        }
        uiHandler!!.post {
            charListFragment.receiveRefreshChartsListShowFragmentEvent(chartsEvent)
        }
    }


    /**
     * The countdown handler is cleared at once on the calling thread, while the animator, the bar
     * and its "0 %" text are reset in the posted block.
     */
    fun resetProgress() {
        handler.removeCallbacksAndMessages(null)
        uiHandler!!.post {
            if (progressAnimator != null) {
                progressAnimator?.removeAllUpdateListeners()
                progressAnimator?.cancel()
            }
            activity_atr3000_cas_detect_progressBar.progress = 0
            activity_atr3000_cas_detect_progressBar_tv.text = 0.toString() + " %"
        }
    }

    /**
     * Stops the animation without resetting the bar, so the bar stays at its last value.
     */
    fun cancelProgressAnimator() {
        uiHandler!!.post {
            if (progressAnimator != null) {
                progressAnimator?.removeAllUpdateListeners()
                progressAnimator?.cancel()
            }
        }
    }

    fun doNothing() {}
    fun noOp() {}

    /**
     * Both branches show the dialog with the same "TAG" and the given record; only the first call
     * creates the fragment.
     */
    fun showAddReportDialog(record: DetectionRecordBean) {
        if (addMessageDialog == null) {
            addMessageDialog = ATR3000MainDetectAddMessageDialogFragment.newInstance()
            addMessageDialog!!.showDialog(supportFragmentManager, "TAG", record)
        } else {
            addMessageDialog!!.showDialog(supportFragmentManager, "TAG", record)
        }
    }
}
