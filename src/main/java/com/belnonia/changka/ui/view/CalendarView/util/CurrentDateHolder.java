package com.belnonia.changka.ui.view.CalendarView.util;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/**
 * holds the date taken when the class is loaded
 *
 */
public class CurrentDateHolder {
    /**
     * Taken once at class load, so it does not advance with the clock.
     */
    public static CalendarDate currentDate = CurrentDates.currentDate();

    public static CalendarDate getCurrentDate() {

        return currentDate;
    }
}
