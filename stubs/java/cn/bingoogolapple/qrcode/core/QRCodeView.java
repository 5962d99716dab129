/*
 * Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode), which no registry serves.
 * The real view is a camera device; this one is a plain view that draws a scan frame, keeps the
 * camera/spotting state the app sets, and decodes an image it is handed (decodeQRCode) with zxing,
 * reporting the text through the app's Delegate as a scan would.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public class QRCodeView extends View {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable startSpot = new Runnable() {
        @Override
        public void run() {
            spotting = true;
            invalidate();
        }
    };

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
        invalidate();
    }

    public void stopCamera() {
        removeCallbacks(startSpot);
        spotting = false;
        cameraOpen = false;
        invalidate();
    }

    public void startSpot() {
        startSpotDelay(0);
    }

    public void startSpotDelay(int delay) {
        removeCallbacks(startSpot);
        postDelayed(startSpot, delay);
    }

    public void stopSpot() {
        removeCallbacks(startSpot);
        spotting = false;
        invalidate();
    }

    public boolean isSpotting() {
        return spotting;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the image file at path and reports the text (null when none) to the delegate. */
    public void decodeQRCode(String path) {
        report(QRCodeDecoder.syncDecodeQRCode(path));
    }

    /** Decodes the bitmap and reports the text (null when none) to the delegate. */
    public void decodeQRCode(Bitmap bitmap) {
        report(QRCodeDecoder.syncDecodeQRCode(bitmap));
    }

    private void report(String result) {
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = (int) (Math.min(getWidth(), getHeight()) * 0.65f);
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        framePaint.setColor(spotting ? Color.GREEN : cameraOpen ? Color.WHITE : Color.GRAY);
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(startSpot);
        super.onDetachedFromWindow();
    }
}
