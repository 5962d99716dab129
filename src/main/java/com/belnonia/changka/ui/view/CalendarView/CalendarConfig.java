/*
 * Static, process-wide calendar settings that calendar code reads and writes directly. startDate
 * and endDate stay null until they are assigned.
 */
package com.belnonia.changka.ui.view.CalendarView;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/**
 * shared calendar settings
 *
 */
public class CalendarConfig {
    public static CalendarDate startDate;
    public static CalendarDate endDate;

    public static float cellWidth = 100;
    public static float cellHeight = 100;

    public static boolean autoScroll = true;

    /**
     * The page index that shows the anchor date; other pages count as offsets from it.
     */
    public static int dayCenterIndex = 500;
    public static int weekCenterIndex = 500;
    public static int monthCenterIndex = 500;

    public static boolean multiSelect = false;
}
