/*
 * Stand-in for BGAQRCode's utility class (cn.bingoogolapple.qrcode), which no registry serves.
 * Written from the app's callers: dp to pixel conversion for the code size.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
