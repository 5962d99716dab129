/*
 * Converts between dp or sp and pixels using the context's display metrics. With a null context
 * each method returns the value unchanged, and the pixel results are truncated to int.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {
    public static int dipToPixel(Context context, float f) {
        if (context == null) {
            return (int) f;
        }
        // 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }

    public static int spToPixel(Context context, float f) {
        if (context == null) {
            return (int) f;
        }
        // COMPLEX_UNIT_SP follows the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, context.getResources().getDisplayMetrics());
    }

    public static float pixelToDip(Context context, float f) {
        if (context == null) {
            return f;
        }
        // Inverse of dipToPixel without truncation: 15 px at density 1.5 gives 10 dp.
        return f / context.getResources().getDisplayMetrics().density;
    }

    public static float pixelToSp(Context context, float f) {
        if (context == null) {
            return f;
        }
        // Dividing by scaledDensity undoes the user's font scale as well as screen density.
        return f / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
