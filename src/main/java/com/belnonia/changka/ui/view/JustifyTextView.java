/*
 * A TextView that draws its own text, reusing the line breaks from getLayout(). A line is
 * justified when it does not end in a newline and is not the last line. Justifying draws it one
 * character at a time with equal extra space after each character. All other lines are drawn as
 * they are at x = 0.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    private int viewWidth;
    private int lineY;

    /**
     * This is the only constructor, so the view can only be built with attributes, as from an XML
     * layout.
     */
    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        lineY = 0;
        // The first baseline is at 1.5 times the text size; 40 px text puts it at y = 60. Each
        // later line moves down by getLineHeight().
        lineY += getTextSize() * 1.5;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            // The line's natural width with this paint; the justified spacing is based on it.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            // Lines ending in a newline, and the last line, are drawn without stretching.
            if (isWrappedLine(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, lineStart, line, width);
            } else {
                canvas.drawText(line, 0, lineY, paint);
            }
            lineY += getLineHeight();
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        // A two-space indent is drawn first and then stripped, so the gaps are spread only over
        // the remaining characters.
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText("  ", x, lineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // For example, viewWidth 500, width 440 and 20 characters give 60 / 20 - 1 = 2 px after
        // each character.
        float d = (viewWidth - width) / line.length() - 1;
        for (int i = 0; i < line.length(); i++) {
            String letter = String.valueOf(line.charAt(i));
            // Each character is measured alone and then advanced by its width plus d.
            float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, x, lineY, getPaint());
            x += letterWidth + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        // Needs more than three characters with the first two being spaces.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isWrappedLine(String line) {
        // An empty line, or one ending in a newline, is not treated as wrapped.
        return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }
}
