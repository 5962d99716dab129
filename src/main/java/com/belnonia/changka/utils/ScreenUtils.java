/*
 * Metrics come from two places: the Context overloads read the current resources on every call,
 * while getScreenWidth() and dp2px use the metrics saved by init, returning 0 and using density 1
 * until init has run.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density. init(Context) at application start keeps the display metrics for the
 * calls that take no Context.
 */
public class ScreenUtils {
    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthPixels(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeightPixels(Context context) {
        return getScreenHeight(context);
    }

    public static int dp2px(float dp) {
        float density = displayMetrics == null ? 1f : displayMetrics.density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * density + 0.5f);
    }
}
