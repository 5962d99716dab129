package com.belnonia.changka.ui.view.qrCode.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * Results of a DecodeTask, on the main thread. barcode is the decoded picture in grey.
 */
public interface DecodeResultListener {
    void onDecodeSuccess(Result rawResult, DecodeInput input, Bitmap barcode);

    void onDecodeFailed(DecodeInput input);

    void foundPossibleResultPoint(ResultPoint point);
}
