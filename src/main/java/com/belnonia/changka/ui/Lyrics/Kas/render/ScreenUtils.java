/*
 * Returns the display width in pixels from the context's resources, or -1 when the context is
 * null.
 */
package com.belnonia.changka.ui.Lyrics.Kas.render;

import android.content.Context;

public class ScreenUtils {
	static public int getScreenWidth(Context context) {
		if (context == null) {
			return -1;
		}
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
