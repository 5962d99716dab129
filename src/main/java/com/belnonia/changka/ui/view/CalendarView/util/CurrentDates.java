/*
 * Builds a CalendarDate for the current system date, using the default time zone and locale.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

import java.util.Calendar;

/**
 * create the now CalendarDate by system time
 *
 */
public class CurrentDates {

    public static CalendarDate currentDate() {
        CalendarDate date = null;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 stores months as 1 to 12.
        date = new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        return date;
    }

}
