/*
 * Static, shared selected date, null until some code assigns it; the getter returns that same
 * object.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/**
 * hold the selected date for calendars
 *
 */
public class SelectedDateHolder {

    public static CalendarDate selectedDate = null;

    public static CalendarDate getSelectedDate() {

        return selectedDate;
    }
}
