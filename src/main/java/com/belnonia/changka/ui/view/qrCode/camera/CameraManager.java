/*
 * Drives one android.hardware.Camera for the QR scanner, keeping the open camera, the preview size
 * read when it opened and whether the preview runs. Calls go in order: openDriver with a ready
 * surface, startPreview, then requestPreviewFrame each time a frame is wanted, since each request
 * installs a one-shot callback that passes one frame to the listener; stopPreview and closeDriver
 * undo these steps. Preview, frame and flash calls do nothing while no camera is open.
 * convertToPreviewRect scales a screen rectangle into preview pixels, swapping axes in portrait.
 */
package com.belnonia.changka.ui.view.qrCode.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The back camera for the scanner: opens it on a surface, runs the preview, hands one preview frame
 * at a time to the PreviewFrameListener, switches the torch, and maps the scan frame from screen
 * to preview coordinates. In portrait the preview is shown turned by 90 degrees.
 */
public class CameraManager {
    private final Context context;
    /**
     * Null while closed; only openDriver and closeDriver set it.
     */
    private Camera camera;
    private PreviewSize previewSize;
    private PreviewFrameListener previewFrameListener;
    /**
     * Lets startPreview and stopPreview each run once per preview; closeDriver resets it.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setPreviewFrameListener(PreviewFrameListener listener) {
        previewFrameListener = listener;
    }

    /** Opens the camera on the surface; isCameraOpen() tells whether it worked. */
    public void openDriver(SurfaceHolder holder) {
        // A second open while a camera is held is ignored.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            if (isPortrait()) {
                // This turns only the on-screen preview; frames still come in the sensor's
                // orientation, which is why convertToPreviewRect swaps axes in portrait.
                camera.setDisplayOrientation(90);
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Read once at open; the frame callback and convertToPreviewRect both use this size.
            previewSize = new PreviewSize(size.width, size.height);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases the half-opened camera, so isCameraOpen then reports false.
            closeDriver();
        }
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    public boolean hasFlash() {
        // The torch needs both the flash feature and FLASH_MODE_TORCH among the supported modes.
        if (camera == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Drops a frame request still waiting before the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the PreviewFrameListener. */
    public void requestPreviewFrame() {
        if (camera == null || !previewing) {
            return;
        }
        // One-shot: only the next frame is delivered, so one request gives at most one call to the
        // listener.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (previewFrameListener != null && data != null) {
                    previewFrameListener.onPreviewFrame(data, previewSize);
                }
            }
        });
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /** The scan frame (screen pixels) in preview pixels. */
    public Rect convertToPreviewRect(Rect screenRect) {
        if (previewSize == null || screenRect == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Floored at 1 so the divisions below never divide by zero.
        int screenWidth = Math.max(1, metrics.widthPixels);
        int screenHeight = Math.max(1, metrics.heightPixels);
        Rect rect = new Rect();
        // Portrait example with screen 1080 by 1920 and preview 1280 by 720: screen top 600 and
        // bottom 1320 become left 600 * 1280 / 1920 = 400 and right 880; screen left 240 and right
        // 840 become top 240 * 720 / 1080 = 160 and bottom 560.
        if (isPortrait()) {
            // the preview's x axis runs along the screen's y axis
            rect.left = screenRect.top * previewSize.width / screenHeight;
            rect.right = screenRect.bottom * previewSize.width / screenHeight;
            rect.top = screenRect.left * previewSize.height / screenWidth;
            rect.bottom = screenRect.right * previewSize.height / screenWidth;
        } else {
            // In landscape the axes line up and each is scaled by its own preview-to-screen ratio.
            rect.left = screenRect.left * previewSize.width / screenWidth;
            rect.right = screenRect.right * previewSize.width / screenWidth;
            rect.top = screenRect.top * previewSize.height / screenHeight;
            rect.bottom = screenRect.bottom * previewSize.height / screenHeight;
        }
        return rect;
    }

    private boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
