/*
 * Checks whether a usable camera exists by opening one, reading its preview sizes and starting a
 * preview, then releasing any opened camera in the finally block so the device is not held after
 * the check.
 */
package com.zentevel.lxm.atp9101.utils;

import android.hardware.Camera;
import android.os.Build;

public class CameraUtils {
    private static String TAG = "CameraUtils";

    /**
     * Returns true only when a camera opens, reports non-null preview sizes and starts its
     * preview; any exception on the way is logged and turns into false.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            boolean z = true;
            // Camera.open() gives null when there is no back-facing camera, so the indexed
            // open(int), available from API 9, is tried on each camera index in turn.
            if (camera == null && Build.VERSION.SDK_INT >= 9) {
                for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
                    LogUtils.logDebug(TAG, "Trying to open ATP9100Camera with new open(" + camIdx + ")");
                    try {
                        camera = Camera.open(camIdx);
                        break; // Camera opened, so stop trying to open the other cameras
                    } catch (RuntimeException ex) {
                        LogUtils.logDebug(TAG, "Camera #" + camIdx + "failed to open: " + ex.getLocalizedMessage());
                    }
                }
            }
            // if no camera could be opened, camera is still null here and the failure is reported below
            if (camera.getParameters().getSupportedPreviewSizes() == null) {
                z = false;
            }
            LogUtils.logDebug(TAG, "startPreview");
            camera.startPreview();

            return z;
        } catch (Exception ex) {
            LogUtils.logError(TAG, "Camera is not available (in use or does not exist): " + ex.getLocalizedMessage());
            return false;
        }finally {
            if (camera != null)
                camera.release();
        }
    }
}
