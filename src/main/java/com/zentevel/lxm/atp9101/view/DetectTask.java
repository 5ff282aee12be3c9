/*
 * startDetect runs on the UI thread: it resets the shared cancel flag, shows the wait dialog and
 * hands detect to the background pool. detect works on static buffers in AlgorithmUtils and on the
 * Spcomm singleton, so runs that overlap would overwrite each other's data. The activity field is
 * the link back to the screen; detach clears it, and detect checks it after the scan and again
 * after saving, skipping the later screen updates when it is gone. The record and its data are
 * saved even when detach happened during processing.
 */
package com.zentevel.lxm.atp9101.view;

import android.graphics.Color;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.DetectResultData;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.bean.TestCurveData;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;
import com.zentevel.lxm.atp9101.dao.DetectionRecordDataBeanDao;
import com.zentevel.lxm.atp9101.dao.Spcomm;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;
import com.zentevel.lxm.atp9101.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One substance detection of the detect screen, run off the UI thread: optional delay countdown,
 * Spcomm scan with progress, baseline removal and smoothing as the switches say, peak finding,
 * matching against the CAS library, the record and its data saved, and the results handed to the
 * screen's hooks. Cancel (the wait dialog sets Spcomm.cancelled) and device errors end with a
 * message.
 */
public class DetectTask {

    /**
     * Cleared by detach; the background code reads this field to decide whether to keep updating
     * the screen.
     */
    private ATR3000CasDetectActivity activity;

    public DetectTask(ATR3000CasDetectActivity activity) {
        this.activity = activity;
    }

    /** After this a running detection no longer reaches the screen. */
    public void detach() {
        activity = null;
    }

    public void startDetect() {
        // Captured now so that the background run keeps its own reference after detach clears the
        // field.
        final ATR3000CasDetectActivity screen = activity;
        // The flag is static, so without this reset a cancel from an earlier run would end this
        // one at once.
        Spcomm.cancelled = false;
        screen.showWaitDialog(screen.getString(R.string.Spcomm_start_detect));
        ThreadUtils.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                detect(screen);
            }
        });
    }

    private void detect(final ATR3000CasDetectActivity screen) {
        SystemConfigBean config = AppContext.systemConfig;
        // The delay is in seconds; 3 gives a 3000 ms countdown and up to three sleeps of one
        // second.
        int delay = config.getDelayScanTime();
        if (delay > 0) {
            screen.startCountdown(screen.getString(R.string.desc_delay_scan, "" + delay), delay * 1000L);
            // The flag is checked each second, so a cancel during the delay is noticed within
            // about a second.
            for (int i = 0; i < delay && !Spcomm.cancelled; i++) {
                sleep(1000);
            }
        }
        // Stays empty when the run is cancelled or uses the test curve; after a real scan its name
        // carries the device error text read below.
        DetectResultData result = new DetectResultData();
        if (!Spcomm.cancelled) {
            Spcomm spcomm = Spcomm.getInstance();
            spcomm.setListener(new Spcomm.ProgressListener() {
                @Override
                public void onProgress(int type, int current, long estimatedTime, String remark) {
                    // Spcomm reports the progress range to cover (0-20, then 30-100) and the time
                    // it expects to take.
                    ATR3000CasDetectActivity attached = activity;
                    // Reads the field rather than screen, so progress stops reaching a screen that
                    // has been detached.
                    if (attached != null) {
                        attached.animateProgress(type, current, estimatedTime);
                        attached.startCountdown(remark, estimatedTime);
                    }
                }
            });
            if (AppContext.isReady) {
                // No device: the built-in test curve, as the library screen's scan does.
                sleep(1000);
                // Fills the static buffer that the processing steps below read, and sets dataReady
                // so the check below passes.
                AlgorithmUtils.signal_buffer = TestCurveData.getCurveValues();
                Spcomm.dataReady = true;
            } else {
                // Returns once the scan is over; dataReady then tells a good scan from a failed
                // one.
                result = spcomm.detect();
            }
        }
        // Runs before the detach check, so the progress animation is stopped on every path.
        screen.cancelProgressAnimator();
        if (activity == null) {
            return;
        }
        // Ends the waiting state before any outcome is shown.
        screen.stopDetect();
        if (Spcomm.cancelled) {
            screen.showMessage(screen.getString(R.string.desc_diss_detect));
            return;
        }
        // An unset flag means no usable data; the device's message is shown, or err3 when that
        // message is blank.
        if (!Spcomm.dataReady) {
            screen.showMessage(StringUtils.isBlank(result.getName()) ? screen.getString(R.string.err3) : result.getName());
            return;
        }

        // Copy of the signal before any correction, saved later in the data's title.
        float[] original = AlgorithmUtils.signal_buffer.clone();
        // A switch value of 0 turns baseline removal on, while the smooth switch below turns
        // smoothing on at 1.
        if (config.getBaselineCorrectionSwitch() == 0) {
            try {
                AlgorithmUtils.signal_buffer = AlgorithmUtils.removeBaseline(AlgorithmUtils.signal_buffer, AlgorithmUtils.signal_buffer.length);
            } catch (Exception e) {
                // Detection goes on with the uncorrected signal.
                e.printStackTrace();
            }
        }
        if (config.getSmoothSwitch() == 1) {
            AlgorithmUtils.signal_buffer = AlgorithmUtils.smooth(AlgorithmUtils.signal_buffer);
        }
        // Peak extraction on the processed buffer; false ends the run with err1 before anything is
        // saved.
        if (!AlgorithmUtils.extract_assembly_gab()) {
            screen.showMessage(screen.getString(R.string.err1));
            return;
        }
        ArrayList<Double> peaks = AlgorithmUtils.getResult_sorted_peak_position();
        // Copy of the processed signal, used for both the chart and the saved data.
        float[] signal = AlgorithmUtils.signal_buffer.clone();
        // Match type 0 uses the fast threshold; any other value uses the accurate one.
        float threshold = config.getMatchType() == 0 ? config.getFastMatchThreshold() : config.getAccurateMatchThreshold();
        LinkedHashMap<String, Float> matches = CasMaterialWaveDataDao.matchCasMaterialsByPeaks(peaks, threshold, new StringBuffer());
        // A null result is treated as no match, so the empty-map branches below apply.
        if (matches == null) {
            matches = new LinkedHashMap<>();
        }
        // The map is ordered best match first.
        String bestCas = matches.isEmpty() ? "" : matches.keySet().iterator().next();

        final DetectionRecordBean record = new DetectionRecordBean();
        long now = System.currentTimeMillis();
        record.setInsertTime(now);
        record.setCas(bestCas);
        record.setCasName(bestCas.isEmpty() ? ValueConstant.UNKNOWN_SUBSTANCE_DESC
                : CasMaterialInfoDao.getCasMaterialInfoByCas(bestCas).getName());
        record.setOperator(AppContext.currentUser.getUsername());
        record.setPower(config.getLaserPower());
        // The integration time that the Spcomm singleton kept from its last scan.
        record.setTime(Spcomm.getInstance().lastIntegralTime);
        record.setTimeLabel(screen.getCurrentType());
        record.setHscodeJson(GsonUtils.toJson(matches));
        record.setLongitude(AppContext.lastLocation.getLongitude());
        record.setLatitude(AppContext.lastLocation.getLatitude());
        // The detail and report screens show these rows (ASCII-encoded JSON, read back with
        // decodeAscii).
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        // The map keeps insertion order, which is the order the report screen lists the rows; now
        // is the same moment as the record's insert time.
        rows.put(screen.getString(R.string.DetectionRecordBean_insertitme).trim(), DateTimeUtil.formatDateTime(now));
        rows.put(screen.getString(R.string.DetectionRecordBean_operator).trim(), record.getOperator());
        rows.put(screen.getString(R.string.DetectionRecordBean_cas_name).trim(), record.getCasName());
        rows.put(screen.getString(R.string.report_label_cas), bestCas);
        rows.put(screen.getString(R.string.report_label_detect_type), record.getTimeLabel());
        rows.put(screen.getString(R.string.SystemConfigBean_laserpower).trim(), record.getPower() + " mW");
        rows.put(screen.getString(R.string.SystemConfigBean_integraltime).trim(), record.getTime() + " ms");
        record.setDevice(StringUtils.encodeAscii(GsonUtils.toJson(rows)));
        DetectionRecordBeanDao.saveRecord(record);

        DetectionRecordDataBean data = new DetectionRecordDataBean();
        data.setTimestamp(now);
        // Each field takes one JSON array: category the processed signal, description the peaks,
        // content value_buffer and title the raw signal.
        data.setCategory(GsonUtils.toJson(signal));
        data.setDescription(GsonUtils.toJson(peaks));
        data.setContent(GsonUtils.toJson(AlgorithmUtils.value_buffer));
        data.setTitle(GsonUtils.toJson(original));
        DetectionRecordDataBeanDao.saveData(data);

        // Second detach check: the saving above always happens, and only the screen updates below
        // are skipped.
        if (activity == null) {
            return;
        }
        // The chart spans START_OFFSET up to the last sample index and is drawn in red.
        screen.addChartData(new RefreshChartsListShowFragmentBean(ValueConstant.START_OFFSET, AlgorithmUtils.SAMPLE_COUNT - 1,
                AlgorithmUtils.value_buffer, AlgorithmUtils.valueIndexMap, signal, peaks, Color.RED));
        // Library key points are sent only when there is a best match; otherwise an empty string
        // is sent.
        screen.showKeyPoints(GsonUtils.toJson(peaks),
                bestCas.isEmpty() ? "" : GsonUtils.toJson(CasMaterialWaveDataDao.getKeyPointValuesByCas(bestCas)));
        // A copy, so that the placeholder entry below never goes into the matches map.
        LinkedHashMap<String, Float> shown = new LinkedHashMap<>(matches);
        if (shown.isEmpty()) {
            // One card saying no substance matched.
            shown.put(ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS, 0F);
        }
        screen.showCasInfo(shown);
        screen.showScanningState();
        // The history list and its adapter are changed on the UI thread through uiHandler, with
        // the new record placed first at index 0.
        screen.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                screen.getHistoryRecords().add(0, record);
                screen.getHistoryAdapter().notifyDataSetChanged();
            }
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
