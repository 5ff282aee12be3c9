/*
 * A client binds, calls initialize() and then connect(address), and waits for the broadcasts.
 * gattCallback turns connection changes and a finished service discovery into broadcasts, and
 * turns each changed characteristic into ACTION_DATA_AVAILABLE. Only after services are discovered
 * can enableTxNotification() and write() find the UART service; before that, or with no
 * connection, both broadcast DEVICE_DOES_NOT_SUPPORT_UART. bluetoothGatt and
 * bluetoothDeviceAddress hold the single connection's state, which connect, disconnect, close and
 * the GATT calls share.
 */
package com.zentevel.lxm.atp9101.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Bound service that talks to the instrument over Bluetooth LE through the Nordic UART service:
 * frames are written to its RX characteristic, and the instrument's answers arrive as
 * notifications of its TX characteristic. Connection events and received bytes are broadcast
 * through LocalBroadcastManager with the actions below; the bytes travel in EXTRA_DATA.
 */
public class UartService extends Service {

    private static final String TAG = "UartService";

    /**
     * These are the intent actions this service sends; receivers must register for them with
     * LocalBroadcastManager, because the service sends no global broadcasts.
     */
    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    /**
     * Sent with no extras when there is no connection, or when the connected device lacks the UART
     * service or one of its characteristics.
     */
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Nordic UART service and its characteristics: RX takes the frames we write, TX notifies the
     * instrument's answers. CCCD is the standard descriptor that switches notifications on.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The address that bluetoothGatt belongs to: connect() compares against it to decide whether
     * to reuse the connection, and close() clears it.
     */
    private String bluetoothDeviceAddress;
    private BluetoothGatt bluetoothGatt;

    /**
     * Local binder: getService hands out this instance, so clients in the same process call its
     * methods directly.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts as soon as the connection is up, and its result comes back
            // in onServicesDiscovered; the log records whether discovery could be started.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery is broadcast; on failure a warning is logged and no
            // broadcast goes out.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        // Local broadcasts reach only receivers in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        // Every changed characteristic is broadcast, but bytes are attached only for TX; a
        // notification from any other characteristic gives an ACTION_DATA_AVAILABLE with no
        // EXTRA_DATA.
        if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The connection is released when the last client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Gets the Bluetooth adapter. Returns false when the device has none.
     */
    public boolean initialize() {
        // The manager is looked up once and kept, while the adapter is fetched again on each call;
        // when either is missing this returns false, and connect() then refuses.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the device with this address. The result arrives later as ACTION_GATT_CONNECTED
     * (then ACTION_GATT_SERVICES_DISCOVERED) or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Reconnect to the device we were connected to.
        if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
            // Reuses the existing GATT object; the return value only says whether reconnecting was
            // started.
            return bluetoothGatt.connect();
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return false;
        }
        // A GATT object for a different device is closed before the new one replaces it, so its
        // client is released.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // With autoConnect false a direct connection attempt is made; the outcome arrives in
        // gattCallback, not in the return value.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        bluetoothDeviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This only disconnects: bluetoothGatt is kept for a later reconnect, and close() is still
        // needed to release it.
        bluetoothGatt.disconnect();
    }

    /**
     * Releases the connection; the next connect() builds a new one.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        // The address is cleared together with the GATT object, so the reuse branch in connect()
        // can never match a closed connection.
        bluetoothDeviceAddress = null;
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Switches on notifications of the TX characteristic, through which the instrument answers.
     */
    public void enableTxNotification() {
        // Before service discovery, or without a connection, nothing is found here, so this call
        // must follow ACTION_GATT_SERVICES_DISCOVERED.
        BluetoothGattService rxService = bluetoothGatt == null ? null : bluetoothGatt.getService(RX_SERVICE_UUID);
        if (rxService == null) {
            Log.e(TAG, "Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        BluetoothGattCharacteristic txChar = rxService.getCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            Log.e(TAG, "Tx characteristic not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        // Two steps are needed. setCharacteristicNotification only makes Android pass
        // notifications on locally; writing ENABLE_NOTIFICATION_VALUE to the CCCD asks the device
        // to send them. When the descriptor is missing, only the local step is done.
        bluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Writes one frame to the RX characteristic. Returns whether the write was started.
     */
    public boolean write(byte[] value) {
        BluetoothGattService rxService = bluetoothGatt == null ? null : bluetoothGatt.getService(RX_SERVICE_UUID);
        if (rxService == null) {
            Log.e(TAG, "Rx service not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        BluetoothGattCharacteristic rxChar = rxService.getCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            Log.e(TAG, "Rx characteristic not found!");
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
            return false;
        }
        rxChar.setValue(value);
        boolean status = bluetoothGatt.writeCharacteristic(rxChar);
        Log.d(TAG, "write TXchar - status=" + status);
        return status;
    }
}
