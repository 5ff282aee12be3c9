/*
 * Start host: stands in for the Android system that starts the app. Robolectric creates the Application from the
 * manifest (base.AppContext), this class launches the launcher activity named by -Dlauncher (WelActivity by default,
 * ATR3000MainActivity for the other family), lets the main looper run so that timers and background tasks finish,
 * follows each activity the app starts to the next screen, and for each screen prints its title and visible texts and
 * writes a PNG screenshot under target/screens/. It holds no app logic.
 *
 *   mvn -B -ntp test -Dtest=StartHost -Dlauncher=ATR3000MainActivity -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "WelActivity");
        Class<?> cls = Class.forName("com.zentevel.lxm.atp9101.view." + launcher);
        Intent intent = null;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; cls != null && screen <= 5; screen++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + cls.getSimpleName() + " \"" + activity.getTitle() + "\"");
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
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

    /** Lets the main looper run timers and what background threads post back, for a few seconds of app time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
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
