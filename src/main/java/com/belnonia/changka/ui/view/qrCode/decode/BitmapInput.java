/*
 * Wraps an ARGB pixel array and its size as a zxing RGBLuminanceSource, made anew on each
 * getLuminanceSource call, so DecodeTask can read a still picture the same way as a camera frame.
 */
package com.belnonia.changka.ui.view.qrCode.decode;

import com.belnonia.changka.ui.view.qrCode.camera.PreviewSize;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * A picture to decode, as ARGB pixels (Bitmap.getPixels order).
 */
public class BitmapInput extends DecodeInput {
    private final int[] pixels;
    private final PreviewSize size;

    public BitmapInput(int[] pixels, PreviewSize size) {
        this.pixels = pixels;
        this.size = size;
    }

    @Override
    public LuminanceSource getLuminanceSource() {
        return new RGBLuminanceSource(size.width, size.height, pixels);
    }
}
