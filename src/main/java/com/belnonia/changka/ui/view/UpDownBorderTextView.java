/*
 * A TextView that draws its text and then paints white 20-pixel lines along its top and bottom
 * edges, using a paint that each constructor prepares.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UpDownBorderTextView extends TextView {

    private Paint borderPaint;

    public UpDownBorderTextView(Context context) {
        super(context);
        initPaint();
    }

    public UpDownBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UpDownBorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(20);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on each line, so at y=0 and at y=getHeight() about half of its
        // width falls outside the view's bounds.
        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);
    }
}
