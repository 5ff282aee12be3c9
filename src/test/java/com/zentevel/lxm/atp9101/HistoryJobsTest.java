package com.zentevel.lxm.atp9101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CombinedData;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.bean.*;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent;
import com.zentevel.lxm.atp9101.dao.*;
import com.zentevel.lxm.atp9101.fragment.*;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;
import com.zentevel.lxm.atp9101.view.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The ATR3000 history list, detail, export, report, statistics and the record / photo dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    private static final long DAY = 24L * 3600 * 1000;
    private final long now = System.currentTimeMillis();
    private final String tag = "hj" + now;
    private final List<Long> made = new ArrayList<>();
    private static final int START = R.id.activity_atr3000_show_history_detect_data_list_new_starttime_tv,
            END = R.id.activity_atr3000_show_history_detect_data_list_new_endtime_tv, GRID = R.id.activity_history_list_data_recyclerview,
            TOTAL = R.id.ctivity_history_list_data_all_history_tv, EXPORT = R.id.activity_show_history_detect_export_data_btn,
            SEARCH = R.id.ctivity_history_list_data_searchView;

    @Before
    public void setUp() {
        AppContext.initStorageAndConfig();
        AppContext.isReady = true; // no main board: the axis ATR3000MainActivity sets up without a device
        AlgorithmUtils.SAMPLE_COUNT = 2048;
        AlgorithmUtils.threshold = 8;
        AlgorithmUtils.resetBuffers();
        AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, AlgorithmUtils.getCoefficientsB());
        login(1);
        ATR3000CasDetectActivity.Companion.setSortMode("WAVENUMBER_DESC");
    }

    @After
    public void tearDown() {
        for (long t : made) DetectionRecordBeanDao.deleteById(t);
        AppContext.isReady = false;
        EventBus.getDefault().removeStickyEvent(DetectionRecordBean.class);
    }

    @Test
    public void mainScreenOpensListThatShowsRangeAndRefusesInvertedDates() {
        DetectionRecordBean old = record("old", now - 10 * DAY), a = record("a", now - 3 * DAY), b = record("b", now - 2 * DAY);
        login(0);
        Activity main = Robolectric.buildActivity(ATR3000MainActivity.class).setup().get();
        main.findViewById(R.id.activity_atr3000_history_ll).performClick();
        assertEquals(main.getString(R.string.desc_need_admin_authority), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        login(1);
        main.findViewById(R.id.activity_atr3000_history_ll).performClick();
        ATR3000ShowHistoryDetectDataListNewActivity list = open(ATR3000ShowHistoryDetectDataListNewActivity.class, main);
        assertTrue(names(list.getAllRecords()).containsAll(List.of(old.getCasName(), a.getCasName(), b.getCasName())));
        assertEquals("" + list.getAllRecords().size(), text(list, TOTAL));
        assertEquals(View.GONE, list.findViewById(R.id.ctivity_history_list_data_export_all_bt).getVisibility());

        pick(list, START, now - 4 * DAY);
        pick(list, END, now - DAY);
        List<String> shown = names(list.getAllRecords());
        assertTrue(shown.contains(a.getCasName()) && shown.contains(b.getCasName()) && !shown.contains(old.getCasName()));
        assertNotNull(row(list.findViewById(GRID), b.getCasName()));
        assertEquals("" + shown.size(), text(list, TOTAL));

        // A start after the end, and an end before the start, are refused and keep the range.
        pick(list, START, now + 2 * DAY);
        assertEquals(list.getString(R.string.activity_showactiondata_choose_time_err), ShadowToast.getTextOfLatestToast());
        pick(list, END, now - 6 * DAY);
        assertEquals(list.getString(R.string.activity_showactiondata_choose_time_err2), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, names(list.getAllRecords()));
        assertEquals(DateTimeUtil.formatDate(now - 4 * DAY), text(list, START));
    }

    @Test
    public void pagedGridTapChartsRecordAndSearchFindsItByName() {
        DetectionRecordBean a = record("tap", now - 3 * DAY), b = record("find", now - 2 * DAY);
        for (int i = 1; i < 10; i++) record("page" + i, now - 3 * DAY + i * 60_000);
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        // Nothing chosen yet: the detail button asks for a record first.
        list.findViewById(R.id.atr3000_cas_cas_detect_item_info_bt).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // Pages of 10, newest first: the oldest of the 11 comes with the next page, when the last row shows.
        RecyclerView grid = list.findViewById(GRID);
        assertNull(row(grid, a.getCasName()));
        idle();
        assertEquals(list.getAllRecords().size(), list.getMHistoryDetectDataItemAdapter().getData().size());
        row(grid, a.getCasName()).performClick();
        assertShows(list, a);
        assertCharted(list.getChartFragment(), a);

        MaterialSearchBar bar = list.findViewById(SEARCH);
        bar.enableSearch(); // a touch on the search field
        assertEquals(View.GONE, list.findViewById(R.id.activity_atr3000_show_history_detect_data_list_new_root_view).getVisibility());
        search(bar, tag + "-none", 0);
        row(search(bar, b.getCasName(), 1), b.getCasName()).performClick();
        assertShows(list, b);
        assertFalse(bar.isSearchEnabled());
    }

    @Test
    public void longPressDeletesTheRecordShownAtThatPlace() {
        DetectionRecordBean a = record("del1", now - 3 * DAY), b = record("del2", now - 2 * DAY);
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        RecyclerView grid = list.findViewById(GRID);
        // Each delete must remove the record shown at the pressed place, also after an earlier delete.
        for (DetectionRecordBean r : List.of(b, a)) {
            row(grid, r.getCasName()).performLongClick();
            confirm();
            assertEquals(0, DetectionRecordBeanDao.findById(r.getInsertTime()).getInsertTime());
            assertNull(row(grid, r.getCasName()));
        }
    }

    @Test
    public void supportAdminExportsAllAndDeletesAll() throws Exception {
        List<DetectionRecordBean> others = DetectionRecordBeanDao.queryAll();
        DetectionRecordBean a = record("all", now - 3 * DAY);
        login(2);
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        try {
            list.findViewById(R.id.ctivity_history_list_data_export_all_bt).performClick();
            confirm();
            File txt = txt(DateTimeUtil.formatFileStamp(a.getInsertTime()) + "_" + a.getOperator() + "_" + a.getCasName() + "WAVENUMBER");
            waitUntil(() -> !loading(list) && txt.exists());
            assertEquals(AlgorithmUtils.SAMPLE_COUNT, Files.readAllLines(txt.toPath()).size());

            list.findViewById(R.id.ctivity_history_list_data_detel_all_bt).performClick();
            confirm();
            waitUntil(list::isFinishing);
            assertEquals(0, DetectionRecordBeanDao.findById(a.getInsertTime()).getInsertTime());
        } finally {
            for (DetectionRecordBean r : others) DetectionRecordBeanDao.saveRecord(r); // the shared database
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailExportsTxtRefusesBadNamesAndOpensReportWithChartImage() throws Exception {
        DetectionRecordBean a = record("detail", now - 3 * DAY);
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        row(list.findViewById(GRID), a.getCasName()).performClick();
        list.findViewById(R.id.atr3000_cas_cas_detect_item_info_bt).performClick();
        ATR3000ShowHistoryDetectDataDetailActivity detail = open(ATR3000ShowHistoryDetectDataDetailActivity.class, list);
        assertEquals(DateTimeUtil.formatDateTime(a.getInsertTime()), text(detail, R.id.activity_show_history_detect_export_time_data_tv));
        String rows = texts(detail.findViewById(R.id.activity_show_history_detect_data_detail_recyclerview));
        assertTrue(rows, rows.contains(a.getCasName()) && rows.contains("1000 ms"));
        assertCharted(detail.getCharListFragment(), a);

        // Names RegexUtils.isValidFileName refuses, and an empty one, write nothing.
        int invalid = R.string.activity_show_history_detect_data_detail_err_file_invalid;
        Object[][] refused = {{"a/b", invalid}, {"..", invalid}, {"x:y", invalid}, {"", R.string.activity_show_history_detect_data_detail_save_err_no_filename}};
        for (Object[] c : refused) {
            export(detail, (String) c[0]);
            assertEquals((String) c[0], detail.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            assertFalse(loading(detail));
        }
        String name = tag + "_export";
        assertTrue(export(detail, name).endsWith(a.getCasName() + "WAVENUMBER")); // the name offered
        File txt = txt(name);
        waitUntil(() -> !loading(detail) && txt.exists());
        assertEquals(detail.getString(R.string.desc_save_cas_manager_success),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        List<String> lines = Files.readAllLines(txt.toPath());
        assertEquals(AlgorithmUtils.SAMPLE_COUNT, lines.size());
        assertTrue(lines.get(0).endsWith("\t    " + GsonUtils.parseFloatArray(DetectionRecordBeanDao.findDataById(a.getInsertTime()).getCategory())[0]));

        detail.findViewById(R.id.activity_show_history_detect_data_detail_btn_showdetail).performClick();
        File jpeg = new File(FilePathConstant.WAVE_IMAGE_DIR + DateTimeUtil.formatFileStamp(a.getInsertTime()) + ".jpeg");
        assertTrue(jpeg.length() > 0);
        ATR3000ReportActivity report = open(ATR3000ReportActivity.class, detail);
        String fields = texts(report.findViewById(R.id.activity_atr3000_report_recyclerview));
        assertTrue(fields, fields.contains(a.getCasName()) && fields.contains(a.getOperator()) && fields.contains("300 mW"));
        Drawable chart = ((ImageView) report.findViewById(R.id.activity_atr3000_report_chart_image)).getDrawable();
        assertTrue(chart instanceof BitmapDrawable && ((BitmapDrawable) chart).getBitmap() != null);
        assertEquals(javax.imageio.ImageIO.read(jpeg).getWidth(), ((BitmapDrawable) chart).getBitmap().getWidth());
        jpeg.delete();
    }

    @Test
    public void olderListOpensDetailByTapAndBySearch() {
        DetectionRecordBean a = record("older", now - 3 * DAY);
        ATR3000ShowHistoryDetectDataListActivity list = Robolectric.buildActivity(ATR3000ShowHistoryDetectDataListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(GRID);
        grid.scrollToPosition(names(list.getDetectionRecordBeans()).indexOf(a.getCasName())); // the older list shows every record
        row(grid, a.getCasName()).performClick();
        assertEquals(a.getInsertTime(), open(ATR3000ShowHistoryDetectDataDetailActivity.class, list).getDetectionRecord().getInsertTime());
        EventBus.getDefault().removeStickyEvent(DetectionRecordBean.class);
        list.findViewById(R.id.include_title_tv_secendtitle).performClick();
        row(search(list.findViewById(SEARCH), a.getCasName(), 1), a.getCasName()).performClick();
        assertEquals(a.getInsertTime(), open(ATR3000ShowHistoryDetectDataDetailActivity.class, list).getDetectionRecord().getInsertTime());
    }

    @Test
    public void statisticsByDateSpansTheRecords() {
        DetectionRecordBean newest = record("newest", now + DAY), old = record("oldest", now - 30 * DAY);
        DetectHistoryStatisticsActivity stats = Robolectric.buildActivity(DetectHistoryStatisticsActivity.class).setup().get();
        idle();
        LineChart chart = stats.findViewById(R.id.fragment_detect_history_statistics_by_date_chart);
        assertEquals(1, chart.getData().getDataSetCount());
        assertEquals((float) newest.getInsertTime(), chart.getXAxis().getAxisMaximum(), 0);
        assertTrue(chart.getXAxis().getAxisMinimum() <= (float) old.getInsertTime());
        String all = texts(stats.getWindow().getDecorView());
        assertTrue(all.contains(stats.getString(R.string.layout_statistics_by_material)) && all.contains(stats.getString(R.string.layout_statistics_by_person)));
    }

    @Test
    public void detailAndDetectInfoFragmentsShowTheMaterial() {
        CasMaterialInfo info = new CasMaterialInfo();
        info.setCas(tag + "-cas");
        info.setName(tag + "-material");
        CasMaterialInfoDao.saveCasMaterialInfo(info);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowDetailsDialogFragment details = ShowDetailsDialogFragment.newInstance();
        details.showWithMaterial(host.getSupportFragmentManager(), "details", info);
        idle();
        assertTrue(texts(details.getDialog().getWindow().getDecorView()).contains(info.getName()));
        details.getView().performClick();
        idle();
        assertFalse(details.isAdded());

        String[][] cases = {{info.getCas(), info.getName()}, {tag + "-unknown", host.getString(R.string.desc_no_matching_substance)},
                {ValueConstant.SHOW_DETECT_INFO_FRAGMENT_NO_DATA_CAS, host.getString(R.string.desc_no_matching_substance)},
                {"", host.getString(R.string.desc_wait_detect)}};
        for (String[] c : cases) {
            ShowDetectInfoFragment f = ShowDetectInfoFragment.newInstance(c[0], 0.876f);
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
            idle();
            assertEquals(c[1], text(f.getView(), R.id.fragment_show_detect_info_desc_info));
            boolean found = c[0].equals(info.getCas());
            assertEquals(found ? host.getString(R.string.desc_match_number) + "87%" : "", text(f.getView(), R.id.fragment_show_detect_info_desc_match_info));
            assertEquals(found ? View.VISIBLE : View.INVISIBLE, f.getView().findViewById(R.id.fragment_show_detect_info_show_info_recyclerview).getVisibility());
        }
        CasMaterialInfoDao.deleteCasMaterialInfo(info.getCas());
    }

    /** An activity that takes the chosen photos, as the dialog expects of its host. */
    public static class PhotoHost extends FragmentActivity implements ShowSelectPhotoDialogFragment.OnPhotosSelectedListener {
        List<PhotoSelectBean> chosen;

        @Override
        public void onPhotosSelected(List<PhotoSelectBean> selectedPhotos) { chosen = selectedPhotos; }
    }

    @Test
    public void photoDialogAllowsAtMostFivePhotosAndPreviewsOne() throws Exception {
        PhotoHost host = Robolectric.buildActivity(PhotoHost.class).setup().get();
        List<PhotoSelectBean> photos = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            photos.add(new PhotoSelectBean());
            photos.get(i).setName("photo" + i);
            photos.get(i).setPath(FilePathConstant.IMAGE_DIR + tag + i + ".jpg");
        }
        ShowSelectPhotoDialogFragment select = ShowSelectPhotoDialogFragment.newInstance();
        select.showWithPhotos(host.getSupportFragmentManager(), "select", photos);
        idle();
        RecyclerView rv = select.getView().findViewById(R.id.show_select_photo_recyclerview);
        for (int i = 0; i < 6; i++) find(row(rv, "photo" + i), CheckBox.class).get(0).performClick();
        select.getView().findViewById(R.id.show_select_photo_ok_btn).performClick();
        assertEquals(host.getString(R.string.desc_add_image_err_more) + "5", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isAdded());
        find(row(rv, "photo5"), CheckBox.class).get(0).performClick();
        assertFalse(photos.get(5).isSelected());

        row(rv, "photo2").performClick();
        idle();
        ShowPhotoDialogFragment preview = (ShowPhotoDialogFragment) host.getSupportFragmentManager().findFragmentByTag("TAG");
        assertEquals("photo2", text(preview.getView(), R.id.fragment_dialog_show_select_photo_custom_view_title));
        preview.getView().findViewById(R.id.fragment_dialog_show_select_photo_custom_view_title).performClick();
        idle();
        assertFalse(preview.isAdded());

        Thread.sleep(600); // the OK button ignores clicks closer than 500 ms
        select.getView().findViewById(R.id.show_select_photo_ok_btn).performClick();
        idle();
        assertFalse(select.isAdded());
        assertEquals(photos, host.chosen);
    }

    @Test
    public void singleExportCopiesItsOwnRecordsImageAfterABatchExport() throws Exception {
        DetectionRecordBean a = record("img-a", now - 3 * DAY), b = record("img-b", now - 2 * DAY);
        new File(FilePathConstant.WAVE_IMAGE_DIR).mkdirs();
        for (DetectionRecordBean r : List.of(a, b)) {
            File image = new File(FilePathConstant.WAVE_IMAGE_DIR + r.getCasName() + ".jpeg");
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            r.setImagePath(image.getPath());
            assertTrue(DetectionRecordBeanDao.saveRecord(r));
        }
        GenerateConstantUtils.saveAllRecordsToTxt(tag + "_all", new ArrayList<>(List.of(b)));
        String name = tag + "_one";
        assertEquals(AppContext.getInstance().getString(R.string.desc_save_cas_manager_success), GenerateConstantUtils.saveRecordToTxt(name, a.getInsertTime()));
        assertTrue(new File(FilePathConstant.TXT_DIR + name, a.getCasName() + ".jpeg").exists());
        assertFalse(new File(FilePathConstant.TXT_DIR + name, b.getCasName() + ".jpeg").exists());
    }

    /** The chart's text at a density of 2 in a 400 px frame: scaled by the frame's share of the screen, once, also when its view is made again. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void chartTextIsScaledOnceByItsShareOfTheScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        CharListShowFragment f = CharListShowFragment.newInstance();
        RefreshChartsListShowFragmentBeanEvent event = new RefreshChartsListShowFragmentBeanEvent();
        event.setXAxisType("PIXEL_DESC");
        event.getRefreshChartsListShowFragmentBeanList().add(new RefreshChartsListShowFragmentBean(0, AlgorithmUtils.SAMPLE_COUNT - 1,
                AlgorithmUtils.value_buffer, AlgorithmUtils.valueIndexMap, TestCurveData.getCurveValues(), new ArrayList<>(), 0xFFFF0000));
        float scale = 400f / host.getResources().getDisplayMetrics().heightPixels;
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), f).commitNow();
        for (int view = 0; view < 2; view++) {
            if (view == 1) {
                host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
            idle();
            assertEquals(12 * 2 * scale, f.descTv.getTextSize(), 0.5f); // 12 sp, in px
            f.receiveRefreshChartsListShowFragmentEvent(event);
            assertEquals(18 * scale, f.mChart.getXAxis().getTextSize(), 0.01f);
            assertEquals(20 * scale, f.mChart.getAxisLeft().getTextSize(), 0.01f);
        }
    }

    @Test
    public void longPressOnEitherListIsHandledSoNoTapFollows() {
        DetectionRecordBean a = record("press", now - 3 * DAY);
        ATR3000ShowHistoryDetectDataListActivity older = Robolectric.buildActivity(ATR3000ShowHistoryDetectDataListActivity.class).setup().get();
        RecyclerView grid = older.findViewById(GRID);
        grid.scrollToPosition(names(older.getDetectionRecordBeans()).indexOf(a.getCasName()));
        // A long press left unhandled goes on to a tap when the finger lifts (View.onTouchEvent).
        assertTrue(row(grid, a.getCasName()).performLongClick());
        idle();
        assertEquals(older.getString(R.string.activity_history_detectdata_delete_item_waring_msg),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        assertTrue(row(list.findViewById(GRID), a.getCasName()).performLongClick());
    }

    @Test
    public void exportAllReportsAFileItCannotWrite() throws Exception {
        DetectionRecordBean a = record("blocked", now - 3 * DAY);
        login(2);
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn();
        // A plain file where the record's export folder goes.
        File blocker = new File(FilePathConstant.TXT_DIR + DateTimeUtil.formatFileStamp(a.getInsertTime()) + "_" + a.getOperator() + "_" + a.getCasName() + "WAVENUMBER");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        try {
            list.findViewById(R.id.ctivity_history_list_data_export_all_bt).performClick();
            confirm();
            waitUntil(() -> !loading(list));
            assertEquals(list.getString(R.string.desc_save_cas_manager_err),
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        } finally {
            blocker.delete();
        }
    }

    @Test
    public void cancelOfACancelableLoadingRunsTheCallersAction() {
        ATR3000ShowHistoryDetectDataListNewActivity list = listIn(); // its loads used showLoading
        boolean[] cancelled = {false};
        list.showCancelableLoading("scan", v -> cancelled[0] = true);
        list.loadingDialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(loading(list));
    }

    @Test
    public void materialAndMessageDialogsKeepTheirTextsWhenTheScreenIsRecreated() {
        CasMaterialInfo info = new CasMaterialInfo();
        info.setCas(tag + "-cas");
        info.setName(tag + "-material");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ShowDetailsDialogFragment.newInstance().showWithMaterial(host.get().getSupportFragmentManager(), "details", info);
        idle();
        host.recreate();
        idle();
        DialogFragment details = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("details");
        assertTrue(texts(details.getDialog().getWindow().getDecorView()).contains(info.getName()));

        ShowDataFragmentBean about = new ShowDataFragmentBean();
        about.setTitle("About");
        about.setSubtitle("SN:  " + tag);
        ShowMessageDialogFragment.newInstance().showMessage(host.get().getSupportFragmentManager(), "message", about);
        idle();
        host.recreate();
        idle();
        DialogFragment message = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("message");
        assertEquals("About", text(message.getView(), R.id.fragment_dialog_show_message_custom_view_title));
        assertEquals("SN:  " + tag, text(message.getView(), R.id.fragment_dialog_show_message_custom_view_content));
    }

    // ---- helpers ----

    private void login(int role) {
        AppContext.currentUser = new UserBean(tag + "-op", "pw", role);
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig(tag + "-op"); // as WelActivity.loadUserConfig
    }

    /** A record saved as a detection saves it (DetectTask): the test curve, its peaks, the field rows. */
    private DetectionRecordBean record(String name, long time) {
        AlgorithmUtils.signal_buffer = TestCurveData.getCurveValues();
        float[] original = AlgorithmUtils.signal_buffer.clone();
        assertTrue(AlgorithmUtils.extract_assembly_gab());
        DetectionRecordBean r = new DetectionRecordBean();
        r.setInsertTime(time);
        r.setCas("");
        r.setCasName(tag + "-" + name);
        r.setOperator(AppContext.currentUser.getUsername());
        r.setPower(300);
        r.setTime(1000);
        r.setTimeLabel("RAMAN");
        r.setHscodeJson(GsonUtils.toJson(new LinkedHashMap<String, Float>()));
        LinkedHashMap<String, String> rows = new LinkedHashMap<>();
        rows.put(label(R.string.DetectionRecordBean_operator), r.getOperator());
        rows.put(label(R.string.DetectionRecordBean_cas_name), r.getCasName());
        rows.put(label(R.string.SystemConfigBean_laserpower), r.getPower() + " mW");
        rows.put(label(R.string.SystemConfigBean_integraltime), r.getTime() + " ms");
        r.setDevice(StringUtils.encodeAscii(GsonUtils.toJson(rows)));
        assertTrue(DetectionRecordBeanDao.saveRecord(r));
        DetectionRecordDataBean d = new DetectionRecordDataBean();
        d.setTimestamp(time);
        d.setCategory(GsonUtils.toJson(AlgorithmUtils.signal_buffer));
        d.setDescription(GsonUtils.toJson(AlgorithmUtils.getResult_sorted_peak_position()));
        d.setContent(GsonUtils.toJson(AlgorithmUtils.value_buffer));
        d.setTitle(GsonUtils.toJson(original));
        assertTrue(DetectionRecordDataBeanDao.saveData(d));
        made.add(time);
        return r;
    }

    private static String label(int id) {
        return AppContext.getInstance().getString(id).trim();
    }

    /** The new list, opened as the main screen opens it, over the days from now - 4 days to now - 1 day. */
    private ATR3000ShowHistoryDetectDataListNewActivity listIn() {
        ATR3000ShowHistoryDetectDataListNewActivity list = Robolectric.buildActivity(ATR3000ShowHistoryDetectDataListNewActivity.class).setup().get();
        waitLoaded(list);
        pick(list, START, now - 4 * DAY);
        pick(list, END, now - DAY);
        return list;
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        if (a instanceof BaseActivity) waitLoaded((BaseActivity) a);
        return a;
    }

    private static void pick(Activity a, int id, long time) {
        a.findViewById(id).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        find(root, DatePicker.class).get(0).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        for (Button b : find(root, Button.class)) {
            if (b.getText().toString().equals(a.getString(android.R.string.ok))) b.performClick();
        }
        waitLoaded((BaseActivity) a);
    }

    /** Types a file name into the export dialog and confirms; returns the name the dialog offered. */
    private static String export(Activity detail, String name) {
        detail.findViewById(EXPORT).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        String offered = input.getInputEditText().getText().toString();
        input.getInputEditText().setText(name);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return offered;
    }

    /** Types into the search bar and waits for the suggestions the filter leaves. */
    private static RecyclerView search(MaterialSearchBar bar, String text, int count) {
        ((EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).setText(text);
        RecyclerView suggestions = (RecyclerView) bar.getChildAt(1);
        waitUntil(() -> suggestions.getAdapter().getItemCount() == count);
        return suggestions;
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The list's labels: time, operator, name, type, laser power and integration of the record. */
    private static void assertShows(Activity list, DetectionRecordBean r) {
        String shown = "";
        for (int id : new int[]{R.id.ctivity_history_list_data_all_history_detect_time_tv, R.id.ctivity_history_list_data_all_history_detect_user_tv,
                R.id.ctivity_history_list_data_all_history_detect_name_tv, R.id.ctivity_history_list_data_all_history_detect_type_tv,
                R.id.ctivity_history_list_data_all_history_detect_power_tv, R.id.ctivity_history_list_data_all_history_detect_integer_tv}) {
            shown += text(list, id) + "|";
        }
        assertEquals(DateTimeUtil.formatDateTime(r.getInsertTime()) + "|" + r.getOperator() + "|" + r.getCasName() + "|RAMAN|300 mW|1000 ms|", shown);
    }

    /** The record's spectrum is drawn as a line, with one point per key point it stored. */
    private static void assertCharted(CharListShowFragment f, DetectionRecordBean r) {
        CombinedData chart = (CombinedData) f.mChart.getData();
        assertTrue(chart.getLineData().getEntryCount() > 100);
        int keys = GsonUtils.parseDoubleArray(DetectionRecordBeanDao.findDataById(r.getInsertTime()).getDescription()).length;
        assertTrue(keys > 0);
        assertEquals(keys, chart.getScatterData().getEntryCount());
    }

    private static File txt(String name) {
        return new File(FilePathConstant.TXT_DIR + name + "/" + name + ".txt");
    }

    private static boolean loading(BaseActivity a) {
        return a.loadingDialog != null && a.loadingDialog.isShowing();
    }

    private static void waitLoaded(BaseActivity a) {
        idle();
        waitUntil(() -> !loading(a));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background tasks finish, up to 10 s. */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<String> names(List<DetectionRecordBean> records) {
        return records.stream().map(DetectionRecordBean::getCasName).collect(Collectors.toList());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static String texts(View v) {
        if (v instanceof RecyclerView) row((RecyclerView) v, "\u0000");
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(v, TextView.class)) sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
