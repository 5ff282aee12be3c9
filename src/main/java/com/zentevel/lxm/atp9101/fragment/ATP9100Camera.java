/*
 * Shows a full-screen camera preview with the android.hardware.Camera API: a SurfaceView is the
 * whole content, and its holder callbacks drive the preview. The shared camera field is opened by
 * onResume or surfaceCreated, whichever finds it null first. It is released by onPause or
 * surfaceDestroyed, whichever runs first. Each release sets it back to null, so the other release
 * path does nothing. surfaceChanged restarts the preview and sets the display orientation from the
 * screen rotation and the sensor orientation of camera 0.
 */
package com.zentevel.lxm.atp9101.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class ATP9100Camera extends Activity implements SurfaceHolder.Callback {
    private static final String TAG ="CameraAcvitity" ;

    /**
     * 打开摄像头
     */
    public static Camera openCamera() {
        // Camera.open() with no argument opens the first back-facing camera. Any exception, such
        // as the camera being held elsewhere, is swallowed and null is returned, so every caller
        // must check for null.
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        return camera;
    }

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;
    private Camera camera;

    /**
     * If camera is null, both stopPreview and setPreviewDisplay throw and the exceptions are
     * caught, so surfaceChanged can call this before its own null check.
     */
    private void restartPreview() {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    /**
     * Subtracts the screen rotation from the sensor orientation of camera 0 and adds 360 so the
     * result is never negative. A sensor at 90 gives 90 at ROTATION_0 and 0 at ROTATION_90; a
     * sensor at 0 at ROTATION_270 gives (0 - 270 + 360) % 360 = 90.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        Camera.getCameraInfo(cameraId, info);
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera for other apps while this screen is hidden. Setting the
        // field to null makes onResume reopen it and surfaceDestroyed skip it.
        if (camera == null) {
            return;
        }

        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens only when the field is null, so coming back without a pause keeps the current
        // camera. A failed open leaves it null for surfaceCreated to try again.
        if(camera == null) {
            camera = openCamera();
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                String message = "Error setting camera preview: " + e.getMessage();
            }

        }

    }

    //SurfaceHolder.Callback 回调方法
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // Restarts the preview first, then applies an orientation recomputed from the current
        // rotation, because a size or rotation change reaches this method.
        restartPreview();
        if (camera == null) {
            return;
        }

        // 设置屏幕显示的方向
        int displayOrientation = getDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume has opened the camera unless it was busy then.
        if (camera == null) {
            camera = openCamera();
        }
        // Binds the preview to the holder that was just created, since a preview started in
        // onResume may have had no surface yet.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            String message = "Error setting camera preview: " + e.getMessage();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // onPause has released the camera already when the screen is left.
        if (camera == null) {
            // Same release steps as onPause; the null check stops a second release when onPause
            // has already run.
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept until here: surfaceCreated must run again when the screen returns.
        surfaceHolder.removeCallback(this);
    }
}
