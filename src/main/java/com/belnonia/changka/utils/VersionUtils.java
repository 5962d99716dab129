package com.belnonia.changka.utils;

import android.os.Build;

/**
 * Android version checks. The callers ask the same questions under several names.
 */
public class VersionUtils {

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    // Honeycomb (11): AsyncTask.executeOnExecutor and the thread pool executor.
    public static boolean hasHoneycomb() {
        return atLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isAtLeastHoneycomb() {
        return hasHoneycomb();
    }

    public static boolean isExecutorSupported() {
        return hasHoneycomb();
    }

    public static boolean supportsParallelExecution() {
        return hasHoneycomb();
    }

    // KitKat (19): translucent status bar.
    public static boolean supportsTranslucentStatusBar() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    // Lollipop (21): Context.getDrawable, ripples, drawing under the status bar.
    public static boolean isAtLeastLollipop() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isLollipopOrAbove() {
        return isAtLeastLollipop();
    }

    /**
     * Below Lollipop, where the views fall back to the selector backgrounds.
     */
    public static boolean isLegacyVersion() {
        return !isAtLeastLollipop();
    }

    // Marshmallow (23): runtime permissions, SmsMessage.createFromPdu(byte[], String).
    public static boolean isAndroidMOrAbove() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAboveMarshmallow() {
        return isAndroidMOrAbove();
    }

    public static boolean needRequestPermission() {
        return isAndroidMOrAbove();
    }

    public static boolean needsRuntimePermission() {
        return isAndroidMOrAbove();
    }

    public static boolean needsRuntimePermissions() {
        return isAndroidMOrAbove();
    }

    public static boolean isNeedRuntimePermission() {
        return isAndroidMOrAbove();
    }

    public static boolean isPermissionRequired() {
        return isAndroidMOrAbove();
    }

    public static boolean isNeedSmsPermission() {
        return isAndroidMOrAbove();
    }

    public static boolean isSmsFormatSupported() {
        return isAndroidMOrAbove();
    }

    // Nougat (24): file:// URIs may not leave the app, a FileProvider is needed.
    public static boolean isFileProviderRequired() {
        return atLeast(Build.VERSION_CODES.N);
    }
}
