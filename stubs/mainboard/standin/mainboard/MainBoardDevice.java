// Stand-in for the spectrometer main board on the serial port (the board itself is not here). It
// answers the frames optosky.device.RomanMainBoard sends, in the same frame format (see Frames):
// each answer echoes the command byte, then a status byte (0 = done) and the data asked for.
//   0x04 device type    -> 04 + 7 ASCII characters (system property mainboard.type, default
//                          MB-2000; a type holding "2000" is read by the app as a 3648-pixel CCD)
//   0x03 serial number  -> 03 + 11 ASCII characters (mainboard.sn, default MB200000001)
//   0x31 read calibration (n) -> 31 00 n, then n 4-byte big-endian values: the CCD pixels at
//                          which the reference lines fall (mainboard.calibration, comma-separated,
//                          default 281,927,1466,2483,3264), or the values last written by 0x30
//   0x30 write calibration, 0x14 exposure time, 0x20 laser power, 0x12 CCD temperature set
//                          point, 0x60 TEC, 0x25 alarm, 0x26 buzzer -> the value is kept, 00
//   0x13 read CCD temperature -> 13 00 + the temperature as ASCII text (mainboard.temperature,
//                          default 25.0)
//   0x23 dark read      -> 23 00; the CCD is read with the laser off: the counts of
//                          mainboard.dark (default stubs/mainboard/dark.txt)
//   0x16 CCD scan       -> 16 00; the CCD is read with the laser on: the counts of
//                          mainboard.spectrum (default stubs/mainboard/spectrum.txt)
//   0x17 read CCD data  -> 17 00 + 2 bytes big-endian per pixel of the last read, or 17 FF (not
//                          ready) before any, or while the last read had no counts (an empty file)
// Other commands are answered with status 01. The input files are plain text counts (see
// CountsFile), read at each acquisition; nothing here computes what the app computes.
package standin.mainboard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import standin.serial.ByteQueue;
import standin.serial.SerialDevice;

public class MainBoardDevice implements SerialDevice {

    private static final int READ_SN = 0x03;
    private static final int READ_DEVICE_TYPE = 0x04;
    private static final int SET_CCD_TEMPERATURE = 0x12;
    private static final int READ_CCD_TEMPERATURE = 0x13;
    private static final int SET_EXPOSURE_TIME = 0x14;
    private static final int OPEN_CCD_SCAN = 0x16;
    private static final int READ_CCD_DATA = 0x17;
    private static final int SET_LD_WORK_POWER = 0x20;
    private static final int READ_DARK_CURRENT = 0x23;
    private static final int ALARM = 0x25;
    private static final int BUZZER = 0x26;
    private static final int WRITE_CALIBRATION = 0x30;
    private static final int READ_CALIBRATION = 0x31;
    private static final int TEC = 0x60;

    private static final int STATUS_OK = 0x00;
    private static final int STATUS_ERROR = 0x01;
    private static final int STATUS_NOT_READY = 0xFF;

    private int exposureTime = 1000;
    private int laserPower;
    private int ccdTemperatureSetPoint;
    private int tec;
    private int buzzer;
    private int alarms;
    private int[] writtenCalibration;
    /** Counts of the last CCD read, null before the first. */
    private int[] lastFrame;

    @Override
    public Connection open(int baudRate) {
        final ByteQueue toHost = new ByteQueue();
        final OutputStream fromHost = new Frames.Reader(body -> toHost.write(Frames.build(answer(body))));
        return new Connection(toHost, fromHost);
    }

    /** The answer body to one command body (command byte, then data). */
    synchronized byte[] answer(byte[] body) {
        int cmd = body[0] & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cmd);
        switch (cmd) {
            case READ_DEVICE_TYPE:
                writeAscii(out, System.getProperty("mainboard.type", "MB-2000"), 7);
                break;
            case READ_SN:
                writeAscii(out, System.getProperty("mainboard.sn", "MB200000001"), 11);
                break;
            case READ_CALIBRATION: {
                int n = body.length > 1 ? body[1] & 0xFF : 0;
                int[] values = calibration();
                out.write(STATUS_OK);
                out.write(n);
                for (int i = 0; i < n; i++) {
                    int v = i < values.length ? values[i] : 0;
                    out.write(v >> 24);
                    out.write(v >> 16);
                    out.write(v >> 8);
                    out.write(v);
                }
                break;
            }
            case WRITE_CALIBRATION: {
                int n = body.length > 1 ? body[1] & 0xFF : 0;
                if (body.length < 2 + 4 * n) {
                    out.write(STATUS_ERROR);
                    break;
                }
                writtenCalibration = new int[n];
                for (int i = 0; i < n; i++) {
                    int p = 2 + 4 * i;
                    writtenCalibration[i] = (body[p] & 0xFF) << 24 | (body[p + 1] & 0xFF) << 16
                            | (body[p + 2] & 0xFF) << 8 | (body[p + 3] & 0xFF);
                }
                out.write(STATUS_OK);
                break;
            }
            case SET_EXPOSURE_TIME:
                exposureTime = u16(body);
                out.write(STATUS_OK);
                break;
            case SET_LD_WORK_POWER:
                laserPower = u16(body);
                out.write(STATUS_OK);
                break;
            case SET_CCD_TEMPERATURE:
                // A sign byte (FF = below zero) and the magnitude.
                ccdTemperatureSetPoint = body.length < 3 ? 0 : (body[1] & 0xFF) == 0xFF ? -(body[2] & 0xFF) : body[2] & 0xFF;
                out.write(STATUS_OK);
                break;
            case READ_CCD_TEMPERATURE:
                out.write(STATUS_OK);
                writeAscii(out, System.getProperty("mainboard.temperature", "25.0"), -1);
                break;
            case TEC:
                tec = body.length > 1 ? body[1] : 0;
                out.write(STATUS_OK);
                break;
            case BUZZER:
                buzzer = body.length > 1 ? body[1] : 0;
                out.write(STATUS_OK);
                break;
            case ALARM:
                alarms++;
                out.write(STATUS_OK);
                break;
            case READ_DARK_CURRENT:
                out.write(acquire(CountsFile.fromProperty("mainboard.dark", "stubs/mainboard/dark.txt")));
                break;
            case OPEN_CCD_SCAN:
                out.write(acquire(CountsFile.fromProperty("mainboard.spectrum", "stubs/mainboard/spectrum.txt")));
                break;
            case READ_CCD_DATA:
                if (lastFrame == null || lastFrame.length == 0) {
                    out.write(STATUS_NOT_READY);
                } else {
                    out.write(STATUS_OK);
                    for (int count : lastFrame) {
                        out.write(count >> 8);
                        out.write(count);
                    }
                }
                break;
            default:
                out.write(STATUS_ERROR);
                break;
        }
        return out.toByteArray();
    }

    /** Reads the CCD: the frame is the counts of the input file. Returns the status byte. */
    private int acquire(File counts) {
        try {
            lastFrame = CountsFile.read(counts);
            return STATUS_OK;
        } catch (IOException | RuntimeException e) {
            System.err.println("main-board stand-in: cannot read the counts file " + counts.getAbsolutePath() + ": " + e);
            return STATUS_ERROR;
        }
    }

    private int[] calibration() {
        if (writtenCalibration != null) {
            return writtenCalibration;
        }
        String[] parts = System.getProperty("mainboard.calibration", "281,927,1466,2483,3264").split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private static int u16(byte[] body) {
        return body.length >= 3 ? (body[1] & 0xFF) << 8 | (body[2] & 0xFF) : 0;
    }

    /** ASCII text padded with spaces or cut to width; width -1 writes it as it is. */
    private static void writeAscii(ByteArrayOutputStream out, String text, int width) {
        StringBuilder sb = new StringBuilder(text);
        if (width >= 0) {
            while (sb.length() < width) {
                sb.append(' ');
            }
            sb.setLength(width);
        }
        byte[] bytes = sb.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
