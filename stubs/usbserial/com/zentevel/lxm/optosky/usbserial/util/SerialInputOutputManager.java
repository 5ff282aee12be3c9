// Stand-in for the USB serial driver library's SerialInputOutputManager (the library is not
// served): run() reads the port in a loop and hands each chunk to the listener; writeAsync
// queues bytes that the loop writes out. stop() ends the loop.
package com.zentevel.lxm.optosky.usbserial.util;

import com.zentevel.lxm.optosky.usbserial.driver.UsbSerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SerialInputOutputManager implements Runnable {

    private static final int READ_WAIT_MILLIS = 200;
    private static final int WRITE_WAIT_MILLIS = 2000;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void writeAsync(byte[] data) {
        synchronized (writeBuffer) {
            writeBuffer.write(data, 0, data.length);
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        byte[] readBuffer = new byte[4096];
        try {
            while (running) {
                byte[] out;
                synchronized (writeBuffer) {
                    out = writeBuffer.toByteArray();
                    writeBuffer.reset();
                }
                if (out.length > 0) {
                    port.write(out, WRITE_WAIT_MILLIS);
                }
                int len = port.read(readBuffer, READ_WAIT_MILLIS);
                if (len > 0 && listener != null) {
                    byte[] data = new byte[len];
                    System.arraycopy(readBuffer, 0, data, 0, len);
                    listener.onNewData(data);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
