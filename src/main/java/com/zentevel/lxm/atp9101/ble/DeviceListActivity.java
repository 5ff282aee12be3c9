/*
 * Runs a timed Bluetooth LE scan when opened and lists each distinct device found; tapping a row
 * ends the activity with that device's address. scan() is the single switch: it starts or stops
 * the scanner, arms or cancels the timeout, and sets the status text and the button label. The
 * button therefore reads stop while scanning and cancel otherwise. Scan results are posted to the
 * UI thread and go to addDevice, which adds to devices and to the list adapter together, so a
 * row's position indexes devices.
 */
package com.zentevel.lxm.atp9101.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevel.lxm.atp9101.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE devices and lists them. Picking one returns RESULT_OK with its address
 * in BluetoothDevice.EXTRA_DEVICE; the cancel button, or back, returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    /**
     * A scan stops by itself after this many milliseconds.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothLeScanner scanner;
    /**
     * Runs parallel to listAdapter's rows: both grow only in addDevice and at the same time, so a
     * tapped row's position picks its device here.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    private TextView statusText;
    private Button cancelButton;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            runOnUiThread(() -> addDevice(result.getDevice(), result.getRssi()));
        }
    };

    /**
     * The timeout is posted by scan(true) and removed by scan(false), so a manual stop leaves no
     * pending stop behind that could end a later scan.
     */
    private final Runnable stopScanRunnable = () -> scan(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // The result is set first, so that any exit other than picking a device, including finish
        // from the button, reports cancelled.
        setResult(Activity.RESULT_CANCELED);

        statusText = (TextView) findViewById(R.id.device_list_status);
        cancelButton = (Button) findViewById(R.id.device_list_cancel);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.device_list_devices);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The scan is stopped before the result is returned, so no further results reach the
            // list after the choice.
            scan(false);
            Intent result = new Intent();
            result.putExtra(BluetoothDevice.EXTRA_DEVICE, devices.get(position).getAddress());
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        cancelButton.setOnClickListener(view -> {
            // While a scan runs, the same button only stops it; a second press, once the scan is
            // idle, closes the activity.
            if (scanning) {
                scan(false);
            } else {
                finish();
            }
        });

        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // The scanner is null while Bluetooth is off.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Without a scanner the activity only shows the off message; scan() then returns at once
        // on every call, including the one from onDestroy.
        if (scanner == null) {
            statusText.setText(R.string.device_list_bluetooth_off);
            cancelButton.setText(R.string.device_list_cancel);
            return;
        }
        scan(true);
    }

    @Override
    protected void onDestroy() {
        // Stops a scan that is still running if the user leaves early, ending both the callback
        // and the pending timeout.
        scan(false);
        super.onDestroy();
    }

    private void scan(boolean enable) {
        // Calls that ask for the current state do nothing, for example onDestroy after an item
        // click has already stopped the scan.
        if (scanner == null || scanning == enable) {
            return;
        }
        scanning = enable;
        if (enable) {
            handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
            statusText.setText(R.string.device_list_scanning);
            cancelButton.setText(R.string.device_list_stop);
            scanner.startScan(scanCallback);
        } else {
            handler.removeCallbacks(stopScanRunnable);
            scanner.stopScan(scanCallback);
            // After a stop, the status tells whether anything was found: the none-found text for
            // an empty list, the select text otherwise.
            statusText.setText(devices.isEmpty() ? R.string.device_list_none_found : R.string.device_list_select);
            cancelButton.setText(R.string.device_list_cancel);
        }
    }

    private void addDevice(BluetoothDevice device, int rssi) {
        // A scan reports the same device again and again, so a device whose address is already
        // listed is skipped; its row keeps the first RSSI seen.
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        String name = device.getName();
        if (name == null || name.isEmpty()) {
            name = getString(R.string.device_list_unknown);
        }
        listAdapter.add(name + "\n" + device.getAddress() + "  " + rssi + " dBm");
        if (scanning) {
            statusText.setText(R.string.device_list_select);
        }
    }
}
