/*
 * Draws one filled rounded rectangle over its whole bounds on each draw. The corner radius comes
 * from the current bounds, so the shape follows any size change.
 */
package com.belnonia.changka.utils.GiftUtil;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a gift row: a translucent dark pill whose ends are half its height round.
 */
public class GiftBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public GiftBackgroundDrawable() {
        // Black with alpha 0x99 (153 of 255), about 60% opaque.
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        rect.set(b);
        // Radius half the height: a 40 px high row gets 20 px ends, which are full semicircles
        // when the row is wider than tall.
        float r = b.height() / 2f;
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Redraws at once with the new alpha.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the paint is partly see-through and the rounded ends leave corners
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
