// Stand-in for the USB serial driver library's UsbSerialPort (the library is not served): one
// serial port of a USB device. read and write are what the stand-in SerialInputOutputManager uses.
package com.zentevel.lxm.optosky.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    /** Closes the port and the USB device connection it was opened with. */
    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Reads into dest, waiting at most timeoutMillis; returns the count read, 0 on timeout. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;
}
