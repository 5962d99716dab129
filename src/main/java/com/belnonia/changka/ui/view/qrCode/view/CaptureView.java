/*
 * The frame is worked out in screen coordinates by getFrameRect, so other code can match it
 * against the camera picture. onDraw turns it back into view coordinates before it paints the mask
 * around it and its border. Decoder points come in through addPossibleResultPoint, which keeps a
 * short list that is locked because it may run on a thread other than the drawing one. It then
 * asks for a redraw, and onDraw draws each point relative to the frame's top-left corner.
 */
package com.belnonia.changka.ui.view.qrCode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's overlay: darkens all but the square scan frame in the middle, draws its border and
 * the points the decoder reports as possible parts of a code.
 */
public class CaptureView extends View {
    /**
     * Cap on kept points: adding the 21st removes the oldest, so only the latest 20 are drawn.
     */
    private static final int MAX_POINTS = 20;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private final Rect frameRect = new Rect();

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB black with alpha 0x80 (128 of 255), so the camera picture shows through at about
        // half brightness.
        maskPaint.setColor(0x80000000);
        framePaint.setColor(Color.YELLOW);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        pointPaint.setColor(Color.YELLOW);
    }

    /** The scan frame in screen pixels: a centred square of 2/3 of the shorter side. */
    public Rect getFrameRect() {
        // Before layout the view's size is 0, so the display size is used instead, letting callers
        // ask for the frame early.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080 x 1920 view gives side 720, left 180 and top 600, each shifted by the
        // view's position on screen.
        int side = Math.min(width, height) * 2 / 3;
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0] + (width - side) / 2;
        int top = location[1] + (height - side) / 2;
        frameRect.set(left, top, left + side, top + side);
        // A copy is returned, so callers can change it without touching frameRect.
        return new Rect(frameRect);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Same lock as in onDraw, so a point is never added while the list is being drawn.
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        // postInvalidate rather than invalidate, because it may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrameRect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Removes the screen offset that getFrameRect added, giving coordinates on this view's
        // canvas.
        frame.offset(-location[0], -location[1]);
        int width = getWidth();
        int height = getHeight();
        // Four strips cover everything except the frame without overlapping: the full width above
        // it, left and right beside it, and the full width below it.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        synchronized (possiblePoints) {
            for (ResultPoint point : possiblePoints) {
                // Point coordinates are added to the frame's top-left, so they are taken as
                // relative to the frame, and each is drawn as a 6 px dot.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, pointPaint);
            }
        }
    }
}
