// Part of the stand-in for the native serial port (optosky.serial.SerialPort): what is plugged
// into a port. Opening the port opens one connection to the device.
package standin.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SerialDevice {

    Connection open(int baudRate) throws IOException;

    /** One open connection to the device. */
    final class Connection {
        private final InputStream input;
        private final OutputStream output;

        /** input: the bytes the device sends to the host; output: where the host's bytes go. */
        public Connection(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }

        public InputStream input() {
            return input;
        }

        public OutputStream output() {
            return output;
        }

        /** The device sends nothing more. */
        public void close() {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
