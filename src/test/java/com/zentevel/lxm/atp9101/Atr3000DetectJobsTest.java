/*
 * Robolectric tests that drive the ATR3000 main screen and its detection screen from launch to
 * stored record. launchMain builds the main activity and waits until its loading dialog hides.
 * openDetect sets a 1 s manual integration with a dark frame per scan, clicks the scan entry and
 * builds the detection activity from the intent that click started. scan presses the scan button
 * and polls until a new history record or a new MaterialDialog appears. The mainboard.* system
 * properties steer which port answers, the serial number and the spectrum returned. All tests
 * share the static AppContext user and config and the stored records, so each change is reset in
 * setUp, tearDown or a finally block.
 */
package com.zentevel.lxm.atp9101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveData;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.bean.TitleValueBean;
import com.zentevel.lxm.atp9101.bean.UserBean;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;
import com.zentevel.lxm.atp9101.dao.Spcomm;
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.fragment.ATR3000MainDetectAddMessageDialogFragment;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.view.ATR3000CasDetectActivity;
import com.zentevel.lxm.atp9101.view.ATR3000CasMaterialManagerActivity;
import com.zentevel.lxm.atp9101.view.ATR3000MainActivity;
import com.zentevel.lxm.atp9101.view.ATR3000SetConfigActivity;
import com.zentevel.lxm.atp9101.view.ATR3000ShowHistoryDetectDataListNewActivity;
import com.zentevel.lxm.atp9101.view.ATR3000UserManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.mainboard.CountsFile;
import standin.serial.ShadowSerialPortFinder;

/**
 * The ATR3000 main screen (board init over the serial stand-in, role-gated entries, About)
 * and the substance detection screen with DetectTask, started from the ATR3000 launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSerialPortFinder.class)
public class Atr3000DetectJobsTest {

    /**
     * Operator name used for the current user, as the owner of the saved config and as the
     * operator expected on stored records; the switch test loads the config back by this name.
     */
    private static final String USER = "atr3000-detect-tester";
    /**
     * Properties the tests set to choose the answering port, the board serial number and the
     * spectrum file; they are cleared before and after each test so a value from one test, such as
     * an empty port, never reaches the next.
     */
    private static final String[] PROPERTIES = {"mainboard.port", "mainboard.sn", "mainboard.spectrum"};

    /**
     * Port stored in the app config before the test; board init writes the port it finds into that
     * config, as the first test asserts, so tearDown writes this value back.
     */
    private String savedPort;

    @Before
    public void setUp() {
        savedPort = ConfigUtils.getMainBoardSerialPoint();
        for (String p : PROPERTIES) System.clearProperty(p);
        // A fresh start of the app: no board chosen yet; the user and the config as the login leaves them.
        Spcomm.getInstance().resetMainBoard();
        // Debug-only panels stay hidden unless a test turns this on; tearDown turns it off again.
        AppContext.isDebug = false;
        // The third argument is the role, as the later setRole calls show; role 2 reaches every
        // entry, the user manager only after the password "pw-9" is typed.
        AppContext.currentUser = new UserBean(USER, "pw-9", 2);
        // A fresh default config for USER is saved so loadConfig(USER) finds it; openDetect and
        // the tests then change the in-memory AppContext.systemConfig.
        AppContext.systemConfig = SystemConfigBeanDao.createDefaultConfig(USER);
        SystemConfigBeanDao.saveConfig(AppContext.systemConfig);
    }

    @After
    public void tearDown() {
        // Restoring the port keeps a port found or lost here out of later tests and out of the
        // stored config.
        ConfigUtils.saveMainBoardSerialPoint(savedPort);
        for (String p : PROPERTIES) System.clearProperty(p);
        AppContext.isDebug = false;
    }

    @Test
    public void initFindsTheBoardOnItsPortAndAboutShowsSerialAndType() throws Exception {
        // The board answers only on the last candidate port.
        System.setProperty("mainboard.port", "/dev/ttyMT2");
        // The serial number comes from the clock so About can only match the value set in this
        // run. nanoTime % 100000000 lies between -99999999 and 99999999, abs makes it positive,
        // and %08d pads it to eight digits, so 4217 gives SN900004217.
        System.setProperty("mainboard.sn", String.format("SN9%08d", Math.abs(System.nanoTime() % 100000000L)));
        ATR3000MainActivity main = launchMain();

        // Init tried the candidate ports until /dev/ttyMT2 answered and saved that one.
        assertEquals("/dev/ttyMT2", ConfigUtils.getMainBoardSerialPoint());
        assertFalse(main.loadingDialog.isShowing());
        // A MaterialDialog here would be the init error dialog; the loading dialog alone was shown
        // and closed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        main.findViewById(R.id.activity_atr3000_about_ll).performClick();
        idle();
        // The About content is one text view; "SN:  " and "TYPE:  " are matched with the two
        // spaces the screen puts after the colon.
        String about = text(ShadowDialog.getLatestDialog(), R.id.fragment_dialog_show_message_custom_view_content);
        assertTrue(about, about.contains("SN:  " + System.getProperty("mainboard.sn")));
        assertTrue(about, about.contains("TYPE:  ATR3000"));
        assertTrue(about, about.contains(main.getString(R.string.desc_product)) && about.contains("_v2.2.0"));
    }

    @Test
    public void noBoardAnsweringShowsTheInitErrorDialog() throws Exception {
        // An empty port makes every candidate silent, so init ends with the error dialog instead
        // of a found board.
        System.setProperty("mainboard.port", "");
        ATR3000MainActivity main = launchMain();
        assertEquals(main.getString(R.string.activity_main_desc_init_device_err), messageOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void entriesAreGatedByRoleAndThePassword() throws Exception {
        ATR3000MainActivity main = launchMain();
        // Launch runs with role 2, then the role drops to 0; the checks below read
        // AppContext.currentUser at click time, so the downgrade takes effect without relaunching.
        AppContext.currentUser = new UserBean(USER, "pw-9", 0);
        assertOpens(main, R.id.activity_atr3000_set_ll, ATR3000SetConfigActivity.class);
        assertOpens(main, R.id.activity_atr3000_scan_ll, ATR3000CasDetectActivity.class);
        // Role 0 may open settings and scan, while the material manager and history need admin and
        // the user manager needs a higher role.
        assertRefused(main, R.id.activity_atr3000_cas_material_manager_ll, R.string.desc_need_admin_authority);
        assertRefused(main, R.id.activity_atr3000_history_ll, R.string.desc_need_admin_authority);
        assertRefused(main, R.id.activity_atr3000_user_manager_ll, R.string.desc_need_support_admin_authority);

        // setRole changes the same UserBean that AppContext holds, so the next clicks see role 1
        // at once.
        AppContext.currentUser.setRole(1);
        assertOpens(main, R.id.activity_atr3000_cas_material_manager_ll, ATR3000CasMaterialManagerActivity.class);
        assertOpens(main, R.id.activity_atr3000_history_ll, ATR3000ShowHistoryDetectDataListNewActivity.class);
        assertRefused(main, R.id.activity_atr3000_user_manager_ll, R.string.desc_need_support_admin_authority);

        AppContext.currentUser.setRole(2);
        // Three password attempts in turn: empty input gives the no-name toast, a wrong one gives
        // the password error, and "pw-9" opens the user manager; a 0 in toasts marks the attempt
        // expected to open.
        String[] inputs = {"", "wrong", "pw-9"};
        int[] toasts = {R.string.activity_report_desc_edit_material_desc_save_pdf_err_no_name, R.string.desc_password_err, 0};
        for (int i = 0; i < inputs.length; i++) {
            main.findViewById(R.id.activity_atr3000_user_manager_ll).performClick();
            idle();
            MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
            input.getInputEditText().setText(inputs[i]);
            input.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            // getNextStartedActivity consumes the intent, so each round sees only the screen its
            // own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (toasts[i] != 0) {
                assertEquals(main.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
                assertNull(next);
            } else {
                assertEquals(ATR3000UserManagerActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void scanAgainstALibraryWithoutMatchShowsNoMatchAndStoresTheRecord() throws Exception {
        // The stand-in's spectrum read back to front: its peaks lie where no material has key points.
        int[] counts = CountsFile.read(new File("stubs/mainboard/spectrum.txt"));
        // The reversed spectrum goes to a temp file that the JVM deletes when it exits.
        File reversed = File.createTempFile("reversed", ".txt");
        reversed.deleteOnExit();
        try (Writer w = new FileWriter(reversed)) {
            // One count per line, last count first, so the peaks move to the mirrored pixel
            // positions.
            for (int i = counts.length - 1; i >= 0; i--) w.write(counts[i] + "\n");
        }
        // From here on the board returns this reversed file instead of its usual spectrum.
        System.setProperty("mainboard.spectrum", reversed.getPath());
        ATR3000CasDetectActivity detect = openDetect(launchMain());

        DetectionRecordBean record = scan(detect);
        assertNotNull(record);
        // With no match the record takes UNKNOWN_SUBSTANCE_DESC as its name and an empty match
        // map.
        assertEquals(ValueConstant.UNKNOWN_SUBSTANCE_DESC, record.getCasName());
        assertEquals(0, record.getHscodeMap().size());
        // Records are keyed by insertTime; the stored copy carries the logged-in operator.
        DetectionRecordBean stored = DetectionRecordBeanDao.findById(record.getInsertTime());
        assertEquals(USER, stored.getOperator());
        // The record's data row is stored too, and more than 100 characters in its category field
        // shows that it holds real content.
        assertTrue(DetectionRecordBeanDao.findDataById(record.getInsertTime()).getCategory().length() > 100);
        // The history list holds the newest record at index 0.
        assertEquals(record.getInsertTime(), detect.getHistoryRecords().get(0).getInsertTime());
        RecyclerView history = detect.findViewById(R.id.activity_atr3000_cas_detect_history_decyclerview);
        assertEquals(record.getCasName(), ((TextView) history.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.activity_atr3000_cas_detect_history_detect_data_item_name_tv)).getText().toString());
        // With no match there is one tab and one card, and that card shows the no-match text.
        assertEquals(1, tabs(detect).getTabCount());
        assertEquals(detect.getString(R.string.desc_no_matching_substance), cardText(detect, 0, R.id.fragment_show_detect_info_desc_info));
        // The key-point text view shows the found peaks as a bracketed array.
        assertTrue(text(detect, R.id.activity_atr3000_cas_detect_show_key_point_left_tv).startsWith("["));
        assertEquals(View.VISIBLE, detect.findViewById(R.id.activity_atr3000_cas_detect_scan_end_button).getVisibility());
    }

    @Test
    public void matchingMaterialIsTheBestMatchAndTheToolsOfTheScreenWork() throws Exception {
        AppContext.isDebug = true; // the curve tools panel is shown in debug builds
        ATR3000CasDetectActivity detect = openDetect(launchMain());
        ((Spinner) detect.findViewById(R.id.activity_atr3000_cas_detect_number_of_curves_Spinner)).setSelection(1);
        // Spinner index 1 means two curves overlaid, as the chart assertion below checks.
        idle();
        DetectionRecordBean first = scan(detect);
        // The first scan's peaks become the key points of a new material, so a second scan of the
        // same spectrum must match it.
        String peaks = text(detect, R.id.activity_atr3000_cas_detect_show_key_point_left_tv);

        // A clock-based CAS makes the material unique to this run; the finally block deletes it by
        // this key.
        String cas = "9-" + System.nanoTime();
        String name = "Test substance " + cas;
        CasMaterialInfo info = new CasMaterialInfo();
        info.setCas(cas);
        info.setName(name);
        CasMaterialInfoDao.saveCasMaterialInfo(info);
        CasMaterialWaveData wave = new CasMaterialWaveData();
        wave.setCas(cas);
        wave.setNameCn(name);
        wave.setKeyPointJson(peaks);
        CasMaterialWaveDataDao.saveWaveData(wave);
        try {
            ((Spinner) detect.findViewById(R.id.activity_atr3000_cas_detect_x_axis_unit_Spinner)).setSelection(1);
            // X unit index 1 is the pixel axis, whose maximum of 3648 is checked below.
            idle();
            DetectionRecordBean second = scan(detect);
            LinkedHashMap<String, Float> matches = second.getHscodeMap();
            assertTrue(matches.toString(), matches.containsKey(cas));
            // The match map keeps its insertion order and the first value is taken as the best
            // score; the new material must score equal to it, so a tie still passes.
            float best = matches.values().iterator().next();
            assertEquals(best, matches.get(cas), 0f);
            // One tab per matched material.
            assertEquals(matches.size(), tabs(detect).getTabCount());
            List<String> shown = casInfoKeys(detect);
            // Cards are found by their CAS title, not by an assumed position.
            int mine = shown.indexOf(cas);
            assertEquals(name, cardText(detect, mine, R.id.fragment_show_detect_info_desc_info));
            // The percent is the score times 100 cut to an int, so a score of 0.987 shows "98%".
            assertEquals(detect.getString(R.string.desc_match_number) + (int) (matches.get(cas) * 100) + "%",
                    cardText(detect, mine, R.id.fragment_show_detect_info_desc_match_info));

            // Two curves overlaid (the spinner says 2), the newer on the pixel axis, with its key points.
            CombinedData chart = chart(detect);
            assertEquals(2, chart.getLineData().getDataSetCount());
            assertEquals(2, ((ViewGroup) detect.findViewById(R.id.activity_atr3000_cas_detect_chartLegend)).getChildCount());
            // The pixel axis ends at 3648, the board's pixel count.
            assertEquals(3648f, detect.getCharListFragment().mChart.getXAxis().getAxisMaximum(), 0f);
            assertEndsAtTheLastPixel(chart);
            // Scatter set 1 holds the key points drawn for the newer curve, one entry per parsed
            // peak.
            assertEquals(GsonUtils.parseFloatArray(peaks).length, chart.getScatterData().getDataSetByIndex(1).getEntryCount());

            // Tapping a history item shows that record alone; clear empties the chart.
            RecyclerView history = detect.findViewById(R.id.activity_atr3000_cas_detect_history_decyclerview);
            // indexOf finds the first record among the newer ones added after it.
            int firstIndex = detect.getHistoryRecords().indexOf(first);
            // RecyclerView binds only visible positions, so the item is scrolled into view before
            // its holder is looked up, which would otherwise be null.
            history.scrollToPosition(firstIndex);
            idle();
            history.findViewHolderForAdapterPosition(firstIndex).itemView.performClick();
            idle();
            // The first record was scanned before the material was saved, so shown alone it draws
            // one curve with its no-match card.
            assertEquals(1, chart(detect).getLineData().getDataSetCount());
            assertEndsAtTheLastPixel(chart(detect));
            assertEquals(1, tabs(detect).getTabCount());
            assertEquals(detect.getString(R.string.desc_no_matching_substance), cardText(detect, 0, R.id.fragment_show_detect_info_desc_info));
            detect.findViewById(R.id.activity_atr3000_cas_detect_clear_line_bt).performClick();
            idle();
            // Clear removes every data set from the combined chart.
            assertEquals(0, chart(detect).getDataSetCount());
        } finally {
            // Runs even when an assertion fails, so the test material never stays in the library
            // for later tests.
            CasMaterialInfoDao.deleteCasMaterialInfo(cas);
        }

        // The switches are saved at once.
        ((CompoundButton) detect.findViewById(R.id.activity_atr3000_cas_detect_wave_smooth_switch)).setChecked(false);
        ((CompoundButton) detect.findViewById(R.id.activity_atr3000_cas_detect_wave_number_correction_switch)).setChecked(false);
        // Reading the config back from the store shows that toggling a switch saves it with no
        // separate save step.
        SystemConfigBean saved = SystemConfigBeanDao.loadConfig(USER);
        assertEquals(0, saved.getSmoothSwitch());
        // Unchecking the wave-number correction switch leaves baseline correction at 1, so the two
        // switches write to different fields.
        assertEquals(1, saved.getBaselineCorrectionSwitch());
    }

    @Test
    public void noteAndTwoPhotosAreSavedOnTheNewestRecord() throws Exception {
        ATR3000CasDetectActivity detect = openDetect(launchMain());
        DetectionRecordBean record = scan(detect);
        detect.findViewById(R.id.activity_atr3000_cas_detect_add_report_info_button).performClick();
        idle();
        View dialog = detect.getAddMessageDialog().getView();
        RecyclerView photos = dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_add_photo_recycler);
        // With no photos yet, position 0 is the add cell, and tapping it opens the content picker.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(detect).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // Empty temp files are enough because only their paths are stored.
        File a = File.createTempFile("photo-a", ".jpg"), b = File.createTempFile("photo-b", ".jpg");
        a.deleteOnExit();
        b.deleteOnExit();
        Intent picked = new Intent();
        // Two URIs in one ClipData act as a multi-select result from the picker.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        picked.setClipData(clip);
        // The result goes to the detection activity, which passes the photos on to the open
        // add-message dialog.
        shadowOf(detect).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
        assertEquals(3, photos.getAdapter().getItemCount()); // two photos and the add cell

        ((EditText) dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_edit)).setText("note on the record");
        dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_ok_bt).performClick();
        idle();
        // Note and photos are saved on the record with this insertTime, the newest one; the path
        // order is not checked.
        DetectionRecordBean stored = DetectionRecordBeanDao.findById(record.getInsertTime());
        assertEquals("note on the record", stored.getAddMessage());
        assertTrue(stored.getImagePath(), stored.getImagePath().contains(a.getPath()) && stored.getImagePath().contains(b.getPath()));
    }

    @Test
    public void cancelAndDeviceErrorsEndWithTheirMessageAndNoRecord() throws Exception {
        // A 3 s delay gives a countdown that can be observed and cancelled.
        AppContext.systemConfig.setDelayScanTime(3);
        ATR3000CasDetectActivity detect = openDetect(launchMain());
        int before = detect.getHistoryRecords().size();
        detect.findViewById(R.id.activity_atr3000_cas_detect_scan_button).performClick();
        idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Polls until the countdown text shows 3, for up to 5 s.
        waitUntil(() -> text(wait, R.id.dialog_mainactivity_wait_detect_show_surplus_time).contains("3"), 5000);
        assertTrue(text(wait, R.id.dialog_mainactivity_wait_detect_show_surplus_time).contains("3"));
        wait.findViewById(R.id.dialog_mainactivity_wait_detect_tv_cancel).performClick();
        // Cancelling ends the scan with a message dialog, which may take up to 20 s to appear.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 20000);
        assertEquals(detect.getString(R.string.desc_diss_detect), messageOf(ShadowDialog.getLatestDialog()));
        assertFalse(wait.isShowing());

        // The fast scan mode subtracts the stored dark current; with none stored the board's error is shown.
        AppContext.systemConfig.setDelayScanTime(0);
        // Scan mode 0 is the fast mode that subtracts a stored dark current instead of reading a
        // dark frame.
        AppContext.systemConfig.setScanMode(0);
        float[] dark = ConfigUtils.getDarkCurrentData();
        // An empty array stands for no stored dark current; the old data is put back in finally.
        ConfigUtils.saveDarkCurrentData(new float[0]);
        try {
            // The scan ends with the board's error message, so scan returns null.
            assertNull(scan(detect));
            assertEquals(detect.getString(R.string.Spcomm_err_fast_no_darkcurrent), messageOf(ShadowDialog.getLatestDialog()));
        } finally {
            ConfigUtils.saveDarkCurrentData(dark);
        }
        // Neither the cancelled scan nor the failed one added a history record.
        assertEquals(before, detect.getHistoryRecords().size());
    }

    @Test
    public void savedWavenumberFieldsTakeTheirDecimalValues() throws Exception {
        AppContext.isDebug = true; // the parameter panel is shown in debug builds
        ATR3000CasDetectActivity detect = openDetect(launchMain());
        // A copy of the coefficients is kept so finally can put back the exact calibration.
        double[] before = AlgorithmUtils.coefficientsA.clone();
        try {
            EditText first = detect.findViewById(R.id.activity_atr3000_cas_detect__std_wavenum_ed1);
            // The field shows the first coefficient as Java's default double text.
            assertEquals("" + before[0], first.getText().toString());
            first.setText("" + (before[0] + 0.5));
            detect.findViewById(R.id.activity_atr3000_cas_detect_save_snr_bt).performClick();
            idle();
            // The field is read back as a decimal and saved; for example 1.25 becomes 1.75
            // exactly, so the assertion allows no delta.
            assertEquals(before[0] + 0.5, AlgorithmUtils.coefficientsA[0], 0);
            // Only the edited coefficient changes; the others stay as they were.
            assertEquals(before[4], AlgorithmUtils.coefficientsA[4], 0);
        } finally {
            AlgorithmUtils.coefficientsA = before;
            // Putting the array back is not enough, so the curve values are fitted and filled
            // again for later tests.
            AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, AlgorithmUtils.fitCalibrationCurve());
        }
    }

    @Test
    public void noteTypedBeforePickingPhotosOrTurningIsSaved() {
        // A plain FragmentActivity hosts the dialog, so only the fragment's own state handling is
        // tested.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DetectionRecordBean record = new DetectionRecordBean();
        // The insertTime is the key under which the note is saved and later deleted.
        record.setInsertTime(System.currentTimeMillis());
        ATR3000MainDetectAddMessageDialogFragment add = ATR3000MainDetectAddMessageDialogFragment.newInstance();
        add.showDialog(host.get().getSupportFragmentManager(), "TAG", record);
        idle();
        View dialog = add.getView();
        ((EditText) dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_edit)).setText("typed first");
        RecyclerView photos = dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_add_photo_recycler);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host.get()).getNextStartedActivity().getAction());
        // Pause and resume act as the picker covering the screen and the user coming back.
        host.pause().resume(); // the picker covers the screen, then the user comes back
        idle();
        host.recreate(); // and turns the device
        idle();
        // After recreate the old view is gone, so the restored fragment is found again by its tag.
        dialog = ((ATR3000MainDetectAddMessageDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("TAG")).getView();
        try {
            dialog.findViewById(R.id.fragment_dialog_atr3000main_detect_add_message_custom_view_ok_bt).performClick();
            idle();
            // The text typed before the picker and the rotation is the note that gets saved.
            assertEquals("typed first", DetectionRecordBeanDao.findById(record.getInsertTime()).getAddMessage());
            // Dismisses the dialog the save leaves open before the record is deleted.
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        } finally {
            DetectionRecordBeanDao.deleteById(record.getInsertTime());
        }
    }

    // ---- helpers ----

    private static ATR3000MainActivity launchMain() throws InterruptedException {
        // setup runs create, start and resume; board init then runs while waitUntil pumps the
        // looper.
        ATR3000MainActivity main = Robolectric.buildActivity(ATR3000MainActivity.class).setup().get();
        // loadingDialog may still be null just after setup, so the wait needs it created and then
        // hidden, for up to 60 s.
        waitUntil(() -> main.loadingDialog != null && !main.loadingDialog.isShowing(), 60000);
        return main;
    }

    private static ATR3000CasDetectActivity openDetect(ATR3000MainActivity main) throws InterruptedException {
        // Manual integration of 1 s with a dark frame read at each scan.
        AppContext.systemConfig.setIntegralType(1);
        AppContext.systemConfig.setIntegralTime(1000);
        AppContext.systemConfig.setScanMode(1);
        main.findViewById(R.id.activity_atr3000_scan_ll).performClick();
        // The intent the scan entry started is used to build the detection activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ATR3000CasDetectActivity detect = Robolectric.buildActivity(ATR3000CasDetectActivity.class, intent).setup().get();
        idle();
        return detect;
    }

    /** Presses scan and waits for the end: the new record, or null when a message ended it. */
    private static DetectionRecordBean scan(ATR3000CasDetectActivity detect) throws InterruptedException {
        // A new record at the head of the history, or a MaterialDialog other than the latest one
        // before the click, counts as the end of the scan; an old error dialog does not.
        int before = detect.getHistoryRecords().size();
        Dialog previous = ShadowDialog.getLatestDialog();
        detect.findViewById(R.id.activity_atr3000_cas_detect_scan_button).performClick();
        waitUntil(() -> detect.getHistoryRecords().size() > before
                || (ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != previous), 60000);
        idle();
        // The newest record is at index 0; null means a message ended the scan.
        return detect.getHistoryRecords().size() > before ? detect.getHistoryRecords().get(0) : null;
    }

    private static void assertOpens(Activity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        idle();
        // If no screen was started, the null intent fails the test with an exception.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertRefused(Activity main, int id, int message) {
        main.findViewById(id).performClick();
        idle();
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
        // A refused entry shows the toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static CombinedData chart(ATR3000CasDetectActivity detect) {
        return (CombinedData) detect.getCharListFragment().mChart.getData();
    }

    /** Each curve is drawn to the last pixel of the 3648-pixel board. */
    private static void assertEndsAtTheLastPixel(CombinedData chart) {
        for (ILineDataSet curve : chart.getLineData().getDataSets()) {
            // Pixels are numbered 0 to 3647, so the last entry of each curve must sit at x 3647.
            assertEquals(3647f, curve.getEntryForIndex(curve.getEntryCount() - 1).getX(), 0f);
        }
    }

    private static TabLayout tabs(ATR3000CasDetectActivity detect) {
        return detect.findViewById(R.id.activity_atr3000_cas_detect_magic_indicator);
    }

    private static List<String> casInfoKeys(ATR3000CasDetectActivity detect) {
        RecyclerView cards = detect.findViewById(R.id.activity_atr3000_cas_detect_cas_info_recyclerview);
        List<String> keys = new ArrayList<>();
        // Each card's title is the CAS key of a matched material.
        for (Object bean : ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData()) keys.add(((TitleValueBean) bean).getTitle());
        return keys;
    }

    private static String cardText(ATR3000CasDetectActivity detect, int position, int id) {
        RecyclerView cards = detect.findViewById(R.id.activity_atr3000_cas_detect_cas_info_recyclerview);
        ((LinearLayoutManager) cards.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        idle();
        return ((TextView) cards.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static String messageOf(Dialog dialog) {
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Checks the condition at most until the deadline; on timeout it returns anyway and the
        // caller's assertion then fails.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moving the looper clock 100 ms runs delayed posts such as countdown ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real sleep lets work on other threads move on between checks.
            Thread.sleep(50);
        }
        // A final idle runs whatever the last check or the timeout left queued.
        idle();
    }
}
