/*
 * Drives WelActivity under Robolectric to check how its permission prompts, confirm and input
 * dialogs, chart fragment and photo-list dialog behave on top of the dialog, event-bus, chart and
 * list libraries they use. Each test starts from an activity that setUp has just built. It
 * triggers an app call or posts an event, then runs the main looper with idle() so that posted
 * work and dialog display have finished. Only then does it read the latest dialog, fragment or
 * view. findFirst walks a view tree to reach an input field by its type.
 */
package com.zentevel.lxm.atp9101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zentevel.lxm.atp9101.bean.PhotoSelectBean;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean;
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent;
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment;
import com.zentevel.lxm.atp9101.fragment.ShowSelectPhotoDialogFragment;
import com.zentevel.lxm.atp9101.view.WelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The app's own code on the libraries it was written against (material-dialogs,
 * EventBus, and the stand-ins for EasyPermissions, Kongzue dialogs, MPAndroidChart and BRVAH).
 * WelActivity is the host: under Robolectric it holds no permission, so it only asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJoinsTest {

    /**
     * Rebuilt before every test, so each test starts from a newly created activity and its own
     * start-up permission request.
     */
    private WelActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start, resume and visible, so its start-up
        // permission request has already been made when a test begins.
        activity = Robolectric.buildActivity(WelActivity.class).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper, so posted work such as showing a dialog has
     * happened before the test inspects it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedPermissionsReachWelActivitysDeniedBranch() {
        // The request WelActivity made at start-up. Its code and permission list are replayed
        // below, so the callback sees the same request it issued.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("WelActivity asks for its permissions", request);
        // One result per requested permission, all of them denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // "Don't ask again": no rationale would be shown any more -> the go-to-settings prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Lets the prompt that the denied branch opens be shown before it is read.
        idle();
        // The newest dialog is the prompt the denied branch just opened, and the cast expects it
        // to be a material dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.desc_no_permission_err1), dialog.getContentView().getText().toString());

        // Denied once (a rationale would still be shown) -> the plain denied prompt.
        for (String permission : request.requestedPermissions) {
            // Marks each permission as one whose rationale would still be shown, which is the
            // state after a single denial. The same denied results then take the other branch.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Same request code, permissions and results as before. Only the rationale flag differs,
        // so the different message comes from that flag alone.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.desc_err_permissiondenied), dialog.getContentView().getText().toString());
    }

    @Test
    public void confirmDialogCallsBackOnPositive() {
        // A one-element array lets the lambda record the pressed action, because a lambda may only
        // capture effectively final locals.
        final DialogAction[] clicked = new DialogAction[1];
        activity.showConfirmDialog("delete?", (dialog, which) -> clicked[0] = which);
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("delete?", dialog.getContentView().getText().toString());
        // Pressing the positive button must hand DialogAction.POSITIVE to the callback given to
        // showConfirmDialog. It is read straight after the click, with no looper idle in between.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(DialogAction.POSITIVE, clicked[0]);
    }

    @Test
    public void inputDialogHandsTheTypedTextToItsCallback() {
        final String[] received = new String[1];
        // 12345 is the text the field starts with. The callback receives whatever the field holds
        // when the positive button is pressed.
        activity.showInputDialog("name?", "12345", (dialog, input) -> received[0] = input);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is reached by type, searching down from the window's decor view.
        EditText input = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("12345", input.getText().toString());
        input.setText("sample A");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The callback gets the edited text, not the prefilled 12345.
        assertEquals("sample A", received[0]);
        // Closing is left to the callback (the app keeps it open when a name is refused).
        assertTrue(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postedSpectrumEventIsDrawnByTheChartFragment() {
        CharListShowFragment fragment = CharListShowFragment.newInstance();
        // commitNow adds the fragment and brings it up to the host's state at once, before the
        // event below is posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Six points from 400 to 900 in steps of 100. Each wavenumber is mapped to its pixel index
        // 0..5, kept in insertion order by the LinkedHashMap.
        double[] wavenumbers = {400, 500, 600, 700, 800, 900};
        float[] intensities = {10, 40, 20, 80, 30, 60};
        LinkedHashMap<Double, Integer> wavenumberToPixel = new LinkedHashMap<>();
        for (int i = 0; i < wavenumbers.length; i++) {
            wavenumberToPixel.put(wavenumbers[i], i);
        }
        // 500 and 700 sit at indexes 1 and 3, with intensities 40 and 80. The second key point's
        // 80 is checked below.
        ArrayList<Double> keyWavenumbers = new ArrayList<>(Arrays.asList(500.0, 700.0));
        RefreshChartsListShowFragmentBeanEvent event = new RefreshChartsListShowFragmentBeanEvent();
        event.setXAxisType("WAVENUMBER_DESC");
        // The 0 and 5 passed here go with the five line entries, indexes 0..4, asserted below; the
        // sixth point, 900, is not drawn.
        event.getRefreshChartsListShowFragmentBeanList().add(new RefreshChartsListShowFragmentBean(
                0, 5, wavenumbers, wavenumberToPixel, intensities, keyWavenumbers, Color.BLUE));
        // The chart data is read right after posting, with no looper idle, so the fragment's
        // handler has to run during the post itself.
        EventBus.getDefault().post(event);

        // Wavenumber mode draws indexes 0..4 at their wavenumbers, and the key points as a scatter set.
        CombinedData data = fragment.mChart.getData();
        // Each entry's x is the wavenumber rather than the index, so entry 2 must be (600, 20).
        IDataSet line = data.getLineData().getDataSetByIndex(0);
        assertEquals(5, line.getEntryCount());
        for (int i = 0; i < 5; i++) {
            Entry e = line.getEntryForIndex(i);
            assertEquals((float) wavenumbers[i], e.getX(), 0);
            assertEquals(intensities[i], e.getY(), 0);
        }
        IDataSet keys = data.getScatterData().getDataSetByIndex(0);
        // Two key points. The second one, at 700, carries intensity 80.
        assertEquals(2, keys.getEntryCount());
        assertEquals(80f, keys.getEntryForIndex(1).getY(), 0);
        // The left axis top is 1.3 times the largest intensity: 1.3 × 80 = 104.
        assertEquals(1.3f * 80f, fragment.mChart.getAxisLeft().getAxisMaximum(), 0.001f);

        // The curve is on the canvas.
        View chart = fragment.mChart;
        // Measured and laid out at a fixed 600x400 so it has a size to draw at. Under the NATIVE
        // graphics mode set on this test, drawing fills the bitmap with real pixels.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // Counts pixels exactly equal to Color.BLUE, the data set's colour. More than 100 of them
        // shows the curve was rendered, not just an empty chart.
        int blue = 0;
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                if (bitmap.getPixel(x, y) == Color.BLUE) blue++;
            }
        }
        assertTrue("line pixels: " + blue, blue > 100);
    }

    @Test
    public void photoListShowsItsItemsAndOpensTheTappedOne() {
        // Three photos named photo 0 to photo 2, with only name and path set.
        List<PhotoSelectBean> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PhotoSelectBean photo = new PhotoSelectBean();
            photo.setName("photo " + i);
            photo.setPath("/storage/emulated/0/ATP9101/image/p" + i + ".jpg");
            photos.add(photo);
        }
        // showWithPhotos shows the dialog under the tag photos, which the lookup below relies on.
        ShowSelectPhotoDialogFragment.newInstance()
                .showWithPhotos(activity.getSupportFragmentManager(), "photos", photos);
        idle();
        ShowSelectPhotoDialogFragment list = (ShowSelectPhotoDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("photos");
        // The recycler is measured at width 600 and up to 2000 high, then laid out at its measured
        // height, so rows for all three items are bound as children.
        RecyclerView recycler = list.getDialog().findViewById(R.id.show_select_photo_recyclerview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 600, recycler.getMeasuredHeight());
        assertEquals(3, recycler.getChildCount());
        TextView name = recycler.getChildAt(2).findViewById(R.id.fragment_dialog_show_select_photo_list_item_name);
        assertEquals("photo 2", name.getText().toString());

        // Tapping the second row must open that photo's dialog under the tag TAG, titled with the
        // tapped item's name, photo 1.
        recycler.getChildAt(1).performClick();
        idle();
        DialogFragment photo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        TextView title = photo.getDialog().findViewById(R.id.fragment_dialog_show_select_photo_custom_view_title);
        assertEquals("photo 1", title.getText().toString());
    }

    /**
     * Depth-first search in pre-order. It returns the view itself if it matches, otherwise the
     * first match among its children in child order, and null if nothing in the subtree is of that
     * type.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
