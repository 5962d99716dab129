package com.belnonia.changka.ui.view.qrCode.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * What a DecodeTask reads: the pixels given as a zxing luminance source.
 */
public abstract class DecodeInput {

    public abstract LuminanceSource getLuminanceSource();

    /** The luminance of the source as a grey bitmap. */
    public Bitmap toGreyBitmap() {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] matrix = source.getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = matrix[i] & 0xff;
            pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
