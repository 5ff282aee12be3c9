// Stand-in for the serial GPS receiver (not here). It sends the NMEA sentences of an input file,
// one line each, ended by CR LF, from the first line to the last and then again, for as long as
// the port is open. The file is named by the system property gps.nmea (default
// stubs/gps/nmea.txt, taken from the working directory); it is read when the port is opened.
// What the host writes to the receiver is ignored.
package standin.gps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.serial.SerialDevice;

public class GpsDevice implements SerialDevice {

    @Override
    public Connection open(int baudRate) throws IOException {
        File file = new File(System.getProperty("gps.nmea", "stubs/gps/nmea.txt"));
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII)) {
            if (!line.trim().isEmpty()) {
                text.append(line.trim()).append("\r\n");
            }
        }
        final byte[] sentences = text.toString().getBytes(StandardCharsets.US_ASCII);
        if (sentences.length == 0) {
            throw new IOException("GPS stand-in: no sentence in " + file.getAbsolutePath());
        }
        final InputStream toHost = new InputStream() {
            private int position;
            private volatile boolean closed;

            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) {
                if (closed) {
                    return -1;
                }
                int n = Math.min(len, sentences.length - position);
                System.arraycopy(sentences, position, b, off, n);
                position = (position + n) % sentences.length;
                return n;
            }

            @Override
            public synchronized int available() {
                return closed ? 0 : sentences.length - position;
            }

            @Override
            public void close() {
                closed = true;
            }
        };
        final OutputStream fromHost = new OutputStream() {
            @Override
            public void write(int b) {
            }
        };
        return new Connection(toHost, fromHost);
    }
}
