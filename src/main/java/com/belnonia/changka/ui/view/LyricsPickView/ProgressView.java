/*
 * Draws a 62 dp circular progress ring. Below the maximum it draws a plain ring in the circle
 * colour with a gradient arc over it starting near the top; at or above the maximum it draws a
 * full gradient circle. setProgress updates the value and the gradient and tells a listener
 * whether progress changed or completed. expandRing is meant to be called repeatedly: it thickens
 * the stroke inward until it fills the circle, then reports that.
 */
package com.belnonia.changka.ui.view.LyricsPickView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.DensityUtils;

public class ProgressView extends View {

    private Paint paint;
    private int ringColor;
    private int progressStrokeWidth;
    private int progress;
    private int maxProgress;
    private int strokeWidth;
    private int radius;
    private RectF bounds;
    private Paint progressPaint;
    private int width;
    private int height;
    private boolean needsClear = false;

    /**
     * onProgressChanged and onProgressComplete come from setProgress; onExpandFinished comes from
     * expandRing.
     */
    public interface ProgressListener {

        void onProgressChanged(int progress);

        void onProgressComplete(int progress);

        void onExpandFinished();
    }

    private ProgressListener progressListener = null;
    /**
     * Sweep gradient colours and stops; the second stop moves with progress.
     */
    private int[] mColors = new int[]{0xFFF5D336, 0xFFF5576C};
    private float[] mPositions = new float[]{0.0f, 1.0f};

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //get the attributes specified in attrs.xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mylyricsattrs);
        // Attribute indexes 0 to 2 give progress, maximum and stroke width; index 2 sets both
        // stroke widths, so the ring and the arc start equally thick.
        this.progress = a.getInteger(0, 0);
        this.maxProgress = a.getInteger(1, 100);
        this.strokeWidth = a.getInteger(2, 20);
        this.progressStrokeWidth = a.getInteger(2, 20);

        a.recycle();
        radius = getMeasuredWidth() / 2;

        //the inner ring paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.ringColor = ContextCompat.getColor(context, R.color.circle_color);


        //the progress circle
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        // The radius leaves room for the stroke inside the 62 dp box.
        radius = DensityUtils.dpToPx(context, 62f) / 2 - strokeWidth;

        // Drawing uses this fixed box, not the measured size.
        width = DensityUtils.dpToPx(context, 62f);
        height = DensityUtils.dpToPx(context, 62f);
        bounds = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needsClear) {
            canvas.drawColor(Color.TRANSPARENT);
            needsClear = false;
        }

        //set up the inner circle paint
        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWidth);

        progressPaint.setStrokeWidth(this.progressStrokeWidth);

        // At or above the maximum, the whole circle is stroked with a left-to-right gradient.
        if (maxProgress <= progress) {
            //draw the full progress
            progressPaint.setShader(new LinearGradient(0, 0, width, 0, 0xFFF5576C, 0xFFF5D336, Shader.TileMode.CLAMP));
            canvas.drawCircle(width / 2, width / 2, radius, progressPaint);
        } else {
            bounds.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);

            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            //draw the progress
            progressPaint.setShader(new SweepGradient(width / 2, height / 2, mColors, mPositions));

            canvas.drawCircle(width / 2, height / 2, radius, paint);

            canvas.save();
            // Rotating -90 degrees around the centre makes angle 0 point up, so the arc grows
            // clockwise from 6 degrees past the top. Its sweep is 360 times progress over maximum,
            // e.g. 25 of 100 gives 90 degrees.
            canvas.rotate(-90, width / 2, height / 2);

            canvas.drawArc(bounds, 6, 360 * ((float) progress / (float) maxProgress), false, progressPaint);
            canvas.restore();
        }
    }

    public void setProgressChangeListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Sets the gradient's end stop to progress / 100, redraws, and reports completion once
     * progress reaches the maximum, otherwise a plain change.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        mPositions[0] = 0;
        mPositions[1] = progress / 100.0f;

        invalidate();
        if (progressListener != null) {
            if (maxProgress <= this.progress) {
                progressListener.onProgressComplete(progress);
            } else {
                progressListener.onProgressChanged(progress);
            }
        }
    }

    /**
     * Each call widens the stroke by 2 and pulls the radius in by 1, so the outer edge at radius +
     * stroke / 2 stays fixed while the ring thickens inward; e.g. radius 80 with stroke 20 and
     * radius 79 with stroke 22 both reach 90. Once the stroke reaches half the width,
     * onExpandFinished is called, which needs a listener to be set.
     */
    public void expandRing() {
        if (progressStrokeWidth >= width / 2) {
            progressListener.onExpandFinished();
        } else {
            progressStrokeWidth += 2;
            radius -= 1;
            invalidate();
        }
    }


    /**
     * Takes both spec sizes as given, whatever their mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

}
