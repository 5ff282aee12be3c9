/*
 * Robolectric tests pin down the app's utility helpers: ASCII escaping of reserved characters,
 * export file-name checks, date formats and day counts for the history pickers, the daily action
 * log, peak finding on a simulated curve, seed-database copying, big-endian frame lengths, stream
 * decoding, the settings cache and the crash handler. Some tests touch process-wide state:
 * AlgorithmUtils' static fields, the ConfigUtils settings on disk and the default
 * uncaught-exception handler. Each of these either sets that state up first or puts it back in a
 * finally block. Both peak tests set up in the same order: SAMPLE_COUNT, then resetBuffers, then
 * fillCurveValues.
 */
package com.zentevel.lxm.atp9101.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentevel.lxm.atp9101.bean.TestCurveData;
import com.zentevel.lxm.atp9101.constants.FilePathConstant;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryByteUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryIntegerUtils;
import com.zentevel.lxm.optosky.device.utils.DeviceLibraryStringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the screens rest on in the app's utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Robolectric's application context; the log, cache and crash-report tests write real files
     * through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void asciiEncodingRoundTripsTheReservedCharacters() {
        String encoded = StringUtils.encodeAscii(" a b=c/d:e,f;[g]{h} ");
        // Each reserved character becomes ASCII(hh) with its hex code, so '=' gives ASCII(3D). The
        // leading and trailing spaces leave no trace, so the round trip also trims them.
        assertEquals("aASCII(20)bASCII(3D)cASCII(2F)dASCII(3A)eASCII(2C)fASCII(3B)ASCII(5B)gASCII(5D)ASCII(7B)hASCII(7D)", encoded);
        assertEquals("a b=c/d:e,f;[g]{h}", StringUtils.decodeAscii(encoded));
    }

    @Test
    public void exportFileNamesWithReservedCharactersAreRefused() {
        assertTrue(RegexUtils.isValidFileName("20240305235959_admin_EthanolWAVENUMBER"));
        assertTrue(RegexUtils.isValidFileName("样品 1.txt"));
        // Refused names: empty, path separators, characters Windows forbids in names, a newline,
        // and the names "." and "..".
        String[] bad = {"", "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a\nb", ".", ".."};
        for (String name : bad) {
            assertFalse(name, RegexUtils.isValidFileName(name));
        }
        // A name of 256 'a' characters is refused for its length alone.
        assertFalse(RegexUtils.isValidFileName(new String(new char[256]).replace('\0', 'a')));
    }

    @Test
    public void historyDatesAreShownAndPickedRangesChecked() throws Exception {
        // The history pickers show and hand back dates in this format.
        SimpleDateFormat picker = new SimpleDateFormat("yyyy-MM-dd");
        long start = picker.parse("2024-03-01").getTime();
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 23:59:59").getTime();
        assertEquals("2024-03-01", DateTimeUtil.formatDate(start));
        assertEquals(start, picker.parse(DateTimeUtil.formatDate(start)).getTime());
        assertEquals("2024-03-05 23:59:59", DateTimeUtil.formatDateTime(end));
        assertEquals("20240305235959", DateTimeUtil.formatFileStamp(end));
        assertEquals("2024_03_05_23_59_59", DateTimeUtil.formatUnderscoreDateTime(end));
        // daysBetween(start, end) counts from its first to its second argument: 1 March 00:00 to 5
        // March 23:59:59 gives 4.
        assertEquals(4, DateTimeUtil.daysBetween(start, end));
        // A start on the end's day is accepted; a start after the end is refused (negative).
        assertEquals(0, DateTimeUtil.daysBetween(end, picker.parse("2024-03-05").getTime()));
        // Swapping the arguments gives a negative count, which the pickers treat as an invalid
        // range.
        assertTrue(DateTimeUtil.daysBetween(end, start) < 0);
    }

    @Test
    public void actionLogLinesAreAppendedWithTimeStamps() throws Exception {
        // The nanoTime suffix keeps lines left by earlier runs in the same day's log from being
        // counted.
        String marker = "utils-rules-" + System.nanoTime();
        FileUtils.writeActionLog(context, marker + " first");
        FileUtils.writeActionLog(context, marker + " second");
        // The action log is one file per day, named by formatDate.
        File log = new File(FilePathConstant.ACTION_DIR + DateTimeUtil.formatDate(System.currentTimeMillis()) + ".txt");
        List<String> lines = new ArrayList<>();
        // Log lines are separated by CRLF.
        for (String line : FileUtils.readText(log).split("\r\n")) {
            if (line.contains(marker)) {
                lines.add(line);
            }
        }
        assertEquals(2, lines.size());
        // Each line is a yyyy-MM-dd HH:mm:ss stamp, two spaces, then the text.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  " + marker + " first"));
        // The second write lands after the first, so writes append rather than overwrite.
        assertTrue(lines.get(1).endsWith(marker + " second"));
    }

    @Test
    public void peakFindingLocatesTheSimulatedPeaks() {
        AlgorithmUtils.SAMPLE_COUNT = 512;
        AlgorithmUtils.resetBuffers();
        // Axis value = pixel index, so the peaks come back as pixels.
        AlgorithmUtils.fillCurveValues(512, new double[]{0, 0, 1, 0});
        float[] signal = TestCurveData.getCurveValues();
        assertEquals(512, signal.length);
        // The scan path: baseline removal, then peak extraction.
        AlgorithmUtils.signal_buffer = AlgorithmUtils.removeBaseline(signal, signal.length);
        assertTrue(AlgorithmUtils.extract_assembly_gab());
        List<Double> peaks = AlgorithmUtils.getResult_sorted_peak_position();
        // Peaks at these fractions of the 512-pixel axis, e.g. 0.18 * 512 = 92.16. Each must match
        // within 2 pixels, and they must come back in ascending order.
        double[] expected = {0.18 * 512, 0.37 * 512, 0.52 * 512, 0.74 * 512};
        assertEquals(peaks.toString(), expected.length, peaks.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(peaks.toString(), expected[i], peaks.get(i), 2);
        }
    }

    @Test
    public void eachPeakIsWeighedAgainstItsOwnFlanks() {
        AlgorithmUtils.SAMPLE_COUNT = 512;
        AlgorithmUtils.resetBuffers();
        AlgorithmUtils.fillCurveValues(512, new double[]{0, 0, 1, 0});
        // threshold is static and shared with other tests, so it is saved here and restored in the
        // finally block.
        int savedThreshold = AlgorithmUtils.threshold;
        AlgorithmUtils.threshold = 30;
        try {
            // A trace without baseline removal, on a dark level of 1000 counts with a +-1 ripple:
            // {width, height, centres...}. Wide peaks pass the large-scale test only, close pairs
            // of narrow peaks the small-scale test only.
            double[][] cases = {{3, 200, 100, 200, 300, 400}, {1.2, 300, 100, 110, 200, 210, 300, 310}};
            for (double[] c : cases) {
                float[] trace = new float[512];
                List<Double> centres = new ArrayList<>();
                for (int k = 2; k < c.length; k++) centres.add(c[k]);
                for (int i = 0; i < trace.length; i++) {
                    // The ripple alternates by pixel parity: even pixels read 1001 and odd pixels
                    // 999.
                    double v = 1000 + (i % 2 == 0 ? 1 : -1);
                    // A Gaussian of height c[1] and width c[0] for each centre. In the first case,
                    // 3 pixels from a centre it adds 200 * exp(-9/18) ≈ 121.
                    for (double p : centres) v += c[1] * Math.exp(-(i - p) * (i - p) / (2 * c[0] * c[0]));
                    trace[i] = (float) v;
                }
                assertTrue(AlgorithmUtils.extract_assembly_gab(trace, 0));
                // The centres must come back exactly and in order. The second case's pairs lie
                // only 10 pixels apart.
                assertEquals(centres, AlgorithmUtils.getResult_sorted_peak_position());
            }
        } finally {
            AlgorithmUtils.threshold = savedThreshold;
        }
    }

    @Test
    public void aSeedDatabaseThatCannotBeCopiedIsReportedAsNotCopied() {
        File dir = new File(context.getCacheDir(), "seed");
        // The app ships no raw "initdb", so reading the seed fails.
        assertFalse(new DatabaseContextWrapper(context, dir, true).copyInitDatabase(dir, "seed.db", context));
        // A failed copy also leaves no partial seed.db behind.
        assertFalse(new File(dir, "seed.db").exists());
    }

    @Test
    public void frameLengthIsEncodedBigEndian() {
        // The most significant byte comes first.
        assertArrayEquals(new byte[]{0x01, 0x02, 0x03, 0x04}, DeviceLibraryIntegerUtils.intToByte(0x01020304));
        // 1031 is 0x0407, so the four bytes are 00 00 04 07.
        byte[] length = DeviceLibraryIntegerUtils.intToByte(1031);
        assertEquals(0x04, length[2]);
        assertEquals(0x07, length[3]);
        assertEquals(1031, DeviceLibraryByteUtils.byte2Int(length));
    }

    @Test
    public void deviceStreamTextKeepsACharacterSplitBetweenReads() throws Exception {
        // 1023 ASCII bytes, then a two-byte UTF-8 character across the 1024-byte read boundary.
        String text = new String(new char[1023]).replace('\0', 'a') + "\u00e9";
        // The 1025 encoded bytes split the two-byte character across the 1024-byte read. Decoding
        // each read on its own would garble it, so the bytes must be gathered before decoding.
        assertEquals(text, DeviceLibraryStringUtils.Inputstr2Str_byteArr(new ByteArrayInputStream(text.getBytes("UTF-8")), "utf-8"));
    }

    @Test
    public void settingsPersistInTheFileCache() {
        // Settings live in a file cache that outlasts the test, so the current values are saved
        // and written back in the finally block.
        String savedType = ConfigUtils.getDetectType();
        int savedLevel = ConfigUtils.getFilterLevel();
        try {
            ConfigUtils.saveDetectType("吸光度");
            ConfigUtils.saveFilterLevel(3);
            assertEquals("吸光度", ConfigUtils.getDetectType());
            assertEquals(3, (int) ConfigUtils.getFilterLevel());
            // A fresh cache over the same folder reads what was stored.
            assertEquals("吸光度", ACache.get(LocalCache.getCacheDir()).getAsString("savedetectType"));
        } finally {
            ConfigUtils.saveDetectType(savedType);
            ConfigUtils.saveFilterLevel(savedLevel);
        }
    }

    @Test
    public void crashReportIsWrittenThenHandedToTheDefaultHandler() throws Exception {
        // The JVM-wide default handler is saved and put back in the finally block, so later tests
        // keep it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            RuntimeException crash = new RuntimeException("crash-" + System.nanoTime());
            // The app's handler is created only after the recording handler is installed.
            // assertSame then checks that the same exception object reaches the recording handler.
            AppException.getAppExceptionHandler(context).uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            boolean reported = false;
            // The report's file name is not known here, so every file in the crash-report
            // directory is searched for the unique message.
            for (File file : new File(FilePathConstant.CRASH_REPORT_DIR).listFiles()) {
                reported |= FileUtils.readText(file).contains(crash.getMessage());
            }
            assertTrue(reported);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
