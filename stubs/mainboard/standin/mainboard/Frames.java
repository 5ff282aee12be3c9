// Part of the device stand-ins (main board on the serial port, BLE instrument): the frame format
// both devices speak. A frame is AA 55, a 2-byte big-endian length that counts itself, the
// command, the data and the checksum, then the command byte, the data, and the checksum: the low
// 8 bits of the sum of every byte from the length to the last data byte.
package standin.mainboard;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class Frames {

    private Frames() {
    }

    /** Frames a body (command byte followed by the data). */
    public static byte[] build(byte[] body) {
        int length = body.length + 3;
        byte[] frame = new byte[length + 2];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0x55;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 1] = checksum(frame, 2, frame.length - 1);
        return frame;
    }

    static byte checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }

    public interface Handler {
        /** A whole frame with a good checksum arrived; body is the command byte and the data. */
        void onFrame(byte[] body);
    }

    /**
     * Takes the bytes the host writes and hands each whole frame to the handler. Bytes before a
     * header and frames with a wrong checksum are dropped, as a board drops line noise.
     */
    public static class Reader extends OutputStream {
        private final Handler handler;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        public Reader(Handler handler) {
            this.handler = handler;
        }

        @Override
        public synchronized void write(int b) {
            pending.write(b);
            byte[] data = pending.toByteArray();
            int start = 0;
            while (true) {
                while (start < data.length - 1 && !((data[start] & 0xFF) == 0xAA && (data[start + 1] & 0xFF) == 0x55)) {
                    start++;
                }
                if (data.length - start < 4) {
                    break;
                }
                int length = ((data[start + 2] & 0xFF) << 8) | (data[start + 3] & 0xFF);
                if (length < 4) {
                    start += 2;
                    continue;
                }
                if (data.length - start < length + 2) {
                    break;
                }
                int end = start + length + 2;
                if (checksum(data, start + 2, end - 1) == data[end - 1]) {
                    byte[] body = new byte[length - 3];
                    System.arraycopy(data, start + 4, body, 0, body.length);
                    handler.onFrame(body);
                }
                start = end;
            }
            pending.reset();
            pending.write(data, start, data.length - start);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            for (int i = 0; i < len; i++) {
                write(b[off + i]);
            }
        }
    }
}
