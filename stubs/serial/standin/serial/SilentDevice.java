// Part of the stand-in for the native serial port (optosky.serial.SerialPort): a port with nothing
// plugged in. It opens, takes what the host writes, and never sends anything.
package standin.serial;

import java.io.OutputStream;

public class SilentDevice implements SerialDevice {

    @Override
    public Connection open(int baudRate) {
        final ByteQueue line = new ByteQueue();
        final OutputStream nowhere = new OutputStream() {
            @Override
            public void write(int b) {
            }
        };
        return new Connection(line, nowhere);
    }
}
