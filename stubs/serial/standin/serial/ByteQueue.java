// Part of the stand-in for the native serial port (optosky.serial.SerialPort): the receive buffer
// of the line, device to host. The device appends what it sends; the host reads it. A read waits
// for data like a blocking read of a tty; available() tells how much is buffered.
package standin.serial;

import java.io.InputStream;

public class ByteQueue extends InputStream {

    private byte[] buffer = new byte[1024];
    private int start;
    private int count;
    private boolean closed;

    public synchronized void write(byte[] data, int off, int len) {
        if (closed) {
            return;
        }
        if (start + count + len > buffer.length) {
            System.arraycopy(buffer, start, buffer, 0, count);
            start = 0;
            if (count + len > buffer.length) {
                byte[] bigger = new byte[Math.max(buffer.length * 2, count + len)];
                System.arraycopy(buffer, 0, bigger, 0, count);
                buffer = bigger;
            }
        }
        System.arraycopy(data, off, buffer, start + count, len);
        count += len;
        notifyAll();
    }

    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        while (count == 0 && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        if (count == 0) {
            return -1;
        }
        int n = Math.min(len, count);
        System.arraycopy(buffer, start, b, off, n);
        start += n;
        count -= n;
        return n;
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public synchronized int available() {
        return count;
    }

    @Override
    public synchronized void close() {
        closed = true;
        notifyAll();
    }
}
