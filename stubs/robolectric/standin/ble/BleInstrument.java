// Stand-in for the Bluetooth LE instrument of the ATP9100 screens (the instrument is not here),
// built on Robolectric's Bluetooth shadows (test scope). It offers the Nordic UART service: the
// app writes frames to the RX characteristic, and the instrument answers through notifications of
// the TX characteristic, 20 bytes each, in the frame format of standin.mainboard.Frames:
//   0x55 calibration -> 55 00, 15 bytes of zeros, 4 little-endian floats (the cubic pixel ->
//                       wavelength coefficients a, b, c, d of a x^3 + b x^2 + c x + d; system
//                       property bleinstrument.calibration, comma-separated, default
//                       1.0E-8,-1.2E-4,1.6,900.0), zeros to 520 bytes in all
//   0x28 start       -> 28 00 (the app then asks for the counts)
//   0x1E read CCD    -> 1E 00 + 2 bytes big-endian per pixel: the counts of what the probe sees
//   0x04 version     -> 04 + 8 ASCII characters (bleinstrument.version, default V1.0.0  )
//   0x99 heartbeat   -> 01 00 once after pressTrigger() (the instrument's measure key), else nothing
//   0xF1 status light -> nothing
// What the probe sees is chosen by the test: showSample() (default) gives the counts of
// bleinstrument.spectrum (default stubs/robolectric/ble_spectrum.txt), showReference() those of
// bleinstrument.reference (ble_reference.txt), coverProbe() those of bleinstrument.dark
// (ble_dark.txt). Files are plain text counts (standin.mainboard.CountsFile), read at each read.
// switchOn(address, name) makes the instrument answer connections to that address and, when
// Bluetooth is on, shows it to Bluetooth LE scans.
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.mainboard.CountsFile;
import standin.mainboard.Frames;

public class BleInstrument {

    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int NOTIFICATION_SIZE = 20;
    private static final int CALIBRATION_FRAME_SIZE = 520;

    private final BluetoothDevice device;
    private String viewProperty = "bleinstrument.spectrum";
    private String viewDefault = "stubs/robolectric/ble_spectrum.txt";
    private boolean triggerPressed;

    private BleInstrument(BluetoothDevice device) {
        this.device = device;
    }

    public static BleInstrument switchOn(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        final BleInstrument instrument = new BleInstrument(device);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(instrument::accept);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            shadowScanner.addScanResult(new ScanResult(device, null, -48, System.nanoTime()));
        }
        return instrument;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public void showSample() {
        viewProperty = "bleinstrument.spectrum";
        viewDefault = "stubs/robolectric/ble_spectrum.txt";
    }

    public void showReference() {
        viewProperty = "bleinstrument.reference";
        viewDefault = "stubs/robolectric/ble_reference.txt";
    }

    public void coverProbe() {
        viewProperty = "bleinstrument.dark";
        viewDefault = "stubs/robolectric/ble_dark.txt";
    }

    /** The measure key: reported with the answer to the next heartbeat. */
    public synchronized void pressTrigger() {
        triggerPressed = true;
    }

    /** A GATT client connects: offer the UART service and accept the link. */
    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX_CHAR,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(tx);

        final BluetoothGattCallback client = shadowGatt.getGattCallback();
        final Frames.Reader reader = new Frames.Reader(body -> notifyAnswer(gatt, client, tx, answer(body)));
        shadowGatt.setGattCallback(new Relay(client) {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(g, characteristic, status);
                if (RX_CHAR.equals(characteristic.getUuid())) {
                    byte[] value = characteristic.getValue();
                    reader.write(value, 0, value.length);
                }
            }
        });
        // The link comes up a moment later, as over the air.
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    /** Sends an answer as TX notifications of at most 20 bytes. */
    private void notifyAnswer(BluetoothGatt gatt, BluetoothGattCallback client, BluetoothGattCharacteristic tx, byte[] body) {
        if (body == null) {
            return;
        }
        byte[] frame = Frames.build(body);
        for (int off = 0; off < frame.length; off += NOTIFICATION_SIZE) {
            byte[] chunk = new byte[Math.min(NOTIFICATION_SIZE, frame.length - off)];
            System.arraycopy(frame, off, chunk, 0, chunk.length);
            tx.setValue(chunk);
            client.onCharacteristicChanged(gatt, tx, chunk);
        }
    }

    /** The answer body to one command body, or null when the command has no answer. */
    private synchronized byte[] answer(byte[] body) {
        int cmd = body[0] & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (cmd) {
            case 0x55: {
                ByteBuffer frame = ByteBuffer.allocate(CALIBRATION_FRAME_SIZE - 5).order(ByteOrder.LITTLE_ENDIAN);
                frame.put((byte) 0x55).put((byte) 0x00);
                frame.position(17);
                for (String part : System.getProperty("bleinstrument.calibration", "1.0E-8,-1.2E-4,1.6,900.0").split(",")) {
                    frame.putFloat(Float.parseFloat(part.trim()));
                }
                return frame.array();
            }
            case 0x28:
                return new byte[]{0x28, 0x00};
            case 0x1E: {
                File file = CountsFile.fromProperty(viewProperty, viewDefault);
                int[] counts;
                try {
                    counts = CountsFile.read(file);
                } catch (IOException | RuntimeException e) {
                    System.err.println("BLE instrument stand-in: cannot read the counts file " + file.getAbsolutePath() + ": " + e);
                    return new byte[]{0x1E, 0x01};
                }
                out.write(0x1E);
                out.write(0x00);
                for (int count : counts) {
                    out.write(count >> 8);
                    out.write(count);
                }
                return out.toByteArray();
            }
            case 0x04: {
                StringBuilder version = new StringBuilder(System.getProperty("bleinstrument.version", "V1.0.0"));
                while (version.length() < 8) {
                    version.append(' ');
                }
                version.setLength(8);
                out.write(0x04);
                byte[] text = version.toString().getBytes(StandardCharsets.US_ASCII);
                out.write(text, 0, text.length);
                return out.toByteArray();
            }
            case 0x99:
                if (triggerPressed) {
                    triggerPressed = false;
                    return new byte[]{0x01, 0x00};
                }
                return null;
            default:
                return null;
        }
    }

    /** Hands every GATT event on to the app's callback. */
    private static class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback client;

        Relay(BluetoothGattCallback client) {
            this.client = client;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            client.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            client.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            client.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            client.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            client.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            client.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            client.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            client.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            client.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            client.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            client.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            client.onMtuChanged(gatt, mtu, status);
        }
    }
}
