// Stand-in for the USB serial driver library's UsbSerialDriver (the library is not served): a
// driver bound to one USB device, with the serial ports it offers.
package com.zentevel.lxm.optosky.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
