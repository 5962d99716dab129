package com.belnonia.changka.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Debug logging. Messages with arguments are formatted with String.format.
 */
public class DebugLog {
    private static final String TAG = "ChangKa";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    /**
     * The first element is the format, the rest are its arguments.
     */
    public static void debug(Object[] formatAndArgs) {
        if (formatAndArgs == null || formatAndArgs.length == 0) {
            return;
        }
        Object[] args = new Object[formatAndArgs.length - 1];
        System.arraycopy(formatAndArgs, 1, args, 0, args.length);
        Log.d(TAG, format(String.valueOf(formatAndArgs[0]), args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Builds the message from the format and its arguments, logs it and returns it.
     */
    public static String buildMessage(String format, Object... args) {
        String message = format(format, args);
        Log.d(TAG, message);
        return message;
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
