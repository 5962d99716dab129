/*
 * Converts density-independent pixels to pixels using the context's display metrics.
 */
package com.belnonia.changka.ui.Lyrics.Kas.render;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    public static int dpToPx(final Context context, final float dp) {
        // A null context returns dp truncated, unconverted; otherwise 10.7 dp at density 2 gives
        // 21.4, truncated to 21.
        return context == null ? (int) dp
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
