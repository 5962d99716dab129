package com.belnonia.changka.ui.view.qrCode.decode;

import android.graphics.Rect;

import com.belnonia.changka.ui.view.qrCode.camera.PreviewSize;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * A camera preview frame (NV21) to decode; only the part inside frameRect (preview coordinates)
 * is read, the whole frame when frameRect is null.
 */
public class PreviewFrameInput extends DecodeInput {
    private final byte[] data;
    private final PreviewSize size;
    private final Rect frameRect;

    public PreviewFrameInput(byte[] data, PreviewSize size, Rect frameRect) {
        this.data = data;
        this.size = size;
        this.frameRect = frameRect;
    }

    @Override
    public LuminanceSource getLuminanceSource() {
        Rect rect = new Rect(0, 0, size.width, size.height);
        if (frameRect != null && !frameRect.isEmpty() && !rect.intersect(frameRect)) {
            rect.set(0, 0, size.width, size.height);
        }
        return new PlanarYUVLuminanceSource(data, size.width, size.height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
