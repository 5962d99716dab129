package com.belnonia.changka.ui.view.qrCode.camera;

/**
 * Hears the preview frame asked for with CameraManager.requestPreviewFrame (NV21 bytes).
 */
public interface PreviewFrameListener {
    void onPreviewFrame(byte[] data, PreviewSize previewSize);
}
