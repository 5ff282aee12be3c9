/*
 * Drives a CCD spectrum board through one lazily created singleton. initDevice reads the device
 * type and calibration values, and sets the shared pixel count, dataVersion and timing constants.
 * The detection methods then open the board, set working power and exposure, and read dark and
 * signal frames. Every hardware call goes through getMainBoard, which builds the board objects
 * once, picks one from the configuration and calls open() on it each time. runDetection, reached
 * through detect and startDetection, can size the exposure from one trial frame in
 * calcIntegralTime; it then exposes in segments, subtracts a dark frame from each and sums them
 * into the static AlgorithmUtils.signal_buffer. Results come back as a DetectResultData whose
 * count is 0 on success and an error code otherwise.
 */
package com.zentevel.lxm.atp9101.dao;

import android.lhs.IOManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.DetectResultData;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.FileUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.optosky.device.RomanMainBoard;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryValueConstant;

/**
 * Methods here block the calling thread for the sleeps and polling they contain, often several
 * seconds per frame.
 */
public class Spcomm {

    public static final int UNSET_VALUE = -1;

    /**
     * Tag for log and logDebug; calcIntegralTime also logs its peak and times under the separate
     * tag integraltime.
     */
    static String TAG = "Spcomn";

    /**
     * Both board objects are built together on the first getMainBoard call after construction or
     * resetMainBoard. currentBoard points at whichever one the configured comm mode selects, and
     * null means rebuild on next use.
     */
    private RomanMainBoard usbBoard, serialBoard, currentBoard;

    public boolean ready;

    /**
     * Cleared at the start of runDetection and acquireDarkCurrent, and set only when runDetection
     * has written a finished spectrum into AlgorithmUtils.signal_buffer; acquireDarkCurrent never
     * sets it back to true.
     */
    public static boolean dataReady;

    /**
     * Volatile so a cancel set from another thread is seen by runDetection, which checks it at the
     * top of each segment and again between the dark frame and the scan. runDetection clears it on
     * entry, so a cancel set before a run starts has no effect.
     */
    public static volatile boolean cancelled;

    public int[] pixelBuffer = new int[4];

    public double[] coefficients = new double[4];

    //默认曝光时间
    int defaultExposeTime = ValueConstant.DEFAULT_EXPOSURE_TIME;

    //主板上CCD数据
    int[] integralData = new int[512];

    /**
     * One-element array passed to calcIntegralTime as an out parameter. During runDetection it
     * holds the exposure still to be taken and is counted down by SEGMENT_TIME per pass, ending at
     * zero or below. startDetection replaces it with the default before each run.
     */
    public int[] integralTime = new int[]{defaultExposeTime};
    /**
     * Total exposure chosen for the latest run: the default on entry to runDetection, then the
     * automatic or manual value before segmentation. On the direct-output path it keeps the
     * default.
     */
    public int lastIntegralTime = defaultExposeTime;

    /**
     * runDetection calls this with first argument 0, second 20 and an estimated wait before
     * opening the board. Once the exposure is known, it calls it again with 30, 100 and a
     * recomputed wait.
     */
    public interface ProgressListener {
        void onProgress(int type, int current, long estimatedTime, String remark);
    }

    /**
     * Checks the IOManager GPIO flag on every call and asks the app's IOManager to open the main
     * board when the flag is down, then returns the single instance that Holder creates.
     */
    public static Spcomm getInstance() {
        if (!IOManager.isGpioUp) {
            AppContext.getInstance().ioManager.openMainBoard();
        }
        return Holder.INSTANCE;
    }


    /**
     * Drops the chosen board so the next getMainBoard call rebuilds both board objects and reads
     * the comm mode and serial port from the configuration again; the old objects are not closed
     * here.
     */
    public void resetMainBoard() {
        currentBoard = null;
    }


    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when Holder is first touched in
     * getInstance. Class initialization is serialized, so only one Spcomm is built.
     */
    private static class Holder {

        private static final Spcomm INSTANCE = new Spcomm();

    }


    private Spcomm() {
    }

    /**
     * Both helpers prefix an empty string, so a null message is logged as the text null; log
     * writes at error level and logDebug at debug level.
     */
    void log(String s) {
        LogUtils.logError(TAG, "" + s);
    }

    void logDebug(String string) {
        LogUtils.logDebug(TAG, "" + string);
    }


    /**
     * Optional; runDetection skips progress reports when it is null.
     */
    ProgressListener listener;

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }


    /**
     * Uses the configured sample count as the argument to startDetection.
     */
    public DetectResultData detect() {
        return startDetection(AppContext.systemConfig.getSampleCount());
    }

    /**
     * Returns 0 without contacting the board, so the OPEN_TEC and CLOSE_TEC log lines in
     * startDetection always show 0.
     */
    public int setTec(int value) {
        return 0;
    }

    /**
     * Supplies the board for every hardware call in this class. Only when currentBoard is null
     * does it build the CDC and serial boards and pick one. It takes the USB object when the comm
     * mode is exactly MAIN_BOARD_SERIAL_TYPE_USB; otherwise it takes the serial one and applies
     * the configured port only when that port is non-empty. open() is then called on every
     * invocation and its status is only logged, so callers that need the status call open() again.
     */
    RomanMainBoard getMainBoard() {
        if (currentBoard == null) {
            usbBoard = new RomanMainBoard(AppContext.getInstance(), DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC);
            serialBoard = new RomanMainBoard(AppContext.getInstance(), DeviceLibraryValueConstant.MAINBOARD_INTERFACE_SERIAL);
            String serialPort = ConfigUtils.getMainBoardSerialPoint();
            LogUtils.logError(TAG, "main board serial :" + serialPort);
            if (ConfigUtils.getMainBoardCommMode().equals("MAIN_BOARD_SERIAL_TYPE_USB")) {
                currentBoard = usbBoard;
            } else {
                currentBoard = serialBoard;
                if (!TextUtils.isEmpty(serialPort)) {
                    currentBoard.setPort(serialPort);
                }
            }
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int open = currentBoard.open();
        LogUtils.logError(TAG, "curRomanMainBoard open:" + open);
        return currentBoard;
    }

    /**
     * Takes a dark frame and a signal frame at the default exposure, subtracts them, and scales
     * the peak of the difference to a 15000-count target to choose the exposure still needed. The
     * difference stays in the integralData field and runDetection later adds it to its sum, which
     * is why the default exposure already spent is subtracted from the estimate. Returns false on
     * any board error or length mismatch; on success the result goes into integralTime[0].
     */
    public boolean calcIntegralTime(int[] integralTime) {
        boolean actionResult = true;
        int[] data1 = new int[AlgorithmUtils.SAMPLE_COUNT];
        int[] data2 = new int[AlgorithmUtils.SAMPLE_COUNT];

        // Re-read because initDevice can change DEFAULT_EXPOSURE_TIME after this singleton copied
        // it into the field at construction.
        defaultExposeTime = ValueConstant.DEFAULT_EXPOSURE_TIME;
        int[] dataLen1 = new int[1];
        int[] dataLen2 = new int[1];
        boolean ret;

        log("AutoCalcIntegralTime");
        // getMainBoard has already opened the board; this second open supplies the status that
        // decides whether to continue.
        int func = getMainBoard().open();
        if (func != 0) {
            log("AutoCalcIntegralTime 串口打开失败");
            return false;
        }
        func = getMainBoard().setExpotime(defaultExposeTime);
        if (func != 0) {
            log("AutoCalcIntegralTime : setExpotime ret" + func);
            return false;
        }
        logDebug("AutoCalcIntegralTime 检测积分时间 1. setExpotime发送成功");
        // In the 自动设置 detect type the dark frame comes from the stored dark-current data, and its
        // length becomes dataLen1. Otherwise a dark frame is read from the board at the default
        // exposure.
        if (ConfigUtils.getDetectType().equals("自动设置")) {
            float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
            data1 = new int[darkCurrentData.length];
            for (int i = 0; i < data1.length; i++) {
                data1[i] = (int) (darkCurrentData[i]);
            }
            dataLen1[0] = data1.length;
        } else {
            func = getMainBoard().setReadDrakCurrentData();
            if (func != 0) {
                logDebug("AutoCalcIntegralTime 采集暗电流 发送失败");
                return false;
            }
            logDebug("AutoCalcIntegralTime 采集暗电流 发送成功");

            ret = waitGetCCDData(data1, dataLen1, defaultExposeTime);
            if (!ret) {
                log("AutoCalcIntegralTime 读取数据1失败");
                return false;
            }
            log("AutoCalcIntegralTime 主动采集暗电流1成功");
        }

        log("AutoCalcIntegralTime 读取数据1成功");
        SystemClock.sleep(100);
        func = getMainBoard().openCCDScan(AppContext.systemConfig.getScanMode());
        if (func != 0) {
            log("AutoCalcIntegralTime 启动激动扫描 发送失败");
            return false;
        }
        log("AutoCalcIntegralTime 启动激动扫描 发送成功");
        ret = waitGetCCDData(data2, dataLen2, defaultExposeTime);
        if (!ret) {
            log("AutoCalcIntegralTime 读取数据2失败");
            return false;
        }
        log("AutoCalcIntegralTime 读取数据2成功");
        // The dark and signal frames must report the same length. With stored dark data, this
        // means the stored array must match the frame length the board returns.
        if (dataLen1[0] != dataLen2[0]) {
            logDebug("AutoCalcIntegralTime data1.length" + dataLen1[0] + " != data2.length" + dataLen2[0] + "不相等");
            return false;
        }
        integralData = new int[AlgorithmUtils.SAMPLE_COUNT];
        for (int i = 0; i < integralData.length; i++) {
            integralData[i] = data2[i] - data1[i];
        }
        // The first two pixels are replaced by the third before the peak search, as in the
        // spectrum runDetection builds.
        integralData[0] = integralData[2];
        integralData[1] = integralData[2];
        int maxval = 0;
        // Only pixels from 300 up to 300 before the end are searched; with 2048 pixels that is
        // indices 300 to 1747.
        for (int i = 300; i < integralData.length - 300; i++) {
            int temp_tmax = integralData[i];
            if (temp_tmax > maxval) {
                maxval = temp_tmax;
            }
        }
        LogUtils.logError("integraltime", "maxval：" + maxval);
        // The target is 15000 counts at the brightest pixel, and signal is assumed to scale
        // linearly with exposure. With a 1000 exposure and a peak of 5000 this gives 3000. A peak
        // of zero is taken as 1, so a frame no brighter than the dark gets the maximum time.
        int estimatetime = 15000 * defaultExposeTime / Math.max(maxval, 1);

        LogUtils.logError("integraltime", "integral time1：" + estimatetime);
        // The frame already taken counts toward the total: with a default of 1000 and an estimate
        // of 3000 from a 5000 peak, 2000 remains. A peak of 15000 or more leaves zero or less,
        // which is written to the action log and replaced by the default. A remainder above
        // MAX_INTEGRAL_TIME is clamped to it.
        estimatetime -= defaultExposeTime;
        if (estimatetime > ValueConstant.MAX_INTEGRAL_TIME) {
            estimatetime = ValueConstant.MAX_INTEGRAL_TIME;
        } else if (estimatetime <= 0) {
            FileUtils.writeActionLog(AppContext.getInstance(), "integral_time错误：" + estimatetime + "    maxval:" + maxval);
            estimatetime = defaultExposeTime;
        }
        integralTime[0] = estimatetime;
        LogUtils.logError("integraltime", "integral time2：" + integralTime[0]);

        // func is 0 here, since every earlier non-zero status already returned false, so success
        // is reported.
        if (func != 0)
            actionResult = false;

        return actionResult;
    }

    /**
     * Wraps runDetection with the TEC and CCD-temperature steps. A null from runDetection becomes
     * count 50001 and an exception becomes 50008. The exception path returns at once and skips the
     * closing TEC call and the temperature reset.
     */
    public DetectResultData startDetection(int times) {
        DetectResultData result = new DetectResultData();

        result.setName(AppContext.getInstance().getString(R.string.desc_success));
        result.setCount(0);
        log("OPEN_TEC:" + setTec(DeviceLibraryValueConstant.OPEN_TEC));

        // For dataVersion 2 the CCD temperature is set to MIN_TEMPERATURE and the thread waits 3 s
        // before detection; the same temperature is set again afterwards.
        if (AppContext.dataVersion == 2) {
            getMainBoard().setCCDTemperature(ValueConstant.MIN_TEMPERATURE);
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // A fresh array at the default, so a remainder left by an earlier run cannot carry into
        // this one.
        integralTime = new int[]{defaultExposeTime};
        try {
            DetectResultData ret = runDetection();
            if (ret == null) {
                result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_no_data));
                result.setCount(50001);
            } else {
                result = ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_no_data));
            result.setCount(50008);
            return result;
        }
        log("CLOSE_TEC:" + setTec(DeviceLibraryValueConstant.CLOSE_TEC));
        if (AppContext.dataVersion == 2) {
            getMainBoard().setCCDTemperature(ValueConstant.MIN_TEMPERATURE);
        }

        return result;
    }

    /**
     * Polls readCCDData until it returns 0, filling data and dataLen[0]. maxCount is the budget in
     * 100 ms units, but each failed attempt adds 10 to currentTime and waits 100 ms plus 1000 ms,
     * so there are about maxCount/10 attempts. For estimatetime 1000, maxCount is 110 and attempts
     * run at currentTime 0, 10 … 100, eleven in all, roughly 12 s. Returns false when the budget
     * runs out.
     */
    public boolean waitGetCCDData(int[] data, int[] dataLen, int estimatetime) {
        log("waitGetCCDData waitDataTime:" + estimatetime);
        // 每次轮询间隔100ms
        int maxCount = (estimatetime + 10000) / 100;
        int currentTime = 0;

        while (currentTime < maxCount) {
            log("waitGetCCDData 等待计时:" + currentTime);

            SystemClock.sleep(100);

            // Cleared before each read so any length seen afterwards belongs to this attempt.
            dataLen[0] = 0;

            int ret = getMainBoard().readCCDData(data, dataLen);
            // The wait-for-data code and any other non-zero code are handled the same, adding 10
            // and sleeping 1 s; only the logging differs.
            if (ret == DeviceLibraryErrorCode.E_WAIT_DATA_ERROR) {
                currentTime += 10;
                SystemClock.sleep(1000);
                continue;
            }
            if (ret == 0) {
                log("采集数据结束");
                return true;
            }
            log("读取数据失败");
            currentTime += 10;
            SystemClock.sleep(1000);
        }
        if (currentTime >= maxCount) {
            log("采集数据超时");
            return false;
        }
        log("其他错误");
        return false;
    }

    /**
     * Runs one measurement. It opens the board, sets working power and chooses the total exposure,
     * either automatically through calcIntegralTime or from the manual setting. It then exposes in
     * segments, subtracting a dark frame from each and summing into val_total. The sum, plus the
     * calibration frame in auto mode, is copied into AlgorithmUtils.signal_buffer, which the
     * result also carries. Each failure returns at once with its own count code and name.
     */
    public DetectResultData runDetection() {

        cancelled = false;
        DetectResultData retValue = new DetectResultData();

        retValue.setValues(new float[0]);

        int func;
        boolean ret;

        lastIntegralTime = defaultExposeTime;
        dataReady = false;
        if (listener != null) {
            // The first wait estimate is the default exposure, doubled when scan mode is not 0,
            // plus WARMUP_TIME and 3000 ms for dataVersion 2. In manual integral mode, 100 is
            // reported instead.
            int count_down_time = ValueConstant.DEFAULT_EXPOSURE_TIME;
            if (AppContext.systemConfig.getScanMode() != 0) {
                count_down_time = ValueConstant.DEFAULT_EXPOSURE_TIME * 2;
            }
            if (AppContext.dataVersion == 2) {
                count_down_time += ValueConstant.WARMUP_TIME + 3000;
            }

            if (AppContext.systemConfig.getIntegralType() == 0) {
                listener.onProgress(0, 20, count_down_time, "" + AppContext.getInstance().getString(R.string.desc_calculate_estimated_waiting_time));
            } else {
                listener.onProgress(0, 20, 100, "" + AppContext.getInstance().getString(R.string.desc_calculate_estimated_waiting_time));
            }
            log("预估等待时间:" + count_down_time);
        }

        // getMainBoard has already called open(); this call's status decides whether to go on,
        // with 50021 on failure.
        int mainBoardOpen = getMainBoard().open();
        if (mainBoardOpen != 0) {
            retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_open_serial));
            retValue.setCount(50021);
            return retValue;
        }
        log("StartComm 打开串口成功");
        // prepareScan uses only the working power; the -1 time and temperature are just logged.
        func = prepareScan(-1, AppContext.systemConfig.getLaserPower(), -1);
        if (func != 0) {
            retValue.setName(AppContext.getInstance().getString(R.string.Spcomm_err_open_serial));
            retValue.setCount(50022);
            return retValue;
        }
        //积分时间为自动检测机制
        if (AppContext.systemConfig.getIntegralType() == 0) {
            ret = calcIntegralTime(integralTime);
            if (!ret) {
                retValue.setName(AppContext.getInstance().getString(R.string.Spcomm_set_integertime_err));
                retValue.setCount(50030);

                return retValue;
            } else if (integralTime[0] < 0) {
                retValue.setName(AppContext.getInstance().getString(R.string.Spcomm_set_integertime_err) + ":" + integralTime[0]);
                retValue.setCount(50030);

                return retValue;
            } else if (integralTime[0] <= defaultExposeTime) {
                log("直接出数据");
                for (int i = 0; i < integralData.length; i++) {
                    AlgorithmUtils.signal_buffer[i] = integralData[i];
                }
                integralTime[0] = defaultExposeTime;
                AlgorithmUtils.signal_buffer[0] = AlgorithmUtils.signal_buffer[1] = AlgorithmUtils.signal_buffer[2];
                dataReady = true;
                retValue.setValues(AlgorithmUtils.signal_buffer);
                retValue.setName("" + AppContext.getInstance().getString(R.string.desc_success));
                retValue.setCount(0);

                return retValue;
            } else {
                log("StartComm " + "获取自动积分成功，数值：" + integralTime[0]);
            }
        } else {

            integralTime[0] = AppContext.systemConfig.getIntegralTime();
            log("StartComm " + "手动设置积分，数值：" + integralTime[0]);
        }
        lastIntegralTime = integralTime[0];

        if (listener != null) {//重新计算预估等待时间
            int estimatetime;
            // The recomputed wait is the remaining exposure plus 2000 per pass, plus a final 2000.
            // The per-pass figure is doubled for scan modes 1 and 2, the modes that also read a
            // dark frame from the board each segment. A remaining 5000 in mode 0 gives 9000.
            if (AppContext.systemConfig.getScanMode() != 1 && AppContext.systemConfig.getScanMode() != 2) {
                estimatetime = (integralTime[0] + 2000) * 1;
            } else {
                estimatetime = (integralTime[0] + 2000) * 2;
            }

            estimatetime += 2000;

            listener.onProgress(30, 100, estimatetime, "" + AppContext.getInstance().getString(R.string.Spcomm_start_detect));

        }

        // Sized by signal_buffer, and the per-pixel sums below use that length, so each dark and
        // signal frame must have at least that many entries.
        float[] val_total = new float[AlgorithmUtils.signal_buffer.length];
        for (int i = 0; i < val_total.length; i++) {
            val_total[i] = 0;
        }
        int i = 0;

        // Splits the exposure into SEGMENT_TIME pieces; a remainder under 1.5 segments is taken in
        // one pass. Cancellation is checked at the top of each pass.
        while (true) {
            if (cancelled) {
                retValue.setName("" + AppContext.getInstance().getResources().getString(R.string.desc_diss_detect));
                retValue.setCount(50031);
                return retValue;
            }
            int[] data1 = new int[AlgorithmUtils.SAMPLE_COUNT];
            int[] data2 = new int[AlgorithmUtils.SAMPLE_COUNT];
            int[] dataLen1 = new int[1];
            int[] dataLen2 = new int[1];


            i++;
            log("第" + i + "次循环检测:");
            int estimatetime = integralTime[0];
            // With SEGMENT_TIME 10000 and 32000 to take, the passes expose 10000, 10000 and 12000.
            // The third sees 12000 < 15000, takes it all and zeroes the remainder, and the
            // subtraction below leaves −10000, which ends the loop. A manual time of 0 gives one
            // pass at exposure 0.
            if (estimatetime < ValueConstant.SEGMENT_TIME * 1.5) {
                estimatetime = integralTime[0];
                integralTime[0] = 0;
            } else {
                estimatetime = ValueConstant.SEGMENT_TIME;
            }
            integralTime[0] -= ValueConstant.SEGMENT_TIME;
            log("检测时间:" + estimatetime);
            func = getMainBoard().setExpotime(estimatetime);
            if (func != 0) {
                retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_set_integertime_err));
                retValue.setCount(func);

                return retValue;
            }

            // Scan modes other than 1 and 2 use the stored dark-current data as the dark frame and
            // fail with −6 when none is stored. Modes 1 and 2 read a dark frame from the board at
            // this segment's exposure.
            if (AppContext.systemConfig.getScanMode() != 1 && AppContext.systemConfig.getScanMode() != 2) {

                float[] darkValues = ConfigUtils.getDarkCurrentData();
                if (darkValues != null && darkValues.length > 0) {

                    data1 = new int[darkValues.length];

                    for (int k = 0; k < darkValues.length; k++) {
                        data1[k] = (int) darkValues[k];
                    }
                } else {


                    // The error result carries signal_buffer as it stands, still holding whatever
                    // an earlier run left there.
                    retValue.setValues(AlgorithmUtils.signal_buffer);
                    retValue.setName(AppContext.getInstance().getString(R.string.Spcomm_err_fast_no_darkcurrent));
                    retValue.setCount(-6);

                    return retValue;
                }
            } else {
                func = getMainBoard().setReadDrakCurrentData();
                if (func != 0) {
                    retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                    retValue.setCount(func);

                    return retValue;
                }
                logDebug("StartComm 1. 启动暗电流 接收成功");
                //采样数据
                ret = waitGetCCDData(data1, dataLen1, estimatetime);
                if (!ret) {
                    retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                    retValue.setCount(50030);

                    return retValue;
                }
                logDebug("StartComm 2. 读取数据1 发送成功");
            }

            // A second cancel check between the dark frame and the scan, so a cancel does not wait
            // through the scan read.
            if (cancelled) {
                retValue.setName("" + AppContext.getInstance().getResources().getString(R.string.desc_diss_detect));
                retValue.setCount(50031);

                return retValue;
            }

            logDebug("StartComm 启动激光扫描!");
            func = getMainBoard().openCCDScan(AppContext.systemConfig.getScanMode());
            if (func != 0) {
                retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_start_ccdscan));
                retValue.setCount(func);
                return retValue;
            }
            logDebug("StartComm 3. 开启CCD扫描功能 解析成功");
            ret = waitGetCCDData(data2, dataLen2, estimatetime);
            if (!ret) {
                retValue.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data));
                retValue.setCount(50030);

                return retValue;
            }

            logDebug("4. 读取数据2 解析成功");

            // data2 always has SAMPLE_COUNT entries, and so do dark frames read from the board.
            // This check can only fail when stored dark data has a different length.
            if (data1.length != data2.length) {
                retValue.setName("data1.length != data2.length");
                retValue.setCount(-6);
                return retValue;
            }

            // Each segment's dark-subtracted frame is added to the running sum, so the spectrum is
            // the total over all segments, not an average.
            for (int j = 0; j < AlgorithmUtils.signal_buffer.length; j++) {
                val_total[j] += data2[j] - data1[j];
            }

            // integralTime[0] was already reduced by SEGMENT_TIME above, so the loop ends right
            // after the pass that took the last piece.
            if (integralTime[0] <= 0) {
                break;
            }
        }

        // 自动积分时加上计算积分时间时采集的数据
        if (AppContext.systemConfig.getIntegralType() == 0) {
            for (int k = 0; k < val_total.length; k++) {
                val_total[k] += integralData[k];
            }
        }
        // As on the direct-output path, pixels 0 and 1 take pixel 2's value before the sum is
        // copied into the shared buffer.
        val_total[0] = val_total[1] = val_total[2];
        for (int k = 0; k < AlgorithmUtils.signal_buffer.length; k++) {
            AlgorithmUtils.signal_buffer[k] = val_total[k];
        }

        // dataReady is set only here and on the direct-output path, in both cases after
        // signal_buffer is complete.
        dataReady = true;
        retValue.setValues(AlgorithmUtils.signal_buffer);
        retValue.setName("" + AppContext.getInstance().getString(R.string.desc_success));
        retValue.setCount(0);

        return retValue;
    }

    /**
     * Sets the working power and returns its status; time and temperature are only logged. For
     * dataVersion 2, a successful call then blocks for WARMUP_TIME before returning 0.
     */
    public int prepareScan(int time, int workingPower, int temperature) {
        int ret = 0;

        log("time:" + time);
        log("workingpower:" + workingPower);
        log("temperature:" + temperature);

        ret = getMainBoard().setLDWorkPower(workingPower);

        if (ret != 0) {

            return ret;
        }

        if (AppContext.dataVersion == 2) {
            log("1064的ccd等待一段时间后再开始采集");
            try {
                Thread.sleep(ValueConstant.WARMUP_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Measures a dark frame at the exposure a detection would use. The exposure is
     * ConfigUtils.getIntegrateMb unless the detect type is 自动设置. In that case it is estimated from
     * a dark and a signal frame at the default exposure, much as in calcIntegralTime, but without
     * subtracting the default and with values at or below zero clamped to the maximum. A final
     * dark read at that exposure is returned as floats.
     */
    public DetectResultData acquireDarkCurrent() {
        if (AppContext.dataVersion == 2) {
            getInstance().setCcdTemperature(ValueConstant.MIN_TEMPERATURE);
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DetectResultData result = new DetectResultData();
        try {

            int func;

            boolean ret;

            int[] data1 = new int[AlgorithmUtils.SAMPLE_COUNT];
            // A local array that shadows the integralTime field, so a dark read leaves the
            // detection's value untouched.
            int[] integralTime = new int[1];


            dataReady = false;

            func = getMainBoard().open();
            if (func != 0) {
                result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_open_serial));
                result.setCount(50021);
                return result;
            }
            log("onlayGetDarkCurrent " + "打开串口成功");
            func = prepareScan(-1, AppContext.systemConfig.getLaserPower(), -1);
            if (func != 0) {
                result.setName("StartComm initScanDevice err");
                result.setCount(50022);
                return result;
            }
            log("onlayGetDarkCurrent initScanDevice成功");

            // Here 自动设置 selects the automatic exposure estimate, whereas calcIntegralTime uses the
            // same detect type to choose stored dark data.
            if (!ConfigUtils.getDetectType().equals("自动设置")) {//手动设置积分
                integralTime[0] = ConfigUtils.getIntegrateMb();
                log("onlayGetDarkCurrent " + "手动设置积分，数值：" + integralTime[0]);
            } else {//自动设置积分

                int exposeTime = ValueConstant.DEFAULT_EXPOSURE_TIME;

                int[] dataLen1 = new int[1];
                int[] dataLen2 = new int[1];

                int[] data2 = new int[AlgorithmUtils.SAMPLE_COUNT];

                log("onlayGetDarkCurrent " + "AutoCalcIntegralTime ");
                func = getMainBoard().setExpotime(exposeTime);
                if (func != 0) {
                    log("onlayGetDarkCurrent " + "AutoCalcIntegralTime : setExpotime ret" + func);
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_auto_time));
                    result.setCount(50030);
                    return result;
                }
                logDebug("onlayGetDarkCurrent " + "AutoCalcIntegralTime 检测积分时间 1. setExpotime发送成功");
                func = getMainBoard().setReadDrakCurrentData();
                if (func != 0) {
                    logDebug("onlayGetDarkCurrent " + "AutoCalcIntegralTime 采集暗电流 发送失败");
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                    result.setCount(50030);
                    return result;
                }
                logDebug("AutoCalcIntegralTime 采集暗电流 发送成功");

                ret = waitGetCCDData(data1, dataLen1, exposeTime);
                if (!ret) {
                    log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 读取数据1失败");
                    result.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                    result.setCount(50030);
                    return result;
                }
                log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 主动采集暗电流1成功");

                log("AutoCalcIntegralTime 读取数据1成功");
                SystemClock.sleep(500);
                func = getMainBoard().openCCDScan(AppContext.systemConfig.getScanMode());
                if (func != 0) {
                    log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 启动激动扫描 发送失败");
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_start_ccdscan));
                    result.setCount(50030);
                    return result;
                }
                log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 启动激动扫描 发送成功");
                ret = waitGetCCDData(data2, dataLen2, exposeTime);
                if (!ret) {
                    log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 读取数据2失败");
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data));
                    result.setCount(50030);
                    return result;
                }
                log("onlayGetDarkCurrent " + "AutoCalcIntegralTime 读取数据2成功");
                if (dataLen1[0] != dataLen2[0]) {
                    logDebug("onlayGetDarkCurrent " + "AutoCalcIntegralTime data1.length" + dataLen1[0] + " != data2.length" + dataLen2[0] + "不相等");
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data));
                    result.setCount(50030);
                    return result;
                }

                // Sized from the reported length, unlike calcIntegralTime, which uses
                // SAMPLE_COUNT. This array is local and leaves the integralData field untouched.
                int[] integralData = new int[dataLen1[0]];
                for (int i = 0; i < integralData.length; i++) {
                    integralData[i] = data2[i] - data1[i];
                }
                integralData[0] = integralData[1] = integralData[2];
                // The peak search starts from pixel 2's value instead of 0, with the same
                // 300-pixel margins at each end.
                double maxval = integralData[0];
                for (int i = 300; i < integralData.length - 300; i++) {
                    double temp_tmax = integralData[i];
                    if (temp_tmax > maxval) {
                        maxval = temp_tmax;
                    }
                }
                // 15000 * exposeTime is integer math, then divided by the double peak; an exposure
                // of 1000 and a peak of 5000 give 3000. A peak of 0 makes the quotient infinite,
                // which the int cast turns into Integer.MAX_VALUE, and a negative peak gives a
                // negative time. The next check clamps both to MAX_INTEGRAL_TIME.
                integralTime[0] = (int) (15000 * exposeTime / maxval);
                logDebug("onlayGetDarkCurrent " + "integral time1：" + integralTime[0]);

                if (integralTime[0] > ValueConstant.MAX_INTEGRAL_TIME || integralTime[0] <= 0) {
                    integralTime[0] = ValueConstant.MAX_INTEGRAL_TIME;
                }
                logDebug("onlayGetDarkCurrent " + "integral time2：" + integralTime[0]);
                if (integralTime[0] >= 0) {
                    log("onlayGetDarkCurrent " + "获取自动积分成功，数值：" + integralTime[0]);
                } else {
                    result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_integraltime_err) + integralTime[0]);
                    result.setCount(50030);
                    return result;
                }

            }
            // The chosen exposure is applied before the final dark read, so the returned frame
            // matches that exposure.
            func = getMainBoard().setExpotime(integralTime[0]);
            if (func != 0) {
                result.setName(AppContext.getInstance().getString(R.string.Spcomm_set_integertime_err));
                result.setCount(func);

                log("设置积分时间失败");
                return result;
            }
            logDebug("onlayGetDarkCurrent " + "设置积分时间成功");
            func = getMainBoard().setReadDrakCurrentData();
            if (func != 0) {
                result.setName(AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                result.setCount(func);
                return result;
            }
            logDebug("onlayGetDarkCurrent " + "1. 启动暗电流 发送成功");
            //采样数据
            int[] dataLen = new int[1];
            ret = waitGetCCDData(data1, dataLen, integralTime[0]);
            if (!ret) {
                result.setName("" + AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent));
                result.setCount(50030);
                return result;
            }
            logDebug("onlayGetDarkCurrent " + "2. 读取数据1 发送成功");
            // All SAMPLE_COUNT entries of data1 are converted, whatever length the board reported.
            float[] values = new float[data1.length];
            for (int i = 0; i < data1.length; i++) {
                values[i] = data1[i];
            }
            logDebug("onlayGetDarkCurrent " + "2. 读取数据1 解析成功");
            result.setValues(values);
            result.setName(AppContext.getInstance().getString(R.string.desc_success));
            result.setCount(0);

        } finally {
            // 1064 版本结束后重新设置CCD温度
            if (AppContext.dataVersion == 2) {
                // Runs on every exit from the try, including each early error return, so a
                // dataVersion 2 device always gets its temperature set again.
                getInstance().setCcdTemperature(ValueConstant.MIN_TEMPERATURE);
            }
        }

        return result;
    }

    /**
     * Passes through to the board and returns its status code.
     */
    public int setCcdTemperature(int value) {
        return getMainBoard().setCCDTemperature(value);
    }

    public int openAlarm() {
        return getMainBoard().openAlarm();
    }

    /**
     * Fills the caller's buffer with the serial number. Returns true only for status 0, and false
     * for a non-zero status or any exception.
     */
    public boolean readSerialNumber(StringBuffer barCode) {
        try {
            int ret = getMainBoard().getSn(barCode);

            if (ret != 0)
                return false;
            log("读取sn ：" + barCode.toString());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the device type and sets the shared pixel count, dataVersion and timing constants from
     * it. It then reads calibration values, fits a curve to them and fills the AlgorithmUtils
     * value table. Returns true only when that table ends up non-empty; a calibration read that
     * keeps failing, or any exception, gives false.
     */
    public boolean initDevice() {
        //读取标定数据
        try {
            StringBuffer deviceTypeBuffer = new StringBuffer();
            int ret = getMainBoard().getDeviceType(deviceTypeBuffer);
            // If the type read fails or comes back empty, every static keeps its previous value
            // and calibration still proceeds.
            if (ret == 0 && deviceTypeBuffer.length() > 0) {
                //根据设备类型设置像素点数和时间参数
                String deviceType = deviceTypeBuffer.toString();
                // The substring 8217 is tested before 2000, so a type containing both takes the
                // first branch. Only the 2000 branch sets CCD_PIXEL_COUNT and stores a fixed name
                // instead of the read type.
                if (deviceType.indexOf("8217") != -1) {
                    AlgorithmUtils.SAMPLE_COUNT = 512;
                    AppContext.defaultValue = deviceTypeBuffer.toString();
                    AppContext.dataVersion = 2;//1064 版本
                    ValueConstant.MAX_INTEGRAL_TIME = 120000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 10000;
                } else if (deviceType.indexOf("2000") != -1) {
                    AlgorithmUtils.SAMPLE_COUNT = 3648;
                    AppContext.defaultValue = "ATR3000";
                    AppContext.dataVersion = 3;
                    ValueConstant.MAX_INTEGRAL_TIME = 60000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
                    ValueConstant.CCD_PIXEL_COUNT = 3648;
                } else {
                    AlgorithmUtils.SAMPLE_COUNT = 2048;
                    AppContext.defaultValue = deviceTypeBuffer.toString();
                    AppContext.dataVersion = 1;//非1064
                    ValueConstant.MAX_INTEGRAL_TIME = 60000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
                }
            }
            log("deviceCcdDataLength:" + AlgorithmUtils.SAMPLE_COUNT);
            // Called after SAMPLE_COUNT is settled, so it works from the count picked above, or
            // the previous one when the type read failed.
            AlgorithmUtils.resetBuffers();

            int data[] = new int[ValueConstant.CALIBRATION_POINT_COUNT];

            // Up to CALIBRATION_RETRY_COUNT reads, sleeping CALIBRATION_RETRY_DELAY after each
            // failure, including the last. With a count of 3 there are at most three reads and
            // three sleeps; the do-while always makes at least one read.
            int cnt = 0;
            do {
                ret = getMainBoard().sendReadCalibrationData(data, ValueConstant.CALIBRATION_POINT_COUNT);
                if (ret == 0) break;
                cnt++;
                Thread.sleep(ValueConstant.CALIBRATION_RETRY_DELAY);
            } while (cnt < ValueConstant.CALIBRATION_RETRY_COUNT);
            if (ret != 0) {
                log("读取标定数据:" + ret);
                return false;
            }
            log("读取标定数据 发送成功");
            log("std_pixel:" + GsonUtils.toJson(data));
            // A fifth value above zero selects five calibration points. A fifth value of zero or
            // less, or an array too short to reach index 4, falls back to four.
            boolean fourPoints = false;
            try {
                if (data[4] > 0) {
                    fourPoints = false;
                } else {
                    fourPoints = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fourPoints = true;
            }
            // Each read value goes into coefficientsB beside the fixed value at the same index in
            // coefficientsA. Both arrays are replaced before fitCalibrationCurve is called.
            if (fourPoints) {
                AlgorithmUtils.coefficientsB = new double[4];
                AlgorithmUtils.coefficientsA = new double[]{381.0, 920.0, 1376.0, 2254.0};
                for (int i = 0; i < 4; i++) {
                    AlgorithmUtils.coefficientsB[i] = data[i];
                }
            } else {
                AlgorithmUtils.coefficientsB = new double[5];
                AlgorithmUtils.coefficientsA = new double[]{381.0, 920.0, 1376.0, 2254.0, 2944.0};
                for (int i = 0; i < 5; i++) {
                    AlgorithmUtils.coefficientsB[i] = data[i];
                }
            }
            double[] coneff = AlgorithmUtils.fitCalibrationCurve();
            log("GsonUtils coneff:" + GsonUtils.toJson(coneff));
            FileUtils.writeActionLog(AppContext.getInstance(), "std_pixel:" + GsonUtils.toJson(AlgorithmUtils.coefficientsB));
            FileUtils.writeActionLog(AppContext.getInstance(), "coneff:" + GsonUtils.toJson(coneff));
            //拟合成光谱波长的数据

            AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, coneff);
            // Success is judged by whether fillCurveValues left any entries in valueIndexMap.
            return AlgorithmUtils.valueIndexMap.size() > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

}
