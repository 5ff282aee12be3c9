/*
 * Drives a spectrometer's main board through one lazily created shared instance, and getInstance
 * also reopens the GPIO main board whenever IOManager reports it down. getMainBoard builds the
 * board interface once and opens it on every call. calibrate reads measured calibration pixels,
 * pairs them with fixed reference values in AlgorithmUtils and fits a curve over SAMPLE_COUNT
 * points. calcIntegralTime subtracts a first frame from a second, keeps the difference in ccdData
 * and scales an integration time from its peak, while detect and startComm read CCD frames in
 * timed passes and copy the last one into AlgorithmUtils.signal_buffer. SAMPLE_COUNT and the
 * ValueConstant timings that calibrate may set size the buffers and waits used later, and in auto
 * mode ccdData is added back onto the detection result.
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
import com.zentevel.lxm.atp9101.utils.MainBoardManager;
import com.zentevel.lxm.optosky.device.RomanMainBoardComAbstract;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryValueConstant;

/**
 * ATP9100光谱仪设备交互类
 */
public class Atp9100Spcomm {
    /**
     * 积分时间
     */
    protected int integralTime;

    /**
     * 数据就绪标志
     */
    public static boolean dataReady = false;
    public int[] pixelValues = new int[4];
    public double[] stdPixels = new double[4];
    /**
     * Single-element array holding the detection time still to spend, in exposureTime's units;
     * detect resets it to exposureTime and each startComm pass lowers it by SEGMENT_TIME.
     */
    public int[] remainingTime;
    /**
     * Set to exposureTime at construction and again at the start of each startComm.
     */
    public int currentTime;
    /**
     * Reloaded from ValueConstant.DEFAULT_EXPOSURE_TIME at each calcIntegralTime; it is the base
     * for the integration-time scaling and the starting detection window in detect.
     */
    int exposureTime = ValueConstant.DEFAULT_EXPOSURE_TIME;
    RomanMainBoardComAbstract romanBoard;
    static String TAG = "Spcomn";
    /**
     * Volatile, so a stop written by another thread is seen at the top of each startComm pass;
     * startComm clears it on entry, so only a stop set after the call begins takes effect.
     */
    public static volatile boolean detectStopped = false;
    /**
     * Holds the last calcIntegralTime difference frame (second read minus first), which startComm
     * adds back in auto mode; until then it is 512 zeros.
     */
    int[] ccdData = new int[512];
    /**
     * 接口对象
     */
    private MainBoardManager mainBoard;
    /**
     * Built in getMainBoard; mainBoard refers to this same object in either comm mode.
     */
    private MainBoardManager serialBoard;

    /**
     * 获取实例
     *
     * @return Atp9100Spcomm
     */
    public static Atp9100Spcomm getInstance() {
        // Runs on every call, not only the first, before the shared instance is handed back.
        if (!IOManager.isGpioUp)
            AppContext.getInstance().ioManager.openMainBoard();
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE on first access to Holder, so it is created once
     * and only when getInstance is first called.
     */
    private static class Holder {
        private static final Atp9100Spcomm INSTANCE = new Atp9100Spcomm();
    }

    /**
     * The constructor reads exposureTime as it was when the instance was built. A later change to
     * ValueConstant.DEFAULT_EXPOSURE_TIME reaches exposureTime only when calcIntegralTime reassigns it.
     */
    private Atp9100Spcomm() {
        //初始化检测剩余时间，等待时间，曝光时间
        remainingTime = new int[1];
        remainingTime[0] = exposureTime;
        currentTime = remainingTime[0];
    }

    /**
     * 根据CCD响应计算积分时间
     *
     * @param integraltime 积分时间
     * @return 计算结果
     */
    public boolean calcIntegralTime(int[] integraltime) {
        // SAMPLE_COUNT is read at call time, so a value set earlier by calibrate decides these
        // buffer sizes.
        int[] data1 = new int[AlgorithmUtils.SAMPLE_COUNT];
        int[] data2 = new int[AlgorithmUtils.SAMPLE_COUNT];
        // One-element arrays serve as out parameters for the lengths that readCcdData reports.
        int[] dataLength = new int[1];
        int[] data2Length = new int[1];
        // Reloads the base exposure, picking up any DEFAULT_EXPOSURE_TIME that calibrate set.
        exposureTime = ValueConstant.DEFAULT_EXPOSURE_TIME;
        CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime");

        // getMainBoard already opens the board and only logs that status; this second open gives
        // the code that is checked.
        int ret = this.getMainBoard().open();
        if (ret != 0) {
            CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 串口打开失败");
            return false;
        }

        int integrateMb = ConfigUtils.getIntegrateMb();
        // Any nonzero integrate setting returns false before any CCD read; only zero lets the
        // calculation go on, and the same value is passed to readCCDData in readCcdData.
        if (integrateMb != 0) {
            CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime : setExpotime ret" + integrateMb);
            return false;
        }
        CasMaterialWaveDataDao.logDebug("AutoCalcIntegralTime 检测积分时间 1. setExpotime发送成功");

        // In auto mode with more than 10 stored dark values, the stored dark current stands in for
        // the first read, and its length becomes dataLength, so it must equal the second read's
        // length to pass the length check below.
        if (ConfigUtils.getDetectType().equals("自动设置") && ConfigUtils.getDarkCurrentData().length > 10) {
            float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
            data1 = new int[darkCurrentData.length];
            for (int i = 0; i < data1.length; i++) {
                // The cast truncates each float toward zero.
                data1[i] = (int) darkCurrentData[i];
            }
            dataLength[0] = data1.length;
        } else {
            if (!this.readCcdData(data1, dataLength, exposureTime)) {
                CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 读取数据1失败");
                return false;
            }
            CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 主动采集暗电流1成功");
        }
        CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 读取数据1成功");
        // Waits 100 ms between the two frames.
        SystemClock.sleep(100);
        if (!this.readCcdData(data2, data2Length, exposureTime)) {
            CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 读取数据2失败");
            return false;
        }
        CasMaterialWaveDataDao.logInfo("AutoCalcIntegralTime 读取数据2成功");

        // Mismatched lengths end here with false, before the field ccdData is replaced.
        if (dataLength[0] != data2Length[0]) {
            CasMaterialWaveDataDao.logDebug("AutoCalcIntegralTime data1.length" + dataLength[0] + " != data2.length" + data2Length[0] + "不相等");
            return false;
        }

        this.ccdData = new int[AlgorithmUtils.SAMPLE_COUNT];
        for (int i = 0; i < ccdData.length; i++) {
            ccdData[i] = data2[i] - data1[i];
        }
        // Chained assignment: ccdData[1] and then ccdData[0] both take ccdData[2]'s value.
        ccdData[0] = ccdData[1] = ccdData[2];
        int _maxval = 0;
        // The scan covers indices 300 through length-301 and starts from 0, so only positive
        // differences count; with 2048 samples that is 300 to 1747, and with 600 or fewer samples
        // the range is empty and the peak stays 0.
        for (int i = 300; i < ccdData.length - 300; i++) {
            if (ccdData[i] > _maxval) {
                _maxval = ccdData[i];
            }
        }
        LogUtils.logError("integraltime", "maxval：" + _maxval);

        // This scales the exposure so the peak lands near 15000 counts. For example, exposure 1000
        // and peak 5000 give 3000, and subtracting the exposure leaves 2000. A peak of zero is
        // taken as 1, so it gives the maximum below.
        int integral_time = exposureTime * 15000 / Math.max(_maxval, 1);
        LogUtils.logError("integraltime", "integral time1：" + integral_time);
        integral_time -= exposureTime;
        // The result is capped at MAX_INTEGRAL_TIME. A peak of 15000 or more gives 0 or less, which
        // is logged and replaced by exposureTime.
        if (integral_time > ValueConstant.MAX_INTEGRAL_TIME) {
            integral_time = ValueConstant.MAX_INTEGRAL_TIME;
        } else if (integral_time <= 0) {
            FileUtils.writeActionLog(AppContext.getInstance(), "integral_time错误：" + integral_time + "    maxval:" + _maxval);
            integral_time = exposureTime;
        }
        // The result goes back through the caller's array; on every false return the array is left
        // untouched.
        integraltime[0] = integral_time;
        LogUtils.logError("integraltime", "integral time2：" + integral_time);

        return true;
    }

    /**
     * 标定，设置标定参数或者拟合参数、生成曲线
     *
     * @return boolean 是否标定成功
     */
    public boolean calibrate() {

        try {
            StringBuffer sn = new StringBuffer();
            // When dataVersion is 0 and sn has text, that text picks one of three device profiles,
            // each setting SAMPLE_COUNT, dataVersion and the timing constants together; these
            // globals size the buffers and waits used here and in the detection methods.
            if (AppContext.dataVersion == 0 && sn.length() > 0) {
                if (sn.toString().indexOf("8217") != -1) {
                    AlgorithmUtils.SAMPLE_COUNT = 512;
                    AppContext.defaultValue = sn.toString();
                    AppContext.dataVersion = 2;

                    ValueConstant.MAX_INTEGRAL_TIME = 120000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 10000;
                } else if (sn.toString().indexOf("2000") != -1) {
                    AlgorithmUtils.SAMPLE_COUNT = 3648;
                    AppContext.defaultValue = "ATR3000";
                    AppContext.dataVersion = 3;
                    ValueConstant.MAX_INTEGRAL_TIME = 60000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
                    ValueConstant.CCD_PIXEL_COUNT = 3648;
                } else {
                    AlgorithmUtils.SAMPLE_COUNT = 2048;
                    AppContext.defaultValue = sn.toString();
                    AppContext.dataVersion = 1;
                    ValueConstant.MAX_INTEGRAL_TIME = 60000;
                    ValueConstant.SEGMENT_TIME = 10000;
                    ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
                }
            }
            CasMaterialWaveDataDao.logInfo("deviceCcdDataLength:" + AlgorithmUtils.SAMPLE_COUNT);
            // Runs after any SAMPLE_COUNT change above, so the reset sees the final count.
            AlgorithmUtils.resetBuffers();

            double[] stdPixel = new double[ValueConstant.CALIBRATION_POINT_COUNT];

            int ret;
            int retryCount = 0;
            // Tries at most CALIBRATION_RETRY_COUNT reads and sleeps CALIBRATION_RETRY_DELAY ms
            // after each failure, the last one included; ret keeps the final code.
            do {
                ret = this.getMainBoard().readCalibrationData(stdPixel, ValueConstant.CALIBRATION_POINT_COUNT);
                if (ret == 0) {
                    break;
                }
                ++retryCount;
                Thread.sleep(ValueConstant.CALIBRATION_RETRY_DELAY);
            } while (retryCount < ValueConstant.CALIBRATION_RETRY_COUNT);

            if (ret != 0) {
                CasMaterialWaveDataDao.logInfo("读取标定数据:" + ret);
                return false;
            } else {
                CasMaterialWaveDataDao.logInfo("读取标定数据 发送成功");
                CasMaterialWaveDataDao.logInfo("std_pixel:" + GsonUtils.toJson(stdPixel));
                CasMaterialWaveDataDao.logInfo("定标数据读取完成");
            }

            // A fifth value at or below zero, or an array too short to have one (the index
            // throws), selects the four-point fit.
            boolean fourPoints = false;
            try {
                if (stdPixel[4] <= 0.0) {
                    fourPoints = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fourPoints = true;
            }

            if (fourPoints) {
                AlgorithmUtils.coefficientsB = new double[4];
                // Fixed reference values paired index by index with the measured pixel positions
                // copied into coefficientsB; the five-point set adds 2944.
                AlgorithmUtils.coefficientsA = new double[]{381.0D, 920.0D, 1376.0D, 2254.0D};

                for (int i = 0; i < AlgorithmUtils.coefficientsB.length; ++i) {
                    AlgorithmUtils.coefficientsB[i] = stdPixel[i];
                }
            } else {
                AlgorithmUtils.coefficientsB = new double[5];
                AlgorithmUtils.coefficientsA = new double[]{381.0D, 920.0D, 1376.0D, 2254.0D, 2944.0D};

                for (int i = 0; i < AlgorithmUtils.coefficientsB.length; ++i) {
                    AlgorithmUtils.coefficientsB[i] = stdPixel[i];
                }
            }

            double[] al_coneff = AlgorithmUtils.fitCalibrationCurve();
            String gsonString = GsonUtils.toJson(al_coneff);
            CasMaterialWaveDataDao.logInfo("GsonUtils coneff:" + gsonString);
            FileUtils.writeActionLog(AppContext.getInstance(), "std_pixel:" + GsonUtils.toJson(AlgorithmUtils.coefficientsB));
            FileUtils.writeActionLog(AppContext.getInstance(), "coneff:" + gsonString);
            // Expands the fitted coefficients over SAMPLE_COUNT points; success is judged only by
            // valueIndexMap coming out non-empty.
            AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, al_coneff);
            return AlgorithmUtils.valueIndexMap.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取主板接口并打开串口
     *
     * @return 主板接口
     */
    MainBoardManager getMainBoard() {
        // The serial comm mode uses the serial board; any other mode switches it to the CDC (USB)
        // board.
        if (mainBoard == null) {
            // Built only once; later calls skip this block and just reopen the existing board.
            serialBoard = new MainBoardManager(AppContext.getInstance(), DeviceLibraryValueConstant.MAINBOARD_INTERFACE_SERIAL);
            String path = ConfigUtils.getMainBoardSerialPoint();
            LogUtils.logError(TAG, "main board serial :" + path);
            String type = ConfigUtils.getMainBoardCommMode();
            if (type.equals("MAIN_BOARD_SERIAL_TYPE_SERIAL")) {
                mainBoard = serialBoard;
                // An empty configured path leaves the port unset here.
                if (!TextUtils.isEmpty(path)) {
                    mainBoard.setPort(path);
                }
            } else {
                mainBoard = serialBoard;
                mainBoard.switchInterface(AppContext.getInstance(), DeviceLibraryValueConstant.MAINBOARD_INTERFACE_CDC);
            }

            try {
                // Pauses 10 ms after setup, before the first open.
                Thread.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // open runs on every call, even for a board already opened, and its status is only logged,
        // so callers that need it call open again.
        int status = mainBoard.open();
        LogUtils.logError(TAG, "curRomanMainBoard open:" + status);
        return mainBoard;
    }

    /**
     * 检测并返回检测结果
     *
     * @return 检测结果
     */
    public DetectResultData detect() {
        DetectResultData detectResultData = new DetectResultData();
        detectResultData.setName(AppContext.getInstance().getString(R.string.desc_success));
        detectResultData.setCount(0);
        // Resets the detection window to exposureTime for startComm's pass loop.
        remainingTime = new int[]{exposureTime};
        try {
            int detectCount = ConfigUtils.getDetectCount();
            this.getMainBoard().setDetectCount(detectCount);
            DetectResultData data = startComm();
            // Error results carry a code in count: 50001 when startComm gives null, 50008 on an
            // exception; otherwise startComm's own result is returned as is, and its count may
            // hold its own error code.
            if (data == null) {
                detectResultData.setName(AppContext.getInstance().getString(R.string.Spcomm_err_no_data));
                detectResultData.setCount(50001);
            } else {
                detectResultData = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            detectResultData.setName(AppContext.getInstance().getString(R.string.Spcomm_err_no_data));
            detectResultData.setCount(50008);
        }
        return detectResultData;
    }

    /**
     * 分片等待并读取CCD数据
     *
     * @param data            数据
     * @param dataLength      数据长度
     * @param maxIntegralTime 最长积分时间
     * @return 是否读取成功
     */
    public boolean readCcdData(int[] data, int[] dataLength, int maxIntegralTime) {
        int i = 0;
        CasMaterialWaveDataDao.logInfo("waitGetCCDData waitDataTime:" + maxIntegralTime);
        // Example: 10000 gives 20000 ms, split below into 200 slices of 100 ms.
        int waitDataTime = maxIntegralTime + 10000;//等待数据时间 maxIntegralTime+10000
        waitDataTime = waitDataTime / 100;//将数据读取时间分片进行尝试等待
        // Each failed attempt, whether a wait error or any other code, adds 10 slices and sleeps
        // 100 ms plus 1000 ms, so 200 slices allow 20 attempts, about 22 s in all.
        while (i < waitDataTime) {
            CasMaterialWaveDataDao.logInfo("waitGetCCDData 等待计时:" + i);
            SystemClock.sleep(100L);
            // Cleared before each read so a failed attempt leaves no stale length.
            dataLength[0] = 0;
            int ret = getMainBoard().readCCDData(ConfigUtils.getIntegrateMb(), data, dataLength);
            if (ret == DeviceLibraryErrorCode.E_WAIT_DATA_ERROR) {
                i += 10;
                SystemClock.sleep(1000L);
            } else {
                if (ret == 0) {
                    CasMaterialWaveDataDao.logInfo("采集数据结束");
                    return true;
                }

                CasMaterialWaveDataDao.logInfo("读取数据失败");
                i += 10;
                SystemClock.sleep(1000L);
            }
        }

        if (i >= waitDataTime) {
            CasMaterialWaveDataDao.logInfo("采集数据超时");
            return false;
        }
        CasMaterialWaveDataDao.logInfo("其他错误");
        return false;
    }

    /**
     * 开启光谱交互
     *
     * @return DetectResultData
     */
    public DetectResultData startComm() {
        // Clears the stop flag and dataReady on entry; dataReady turns true only after
        // signal_buffer has been filled.
        detectStopped = false;
        DetectResultData detectResultData = new DetectResultData();
        detectResultData.setValues(new float[]{});
        currentTime = exposureTime;
        dataReady = false;
        int[] data, ccdLength;
        int ret = this.getMainBoard().open();
        if (ret != 0) {
            // Error codes in count: 50021 when the board won't open, 50031 when stopped, 50030
            // when a CCD read fails.
            detectResultData.setName(AppContext.getInstance().getString(R.string.Spcomm_err_open_serial) + "");
            detectResultData.setCount(50021);
            return detectResultData;
        } else {
            CasMaterialWaveDataDao.logInfo("StartComm 打开串口成功");
            // temp matches signal_buffer's length, and the copy below indexes tempData up to that
            // length, so signal_buffer must not be longer than SAMPLE_COUNT.
            float[] temp = new float[AlgorithmUtils.signal_buffer.length];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = 0;
            }
            int counter = 0;
            // 循环检测，循环检测信号
            do {
                // 如果检测被停止，结束检测
                if (detectStopped) {
                    detectResultData.setName(AppContext.getInstance().getResources().getString(R.string.desc_diss_detect) + "");
                    detectResultData.setCount(50031);
                    return detectResultData;
                }

                // Fresh buffers each pass; every copy overwrites temp, so only the last pass's
                // frame survives.
                data = new int[AlgorithmUtils.SAMPLE_COUNT];
                int tempData[] = new int[AlgorithmUtils.SAMPLE_COUNT];
                ccdLength = new int[1];
                counter++;

                CasMaterialWaveDataDao.logInfo("第" + counter + "次循环检测:");

                // Each pass takes SEGMENT_TIME from the window, and a remainder below
                // 1.5×SEGMENT_TIME is taken whole. For example, 25000 with 10000 runs three passes:
                // 10000, 10000, then 5000.
                int currentWaitTime = ValueConstant.SEGMENT_TIME;
                if (remainingTime[0] < currentWaitTime * 1.5) {
                    currentWaitTime = remainingTime[0];
                    remainingTime[0] = 0;
                }
                // After a pass that takes the whole remainder this leaves 0 minus SEGMENT_TIME,
                // which is negative and ends the loop.
                remainingTime[0] -= ValueConstant.SEGMENT_TIME;

                CasMaterialWaveDataDao.logInfo("检测时间:" + currentWaitTime);

                // currentWaitTime is only logged; the read's time limit is detectCount squared, so
                // detectCount 10 gives 100 and readCcdData allows (100 + 10000) / 100 = 101
                // slices.
                boolean read = this.readCcdData(tempData, ccdLength, ConfigUtils.getDetectCount() * ConfigUtils.getDetectCount());
                if (!read) {
                    detectResultData.setName(AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data) + "");
                    detectResultData.setCount(50030);
                    return detectResultData;
                }

                for (int i = 0; i < AlgorithmUtils.signal_buffer.length; i++) {
                    temp[i] = tempData[i];
                }
                // 剩余检测时间用完后结束
            } while (remainingTime[0] > 0);

            // In auto mode the ccdData from the last calcIntegralTime is added pixel by pixel, so
            // it must be at least as long as temp.
            if (ConfigUtils.getDetectType().equals("自动设置")) {
                for (int i = 0; i < temp.length; i++) {
                    temp[i] += ccdData[i];
                }
            }

            // As in calcIntegralTime, pixels 0 and 1 take pixel 2's value.
            temp[0] = temp[1] = temp[2];
            for (int i = 0; i < AlgorithmUtils.signal_buffer.length; i++)
                AlgorithmUtils.signal_buffer[i] = temp[i];
            // Set only after the full copy into signal_buffer.
            dataReady = true;
            detectResultData.setValues(AlgorithmUtils.signal_buffer);
            detectResultData.setName(AppContext.getInstance().getString(R.string.desc_success) + "");
            detectResultData.setCount(0);
            return detectResultData;
        }
    }


}
