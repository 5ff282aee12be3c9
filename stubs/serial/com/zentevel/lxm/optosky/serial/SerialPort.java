// Stand-in for the native serial port (optosky.serial.SerialPort; its JNI library is not in the
// repo). Opening a path connects to the device stand-in plugged into it:
//   - the main-board stand-in (standin.mainboard.MainBoardDevice) on the paths listed in the
//     system property mainboard.port (comma-separated, default /dev/ttyS2,/dev/ttyS1: the app's
//     configured default port, and the port its device-test screen opens); one board answers
//     on all of them;
//   - the GPS stand-in (standin.gps.GpsDevice) on the paths listed in gps.port (default
//     /dev/ttySAC2, the app's default GPS port).
// Any other path is a port with nothing plugged in: if the node exists on this machine the port
// opens and stays silent, otherwise opening throws IOException as the native open does.
// The streams are a FileInputStream and a FileOutputStream, as the native port's are.
package com.zentevel.lxm.optosky.serial;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import standin.gps.GpsDevice;
import standin.mainboard.MainBoardDevice;
import standin.serial.SerialDevice;
import standin.serial.SilentDevice;

public class SerialPort {

    /** The one main board, whichever of its port names is opened; it keeps its state between opens. */
    private static MainBoardDevice mainBoard;

    private final SerialDevice.Connection connection;
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate) throws SecurityException, IOException {
        connection = deviceAt(device.getAbsolutePath()).open(baudrate);
        inputStream = new PortInputStream(connection.input());
        outputStream = new PortOutputStream(connection.output());
    }

    private static synchronized SerialDevice deviceAt(String path) throws IOException {
        if (listed(System.getProperty("mainboard.port", "/dev/ttyS2,/dev/ttyS1"), path)) {
            if (mainBoard == null) {
                mainBoard = new MainBoardDevice();
            }
            return mainBoard;
        }
        if (listed(System.getProperty("gps.port", "/dev/ttySAC2"), path)) {
            return new GpsDevice();
        }
        if (new File(path).exists()) {
            return new SilentDevice();
        }
        throw new FileNotFoundException(path + " (No such file or directory)");
    }

    private static boolean listed(String paths, String path) {
        for (String p : paths.split(",")) {
            if (p.trim().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        connection.close();
    }

    private static class PortInputStream extends FileInputStream {
        private final InputStream in;

        PortInputStream(InputStream in) {
            super(new FileDescriptor());
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            return in.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return in.read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return in.read(b, off, len);
        }

        @Override
        public long skip(long n) throws IOException {
            return in.skip(n);
        }

        @Override
        public int available() throws IOException {
            return in.available();
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }

    private static class PortOutputStream extends FileOutputStream {
        private final OutputStream out;

        PortOutputStream(OutputStream out) {
            super(new FileDescriptor());
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
        }

        @Override
        public void write(byte[] b) throws IOException {
            out.write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }
}
