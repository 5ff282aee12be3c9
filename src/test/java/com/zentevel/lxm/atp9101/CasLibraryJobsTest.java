/*
 * Robolectric tests drive the CAS library management screen the way a user does, reached through
 * the ATR3000 main screen, and check both what the screen shows and what the DAOs stored. Every
 * CAS number, name and material type is built from a per-instance stamp, so mine() can pick this
 * run's rows out of a shared database that holds other rows too. setUp logs in and saves a column
 * set for the run's type; tearDown deletes entries 0 to 12 and that column set and restores the
 * serial port setting that board() changes. Helpers pump the paused main looper with settle and
 * waitUntil so background work can post back before an assertion, and the row helpers scroll the
 * paged list until every page has loaded.
 */
package com.zentevel.lxm.atp9101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybenia.config.FlowManager;
import com.github.mikephil.charting.data.CombinedData;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfoColumns;
import com.zentevel.lxm.atp9101.bean.CasMaterialManagerItemBean;
import com.zentevel.lxm.atp9101.bean.CasMaterialWaveData;
import com.zentevel.lxm.atp9101.bean.UserBean;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.ActionSaveBeanDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoColumnsDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao;
import com.zentevel.lxm.atp9101.dao.Spcomm;
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao;
import com.zentevel.lxm.atp9101.dbflow.CasMaterialDBBase;
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;
import com.zentevel.lxm.atp9101.view.ATR3000CasDetectActivity;
import com.zentevel.lxm.atp9101.view.ATR3000CasMaterialManagerActivity;
import com.zentevel.lxm.atp9101.view.ATR3000MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The CAS library screen, opened from the ATR3000 main screen: list, filters, search,
 * details, add from a scan or from the detection screen's spectrum, refusals, edit, delete and the
 * .db import. Entries are unique per run and removed after it; other rows of the shared database stay.
 */
@RunWith(RobolectricTestRunner.class)
public class CasLibraryJobsTest {

    static {
        // The main screen probes the serial nodes this machine has; the main-board stand-in answers there.
        System.setProperty("mainboard.port", "/dev/ttyS2,/dev/ttyS1,/dev/ttyS0");
    }

    /**
     * Folder the import scans for .db files; the import test writes its library file here and
     * briefly moves every other file aside.
     */
    private static final String INPUT = "/storage/emulated/0/ATP9101/inputdata/";
    /**
     * View ids of the management screen, shared by the tests and the helpers below.
     */
    private static final int SAVE = R.id.activity_atr3000_cas_material_manager_save_material_bt;
    private static final int EDIT = R.id.activity_atr3000_cas_material_manager_edit_material_bt;
    private static final int NAME = R.id.activity_atr3000_cas_material_manager_material_cn_et;
    private static final int CAS = R.id.activity_atr3000_cas_material_manager_material_cas_et;
    private static final int LIST = R.id.activity_atr3000_cas_material_manager_recyclerview;
    private static final int FIELDS = R.id.CasMaterialEditInputMaterialMsgFragment_recyclerview;
    private static final int LOAD = R.id.activity_atr3000_cas_material_manager_cur_input_dbdata_list_change_bt;
    /**
     * Millisecond time at which the instance is created. JUnit 4 makes a fresh instance for each
     * test method, so each test gets its own stamp and its own CAS numbers, names and type.
     */
    private final String stamp = "" + System.currentTimeMillis();
    /**
     * This run's material type. It is the category of the column set and the type of the entries,
     * and selectType finds its label by the prefix type + "(".
     */
    private final String type = "T" + stamp;
    /**
     * Per-run column set, saved in setUp and deleted in tearDown. fields() relies on its key
     * order, bp then colour, for the row order it asserts.
     */
    private final CasMaterialInfoColumns columns = new CasMaterialInfoColumns();
    /**
     * Port setting read before a test changes it, so tearDown can write it back.
     */
    private String savedPort;

    @Before
    public void setUp() {
        savedPort = ConfigUtils.getMainBoardSerialPoint();
        // Role 2 is the role the import test shows is allowed to load a .db file. Tests that open
        // the screen with open(1) log in again and replace it.
        login(2);
        columns.setCategory(type);
        // The keys match the specific-info JSON that entry() and fillAndSave write, so each key's
        // title is shown next to that entry's value.
        columns.setValue("{\"bp\":\"Boiling point\",\"colour\":\"Colour\"}");
        CasMaterialInfoColumnsDao.save(columns);
    }

    @After
    public void tearDown() {
        ConfigUtils.saveMainBoardSerialPoint(savedPort);
        // Indices 0 to 12 cover every index any test uses. A lookup of a missing CAS returns an
        // object with a blank CAS, as the tests assert, so the loop runs whether or not an entry
        // was made.
        for (int i = 0; i <= 12; i++) {
            CasMaterialInfoDao.getCasMaterialInfoByCas(cas(i)).delete(FlowManager.getDatabase(CasMaterialDBBase.class));
            CasMaterialWaveDataDao.deleteWaveDataByCas(cas(i));
        }
        // Removed last, after every entry of this type is gone.
        columns.delete(FlowManager.getDatabase(CasMaterialDBBase.class));
    }

    @Test
    public void listPagesFiltersByTypeAndStandardAndFindsBySearch() throws Exception {
        // Entries 0 to 6 are standard (1) and entries 7 to 11 are not, all of this run's type.
        // Entry 12 gets another type, so the label below counts 12 rather than 13.
        for (int i = 0; i < 12; i++) entry(i, i < 7 ? 1 : 0, type);
        entry(12, 0, ValueConstant.OTHER_VALUE);
        ATR3000CasMaterialManagerActivity screen = open(1);
        assertEquals(type + "(12)", selectType(screen));
        // Entries of a blank type (other tests leave some) match every type label: only this run's are compared.
        assertEquals(10, rows(screen).size());
        // With paging done, the list holds exactly entries 0 to 11 of this run, in order, and
        // entry 12 is absent.
        assertEquals(ids(0, 12), mine(allRows(screen)));

        // The standard filter leaves entries 0 to 6; the non-standard filter below leaves entries
        // 7 to 11.
        click(screen, R.id.activity_atr3000_cas_material_manager_cas_isStandardData_standardData);
        settle(500);
        assertEquals(ids(0, 7), mine(allRows(screen)));
        click(screen, R.id.activity_atr3000_cas_material_manager_cas_noisStandardData);
        settle(500);
        assertEquals(ids(7, 12), mine(allRows(screen)));
        // The row text shows the entry's name as saved by entry().
        assertEquals(name(8), text(rowView(screen, cas(8)), R.id.item_activity_cas_material_manager_name_tv));

        // The title's search text opens the bar; typing filters the suggestions; a tap shows the entry.
        click(screen, R.id.include_title_tv_secendtitle);
        // The bar is hidden until the title text is tapped.
        ViewGroup bar = screen.findViewById(R.id.activity_atr3000_cas_material_manager_searchView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).setText(name(9));
        settle(500);
        RecyclerView suggestions = (RecyclerView) bar.getChildAt(1);
        // name(9) is used because no other name of this run begins with it or contains it, unlike
        // name(1), which sits inside name(10) to name(12), so exactly one suggestion is expected.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        suggestions.getChildAt(0).performClick();
        settle(500);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(name(9), text(screen, NAME));
        assertEquals(cas(9), text(screen, CAS));
        // The titles come from the column set and the values from the JSON that entry() stored.
        assertEquals(Arrays.asList("Boiling point=78", "Colour=none"), fields(screen));
    }

    @Test
    public void addFromAScanStoresKeyPointsShowsThemAndMatchesInADetection() throws Exception {
        ATR3000CasMaterialManagerActivity screen = open(1);
        View scan = screen.findViewById(R.id.activity_atr3000_cas_material_manager_scan_material_bt);
        // With no board on the port the scan shows the device's error and nothing can be saved.
        board("/dev/ttyS9");
        scan.performClick();
        waitUntil(() -> str(R.string.Spcomm_err_open_serial).equals(dialogText()));
        assertFalse(screen.findViewById(SAVE).isEnabled());

        board("/dev/ttyS2");
        assertTrue(Spcomm.getInstance().initDevice());
        scan.performClick();
        // The save button becomes enabled once the scan has produced a spectrum.
        waitUntil(() -> screen.findViewById(SAVE).isEnabled());
        // Copied because the static peak list is overwritten by the detection later in this test.
        List<Double> peaks = new ArrayList<>(AlgorithmUtils.result_sorted_peak_position);
        assertFalse(peaks.isEmpty());
        fillAndSave(screen, name(0), cas(0), "80", "clear");
        assertEquals(str(R.string.desc_save_cas_manager_success), dialogText());
        CasMaterialInfo stored = CasMaterialInfoDao.getCasMaterialInfoByCas(cas(0));
        assertEquals(name(0), stored.getName());
        // An entry added from a scan is stored as non-standard (0) under the type picked in
        // fillAndSave.
        assertEquals(0, stored.getStandardData());
        assertEquals(type, stored.getMaterialType());
        // The specific info is stored encoded. Decoded, it is the JSON of the two typed values in
        // column order.
        assertEquals("{\"bp\":\"80\",\"colour\":\"clear\"}", StringUtils.decodeAscii(stored.getSpecificInfo()));
        // The stored key points are exactly the scan's sorted peak positions.
        assertEquals(peaks, keyPoints(cas(0)));

        // Tapping the new entry shows its fields and its spectrum with the key points.
        selectType(screen);
        rowView(screen, cas(0)).performClick();
        settle(500);
        // Tapping this non-standard entry shows this toast.
        assertEquals(str(R.string.activity_atr3000_casmaterialmanager_can_edit_no_instandcasdata), ShadowToast.getTextOfLatestToast());
        assertEquals(name(0), text(screen, NAME));
        assertEquals(Arrays.asList("Boiling point=80", "Colour=clear"), fields(screen));
        // The detail chart's line data holds the whole spectrum (over 1000 points) and its scatter
        // data holds one point per stored key point.
        CombinedData chart = (CombinedData) ((CharListShowFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.activity_atr3000_cas_materialManager_detail_charlistfrgament)).mChart.getData();
        assertTrue(chart.getLineData().getEntryCount() > 1000);
        assertEquals(peaks.size(), chart.getScatterData().getEntryCount());

        // A new detection of the same sample matches the stored entry.
        Spcomm.getInstance().detect();
        // When the config's baseline switch is 0, the test removes the baseline from signal_buffer
        // itself before extract_assembly_gab extracts peaks from it.
        if (AppContext.systemConfig.getBaselineCorrectionSwitch() == 0) {
            AlgorithmUtils.signal_buffer = AlgorithmUtils.removeBaseline(AlgorithmUtils.signal_buffer, AlgorithmUtils.signal_buffer.length);
        }
        assertTrue(AlgorithmUtils.extract_assembly_gab());
        // Peaks are matched against every stored entry with tolerance 0.5. The result maps CAS to
        // a rate, and the new entry must score above 0.9.
        Float rate = CasMaterialWaveDataDao.matchCasMaterialsByPeaks(AlgorithmUtils.result_sorted_peak_position, 0.5f, new StringBuffer()).get(cas(0));
        assertTrue(rate != null && rate > 0.9f);
    }

    @Test
    public void spectrumFromTheDetectionScreenIsAddedAndBlankOrExistingFieldsAreRefused() throws Exception {
        // The existing entry 1 lets the duplicate-CAS check be triggered below.
        entry(1, 0, type);
        ATR3000MainActivity main = startMain(1);
        // The scan tile starts the detection screen; its intent is taken from the main screen's
        // shadow and the activity is built from it.
        click(main, R.id.activity_atr3000_scan_ll);
        Activity detect = Robolectric.buildActivity(ATR3000CasDetectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(500);
        board("/dev/ttyS2");
        assertTrue(Spcomm.getInstance().initDevice());
        assertEquals(0, Spcomm.getInstance().detect().getCount());
        // This button starts the management screen with the detected spectrum, which is why save
        // is enabled there without a scan.
        click(detect, R.id.activity_atr3000_cas_detect_addscantolibrary_button);
        ATR3000CasMaterialManagerActivity screen = Robolectric.buildActivity(ATR3000CasMaterialManagerActivity.class,
                shadowOf(detect).getNextStartedActivity()).setup().get();
        settle(1000);
        assertTrue(screen.findViewById(SAVE).isEnabled());
        // The row count before any save, so the refusals can be shown to add nothing.
        int before = CasMaterialInfoDao.getAllCasMaterialInfos().size();

        // A name made only of a space is refused as blank.
        fillAndSave(screen, " ", cas(0), "1", "2");
        assertEquals(str(R.string.desc_err_cas_cn_name_err), dialogText());
        // The next two saves check an empty CAS and then the CAS of entry 1, which already exists.
        // Each gives its own message.
        fillAndSave(screen, name(0), "", "1", "2");
        assertEquals(str(R.string.desc_err_no_cas_err), dialogText());
        fillAndSave(screen, name(0), cas(1), "1", "2");
        assertEquals(str(R.string.desc_err_the_same_cas_err), dialogText());
        // None of the refused saves stored a row, and entry 1 still has its own name.
        assertEquals(before, CasMaterialInfoDao.getAllCasMaterialInfos().size());
        assertEquals(name(1), CasMaterialInfoDao.getCasMaterialInfoByCas(cas(1)).getName());

        // With every check passing, exactly one row is added under the type picked in fillAndSave,
        // together with key points taken from the spectrum.
        fillAndSave(screen, name(0), cas(0), "65", "blue");
        assertEquals(str(R.string.desc_save_cas_manager_success), dialogText());
        assertEquals(before + 1, CasMaterialInfoDao.getAllCasMaterialInfos().size());
        assertEquals(type, CasMaterialInfoDao.getCasMaterialInfoByCas(cas(0)).getMaterialType());
        assertFalse(keyPoints(cas(0)).isEmpty());
        assertTrue(mine(allRows(screen)).contains(cas(0)));
    }

    @Test
    public void standardEntryIsNeitherEditedNorDeletedNonStandardEditRunsItsChecksAndLongPressDeletes() throws Exception {
        // One standard entry and one non-standard entry of this run's type, plus entry 2 of
        // another type, which only shows again after the list reloads with every type.
        entry(0, 1, type);
        entry(1, 0, type);
        entry(2, 0, ValueConstant.OTHER_VALUE);
        ATR3000CasMaterialManagerActivity screen = open(1);
        selectType(screen);
        View save = screen.findViewById(SAVE);
        EditText nameField = screen.findViewById(NAME);

        rowView(screen, cas(0)).performClick();
        settle(500);
        assertEquals(Arrays.asList("Boiling point=78", "Colour=none"), fields(screen));
        // Edit on a standard entry shows a toast and leaves the name field and the save button
        // disabled.
        click(screen, EDIT);
        assertEquals(str(R.string.desc_no_edit_standard_cas), ShadowToast.getTextOfLatestToast());
        assertFalse(nameField.isEnabled());
        assertFalse(save.isEnabled());
        // The newest dialog is kept so the check below can show that a long press on a standard
        // entry opens no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        rowView(screen, cas(0)).performLongClick();
        settle(600);
        // A long press on a standard entry shows only this toast text, and the entry stays stored.
        assertEquals("不能删除标准谱图数据", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(name(0), CasMaterialInfoDao.getCasMaterialInfoByCas(cas(0)).getName());

        // A non-standard entry opens for editing and is saved in place under its own CAS, then under a new one.
        rowView(screen, cas(1)).performClick();
        // Selecting the non-standard entry and pressing Edit enables the fields and the save
        // button.
        settle(500);
        click(screen, EDIT);
        assertTrue(nameField.isEnabled());
        assertTrue(save.isEnabled());
        nameField.setText("renamed");
        save.performClick();
        settle(800);
        assertEquals(str(R.string.desc_save_cas_manager_success), dialogText());
        // The save happened in place: there is still one row with cas(1), and it has the new name.
        assertEquals(1, CasMaterialInfoDao.getAllCasMaterialInfos().stream().filter(i -> cas(1).equals(i.getCas())).count());
        assertEquals("renamed", CasMaterialInfoDao.getCasMaterialInfoByCas(cas(1)).getName());
        rowView(screen, cas(1)).performClick();
        settle(500);
        click(screen, EDIT);
        ((EditText) screen.findViewById(CAS)).setText(cas(3));
        save.performClick();
        settle(800);
        assertTrue(StringUtils.isBlank(CasMaterialInfoDao.getCasMaterialInfoByCas(cas(1)).getCas()));
        assertEquals("renamed", CasMaterialInfoDao.getCasMaterialInfoByCas(cas(3)).getName());

        // A scan started after Edit is a new entry: the edited entry's CAS is refused to it.
        rowView(screen, cas(3)).performClick();
        settle(500);
        click(screen, EDIT);
        click(screen, R.id.activity_atr3000_cas_material_manager_scan_material_bt);
        // The save button's text changes to the save label once the scan has finished. The edited
        // entry's CAS is then treated as taken.
        waitUntil(() -> str(R.string.activity_atr3000_casmaterialmanager_save_casinfo).equals(((TextView) save).getText().toString()));
        fillAndSave(screen, name(4), cas(3), "1", "2");
        assertEquals(str(R.string.desc_err_the_same_cas_err), dialogText());
        assertEquals("renamed", CasMaterialInfoDao.getCasMaterialInfoByCas(cas(3)).getName());

        // A long press on a non-standard entry opens a confirmation dialog with this text. Its
        // positive button deletes both the entry and its wave data.
        rowView(screen, cas(3)).performLongClick();
        settle(200);
        assertEquals(str(R.string.desc_no_detel_standard_cas), dialogText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        assertTrue(StringUtils.isBlank(CasMaterialInfoDao.getCasMaterialInfoByCas(cas(3)).getCas()));
        // A lookup of deleted wave data returns an object whose CAS is null.
        assertNull(CasMaterialWaveDataDao.getWaveDataByCas(cas(3)).getCas());
        // The list reloads with every type again.
        assertEquals(Arrays.asList(cas(0), cas(2)), mine(allRows(screen)));
    }

    @Test
    public void importNeedsSupportAdminAndReplacesStandardEntriesAndColumnsFromADbFile() throws Exception {
        // Snapshots of the standard entries, wave data and column sets, because the import
        // replaces them; the finally block saves them back.
        List<CasMaterialInfo> standardBefore = CasMaterialInfoDao.getStandardCasMaterialInfos();
        List<CasMaterialWaveData> wavesBefore = CasMaterialWaveDataDao.getAllWaveData();
        List<CasMaterialInfoColumns> columnsBefore = CasMaterialInfoColumnsDao.getAll();
        // The file name carries the stamp, so it is unique in the input folder and can be found
        // among the dialog's items.
        File file = new File(INPUT + "cas10-" + stamp + ".db");
        // Temporary folder that holds the input folder's files while the no-file case is checked.
        File aside = Files.createTempDirectory("inputdata").toFile();
        try {
            // The library file: a copy of the app's database, cut down to this run's rows.
            entry(0, 1, type);
            // The copy keeps the app's schema. The deletes below leave only entry 0, its wave data
            // and this run's column set.
            Files.copy(new File("/storage/emulated/0/ATP9101/dataC/casmaterialdbbaseC.db").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.delete("CasMaterialInfo", "cas <> ?", new String[]{cas(0)});
            db.delete("CasMaterialWaveData", "cas <> ?", new String[]{cas(0)});
            db.delete("CasMaterialInfoColumns", "casmaterialTypeStr <> ?", new String[]{type});
            db.close();
            // Then the device's library changes: entry 0 goes, a standard entry 1 comes.
            CasMaterialInfoDao.getCasMaterialInfoByCas(cas(0)).delete(FlowManager.getDatabase(CasMaterialDBBase.class));
            CasMaterialWaveDataDao.deleteWaveDataByCas(cas(0));
            entry(1, 1, type);

            // Opened as role 1, so the first load is refused with a toast. login(2) then changes
            // the static user, and the next click is allowed.
            ATR3000CasMaterialManagerActivity screen = open(1);
            click(screen, LOAD);
            assertEquals(str(R.string.desc_need_support_admin_authority), ShadowToast.getTextOfLatestToast());
            login(2);
            // Start of the time range searched later for the operation log entry.
            long started = System.currentTimeMillis();
            click(screen, LOAD);
            settle(300);
            MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The dialog lists the input folder's files. The row for this file is tapped to select
            // it, then the positive button starts the import.
            int index = Arrays.asList(choose.getItems().toArray()).indexOf(file.getName());
            choose.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
            choose.getActionButton(DialogAction.POSITIVE).performClick();
            settle(300);
            // The import runs behind the loading dialog; the result message shows once the dialog
            // has closed.
            waitUntil(() -> !screen.loadingDialog.isShowing());
            assertEquals(str(R.string.activity_atr_system_desc_dbfile_build_success), dialogText());

            // Entry 0 comes back from the file as standard. Entry 1, standard on the device but
            // not in the file, is gone.
            CasMaterialInfo back = CasMaterialInfoDao.getCasMaterialInfoByCas(cas(0));
            assertEquals(name(0), back.getName());
            assertEquals(1, back.getStandardData());
            assertTrue(StringUtils.isBlank(CasMaterialInfoDao.getCasMaterialInfoByCas(cas(1)).getCas()));
            // Only this run's column set remains, because the file held only that one.
            assertEquals(Arrays.asList(type), CasMaterialInfoColumnsDao.getAllNames());
            // The wave cache has entry 0's two key points, 880.0 and 1050.0, as entry() stored
            // them.
            assertEquals(2, CasMaterialWaveDataDao.getAllWaveDataCache().get(cas(0)).length);
            assertTrue(text(screen, R.id.activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv).contains(file.getName()));
            // The operation log names the file that was loaded.
            String logged = str(R.string.activity_atr_system_desc_action_message_dbfile_title) + "[" + file.getName() + "]";
            assertTrue(ActionSaveBeanDao.queryByTimeRange(started, System.currentTimeMillis()).stream()
                    .anyMatch(a -> logged.equals(a.getActionMessage())));

            // With the input folder empty, the button says there is no file.
            for (File f : new File(INPUT).listFiles()) Files.move(f.toPath(), new File(aside, f.getName()).toPath());
            // With the folder emptied, the load button shows the no-file message instead of a
            // list.
            click(screen, LOAD);
            settle(200);
            assertEquals(str(R.string.desc_err_nofile), dialogText());
        } finally {
            // The files are moved back first. The import's changes are then undone by re-saving
            // the snapshots.
            for (File f : aside.listFiles()) Files.move(f.toPath(), new File(INPUT, f.getName()).toPath());
            file.delete();
            CasMaterialInfoDao.saveCasMaterialInfos(standardBefore);
            CasMaterialWaveDataDao.saveWaveDataList(wavesBefore);
            CasMaterialInfoColumnsDao.saveAll(columnsBefore);
        }
    }

    @Test
    public void aFilterChangeRefillsTheShownRowsOnTheMainThreadOnly() throws Exception {
        // One standard entry and two non-standard entries, so the non-standard filter changes
        // which rows are shown.
        entry(0, 1, type);
        entry(1, 0, type);
        entry(2, 0, type);
        ATR3000CasMaterialManagerActivity screen = open(1);
        selectType(screen);
        // A copy of the rows, because rows() returns the adapter's live list.
        List<CasMaterialManagerItemBean> shown = new ArrayList<>(rows(screen));
        List<Runnable> work = new ArrayList<>();
        // The list's AsyncTask work is queued into work instead of running, so the test decides
        // which thread runs it.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        try {
            click(screen, R.id.activity_atr3000_cas_material_manager_cas_noisStandardData);
            // Idling the looper runs the main-thread part of the filter change, which queues the
            // background step.
            shadowOf(Looper.getMainLooper()).idle();
            // The list's background step runs to its end while the main thread still shows the rows.
            Thread worker = new Thread(() -> work.forEach(Runnable::run));
            // The queued work runs on a separate thread and finishes before the check. The shown
            // rows must still be the old ones, because the result is only applied through the main
            // looper.
            worker.start();
            worker.join();
            assertEquals(shown, rows(screen));
        } finally {
            // Passing null gives the executor back to Robolectric's default.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Settling delivers the posted result, so the non-standard filter leaves entries 1 and 2.
        settle(500);
        assertEquals(ids(1, 3), mine(allRows(screen)));
    }

    // ---- helpers ----

    private String cas(int i) {
        // For index 3 this gives "C", the stamp and "-3". mine() matches the prefix "C" + stamp +
        // "-".
        return "C" + stamp + "-" + i;
    }

    private String name(int i) {
        return "name" + stamp + "-" + i;
    }

    /**
     * The range is half-open: ids(7, 12) lists entries 7 to 11, five CAS numbers.
     */
    private List<String> ids(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(cas(i));
        return out;
    }

    /** Entry i of this run, with a stored spectrum. */
    private void entry(int i, int standard, String type) {
        // The entry and its wave data share the CAS, name and standard flag. The specific info and
        // the key points [880.0,1050.0] are fixed for every entry.
        CasMaterialInfo info = new CasMaterialInfo();
        info.setCas(cas(i));
        info.setName(name(i));
        info.setStandardData(standard);
        info.setMaterialType(type);
        info.setSpecificInfo("{\"bp\":\"78\",\"colour\":\"none\"}");
        CasMaterialInfoDao.saveCasMaterialInfo(info);
        CasMaterialWaveData wave = new CasMaterialWaveData();
        wave.setCas(cas(i));
        wave.setNameCn(name(i));
        wave.setStandardData(standard);
        wave.setKeyPointJson("[880.0,1050.0]");
        CasMaterialWaveDataDao.saveWaveData(wave);
    }

    /**
     * Parses the stored key-point JSON into a list, so it can be compared with the scan's peak
     * list.
     */
    private static List<Double> keyPoints(String cas) {
        List<Double> out = new ArrayList<>();
        for (double v : GsonUtils.parseDoubleArray(CasMaterialWaveDataDao.getWaveDataByCas(cas).getKeyPointJson())) out.add(v);
        return out;
    }

    private static void login(int role) {
        // Each role gets its own user name, and that user's config is loaded. The static user and
        // config are replaced, and screens read them when they act.
        String user = "cas10-" + role;
        AppContext.currentUser = new UserBean(user, "pw", role);
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig(user);
        AppContext.systemConfig.setDelayScanTime(0);
    }

    private static void board(String port) {
        // The port is saved first, so resetting the main board makes the next initDevice use it.
        ConfigUtils.saveMainBoardSerialPoint(port);
        Spcomm.getInstance().resetMainBoard();
    }

    /** The ATR3000 main screen, once its device start-up has finished. */
    private static ATR3000MainActivity startMain(int role) throws Exception {
        // Waits until the main screen's loading dialog exists and is closed, which marks the end
        // of the device start-up.
        login(role);
        ATR3000MainActivity main = Robolectric.buildActivity(ATR3000MainActivity.class).setup().get();
        waitUntil(() -> main.loadingDialog != null && !main.loadingDialog.isShowing());
        return main;
    }

    private static ATR3000CasMaterialManagerActivity open(int role) throws Exception {
        // The manager screen is built from the intent the main screen's tile started. Settling for
        // 1000 ms lets its first list load post back.
        ATR3000MainActivity main = startMain(role);
        click(main, R.id.activity_atr3000_cas_material_manager_ll);
        ATR3000CasMaterialManagerActivity screen = Robolectric.buildActivity(ATR3000CasMaterialManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle(1000);
        return screen;
    }

    /** Picks this run's type in the list's type filter; returns its label, "type(count)". */
    private String selectType(Activity screen) throws Exception {
        // The label carries the count of entries of that type, for example type(12) in the list
        // test.
        return pick(screen.findViewById(R.id.activity_casmaterial_manager_type_List_spinner), type + "(");
    }

    /** Selects the spinner entry that starts with the text, as a user does. */
    private static String pick(Spinner spinner, String start) throws Exception {
        // There is no break, so the last matching item is selected. If nothing matches, the
        // selection stays unchanged and its label is returned.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(start)) spinner.setSelection(i);
        }
        settle(500);
        return spinner.getSelectedItem().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<CasMaterialManagerItemBean> rows(Activity screen) {
        // The adapter's own data list, so later changes to the list show through it.
        return ((BaseQuickAdapter<CasMaterialManagerItemBean, ?>) ((RecyclerView) screen.findViewById(LIST)).getAdapter()).getData();
    }

    /** All rows, after scrolling to the end of the list until no further page comes. */
    private static List<CasMaterialManagerItemBean> allRows(Activity screen) throws Exception {
        // size starts at -1, so the loop runs at least once. With 12 rows and 10 loaded: size
        // becomes 10 and scrolling loads 12; size becomes 12 and scrolling loads none; 12 equals
        // 12, so the loop ends.
        for (int size = -1; size != rows(screen).size(); ) {
            size = rows(screen).size();
            ((RecyclerView) screen.findViewById(LIST)).scrollToPosition(size - 1);
            settle(300);
        }
        return rows(screen);
    }

    /** The row of an entry, scrolled into view. */
    private static View rowView(Activity screen, String cas) throws Exception {
        // position stays -1 if the CAS is not among the rows. allRows runs on each check of the
        // loop, so every page is loaded before the search.
        int position = -1;
        for (int i = 0; i < allRows(screen).size(); i++) {
            if (cas.equals(rows(screen).get(i).getCas())) position = i;
        }
        RecyclerView list = screen.findViewById(LIST);
        // The row is scrolled into view so that its view holder is bound before it is returned.
        list.scrollToPosition(position);
        settle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** This run's CAS numbers among the rows, in list order. */
    private List<String> mine(List<CasMaterialManagerItemBean> rows) {
        // Rows of other runs or other data are skipped, and list order is kept.
        List<String> out = new ArrayList<>();
        for (CasMaterialManagerItemBean r : rows) {
            if (r.getCas().startsWith("C" + stamp + "-")) out.add(r.getCas());
        }
        return out;
    }

    /** Types name, CAS and this run's type with its two values, then presses save. */
    private void fillAndSave(Activity screen, String name, String cas, String bp, String colour) throws Exception {
        ((EditText) screen.findViewById(NAME)).setText(name);
        ((EditText) screen.findViewById(CAS)).setText(cas);
        // The type spinner is matched by prefix, and the assertion makes sure the picked label is
        // exactly this run's type.
        assertEquals(type, pick(screen.findViewById(R.id.CasMaterialEditInputMaterialMsgFragment_type_spinner), type));
        // Child 0 is the bp field and child 1 the colour field, in the order of the column JSON.
        RecyclerView rows = screen.findViewById(FIELDS);
        ((EditText) rows.getChildAt(0).findViewById(R.id.activity_edit_spectrum_recyclerview_edit_item_edit)).setText(bp);
        ((EditText) rows.getChildAt(1).findViewById(R.id.activity_edit_spectrum_recyclerview_edit_item_edit)).setText(colour);
        click(screen, SAVE);
        settle(800);
    }

    /** The per-type rows shown, as "title=value". */
    private static List<String> fields(Activity screen) {
        // Reads only the field rows that have views, which here are both rows of the column set.
        RecyclerView rows = screen.findViewById(FIELDS);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(text(rows.getChildAt(i), R.id.activity_edit_spectrum_recyclerview_edit_item_title)
                    + "=" + text(rows.getChildAt(i), R.id.activity_edit_spectrum_recyclerview_edit_item_edit));
        }
        return out;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String str(int id) {
        // Strings are read through the app context, so they match the language the screen uses.
        return AppContext.getInstance().getString(id);
    }

    private static String text(Activity screen, int id) {
        // The decor view also contains the fragments' views, so their ids are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the last message dialog shown (the loading dialog aside). */
    private static String dialogText() {
        // Dialogs are checked newest first. Those without a content view, such as the loading
        // dialog, are skipped, and null means no message dialog was shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && ((MaterialDialog) shown.get(i)).getContentView() != null) {
                return ((MaterialDialog) shown.get(i)).getContentView().getText().toString();
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // At most 600 rounds of 100 ms of app time, 60 seconds in all. The final assertion fails
        // if the condition is still false.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) settle(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for the given app time, letting background threads post back. */
    private static void settle(long millis) throws InterruptedException {
        // Each 100 ms step advances the paused looper's clock, and the 20 ms real sleep lets
        // background threads post. settle(250) runs three steps, for 300 ms of app time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Runs whatever became due during the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
