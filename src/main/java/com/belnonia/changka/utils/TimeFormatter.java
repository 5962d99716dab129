package com.belnonia.changka.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch-millisecond times for lists.
 */
public class TimeFormatter {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Under a minute: 刚刚; up to an hour: minutes ago; up to a day: hours ago; older: the date.
     */
    public static String formatTimeAgo(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds <= 3600) {
            return (seconds / 60) + "分钟前";
        } else if (seconds <= 86400) {
            return (seconds / 3600) + "小时前";
        }
        return formatDate(time);
    }
}
