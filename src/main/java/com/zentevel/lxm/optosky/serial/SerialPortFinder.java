package com.zentevel.lxm.optosky.serial;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the serial device nodes of the machine. The kernel names its tty drivers in
 * /proc/tty/drivers, one a line: driver name, node prefix (such as /dev/ttyS), major, minor range
 * and type. The nodes under /dev that start with the prefix of a driver of type "serial" are the
 * serial ports.
 */
public class SerialPortFinder {

    private static final String TAG = "SerialPortFinder";

    private static final String DRIVERS_FILE = "/proc/tty/drivers";

    private static final String DEVICE_DIR = "/dev";

    /**
     * Node prefixes of the serial drivers, for example "/dev/ttyS" and "/dev/ttyMT".
     */
    List<String> getSerialDriverRoots() throws IOException {
        List<String> roots = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(DRIVERS_FILE));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The driver name may hold spaces, so the fields are taken from the end: type is
                // the last one, and the node prefix is the fifth from the end.
                String[] fields = line.trim().split(" +");
                if (fields.length >= 5 && "serial".equals(fields[fields.length - 1])) {
                    String root = fields[fields.length - 4];
                    if (!roots.contains(root)) {
                        roots.add(root);
                    }
                }
            }
        } finally {
            reader.close();
        }
        return roots;
    }

    /**
     * Absolute paths of the serial device nodes, sorted, for example "/dev/ttyS0". Empty when the
     * drivers file cannot be read.
     */
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        try {
            List<String> roots = getSerialDriverRoots();
            File[] nodes = new File(DEVICE_DIR).listFiles();
            if (nodes != null) {
                for (File node : nodes) {
                    String path = node.getAbsolutePath();
                    for (String root : roots) {
                        if (path.startsWith(root)) {
                            Log.d(TAG, "Found serial device: " + path);
                            paths.add(path);
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(paths);
        return paths.toArray(new String[0]);
    }
}
