// Stand-in for the USB serial driver library's UsbSerialProber (the library is not served). It
// enumerates the USB devices UsbManager reports and keeps those it has a driver for; this
// stand-in holds no chip driver, so it finds none and the CDC main board reports "no device".
package com.zentevel.lxm.optosky.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }

    /** The driver for this device, or null when none of the known chips matches. */
    private UsbSerialDriver probeDevice(UsbDevice device) {
        return null;
    }
}
