package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader;

import android.content.Context;

/**
 * Screen size lookups for the lyrics layout.
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
