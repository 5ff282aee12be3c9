/*
 * Start host: stands in for the Android system that starts the app. Robolectric creates the Application from the
 * manifest (base.AppContext), this class launches the launcher activity named by -Dlauncher (WelActivity by default,
 * ATR3000MainActivity for the other family), lets the main looper run so that timers and background tasks finish,
 * follows each activity the app starts to the next screen, and for each screen prints its title and visible texts and
 * writes a PNG screenshot under target/screens/. The stand-in devices are plugged in: the BLE instrument switched on,
 * the main board and GPS on the serial ports that ShadowSerialPortFinder adds to the machine's. It holds no app logic.
 *
 *   mvn -B -ntp test -Dtest=StartHost -Dlauncher=ATR3000MainActivity -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.ble.BleInstrument;
import standin.serial.ShadowSerialPortFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSerialPortFinder.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "WelActivity");
        Class<?> cls = Class.forName("com.zentevel.lxm.atp9101.view." + launcher);
        Intent intent = null;
        startDevicesAndServices();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; cls != null && screen <= 5; screen++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            answerPermissionRequest(activity);
            settle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + cls.getSimpleName() + " \"" + activity.getTitle() + "\"");
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append("   [dialog]\n");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            System.out.print(texts);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + png);
            intent = shadowOf(activity).getNextStartedActivity();
            cls = intent == null || intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        }
    }

    /**
     * The instrument beside the handheld: Bluetooth on and the BLE instrument stand-in switched on; and the system's
     * part of bindService: each service of the manifest created, its binder handed to whoever binds it.
     */
    private static void startDevicesAndServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleInstrument.switchOn(System.getProperty("ble.address", "00:11:22:33:44:55"), "ATP9100");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
            Intent bind = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), binder);
        }
    }

    /** The system's permission dialog, answered as a user who allows what the app asks for. */
    private static void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the main looper run timers and what background threads post back, for a few seconds of app time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(400);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
