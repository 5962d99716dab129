package com.belnonia.changka.ui.view.CalendarView;

/**
 * Marks a day in the calendar: style DOT draws a dot under the day number, style CIRCLE a ring
 * around it, in the given colour.
 */
public class DateMarker extends DayInfo {
    public static final int DOT = 1;
    public static final int CIRCLE = 2;

    private final int style;
    private final int color;

    public DateMarker(int style, int color) {
        this.style = style;
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }
}
