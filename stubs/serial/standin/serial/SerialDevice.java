// Part of the stand-in for the native serial port (optosky.serial.SerialPort): what is plugged
// into a port. Opening the port opens one connection to the device.
package standin.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SerialDevice {

    Connection open(int baudRate) throws IOException;

    interface Connection {
        /** The bytes the device sends to the host. */
        InputStream input();

        /** Where the host's bytes go to the device. */
        OutputStream output();

        void close();
    }
}
