package com.zentevel.lxm.atp9101;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.DetectResultData;
import com.zentevel.lxm.atp9101.bean.SystemConfigBean;
import com.zentevel.lxm.atp9101.ble.DeviceListActivity;
import com.zentevel.lxm.atp9101.ble.UartService;
import com.zentevel.lxm.atp9101.broadcastReceiver.GpsReceiverRunnable;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.Atp9100Spcomm;
import com.zentevel.lxm.atp9101.dao.Spcomm;
import com.zentevel.lxm.atp9101.service.GpsStatusMonitor;
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.optosky.device.RomanMainBoard;
import com.zentevel.lxm.optosky.device.SerialBaseMainBoard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;

import standin.ble.BleInstrument;
import standin.mainboard.CountsFile;

/**
 * The app's device code against the device stand-ins: Spcomm with the main board on the
 * serial port, the GPS reader and the provider monitor, the BLE device list and UART service.
 * The GPS reader loads the JNI library "native-lib": run with -Djava.library.path holding the
 * libnative-lib.so built from stubs/serial/native-lib.c.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /** The port setting lives in files under /storage/emulated/0, so it is put back after each test. */
    private String savedPort;

    @Before
    public void setUp() {
        AppContext.systemConfig = new SystemConfigBean();
        savedPort = ConfigUtils.getMainBoardSerialPoint();
        ConfigUtils.saveMainBoardSerialPoint("/dev/ttyS2");
        Spcomm.getInstance().resetMainBoard();
    }

    @After
    public void tearDown() {
        ConfigUtils.saveMainBoardSerialPoint(savedPort);
    }

    @Test
    public void spcommInitialisesAndDetectsAgainstTheMainBoard() throws Exception {
        Spcomm spcomm = Spcomm.getInstance();
        assertTrue(spcomm.initDevice());
        // Device type "MB-2000": the app's 3648-pixel branch.
        assertEquals(3648, AlgorithmUtils.SAMPLE_COUNT);
        assertEquals(3, AppContext.dataVersion);
        // Calibration: the pixels the board holds, and the curve the app builds from them.
        double[] pixels = {281, 927, 1466, 2483, 3264};
        for (int i = 0; i < AlgorithmUtils.coefficientsB.length; i++) {
            assertEquals(pixels[i], AlgorithmUtils.coefficientsB[i], 0);
        }
        assertFalse(AlgorithmUtils.valueIndexMap.isEmpty());
        StringBuffer sn = new StringBuffer();
        assertTrue(spcomm.readSerialNumber(sn));
        assertEquals("MB200000001", sn.toString());

        // Automatic integration: the input spectrum is bright enough to be returned at once, less
        // the dark current the board reads with the laser off.
        DetectResultData result = spcomm.detect();
        assertEquals(result.getName(), 0, result.getCount());
        int[] spectrum = CountsFile.read(new File("stubs/mainboard/spectrum.txt"));
        int[] dark = CountsFile.read(new File("stubs/mainboard/dark.txt"));
        float[] values = result.getValues();
        assertEquals(spectrum.length, values.length);
        for (int i = 3; i < values.length; i++) {
            assertEquals("pixel " + i, spectrum[i] - dark[i], values[i], 0);
        }
        assertEquals(spectrum[2] - dark[2], values[0], 0);
    }

    @Test
    public void missingBoardGivesTheOpenSerialError() {
        ConfigUtils.saveMainBoardSerialPoint("/dev/ttyS9");
        Spcomm.getInstance().resetMainBoard();
        DetectResultData result = Spcomm.getInstance().detect();
        assertEquals(50021, result.getCount());
        assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_open_serial), result.getName());
    }

    @Test
    public void gpsReaderSetsLastLocationFromGprmc() throws Exception {
        AppContext.systemConfig.setScanMode(1); // GPS switched on
        AppContext.lastLocation.setLatitude(0);
        AppContext.lastLocation.setLongitude(0);
        GpsReceiverRunnable reader = new GpsReceiverRunnable();
        assertTrue(reader.serialOpened);
        Thread thread = new Thread(reader);
        thread.setDaemon(true);
        thread.start();
        // The reader reads the bytes already waiting without pausing.
        for (int i = 0; i < 300 && AppContext.lastLocation.getLatitude() == 0; i++) {
            Thread.sleep(100);
        }
        // stubs/gps/nmea.txt: 3110.4512,N,12128.9630,E (degrees and minutes).
        assertEquals(31 + 10.4512 / 60, AppContext.lastLocation.getLatitude(), 1e-6);
        assertEquals(121 + 28.9630 / 60, AppContext.lastLocation.getLongitude(), 1e-6);

        // The receiver's stream ends: the reader opens the port again and reads the receiver
        // that now answers there, south and west, its GPRMC after a GPGGA.
        File nmea = File.createTempFile("gps", ".nmea");
        nmea.deleteOnExit();
        java.nio.file.Files.write(nmea.toPath(), ("$GPGGA,120000.00,3436.0000,S,05822.0000,W,1,08,0.9,25.0,M,17.0,M,,*5F\r\n"
                + "$GPRMC,120000.00,A,3436.0000,S,05822.0000,W,0.02,31.66,150324,,,A*6C\r\n").getBytes("US-ASCII"));
        System.setProperty("gps.nmea", nmea.getPath());
        reader.serialPort.close();
        for (int i = 0; i < 100 && AppContext.lastLocation.getLongitude() >= 0; i++) {
            Thread.sleep(100);
        }
        // The reader never ends; with GPS switched off it only waits.
        AppContext.systemConfig.setScanMode(0);
        System.clearProperty("gps.nmea");
        assertEquals(-(34 + 36.0 / 60), AppContext.lastLocation.getLatitude(), 1e-6);
        assertEquals(-(58 + 22.0 / 60), AppContext.lastLocation.getLongitude(), 1e-6);

        // The provider switch reaches the listener through PROVIDERS_CHANGED.
        final Boolean[] gpsOn = new Boolean[1];
        GpsStatusMonitor monitor = new GpsStatusMonitor(AppContext.getInstance(), enabled -> gpsOn[0] = enabled);
        LocationManager locationManager = (LocationManager) AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, gpsOn[0]);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, gpsOn[0]);
        monitor.unregister();
    }

    @Test
    public void deviceListAndUartServiceTalkToTheBleInstrument() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleInstrument instrument = BleInstrument.switchOn("00:11:22:33:44:55", "ATP-SIM");

        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView devices = list.get().findViewById(R.id.device_list_devices);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, devices.getCount());
        shadowOf(devices).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        String address = shadowOf(list.get()).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE);
        assertEquals(instrument.getAddress(), address);

        UartService service = Robolectric.buildService(UartService.class).create().get();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final boolean[] discovered = new boolean[1];
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UartService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) {
                    discovered[0] = true;
                } else {
                    byte[] data = intent.getByteArrayExtra(UartService.EXTRA_DATA);
                    received.write(data, 0, data.length);
                }
            }
        }, filter(UartService.ACTION_GATT_SERVICES_DISCOVERED, UartService.ACTION_DATA_AVAILABLE));
        assertTrue(service.initialize());
        assertTrue(service.connect(address));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(discovered[0]);
        service.enableTxNotification();

        // 0x55: the calibration frame, 520 bytes with the four floats at 21.
        assertTrue(service.write(new byte[]{(byte) 0xAA, 0x55, 0x00, 0x06, 0x55, 0x00, 0x01, 0x5C}));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] frame = received.toByteArray();
        assertEquals(520, frame.length);
        assertEquals(1.6f, Float.intBitsToFloat((frame[29] & 0xFF) | (frame[30] & 0xFF) << 8
                | (frame[31] & 0xFF) << 16 | (frame[32] & 0xFF) << 24), 0);

        // 0x1E with the probe covered: 1031 bytes, the dark counts from byte 6 on.
        received.reset();
        instrument.coverProbe();
        assertTrue(service.write(new byte[]{(byte) 0xAA, 0x55, 0x00, 0x04, 0x1E, 0x22}));
        shadowOf(Looper.getMainLooper()).idle();
        frame = received.toByteArray();
        assertEquals(1031, frame.length);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x04, 0x05, 0x1E, 0x00}, Arrays.copyOf(frame, 6));
    }

    @Test
    public void spcommReportsAFrameThatNeverComesAndMeasuresADimSample() throws Exception {
        Spcomm spcomm = Spcomm.getInstance();
        assertTrue(spcomm.initDevice());
        // An empty counts file: the board takes the command but its frame never comes.
        File empty = File.createTempFile("empty", ".txt");
        empty.deleteOnExit();
        try {
            // Manual integration of 1 s with a dark frame read at each pass.
            AppContext.systemConfig.setIntegralType(1);
            AppContext.systemConfig.setIntegralTime(1000);
            AppContext.systemConfig.setScanMode(1);
            System.setProperty("mainboard.dark", empty.getPath());
            DetectResultData result = spcomm.detect();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent), result.getName());
            assertEquals(50030, result.getCount());
            System.clearProperty("mainboard.dark");
            System.setProperty("mainboard.spectrum", empty.getPath());
            result = spcomm.detect();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data), result.getName());
            assertEquals(50030, result.getCount());

            // Automatic integration of a sample no brighter than the dark: the longest time.
            AppContext.systemConfig.setIntegralType(0);
            System.setProperty("mainboard.spectrum", "stubs/mainboard/dark.txt");
            result = spcomm.detect();
            assertEquals(result.getName(), 0, result.getCount());
            assertEquals(ValueConstant.MAX_INTEGRAL_TIME, spcomm.lastIntegralTime);
        } finally {
            System.clearProperty("mainboard.dark");
            System.clearProperty("mainboard.spectrum");
        }
    }

    @Test
    public void darkCurrentCaptureFailsWhenAFrameIsMissing() throws Exception {
        Spcomm spcomm = Spcomm.getInstance();
        assertTrue(spcomm.initDevice());
        File empty = File.createTempFile("empty", ".txt");
        empty.deleteOnExit();
        int[] spectrum = CountsFile.read(new File("stubs/mainboard/spectrum.txt"));
        File shorter = File.createTempFile("shorter", ".txt");
        shorter.deleteOnExit();
        try (Writer w = new FileWriter(shorter)) {
            for (int i = 0; i < 1000; i++) w.write(spectrum[i] + "\n");
        }
        String detectType = ConfigUtils.getDetectType();
        try {
            // The dark frame never comes.
            System.setProperty("mainboard.dark", empty.getPath());
            DetectResultData result = spcomm.acquireDarkCurrent();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_getdarkcurrent), result.getName());
            assertEquals(50030, result.getCount());
            System.clearProperty("mainboard.dark");

            // Automatic setting: a laser-on frame sets the time first. The board refuses the scan
            // (its counts file cannot be read), then gives a frame shorter than the dark one.
            ConfigUtils.saveDetectType("自动设置");
            System.setProperty("mainboard.spectrum", "stubs/mainboard/no-such-counts.txt");
            result = spcomm.acquireDarkCurrent();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_start_ccdscan), result.getName());
            assertEquals(50030, result.getCount());
            System.setProperty("mainboard.spectrum", shorter.getPath());
            result = spcomm.acquireDarkCurrent();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_read_ccd_data), result.getName());
            assertEquals(50030, result.getCount());
        } finally {
            ConfigUtils.saveDetectType(detectType);
            System.clearProperty("mainboard.dark");
            System.clearProperty("mainboard.spectrum");
        }
    }

    @Test
    public void atp9100SpcommTriesTheUsbBoardInUsbMode() {
        String mode = ConfigUtils.getMainBoardCommMode();
        ConfigUtils.saveMainBoardCommMode("MAIN_BOARD_SERIAL_TYPE_USB");
        try {
            // No USB board here: the open error, not a crash.
            DetectResultData result = Atp9100Spcomm.getInstance().detect();
            assertEquals(AppContext.getInstance().getString(R.string.Spcomm_err_open_serial), result.getName());
            assertEquals(50021, result.getCount());
        } finally {
            ConfigUtils.saveMainBoardCommMode(mode);
        }
    }

    @Test
    public void mainBoardTemperatureIsReadAndItsPortRepaired() {
        RomanMainBoard board = new RomanMainBoard(AppContext.getInstance(), "MAINBOARD_INTERFACE_SERIAL");
        board.setPort("/dev/ttyS2");
        assertEquals(0, board.open());
        float[] temperature = new float[1];
        // The board answers the temperature as text: "25.0" by default, here also a whole number.
        assertEquals(0, board.readCCDTemperature(temperature));
        assertEquals(25.0f, temperature[0], 0);
        System.setProperty("mainboard.temperature", "31");
        try {
            assertEquals(0, board.readCCDTemperature(temperature));
        } finally {
            System.clearProperty("mainboard.temperature");
        }
        assertEquals(31.0f, temperature[0], 0);
        board.close();

        // repair() opens a port that was closed, or never opened.
        SerialBaseMainBoard port = new SerialBaseMainBoard(AppContext.getInstance());
        port.setPort("/dev/ttyS2");
        assertEquals(0, port.repair());
        assertEquals(0, port.close());
        assertEquals(0, port.repair());
        assertTrue(port.mIsOpen);
        port.close();
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
