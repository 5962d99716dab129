/*
 * Writes log lines under one tag. String.format runs only when arguments are present, so a lone
 * string such as "100%" is logged as written.
 */
package com.belnonia.changka.recordvideolibrary.logging;

import android.util.Log;

/**
 * Debug logging of the video recording library: printf-style messages under one tag.
 */
public class EzLog {
    private static final String TAG = "RecordVideo";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * formatAndArgs[0] is the format, the rest its arguments.
     */
    public static void debug(Object[] formatAndArgs) {
        if (formatAndArgs == null || formatAndArgs.length == 0) {
            return;
        }
        // Example: {"x=%d", 5} gives the format "x=%d" and the args {5}, logged as "x=5"; a
        // one-element array gives empty args, and its text is logged as is.
        Object[] args = new Object[formatAndArgs.length - 1];
        System.arraycopy(formatAndArgs, 1, args, 0, args.length);
        Log.d(TAG, format(String.valueOf(formatAndArgs[0]), args));
    }

    public static String buildMessage(String format, Object... args) {
        String message = format(format, args);
        Log.v(TAG, message);
        return message;
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
