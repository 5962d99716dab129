/*
 * Exposes a day list and a date through getters; nothing in the class assigns either field.
 */
package com.belnonia.changka.ui.view.CalendarView.vo;

import java.util.ArrayList;

public class WeekData {
    private ArrayList<DayData> days;
    private CalendarDate date;

    public ArrayList getDays() {
        return days;
    }

    public CalendarDate getDate() {
        return date;
    }
}
