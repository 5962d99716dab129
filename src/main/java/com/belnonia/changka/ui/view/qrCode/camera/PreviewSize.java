package com.belnonia.changka.ui.view.qrCode.camera;

/**
 * Width and height, in pixels, of a camera preview frame or of a picture to decode.
 */
public class PreviewSize {
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
