/*
 * Holds a year, a 1-based month (callers convert to and from Calendar's 0-based month) and a day,
 * plus a DayInfo. Equality uses only the three date fields, so list lookups in DateSelection match
 * a date whatever its DayInfo.
 */
package com.belnonia.changka.ui.view.CalendarView.vo;

import com.belnonia.changka.ui.view.CalendarView.DayInfo;

// A calendar date together with its day info
public class CalendarDate{
    private int year;
    private int month;
    private int day;
    private int rowIndex;
    private int columnIndex;
    private DayInfo dayInfo;

    /**
     * A new date starts with an empty DayInfo rather than null.
     */
    public CalendarDate(int year, int month, int day) {
        this.day = day;
        this.month = month;
        this.year = year;
        rowIndex = 0;
        columnIndex = 0;
        dayInfo = new DayInfo();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Year, month and day must all match; dayInfo and the grid indices are ignored. The argument
     * is cast directly, so callers pass a CalendarDate.
     */
    @Override
    public boolean equals(Object o) {
        CalendarDate date = (CalendarDate) o;
        return date.year == year && date.month == month && date.day == day;
    }

    public DayInfo getDayInfo() {
        return dayInfo;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CalendarDate setDayInfo(DayInfo dayInfo) {
        this.dayInfo = dayInfo;
        return this;
    }

}
