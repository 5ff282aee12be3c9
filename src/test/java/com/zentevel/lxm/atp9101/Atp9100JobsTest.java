/*
 * Drives the ATP9100 app's screens under Robolectric, from the launcher through Bluetooth
 * connection, measuring, saving, history, settings, camera and closing, with a BleInstrument
 * object acting as the connected device. Each test starts from the blank settings that setUp
 * writes. Helpers click views and advance the paused main looper by virtual milliseconds. Tests
 * then assert on dialogs, toasts, stored settings, chart datasets and database rows. Every
 * activity opened through start() is recorded so tearDown can pause, stop and destroy it, after
 * which the saved settings are written back. Record names carry System.nanoTime() so they cannot
 * collide with rows that earlier runs left in the shared database.
 */
package com.zentevel.lxm.atp9101;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.*;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.github.mikephil.charting.data.*;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.*;
import com.zentevel.lxm.atp9101.ble.*;
import com.zentevel.lxm.atp9101.dao.*;
import com.zentevel.lxm.atp9101.fragment.*;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import standin.ble.BleInstrument;
import standin.mainboard.CountsFile;

/** The ATP9100 screens, from the launcher, against the BLE instrument stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Atp9100JobsTest {

    /**
     * Also the time label that saved() gives its records, so it ends the export file titles built
     * in the history tests.
     */
    private static final String ABSORBANCE = "吸光度"; // ConfigUtils.getDetectType()'s default
    private Application app;
    /**
     * Its address is the one expected as last address after connecting, and coverProbe,
     * showReference, showSample and pressTrigger set what the next measurement reads.
     */
    private BleInstrument instrument;
    /**
     * Values read in setUp before the test blanks them; tearDown writes each one back.
     */
    private float[] dark, background;
    private String type, address;
    /** Destroyed after each test: their receivers sit in static singletons (LocalBroadcastManager). */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Runs before every test. Bluetooth, location and the GPS provider are switched on in the
     * shadows, a device is switched on and the app's own UartService is bound. The four settings
     * the tests touch are saved, then blanked.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Address and name of the device; connect() picks item 0 of the device list.
        instrument = BleInstrument.switchOn("00:11:22:33:44:55", "ATP-SIM");
        // The system side of bindService: hand the app its own UartService.
        UartService service = Robolectric.buildService(UartService.class).create().get();
        // Every bindService for this component now gets this binder, so screens work with a real
        // UartService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), service.onBind(null));
        // Kept for tearDown, because the lines below write blank values over them.
        dark = ConfigUtils.getDarkCurrentData();
        background = ConfigUtils.getBackgroundData();
        type = ConfigUtils.getDetectType();
        address = ConfigUtils.getLastBleAddress();
        // An empty last address and empty dark and background arrays make each test start
        // unconnected and without calibration data, unless it stores an address first, as the
        // reconnect test does.
        ConfigUtils.saveLastBleAddress("");
        ConfigUtils.saveDarkCurrentData(new float[0]);
        ConfigUtils.saveBackgroundData(new float[0]);
        ConfigUtils.saveDetectType(ABSORBANCE);
        // Clears earlier kill records so wasKilled reports only kills made in this test.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Runs after every test, failed ones included. Each recorded screen is taken through pause,
     * stop and destroy in that order, then the four saved settings are restored.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each step is tried on its own, so one that throws for a screen already closed does
            // not skip the later steps or the other controllers.
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException notInThatState) {
                    // the app finished it already
                }
            }
        }
        ConfigUtils.saveDarkCurrentData(dark); // shared settings files: put back what was there
        ConfigUtils.saveBackgroundData(background);
        ConfigUtils.saveDetectType(type);
        ConfigUtils.saveLastBleAddress(address);
    }

    /**
     * Builds the activity and takes it through create, start and resume until visible. The
     * controller is recorded so tearDown destroys the activity.
     */
    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /**
     * Advances the paused main looper by ms of virtual time, running every task that falls due; no
     * real time passes.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls at most 200 times, so the wait is capped near 5 s of each kind of time. Each round
     * sleeps 25 ms of real time for background threads and advances the looper 25 ms for what they
     * post. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            run(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Newest AlertDialog in the process, whichever screen showed it; the helpers below all act on
     * that one.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String s(int id) {
        return app.getString(id);
    }

    /**
     * Asserts that the newest alert's message equals the string resource id.
     */
    private void tip(int id) {
        assertEquals(s(id), message());
    }

    /**
     * String.valueOf turns a null message into "null", so a tip check fails with a comparison
     * rather than throwing.
     */
    private static String message() {
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /**
     * Clicks the positive button, then gives the work the click posts 10 ms of looper time.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(10);
    }

    /**
     * For input dialogs whose view is a bare EditText: types into the newest alert and confirms
     * it.
     */
    private static void type(String text) {
        AlertDialog input = alert();
        ((EditText) shadowOf(input).getView()).setText(text);
        ok(input);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The four permissions WelActivity asks for; the refusal test skips this call and sees all
     * four requested.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Launcher: WelActivity, which opens ATP9100Activity after 2 s. */
    private ATP9100Activity launch() throws Exception {
        // The next started activity is only recorded, not launched, so its class is checked and
        // the test starts it with the same intent.
        grant();
        WelActivity wel = start(WelActivity.class, null);
        waitFor(() -> shadowOf(wel).peekNextStartedActivity() != null);
        Intent next = shadowOf(wel).getNextStartedActivity();
        assertEquals(ATP9100Activity.class.getName(), next.getComponent().getClassName());
        ATP9100Activity main = start(ATP9100Activity.class, next);
        // Gives the main screen's posted startup work 1.1 s of looper time before a test uses it.
        run(1100);
        return main;
    }

    /** The Bluetooth icon, the device list, the instrument picked; the app then initialises it. */
    private static void connect(Activity main) {
        // The icon starts the device list for a result; that intent builds the list and later
        // routes the result back.
        main.findViewById(R.id.atp9100_main_blue_teeth).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Not added to started, so tearDown leaves this screen alone.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        run(10);
        // The click on item 0 sets the list's result.
        shadowOf((ListView) list.findViewById(R.id.device_list_devices)).performItemClick(0);
        // Hands the list's result code and intent to the calling screen as if the list had
        // returned.
        shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settleLink();
    }

    /** Connection, service discovery (the app sleeps 1.5 s there) and the calibration frame. */
    private static void settleLink() {
        run(1600);
        run(600);
    }

    /**
     * Clicks, then waits 3 s of looper time for the measurement round that the click starts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        run(3000);
    }

    /**
     * Runs the drawer item as if tapped and returns the activity it started, or null for items
     * that start none, such as quit.
     */
    private static Intent drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        run(10);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Picks item n of the curve-type popup (rawSet); 2 = spectral intensity. */
    private static void pickType(Activity main, int n) {
        // The popup opens in a window of its own, so the newest view in the window manager is
        // taken as that popup.
        main.findViewById(R.id.collection_raw_set).performClick();
        run(10);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        shadowOf(find(views.get(views.size() - 1), ListView.class)).performItemClick(n);
        run(10);
    }

    /**
     * Depth-first search from root, root included; returns the first view of the type in
     * pre-order, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Chart fragment placed in the container; its mChart field holds the chart.
     */
    private static CharListShowFragment chart(Activity screen, int container) {
        return (CharListShowFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * First line dataset of the combined chart data; tests compare identity to tell a redraw from
     * the old curve.
     */
    private static LineDataSet curve(Activity screen, int container) {
        return (LineDataSet) ((CombinedData) chart(screen, container).mChart.getData()).getLineData().getDataSetByIndex(0);
    }

    private static LineDataSet curve(Activity main) {
        return curve(main, R.id.activity_atr3000_cas_detect_charlistfrgament);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Per-pixel counts read from a path relative to the working directory, indexed like the chart
     * entries.
     */
    private static int[] counts(String file) throws Exception {
        return CountsFile.read(new File("stubs/robolectric/" + file));
    }

    /** A record and its data row, as a save leaves them. */
    private static void saved(String name, long time, String extraInfo) {
        // Record and data row share the time as their key, as insertTime on one and timestamp on
        // the other; findDataById(getInsertTime()) relies on this.
        DetectionRecordBean bean = new DetectionRecordBean();
        bean.setInsertTime(time);
        // photoUrl holds the name shown in the history list and checked for duplicates.
        bean.setPhotoUrl(name);
        bean.setTimeLabel(ABSORBANCE);
        bean.setExtraInfo(extraInfo);
        DetectionRecordBeanDao.saveRecord(bean);
        DetectionRecordDataBean data = new DetectionRecordDataBean();
        data.setTimestamp(time);
        // The history chart plots content as X and category as Y, so entry 1 of this row is drawn
        // at (901.456, 2).
        data.setCategory("[1.0,2.0,3.0]");
        data.setContent("[900.0,901.456,903.25]");
        DetectionRecordDataBeanDao.saveData(data);
    }

    /**
     * Checks the database itself, not what the screen shows.
     */
    private static boolean listed(String name) {
        return DetectionRecordBeanDao.queryAll().stream().anyMatch(b -> name.equals(b.getPhotoUrl()));
    }

    private ATP9100ActivityHistory history(ATP9100Activity main) throws Exception {
        // Opens history from the main screen's drawer and waits until records are loaded and the
        // loading dialog is gone; with no records at all this wait would fail.
        ATP9100ActivityHistory history = start(ATP9100ActivityHistory.class, drawer(main, R.id.main_atp9100_history_list));
        waitFor(() -> !history.getDetectionRecords().isEmpty() && !history.loadingDialog.isShowing());
        return history;
    }

    /** The row showing this name, scrolled into view (other runs share the database). */
    private static View row(Activity history, String name) {
        RecyclerView list = history.findViewById(R.id.activity_history_list_data_recyclerview);
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (!name.equals(((DetectionRecordBean) data.get(i)).getPhotoUrl())) continue;
            // RecyclerView binds only rows near the viewport, so the row is scrolled to and laid
            // out before its holder is read.
            list.scrollToPosition(i);
            run(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView shown = row.findViewById(R.id.activity_history_detect_data_item_name_tv);
            // Null when the bound row shows a different name, as well as when the name is missing
            // from the adapter data.
            return name.equals(shown.getText().toString()) ? row : null;
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void permissionRefusedShowsItsDialogAndQuits() {
        WelActivity wel = start(WelActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(wel).getLastRequestedPermission();
        // Four requests, the same set grant() gives.
        assertEquals(4, asked.requestedPermissions.length);
        // -1 is PackageManager.PERMISSION_DENIED, so all four are refused.
        wel.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        run(10);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.desc_no_permission_err1), dialog.getContentView().getText().toString());
        // The positive action is expected to open this app's settings page and kill the process.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(wel).getNextStartedActivity().getAction());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Before connecting, the dark button shows the not-connected tip. Connecting then loads a
     * 512-point axis and stores the device address.
     */
    @Test
    public void launcherSignsInTheDefaultAccountAndConnectingInitialisesTheAxis() throws Exception {
        ATP9100Activity main = launch();
        assertEquals("supportAdmin", AppContext.currentUser.getUsername());
        assertEquals("supportAdmin", AppContext.systemConfig.getCurrentName());
        main.findViewById(R.id.collection_dark).performClick();
        tip(R.string.init_not_success_connect_device);
        // Emptied so the length check proves that connecting refilled it.
        AlgorithmUtils.value_buffer = new double[0];
        connect(main);
        tip(R.string.init_success);
        assertEquals(512, AlgorithmUtils.value_buffer.length);
        assertEquals(900.0, AlgorithmUtils.value_buffer[0], 1e-3);
        double x = 511;
        // The axis at pixel x follows a cubic; for x = 511 it is 1.33433 - 31.33452 + 817.6 + 900
        // = 1687.5998.
        assertEquals(1.0E-8 * x * x * x - 1.2E-4 * x * x + 1.6 * x + 900.0, AlgorithmUtils.value_buffer[511], 1e-3);
        assertEquals(instrument.getAddress(), ConfigUtils.getLastBleAddress());
    }

    /**
     * With a saved address the launch connects without the device list. A dropped link brings a
     * disconnect toast, then, 3 s later, a reconnect and a fresh axis.
     */
    @Test
    public void reconnectsToTheLastAddressAtStartAndAfterTheLinkDrops() throws Exception {
        ConfigUtils.saveLastBleAddress(instrument.getAddress());
        AlgorithmUtils.value_buffer = new double[0];
        launch();
        settleLink();
        assertEquals(512, AlgorithmUtils.value_buffer.length);
        AlgorithmUtils.value_buffer = new double[0];
        // The newest GATT connection to the device is the live one; notifying its disconnection
        // makes the link drop.
        ShadowBluetoothDevice device = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(instrument.getAddress()));
        List<BluetoothGatt> links = device.getBluetoothGatts();
        ((ShadowBluetoothGatt) Shadow.extract(links.get(links.size() - 1))).notifyDisconnection(instrument.getAddress());
        run(10);
        assertEquals(s(R.string.disconnected_bluetooth), toast());
        run(3000);
        // showedToast searches every toast shown, since the newest one may already be a later
        // message.
        assertTrue(ShadowToast.showedToast(s(R.string.reconnection_in_progress)));
        settleLink();
        assertEquals(512, AlgorithmUtils.value_buffer.length);
    }

    /**
     * Dark stores and draws raw counts, and background stores reference minus dark after a
     * confirm. A sample then draws 512 points, and a trigger press brings a new curve.
     */
    @Test
    public void darkThenBackgroundThenSampleDrawTheirCurves() throws Exception {
        ATP9100Activity main = launch();
        connect(main);
        int[] dark = counts("ble_dark.txt");
        int[] reference = counts("ble_reference.txt");
        instrument.coverProbe();
        click(main, R.id.collection_dark);
        assertEquals(dark[7], ConfigUtils.getDarkCurrentData()[7], 0);
        LineDataSet line = curve(main);
        assertEquals(512, line.getEntryCount());
        // Each point takes X from the connected axis and Y from the counts.
        assertEquals((float) AlgorithmUtils.value_buffer[7], line.getEntryForIndex(7).getX(), 1e-3);
        assertEquals(dark[7], line.getEntryForIndex(7).getY(), 0);

        instrument.showReference();
        main.findViewById(R.id.collection_background).performClick();
        tip(R.string.Sure_BackgrandData_Collect);
        ok(alert());
        run(3000);
        // At pixel 100, the stored background and the charted point both equal reference[100] -
        // dark[100].
        assertEquals(reference[100] - dark[100], ConfigUtils.getBackgroundData()[100], 0);
        assertEquals(reference[100] - dark[100], curve(main).getEntryForIndex(100).getY(), 0);

        instrument.showSample();
        click(main, R.id.collection_raw);
        line = curve(main);
        assertEquals(512, line.getEntryCount());
        // The type switch compares with blanked literals, so no type branch runs: the curve stays 0.
        for (Entry e : line.getValues()) assertEquals(0f, e.getY(), 0);
        TextView axes = chart(main, R.id.activity_atr3000_cas_detect_charlistfrgament).getView()
                .findViewById(R.id.fragment_chart_show_line_chart_desc);
        assertTrue(axes.getText().toString().endsWith(ABSORBANCE));
        // The time label on screen equals the one saved in settings at the last chart update.
        assertEquals(ConfigUtils.getLastChartUpdateTime(), text(main, R.id.atp9100_main_update_time_infor));
        assertTrue(main.findViewById(R.id.collection_save).isShown());

        instrument.pressTrigger(); // the measure key, reported with the next heartbeat
        // The 3.5 s covers the heartbeat that reports the key plus the measurement it starts; a
        // new dataset object shows the chart was redrawn.
        run(3500);
        assertNotSame(line, curve(main));
    }

    /**
     * The raw button refuses in two ways: before a type is picked it shows the first-time tip, and
     * after type 2 it shows the collect-dark tip. Background is then hidden and refused as well.
     */
    @Test
    public void sampleWithoutDarkCurrentIsRefused() throws Exception {
        ATP9100Activity main = launch();
        connect(main);
        main.findViewById(R.id.collection_raw).performClick();
        tip(R.string.First_Time_Collect_DarkCurrent);
        pickType(main, 2);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.collection_background).getVisibility());
        main.findViewById(R.id.collection_raw).performClick();
        tip(R.string.Please_Collect_DarkCurrent);
        main.findViewById(R.id.collection_background).performClick();
        tip(R.string.Please_Collect_DarkCurrent);
    }

    /**
     * A save stores 512 category values and lists the name in history; a second save with the same
     * name is refused.
     */
    @Test
    public void saveListsTheRecordInHistoryAndARepeatedNameIsRefused() throws Exception {
        ATP9100Activity main = launch();
        connect(main);
        pickType(main, 2);
        instrument.coverProbe();
        click(main, R.id.collection_dark);
        instrument.showSample();
        click(main, R.id.collection_raw);
        // nanoTime keeps the name unique across runs that share the database.
        String name = "A" + System.nanoTime();
        main.findViewById(R.id.collection_save).performClick();
        type(name);
        assertEquals(s(R.string.desc_save_cas_manager_success), toast());
        DetectionRecordBean record = DetectionRecordBeanDao.queryAll().stream()
                .filter(b -> name.equals(b.getPhotoUrl())).findFirst().get();
        // The data row is found by the record's insert time, and its category holds 512
        // comma-separated values, one per pixel.
        assertEquals(512, DetectionRecordBeanDao.findDataById(record.getInsertTime()).getCategory().split(",").length);
        assertNotNull(row(history(main), name));

        // A fresh measurement, then a save under the same name again.
        click(main, R.id.collection_raw);
        main.findViewById(R.id.collection_save).performClick();
        type(name);
        assertEquals(s(R.string.duplication_of_names), toast());
    }

    /**
     * Opens a saved record, renames it, exports it and deletes it by long click. Then it deletes
     * all records, which also closes the screen.
     */
    @Test
    public void historyShowsRenamesExportsAndDeletes() throws Exception {
        long time = System.currentTimeMillis();
        // other is saved 1 ms earlier, so it already exists when the rename tries its name.
        String name = "H" + System.nanoTime(), other = "E" + System.nanoTime();
        saved(name, time, "");
        saved(other, time - 1, "");
        ATP9100ActivityHistory history = history(launch());
        row(history, name).performClick();
        waitFor(() -> history.findViewById(R.id.activity_atp9100_history_list_data_rename_bt).isShown());
        LineDataSet line = curve(history, R.id.atp9100_history_detect);
        assertEquals(3, line.getEntryCount());
        assertEquals(901.456f, line.getEntryForIndex(1).getX(), 1e-3);
        assertEquals(2f, line.getEntryForIndex(1).getY(), 0);

        history.findViewById(R.id.activity_atp9100_history_list_data_rename_bt).performClick();
        AlertDialog input = alert();
        type(other); // a name already saved: refused, the dialog stays
        assertEquals("保存名称有重复！", toast());
        assertTrue(input.isShowing());
        String renamed = "R" + System.nanoTime();
        type(renamed);
        assertFalse(input.isShowing());
        // The rename keeps the key: the record found by its time now carries the new name.
        assertEquals(renamed, DetectionRecordBeanDao.findById(time).getPhotoUrl());
        run(100);
        assertNotNull(row(history, renamed));

        history.findViewById(R.id.activity_atp9100_history_list_data_export_bt).performClick();
        ok(alert());
        // The export title joins the name, the formatted time and the record's time label, which
        // saved() set to ABSORBANCE.
        String title = renamed + "_" + DateTimeUtil.formatUnderscoreDateTime(time) + "_" + ABSORBANCE;
        File txt = new File("/storage/emulated/0/ATP9101/txt/" + title + "/" + title + ".txt");
        // Polls until the file appears, then allows 200 ms more real time before the file is read.
        waitFor(txt::exists);
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(txt.toPath());
        // Each line is content to two decimals, a tab, then category right-aligned in 7 characters
        // with one decimal; 901.456 and 2.0 give "901.46\t    2.0".
        assertEquals(Arrays.asList("900.00\t    1.0", "901.46\t    2.0", "903.25\t    3.0"), lines);
        // Removed so the export folder does not collect files across runs.
        txt.delete();
        txt.getParentFile().delete();

        // A long click asks to delete; after the confirm, the row leaves both the database and the
        // list, while other remains.
        row(history, renamed).performLongClick();
        tip(R.string.activity_history_detectdata_delete_item_waring_msg);
        ok(alert());
        run(100);
        assertFalse(listed(renamed));
        assertNull(row(history, renamed));
        assertNotNull(row(history, other));

        // Polls the database until the deletion is done, then expects the screen to be finishing.
        history.findViewById(R.id.activity_atp9100_history_list_data_detel_all_bt).performClick();
        ok(alert());
        waitFor(() -> !listed(other));
        assertTrue(history.isFinishing());
    }

    /**
     * A start date after the end is refused with a toast. Moving the end a day back hides a record
     * saved now, and moving it a minute ahead lists the record again.
     */
    @Test
    public void historyDateRangeFiltersAndRefusesAnInvertedRange() throws Exception {
        long time = System.currentTimeMillis(), day = 86400000L;
        String name = "T" + System.nanoTime();
        saved(name, time, "");
        ATP9100ActivityHistory history = history(launch());
        TextView start = history.findViewById(R.id.activity_atr3000_show_history_detect_data_list_new_starttime_tv);
        TextView end = history.findViewById(R.id.activity_atr3000_show_history_detect_data_list_new_endtime_tv);
        // The fields open showing the screen's start time and today.
        assertEquals(DateTimeUtil.formatDate(history.getStartTime()), start.getText().toString());
        assertEquals(DateTimeUtil.formatDate(time), end.getText().toString());

        // A start of time + day lies after the end, which is today, so it is refused.
        pickDate(start, time + day);
        assertEquals(s(R.string.activity_showactiondata_choose_time_err), toast());
        // Moving the end a day back is accepted; waitFor lets the field and list update.
        pickDate(end, time - day);
        waitFor(() -> end.getText().toString().equals(DateTimeUtil.formatDate(time - day)));
        assertFalse(history.getDetectionRecords().stream().anyMatch(b -> name.equals(b.getPhotoUrl())));
        // 60000 ms ahead puts the end back on the record's day or later.
        pickDate(end, time + 60000L);
        waitFor(() -> history.getDetectionRecords().stream().anyMatch(b -> name.equals(b.getPhotoUrl())));
    }

    private static void pickDate(View field, long millis) {
        field.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        find(picker, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((ViewGroup) find(picker, Button.class).getParent()).getChildAt(1).performClick(); // OK
        run(10);
    }

    /**
     * Save checks count, then integration time, then filter level, and stops at the first bad
     * value. Fields checked before it are already stored.
     */
    @Test
    public void settingsCheckEachFieldInTurnAndStoreWhatPasses() throws Exception {
        ATP9100Activity main = launch();
        // Kept for the finally block, since these settings outlive the test.
        int count = ConfigUtils.getDetectCount(), integrate = ConfigUtils.getIntegrateMb(), filter = ConfigUtils.getFilterLevel();
        ATP9100ActivitySet set = start(ATP9100ActivitySet.class, drawer(main, R.id.main_atp9100_nav_paragerset));
        EditText countEd = set.findViewById(R.id.activity_atr3000_system_config_detect_conunt_tt_ed);
        EditText integrateEd = set.findViewById(R.id.activity_atr3000_system_config_integrate_mb_idt_et);
        EditText filterEd = set.findViewById(R.id.activity_set_filter_lever_edit);
        try {
            assertEquals(String.valueOf(count), countEd.getText().toString());
            // 201 is outside the 0 to 200 range, so nothing is stored.
            saveSettings(set, countEd, "201");
            assertEquals("检测时间范围0~200", message());
            assertEquals(count, ConfigUtils.getDetectCount());
            countEd.setText("150");
            // With count at 150, integration 0 fails; count is stored and integration is not.
            saveSettings(set, integrateEd, "0");
            tip(R.string.activity_config_desc_intergral_time_set_er);
            assertEquals(150, ConfigUtils.getDetectCount());
            assertEquals(integrate, ConfigUtils.getIntegrateMb());
            integrateEd.setText("5000");
            // Filter 100 fails after count and integration 5000 are stored.
            saveSettings(set, filterEd, "100");
            tip(R.string.activity_config_filter_lever_err);
            assertEquals(5000, ConfigUtils.getIntegrateMb());
            assertEquals(filter, (int) ConfigUtils.getFilterLevel());
            // A non-number is refused with the no-data tip.
            saveSettings(set, filterEd, "x");
            tip(R.string.activity_config_no_data);
            // Filter 0 passes every check: a success toast and the screen finishes.
            saveSettings(set, filterEd, "0");
            assertEquals(s(R.string.desc_save_cas_manager_success), toast());
            assertTrue(set.isFinishing());
            assertEquals(0, (int) ConfigUtils.getFilterLevel());

            // The reopened screen shows the stored values.
            ATP9100ActivitySet again = start(ATP9100ActivitySet.class, drawer(main, R.id.main_atp9100_nav_paragerset));
            assertEquals("150", text(again, R.id.activity_atr3000_system_config_detect_conunt_tt_ed));
            assertEquals("5000", text(again, R.id.activity_atr3000_system_config_integrate_mb_idt_et));
            // The confirmed angle correction stores the main screen's current angle over the 45
            // saved here.
            ConfigUtils.saveAngle(45);
            again.findViewById(R.id.angle_correct).performClick();
            ok(alert());
            assertEquals((int) ATP9100Activity.currentAngle, (int) ConfigUtils.getAngle());
        } finally {
            ConfigUtils.saveDetectCount(count);
            ConfigUtils.saveIntegrateMb(integrate);
            ConfigUtils.saveFilterLevel(filter);
        }
    }

    /**
     * Sets one field, presses save and confirms; the result of the check appears as the next alert
     * or toast.
     */
    private static void saveSettings(Activity set, EditText field, String text) {
        field.setText(text);
        set.findViewById(R.id.atp9100_savebt).performClick();
        ok(alert());
    }

    @Test
    public void systemInfoShowsTheAppNameAndVersion() throws Exception {
        ATP9100Activity main = launch();
        Activity info = start(ATP9100SystemInfoVertical.class, drawer(main, R.id.mainactivity_atp9100_system_info));
        assertEquals(s(R.string.app_name), text(info, R.id.software_name));
        assertEquals(android.os.Build.MODEL + "_v2.2.0", text(info, R.id.software_visvion));
    }

    /**
     * drawer's return value is ignored, because quit starts no screen; it confirms, finishes the
     * main screen and kills the process.
     */
    @Test
    public void quitConfirmsAndCloses() throws Exception {
        ATP9100Activity main = launch();
        drawer(main, R.id.mainactivity_atp9100_quitsystem);
        tip(R.string.confirm_exit_app);
        ok(alert());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * After a dark reading, the logo click and confirm start measuring, and 10 s later a new curve
     * replaces the first.
     */
    @Test
    public void newTestScreenMeasuresAgainEveryTenSeconds() throws Exception {
        grant();
        ATP9100ActivityNewTest screen = start(ATP9100ActivityNewTest.class, null); // nothing in the app opens it
        run(100);
        connect(screen);
        pickType(screen, 2);
        instrument.coverProbe();
        click(screen, R.id.collection_dark);
        assertEquals(counts("ble_dark.txt")[5], ConfigUtils.getDarkCurrentData()[5], 0);
        instrument.showSample();
        screen.findViewById(R.id.atp9100_logo).performClick();
        ok(alert());
        run(3000);
        LineDataSet first = curve(screen);
        assertEquals(512, first.getEntryCount());
        // 10 s of looper time brings the next measurement; a different dataset object proves that
        // it ran.
        run(10000);
        assertNotSame(first, curve(screen));
    }

    /**
     * Two records saved with the detection as their extra info get the dialog's name plus -1 and
     * -2.
     */
    @Test
    public void addMessageDialogNamesTheRecordsOfTheDetection() throws Exception {
        ATP9100Activity main = launch();
        String detection = "M" + System.nanoTime();
        // Sets the current detection whose records the dialog names.
        ConfigUtils.saveDetectTime(detection);
        long time = System.currentTimeMillis();
        saved("x", time - 1, detection);
        saved("y", time, detection);
        ATP9100MainDetectAddMessageDialogFragment dialog = ATP9100MainDetectAddMessageDialogFragment.newInstance();
        dialog.showSafely(main.getSupportFragmentManager(), "message"); // nothing in the app shows it
        run(10);
        String name = "N" + System.nanoTime();
        ((EditText) dialog.getView().findViewById(R.id.fragment_dialog_ATP9100main_detect_add_message_custom_view_edit)).setText(name);
        dialog.getView().findViewById(R.id.fragment_dialog_atp9100main_detect_add_message_custom_view_ok_bt).performClick();
        run(10);
        ShadowDialog.getLatestDialog().dismiss(); // the prompt: saving runs when it closes
        run(10);
        List<String> names = new ArrayList<>();
        for (DetectionRecordBean bean : DetectionRecordBeanDao.findByCode(detection)) names.add(bean.getPhotoUrl());
        // Sorted because the order of the query is not part of the check.
        names.sort(null);
        assertEquals(Arrays.asList(name + "-1", name + "-2"), names);
    }

    /**
     * The camera screen, given a camera with orientation 90 and surface events, previews on that
     * holder; pausing releases the camera.
     */
    @Test
    public void cameraPreviewRunsWhileTheSurfaceExists() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<ATP9100Camera> controller = Robolectric.buildActivity(ATP9100Camera.class).setup();
        SurfaceView surface = find(controller.get().getWindow().getDecorView(), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // The screen's registered callback is called by hand to create the surface and size it at
        // 640 by 480.
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, 640, 480);
        // The screen keeps its camera in a private field, read by reflection.
        java.lang.reflect.Field field = ATP9100Camera.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = Shadow.extract(field.get(controller.get()));
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        // The display orientation follows the 90 set in CameraInfo.
        assertEquals(90, camera.getDisplayOrientation());
        controller.pause();
        assertTrue(camera.isReleased());
    }

    /**
     * A pause and resume with the surface kept keeps the preview running. Losing and regaining the
     * surface leaves the old camera released and a new one previewing.
     */
    @Test
    public void cameraPreviewComesBackWhenTheScreenReturns() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<ATP9100Camera> controller = Robolectric.buildActivity(ATP9100Camera.class).setup();
        SurfaceView surface = find(controller.get().getWindow().getDecorView(), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, 640, 480);
        java.lang.reflect.Field field = ATP9100Camera.class.getDeclaredField("camera");
        field.setAccessible(true);
        controller.pause().resume(); // a dialog over the screen: the surface stays
        ShadowCamera camera = Shadow.extract(field.get(controller.get()));
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());

        controller.pause(); // another screen over it: the surface goes, then comes back
        callback.surfaceDestroyed(holder);
        controller.stop().start().resume();
        // The callback must stay registered through stop and start, or the new surface would never
        // reach the screen.
        assertTrue(holder.getCallbacks().contains(callback));
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, 640, 480);
        ShadowCamera again = Shadow.extract(field.get(controller.get()));
        assertTrue(camera.isReleased());
        assertTrue(again.isPreviewing());
        assertSame(holder, again.getPreviewDisplay());
    }

    /**
     * No assertion: the test fails only if a task that runs during the 6.5 s throws.
     */
    @Test
    public void closingTheMainScreenStopsTheHeartbeat() throws Exception {
        connect(launch());
        // Removed from started so tearDown does not repeat these steps.
        started.remove(started.size() - 1).pause().stop().destroy();
        run(6500); // a heartbeat would write to the released service
    }

    /**
     * As above, with 10.5 s to cover both the heartbeat and the 10 s repeat.
     */
    @Test
    public void closingTheNewTestScreenStopsTheHeartbeatAndTheRepeatedMeasuring() throws Exception {
        grant();
        ATP9100ActivityNewTest screen = start(ATP9100ActivityNewTest.class, null);
        run(100);
        connect(screen);
        pickType(screen, 2);
        instrument.coverProbe();
        click(screen, R.id.collection_dark);
        instrument.showSample();
        screen.findViewById(R.id.atp9100_logo).performClick();
        ok(alert());
        run(3000);
        started.remove(started.size() - 1).pause().stop().destroy();
        run(10500); // the heartbeat and the next measuring would write to the released service
    }

    /** From here the instrument takes 4 s to read its CCD, as with a long integration time; other commands are answered at once. */
    private void slowCcdReads() {
        // Wraps the callback of the newest GATT link so that writes from the app can be delayed
        // before the device side sees them.
        ShadowBluetoothDevice device = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(instrument.getAddress()));
        List<BluetoothGatt> links = device.getBluetoothGatts();
        ShadowBluetoothGatt link = Shadow.extract(links.get(links.size() - 1));
        android.bluetooth.BluetoothGattCallback instrumentSide = link.getGattCallback();
        link.setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic rx, int status) {
                // Cloned because the characteristic object is shared, and later writes can change
                // its value before a delayed pass runs; pass puts the copy back first.
                byte[] frame = rx.getValue().clone();
                Runnable pass = () -> {
                    rx.setValue(frame);
                    instrumentSide.onCharacteristicWrite(gatt, rx, status);
                };
                // Frames with 0x1E at byte 4 reach the device side 4000 ms later; all others go
                // through at once.
                if (frame[4] == 0x1E) new android.os.Handler(Looper.getMainLooper()).postDelayed(pass, 4000);
                else pass.run();
            }
        });
    }

    /**
     * A trigger report is pending while a dark read takes 4 s; the 3 s click wait plus 2 s covers
     * it, and the stored dark value must still match the file.
     */
    @Test
    public void heartbeatWaitsWhileTheInstrumentReadsItsCcd() throws Exception {
        ATP9100Activity main = launch();
        connect(main);
        slowCcdReads();
        instrument.coverProbe();
        instrument.pressTrigger(); // the measure key, reported with the next heartbeat
        click(main, R.id.collection_dark);
        run(2000);
        assertEquals(counts("ble_dark.txt")[7], ConfigUtils.getDarkCurrentData()[7], 0);
    }

    @Test
    public void newTestScreenHeartbeatWaitsWhileTheInstrumentReadsItsCcd() throws Exception {
        grant();
        ATP9100ActivityNewTest screen = start(ATP9100ActivityNewTest.class, null);
        run(100);
        connect(screen);
        slowCcdReads();
        instrument.coverProbe();
        instrument.pressTrigger();
        click(screen, R.id.collection_dark);
        run(2000);
        assertEquals(counts("ble_dark.txt")[7], ConfigUtils.getDarkCurrentData()[7], 0);
    }

    /**
     * After a row above the selected one is deleted, export must write the selected record and
     * report completion only once writing is done.
     */
    @Test
    public void exportOfTheSelectedRowWritesThatRecordBeforeReportingCompletion() throws Exception {
        long time = System.currentTimeMillis();
        String picked = "P" + System.nanoTime(), above = "Q" + System.nanoTime();
        saved(picked, time - 1, "");
        saved(above, time, "");
        ATP9100ActivityHistory history = history(launch());
        row(history, picked).performClick();
        waitFor(() -> history.findViewById(R.id.activity_atp9100_history_list_data_export_bt).isShown());
        row(history, above).performLongClick(); // a row above the selected one is deleted
        ok(alert());
        run(100);
        assertNull(row(history, above));

        List<Runnable> export = new ArrayList<>();
        // AsyncTask work is queued into the list instead of run, so the test sees the state before
        // anything is written.
        ShadowPausedAsyncTask.overrideExecutor(export::add); // the export runs when the test lets it
        try {
            history.findViewById(R.id.activity_atp9100_history_list_data_export_bt).performClick();
            ok(alert());
            assertTrue(history.loadingDialog.isShowing()); // nothing written yet, nothing reported
            export.forEach(Runnable::run);
        } finally {
            // null puts back the default executor for later tests.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        run(10);
        assertFalse(history.loadingDialog.isShowing());
        assertEquals(s(R.string.desc_complete), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The file for picked, saved at time - 1, shows that the export followed the selected
        // record and not its old position in the list.
        String title = picked + "_" + DateTimeUtil.formatUnderscoreDateTime(time - 1) + "_" + ABSORBANCE;
        File txt = new File("/storage/emulated/0/ATP9101/txt/" + title + "/" + title + ".txt");
        assertTrue(txt.exists());
        txt.delete();
        txt.getParentFile().delete();
    }

    /**
     * A note typed in the dialog survives its host screen being paused, stopped, started and
     * resumed.
     */
    @Test
    public void addMessageDialogKeepsTheNoteWhenItsScreenReturns() throws Exception {
        ATP9100Activity main = launch();
        // launch() started the main screen last, so this is its controller.
        ActivityController<?> screen = started.get(started.size() - 1);
        ATP9100MainDetectAddMessageDialogFragment dialog = ATP9100MainDetectAddMessageDialogFragment.newInstance();
        dialog.showSafely(main.getSupportFragmentManager(), "message");
        run(10);
        EditText note = dialog.getView().findViewById(R.id.fragment_dialog_ATP9100main_detect_add_message_custom_view_edit);
        note.setText("leaf spot");
        screen.pause().stop().start().resume(); // the picture selector opened and closed
        run(10);
        assertEquals("leaf spot", note.getText().toString());
    }
}
