/*
 * Connects to the main board over a USB CDC serial port. open looks through the USB serial drivers
 * for a device whose vendor and product IDs appear in deviceSupportID. It then opens that device's
 * first port and starts a SerialInputOutputManager on a single-thread executor. The manager's
 * listener queues each incoming chunk in receiveDataList, recvData drains that queue into the
 * caller's buffer, and sendData empties it before each write, so a reply is read only from bytes
 * that arrive after its request. A run error from the manager closes the link.
 */
package com.zentevel.lxm.optosky.device;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.zentevel.lxm.optosky.usbserial.driver.UsbSerialDriver;
import com.zentevel.lxm.optosky.usbserial.driver.UsbSerialPort;
import com.zentevel.lxm.optosky.usbserial.driver.UsbSerialProber;
import com.zentevel.lxm.optosky.device.constants.DeviceLibraryErrorCode;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;
import com.zentevel.lxm.optosky.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CDCDeviceBaseMainBoard extends RomanMainBoardComAbstract {

    private SerialInputOutputManager mSerialIoManager;
    private UsbManager mUsbManager;

    UsbSerialPort sPort;

    int recvCount = 0;

    /**
     * Vendor ID to product ID pairs that open accepts; a device matches only when both of its IDs
     * agree with one entry.
     */
    Map<Integer, Integer> deviceSupportID = new HashMap<Integer, Integer>();

    //新建串口读取线程
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();


    /**
     * The manager's thread fills this queue and the command thread empties it, and both sides use
     * the list's own lock.
     */
    List<byte[]> receiveDataList = Collections.synchronizedList(new ArrayList<byte[]>());

    public CDCDeviceBaseMainBoard(Context context) {
        super(context);

        deviceSupportID.put(1155, 22336);
        deviceSupportID.put(6790, 29987);
    }

    /**
     * Creates a fresh executor each time because stopIoManager shuts the old one down, and a
     * shut-down executor refuses new tasks. Returns false when no port is open.
     */
    private boolean startIoManager() {
        if (sPort != null) {
            mSerialIoManager = new SerialInputOutputManager(sPort, mListener);
            mExecutor = Executors.newSingleThreadExecutor();
            mExecutor.submit(mSerialIoManager);
            LogE("startIoManager....");
            return true;
        } else {
            LogE("sPort == null");
            return false;
        }
    }

    /**
     * Clearing mSerialIoManager makes sendData return E_SEND_DATA_FAILED until open runs again.
     */
    private void stopIoManager() {

        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }


    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            LogE("cdc端口运行错误");
            if (e != null) {
                LogE(e.toString());
            }
            close();
        }

        @Override
        public void onNewData(final byte[] data) {

            LogE("onNewData----\r\n");
            // The queue's own lock, which recvData also holds while it copies and clears the queue.
            synchronized (receiveDataList) {

                if (data != null && data.length > 0) {
                    String string = "Read " + data.length + " bytes: \n" + DeviceLibraryStringUtils.printHexString(data, data.length) + "\n\n";

                    LogE("onNewData ---- recvCount:" + string);

                    // Copies the bytes before queueing so the queue holds its own array even if
                    // the caller reuses data.
                    byte[] tempByte = new byte[data.length];
                    System.arraycopy(data, 0, tempByte, 0, data.length);//接收数据拷贝
                    receiveDataList.add(tempByte);
                }
            }

        }
    };

    @Override
    public int close() {
        stopIoManager();
        try {
            if (sPort != null) {
                sPort.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sPort = null;
        setmIsOpen(false);
        return 0;
    }

    @Override
    public int open() {

        try {

            // Returns at once when already open, so the open port is not dropped for a new one.
            if (mIsOpen) {
                return 0;
            }

            mUsbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);

            // The first driver must expose at least one port or open fails, even when a later
            // driver is the target device.
            List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
            if (drivers == null) {
                LogE("drivers == null");
                return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
            }

            if (drivers.size() <= 0) {
                LogE("drivers.size() <= 0");
                return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
            }

            if (drivers.get(0).getPorts() == null) {
                LogE("drivers.get(0).getPorts() == null");
                return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
            }

            if (drivers.get(0).getPorts().size() <= 0) {
                LogE("drivers.get(0).getPorts().size() <= 0");
                return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
            }

            boolean bIsFind = false;
            // Every driver is checked against every supported pair, and when several match, the
            // last one found is used.
            for (int i = 0; i < drivers.size(); i++) {
                for (Map.Entry<Integer, Integer> entry : deviceSupportID.entrySet()) {
                    if (drivers.get(i).getDevice().getVendorId() == entry.getKey() && drivers.get(i).getDevice().getProductId() == entry.getValue()) {
                        sPort = drivers.get(i).getPorts().get(0);
                        bIsFind = true;
                    }
                }
            }

            if (bIsFind) {
                LogE("查找到了目标usb设备");
                // A null connection, which UsbManager.openDevice returns when the device cannot be
                // opened, makes the open fail.
                UsbDeviceConnection connection = mUsbManager.openDevice(sPort.getDriver().getDevice());
                if (connection == null) {
                    LogE("connection == null");
                    return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
                }
                sPort.open(connection);

                setmIsOpen(true);

                // Uses the board's baud rate with 8 data bits, 1 stop bit and a parity value of 0.
                sPort.setParameters(getBaudRate(), 8, 1, 0);

                // Stops any earlier reader before starting a new one on the newly opened port.
                stopIoManager();
                if (!startIoManager()) {
                    return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
                }

            } else {
                LogE("查找不到目标usb设备");
                return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogE("open err" + e.toString());
            return DeviceLibraryErrorCode.E_OPEN_DEVICE_FAILED;
        }


        return 0;
    }

    @Override
    public int recvData(byte[] recvData, int[] Len) {

        // Not the board's monitor: a command holds that while it waits for the reply.
        synchronized (receiveDataList) {

            if (receiveDataList.size() > 0) {
                for (int i = 0; i < receiveDataList.size(); i++) {
                    byte[] temp = receiveDataList.get(i);

                    System.arraycopy(temp, 0, recvData, Len[0], temp.length);//接收数据拷贝
                    Len[0] += temp.length;
                }

                receiveDataList.clear();
            }
        }
        return 0;
    }

    @Override
    public int sendData(byte[] data) {

            // Locks this transport, which the calling command already holds; Java locks are
            // re-entrant, so this does not block.
            synchronized (this) {
                try {

                    recvCount = 0;
                    if (mSerialIoManager == null) {
                        return DeviceLibraryErrorCode.E_SEND_DATA_FAILED;
                    }

                    // Drops any bytes left from an earlier reply so that recvData sees only the
                    // answer to this request; the 50 ms pause comes before the write.
                    receiveDataList.clear();
                    Thread.sleep(50);
                    mSerialIoManager.writeAsync(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
    }


}
