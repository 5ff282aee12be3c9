/*
 * Drives the user-management, settings, operation-log, device-test, GPS-service and shutdown paths
 * end to end under Robolectric, with a serial-port finder shadow installed. Users get names with
 * this run's numeric suffix and are recorded in made so that tearDown deletes them. setUp saves
 * the serial port, language and dark-current settings for tearDown to write back, and resets the
 * shared board and the debug flag. login mirrors app start by putting the user and its config into
 * AppContext. click, press and pick run the main looper after acting, and waitUntil polls for
 * results from worker threads.
 */
package com.zentevel.lxm.atp9101;

import static com.zentevel.lxm.atp9101.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.lhs.IOManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.*;
import com.zentevel.lxm.atp9101.dao.*;
import com.zentevel.lxm.atp9101.service.GPSService;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import standin.mainboard.CountsFile;
import standin.serial.ShadowSerialPortFinder;

/**
 * Users and roles, settings and dark current, operation log, device test console, GPS service, shutdown.
 * (Entry refusals of user management: Atr3000DetectJobsTest.entriesAreGatedByRoleAndThePassword.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSerialPortFinder.class)
public class UsersSettingsJobsTest {

    /**
     * Users this test created. tearDown deletes each one, including names added just before a save
     * that is expected to succeed.
     */
    private final List<String> made = new ArrayList<>();
    /**
     * Per-run suffix of at most nine digits, taken modulo 10^9, so user names stay apart between
     * runs. For example, new plus nine digits is 12 characters, inside the 20-character name limit
     * checked below.
     */
    private final String run = String.valueOf(System.nanoTime() % 1000000000L);
    /**
     * Global settings the tests change. They are read in setUp and written back in tearDown.
     */
    private String savedPort, savedLanguage;
    private float[] savedDark;

    @Before
    public void setUp() {
        savedPort = ConfigUtils.getMainBoardSerialPoint();
        savedLanguage = ConfigUtils.getChangeLanguage();
        savedDark = ConfigUtils.getDarkCurrentData();
        // Spcomm is one shared instance across tests, so it is reset before each one.
        Spcomm.getInstance().resetMainBoard();
        // Debug is off by default. Tests that need the serial section switch it on themselves.
        AppContext.isDebug = false;
    }

    @After
    public void tearDown() {
        // Deletes every user the test made, even when the test failed partway.
        for (String name : made) UserBeanDao.deleteUser(name);
        ConfigUtils.saveMainBoardSerialPoint(savedPort);
        ConfigUtils.saveChangeLanguage(savedLanguage);
        ConfigUtils.saveDarkCurrentData(savedDark);
        // Clears the properties that point the board and GPS at fixture files, so they do not
        // carry over into later tests.
        System.clearProperty("mainboard.dark");
        System.clearProperty("gps.nmea");
        AppContext.isDebug = false;
        // A fresh config, so the next test does not see one this test loaded or changed.
        AppContext.systemConfig = new SystemConfigBean();
    }

    @Test
    public void supportAdminEntersAndAddsUsersWithinTheRules() throws Exception {
        String admin = login("sa", "pw-sa", 2);
        ATR3000MainActivity main = launchMain();
        // Entering user management asks for the signed-in user's password again. The right one
        // makes the main screen start the list screen.
        click(main, activity_atr3000_user_manager_ll);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("pw-sa");
        press(DialogAction.POSITIVE);
        Intent toList = next(main, ATR3000UserManagerActivity.class);
        // Built from the intent the main screen sent and kept as a controller, so the list can be
        // paused and resumed later.
        ActivityController<ATR3000UserManagerActivity> listScreen = Robolectric.buildActivity(ATR3000UserManagerActivity.class, toList).setup();
        ATR3000UserManagerActivity list = listScreen.get();
        assertTrue(names(list).contains(admin));
        click(list, atp9100_user_add);
        ATR3000UserManagerAddActivity add = start(list, ATR3000UserManagerAddActivity.class);
        assertEquals(View.VISIBLE, vis(add, activity_user_manager_add_user_role_type_radio_support_admin));

        String name = "new" + run;
        // Four refusals in order: an empty name; 21 letters, one over the limit of 20 named in the
        // message; passwords that differ; and an existing user's name. Each one pairs with the
        // toast at the same index.
        String[][] refused = {{"", "p1", "p1"}, {"abcdefghijklmnopqrstu", "p1", "p1"}, {name, "p1", "p2"}, {admin, "p1", "p1"}};
        String[] toasts = {add.getString(R.string.activity_user_manager_add_err_no_input_name),
                add.getString(R.string.activity_user_manager_add_err_more_input_name, "20"),
                add.getString(R.string.activity_user_manager_add_err_no_same_password),
                add.getString(R.string.activity_user_manager_add_err_user_already)};
        // Every refusal must toast its own message and leave the add screen open.
        for (int i = 0; i < refused.length; i++) {
            fill(add, refused[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // None of the refused attempts may have stored the new name.
        assertNull(UserBeanDao.findUserByName(name));

        // Recorded before the save, so tearDown removes the user even if a later assertion fails.
        made.add(name);
        click(add, activity_user_manager_add_user_role_type_radio_admin);
        fill(add, name, "p1", "p1");
        assertEquals(add.getString(R.string.activity_user_manager_add_add_user_cuccess), ShadowToast.getTextOfLatestToast());
        // Dismissing the success dialog is what finishes the add screen, and idle lets that run.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(add.isFinishing());
        UserBean found = UserBeanDao.findUserByName(name);
        // Role 1 comes from the admin radio clicked before the save.
        assertEquals(1, found.getRole());
        assertEquals("p1", found.getPassword());
        // Back on the list, the new user's cell shows its role.
        listScreen.pause().resume();
        View cell = row(list, names(list).indexOf(name));
        assertEquals(add.getString(R.string.desc_role_admin), text(cell, activity_atr3000_user_manager_user_item_role_tv));

        // An admin (role 1) may only give the roles up to its own.
        login("ad", "pw-ad", 1);
        // Built with no intent, so the screen opens for adding a new user.
        add = Robolectric.buildActivity(ATR3000UserManagerAddActivity.class).setup().get();
        assertEquals(View.VISIBLE, vis(add, activity_user_manager_add_user_role_type_radio_admin));
        assertEquals(View.GONE, vis(add, activity_user_manager_add_user_role_type_radio_support_admin));
    }

    @Test
    public void editAndDeleteFollowTheRoles() throws Exception {
        // peer shares role 2 with the signed-in user me, while lower has role 1.
        String peer = make("peer", "pw-p", 2);
        String lower = make("low", "pw-l", 1);
        String me = login("me", "pw-me", 2);
        ATR3000UserManagerActivity list = Robolectric.buildActivity(ATR3000UserManagerActivity.class).setup().get();

        // Another user of the same role: refused.
        row(list, names(list).indexOf(peer)).performClick();
        // A refused edit shows a dialog and starts no activity.
        idle();
        assertEquals(list.getString(R.string.activity_user_manager_err_no_change_same_user), message());
        assertNull(shadowOf(list).getNextStartedActivity());

        // One's own entry: the old password is asked for, and no delete.
        row(list, names(list).indexOf(me)).performClick();
        ATR3000UserManagerAddActivity edit = start(list, ATR3000UserManagerAddActivity.class);
        // Editing one's own entry shows the old-password field, hides delete and locks the name
        // field.
        assertEquals(View.VISIBLE, vis(edit, activity_user_manager_add_old_password_ll));
        assertEquals(View.GONE, vis(edit, activity_user_manager_add_user_detect_button));
        assertFalse(edit.findViewById(activity_user_manager_add_name_ed).isEnabled());
        // A wrong old password is refused and leaves the stored password as it was.
        type(edit, activity_user_manager_add_old_password_ed, "wrong");
        fill(edit, me, "pw-new", "pw-new");
        assertEquals(edit.getString(R.string.activity_user_manager_add_err_old_password), ShadowToast.getTextOfLatestToast());
        assertEquals("pw-me", UserBeanDao.findUserByName(me).getPassword());
        type(edit, activity_user_manager_add_old_password_ed, "pw-me");
        fill(edit, me, "pw-new", "pw-new");
        assertEquals(edit.getString(R.string.activity_user_manager_add_change_user_success), ShadowToast.getTextOfLatestToast());
        UserBean changed = UserBeanDao.findUserByName(me);
        assertEquals("pw-new", changed.getPassword());
        // Changing one's own password keeps the role.
        assertEquals(2, changed.getRole());
        // The main screen's user-management prompt now takes the new password and refuses the old one.
        ATR3000MainActivity main = launchMain();
        // The assertion message is the password tried. An activity start must follow only pw-new.
        // getNextStartedActivity removes each intent it returns, so every pass sees only its own
        // start.
        for (String password : new String[]{"pw-me", "pw-new"}) {
            click(main, activity_atr3000_user_manager_ll);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(password);
            press(DialogAction.POSITIVE);
            assertEquals(password, password.equals("pw-new"), shadowOf(main).getNextStartedActivity() != null);
        }

        // A lower role: edited without the old password, and deleted.
        row(list, names(list).indexOf(lower)).performClick();
        edit = start(list, ATR3000UserManagerAddActivity.class);
        assertEquals(View.GONE, vis(edit, activity_user_manager_add_old_password_ll));
        click(edit, activity_user_manager_add_user_detect_button);
        // Delete asks for confirmation. The positive button removes the user and closes the
        // editor.
        press(DialogAction.POSITIVE);
        assertNull(UserBeanDao.findUserByName(lower));
        assertTrue(edit.isFinishing());

        // An admin may not edit a support admin.
        login("ad", "pw-ad", 1);
        list = Robolectric.buildActivity(ATR3000UserManagerActivity.class).setup().get();
        row(list, names(list).indexOf(peer)).performClick();
        idle();
        assertEquals(list.getString(R.string.activity_user_manager_err_no_change_more_user), message());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void settingsSaveInRangeValuesThatAreReadBackAfterARestart() throws Exception {
        String name = login("cfg", "pw-c", 2);
        ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        // Each radio chosen here must read back as checked after the reload.
        int[] radios = {activity_atr3000_system_config_radio_high_precision_detect, activity_atr3000_system_config_radio_quickdetect_manualintegrate,
                activity_atr3000_system_config_type_open_gps, activity_system_config_choose_chinse};
        for (int radio : radios) click(set, radio);
        // The upper bounds of each range.
        fields(set, "1", "3599999", "499", "1800");
        type(set, activity_atr3000_system_config_scan_number_ed, "7");
        // Clicking toggles the switches. They read back as unchecked below, so both must be
        // checked in this config before the clicks.
        click(set, activity_atr3000_system_config_smooth_switch);
        click(set, activity_atr3000_system_baseline_correction_switch);
        save(set);
        assertEquals(set.getString(R.string.desc_save_cas_manager_success), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        // The app's start loads the user's config from the database again.
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig(name);
        set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        // The threshold reads back as 1.0 because it is held as a float. The other three are whole
        // numbers.
        String[] values = {"1.0", "3599999", "499", "1800"};
        for (int i = 0; i < FIELDS.length; i++) assertEquals(values[i], text(set, FIELDS[i]));
        assertEquals("7", text(set, activity_atr3000_system_config_scan_number_ed));
        for (int radio : radios) assertTrue(((CompoundButton) set.findViewById(radio)).isChecked());
        assertFalse(((CompoundButton) set.findViewById(activity_atr3000_system_config_smooth_switch)).isChecked());
        assertFalse(((CompoundButton) set.findViewById(activity_atr3000_system_baseline_correction_switch)).isChecked());
        // Choosing the language radio also writes the app's language setting.
        assertEquals("中文", ConfigUtils.getChangeLanguage());
    }

    @Test
    public void eachOutOfRangeFieldIsRefusedWithItsMessage() throws Exception {
        String name = login("bad", "pw-b", 2);
        ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        // Each row breaks exactly one field while the rest stay valid: threshold 0, 1.2 and the
        // non-number x; integration time 0 and 3600000; power 500; delay 1801 and -1.
        String[][] values = {{"0", "2000", "400", "0"}, {"1.2", "2000", "400", "0"}, {"x", "2000", "400", "0"}, {"0.5", "0", "400", "0"},
                {"0.5", "3600000", "400", "0"}, {"0.5", "2000", "500", "0"}, {"0.5", "2000", "400", "1801"}, {"0.5", "2000", "400", "-1"}};
        int threshold = R.string.activity_config_desc_Match_thread_of_detaildetect_set_er, time = R.string.activity_config_desc_intergral_time_set_er,
                delay = R.string.activity_config_desc_delay_scan_time_range_set_err;
        // messages[i] is the error expected for values[i], which names the single field that row
        // breaks.
        int[] messages = {threshold, threshold, threshold, time, time, R.string.activity_config_desc_power_set_err, delay, delay};
        for (int i = 0; i < values.length; i++) {
            fields(set, values[i]);
            save(set);
            assertEquals(set.getString(messages[i]), message());
            assertFalse(set.isFinishing());
            // The fields are put back to the stored config.
            assertEquals("2000", text(set, activity_atr3000_system_config_integral_times_ed));
        }
        // No refused save reached the database. The stored config still holds 2000, 400, 0 and
        // threshold 0.55, although several rows typed 0.5.
        SystemConfigBean stored = SystemConfigBeanDao.loadConfig(name);
        assertEquals(2000, stored.getIntegralTime());
        assertEquals(400, stored.getLaserPower());
        assertEquals(0, stored.getDelayScanTime());
        assertEquals(0.55f, stored.getAccurateMatchThreshold(), 0);
    }

    @Test
    public void darkCurrentCaptureIsStoredAndUsedByTheNextDetection() throws Exception {
        // A dark frame of 3648 values, one per line, each 600 plus the index mod 37; pixel 40, for
        // example, gets 603. dark keeps the values for the comparisons below.
        int[] dark = new int[3648];
        File file = File.createTempFile("dark", ".txt");
        file.deleteOnExit();
        try (Writer w = new FileWriter(file)) {
            for (int i = 0; i < dark.length; i++) w.write((dark[i] = 600 + i % 37) + "\n");
        }
        // The property points the board's dark frame at this file while it is captured.
        System.setProperty("mainboard.dark", file.getPath());
        login("dark", "pw-d", 2);
        ATR3000MainActivity main = launchMain();
        click(main, activity_atr3000_set_ll);
        ATR3000SetConfigActivity set = start(main, ATR3000SetConfigActivity.class);
        // With quick detection and GPS off, the capture button must be visible.
        click(set, activity_atr3000_system_config_radio_quickdetect);
        click(set, activity_atr3000_system_config_type_close_gps);
        assertEquals(View.VISIBLE, vis(set, activity_atr3000_system_config_cur_darkcurrent_bt));
        click(set, activity_atr3000_system_config_cur_darkcurrent_bt);
        // Capture finishes off the main thread. The loading dialog closing marks its end, allowed
        // up to 60 s.
        waitUntil(() -> !set.loadingDialog.isShowing(), 60000);
        assertEquals(set.getString(R.string.activity_atr_system_desc_get_darkcurrent_success), message());
        float[] stored = ConfigUtils.getDarkCurrentData();
        assertEquals(dark.length, stored.length);
        // The stored frame must match the file value for value.
        for (int i = 0; i < dark.length; i++) assertEquals(dark[i], stored[i], 0);

        // The board's own dark frame is now another; the detection subtracts the stored one.
        System.clearProperty("mainboard.dark");
        // With the property cleared, the board's frame no longer matches the stored one. A result
        // equal to spectrum minus the stored dark therefore shows the stored frame was used.
        DetectResultData result = Spcomm.getInstance().detect();
        // result.getName() is the assertion message, and a count of 0 is expected.
        assertEquals(result.getName(), 0, result.getCount());
        int[] spectrum = CountsFile.read(new File("stubs/mainboard/spectrum.txt"));
        // The comparison starts at pixel 3, leaving pixels 0 to 2 out.
        for (int i = 3; i < spectrum.length; i++) assertEquals("pixel " + i, spectrum[i] - dark[i], result.getValues()[i], 0);
    }

    @Test
    public void settingsSectionsByRoleAndDebugWifiAndTheAppRestart() throws Exception {
        login("ad", "pw-ad", 1);
        ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        // An admin, role 1, sees neither the history button nor the serial section.
        assertEquals(View.GONE, vis(set, activity_atr3000_system_config_search_history_action_bt));
        assertEquals(View.GONE, vis(set, activity_atr3000_system_config_serial_layout));

        login("sa", "pw-sa", 2);
        AppContext.isDebug = true;
        set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        // A support admin in debug mode sees the serial and GPS sections.
        assertEquals(View.VISIBLE, vis(set, activity_atr3000_system_config_serial_layout));
        assertEquals(View.VISIBLE, vis(set, activity_system_gps_setconfig));
        Spinner ports = set.findViewById(activity_atr3000_system_config_mainboard_serial_spinner);
        // Selecting /dev/ttyS1 saves it with no save press. idle lets the selection listener run
        // before the stored port is read.
        for (int i = 0; i < ports.getCount(); i++) if ("/dev/ttyS1".equals(ports.getItemAtPosition(i))) ports.setSelection(i);
        idle();
        assertEquals("/dev/ttyS1", ConfigUtils.getMainBoardSerialPoint());

        click(set, activity_atr3000_system_config_search_history_action_bt);
        next(set, ATR3000ShowActionDataActivity.class);
        click(set, activity_atr3000_system_config_wifi_set_bt);
        // The settings screen opens the platform's Wi-Fi network picker by its action string.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(set).getNextStartedActivity().getAction());

        click(set, activity_atr3000_system_config_resetapp_bt);
        // Restart goes through the confirm dialog's negative button. The screen finishes and
        // relaunches the launcher entry in a new, cleared task.
        press(DialogAction.NEGATIVE);
        assertTrue(set.isFinishing());
        Intent launch = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Only these two flags are compared, so any other flags on the intent do not matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, launch.getFlags() & flags);
    }

    @Test
    public void operationLogListsTheActionsOfADateRange() throws Exception {
        String me = login("log", "pw-lg", 2);
        String added = make("logged", "pw", 0);
        ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        Thread.sleep(5);
        click(set, activity_atr3000_system_config_radio_high_precision_detect);
        // The expected message is the change text followed by 2, the type value written when the
        // high-precision radio is chosen.
        String detectType = set.getString(R.string.activity_config_desc_user_change_detect_type) + "2";

        ATR3000ShowActionDataActivity log = Robolectric.buildActivity(ATR3000ShowActionDataActivity.class).setup().get();
        // Before any date is picked, the log already lists the user creation.
        assertNotNull(find(log, added, null));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // From yesterday to today, the range holds the change just made, attributed to me.
        pick(log, activity_show_action_data_starttime_tv, day);
        pick(log, activity_show_action_data_endtime_tv, Calendar.getInstance());
        assertNotNull(find(log, detectType, me));
        int userRow = find(log, added, null);
        // A row shows the message held at the same position in the data list.
        assertEquals(log.getDataList().get(userRow).getActionMessage(), text(row(log, userRow), activity_atr3000_show_action_data_item_message_tv));

        // An end before the start is refused; a range of days long past holds nothing.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pick(log, activity_show_action_data_endtime_tv, day);
        assertEquals(log.getString(R.string.activity_showactiondata_choose_time_err2), ShadowToast.getTextOfLatestToast());
        // A one-day range four years back, which holds no entries.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -4);
        pick(log, activity_show_action_data_starttime_tv, past);
        past.add(Calendar.DAY_OF_MONTH, 1);
        pick(log, activity_show_action_data_endtime_tv, past);
        assertEquals(0, ((RecyclerView) log.findViewById(activity_show_action_data_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void deviceTestConsoleCommandsReachTheBoard() throws Exception {
        ATR3000DeviceTestActivity console = Robolectric.buildActivity(ATR3000DeviceTestActivity.class).setup().get();
        String tag = "ATR3000DeviceTestActivity";
        // Two seconds after it opens, the screen opens the port, starts a scan and reads the frame.
        waitUntil(() -> logged(tag, "读取ccd    dataLen:3648"), 30000);
        assertTrue(logged(tag, "run: open: 0") && logged(tag, "开启 CCD 扫描功能1：0"));
        // Exposure 100, laser current 300 and CCD temperature -5 are the values read by the set
        // buttons below.
        type(console, activity_atr3000_device_Expotime_it, "100");
        type(console, activity_atr3000_setLDWorkCurrent_it, "300");
        type(console, activity_atr3000_device_set_ccd_it, "-5");
        // Each button's command, answered by the board with status 0 (a read: its frame).
        int[] buttons = {activity_atr3000_device_test_open_bt, activity_atr3000_device_set_Expotime_bt, activity_atr3000_device_setLDWorkCurrent_bt,
                activity_atr3000_device_set_ccdtemp_bt, activity_atr3000_device_test_read_ccd_temp, activity_atr3000_device_test_getdurkcurrent,
                activity_atr3000_device_test_read_ccd_data2, activity_atr3000_device_test_open_ccd_scan1, activity_atr3000_device_test_read_ccd_data,
                activity_atr3000_device_test_open_ccd_scan2, activity_atr3000_device_open_alarm, activity_atr3000_device_test_readCalibrationData,
                activity_atr3000_device_test_openspeed, activity_atr3000_device_test_closespeed, activity_atr3000_device_test_close_bt};
        // Matches a line containing a full-width or ASCII colon, an optional space, then 0 or true
        // as a whole word.
        String ok = ".*[：:] ?(0|true)\\b.*";
        for (int button : buttons) {
            // Cleared before each click, so the check sees only lines logged for this button.
            ShadowLog.clear();
            console.findViewById(button).performClick();
            waitUntil(() -> logged(tag, ok), 30000);
            // The failure message names the button's resource entry and dumps the tag's log.
            assertTrue(console.getResources().getResourceEntryName(button) + ": " + ShadowLog.getLogsForTag(tag), logged(tag, ok));
        }
    }

    @Test
    public void bootStartsTheGpsServiceAndShutdownClosesTheBoard() throws Exception {
        File nmea = File.createTempFile("gps", ".nmea");
        nmea.deleteOnExit();
        try (Writer w = new FileWriter(nmea)) {
            // One RMC sentence, with latitude 4807.0380 N and longitude 01131.0000 E in
            // degrees-and-minutes form. The gps.nmea property below points the GPS service at this
            // file.
            w.write("$GPRMC,081836,A,4807.0380,N,01131.0000,E,000.0,360.0,130998,011.3,E*62\n");
        }
        System.setProperty("gps.nmea", nmea.getPath());
        // No screen has signed in; the default account's stored config has the GPS switched on.
        SystemConfigBean stored = SystemConfigBeanDao.loadConfig("supportAdmin");
        // before keeps the old scan mode so it can be put back once the fix arrives.
        int before = stored.getScanMode();
        stored.setScanMode(1);
        SystemConfigBeanDao.saveConfig(stored);
        // Clearing the current user and config makes the boot path load the stored config.
        // Latitude 0 is the no-fix value that the wait below watches.
        AppContext.currentUser = null;
        AppContext.systemConfig = null;
        AppContext.lastLocation.setLatitude(0);
        AppContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot broadcast must start GPSService. Robolectric only records the start, so the
        // service is built and created by hand.
        Intent started = shadowOf(AppContext.getInstance()).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GPSService.class, started).create();
        // Allows up to 60 s for the service to read the sentence and set a non-zero latitude.
        waitUntil(() -> AppContext.lastLocation.getLatitude() != 0, 60000);
        // The scan mode is reset in memory and in storage before the assertions, so a failure does
        // not leave it switched on.
        AppContext.systemConfig.setScanMode(0);
        stored.setScanMode(before);
        SystemConfigBeanDao.saveConfig(stored);
        // 4807.0380 is 48 degrees 7.038 minutes, giving 48.1173. 01131.0000 is 11 degrees 31
        // minutes, giving 11.5167.
        assertEquals(48 + 7.038 / 60, AppContext.lastLocation.getLatitude(), 1e-6);
        assertEquals(11 + 31.0 / 60, AppContext.lastLocation.getLongitude(), 1e-6);

        // Taking the Spcomm instance raises the GPIO line, and the shutdown broadcast must lower
        // it.
        Spcomm.getInstance();
        assertTrue(IOManager.isGpioUp);
        AppContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertFalse(IOManager.isGpioUp);
    }

    @Test
    public void configScreenShowsAStoredUsbBoardAndKeepsIt() throws Exception {
        login("usb", "pw-u", 2);
        AppContext.isDebug = true; // the serial section is shown in debug builds
        // The stored mode is put back in finally, even when an assertion fails.
        String mode = ConfigUtils.getMainBoardCommMode();
        ConfigUtils.saveMainBoardCommMode(ConfigUtils.MAIN_BOARD_SERIAL_TYPE_USB);
        try {
            ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
            idle();
            // USB is position 1 in the type spinner. Building the screen must not overwrite the
            // stored USB mode.
            assertEquals(1, ((Spinner) set.findViewById(activity_atr3000_system_config_mainboard_serial_type_spinner)).getSelectedItemPosition());
            assertEquals(ConfigUtils.MAIN_BOARD_SERIAL_TYPE_USB, ConfigUtils.getMainBoardCommMode());
        } finally {
            ConfigUtils.saveMainBoardCommMode(mode);
        }
    }

    @Test
    public void anEmptyScanCountIsRefusedWithItsMessage() throws Exception {
        String name = login("scans", "pw-s", 2);
        // The scan-count field shows the config's filterEnabled value, so that is the value it
        // must revert to.
        int stored = AppContext.systemConfig.getFilterEnabled();
        ATR3000SetConfigActivity set = Robolectric.buildActivity(ATR3000SetConfigActivity.class).setup().get();
        type(set, activity_atr3000_system_config_scan_number_ed, "");
        save(set);
        assertEquals(set.getString(R.string.activity_config_no_data), message());
        assertFalse(set.isFinishing());
        // After the refusal the field is back to the stored value, and the database keeps it too.
        assertEquals("" + stored, text(set, activity_atr3000_system_config_scan_number_ed));
        assertEquals(stored, SystemConfigBeanDao.loadConfig(name).getFilterEnabled());
    }

    @Test
    public void deviceTestConsoleLogsAnEmptyOrNonIntegerFieldInsteadOfCrashing() throws Exception {
        ATR3000DeviceTestActivity console = Robolectric.buildActivity(ATR3000DeviceTestActivity.class).setup().get();
        String tag = "ATR3000DeviceTestActivity";
        // Uncaught exceptions on worker threads are collected here instead of ending the run. The
        // previous handler is put back in finally.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // On a device an exception that no code catches on a worker thread ends the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            click(console, activity_atr3000_device_test_open_bt);
            // Empty, non-numeric and decimal text, none of which parses as an integer.
            type(console, activity_atr3000_device_Expotime_it, "");
            type(console, activity_atr3000_setLDWorkCurrent_it, "abc");
            type(console, activity_atr3000_device_set_ccd_it, "25.5");
            int[] buttons = {activity_atr3000_device_set_Expotime_bt, activity_atr3000_device_setLDWorkCurrent_bt, activity_atr3000_device_set_ccdtemp_bt};
            for (int button : buttons) {
                ShadowLog.clear();
                click(console, button);
                // Each button must log a NumberFormatException and leave nothing uncaught. The
                // assertion message names the button.
                waitUntil(() -> !crashes.isEmpty() || logged(tag, "NumberFormatException"), 10000);
                assertEquals(console.getResources().getResourceEntryName(button), Collections.emptyList(), crashes);
                assertTrue(logged(tag, "NumberFormatException"));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void ownPasswordChangeKeepsRole101() throws Exception {
        // An own-password change must leave role 101 as it was.
        String me = login("top", "pw-top", 101);
        ATR3000UserManagerActivity list = Robolectric.buildActivity(ATR3000UserManagerActivity.class).setup().get();
        row(list, names(list).indexOf(me)).performClick();
        ATR3000UserManagerAddActivity edit = start(list, ATR3000UserManagerAddActivity.class);
        type(edit, activity_user_manager_add_old_password_ed, "pw-top");
        fill(edit, me, "pw-new", "pw-new");
        UserBean changed = UserBeanDao.findUserByName(me);
        assertEquals("pw-new", changed.getPassword());
        assertEquals(101, changed.getRole());
    }

    // ---- helpers ----

    /** A user of this run, logged in as the app's start does it (the user and its config). */
    private String login(String prefix, String password, int role) {
        // Loads the user's config and user into AppContext, then saves the config back, so later
        // loadConfig calls for this name read the config the screens start from.
        String name = make(prefix, password, role);
        AppContext.systemConfig = SystemConfigBeanDao.loadConfig(name);
        AppContext.currentUser = UserBeanDao.findUserByName(name);
        SystemConfigBeanDao.saveConfig(AppContext.systemConfig);
        return name;
    }

    private String make(String prefix, String password, int role) {
        // The name is the prefix plus the run suffix. It goes into made so tearDown deletes it.
        String name = prefix + run;
        UserBeanDao.saveUser(new UserBean(name, password, role));
        made.add(name);
        return name;
    }

    private static ATR3000MainActivity launchMain() throws InterruptedException {
        ATR3000MainActivity main = Robolectric.buildActivity(ATR3000MainActivity.class).setup().get();
        // The main screen shows a loading dialog while it starts. Waiting up to 60 s for it to
        // exist and close means start-up work is done before the test clicks.
        waitUntil(() -> main.loadingDialog != null && !main.loadingDialog.isShowing(), 60000);
        return main;
    }

    private static Intent next(Activity from, Class<?> type) {
        // Takes the next started intent off Robolectric's queue, so a later call sees the intent
        // that follows, and checks that it targets the expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Builds and sets up the activity from that intent, so the extras the caller sent reach
        // it.
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    private static List<String> names(ATR3000UserManagerActivity list) {
        return list.getUserList().stream().map(UserBean::getUsername).collect(java.util.stream.Collectors.toList());
    }

    private static View row(Activity activity, int position) {
        // Uses the first RecyclerView in the window. Scrolling to the position and laying out at
        // 1080x1920 gives that position a bound view holder to return.
        RecyclerView rv = find(activity.getWindow().getDecorView(), RecyclerView.class, null);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // With text given, a match also needs equal text, and the view is then cast to TextView.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Index of the first log entry whose message contains text and, when operator is given, whose
     * operator equals it. Returns null when none matches, which assertNotNull turns into a
     * presence check.
     */
    private static Integer find(ATR3000ShowActionDataActivity log, String text, String operator) {
        List<ActionSaveBean> data = log.getDataList();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getActionMessage().contains(text) && (operator == null || operator.equals(data.get(i).getOperator()))) return i;
        }
        return null;
    }

    private static void fill(Activity add, String... nameAndPasswords) {
        // Takes the name, password and repeated password in that order, then presses add.
        type(add, activity_user_manager_add_name_ed, nameAndPasswords[0]);
        type(add, activity_user_manager_add_password_ed, nameAndPasswords[1]);
        type(add, activity_user_manager_add_re_password_ed, nameAndPasswords[2]);
        click(add, activity_user_manager_add_user_add_bt);
    }

    /** Threshold, integration time, laser power, delay. */
    private static final int[] FIELDS = {activity_atr3000_system_config_match_thread_of_detaildetect_ed, activity_atr3000_system_config_integral_times_ed,
            activity_atr3000_system_config_power_of_lasewer_ed, activity_atr3000_system_delay_scan_time_ed};

    private static void fields(Activity set, String... values) {
        // values[i] goes into FIELDS[i], so four values are needed.
        for (int i = 0; i < FIELDS.length; i++) type(set, FIELDS[i], values[i]);
    }

    private static void save(Activity set) {
        // Saving goes through the title bar's second title and then the confirm dialog's negative
        // button.
        click(set, include_title_tv_secendtitle);
        press(DialogAction.NEGATIVE);
    }

    private static void pick(Activity activity, int field, Calendar day) {
        click(activity, field);
        // Opens the field's date dialog, sets the date on its picker, then presses the button
        // labelled with the platform's OK text.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, DatePicker.class, null).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        find(root, Button.class, activity.getString(android.R.string.ok)).performClick();
        idle();
    }

    private static boolean logged(String tag, String message) {
        // message is tried as a substring and as a whole-message regex, so both plain text and
        // patterns such as ok work.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message) || item.msg.matches(message));
    }

    private static void press(DialogAction button) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        idle();
    }

    private static int vis(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Polls for up to ms milliseconds. Each round advances the main looper 100 ms, running due
        // tasks, then sleeps 50 ms of real time for worker threads. It returns on timeout without
        // failing, leaving the caller's assertions to report it.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Runs whatever the last round's work posted.
        idle();
    }
}
