// Stand-in for android.lhs.IOManager, a class of the instrument's vendor ROM that powers the
// spectrometer main board through a GPIO line; no build of it can be had. Written from this app's
// callers: it keeps the GPIO state that openMainBoard/closeMainBoard set and isGpioUp reports.
package android.lhs;

public class IOManager {

    /** True while the main board's GPIO line is up (board powered). */
    public static volatile boolean isGpioUp;

    public void openMainBoard() {
        isGpioUp = true;
    }

    public void closeMainBoard() {
        isGpioUp = false;
    }
}
