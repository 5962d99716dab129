/*
 * Pairs a CalendarDate with the text colour of its grid cell. getDayText renders the day of the
 * month, so day 7 becomes "7".
 */
package com.belnonia.changka.ui.view.CalendarView.vo;

public class DayData {
    private CalendarDate date;
    private int textColor;

    public DayData(CalendarDate date) {
        this.date = date;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public String getDayText() {
        return "" + date.getDay();
    }

    public CalendarDate getDate() {
        return date;
    }
}
