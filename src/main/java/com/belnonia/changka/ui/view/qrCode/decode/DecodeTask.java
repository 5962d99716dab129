/*
 * Runs one zxing decode of a DecodeInput on an AsyncTask: doInBackground sets QR-only hints,
 * binarizes the input's luminance source and decodes it, and finder points found on the way are
 * published and handed to the listener on the main thread. onPostExecute then reports success
 * together with a grey bitmap of the input, or failure when decoding gave no result.
 */
package com.belnonia.changka.ui.view.qrCode.decode;

import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes one input for a QR code off the main thread and tells the listener on the main thread.
 * A cancelled task tells nothing.
 */
public class DecodeTask extends AsyncTask<Void, ResultPoint, Result> {
    private final DecodeInput input;
    private final DecodeResultListener listener;

    public DecodeTask(DecodeInput input, DecodeResultListener listener) {
        this.input = input;
        this.listener = listener;
    }

    /** Starts decoding. */
    public void execute() {
        // An AsyncTask runs only once; executing the same task again throws, so each input needs a
        // new DecodeTask.
        super.execute();
    }

    public void cancel() {
        // cancel(true) also interrupts the background thread, and a cancelled task does not reach
        // onPostExecute.
        cancel(true);
    }

    @Override
    protected Result doInBackground(Void... params) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // The decoded text is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                publishProgress(point);
            }
        });
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            LuminanceSource source = input.getLuminanceSource();
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Clears the reader's state after each attempt, whether it succeeded or not.
            reader.reset();
        }
    }

    @Override
    protected void onProgressUpdate(ResultPoint... points) {
        for (ResultPoint point : points) {
            listener.foundPossibleResultPoint(point);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (result != null) {
            // The grey bitmap is built here, on the main thread, from the input's luminance.
            listener.onDecodeSuccess(result, input, input.toGreyBitmap());
        } else {
            listener.onDecodeFailed(input);
        }
    }
}
