/*
 * Runs the ATR3000 main screen. On start it makes sure a user is signed in, wires the menu tiles
 * and runs device initialization on the AsyncTask thread pool behind a loading indicator.
 * Initialization takes one of two paths. One path probes serial ports for the main board and reads
 * its serial number. The other, taken when AppContext.isReady is already true, sets fixed sampling
 * values and rebuilds the AlgorithmUtils calibration curve. Both paths then load all wave data
 * into the cache, and the tiles check AppContext.currentUser.role before opening their screens.
 */
package com.zentevel.lxm.atp9101.view

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.ShowDataFragmentBean
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.customview.CheckableFrameLayout
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao
import com.zentevel.lxm.atp9101.dao.Spcomm
import com.zentevel.lxm.atp9101.fragment.ShowMessageDialogFragment
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils
import com.zentevel.lxm.atp9101.utils.ConfigUtils
import com.zentevel.lxm.atp9101.utils.DeviceUtils
import com.zentevel.lxm.atp9101.utils.LogUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils
import com.zentevel.lxm.optosky.serial.SerialPortFinder

class ATR3000MainActivity : BaseActivity()
{
    /**
     * Created in initViews and stays null before that.
     */
    var handler: Handler? = null
    /**
     * Created on the first showMessageDialog call and reused for every later message.
     */
    var messageDialogFragment: ShowMessageDialogFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_atr3000_main


    /**
     * Set on the background thread in doInBackground and returned as its result, which
     * onPostExecute then reads on the main thread.
     */
    private var deviceReady: Boolean = false

    /**
     * The loading indicator shown here is hidden only in onPostExecute, so it stays up for the
     * whole probe and the cache load.
     */
    private fun initDevice()
    {
        showLoading(getString(R.string.activity_main_desc_wait_init_device))
        object : AsyncTask<Void, Void, Boolean>()
        {
            // Runs on the main thread. A false result shows an error dialog but leaves the screen
            // usable. Both outcomes then log the size and contents of
            // AlgorithmUtils.valueIndexMap.
            override fun onPostExecute(result: Boolean?)
            {
                super.onPostExecute(result)
                hideLoading()
                if (result!!)
                {
                    logInfo("initWavenum初始化成功")
                } else
                {
                    logInfo("initWavenum初始化失败")
                    showMaterialDialog("" + getString(R.string.activity_main_desc_init_device_err))
                }
                LogUtils.logError(tag, "Do_PixelToWavenum wavenumtopix: " + AlgorithmUtils.valueIndexMap.size)
                LogUtils.logError(tag, "Do_PixelToWavenum wavenumtopix: " + AlgorithmUtils.valueIndexMap.toString())
            }

            override fun doInBackground(vararg params: Void?): Boolean?
            {
                // Starting at false means the result is false if no listed port exists or none
                // answers.
                deviceReady = false
                if (!AppContext.isReady)
                {
                    val existSerialList = ArrayList<String>()
                    val pathList = SerialPortFinder().allDevicesPath
                    existSerialList.addAll(pathList)
                    // Try each known serial port that exists until the main board answers
                    for (serialPort in ValueConstant.SERIAL_PORT_PATHS)
                    {
                        // A candidate that is not among the device's serial paths is logged and
                        // skipped, so it is never saved or opened.
                        if (!existSerialList.contains(serialPort))
                        {
                            logInfo("串口列表不包含串口：$serialPort")
                            continue
                        }
                        // This port is saved as the main board port, which initDevice opens; on
                        // failure the board is reset before the next candidate is tried. If every
                        // existing port fails, the last one tried stays saved.
                        ConfigUtils.saveMainBoardSerialPoint(serialPort)
                        deviceReady = Spcomm.getInstance().initDevice()
                        if (!deviceReady)
                        {
                            Spcomm.getInstance().resetMainBoard()
                        } else
                        {
                            break
                        }
                    }
                    logInfo("initWavenum :" + deviceReady)
                    logInfo("main board serial :" + ConfigUtils.getMainBoardSerialPoint())
                    // The serial number is read only after a port answered. If the read fails,
                    // defaultText becomes N/A, which the about dialog then shows after "SN:".
                    if (deviceReady)
                    {
                        // Passed empty into readSerialNumber, and its text is used only when that
                        // call returns true.
                        val stringBuffer = StringBuffer()
                        logInfo("读取sn")
                        val result = Spcomm.getInstance().readSerialNumber(stringBuffer)
                        if (result)
                        {
                            AppContext.defaultText = stringBuffer.toString()
                        } else
                        {
                            AppContext.defaultText = "N/A"
                        }
                    }
                } else
                {
                    // No port is probed on this path. SAMPLE_COUNT is assigned before the curve is
                    // built, so the count passed to fillCurveValues is 2048. The threshold is set
                    // to 8 and the buffers are reset before fitCalibrationCurve runs.
                    AlgorithmUtils.SAMPLE_COUNT = 2048
                    AppContext.dataVersion = 1
                    AlgorithmUtils.threshold = 8
                    logInfo("降低信噪比阈值:" + AlgorithmUtils.threshold)
                    AlgorithmUtils.resetBuffers()
                    val coefficientsB = AlgorithmUtils.fitCalibrationCurve()
                    AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, coefficientsB)
                    // This branch always returns true, since no hardware call is made here.
                    deviceReady = true
                }
                // Runs on both paths, even when no board answered. The load time is logged as the
                // difference of two millisecond clock readings.
                val loadStart = System.currentTimeMillis()
                CasMaterialWaveDataDao.loadAllWaveDataToCache()
                logInfo("加载波形的时间：" + (System.currentTimeMillis() - loadStart))
                return deviceReady
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }


    /**
     * Runs on the main thread, so the Handler binds to the main looper. Initialization is started
     * last, after the tiles are wired.
     */
    override fun initViews(savedInstanceState: Bundle?)
    {
        // Started from its own launcher, this family signs in the support admin as the splash does.
        if (AppContext.currentUser == null) WelActivity.initDefaultUser()
        handler = Handler()
        bindClickListeners()
        initDevice()
    }

    private fun bindClickListeners()
    {
        val ll_set = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_set_ll)
        ll_set.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                openActivity(ATR3000SetConfigActivity::class.java)
            }
        })

        val ll_detect = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_scan_ll)
        ll_detect.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                openActivity(ATR3000CasDetectActivity::class.java)
            }
        })

        val ll_user_manager = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_user_manager_ll)
        ll_user_manager.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Roles are compared as numbers. Below 2, the support admin message is shown. At 2
                // or above, a password dialog opens before the user manager.
                if (AppContext.currentUser.role < 2)
                {
                    ToastUtils.showToast(this@ATR3000MainActivity, "" + getString(R.string.desc_need_support_admin_authority))
                    return
                }
                var dialog: MaterialDialog? = MaterialDialog.Builder(this@ATR3000MainActivity)
                        .title("" + getString(R.string.desc_prompt))
                        .content("" + getString(R.string.activity_main_desc_input_password))
                        .positiveText(AppContext.getInstance().getString(R.string.desc_yes))
                        .negativeText("" + getString(R.string.desc_cancel))
                        .input("", "", object : MaterialDialog.InputCallback
                        {
                            override fun onInput(dialog: MaterialDialog, input: CharSequence?)
                            {
                                // An empty entry stops here with a toast and opens nothing.
                                val length = input!!.length
                                if (length <= 0)
                                {
                                    ToastUtils.showToast(context, getString(R.string.
                                                activity_report_desc_edit_material_desc_save_pdf_err_no_name))
                                    return
                                }
                                // The typed text is compared with the signed-in user's own stored
                                // password, and only an exact match opens the user manager.
                                if ("" + input == AppContext.currentUser.password)
                                {
                                    openActivity(ATR3000UserManagerActivity::class.java)
                                    hideLoading()
                                } else
                                {
                                    ToastUtils.showToast(context, getString(R.string.desc_password_err))
                                }
                            }
                        }).show()
            }
        })

        val ll_material_manager = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_cas_material_manager_ll)
        ll_material_manager.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Role 1 or higher is needed; the history tile below uses the same check.
                if (AppContext.currentUser.role < 1)
                {
                    ToastUtils.showToast(this@ATR3000MainActivity, "" + getString(R.string.desc_need_admin_authority))
                    return
                }
                openActivity(ATR3000CasMaterialManagerActivity::class.java)
            }
        })

        val ll_history_detect = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_history_ll)
        ll_history_detect.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                if (AppContext.currentUser.role < 1)
                {
                    ToastUtils.showToast(this@ATR3000MainActivity, "" + getString(R.string.desc_need_admin_authority))
                    return
                }
                openActivity(ATR3000ShowHistoryDetectDataListNewActivity::class.java)
            }
        })

        val ll_about = findViewById<CheckableFrameLayout>(R.id.activity_atr3000_about_ll)
        ll_about.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Builds the about text as lines ending in \r\n. The software line is the app
                // name, then "_v", then the version name, so an app named X at version 1.2 reads
                // X_v1.2. SN and TYPE come from AppContext.defaultText and
                // AppContext.defaultValue.
                val sb = StringBuffer().
                        append(getString(R.string.desc_product_name)).append(getString(R.string.desc_product)).append("\r\n")
                        .append(getString(R.string.desc_product_type)).append("ATR3000").append("\r\n")
                        .append(getString(R.string.desc_product_sofe_version))
                        .append(DeviceUtils.getAppName(this@ATR3000MainActivity) + "_v" + DeviceUtils.getVersionName(this@ATR3000MainActivity)).append("\r\n")
                        .append("SN:  ").append(AppContext.defaultText).append("\r\n")
                        .append("TYPE:  ").append(AppContext.defaultValue).append("\r\n")

                val data = ShowDataFragmentBean()
                data.title = "" + getString(R.string.activity_main_drawer_layout_drawer_system_message)
                data.subtitle = sb.toString()
                showMessageDialog(data)
            }
        })
    }

    // The back key is blocked on the main screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        // Returning true consumes the back key so the activity stays open; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ToastUtils.showToast(this, "" + getString(R.string.desc_invalid_operation))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Both branches show through the same fragment with the tag "TAG", so each later call puts new
     * data into the instance made on the first call.
     */
    fun showMessageDialog(data: ShowDataFragmentBean)
    {
        if (messageDialogFragment == null)
        {
            messageDialogFragment = ShowMessageDialogFragment.newInstance()
            messageDialogFragment!!.showMessage(supportFragmentManager, "TAG", data)
        } else
        {
            messageDialogFragment!!.showMessage(supportFragmentManager, "TAG", data)
        }
    }

}
