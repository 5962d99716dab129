/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry serves.
 * Written from the app's callers: draws the slices of its PieData (values as percentages when asked),
 * a hole with a centre text, an optional legend; it animates in, rotates by touch with deceleration
 * and highlights the tapped slice.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    /**
     * The description is kept for callers but never drawn, whereas the library draws its text in a
     * corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private CharSequence centerText = "";
    private float centerTextRadiusPercent = 100f;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = Color.WHITE;
    private float rotationAngle = 270f;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float phaseX = 1f, phaseY = 1f;
    private Highlight highlight;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();
    private final RectF drawBox = new RectF();

    private float lastTouchAngle, downX, downY, angularVelocity;
    private long lastTouchTime;
    private boolean rotating;
    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            angularVelocity *= dragDecelerationFrictionCoef;
            if (Math.abs(angularVelocity) < 1f) {
                angularVelocity = 0;
                return;
            }
            rotationAngle = normalize(rotationAngle + angularVelocity * 0.016f);
            invalidate();
            postDelayed(this, 16);
        }
    };

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static float normalize(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(dp(sizeDp));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    /** How much of the hole's width the centre text may use, in percent. */
    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    /** Angle in degrees where the first slice starts (0 = three o'clock, clockwise). */
    public void setRotationAngle(float angle) {
        rotationAngle = normalize(angle);
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Entry labels: this chart's entries carry no labels, so there is nothing more to draw. */
    public void setDrawEntryLabels(boolean enabled) {
        // The flag is stored but never read, so entry labels are not drawn either way; the library
        // draws each entry's label on its slice when this is on.
        drawEntryLabels = enabled;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = dp(left);
        extraTop = dp(top);
        extraRight = dp(right);
        extraBottom = dp(bottom);
        invalidate();
    }

    /** Highlights the given slices (only the first counts); null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Sweeps the slices in (X) and grows them from the centre (Y) over the given times in ms. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f);
        ax.setDuration(durationMillisX);
        ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f);
        ay.setDuration(durationMillisY);
        ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        phaseY = 0f;
        ax.start();
        ay.start();
    }

    private boolean legendShown() {
        return legend.isEnabled() && data != null && data.getDataSet() != null;
    }

    private void computeCircleBox() {
        float legendSpace = legendShown() ? dp(24) : 0;
        float left = getPaddingLeft() + extraLeft;
        float top = getPaddingTop() + extraTop;
        float right = getWidth() - getPaddingRight() - extraRight;
        float bottom = getHeight() - getPaddingBottom() - extraBottom - legendSpace;
        float size = Math.max(0f, Math.min(right - left, bottom - top));
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        circleBox.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeCircleBox();
        float radius = circleBox.width() / 2f;
        float cx = circleBox.centerX(), cy = circleBox.centerY();
        // When data is null the slices are simply left out, while the library draws a no-data
        // message in their place.
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = set == null ? 0f : set.getYValueSum();
        if (set != null && total > 0 && radius > 0) {
            List<PieEntry> entries = set.getValues();
            float r = radius * phaseY;
            // The highlighted slice moves out by a fixed 12 dp, not by the data set's selection
            // shift as in the library.
            float shift = dp(12f);
            float angle = rotationAngle;
            float space = set.getSliceSpace() > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / Math.max(1f, r)) : 0f;
            int nonZero = 0;
            for (PieEntry e : entries) {
                if (e.getValue() != 0) {
                    nonZero++;
                }
            }
            for (int i = 0; i < entries.size(); i++) {
                float sweep = Math.abs(entries.get(i).getValue()) / total * 360f * phaseX;
                if (sweep > 0) {
                    float s = nonZero > 1 ? Math.max(0f, sweep - space) : sweep;
                    float rr = highlight != null && highlight.getIndex() == i ? r + shift : r;
                    drawBox.set(cx - rr, cy - rr, cx + rr, cy + rr);
                    slicePaint.setColor(set.getColor(i));
                    canvas.drawArc(drawBox, angle + (sweep - s) / 2f, s, true, slicePaint);
                }
                angle += sweep;
            }
            if (drawHole) {
                holePaint.setColor(holeColor);
                holePaint.setAlpha(100);
                // The half-transparent ring uses the hole colour at alpha 100; the library draws
                // it in its own transparent-circle colour and alpha, which callers can set.
                canvas.drawCircle(cx, cy, r * transparentCircleRadiusPercent / 100f, holePaint);
                holePaint.setAlpha(255);
                holePaint.setColor(holeColor);
                canvas.drawCircle(cx, cy, r * holeRadiusPercent / 100f, holePaint);
            }
            drawValues(canvas, set, entries, total, cx, cy, r);
        }
        if (drawCenterText && drawHole && centerText.length() > 0 && radius > 0) {
            int width = (int) (radius * holeRadiusPercent / 100f * 2f * centerTextRadiusPercent / 100f);
            if (width > 0) {
                StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
        if (legendShown()) {
            drawLegend(canvas, set);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total, float cx, float cy, float r) {
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTypeface(data.getValueTypeface());
        float inner = drawHole ? r * holeRadiusPercent / 100f : 0f;
        float textRadius = drawHole ? (r + inner) / 2f : r * 0.7f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseX;
            float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value, e, 0) : String.valueOf(value);
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius - (valuePaint.ascent() + valuePaint.descent()) / 2f;
            valuePaint.setColor(set.getValueTextColor(i));
            if (sweep > 0) {
                canvas.drawText(text, x, y, valuePaint);
            }
            angle += sweep;
        }
    }

    /**
     * The legend here is one colour square per entry in a row along the bottom, followed by the
     * data set's label; the library's legend puts a label beside each entry's colour.
     */
    private void drawLegend(Canvas canvas, PieDataSet set) {
        float box = dp(8f);
        float x = getPaddingLeft() + extraLeft;
        float y = getHeight() - getPaddingBottom() - extraBottom - dp(8f);
        for (int i = 0; i < set.getValues().size(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box, x + box, y, slicePaint);
            x += box + dp(4f);
        }
        if (set.getLabel() != null && set.getLabel().length() > 0) {
            valuePaint.setTextSize(dp(11f));
            valuePaint.setColor(Color.BLACK);
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x, y, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private float touchAngle(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - circleBox.centerY(), x - circleBox.centerX())));
    }

    /** Index of the slice under (x, y), or -1. */
    private int sliceAt(float x, float y) {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getYValueSum() <= 0) {
            return -1;
        }
        float dx = x - circleBox.centerX(), dy = y - circleBox.centerY();
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = circleBox.width() / 2f;
        if (dist > radius || (drawHole && dist < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        float a = normalize(touchAngle(x, y) - rotationAngle);
        float total = set.getYValueSum(), acc = 0;
        List<PieEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            acc += Math.abs(entries.get(i).getValue()) / total * 360f;
            if (a < acc) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        computeCircleBox();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(decelerate);
                angularVelocity = 0;
                downX = x;
                downY = y;
                rotating = false;
                lastTouchAngle = touchAngle(x, y);
                lastTouchTime = event.getEventTime();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!rotating && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    rotating = rotationEnabled;
                }
                if (rotating) {
                    float a = touchAngle(x, y);
                    float delta = a - lastTouchAngle;
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    long dt = Math.max(1, event.getEventTime() - lastTouchTime);
                    angularVelocity = delta * 1000f / dt;
                    rotationAngle = normalize(rotationAngle + delta);
                    lastTouchAngle = a;
                    lastTouchTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (rotating) {
                    if (dragDecelerationFrictionCoef > 0 && Math.abs(angularVelocity) >= 1f) {
                        postDelayed(decelerate, 16);
                    }
                } else if (highlightPerTap) {
                    // A tap only toggles the highlight and calls performClick; there is no
                    // value-selected listener to notify, unlike the library.
                    int index = sliceAt(x, y);
                    if (index < 0 || (highlight != null && highlight.getIndex() == index)) {
                        highlight = null;
                    } else {
                        highlight = new Highlight(index);
                    }
                    invalidate();
                    performClick();
                }
                rotating = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(decelerate);
        super.onDetachedFromWindow();
    }
}
