/*
 * Displays and edits the instrument's system settings held in the shared AppContext.systemConfig
 * object and in ConfigUtils preferences, and can acquire dark current from the device. initViews
 * attaches all listeners first, then shows or hides sections by user role and debug flag, then
 * copies stored values into the views. Because the listeners are already attached at that point,
 * checking radios and setting spinner positions while loading can run them. Radio groups and
 * spinners write and save their choice as soon as it changes. Text fields and switches are written
 * only after the save dialog is confirmed and every field passes validation.
 */
package com.zentevel.lxm.atp9101.view

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.SwitchCompat
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.ActionSaveBean
import com.zentevel.lxm.atp9101.bean.DetectResultData
import com.zentevel.lxm.atp9101.customview.CustomTitleLabelLinearLayout
import com.zentevel.lxm.atp9101.customview.FButton
import com.zentevel.lxm.atp9101.dao.ActionSaveBeanDao
import com.zentevel.lxm.atp9101.dao.Spcomm
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao
import com.zentevel.lxm.atp9101.utils.AppManager
import com.zentevel.lxm.atp9101.utils.ConfigUtils
import com.zentevel.lxm.atp9101.utils.DeviceUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils
import com.zentevel.lxm.optosky.serial.SerialPortFinder

/**
 * Nearly all state lives in AppContext.systemConfig; the activity itself keeps only the spinner
 * adapters and the lists behind them.
 */
class ATR3000SetConfigActivity : BaseActivity() {

    /**
     * Built in initSerialSpinners over serialPaths, so it shares that list with gpsSerialAdapter.
     */
    private var mainboardSerialAdapter: ArrayAdapter<String>? = null

    private var gpsSerialAdapter: ArrayAdapter<String>? = null

    private var pendingPaths: ArrayList<String>? = null
    /**
     * Device paths found by SerialPortFinder. The main-board spinner listener looks up entries
     * here by position, so this list must keep the same order as the adapters display.
     */
    private var serialPaths: ArrayList<String> = ArrayList()

    /**
     * Fixed link-type choices: index 0 is Serial and index 1 is USB, the positions the type
     * spinner listener maps to MAIN_BOARD_SERIAL_TYPE_SERIAL and MAIN_BOARD_SERIAL_TYPE_USB.
     */
    private val serialTypes: ArrayList<String> = ArrayList()

    private var mainboardSerialTypeAdapter: ArrayAdapter<String>? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_system_config
    }

    /**
     * Listeners are attached before values are loaded. Checking radios in loadConfigToViews can
     * therefore run the group listeners, which set and save the same values and also write action
     * records.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setListeners()
        updateViewVisibility()
        loadConfigToViews()
    }


    /**
     * Rebuilds both port spinners and the link-type spinner from the devices found now, then
     * selects the stored ports and mode. A stored path missing from the list falls back to index
     * 0. For example, a stored /dev/ttyS3 with found paths [/dev/ttyS0, /dev/ttyS1] selects
     * /dev/ttyS0, and the already attached listener can then save /dev/ttyS0 as the main-board
     * port.
     */
    private fun initSerialSpinners() {
        // Cleared first so that a reload, such as the one after a failed save, does not duplicate
        // entries.
        serialPaths.clear()
        val serialPortFinder = SerialPortFinder()
        val allDevicesPath = serialPortFinder.allDevicesPath
        serialPaths.addAll(allDevicesPath)
        logInfo("allSerialData:" + serialPaths.toString())

        mainboardSerialAdapter = ArrayAdapter(this, R.layout.simple_spinner_cur_show_item, serialPaths)
        mainboardSerialAdapter!!.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_spinner)).adapter = mainboardSerialAdapter


        // Uses the same serialPaths list as the main-board adapter, so both spinners list the same
        // ports in the same order.
        gpsSerialAdapter = ArrayAdapter(this, R.layout.simple_spinner_cur_show_item, serialPaths)
        gpsSerialAdapter!!.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_gps_serial_spinner)).adapter = gpsSerialAdapter


        // Cleared before adding so that repeated calls keep exactly two entries at positions 0 and
        // 1.
        serialTypes.clear()
        serialTypes.add("Serial")
        serialTypes.add("USB")
        mainboardSerialTypeAdapter = ArrayAdapter(this, R.layout.simple_spinner_cur_show_item, serialTypes)
        mainboardSerialTypeAdapter!!.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_type_spinner)).adapter = mainboardSerialTypeAdapter


        val mainboardSerialPoint = ConfigUtils.getMainBoardSerialPoint()
        val gpsSerialPoint = ConfigUtils.getGpsSerialPoint()
        // indexOf gives -1 when the stored path is not among the found devices; the checks below
        // turn that into the first entry.
        var mainIndex = serialPaths.indexOf(mainboardSerialPoint)
        var gpsIndex = serialPaths.indexOf(gpsSerialPoint)
        if (mainIndex < 0) {
            mainIndex = 0
        }
        if (gpsIndex < 0) {
            gpsIndex = 0
        }
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_spinner)).setSelection(mainIndex)
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_gps_serial_spinner)).setSelection(gpsIndex)
        // Only USB needs an explicit selection. Serial is position 0, which the fresh adapter
        // already shows, and any other stored string also leaves position 0.
        val mainBoardCommMode = ConfigUtils.getMainBoardCommMode()
        when (mainBoardCommMode) {
            "MAIN_BOARD_SERIAL_TYPE_SERIAL" -> {
                //串口
            }
            "MAIN_BOARD_SERIAL_TYPE_USB" -> {
                //usb
                (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_type_spinner)).setSelection(1)
            }
        }
    }


    /**
     * 更新试图显隐
     */
    private fun updateViewVisibility() {
        //title 设置
        findViewById<TextView>(R.id.activity_atr3000_system_config_other_title).visibility = View.GONE

        //操作记录入口
        findViewById<Button>(R.id.activity_atr3000_system_config_search_history_action_bt).visibility = View.GONE

        //查看操作记录
        findViewById<CustomTitleLabelLinearLayout>(R.id.activity_atr3000_system_config_search_history_layout).visibility = View.GONE

        //serial设置显隐
        findViewById<CustomTitleLabelLinearLayout>(R.id.activity_atr3000_system_config_serial_layout).visibility = View.GONE

        //SERIAL LL
        findViewById<LinearLayout>(R.id.activity_atr3000_system_config_serial_ll).visibility = View.GONE

        //    dll写入配置表格
        findViewById<CustomTitleLabelLinearLayout>(R.id.activity_system_ll).visibility = View.GONE

        //    gps写入配置
        findViewById<CustomTitleLabelLinearLayout>(R.id.activity_system_gps_setconfig).visibility = View.GONE

        //    当essp用户时，展示部分功能
        val userType = AppContext.currentUser.role
        // Every optional section was hidden above, so a section appears only if a later step turns
        // it on. Role 2 and higher shows the title and the action-record entries, roles 0 and 1
        // add nothing, and a negative role matches neither branch. The debug block that follows
        // applies regardless of role and shows the serial and configuration-write sections.
        when {

            userType == 0 || userType == 1 -> {
                //             普通用户 不展示
            }
            userType >= 2 -> {
                //             essp用户
                //title 设置
                findViewById<TextView>(R.id.activity_atr3000_system_config_other_title).visibility = View.VISIBLE
                //操作记录入口
                findViewById<Button>(R.id.activity_atr3000_system_config_search_history_action_bt).visibility = View.VISIBLE
                //查看操作记录
                findViewById<CustomTitleLabelLinearLayout>(R.id.activity_atr3000_system_config_search_history_layout).visibility = View.VISIBLE

            }

        }

        //debug情况下
        if (AppContext.isDebug) {
            //串口展示
            //SERIAL LL
            findViewById<LinearLayout>(R.id.activity_atr3000_system_config_serial_ll).visibility = View.VISIBLE

            //serial设置显隐
            findViewById<CustomTitleLabelLinearLayout>(R.id.activity_atr3000_system_config_serial_layout).visibility = View.VISIBLE

            //    dll写入配置表格
            findViewById<CustomTitleLabelLinearLayout>(R.id.activity_system_ll).visibility = View.VISIBLE

            //    gps写入配置
            findViewById<CustomTitleLabelLinearLayout>(R.id.activity_system_gps_setconfig).visibility = View.VISIBLE
        }
    }

    /**
     * 加载配置到view上
     */
    fun loadConfigToViews() {
        //title 设置
        findViewById<TextView>(R.id.include_title_tv_secendtitle).visibility = View.VISIBLE

        //        配置操作记录
        val currentTimeMillis = System.currentTimeMillis()
        // Each call stores an action record holding the whole config as text. This includes the
        // reload after a failed save, so every opening of the screen and every failed save adds
        // one record.
        val currentName = AppContext.systemConfig.getCurrentName()
        val message = this.getString(R.string.activity_config_desc_user_config_set) + AppContext.systemConfig.toString()
        val configSetActionSaveBean = ActionSaveBean(currentTimeMillis, currentName, message)
        ActionSaveBeanDao.save(configSetActionSaveBean)
        findViewById<TextView>(R.id.include_title_tv_title).text = this@ATR3000SetConfigActivity.getString(R.string.activity_config_title_desc)
        // The second title text acts as the save button; its click handler is attached in
        // setListeners.
        findViewById<TextView>(R.id.include_title_tv_secendtitle).text = this@ATR3000SetConfigActivity.getString(R.string.desc_save)
        findViewById<TextView>(R.id.include_title_tv_secendtitle).visibility = View.VISIBLE
        // Match type 0 is the quick mode and the only one that shows the dark-current button.
        // Types 1 and 2 hide it but keep its space (INVISIBLE). Any other value leaves the radios
        // and button as laid out.
        when (AppContext.systemConfig.getMatchType()) {
            0 -> {
                (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.VISIBLE
                (findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_radio_quickdetect)).isChecked = true
            }
            1 -> {
                (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.INVISIBLE
                (findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_radio_detaildetect)).isChecked = true
            }
            2 -> {
                (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.INVISIBLE
                (findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_radio_high_precision_detect)).isChecked = true
            }
        }
        // Integral type 0 is automatic and hides the time field and its label; type 1 is manual
        // and shows them. The LinearLayout that contains the time field is changed only in the
        // integration radio listener, not here.
        when (AppContext.systemConfig.getIntegralType()) {
            0 -> {
                (findViewById<AppCompatRadioButton>(R.id.activity_system_atr3000_config_radio_integrate_type_autointegrate)).isChecked = true
                findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).visibility = View.GONE
                findViewById<TextView>(R.id.activity_atr3000_system_config_integral_times_tt_tv).visibility = View.GONE

            }
            1 -> {
                (findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_radio_quickdetect_manualintegrate)).isChecked = true
                findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_atr3000_system_config_integral_times_tt_tv).visibility = View.VISIBLE
            }

        }
        // Scan mode 0 checks the GPS-off radio and 1 checks the GPS-on radio; any other value
        // checks neither here.
        when (AppContext.systemConfig.getScanMode()) {
            //         gps关闭
            0 -> {
                findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_type_close_gps).isChecked = true
            }
            1 -> {
                findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_type_open_gps).isChecked = true
            }
            else -> {
            }
        }
        // The language is stored as the literal strings "English" or "中文", written by the language
        // radio listener. A null or any other string leaves both radios as they are.
        val changeLanguage = ConfigUtils.getChangeLanguage()
        if (changeLanguage != null) {
            when (changeLanguage) {
                "English" -> {
                    findViewById<AppCompatRadioButton>(R.id.activity_system_config_choose_english).isChecked = true
                }
                "中文" -> {
                    findViewById<AppCompatRadioButton>(R.id.activity_system_config_choose_chinse).isChecked = true
                }

            }
        }
        //详细阈值
        findViewById<EditText>(R.id.activity_atr3000_system_config_match_thread_of_detaildetect_ed).setText(AppContext.systemConfig.getAccurateMatchThreshold().toString())
        //积分时长
        findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).setText(AppContext.systemConfig.getIntegralTime().toString())
        //激光器功率
        findViewById<EditText>(R.id.activity_atr3000_system_config_power_of_lasewer_ed).setText(AppContext.systemConfig.getLaserPower().toString())
        //探测器温度
        findViewById<EditText>(R.id.activity_atr3000_system_config_detector_temperature_ed).setText(AppContext.systemConfig.getSampleCount().toString())
        //扫描次数
        findViewById<EditText>(R.id.activity_atr3000_system_config_scan_number_ed).setText(AppContext.systemConfig.getFilterEnabled().toString())
        //延时扫描时间
        findViewById<EditText>(R.id.activity_atr3000_system_delay_scan_time_ed).setText(AppContext.systemConfig.getDelayScanTime().toString())

        //平滑开关
        findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).isChecked = AppContext.systemConfig.getSmoothSwitch() == 1
        // The label follows the stored value: smoothing shows as on only when the stored value is
        // 1, and any other value shows off.
        if (findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).isChecked) {
            findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_open)
        } else {
            findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_close)

        }

        // This listener only updates the label; the stored smoothing value changes only when the
        // save dialog is confirmed. Calling this method again replaces the listener rather than
        // adding a second one.
        findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_open)
            } else {
                findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch).text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_close)

            }
        }

        //波数校正开关
        findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).isChecked = AppContext.systemConfig.getBaselineCorrectionSwitch() == 0
        // Baseline correction uses the opposite coding: stored 0 means on and checked, anything
        // else means off. The save handler keeps this by writing 0 for checked and 1 for
        // unchecked.
        if (findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).isChecked) {
            findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_open)
        } else {
            findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_close)

        }

        // As with smoothing, only the label follows the switch until the user saves.
        findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_open)
            } else {
                findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch).text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_close)

            }
        }


        //串口模块
        try {
            // Any exception while probing ports or setting up the spinners is printed and
            // swallowed, so the rest of the screen still loads.
            initSerialSpinners()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Hides the soft keyboard on every touch event anywhere in the activity, whether down, move or
     * up, then dispatches normally and returns the default result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        DeviceUtils.hideSoftInput(this)
        logInfo("onTouchEvent")
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 配置监听器
     */
    fun setListeners() {

        (findViewById<RadioGroup>(R.id.activity_atr3000_system_config_deteect_type_choose_radiogroup)).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                //                    快速
                R.id.activity_atr3000_system_config_radio_quickdetect -> {
                    // Quick mode forces manual integration and disables the automatic option.
                    // Checking the manual radio runs the integration listener below, which sets
                    // integral type 1 and saves. A warning dialog is then shown, and this also
                    // happens when loadConfigToViews checks the quick radio.
                    AppContext.systemConfig.setMatchType(0)
                    (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.VISIBLE
                    //强制改为手动积分
                    findViewById<AppCompatRadioButton>(R.id.activity_atr3000_system_config_radio_quickdetect_manualintegrate).isChecked = true
                    findViewById<AppCompatRadioButton>(R.id.activity_system_atr3000_config_radio_integrate_type_autointegrate).isEnabled = false

                    showDialog(AppContext.getInstance().getString(R.string.desc_Warning), getString(R.string.configactivity_desc_wraing_change_integertime_need_get_dark_current))
                }

                //                    详细
                R.id.activity_atr3000_system_config_radio_detaildetect -> {
                    // Detail mode and high-precision mode re-enable the automatic option but leave
                    // the current integration choice as it is.
                    AppContext.systemConfig.setMatchType(1)
                    (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.INVISIBLE

                    findViewById<AppCompatRadioButton>(R.id.activity_system_atr3000_config_radio_integrate_type_autointegrate).isEnabled = true
                }
                R.id.activity_atr3000_system_config_radio_high_precision_detect->{
                    // Value 2 matches case 2 in loadConfigToViews, which checks this
                    // high-precision radio.
                    AppContext.systemConfig.setMatchType(2)
                    (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).visibility = View.INVISIBLE

                    findViewById<AppCompatRadioButton>(R.id.activity_system_atr3000_config_radio_integrate_type_autointegrate).isEnabled = true
                }
            }
            // Every change in this group writes an action record with the new match type and saves
            // the whole config at once, without waiting for the save button.
            val currentTimeMillis = System.currentTimeMillis()
            val currentName = AppContext.systemConfig.getCurrentName()
            val message = AppContext.getInstance().getString(R.string.activity_config_desc_user_change_detect_type) + AppContext.systemConfig.getMatchType()
            val configSetActionSaveBean = ActionSaveBean(currentTimeMillis, currentName, message)
            ActionSaveBeanDao.save(configSetActionSaveBean)
            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)
        }


        //积分方式
        findViewById<RadioGroup>(R.id.activity_atr3000_system_integrate_type_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Manual integration (type 1) shows the time field, its label and their container;
                // automatic (type 0) hides all three.
                R.id.activity_atr3000_system_config_radio_quickdetect_manualintegrate -> {
                    AppContext.systemConfig.setIntegralType(1)
                    findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.activity_atr3000_system_config_integral_times_tt_tv).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_atr3000_system_config_integral_times_LL).visibility = View.VISIBLE

                }
                R.id.activity_system_atr3000_config_radio_integrate_type_autointegrate -> {
                    AppContext.systemConfig.setIntegralType(0)
                    findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).visibility = View.GONE
                    findViewById<TextView>(R.id.activity_atr3000_system_config_integral_times_tt_tv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.activity_atr3000_system_config_integral_times_LL).visibility = View.GONE
                }


            }
            // The integration change is recorded and saved immediately, in the same way as a
            // match-type change.
            val currentTimeMillis = System.currentTimeMillis()
            val currentName = AppContext.systemConfig.getCurrentName()
            val message = AppContext.getInstance().getString(R.string.activity_config_desc_save_action_intergrate_type) + AppContext.systemConfig.getIntegralType()
            val configSetActionSaveBean = ActionSaveBean(currentTimeMillis, currentName, message)
            ActionSaveBeanDao.save(configSetActionSaveBean)
            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)

        }

        //gps模式配置
        findViewById<RadioGroup>(R.id.activity_atr3000_system_enable_gps_type_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                //                    开启GPS
                R.id.activity_atr3000_system_config_type_open_gps -> {
                    // GPS on stores scan mode 1 and off stores 0, the values loadConfigToViews
                    // checks for.
                    AppContext.systemConfig.setScanMode(1)
                }
                R.id.activity_atr3000_system_config_type_close_gps -> {
                    AppContext.systemConfig.setScanMode(0)
                }
            }
            // The GPS choice is recorded and saved right away, independent of the save button.
            val currentTimeMillis = System.currentTimeMillis()
            val currentName = AppContext.systemConfig.getCurrentName()
            val message = AppContext.getInstance().getString(R.string.activity_config_desc_save_action_gps_type) + AppContext.systemConfig.getScanMode()
            val configSetActionSaveBean = ActionSaveBean(currentTimeMillis, currentName, message)
            ActionSaveBeanDao.save(configSetActionSaveBean)
            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)
        }
        //    语言切换
        findViewById<RadioGroup>(R.id.activity_system_choose_language).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Only the preference string is saved; this handler neither writes an action
                // record nor touches systemConfig.
                R.id.activity_system_config_choose_chinse -> {
                    ConfigUtils.saveChangeLanguage("中文")
                }
                R.id.activity_system_config_choose_english -> {
                    ConfigUtils.saveChangeLanguage("English")


                }
            }
        }

        //恢复出厂设置
        findViewById<Button>(R.id.activity_atr3000_system_config_resetapp_bt).setOnClickListener {
            // The positive button is labelled cancel and does nothing, while the negative button
            // is labelled confirm and restarts the app through AppManager. The save dialog below
            // uses the same arrangement.
            MaterialDialog.Builder(this)
                    .title("" + getString(R.string.desc_prompt))
                    .content(getString(R.string.activity_config_desc_is_need_reset_app))
                    .positiveText("" + getString(R.string.desc_cancel))
                    .onPositive({ _, _ -> })
                    .negativeText("" + getString(R.string.desc_sure))
                    .onNegative({ _, _ ->
                        AppManager.getInstance().restartApp(this)
                    })
                    .show()
        }

        //    返回 不做保存
        (findViewById<RelativeLayout>(R.id.include_title_back_ll)).setOnClickListener {
            // Closes without reading the text fields or switches; radio and spinner choices were
            // already saved when they were made.
            finish()
        }
        // After confirmation, the four ranged fields are checked in order, and && stops at the
        // first failure, so only one error dialog is shown. The scan-number field is only checked
        // to be a number; it is stored through setFilterEnabled. The detector-temperature field,
        // which is filled from getSampleCount, is not read back on save.
        findViewById<TextView>(R.id.include_title_tv_secendtitle).setOnClickListener {
            logInfo("点击了保存")
            // The confirmation text is a format string with the localized "yes" string passed in
            // as its argument.
            val message = this@ATR3000SetConfigActivity.getString(R.string.activity_config_desc_save_config_action_message, this@ATR3000SetConfigActivity.getString(R.string.desc_yes))

            MaterialDialog.Builder(this)
                    .title("" + getString(R.string.desc_prompt))
                    .content(message)
                    .positiveText("" + getString(R.string.desc_cancel))
                    .onPositive({ _, _ -> })
                    .negativeText("" + getString(R.string.desc_sure))
                    .onNegative({ _, _ ->
                        val isCompleteInputNumbers = run {
                            //                        详细筛选阈值
                            try {
                                // The threshold must lie in (0, 1]: 0.85 and 1 pass, while 0 and
                                // 1.2 fail. An empty or non-numeric field throws and is handled as
                                // a failure with the same message.
                                val matchThreshold = findViewById<EditText>(R.id.activity_atr3000_system_config_match_thread_of_detaildetect_ed).text.toString().toFloat().toDouble()
                                if (matchThreshold > 1 || matchThreshold <= 0) {
                                    showMaterialDialog(getString(R.string.activity_config_desc_Match_thread_of_detaildetect_set_er))
                                    false
                                } else {
                                    true
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMaterialDialog(getString(R.string.activity_config_desc_Match_thread_of_detaildetect_set_er))
                                false
                            }
                        } && run {
                            //    积分时长
                            try {
                                // The accepted integral time is 1 to 3,599,999 (just under 3600 ×
                                // 1000); 0, negative values and 3,600,000 are rejected.
                                val integralTime = findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).text.toString().toInt()
                                if (integralTime <= 0 || integralTime >= 3600 * 1000) {
                                    showMaterialDialog(getString(R.string.activity_config_desc_intergral_time_set_er))
                                    false
                                } else {
                                    true
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMaterialDialog(getString(R.string.activity_config_desc_intergral_time_set_er))
                                false
                            }
                        } && run {
                            //    激光器功率
                            try {
                                // Laser power must be an integer from 1 to 499.
                                val laserPower = findViewById<EditText>(R.id.activity_atr3000_system_config_power_of_lasewer_ed).text.toString().toInt()
                                if (laserPower <= 0 || laserPower >= 500) {
                                    showMaterialDialog(getString(R.string.activity_config_desc_power_set_err))
                                    false
                                } else {
                                    true
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMaterialDialog(getString(R.string.activity_config_desc_power_set_err))
                                false
                            }
                        } && run {
                            //    延时扫描时间
                            try {
                                // Delay is accepted from 0 to 1800 inclusive (30 × 60), so 0 is
                                // allowed here, unlike the other ranged fields.
                                val delayScanTime = findViewById<EditText>(R.id.activity_atr3000_system_delay_scan_time_ed).text.toString().toInt()
                                if (delayScanTime > 30 * 60 || delayScanTime < 0) {
                                    showMaterialDialog(getString(R.string.activity_config_desc_delay_scan_time_range_set_err))
                                    false
                                } else {
                                    true
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMaterialDialog(getString(R.string.activity_config_desc_delay_scan_time_range_set_err))
                                false
                            }
                        } && run {
                            //    扫描次数
                            try {
                                // Parsed only to prove the text is an integer; any integer passes,
                                // including a negative one.
                                findViewById<EditText>(R.id.activity_atr3000_system_config_scan_number_ed).text.toString().toInt()
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMaterialDialog(getString(R.string.activity_config_no_data))
                                false
                            }
                        }

                        /*更改参数 保存到数据库*/
                        if (isCompleteInputNumbers) {
                            //                        详细筛选阈值
                            AppContext.systemConfig.setAccurateMatchThreshold(findViewById<EditText>(R.id.activity_atr3000_system_config_match_thread_of_detaildetect_ed).text.toString().toFloat())
                            //                        积分时长
                            AppContext.systemConfig.setIntegralTime(findViewById<EditText>(R.id.activity_atr3000_system_config_integral_times_ed).text.toString().toInt())
                            //    激光器功率
                            AppContext.systemConfig.setLaserPower(findViewById<EditText>(R.id.activity_atr3000_system_config_power_of_lasewer_ed).text.toString().toInt())
                            //    扫描次数
                            AppContext.systemConfig.setFilterEnabled(findViewById<EditText>(R.id.activity_atr3000_system_config_scan_number_ed).text.toString().toInt())
                            //    延时扫描时间
                            AppContext.systemConfig.setDelayScanTime(findViewById<EditText>(R.id.activity_atr3000_system_delay_scan_time_ed).text.toString().toInt())
                            //平滑开关
                            val smoothSwitch = findViewById<SwitchCompat>(R.id.activity_atr3000_system_config_smooth_switch)
                            // Switch states are copied into the config only here; a checked
                            // smoothing switch stores 1 and an unchecked one stores 0.
                            if (smoothSwitch.isChecked) {
                                AppContext.systemConfig.setSmoothSwitch(1)
                                smoothSwitch.text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_open)
                            } else {
                                AppContext.systemConfig.setSmoothSwitch(0)
                                smoothSwitch.text = getString(R.string.desc_smoothing_switch) + "  " + getString(R.string.desc_switch_close)

                            }
                            //基线校正开关
                            val baselineSwitch = findViewById<SwitchCompat>(R.id.activity_atr3000_system_baseline_correction_switch)
                            // Follows the inverted baseline coding read in loadConfigToViews:
                            // checked stores 0.
                            if (baselineSwitch.isChecked) {
                                AppContext.systemConfig.setBaselineCorrectionSwitch(0)
                                baselineSwitch.text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_open)
                            } else {
                                AppContext.systemConfig.setBaselineCorrectionSwitch(1)
                                baselineSwitch.text = getString(R.string.desc_wavenumber_correction) + "  " + getString(R.string.desc_switch_close)

                            }
                            // The whole config is saved once after all fields are set and the
                            // screen then closes. No action record is written for this save.
                            SystemConfigBeanDao.saveConfig(AppContext.systemConfig)
                            ToastUtils.showToast(this, "" + getString(R.string.desc_save_cas_manager_success))
                            finish()
                        } else {
                            // On any failed check, the fields are reloaded from the stored config,
                            // which discards the values the user typed. The reload also writes
                            // another action record and rebuilds the spinners.
                            loadConfigToViews()
                        }

                    }).show()
        }

        //    获取暗电流
        (findViewById<FButton>(R.id.activity_atr3000_system_config_cur_darkcurrent_bt)).setOnClickListener {
            logInfo("点击采集暗电流")
            // The loading indicator stays up until onPostExecute runs on the main thread.
            showLoading("" + this@ATR3000SetConfigActivity.getString(R.string.activity_atr_system_desc_wait_get_darkcurrent))
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task in parallel with other
            // AsyncTasks instead of queuing it on the default serial executor.
            object : AsyncTask<Void, Void, DetectResultData>() {
                // The acquisition through Spcomm runs off the main thread; its result is passed to
                // onPostExecute.
                override fun doInBackground(vararg params: Void): DetectResultData {
                    logInfo("doInBackground" + "点击采集暗电流")
                    return Spcomm.getInstance().acquireDarkCurrent()
                }

                override fun onPostExecute(result: DetectResultData?) {
                    super.onPostExecute(result)
                    hideLoading()
                    // A null result is reported as a detection failure. Otherwise a count of 0
                    // means success, and only then are the values stored through ConfigUtils; any
                    // other count reports failure along with the result's name.
                    when (result) {
                        null -> {
                            showMaterialDialog("" + this@ATR3000SetConfigActivity.getString(R.string.desc_detect_fail))
                        }
                        else -> {
                            when (result?.getCount()) {
                                0 -> {
                                    //                            获取暗电流成功
                                    showMaterialDialog("" + this@ATR3000SetConfigActivity.getString(R.string.activity_atr_system_desc_get_darkcurrent_success))
                                    ConfigUtils.saveDarkCurrentData(result?.getValues())
                                }
                                else -> {
                                    //                            获取暗电流失败
                                    showMaterialDialog(this@ATR3000SetConfigActivity.getString(R.string.desc_detect_fail) + ":" + result?.getName())
                                }
                            }
                        }
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        //    主串口
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_spinner)).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // The position indexes serialPaths directly, which holds because the adapter was built
            // on that same list. It also runs when initSerialSpinners sets the selection, saving
            // the port shown.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedSerialPoint = serialPaths[position]
                ConfigUtils.saveMainBoardSerialPoint(selectedSerialPoint)
            }

        }
        //    串口类型
        (findViewById<Spinner>(R.id.activity_atr3000_system_config_mainboard_serial_type_spinner)).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // Positions follow serialTypes: 0 saves serial mode and 1 saves USB mode, using the
            // same constants initSerialSpinners compares against.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        //                            串口
                        ConfigUtils.saveMainBoardCommMode("MAIN_BOARD_SERIAL_TYPE_SERIAL")
                    }
                    1 -> {
                        //                            usb
                        ConfigUtils.saveMainBoardCommMode("MAIN_BOARD_SERIAL_TYPE_USB")

                    }
                }
            }

        }

        //    操作记录条目
        findViewById<Button>(R.id.activity_atr3000_system_config_search_history_action_bt).setOnClickListener {
            // Opens the action-record list. The button is visible only to roles 2 and above, as
            // set in updateViewVisibility.
            openActivity(ATR3000ShowActionDataActivity::class.java)

        }

        //    进入wifi设置
        findViewById<Button>(R.id.activity_atr3000_system_config_wifi_set_bt).setOnClickListener {
            val intent = Intent()
            // This is the action string WifiManager defines for picking a network, so the system's
            // Wi-Fi chooser opens.
            intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
            this@ATR3000SetConfigActivity.startActivity(intent)
        }

    }
}
