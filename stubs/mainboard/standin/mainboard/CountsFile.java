// Part of the device stand-ins (main board on the serial port, BLE instrument): reads an input
// file of CCD pixel counts, the raw numbers a detector reads out, one pixel after the other.
package standin.mainboard;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class CountsFile {

    private CountsFile() {
    }

    /**
     * The file named by the system property, else the default path; a relative path is taken
     * from the working directory (the project folder when run by Maven).
     */
    public static File fromProperty(String property, String defaultPath) {
        return new File(System.getProperty(property, defaultPath));
    }

    /**
     * The counts of a plain text file: integers separated by white space or commas, in pixel
     * order; '#' starts a comment that runs to the end of the line. Each count is clipped to the
     * 16 bits a pixel is sent in.
     */
    public static int[] read(File file) throws IOException {
        List<Integer> counts = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            for (String token : line.trim().split("[\\s,]+")) {
                if (!token.isEmpty()) {
                    long value = Math.round(Double.parseDouble(token));
                    counts.add((int) Math.max(0, Math.min(65535, value)));
                }
            }
        }
        int[] result = new int[counts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = counts.get(i);
        }
        return result;
    }
}
