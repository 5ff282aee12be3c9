/*
 * Runs a spectrum-capturing device over a Bluetooth UART link. The screen binds the UART service
 * and lets the user pick a device; once GATT services are found it runs a handshake that loads
 * four float coefficients, and the dark, background and raw handlers refuse to start before that.
 * Every command is framed by buildPacket and written through the service, and the state field then
 * decides how bytes from later data broadcasts are gathered and parsed. A capture sends a status
 * query and a start command; the reply triggers a spectrum request whose 1031-byte answer becomes
 * 512 counts. Depending on dataType these counts become the saved dark current, a saved
 * background, or a filtered spectrum that is charted and can be saved as a record, while a
 * three-second heartbeat writes only when isDataReady is set.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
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
import com.zentevel.lxm.atp9101.utils.ToastUtils;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryTransport;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives GPS provider changes through onLocationStateChanged, which keeps isGpsEnable and the
 * GPS icon in step; the device picker checks that flag.
 */
public class ATP9100ActivityNewTest extends BaseActivity implements LocationStateListener {

    /**
     * Kept so onDestroy can unregister it.
     */
    private GpsStatusMonitor gpsMonitor;
    /**
     * Popup item shown as checked. It starts at menu_xgdRT, and rawSet overwrites it from the
     * saved detect type only when one of its three tests matches.
     */
    private int selectedMenuId = R.id.menu_xgdRT;
    DrawerLayout drawerLayout = null;
    ImageView gpsIcon = null;

    public static float SENSOR_VALUE8;

    Button collection_raw;
    Button collection_dark;
    Button collection_background;
    ImageView collection_raw_set;

    NavigationView navigationView = null;
    private final String logTag = ATP9100ActivityNewTest.class.getSimpleName();

    ImageView blue_teeth;
    TextView atp9100_main_update_time_infor;

    /**
     * Set to true only after the 520-byte handshake reply has been parsed. The dark, background
     * and raw click handlers show a tip and return while it is false.
     */
    boolean isSettingsSuccess = false;
    /**
     * Stops a device-reported trigger in STATE_None from starting a second raw capture while one
     * is running. It is cleared when a spectrum completes or its reply overflows 1031 bytes.
     */
    boolean isCapturing = false;
    /**
     * Set to 0 by the dark button, 1 by the background button and 2 by the raw button or a device
     * trigger. STATE_None reads it to pick the request, and STATE_NIR reads it to pick the
     * processing.
     */
    int dataType = 0;

    /**
     * Mirrors the GPS provider. While it is false, the Bluetooth icon shows a tip instead of
     * opening the device picker.
     */
    boolean isGpsEnable = false;

    /**
     * Both beans are reused by every save; collection_saveOnclick overwrites their fields before
     * they are written.
     */
    DetectionRecordBean detectionRecordBean = new DetectionRecordBean();
    DetectionRecordDataBean detectionRecordDataBean = new DetectionRecordDataBean();

    /**
     * Last smoothed spectrum from a capture with dataType other than 1, serialized by the save
     * handler. It stays null until such a capture completes, and background captures do not change
     * it.
     */
    float[] scanDataFilter ;


    /**
     * 初始化UI
     *
     */

    private void initView() {
        // Must run first, because the GPS icon, buttons and drawer used below are looked up there.
        bindViews();


        gpsMonitor = new GpsStatusMonitor(this, this);

        // Reads the provider state once at start-up, so the flag and icon are correct before any
        // change is reported.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnable) {
            isGpsEnable = false;
            gpsIcon.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_gps_close));
        } else {
            isGpsEnable = true;
            gpsIcon.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_gps_open));
        }

        // Attaches the chart before listeners exist, so updateChart finds charListShowFragment
        // set.
        initChartFragment();
        setupClickListeners();


        // onResume and every command method call isEnabled on this adapter, so it must be assigned
        // here.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        registerBleListeners();

    }
    /**选择蓝牙设备的请求码**/
    private static final int REQUEST_CODE_DEVICE = 1;
    /**蓝牙设备管理类**/
    private BluetoothAdapter mBtAdapter = null;
    /**蓝牙服务管理类**/
    private UartService mService = null;

    /**
     * Created once, on the first services-discovered broadcast, and reused after reconnects. Its
     * runnable reposts itself, so only removing its callbacks stops it.
     */
    Handler pollHandler;
    /**
     * Cleared whenever a command is written and set again once its reply has been handled or
     * abandoned; the heartbeat writes only while it is true, and a disconnect clears it.
     */
    boolean isDataReady;

    /**保存蓝牙返回的数据**/
    private List<Byte> receiveList = new ArrayList<>();

    /**
     * These values tell the data handler how to treat the next bytes. The initial value 0x00
     * matches no case, so data arriving before the handshake command is ignored.
     */
    private final int STATE_DarkCurrentLogChart = 0x01;
    private final int STATE_NIR = 0x02;
    private final int STATE_None = 0x03;
    private final int STATE_SYN_Device = 0x04;


    private int state = 0x00;



    private void setupClickListeners() {
        // The picker's chosen address comes back to onActivityResult under REQUEST_CODE_DEVICE.
        blue_teeth.setOnClickListener(v -> {
            if(!isGpsEnable){
                showTip("\u8bf7\u5148\u5f00\u542fGPS\u5b9a\u4f4d");
                return;
            }
            Intent deviceListIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(deviceListIntent, REQUEST_CODE_DEVICE);
        });

        gpsIcon.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });

        findViewById(R.id.atp9100_logo).setOnClickListener(v -> {
            showSelectDialog(
                    "",
                    "\u786e\u8ba4\u84dd\u7259\u8fde\u63a5\u540e\u5f00\u59cb\u8fde\u7eed\u6d4b\u8bd5",
            new CollectionRepeatListener(this),false);
        });

        // Toggles the drawer on the start side: it closes if open, otherwise it opens.
        findViewById(R.id.atp9100_menu).setOnClickListener(v -> {
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawer(GravityCompat.START);
            }else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Three items open other screens and the quit item asks for confirmation before exitApp.
        // Returning true marks any tapped item as handled and selected.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            int id = menuItem.getItemId();
            if(id == R.id.main_atp9100_nav_paragerset){
                startActivity(new Intent(ATP9100ActivityNewTest.this, ATP9100ActivitySet.class ));
            }else if(id == R.id.main_atp9100_history_list){
                startActivity(new Intent(ATP9100ActivityNewTest.this, ATP9100ActivityHistory.class ));
            }else if(id == R.id.mainactivity_atp9100_system_info){
                startActivity(new Intent(ATP9100ActivityNewTest.this, ATP9100SystemInfoVertical.class ));
            }
            else if(id ==R.id.mainactivity_atp9100_quitsystem){
                showSelectDialog("",
                        "\u786e\u5b9a\u8981\u9000\u51fa\u8f6f\u4ef6\u5417",
                        (dialog, which) -> {
                    AppManager.getInstance().exitApp(AppContext.getInstance());
                },true);
            }
            return true;
        });
    }

    /**
     * Sets the shared acquisition constants for a 512-sample session, resets the algorithm
     * buffers, then sends command 0x55 with payload {0x00, 0x01}. It switches to STATE_SYN_Device
     * so the next 520 bytes are read as the handshake reply. Any exception, including an
     * interrupted sleep or a failing write, is printed and leaves state unchanged.
     */
    private void initDeviceSession() {
        try {
            // 初始化配置
            AlgorithmUtils.SAMPLE_COUNT = 512;
            AppContext.dataVersion = 1;
            ValueConstant.MAX_INTEGRAL_TIME = 60000;
            ValueConstant.SEGMENT_TIME = 10000;

            ValueConstant.DEFAULT_EXPOSURE_TIME = 1000;
            AlgorithmUtils.resetBuffers();

            // A fresh list makes the 520-byte count start from zero.
            receiveList = new ArrayList<>();
            byte[] payload = {0x00, 0x01};
            byte[] sendBytes = buildPacket((byte) 0x55, payload);
            // Keeps the heartbeat from writing while the handshake reply is outstanding.
            isDataReady = false;
            Thread.sleep(500);
            mService.write(sendBytes);
            state = STATE_SYN_Device;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the five actions that mGattUpdateReceiver tests for; an action missing here would
     * never reach it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and mService is assigned only later, in
     * onServiceConnected. The receiver goes to LocalBroadcastManager, so it only gets broadcasts
     * sent through that in-process manager, and onDestroy unregisters it.
     */
    private void registerBleListeners() {
        // 启动蓝牙服务
        Intent bindIntent = new Intent(this, UartService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // 注册蓝牙广播接收器，监听蓝牙当前连接状态

        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }


    /**
     * Every capture sends the status query 0xF1 and then the start command 40. Only the second one
     * changes state, so the device's replies are handled in STATE_None, where dataType picks the
     * spectrum request.
     */
    private void startTestTask() {
        queryDeviceStatus(false);

        //发送开始采集命令
        sendStartCollect(ConfigUtils.getDetectCount());
    }

    Button saveButton;

    /**
     * 图表fragment
     */
    CharListShowFragment charListShowFragment;
    /**
     * Looks up every view the other methods touch; it must run before any listener or handler uses
     * them.
     */
    private void bindViews() {

        collection_raw = findViewById(R.id.collection_raw);
        collection_dark = findViewById(R.id.collection_dark);
        saveButton = findViewById(R.id.collection_save);
        collection_background= findViewById(R.id.collection_background);
        collection_raw_set= findViewById(R.id.collection_raw_set);


        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.activity_atp9100_main_drawer_layout);

        gpsIcon = findViewById(R.id.atp9100_main_gps);
        blue_teeth = findViewById(R.id.atp9100_main_blue_teeth);

        atp9100_main_update_time_infor = findViewById(R.id.atp9100_main_update_time_infor);
        // Shows the last chart-refresh time that the STATE_NIR branch stores with
        // saveLastChartUpdateTime.
        atp9100_main_update_time_infor.setText(ConfigUtils.getLastChartUpdateTime());

        // With an empty saved detect type the background button starts hidden; rawSet shows it
        // again for two of its three menu items.
        if(ConfigUtils.getDetectType().equals("")){
            collection_background.setVisibility(View.INVISIBLE);
        }


    }



    /**
     * Sends command 0x1E with an empty payload and sets STATE_NIR, so the 1031-byte reply is
     * processed as a measurement. If Bluetooth is off it only asks the system to enable it and
     * still writes.
     */
    private void requestRawSpectrum() {
        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        receiveList = new ArrayList<>();

        int integrateTime = ConfigUtils.getIntegrateMb();
         byte[] send30Bytes = buildPacket((byte) 0x1e, new byte[]{});
        isDataReady = false;
        mService.write(send30Bytes);

        state = STATE_NIR;
    }


    /**
     * Sends the same 0x1E frame as requestRawSpectrum; only the state differs, so the reply is
     * stored as dark current instead of being processed.
     */
    private void requestDarkCurrent() {
        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        receiveList = new ArrayList<>();

        int integrateTime = ConfigUtils.getIntegrateMb();
        byte[] send30Bytes = buildPacket((byte) 0x1e, new byte[]{});
        isDataReady = false;
        mService.write(send30Bytes);

        state = STATE_DarkCurrentLogChart;
    }


    /**
     * replace removes any fragment already in the container, so one chart fragment is shown and
     * updateChart talks to it.
     */
    private void initChartFragment() {
        charListShowFragment = CharListShowFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_atr3000_cas_detect_charlistfrgament, charListShowFragment)
                .commit();
    }

    /**
     * Background capture needs the handshake and a saved dark current, because its result is raw
     * counts minus dark. After the user confirms, it sets dataType 1 and starts a capture.
     */
    public void collection_backgroundOnclick(View view){
        if (!isSettingsSuccess) {
            showTip("");
            return;
        }
        float[] data = ConfigUtils.getDarkCurrentData();
        if (data.length == 0) {
            showTip("\u7b2c\u4e00\u6b21\u4f7f\u7528\u8bf7\u5148\u91c7\u96c6\u6697\u7535\u6d41");
            return;
        }
        showSelectDialog(
                "",
                "",
                (dialog, which) -> {
            showLoading("");
            dataType = 1;
            startTestTask();
        },false);

    }

    /**
     * Sets dataType 0 before checking anything. With no saved dark current it starts at once;
     * otherwise it asks first.
     */
    public void collection_darkOnclick(View view){
        if (!isSettingsSuccess) {
            showTip("");
            return;
        }
        dataType = 0;
        ConfigUtils.saveClickType(ValueConstant.START_TYPE_ZERO);
        float[] data = ConfigUtils.getDarkCurrentData();
        if(data.length == 0){
            startTestTask();
            return;
        }
        showSelectDialog("",
                "",
                (dialog, which) -> {
            showLoading(""+getString(R.string.activity_atr_system_desc_wait_get_darkcurrent));
            logInfo("");
            startTestTask();
        },false);

    }
    /**
     * 原始光谱按钮点击--》获取实时数据
     * @param view
     */
    public void collection_rawOnclick(View view){
        // Also reached from a device trigger in STATE_None, where isCapturing is already set. With
        // a non-empty detect type both background and dark must be saved; with an empty type only
        // dark is required. For example, no background, dark present and an empty type passes both
        // checks.
        if(!isSettingsSuccess){
            showTip("");
            return ;
        }
        float[] backgroundData = ConfigUtils.getBackgroundData();
        float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
        if (backgroundData.length == 0 || darkCurrentData.length == 0) {
            if (!ConfigUtils.getDetectType().equals("")) {
                showTip(getString(R.string.First_Time_Collect_DarkCurrent));
                return;
            } else if (darkCurrentData.length == 0) {
                showTip(getString(R.string.Please_Collect_DarkCurrent));
                return;
            }
        }
        showLoading("");
        dataType = 2;
        ConfigUtils.saveClickType(ValueConstant.START_TYPE_ZERO);

        //点击获取原始光谱--》 按钮状态切换
        uiHandler.post(() -> {
            // Locks every control except save until resetButtonsToIdle, and swaps the raw button
            // for the save button in the same place.
            collection_raw.setEnabled(false);
            collection_dark.setEnabled(false);
            saveButton.setEnabled(true);
            collection_background.setEnabled(false);
            collection_raw_set.setEnabled(false);
            collection_raw.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        });


        startTestTask();
    }



    /**
     * 保存
     * @param view
     */
    public void collection_saveOnclick(View view){
        // One millisecond value fills both beans' times and, as text, becomes the default name in
        // the input dialog.
        long currentTime = System.currentTimeMillis();
        detectionRecordBean.setInsertTime(currentTime);
        detectionRecordBean.setCasCode(DateTimeUtil.formatDateTime(System.currentTimeMillis()));
        // The record keeps the detect type that was active when saving.
        detectionRecordBean.setTimeLabel(ConfigUtils.getDetectType());

        detectionRecordDataBean.setTimestamp(currentTime);
        // Stores the filtered spectrum and the AlgorithmUtils.value_buffer axis as JSON strings.
        detectionRecordDataBean.setCategory(GsonUtils.toJson(scanDataFilter));
        detectionRecordDataBean.setContent(GsonUtils.toJson(AlgorithmUtils.value_buffer));


        showInputDialog("",
                String.valueOf(currentTime),
                (dialog,s)->{
                    // A name that matches an existing record's tag is refused with a toast and
                    // nothing is written. The dialog is dismissed either way.
                    List<DetectionRecordBean> list = DetectionRecordBeanDao.findByTag(s);
                    if(list.size() > 0) {
                        ToastUtils.showMessage(this,"\u540d\u79f0\u6709\u91cd\u590d\uff01");
                    }else {
                        // The chosen name is stored through setPhotoUrl, and both beans are then
                        // saved.
                        detectionRecordBean.setPhotoUrl(s);
                        DetectionRecordBeanDao.saveRecord(detectionRecordBean);
                        DetectionRecordDataBeanDao.saveData(detectionRecordDataBean);
                        ToastUtils.showMessage(this,"");
                    }
                    dialog.dismiss();
                });
       // Runs as soon as showInputDialog returns, not after the user answers, so the buttons go
       // back to idle whether or not the record is saved.
       resetButtonsToIdle();
    }

    /**
     * Handles only the device picker. The address read from the EXTRA_DEVICE string extra goes to
     * mService.connect, and the outcome arrives later as GATT broadcasts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DEVICE:
                //When the DeviceListActivity return, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    String deviceInfo = "... onActivityResultDevice.address==" + mDevice + "mServiceValue" + mService;
                    mService.connect(deviceAddress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the receiver first so no late broadcast reaches mService after it is nulled. It
     * then stops both handlers before unbinding and stopping the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, e.toString());
        }

        if (gpsMonitor != null) {
            gpsMonitor.unregister();
        }

        // The heartbeat and the repeated collection would write to the released service.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        // Unbinds the connection, stops the service and clears the reference.
        unbindService(mServiceConnection);
        mService.stopSelf();
        mService = null;

        EventBus.getDefault().unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseDialog.unload();

    }

    /**
     * Asks the user to turn Bluetooth on each time the screen resumes while it is off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }

    }




    /**
     * Opens the detect-type menu. The saved type is matched with a hash test plus an equals check,
     * and the matching item is checked; with no match, the previous selectedMenuId stays checked.
     * The three hash values are tested again in STATE_NIR, where they choose subtraction, ratio or
     * log processing.
     */
    public void rawSet(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.popup_menu);

        // 根据保存的检测类型(按哈希值匹配)选中对应菜单项
        String detectType = ConfigUtils.getDetectType();
        int hashCode = detectType.hashCode();
        int typeIndex = -1;
        if (hashCode == 21376144 && detectType.equals("")) {
            typeIndex = 0;
        } else if (hashCode == 21388469 && detectType.equals("")) {
            typeIndex = 1;
        } else if (hashCode == 655190196 && detectType.equals("")) {
            typeIndex = 2;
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
        MenuItem selectItem = popupMenu.getMenu().findItem(selectedMenuId);
        selectItem.setChecked(true);
        // Each item saves its detect type, which STATE_NIR and updateChart read later. It also
        // shows the background button for menu_xgdRT and menu_fslRT and hides it for menu_gpRT.
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_xgdRT) {
                selectedMenuId = R.id.menu_xgdRT;
                collection_background.setVisibility(View.VISIBLE);
                Toast.makeText(ATP9100ActivityNewTest.this, "", Toast.LENGTH_SHORT).show();
                ConfigUtils.saveDetectType("");
            } else if (id == R.id.menu_fslRT) {
                selectedMenuId = R.id.menu_fslRT;
                collection_background.setVisibility(View.VISIBLE);
                Toast.makeText(ATP9100ActivityNewTest.this, "", Toast.LENGTH_SHORT).show();
                ConfigUtils.saveDetectType("");
            } else if (id == R.id.menu_gpRT) {
                selectedMenuId = R.id.menu_gpRT;
                collection_background.setVisibility(View.INVISIBLE);
                Toast.makeText(ATP9100ActivityNewTest.this, "", Toast.LENGTH_SHORT).show();
                ConfigUtils.saveDetectType("");
            }
            return true;
        });

        try {
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();

    }

    /**
     * Undoes the lock set in collection_rawOnclick: raw becomes visible and enabled again, and
     * save becomes GONE and disabled.
     */
    public void resetButtonsToIdle() {
        collection_raw.setEnabled(true);
        saveButton.setEnabled(false);
        collection_dark.setEnabled(true);
        collection_background.setEnabled(true);
        collection_raw_set.setEnabled(true);
        collection_raw.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_atp9100main_vertical;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Sends command 40 (0x28) with an empty payload and sets STATE_None. The device's reply then
     * chooses between a dark-current request and a raw-spectrum request.
     */
    private void sendStartCollect(int detectCount) {
        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        receiveList = new ArrayList<>();

        isDataReady = false;
        byte[] send40Bytes = buildPacket((byte) 40, new byte[]{});
        mService.write(send40Bytes);
        state = STATE_None;
    }

    /**
     * Sends command 0xF1 after blocking the caller for 300 ms and logs whether the write
     * succeeded. State is left as it is, so the reply is parsed by the current state, which is
     * STATE_None after the handshake and after each spectrum.
     */
    private void queryDeviceStatus(boolean isDeviceReady) {

        if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }
        receiveList = new ArrayList<>();

        // 构建查询命令
        byte[] queryBytes = buildPacket((byte) 0xF1, new byte[]{});

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 发送写特征命令
        boolean result = mService.write(queryBytes);
        logInfo("" + result);
    }


    /**
     * 处理蓝牙服务连接事件
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // The cast to UartService.LocalBinder is what gives mService. If initialize fails, the
        // activity finishes.
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // 当蓝牙服务连接成功时，获取服务实例
            mService = ((UartService.LocalBinder) rawBinder).getService();
            String serviceInfo = "onServiceConnected mService= " + mService;
            // 初始化蓝牙适配器
            if (!mService.initialize()) {
                Log.e(logTag, "Unable to initialize Bluetooth");
                finish();
            }
        }

        // Clears the reference when the service goes away unexpectedly.
        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // 当蓝牙服务断开时，清空服务实例
            mService = null;
        }
    };

    /**
     * 处理蓝牙广播接收器事件
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public IBinder peekService(Context myContext, Intent service) {
            return super.peekService(myContext, service);
        }

        // Each action is tested by a separate if; one intent carries one action, so at most one
        // block runs per broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connecting only shows a toast; notifications are enabled later, when services are
            // discovered.
            if (action != null && action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                runOnUiThread(() -> {

                    ToastUtils.show(ATP9100ActivityNewTest.this.context, "", 1000);

                });
            }

            //*********************//
            if (action != null && action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                // Clearing isDataReady stops the heartbeat's writes; the icon and loading view go
                // back to idle before the service disconnects.
                runOnUiThread(() -> {
                    isDataReady = false;
                    ToastUtils.show(ATP9100ActivityNewTest.this.context, "", 1000);
                    blue_teeth.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_blueteeth));
                    hideLoading();
                    mService.disconnect();
                });

            }

            //*********************//
            if (action != null && action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Waits 1 s, then enables TX notifications. A failure shows a toast and returns
                // before the session setup and the heartbeat.
                try {
                    Thread.sleep(1000);
                    mService.enableTxNotification();
                    blue_teeth.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_blueteeth_2));
                } catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show(ATP9100ActivityNewTest.this.context, "", 1000);
                    return;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //初始化设备会话
                initDeviceSession();
                // Only the first discovery creates the heartbeat. It runs 500 ms later and then
                // every 3000 ms, writing 0x99 only while isDataReady is set.
                if (pollHandler == null) {

                    pollHandler = new Handler();
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] sendBytes = buildPacket((byte) 0x99, new byte[]{});
                            if (isDataReady) {
                                mService.write(sendBytes);
                            }
                            pollHandler.postDelayed(this, 3000);
                        }
                    }, 500);
                }

            }

            //*********************//
            if (action != null && action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                // The payload is read here and kept final so the main-thread runnable below can
                // use it.
                final byte[] txBytes = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                runOnUiThread(() -> {
                    try {
                        // Bytes from each notification are added to receiveList until the length
                        // expected by the current state is reached.
                        switch (state) {
                            case STATE_SYN_Device:
                                if (txBytes == null) {
                                    return;
                                }
                                for (byte txByte : txBytes) {
                                    receiveList.add(txByte);
                                }
                                logInfo("" + receiveList.size());
                                // Only an exact total of 520 bytes triggers parsing.
                                if (receiveList.size() == 520) {
                                    logInfo("");
                                    isDataReady = true;
                                    // Start offsets 21, 25, 29 and 33 pass the test against 36, so
                                    // bytes 21 to 36 give four floats in coefficientsB[0..3].
                                    int startIndex = 21;
                                    int buffIndex = 0;
                                    while (startIndex <= 36) {
                                        byte[] buff = new byte[4];
                                        buff[0] = receiveList.get(startIndex);
                                        buff[1] = receiveList.get(startIndex + 1);
                                        buff[2] = receiveList.get(startIndex + 2);
                                        buff[3] = receiveList.get(startIndex + 3);
                                        //每4个字节为一组转换成float
                                        float val = bytesToFloat(buff, 0);

                                        AlgorithmUtils.coefficientsB[buffIndex] = val;
                                        buffIndex = buffIndex + 1;
                                        startIndex = startIndex + 4;
                                    }
                                    // Passes the 512 sample count and the four coefficients to
                                    // fillCurveValues. The chart beans later take their x values
                                    // from AlgorithmUtils.value_buffer.
                                    AlgorithmUtils.fillCurveValues(AlgorithmUtils.SAMPLE_COUNT, AlgorithmUtils.coefficientsB);
                                    // Posted, so the switch to STATE_None and the status query
                                    // come after this handler returns; the query's reply is then
                                    // handled in STATE_None.
                                    uiHandler.post(
                                            () -> {
                                                // 设置标志位
                                                isSettingsSuccess = true;
                                                state = STATE_None;
                                                receiveList = new ArrayList<>();
                                                queryDeviceStatus(true);
                                            }

                                    );

                                    showErrorTip("");
                                }
                                break;

                            case STATE_DarkCurrentLogChart:

                                // 在这里处理暗电流数据
                                for (byte txByte : txBytes) {
                                    receiveList.add(txByte);
                                }
                                logInfo("\u6697\u7535\u6d41\u5b8c\u6210\u8f6c\u6362\u540e\u7684receiveList\u957f\u5ea6\uff1a" + receiveList.size());
                                // 1031 bytes are 6 leading bytes, 512 two-byte samples and one
                                // trailing byte. The loop starts at index 6 and stops before 1030,
                                // so i runs 6, 8, …, 1028: exactly 512 values, with the last byte
                                // unread.
                                if (receiveList.size() == 1031) {
                                    logInfo("\u6570\u636e\u63a5\u6536\u5b8c\u6210");
                                    float[] scanData = new float[512];
                                    int index = 0;
                                    for (int i = 6; i < receiveList.size() - 1; i += 2) {
                                        byte byte1 = receiveList.get(i);
                                        byte byte2 = receiveList.get(i + 1);
                                        // Each sample is an unsigned big-endian 16-bit value. For
                                        // example, 0x01, 0x2C gives 300, and 0xFF, 0xFF gives
                                        // 65535, because the masks remove the sign extension of
                                        // the shifted byte.
                                        int value = (byte1 << 8 & 0xFF00) | (byte2 & 0x00FF);
                                        scanData[index++] = value;
                                    }


                                    ConfigUtils.saveClickType(ValueConstant.START_TYPE_DONE);
                                    RefreshChartsListShowFragmentBean refreshChartsListShowFragmentBean =
                                            new RefreshChartsListShowFragmentBean();
                                    // The x values come from value_buffer, and the index range 0
                                    // to 512 covers the whole array.
                                    refreshChartsListShowFragmentBean.setWavenum(AlgorithmUtils.value_buffer);
                                    refreshChartsListShowFragmentBean.setStartIndex(0);
                                    refreshChartsListShowFragmentBean.setEndIndex(scanData.length);
                                    refreshChartsListShowFragmentBean.setScanData(scanData);
                                    updateChart(refreshChartsListShowFragmentBean);
                                    hideLoading();

                                    //保存暗电流数据
                                    ConfigUtils.saveDarkCurrentData(scanData);
                                    // Posted reset: ready flag, STATE_None, a fresh list, then a
                                    // status query.
                                    uiHandler.post(
                                            () -> {
                                                isDataReady = true;
                                                state = STATE_None;
                                                receiveList = new ArrayList<>();
                                                queryDeviceStatus(true);
                                            }
                                    );
                                } else if (receiveList.size() > 1031) {
                                    isCapturing = false;
                                    isDataReady = true;
                                    state = STATE_None;
                                    receiveList = new ArrayList<>();
                                    showTip("");
                                    hideLoading();
                                    queryDeviceStatus(true);
                                }
                                break;

                            case STATE_NIR:

                                for (byte txByte : txBytes) {
                                    receiveList.add(txByte);
                                }
                                logInfo("" + receiveList.size());
                                if (receiveList.size() == 1031) {
                                    logInfo("\u6570\u636e\u63a5\u6536\u5b8c\u6210");
                                    // Switches to STATE_None at once, so further notifications go
                                    // to the STATE_None handler instead of this buffer.
                                    state = STATE_None;
                                    float[] scanData = new float[512];
                                    int arrayIndex = 0;
                                    for (int i = 6; i < receiveList.size() - 1; i += 2) {
                                        byte byte1 = receiveList.get(i);
                                        byte byte2 = receiveList.get(i + 1);
                                        int value = (byte1 << 8 & 0xFF00) | (byte2 & 0x00FF);
                                        scanData[arrayIndex++] = value;
                                    }
                                    // filterData starts as zeros. Each branch below fills it, and
                                    // a detect type matching none of the three hash tests leaves
                                    // it at zero through smoothing.
                                    float[] filterData = new float[scanData.length];
                                    RefreshChartsListShowFragmentBean refreshChartsListShowFragmentBean =
                                            new RefreshChartsListShowFragmentBean();

                                    float[] darkCurrentData = ConfigUtils.getDarkCurrentData();
                                    // Background capture: raw minus dark, without clamping or
                                    // smoothing, is saved as background data. The loop runs over
                                    // the dark array's length, so a shorter stored dark leaves the
                                    // tail at zero.
                                    if (dataType == 1) {
                                        if (darkCurrentData.length == 0) {
                                            showTip("\u6ca1\u6709\u6697\u7535\u6d41\u6570\u636e");
                                            receiveList = new ArrayList<>();
                                            // Without dark data it clears the buffer and stops
                                            // before charting.
                                            return;
                                        } else {
                                            for (int i = 0; i < darkCurrentData.length; i++) {
                                                filterData[i] = scanData[i] - darkCurrentData[i];
                                            }
                                            ConfigUtils.saveClickType(ValueConstant.START_TYPE_DONE);
                                            ConfigUtils.saveBackgroundData(filterData);
                                        }

                                    } else {

                                        // Every dataType other than 1 gets dark subtraction, then
                                        // the mode chosen by the saved detect type, then
                                        // smoothing.
                                        float[] backgroundData = ConfigUtils.getBackgroundData();
                                        if (darkCurrentData.length == 0) {
                                            showTip("\u6ca1\u6709\u6697\u7535\u6d41\u6570\u636e");
                                            receiveList = new ArrayList<>();
                                            return;
                                            } else {
                                            // 按哈希值匹配保存的检测类型
                                            String detectType = ConfigUtils.getDetectType();
                                            int hashCode = detectType.hashCode();
                                            int typeIndex = -1;
                                            if (hashCode == 655190196 && detectType.equals("")) {
                                                typeIndex = 0;
                                            } else if (hashCode == 21376144 && detectType.equals("")) {
                                                typeIndex = 1;
                                            } else if (hashCode == 21388469 && detectType.equals("")) {
                                                typeIndex = 2;
                                            }
                                            switch (typeIndex) {
                                                case 0:
                                                    // Plain subtraction with a floor of zero; for
                                                    // example, scan 80 and dark 100 gives −20, which
                                                    // becomes 0.
                                                    for (int i = 0; i < scanData.length; i++) {
                                                        filterData[i] = scanData[i] - darkCurrentData[i];
                                                        if (filterData[i] < 0) {
                                                            filterData[i] = 0.0f;
                                                        }
                                                    }
                                                    break;
                                                case 1:
                                                    if (backgroundData.length == 0) {
                                                        showTip("\u6ca1\u6709\u53c2\u8003\u5149\u8c31\u6570\u636e");
                                                        receiveList = new ArrayList<>();
                                                        return;
                                                    }
                                                    // Ratio mode: scan 600, dark 100 and background 1000
                                                    // give 0.5. A positive net over a zero background
                                                    // gives Infinity, clamped to 1, and 0/0 gives NaN,
                                                    // set to 0.
                                                    for (int i = 0; i < scanData.length; i++) {
                                                        filterData[i] = (scanData[i] - darkCurrentData[i]) / backgroundData[i];
                                                        if (filterData[i] >= 1.0f) {
                                                            filterData[i] = 1.0f;
                                                        }
                                                        if (Float.isNaN(filterData[i]) || filterData[i] < 0.0f) {
                                                            filterData[i] = 0.0f;
                                                        }
                                                    }
                                                    break;
                                                case 2:
                                                    if (backgroundData.length == 0) {
                                                        showTip("\u6ca1\u6709\u53c2\u8003\u5149\u8c31\u6570\u636e");
                                                        receiveList = new ArrayList<>();
                                                        return;
                                                    }
                                                    for (int i = 0; i < scanData.length; i++) {
                                                        // Log mode: background 1000 over net 100 (200 − 100)
                                                        // gives log10(10) = 1.0. Background 50 over net 100
                                                        // gives log10(0.5) ≈ −0.301, which is set to 0.
                                                        filterData[i] = (float) Math.log10(backgroundData[i] / (scanData[i] - darkCurrentData[i]));
                                                        if (Float.isNaN(filterData[i]) || filterData[i] < 0.0f) {
                                                            filterData[i] = 0.0f;
                                                        }
                                                    }
                                                    break;
                                            }

                                            //滤波
                                            long startTime =  System.currentTimeMillis();
                                            // The smoothed array replaces filterData and is kept
                                            // in scanDataFilter for the save button.
                                            filterData = AlgorithmUtils.smooth(filterData);

                                            logInfo("滤波消耗时间：" + (System.currentTimeMillis() - startTime));
                                            scanDataFilter = filterData;
                                        }
                                    }

                                    // Both branches chart the same way: value_buffer as x, indices
                                    // 0 to filterData.length.
                                    refreshChartsListShowFragmentBean.setWavenum(AlgorithmUtils.value_buffer);
                                    refreshChartsListShowFragmentBean.setStartIndex(0);
                                    refreshChartsListShowFragmentBean.setEndIndex(filterData.length);
                                    refreshChartsListShowFragmentBean.setScanData(filterData);
                                    // Posted UI work: draw the chart, query status, store and show
                                    // the refresh time, then clear capture state and mark the link
                                    // ready.
                                    uiHandler.post(
                                            () -> {
                                                updateChart(refreshChartsListShowFragmentBean);
                                                queryDeviceStatus(true);
                                                long millis = System.currentTimeMillis();
                                                ConfigUtils.saveLastChartUpdateTime(DateTimeUtil.formatDateTime(millis));
                                                atp9100_main_update_time_infor.setText(DateTimeUtil.formatDateTime(millis));
                                                isCapturing = false;
                                                receiveList = new ArrayList<>();
                                                isDataReady = true;
                                            }
                                    );
                                    // Runs before the posted runnable, so the loading view
                                    // disappears just before the chart is drawn.
                                    hideLoading();
                                } else if(receiveList.size() > 1031) {
                                    isCapturing = false;
                                    isDataReady = true;
                                    state = STATE_None;
                                    receiveList = new ArrayList<>();
                                    showTip("");
                                    hideLoading();
                                    queryDeviceStatus(true);
                                }
                                break;
                            // Replies to the status query and the start command arrive here. The
                            // byte at index 4 decides what happens, and a reply shorter than five
                            // bytes throws into the catch below.
                            case STATE_None:
                                if (txBytes == null) {
                                    return;
                                }
                                // A 1 at index 4 starts a raw capture as if the raw button were
                                // pressed, unless one is already running.
                                if (txBytes[4] == 1) {
                                    if (!isCapturing) {
                                        isCapturing = true;
                                        logInfo("");
                                        dataType = 2;
                                        collection_rawOnclick(findViewById(R.id.collection_raw));
                                    }
                                } else {
                                    // Any other reply sends the spectrum request: dataType 0 asks
                                    // for dark current, and 1 or 2 ask for a raw spectrum.
                                    if (dataType == 0) {
                                        requestDarkCurrent();
                                    } else {
                                        requestRawSpectrum();
                                    }
                                }
                                break;

                        }
                    } catch (Exception e) {
                        // Any parsing exception is only logged, and state and the buffer stay as
                        // they were.
                        Log.e(logTag, e.toString());
                    }
                });
            }
            // Closes the service, drops the loading view and tells the user no UART device is
            // connected.
            if (action != null && action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                mService.close();
                hideLoading();
                ToastUtils.show(ATP9100ActivityNewTest.this,
                       "\u6ca1\u6709\u8fde\u63a5\u5230\u84dd\u7259\u8bbe\u5907", 500);
            }
        }
    };
    /**
     * Builds the float's bit pattern one byte at a time. For example, bytes 00 00 80 3F give
     * 0x3F800000, which is 1.0f.
     */
    public static float bytesToFloat(byte[] bytes, int offset) {
        // 小端序的4个字节组成float的位
        long value = bytes[offset] & 0xff | (long) bytes[offset + 1] << 8;
        // Casting a negative byte to long sign-extends it. For example, byte 0x80 shifted left by
        // 8 is 0xFFFF…8000, and this mask keeps only 0x8000.
        value &= 0xffff;
        value |= (long) bytes[offset + 2] << 16;
        value &= 0xffffff;
        value |= (long) bytes[offset + 3] << 24;
        // The int cast keeps the low 32 bits, so the sign extension from byte 3 drops out.
        return Float.intBitsToFloat((int) value);
    }

    /**
     * Builds a new event holding only the given bean, sets the axis types, colours the line red
     * and hands the event straight to the chart fragment.
     */
    public  void updateChart(RefreshChartsListShowFragmentBean refreshChartsListShowFragmentBean){
        RefreshChartsListShowFragmentBeanEvent refreshChartsListShowFragmentBeanEvent = new
                RefreshChartsListShowFragmentBeanEvent();

        if(refreshChartsListShowFragmentBeanEvent.getRefreshChartsListShowFragmentBeanList() == null){
            refreshChartsListShowFragmentBeanEvent.setRefreshChartsListShowFragmentBeanList(new ArrayList<>());
        }
        // Empties the event's list so exactly one series is drawn.
        while (refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.size() >= 1) {
            refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.remove(0);
        }
        //添加新数据
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.add(refreshChartsListShowFragmentBean);
        refreshChartsListShowFragmentBeanEvent.setXAxisType("WAVENUMBER_DESC");
        // The y-axis type follows the saved detect type, so the chart is labelled for the mode
        // used in processing.
        refreshChartsListShowFragmentBeanEvent.setYAxisType(ConfigUtils.getDetectType());
        for (int i = 0; i < refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.size(); i++) {
            refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList.get(i).setLineColor(Color.RED);
        }

        //通知chartfragment刷新显示内容
        charListShowFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent);
    }
    /**
     * With a header of H bytes, the frame is H + 4 + payload length bytes long, and the length
     * field holds that total minus H. An empty payload gives a length of 4, and the handshake's
     * two-byte payload gives 6.
     */
    private byte[] buildPacket(byte cmd, byte[] payload) {
        StringBuilder stringBuilder = new StringBuilder();
        // 帧头 + 长度(2) + 命令(1) + 数据 + 校验(1)
        int sendDataLength = DeviceLibraryTransport.UART_DATA_HEADER_CODE.length + 2 + 1 + payload.length + 1;
        byte[] sendData = new byte[sendDataLength];
        sendData[0] = (byte) Integer.parseInt("AA", 16);


        sendData[1] = 85;
        //通讯数据长度
        sendData[2] = DeviceLibraryIntegerUtils.intToByte((sendDataLength - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length))[2];
        sendData[3] = DeviceLibraryIntegerUtils.intToByte((sendDataLength - DeviceLibraryTransport.UART_DATA_HEADER_CODE.length))[3];
        sendData[4] = cmd;

        stringBuilder.append("sendDataLength:").append(sendDataLength).append("  data:").append(DeviceLibraryIntegerUtils.intToByte(sendDataLength)[2]).append("  ").append(DeviceLibraryIntegerUtils.intToByte(sendDataLength)[3]).append("  cmd:").append(cmd);
        //附带的数据包
        System.arraycopy(payload, 0, sendData, 5, payload.length);
        // The last byte is still zero here, and the sum stops before it anyway.
        byte checkSum = calculateChecksum(sendData, sendData.length);
        stringBuilder.append("  checkSum:").append(checkSum);
        //校验位
        sendData[sendData.length - 1] = checkSum;
        stringBuilder.append("  send Data:").append(DeviceLibraryStringUtils.printHexString(sendData, sendDataLength));
        return sendData;
    }

    /**
     * Adds signed bytes from index 2 up to the one before the checksum slot and keeps the low 8
     * bits. For example, 0xF1 (−15) plus 0x04 gives −11, and −11 & 0xFF is 0xF5, the same as the
     * unsigned sum. It returns 0 when length exceeds the array.
     */
    public byte calculateChecksum(byte[] data, int length) {
        if (data.length < length) {
            return (byte) 0x00;
        }
        int sum = 0;
        // 从索引为2开始逐个累加
        for (int i = 2; i < length - 1; i++) {
            sum += data[i];
        }
        // 取和的低8位作为校验码
        return (byte) (sum & 0xFF);
    }

    /**
     * Keeps the flag read by the Bluetooth icon's click handler and the GPS icon in step with each
     * reported provider change.
     */
    @Override
    public void onLocationStateChanged(boolean enabled) {
        if (enabled) {
            isGpsEnable = true;
            gpsIcon.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_gps_open));
        } else {
            isGpsEnable = false;
            gpsIcon.setImageDrawable(AppContext.getInstance().getResources().getDrawable(R.mipmap.ic_gps_close));
        }
    }
}
