/*
 * Reads NMEA text from the GPS serial port in an endless background loop and writes each $GPRMC
 * position into AppContext.lastLocation. The constructor opens the port. run then waits, checks
 * the scan-mode switch, reopens the port when needed, and slides a six-character window over
 * single bytes until it equals $GPRMC. It reads the rest of that sentence into lineBuffer and
 * converts its latitude and longitude to signed decimal degrees. openSerialPort and run share
 * inputStream, serialPort and serialOpened.
 */
package com.zentevel.lxm.atp9101.broadcastReceiver;

import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.utils.ConfigUtils;
import com.zentevel.lxm.optosky.serial.SerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 后台读取 GPS 串口数据。
 */
public class GpsReceiverRunnable implements Runnable {

    public FileInputStream inputStream = null;

    public SerialPort serialPort = null;
    boolean openInProgress = false;
    public byte[] oneByteBuffer = new byte[2];
    public byte[] lineBuffer = new byte[512];
    public boolean serialOpened = false;

    public GpsReceiverRunnable() {
        serialOpened = false;
        openSerialPort();
    }

    /**
     * Closes any open port before building a new one at the configured path. On failure it nulls
     * inputStream and serialPort, clears serialOpened and returns false, so run tries again on a
     * later pass.
     */
    public boolean openSerialPort() {
        openInProgress = false;
        if (serialOpened) {
            serialPort.close();
        }
        System.loadLibrary("native-lib");
        int baudrate = 9600;/* 波特率 */
        try {
            String path = ConfigUtils.getGpsSerialPoint();
            serialPort = new SerialPort(new File(path), baudrate);
        } catch (Exception e) {
            serialOpened = false;
            e.printStackTrace();
            inputStream = null;
            serialPort = null;
            return false;
        }

        inputStream = (FileInputStream) serialPort.getInputStream();
        serialOpened = true;
        return true;
    }

    @Override
    public void run() {
        String GPSMessage = "";
        int count = 0;

        do {
            try {
                // Each pass reads one byte until the header matches, so the one-second pause is
                // taken only when the last pass read nothing or no byte is waiting.
                if (count <= 0 || inputStream.available() <= 0) {
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = 0;

            try {
                // 配置值为 0 时跳过读取
                if (AppContext.systemConfig.getScanMode() == ValueConstant.SCAN_MODE_GPS_OFF) {
                    // continue goes to the loop test with count still 0, so the next pass sleeps
                    // again; while GPS is off the loop checks the switch once a second.
                    continue;
                }
                if (!serialOpened) {
                    openSerialPort();
                }

                if (!serialOpened) {
                    continue;
                }

                // Reads one byte; a result of -1 (end of stream) becomes an IOException, so the
                // catch below reopens the port.
                count = inputStream.read(oneByteBuffer, 0, 1);
                if (count < 0) {
                    throw new IOException("GPS serial port: end of stream");
                }
                String tmp = new String(oneByteBuffer, 0, count);
                GPSMessage += tmp;
                // Keeps the last six characters: the window "x$GPRM" plus 'C' is seven long, and
                // dropping the first character gives "$GPRMC", which matches ignoring case.
                if (GPSMessage.length() > 6) {
                    GPSMessage = GPSMessage.substring(1, GPSMessage.length());
                }
                if (GPSMessage.compareToIgnoreCase("$GPRMC") != 0) {
                    continue;
                }
                // 读取到下一个 '$' 为止
                int i;
                // i stops at the index of the next '$', so that byte is left out of tmp, or at the
                // number of bytes read once read returns nothing.
                for (i = 0; inputStream.read(lineBuffer, i, 1) > 0; i++) {
                    if (lineBuffer[i] == '$') {
                        GPSMessage = "";
                        break;
                    }
                }

                tmp = new String(lineBuffer, 0, i);
                // The body starts with a comma, so array[0] is empty, array[3] is the NMEA
                // latitude and array[5] is the longitude, both as ddmm.mmmm, each followed by its
                // hemisphere (N/S, E/W).
                String[] array = tmp.split(",");
                // 有效
                if (array[3].trim().length() <= 0 || array[5].trim().length() <= 0) {
                    // An empty latitude or longitude field skips the update and leaves
                    // lastLocation as it was.
                    continue;
                }
                Double latitude = new Double(array[3]) / 100;
                Double longitude = new Double(array[5]) / 100;
                // With array[3] "3150.7822", dividing by 100 gives 31.507822. The fraction
                // 0.507822 holds minutes / 100, and dividing it by 0.6 turns it into degrees: 31 +
                // 0.84637 = 31.84637.
                latitude = latitude.intValue() + ((latitude - latitude.intValue()) / 0.6);
                longitude = longitude.intValue() + ((longitude - longitude.intValue()) / 0.6);
                if ("S".equalsIgnoreCase(array[4].trim())) {
                    latitude = -latitude;
                }
                if ("W".equalsIgnoreCase(array[6].trim())) {
                    longitude = -longitude;
                }

                AppContext.lastLocation.setLatitude(latitude);
                AppContext.lastLocation.setLongitude(longitude);

            } catch (IOException e) {
                // The port failed or ended: it is closed and opened again.
                e.printStackTrace();
                openSerialPort();
            } catch (Exception e) {
                // Other failures, such as a field that is not a number, are printed and the loop
                // goes on without reopening the port.
                e.printStackTrace();
            }
        } while (true);
    }
}
