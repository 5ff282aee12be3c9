// Stand-in for the serial device nodes of the instrument (test scope, attached with
// @Config(shadows = ShadowSerialPortFinder.class)): optosky.serial.SerialPortFinder lists the
// nodes this machine has, and the instrument's ports where the device stand-ins are plugged in
// (see the serial stand-in, optosky.serial.SerialPort: mainboard.port, default
// /dev/ttyS2,/dev/ttyS1, and gps.port, default /dev/ttySAC2) are listed too, as the nodes of a
// machine with those devices would be.
package standin.serial;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.zentevel.lxm.optosky.serial.SerialPortFinder;

import java.util.Arrays;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = SerialPortFinder.class, isInAndroidSdk = false)
public class ShadowSerialPortFinder {

    @RealObject
    private SerialPortFinder realFinder;

    @Implementation
    protected String[] getAllDevicesPath() {
        TreeSet<String> paths = new TreeSet<>(Arrays.asList(reflector(FinderReflector.class, realFinder).getAllDevicesPath()));
        for (String list : new String[]{System.getProperty("mainboard.port", "/dev/ttyS2,/dev/ttyS1"),
                System.getProperty("gps.port", "/dev/ttySAC2")}) {
            for (String path : list.split(",")) {
                if (!path.trim().isEmpty()) {
                    paths.add(path.trim());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    @ForType(SerialPortFinder.class)
    interface FinderReflector {
        @Direct
        String[] getAllDevicesPath();
    }
}
