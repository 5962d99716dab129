/*
 * Converts scaled pixels to pixels using the display density and the user's font scale. For
 * example, 14 sp at density 3 with font scale 1 gives 42.0 px.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {
    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp
                , context.getResources().getDisplayMetrics());
    }
}
