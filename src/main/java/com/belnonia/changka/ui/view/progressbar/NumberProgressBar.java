/*
 * Draws a thin progress line with the percentage written between the filled and the unfilled part.
 * setProgress and setMax keep progress within 0 to max, and onDraw derives both the label and the
 * filled length from progress / max, leaving room for the label so line, label and rest share the
 * view's width.
 */
package com.belnonia.changka.ui.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at the end of the filled part.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reached.setColor(Color.rgb(255, 204, 0));
        unreached.setColor(Color.rgb(204, 204, 204));
        text.setColor(Color.rgb(255, 204, 0));
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // Zero or negative max is ignored, so max stays positive as the divisor in onDraw.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Whole percent, rounded down: progress 37 of max 120 gives 3700 / 120 = 30, shown as 30%.
        String label = (progress * 100 / max) + "%";
        float textWidth = text.measureText(label);
        // The line's length leaves out the label width plus 8 pixels, a 4 pixel gap on each side
        // of the label.
        float barWidth = getWidth() - textWidth - 8;
        float reachedEnd = barWidth * progress / max;
        float y = getHeight() / 2f;
        canvas.drawRect(0, y - 2, reachedEnd, y + 2, reached);
        // Ascent is negative, so subtracting half of descent + ascent puts the middle of the text
        // on the line's y.
        canvas.drawText(label, reachedEnd + 4, y - (text.descent() + text.ascent()) / 2, text);
        canvas.drawRect(reachedEnd + textWidth + 8, y - 1, getWidth(), y + 1, unreached);
    }
}
