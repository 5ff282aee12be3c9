/*
 * Drives a Bluetooth LE spectrometer from one screen. It binds UartService, listens for its local
 * broadcasts and runs a command and reply state machine keyed by currentStep. Each outgoing frame
 * is built by buildPacket and written with uartService.write. Reply bytes arrive as
 * ACTION_DATA_AVAILABLE chunks, are appended to receiveBuffer and are parsed once the current
 * step's expected byte count is reached. After services are discovered, initDevice reads
 * calibration floats. After that, the dark, background and raw buttons each go through
 * requestData, a device reply of type 0x28, and a 512-sample transfer that is corrected, drawn in
 * CharListShowFragment and can be saved to the database.
 */
package com.zentevel.lxm.atp9101.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.dialog.util.BaseDialog;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.base.BaseActivity;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.bean.DetectionRecordDataBean;
import com.zentevel.lxm.atp9101.ble.DeviceListActivity;
import com.zentevel.lxm.atp9101.ble.UartService;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao;
import com.zentevel.lxm.atp9101.dao.DetectionRecordDataBeanDao;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent;
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment;
import com.zentevel.lxm.atp9101.service.GpsStatusMonitor;
import com.zentevel.lxm.atp9101.service.LocationStateListener;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.AppManager;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.GsonUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;
import com.zentevel.lxm.atp9101.utils.ToastUtils;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ATP9100Activity extends BaseActivity implements LocationStateListener {

    /**
     * Request code for DeviceListActivity; onActivityResult acts only when this code comes back
     * with RESULT_OK and non-null data.
     */
    private static final int REQUEST_DEVICE = 1;
    private GpsStatusMonitor gpsStatusMonitor;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; handleBackPressed
     * compares the current time with it using a 2000 ms window.
     */
    private long lastBackPressTime;
    /**
     * Holds the latest smoothed raw-mode spectrum; collection_saveOnclick serializes it to JSON,
     * so it is null until the first raw spectrum finishes.
     */
    float[] filteredData;
    /**
     * Cleared whenever a command that expects a reply is written, and set again once that reply is
     * handled; the 3 s poll writes only while it is true, so a poll frame never goes out during a
     * pending transfer.
     */
    boolean connected;
    /**
     * Created once, on the first services-discovered broadcast; the null check there keeps a
     * reconnect from starting a second poll loop.
     */
    Handler pollHandler;

    Button saveButton;
    Button darkButton;
    TextView updateTimeText;
    ImageView rawSetButton;
    CharListShowFragment chartFragment;

    ImageView bluetoothIcon;
    public static float currentAngle;
    /**
     * The first GATT disconnect only clears this flag and does not reconnect; a
     * services-discovered broadcast also clears it.
     */
    boolean firstConnect = true;
    /**
     * True from a manual device pick until the next services discovery, so the disconnect that
     * onActivityResult forces does not schedule an automatic reconnect to the old address.
     */
    boolean manualConnect = false;
    /**
     * Menu item checked when the rawSet popup opens; it keeps its last value when the stored
     * detect type matches none of the branches there.
     */
    private int selectedMenuId = R.id.menu_xgdRT;
    DrawerLayout drawerLayout = null;
    ImageView gpsIcon = null;
    Button backgroundButton = null;
    NavigationView navigationView = null;
    private final String TAG = ATP9100Activity.class.getSimpleName();

    /**
     * Becomes true only after the 520-byte device-sync reply is parsed; the background, dark and
     * raw buttons refuse to run until then.
     */
    boolean initialized = false;

    /**
     * Stops a device 0x01 message from starting a second raw collection while one is running; it
     * is cleared when a spectrum finishes or overruns.
     */
    boolean collecting = false;

    /**
     * 0 for dark current, 1 for background, 2 for raw. The buttons set it, and it is read both
     * when the device answers 0x28 and when a spectrum frame is complete.
     */
    int collectionMode = 0;

    /**
     * Mirrors the GPS provider state; while it is false the Bluetooth icon shows a tip instead of
     * opening the device list.
     */
    boolean gpsEnabled = false;

    /**
     * A single instance reused for every save; each save overwrites its fields before writing it.
     */
    DetectionRecordBean detectionRecord = new DetectionRecordBean();

    DetectionRecordDataBean detectionRecordData = new DetectionRecordDataBean();

    private BluetoothAdapter bluetoothAdapter = null;
    private UartService uartService = null;
    /**
     * Starts as the last saved address and is replaced by the device picked in DeviceListActivity;
     * after a successful sync it is stored back as the last address.
     */
    String deviceAddress = ConfigUtils.getLastBleAddress();

    /**
     * Collects reply chunks for the current step. Every command sender replaces it with a new
     * list, so the 1031- and 520-byte counts start from zero.
     */
    private List<Byte> receiveBuffer = new ArrayList<>();

    Button rawButton;

    /**
     * Reply-handling steps. currentStep starts at 0, which matches none of them, so data chunks
     * are ignored until some command sets a step.
     */
    private final int STEP_DARK_CURRENT = 1;
    private final int STEP_SPECTRUM = 2;
    private final int STEP_STATUS = 3;
    private final int STEP_DEVICE_SYNC = 4;
    /**
     * Set by whichever method last sent a command; the ACTION_DATA_AVAILABLE handler dispatches on
     * it.
     */
    private int currentStep = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atp9100main_vertical;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // bindViews must run first, because the GPS check below tints gpsIcon and setupListeners
        // attaches to the bound views.
        bindViews();
        this.gpsStatusMonitor = new GpsStatusMonitor(this, this);
        // The starting GPS state is read once here; later changes arrive through
        // onLocationStateChanged, called by GpsStatusMonitor.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS模块是否开启
        if (!locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            gpsEnabled = false;
            gpsIcon.setColorFilter(Color.WHITE);

        } else {
            gpsEnabled = true;
            gpsIcon.setColorFilter(Color.GREEN);
        }
        showChartFragment();
        setupListeners();
        // The command senders and onResume call isEnabled on this adapter, so it is set before the
        // service is bound and before any reply can trigger them.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 绑定BLE服务
        bindUartService();
    }

    /**
     * 功能: 安排CharListShowFragment
     */
    private void showChartFragment() {
        // The fragment reference is kept so that showChartData can hand it events directly instead
        // of posting them.
        chartFragment = CharListShowFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_atr3000_cas_detect_charlistfrgament,
                        chartFragment).commit();
    }

    private void setupListeners() {
        // Device picking is blocked while GPS is off; the chosen device comes back in
        // onActivityResult under REQUEST_DEVICE.
        bluetoothIcon.setOnClickListener(view -> {
            if (!gpsEnabled) {
                showTip(getString(R.string.not_open_gps));
                return;
            }
            Intent newIntent = new Intent(ATP9100Activity.this,
                    DeviceListActivity.class);
            startActivityForResult(newIntent, REQUEST_DEVICE);
        });
        gpsIcon.setOnClickListener(view -> {
            startActivity(new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        // Tapping the logo, when AppContext.isEnabled is set, sends command 0x04 with no payload;
        // the reply is handled in the STEP_STATUS branch as message type 0x04, which toasts eight
        // ASCII bytes.
        findViewById(R.id.atp9100_logo).setOnClickListener(view -> {
            if (AppContext.isEnabled) {
                receiveBuffer = new ArrayList<>();
                byte[] data = buildPacket((byte) 0x04,
                        new byte[]{});
                // Pauses the calling thread for 500 ms before the write; connected is cleared so
                // the poll stays quiet until the reply is handled.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connected = false;
                uartService.write(data);
                currentStep = STEP_STATUS;
            }
        });
        findViewById(R.id.atp9100_menu).setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                // 打开指定布局
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Drawer items open the settings, history or system-info screens, or ask for confirmation
        // before AppManager.exitApp.
        navigationView
                .setNavigationItemSelectedListener(menuItem -> {
                    int id = menuItem.getItemId();
                    if (id == R.id.main_atp9100_nav_paragerset) {
                        startActivity(new Intent(
                                ATP9100Activity.this,
                                ATP9100ActivitySet.class));
                    } else if (id == R.id.main_atp9100_history_list) {
                        startActivity(new Intent(
                                ATP9100Activity.this,
                                ATP9100ActivityHistory.class));
                    } else if (id == R.id.mainactivity_atp9100_system_info) {
                        startActivity(new Intent(
                                ATP9100Activity.this,
                                ATP9100SystemInfoVertical.class));
                    } else if (id == R.id.mainactivity_atp9100_quitsystem) {
                        showSelectDialog(getString(R.string.desc_prompt),
                                getString(R.string.confirm_exit_app),
                                (di, which) -> {
                                    AppManager.getInstance().exitApp(
                                            AppContext.getInstance());
                                }, true);

                    }
                    // Returning true reports every item as handled, including ids not matched
                    // above.
                    return true;
                });
    }

    /**
     * 功能: 初始化设备
     */
    private void initDevice() {
        try {
            // Sets the shared constants for a 512-point device, clears the AlgorithmUtils buffers,
            // then sends command 0x55 with payload {0x00, 0x01}; its 520-byte reply is parsed in
            // the STEP_DEVICE_SYNC branch.
            AlgorithmUtils.SAMPLE_COUNT = 512;//测量数据的长度
            AppContext.dataVersion = 1;
            ValueConstant.MAX_INTEGRAL_TIME = 60000;
            ValueConstant.SEGMENT_TIME = 10000;
            ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
            AlgorithmUtils.resetBuffers();
            receiveBuffer = new ArrayList<>();
            final byte[] data = buildPacket((byte) 0x55,
                    new byte[]{0x00, 0x01});
            connected = false;
            // connected is cleared before the 800 ms pause and the write, so the poll loop started
            // right after this call skips its frames until the sync reply sets it again.
            Thread.sleep(800);
            uartService.write(data);
            currentStep = STEP_DEVICE_SYNC;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能:处理接收的intens
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        // Each action is tested in its own if against a distinct string, so one broadcast runs at
        // most one block; a null action runs none.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null
                    && action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                // Only a toast here; device setup waits for ACTION_GATT_SERVICES_DISCOVERED.
                runOnUiThread(() -> {
                    ToastUtils.show(ATP9100Activity.this.context,
                            getString(R.string.wait_init_success),
                            1000);
                });
            }
            if (action != null
                    && action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                runOnUiThread(() -> {
                    // On disconnect the poll is paused, the icon returns to the unconnected
                    // drawable, loading is hidden and the GATT client is closed before deciding
                    // whether to reconnect.
                    connected = false;

                    ToastUtils.show(ATP9100Activity.this.context,
                            getString(R.string.disconnected_bluetooth),
                            1000);
                    bluetoothIcon
                            .setImageDrawable(AppContext
                                    .getInstance()
                                    .getResources()
                                    .getDrawable(R.mipmap.ic_blueteeth));
                    bluetoothIcon.setColorFilter(Color.GREEN);
                    hideLoading();
                    uartService.close();
                    // Three cases: the very first disconnect only clears firstConnect, a manual
                    // device change skips reconnection, and otherwise the last saved address is
                    // reconnected after 3 s if one is stored.
                    if (firstConnect) {
                        firstConnect = false;
                    } else if (manualConnect) {
                        logInfo("手动触发，不进行重连");
                    } else {

                        uiHandler.postDelayed(() -> {
                            String lastDeviceAddress = ConfigUtils
                                    .getLastBleAddress();
                            if (!StringUtils.isBlank(lastDeviceAddress)) {
                                ToastUtils
                                        .show(
                                                ATP9100Activity.this,
                                                getString(R.string.reconnection_in_progress),
                                                1000);
                                logInfo("");
                                uartService
                                        .connect(lastDeviceAddress);
                            }
                        }, 3000L);
                    }
                });
            }

            if (action != null
                    && action
                    .equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Waits 1 s before enabling TX notifications; if enabling throws, the user is
                // asked to retry and initDevice is not reached.
                try {
                    Thread.sleep(1000);
                    uartService.enableTxNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils
                            .show(
                                    ATP9100Activity.this.context,
                                    getString(R.string.connect_fail_try_again),
                                    1000);
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Clearing both flags here means any later disconnect takes the
                // automatic-reconnect path.
                manualConnect = false;
                firstConnect = false;
                initDevice();

                if (pollHandler == null) {
                    pollHandler = new Handler();
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Command 0x99 goes out first after 500 ms and then every 3 s, skipped
                            // while connected is false. The runnable reposts itself every time, so
                            // it stops only when onDestroy removes the handler's callbacks.
                            final byte[] data = buildPacket(
                                    (byte) 0x99, new byte[]{});
                            if (ATP9100Activity.this.connected) {
                                uartService.write(data);
                            }
                            pollHandler.postDelayed(this,
                                    3000L);
                        }
                    }, 500);
                }
            }
            if (action != null
                    && action
                    .equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                // Each chunk comes as its own broadcast. Processing runs through runOnUiThread,
                // and any exception inside is only logged, so state stays as it was at the point
                // of the throw.
                final byte[] txValue = intent
                        .getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                runOnUiThread(() -> {
                    try {
                        if (currentStep == STEP_DARK_CURRENT) {
                            // A null extra makes this loop throw; the catch below only logs it.
                            for (byte aTxValue : txValue) {
                                receiveBuffer.add(aTxValue);
                            }
                            logInfo(
                                    "暗电流完成转换后的receiveList长度："
                                            + receiveBuffer.size());
                            // A complete frame is exactly 1031 bytes: six bytes before the
                            // samples, 512 two-byte samples, and one trailing byte that the loop
                            // does not read.
                            if (receiveBuffer.size() == 1031) {
                                logInfo("数据接收完成");
                                float[] currentData = new float[512];
                                int index = 0;
                                // i runs 6, 8, …, 1028, giving exactly 512 samples. Each is
                                // big-endian unsigned: high 0x01 and low 0x2C give 256 + 44 = 300.
                                // The 0xFF00 and 0xFF masks undo the sign extension of Java bytes.
                                for (int i = 6; i < receiveBuffer.size() - 1; i += 2) {
                                    byte high = receiveBuffer.get(i);
                                    byte low = receiveBuffer.get(i + 1);
                                    currentData[index++] = ((high << 8) & 0xFF00) | (low & 0xFF);
                                }
                                // The dark frame is charted as received against
                                // AlgorithmUtils.value_buffer and stored for later subtraction by
                                // the spectrum branch.
                                ConfigUtils.saveClickType(ValueConstant.START_TYPE_DONE);
                                RefreshChartsListShowFragmentBean eventBean = new RefreshChartsListShowFragmentBean();
                                eventBean.setWavenum(AlgorithmUtils.value_buffer);
                                eventBean.setStartIndex(0);
                                eventBean.setEndIndex(currentData.length);
                                eventBean.setScanData(currentData);
                                showChartData(eventBean);
                                hideLoading();
                                ConfigUtils.saveDarkCurrentData(currentData);
                                // State is restored in a posted runnable; the status request that
                                // follows also replaces receiveBuffer.
                                uiHandler.post(() -> {
                                    connected = true;
                                    currentStep = STEP_STATUS;
                                    receiveBuffer = new ArrayList<>();
                                    sendStatusRequest(true);
                                });
                            } else if (receiveBuffer.size() > 1031) {
                                collecting = false;
                                connected = true;
                                currentStep = STEP_STATUS;

                                receiveBuffer = new ArrayList<>();
                                showTip(getString(R.string.data_validation_failed));
                                hideLoading();
                                sendStatusRequest(true);
                            }

                        } else if (currentStep == STEP_SPECTRUM) {
                            //处理测量数据
                            for (byte aTxValue : txValue) {
                                receiveBuffer.add(aTxValue);
                            }
                            logInfo("" + receiveBuffer.size());
                            if (receiveBuffer.size() == 1031) {
                                logInfo("数据接收完成");

                                // The step switches to STEP_STATUS at once, so a chunk that
                                // arrives while the posted handling is pending goes to the status
                                // branch, not into this frame.
                                currentStep = STEP_STATUS;
                                int index = 0;
                                //每个数据点占两个字节，高字节在前
                                float[] currentData = new float[512];
                                for (int i = 6; i < receiveBuffer.size() - 1; i += 2) {
                                    byte high = receiveBuffer.get(i);
                                    byte low = receiveBuffer.get(i + 1);
                                    currentData[index++] = ((high << 8) & 0xFF00) | (low & 0xFF);
                                }
                                float[] calculatedData = new float[currentData.length];
                                RefreshChartsListShowFragmentBean eventBean = new RefreshChartsListShowFragmentBean();
                                //获取暗电流数据
                                float[] darkCurrentData = ConfigUtils
                                        .getDarkCurrentData();
                                // Background mode stores raw minus dark for each index. The loop
                                // is bounded by the dark array's length, so if that array is
                                // shorter than 512 the trailing entries stay 0.
                                if (collectionMode == 1) {
                                    //背景数据采集 （背景数据 - 暗电流数据）
                                    if (darkCurrentData.length == 0) {
                                        showTip(getString(R.string.Do_not_Have_DarkCurrent));
                                        receiveBuffer = new ArrayList<>();
                                        return;
                                    }
                                    for (int i = 0; i < darkCurrentData.length; i++) {
                                        calculatedData[i] = currentData[i]
                                                - darkCurrentData[i];
                                    }
                                    ConfigUtils
                                            .saveClickType(ValueConstant.START_TYPE_DONE);
                                    ConfigUtils
                                            .saveBackgroundData(calculatedData);
                                } else {
                                    //原始数据处理
                                    float[] backgroundData = ConfigUtils
                                            .getBackgroundData();
                                    if (darkCurrentData.length == 0) {
                                        showTip(getString(R.string.Do_not_Have_DarkCurrent));
                                        receiveBuffer = new ArrayList<>();
                                        return;
                                    }
                                    // 按检测类型选择处理方式
                                    String detectType = ConfigUtils.getDetectType();
                                    int typeIndex = -1;
                                    int hashCode = detectType.hashCode();
                                    if (hashCode != 21376144) {
                                        if (hashCode != 21388469) {
                                            if (hashCode == 655190196 && detectType.equals("")) {
                                                typeIndex = 0;
                                            }
                                        } else if (detectType.equals("")) {
                                            typeIndex = 2;
                                        }
                                    } else if (detectType.equals("")) {
                                        typeIndex = 1;
                                    }
                                    switch (typeIndex) {
                                        // Reflectance is (raw − dark) / background for each point,
                                        // clamped to [0, 1]. Raw 600, dark 100 and background 1000
                                        // give 0.5. A zero background with a positive numerator
                                        // gives Infinity, which the clamp turns into 1; 0/0 gives
                                        // NaN, which becomes 0.
                                        case 1:
                                            //反射率 = （原始数据 - 暗电流）/ 背景数据
                                            if (backgroundData.length == 0) {
                                                receiveBuffer = new ArrayList<>();
                                                showTip(getString(R.string.Please_Collect_Backgrand));
                                                return;
                                            }
                                            // Loops over 512 points and indexes the stored arrays
                                            // with the same i, so a stored dark or background
                                            // array shorter than 512 throws, and the outer catch
                                            // only logs it.
                                            for (int i = 0; i < currentData.length; i++) {
                                                calculatedData[i] = currentData[i]
                                                        - darkCurrentData[i];
                                                calculatedData[i] = (calculatedData[i] / backgroundData[i]);
                                                if (calculatedData[i] >= 1) {
                                                    calculatedData[i] = 1;
                                                }
                                                if (Float
                                                        .isNaN(calculatedData[i])
                                                        || calculatedData[i] < 0) {
                                                    calculatedData[i] = 0;
                                                }
                                            }
                                            break;
                                        // Absorbance is log10(background / (raw − dark)), with NaN
                                        // and negative results set to 0. Background 1000, raw 200
                                        // and dark 100 give log10(10) = 1; a background below raw
                                        // − dark gives a negative log, which becomes 0.
                                        case 2:
                                            //吸光度
                                            if (backgroundData.length == 0) {
                                                receiveBuffer = new ArrayList<>();
                                                showTip(getString(R.string.Please_Collect_Backgrand));
                                                return;
                                            }
                                            for (int i = 0; i < currentData.length; i++) {
                                                calculatedData[i] = backgroundData[i]
                                                        / (currentData[i] - darkCurrentData[i]);
                                                calculatedData[i] = (float) Math
                                                        .log10(calculatedData[i]);
                                                if (Float
                                                        .isNaN(calculatedData[i])
                                                        || calculatedData[i] < 0) {
                                                    calculatedData[i] = 0;
                                                }
                                            }
                                            break;
                                        // Spectral intensity is raw minus dark with negatives
                                        // clipped to 0: raw 90 and dark 100 give 0.
                                        case 0:
                                            //光谱强度
                                            for (int i = 0; i < currentData.length; i++) {
                                                calculatedData[i] = currentData[i]
                                                        - darkCurrentData[i];
                                                if (calculatedData[i] < 0) {
                                                    calculatedData[i] = 0;
                                                }
                                            }
                                            break;
                                    }
                                    long startTime = System
                                            .currentTimeMillis();
                                    // Only the raw-mode result is smoothed and kept in
                                    // filteredData for saving; background data is charted
                                    // unsmoothed.
                                    calculatedData = AlgorithmUtils
                                            .smooth(calculatedData);
                                    logInfo("滤波消耗时间："
                                            + (System.currentTimeMillis() - startTime));
                                    filteredData = calculatedData;
                                }
                                // Background and raw results share this chart path: the x values
                                // come from AlgorithmUtils.value_buffer and the whole array is
                                // shown from index 0.
                                eventBean.setWavenum(AlgorithmUtils.value_buffer);
                                eventBean.setStartIndex(0);
                                eventBean.setEndIndex(calculatedData.length);
                                eventBean.setScanData(calculatedData);
                                // The chart update, status request, saved and displayed timestamp
                                // and state reset run together in one posted runnable; hideLoading
                                // below runs before it.
                                uiHandler.post(() -> {
                                    showChartData(eventBean);
                                    sendStatusRequest(true);
                                    long currentTimeMillis = System
                                            .currentTimeMillis();
                                    ConfigUtils
                                            .saveLastChartUpdateTime(DateTimeUtil
                                                    .formatDateTime(currentTimeMillis));
                                    updateTimeText
                                            .setText(DateTimeUtil
                                                    .formatDateTime(currentTimeMillis));
                                    collecting = false;
                                    receiveBuffer = new ArrayList<>();
                                    connected = true;
                                });
                                hideLoading();
                            } else if (receiveBuffer.size() > 1031) {
                                collecting = false;
                                connected = true;
                                currentStep = STEP_STATUS;
                                receiveBuffer = new ArrayList<>();
                                showTip(getString(R.string.data_validation_failed));
                                hideLoading();
                                sendStatusRequest(true);
                            }
                        } else if (currentStep == STEP_DEVICE_SYNC) {
                            //处理初始化数据
                            if (txValue == null) {
                                return;
                            }
                            for (byte aTxValue : txValue) {
                                receiveBuffer.add(aTxValue);
                            }
                            logInfo("" + receiveBuffer.size());
                            // The sync reply is complete at exactly 520 bytes. There is no overrun
                            // check, so a buffer that skips past 520 is never parsed until the
                            // next command replaces it.
                            if (receiveBuffer.size() == 520) {
                                logInfo("");
                                connected = true;
                                int index = 0;
                                // Reads four little-endian floats at offsets 21, 25, 29 and 33
                                // into coefficientsB[0..3]; AlgorithmUtils.fillCurveValues then
                                // uses them for SAMPLE_COUNT points.
                                for (int i = 21; i < 21 + 16; i += 4) {
                                    byte by1 = receiveBuffer.get(i);
                                    byte by2 = receiveBuffer.get(i + 1);
                                    byte by3 = receiveBuffer.get(i + 2);
                                    byte by4 = receiveBuffer.get(i + 3);
                                    byte[] floatBytes = new byte[]{by1, by2, by3, by4};
                                    AlgorithmUtils.coefficientsB[index++] = bytesToFloat(floatBytes, 0);
                                }
                                AlgorithmUtils.fillCurveValues(
                                        AlgorithmUtils.SAMPLE_COUNT,
                                        AlgorithmUtils.coefficientsB);
                                showErrorTip(ATP9100Activity.this.getString(R.string.init_success));
                                // After 500 ms the connected icon is shown, initialized is set, a
                                // status request is sent and the address is saved for later
                                // automatic connects.
                                uiHandler.postDelayed(() -> {
                                    bluetoothIcon
                                            .setImageDrawable(getResources()
                                                    .getDrawable(
                                                            R.mipmap.ic_blueteeth_2));
                                    initialized = true;
                                    currentStep = STEP_STATUS;
                                    receiveBuffer = new ArrayList<>();
                                    sendStatusRequest(true);
                                    ConfigUtils
                                            .saveLastBleAddress(deviceAddress);
                                }, 500L);
                            }

                        } else if (currentStep == STEP_STATUS) {
                            if (txValue == null) {
                                return;
                            }
                            // Status replies are handled one chunk at a time, with byte 4 as the
                            // message type; this is the same position buildPacket uses for the
                            // command byte.
                            final byte messageType = txValue[4];
                            // A 0x01 message starts a raw collection through the same path as the
                            // raw button, unless one is already running; collection_rawOnclick
                            // still applies its own checks and may return early.
                            if (messageType == 0x01) {
                                if (!collecting) {
                                    collecting = true;
                                    logInfo("");
                                    collectionMode = 2;
                                    collection_rawOnclick(findViewById(R.id.collection_raw));
                                }
                            } else if (messageType == 0x28) {
                                if (collectionMode == 0) {
                                    startDarkCurrentCollection();
                                } else {
                                    startRawCollection();
                                }
                            } else if (messageType == 0x04) {
                                // A 0x04 message answers the logo command. Bytes 5 through 12 are
                                // read as an 8-character ASCII version string, so a chunk shorter
                                // than 13 bytes throws and is only logged.
                                StringBuilder result = new StringBuilder();
                                byte[] versionBytes = new byte[8];
                                for (int i = 0; i < versionBytes.length; i++) {
                                    versionBytes[i] = txValue[4 + i + 1];
                                }
                                try {
                                    String version = new String(versionBytes,
                                            "US_ASCII");
                                    result.append(version);
                                    ToastUtils.show(
                                            ATP9100Activity.this, "" + version,
                                            2000);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    ToastUtils
                                            .show(
                                                    ATP9100Activity.this,
                                                    "",
                                                    500);
                                }

                                connected = true;
                                currentStep = STEP_STATUS;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
            }
            if (action != null
                    && action
                    .equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                // The device lacks the UART service: the link is dropped, and that disconnect goes
                // through the reconnect logic above.
                uartService.disconnect();
                hideLoading();
                ToastUtils
                        .show(
                                ATP9100Activity.this,
                                getString(R.string.no_connected_bluetooth_device),
                                500);
            }
            // 检查蓝牙是否打开
            if (action != null
                    && action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the icon tint changes: green when Bluetooth turns on and white when it
                // turns off; intermediate states change nothing.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        bluetoothIcon
                                .setImageDrawable(getResources()
                                        .getDrawable(R.mipmap.ic_blueteeth));
                        bluetoothIcon.setColorFilter(Color.GREEN);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothIcon.setImageDrawable(getResources()
                                .getDrawable(R.mipmap.ic_blueteeth));
                        bluetoothIcon.setColorFilter(Color.WHITE);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public IBinder peekService(Context myContext, Intent service) {
            return super.peekService(myContext, service);
        }
    };

    /**
     * The receiver is registered through LocalBroadcastManager, so each of these actions,
     * BluetoothAdapter.ACTION_STATE_CHANGED included, arrives only when it is sent through that
     * same manager.
     */
    private static IntentFilter buildGattFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        filter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        return filter;
    }


    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            uartService = ((UartService.LocalBinder) rawBinder).getService();
            // If initialize fails, the activity finishes with uartService still assigned.
            if (!uartService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Set to null on an unexpected unbind; later writes, connects or closes through it
            // would then throw NullPointerException.
            uartService = null;
        }
    };

    /**
     * 功能: 绑定蓝牙的单元
     */
    private void bindUartService() {
        Intent gattServiceIntent = new Intent(this, UartService.class);
        // Binding completes asynchronously in serviceConnection, so the automatic connect is
        // delayed by 1 s and runs only if the service is bound by then and initializes.
        bindService(gattServiceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver,
                ATP9100Activity.buildGattFilter());
        uiHandler
                .postDelayed(() -> {
                    if (uartService != null && uartService.initialize()) {
                        // This local variable shadows the field of the same name, so an automatic
                        // connect leaves the field at its earlier value, which is what the sync
                        // step later saves.
                        String deviceAddress = ConfigUtils
                                .getLastBleAddress();
                        if (!StringUtils.isBlank(deviceAddress)) {
                            uartService
                                    .connect(deviceAddress);
                        }
                    }
                }, 1000);
    }

    /**
     * 功能: 请求数据更新
     */
    private void requestData() {
        // Sends the status request (0xF1) and then command 0x28; the transfer itself starts only
        // when the device replies with message type 0x28.
        sendStatusRequest(false);
        sendDetectionCommand(ConfigUtils.getDetectCount());
    }

    /**
     * 功能: 初始化view控件
     */
    private void bindViews() {
        rawButton = findViewById(R.id.collection_raw);
        darkButton = findViewById(R.id.collection_dark);
        saveButton = findViewById(R.id.collection_save);
        backgroundButton = findViewById(R.id.collection_background);
        rawSetButton = findViewById(R.id.collection_raw_set);
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.activity_atp9100_main_drawer_layout);
        gpsIcon = findViewById(R.id.atp9100_main_gps);
        bluetoothIcon = findViewById(R.id.atp9100_main_blue_teeth);
        updateTimeText = findViewById(R.id.atp9100_main_update_time_infor);
        updateTimeText.setText(ConfigUtils.getLastChartUpdateTime());
        // Sets the background button's visibility once from the stored detect type; rawSet changes
        // it later.
        if (ConfigUtils.getDetectType().equals("")) {
            backgroundButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs a finished sync and stored dark-current data. After confirmation it sets mode 1, and
     * the spectrum branch then stores raw minus dark as the new background.
     */
    public void collection_backgroundOnclick(View view) {
        if (!initialized) {
            showTip(getString(R.string.init_not_success_connect_device));
            return;
        }
        float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
        if (darkCurrentData.length == 0) {
            showTip(getString(R.string.Please_Collect_DarkCurrent));
        } else {
            showSelectDialog(getString(R.string.desc_prompt),
                    getString(R.string.Sure_BackgrandData_Collect), (di, which) -> {
                        showLoading(getString(R.string.detect_ing));
                        collectionMode = 1;
                        requestData();
                    }, false);
        }
    }

    public void collection_darkOnclick(View view) {
        if (!initialized) {
            showTip(getString(R.string.init_not_success_connect_device));
            return;
        }
        // The mode and click type are set before the dialog, so cancelling it still leaves
        // collectionMode at 0.
        collectionMode = 0;
        ConfigUtils.saveClickType(ValueConstant.START_TYPE_ZERO);

        float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
        if (darkCurrentData.length == 0) {
            // With no stored dark data, collection starts at once, without a confirmation dialog
            // or loading indicator.
            requestData();
        } else {
            showSelectDialog(getString(R.string.desc_prompt),
                    getString(R.string.Sure_DarkCurrent_Collect), (di, which) -> {
                        showLoading(getString(R.string.activity_atr_system_desc_wait_get_darkcurrent));
                        logInfo("");
                        requestData();
                    }, false);
        }
    }

    public void collection_rawOnclick(View view) {
        if (!initialized) {
            showTip(getString(R.string.init_not_success_connect_device));
            return;
        } else {
            float[] backgroundData = ConfigUtils.getBackgroundData();
            // When either stored array is empty, the call stops with a tip unless the detect-type
            // test passes and dark-current data exists.
            if (backgroundData.length == 0
                    || ConfigUtils.getDarkCurrentData().length == 0) {
                if (!ConfigUtils.getDetectType().equals("")) {
                    showTip(getString(R.string.First_Time_Collect_DarkCurrent));
                    return;
                } else if (ConfigUtils.getDarkCurrentData().length == 0) {
                    showTip(getString(R.string.Please_Collect_DarkCurrent));
                    return;
                }
            }
            showLoading(getString(R.string.detect_ing));
            collectionMode = 2;
            ConfigUtils
                    .saveClickType(ValueConstant.START_TYPE_ZERO);
            // The posted runnable disables every control except Save and swaps Raw for Save until
            // resetCollectionButtons runs; requestData below is reached only by paths that did not
            // return.
            uiHandler.post(() -> {
                rawButton.setEnabled(false);
                saveButton.setEnabled(true);
                darkButton.setEnabled(false);
                backgroundButton.setEnabled(false);
                rawSetButton.setEnabled(false);
                rawButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.VISIBLE);
            });
        }
        requestData();
    }

    public void collection_saveOnclick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // The same timestamp is used for insert time and data timestamp; the casCode is formatted
        // from a second currentTimeMillis call.
        detectionRecord.setInsertTime(currentTimeMillis);
        detectionRecord.setCasCode(DateTimeUtil
                .formatDateTime(System.currentTimeMillis()));
        detectionRecord.setTimeLabel(ConfigUtils.getDetectType());
        detectionRecordData.setTimestamp(currentTimeMillis);
        detectionRecordData.setCategory(GsonUtils.toJson(filteredData));
        detectionRecordData.setContent(GsonUtils
                .toJson(AlgorithmUtils.value_buffer));
        // The default name is the current time in milliseconds. A name already found by
        // DetectionRecordBeanDao.findByTag is rejected and nothing is saved; the dialog is
        // dismissed either way.
        showInputDialog(getString(R.string.input_save_name), currentTimeMillis
                + "", (dialog, name) -> {
            if (DetectionRecordBeanDao.findByTag(name).size() > 0) {
                ToastUtils.showShort(ATP9100Activity.this,
                        getString(R.string.duplication_of_names));
            } else {
                detectionRecord.setPhotoUrl(name);
                DetectionRecordBeanDao
                        .saveRecord(detectionRecord);
                DetectionRecordDataBeanDao
                        .saveData(detectionRecordData);
                ToastUtils.showShort(ATP9100Activity.this,
                        getString(R.string.desc_save_cas_manager_success));
            }
            dialog.dismiss();
        });
        // Runs after showInputDialog returns, not from the dialog callback.
        resetCollectionButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE && resultCode == Activity.RESULT_OK
                && data != null) {
            deviceAddress = data
                    .getStringExtra(BluetoothDevice.EXTRA_DEVICE);
            String message = "... onActivityResultDevice.address=="
                    + BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                    deviceAddress) + "mServiceValue" + uartService;
            // Marks the coming disconnect as manual so the receiver does not reconnect to the old
            // address; the new address is connected 1.5 s later.
            manualConnect = true;

            uartService.disconnect();

            uiHandler.postDelayed(() -> {
                        logInfo("连接deviceAddress");
                        uartService.connect(deviceAddress);
                    },
                    1500L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    gattReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        if (gpsStatusMonitor != null) {
            this.gpsStatusMonitor.unregister();
        }
        // Poll callbacks are removed before uartService is set to null, because the poll runnable
        // writes through it.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        // The service is unbound and then asked to stop itself; this needs uartService to be
        // non-null at this point.
        unbindService(serviceConnection);
        uartService.stopSelf();
        uartService = null;
        EventBus.getDefault().unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseDialog.unload();
    }

    /**
     * 功能: 监听手机的按键
     */
    // 捕获back按键 ， 点击两次退出应用
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and always consumed, so the default back action never runs for
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 功能: 2次点击退出程序
     */
    private void handleBackPressed() {
        // Two presses within 2000 ms finish the activity and end the process with System.exit(0);
        // otherwise a toast is shown and the press time is recorded.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish();
            System.exit(0);
        } else {
            ToastUtils.show(this,
                    getString(R.string.confirm_exit_app_second), 1000);
            lastBackPressTime = System.currentTimeMillis();
        }
    }


    /**
     * 功能: onResume监听蓝牙没有打开就先打开
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and only starts the system enable request; nothing here waits for
        // its result.
        if (!bluetoothAdapter.isEnabled()) {
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * 功能: 设置横纵坐标的显示模式
     */
    public void rawSet(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.popup_menu);
        // Maps the stored detect type to the popup item to check. A choice saves the new type and
        // shows the background button for two of the three options, hiding it for the third.
        String detectType = ConfigUtils.getDetectType();
        int typeIndex = -1;
        int hashCode = detectType.hashCode();
        if (hashCode != 21376144) {
            if (hashCode != 21388469) {
                if (hashCode == 655190196 && detectType.equals("")) {
                    typeIndex = 2;
                }
            } else if (detectType.equals("")) {
                typeIndex = 1;
            }
        } else if (detectType.equals("")) {
            typeIndex = 0;
        }
        switch (typeIndex) {
            case 0:
                selectedMenuId = R.id.menu_fslRT;
                break;
            case 1:
                selectedMenuId = R.id.menu_xgdRT;
                break;
            case 2:
                selectedMenuId = R.id.menu_gpRT;
                break;
        }

        // findItem uses selectedMenuId, which keeps its previous value when none of the branches
        // above matched.
        popupMenu.getMenu().findItem(selectedMenuId).setChecked(true);
        popupMenu
                .setOnMenuItemClickListener(menuItem -> {
                    int id = menuItem.getItemId();
                    if (id == R.id.menu_xgdRT) {
                        selectedMenuId = R.id.menu_xgdRT;
                        backgroundButton.setVisibility(View.VISIBLE);
                        Toast.makeText(ATP9100Activity.this, getString(R.string.Choose_XiGuangDu),
                                Toast.LENGTH_SHORT).show();
                        ConfigUtils.saveDetectType("");
                    } else if (id == R.id.menu_fslRT) {
                        selectedMenuId = R.id.menu_fslRT;
                        backgroundButton.setVisibility(View.VISIBLE);
                        Toast.makeText(ATP9100Activity.this, getString(R.string.Choose_FanSheLv),
                                Toast.LENGTH_SHORT).show();
                        ConfigUtils.saveDetectType("");
                    } else if (id == R.id.menu_gpRT) {
                        selectedMenuId = R.id.menu_gpRT;
                        backgroundButton.setVisibility(View.INVISIBLE);
                        Toast.makeText(ATP9100Activity.this, getString(R.string.Choose_GuangPuQiangDu),
                                Toast.LENGTH_SHORT).show();
                        ConfigUtils.saveDetectType("");
                    }
                    return true;
                });
        try {
            Field mField = popupMenu.getClass().getDeclaredField("mPopup");
            mField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();

    }

    /**
     * 功能: Raw采集状态后恢复界面
     */
    public void resetCollectionButtons() {
        // Reverses the state set by collection_rawOnclick: every control is enabled except Save,
        // which is also removed from the layout.
        rawButton.setEnabled(true);
        saveButton.setEnabled(false);
        darkButton.setEnabled(true);
        backgroundButton.setEnabled(true);
        rawSetButton.setEnabled(true);
        rawButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * 功能: 采集原始数据
     */
    private void startRawCollection() {
        // 如果蓝牙没有打开
        if (!bluetoothAdapter.isEnabled()) {
            // If Bluetooth is off, the enable prompt is started but the write below still happens.
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        // Clears the buffer and sends command 30 with no payload; the 1031-byte reply is parsed in
        // the STEP_SPECTRUM branch.
        receiveBuffer = new ArrayList<>();
        int integrateMb = ConfigUtils.getIntegrateMb();
        byte[] data = buildPacket((byte) 30,
                new byte[]{});
        connected = false;
        uartService.write(data);
        currentStep = STEP_SPECTRUM;
    }

    /**
     * 功能: 采集暗电流数据
     */
    private void startDarkCurrentCollection() {
        if (!bluetoothAdapter.isEnabled()) {
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        receiveBuffer = new ArrayList<>();
        int integrateMb = ConfigUtils.getIntegrateMb();
        // Builds the same frame as startRawCollection; the receiver tells a dark reply from a raw
        // one only by the step set below.
        final byte data[] = buildPacket((byte) 30,
                new byte[]{});
        connected = false;
        logInfo("发送暗电流指令");
        uartService.write(data);
        currentStep = STEP_DARK_CURRENT;
    }

    /**
     * 功能: 发送采集指令
     */
    private void sendDetectionCommand(int detectCount) {
        if (!bluetoothAdapter.isEnabled()) {
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        receiveBuffer = new ArrayList<>();
        connected = false;
        // Command 0x28 with no payload; connected is cleared so the poll waits for the device's
        // answer.
        final byte data[] = buildPacket((byte) 0x28, new byte[]{});
        uartService.write(data);
        // Stays in STEP_STATUS so that the device's 0x28 reply is dispatched by message type.
        currentStep = STEP_STATUS;
    }

    /**
     * 功能: 发送下位机要求传输数据
     */
    private void sendStatusRequest(boolean light) {
        if (!bluetoothAdapter.isEnabled()) {
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        receiveBuffer = new ArrayList<>();
        // Sends command 0xF1 after a 300 ms pause, without changing currentStep or connected.
        final byte data[] = buildPacket((byte) 0xF1, new byte[]{});
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        uartService.write(data);
    }

    /**
     * @param bytes : 原始的字节数组
     * @Description:把字节转化为浮点数
     */
    public static float bytesToFloat(byte[] bytes, int position) {
        // Assembles a little-endian int from four bytes and reinterprets its bits: {0x00, 0x00,
        // 0x80, 0x3F} gives 0x3F800000, which is 1.0f.
        int intBits = ((bytes[position] & 0xFF)
                | ((bytes[position + 1] << 8) & 0xFF00)
                | ((bytes[position + 2] << 16) & 0xFF0000) | ((bytes[position + 3] << 24) & 0xFFFFFFFF));
        return Float.intBitsToFloat(intBits);
    }

    /**
     * 描述:将新的测量数据传给其他fragment显示
     */
    public void showChartData(RefreshChartsListShowFragmentBean bean) {
        RefreshChartsListShowFragmentBeanEvent event = new RefreshChartsListShowFragmentBeanEvent();
        // A new event is filled with exactly one bean; the removal loop clears anything already in
        // the list before it is added.
        if (event.getRefreshChartsListShowFragmentBeanList() == null) {
            event.setRefreshChartsListShowFragmentBeanList(new ArrayList<>());
        }
        while (event.refreshChartsListShowFragmentBeanList.size() >= 1) {
            event.refreshChartsListShowFragmentBeanList.remove(0);
        }
        event.refreshChartsListShowFragmentBeanList.add(bean);
        event
                .setXAxisType("WAVENUMBER_DESC");
        // The y-axis type is the stored detect type, so the chart reflects whatever rawSet last
        // saved.
        event.setYAxisType(ConfigUtils
                .getDetectType());

        for (int i = 0; i < event.refreshChartsListShowFragmentBeanList.size(); i++) {
            event.refreshChartsListShowFragmentBeanList.get(i).setLineColor(Color.RED);
        }
        // Delivered by a direct call on the fragment rather than through EventBus.
        chartFragment.receiveRefreshChartsListShowFragmentEvent(event);
    }

    /**
     * 描述:组装发送的数据帧
     */
    private byte[] buildPacket(byte cmd, byte[] payload) {
        StringBuilder logBuilder = new StringBuilder();
        // Frame size is header length + 2 length bytes + 1 command byte + payload + 1 checksum.
        // With a two-byte header and an empty payload that is 6 bytes, and the length field holds
        // 6 − 2 = 4.
        int frameLength = DeviceLibraryTransport.UART_DATA_HEADER_CODE.length + 2 + 1 + payload.length + 1;
        byte[] packet = new byte[frameLength];
        packet[0] = (byte) Integer.parseInt("AA", 16);
        packet[1] = (byte) 0x55;
        // Bytes 2 and 3 of the array from DeviceLibraryIntegerUtils.intToByte fill the two length
        // positions; the fixed indices 0 to 4 and the payload offset of 5 follow from this layout.
        packet[2] = DeviceLibraryIntegerUtils.intToByte(frameLength - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[2];
        packet[3] = DeviceLibraryIntegerUtils.intToByte(frameLength - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length)[3];
        packet[4] = cmd;
        logBuilder.append("sendDataLength:" + frameLength + "  data:")
                .append(DeviceLibraryIntegerUtils.intToByte(frameLength)[2])
                .append("  ")
                .append(DeviceLibraryIntegerUtils.intToByte(frameLength)[3]).append(
                "  cmd:").append(cmd);
        // 将 payload 复制到 packet 中
        System.arraycopy(payload, 0, packet, 5, payload.length);
        // The checksum is computed while the last byte is still 0, but computeChecksum leaves that
        // byte out anyway.
        byte checksum = computeChecksum(packet, packet.length);
        logBuilder.append("  checkSum:").append(checksum);
        packet[packet.length - 1] = checksum;
        logBuilder.append("  send Data:").append(DeviceLibraryStringUtils.printHexString(packet, frameLength));
        return packet;
    }

    /**
     * 描述:计算校验和
     */
    public byte computeChecksum(byte[] packet, int length) {
        // If length exceeds the array, 0 is returned instead of a checksum.
        if (packet.length < length) {
            return (byte) 0x00;
        }
        int sum = 0;
        // Sums from index 2 up to, but not including, the last byte, as signed Java bytes, and
        // keeps the low 8 bits. Length field {0x00, 0x04} with command 0x99 gives 4 + (−103) =
        // −99, and −99 & 0xFF = 0x9D, the same as the unsigned sum 157.
        for (int i = 2; i < length - 1; i++) {
            sum += packet[i];
        }
        sum &= 0xFF;
        return (byte) sum;
    }

    @Override
    public void onLocationStateChanged(boolean enable) {
        // GpsStatusMonitor callback; it updates the flag that gates the Bluetooth icon and tints
        // the GPS icon green or white.
        if (enable) {
            gpsEnabled = true;
            gpsIcon.setColorFilter(Color.GREEN);
        } else {
            gpsEnabled = false;
            gpsIcon.setColorFilter(Color.WHITE);
        }
    }


}
