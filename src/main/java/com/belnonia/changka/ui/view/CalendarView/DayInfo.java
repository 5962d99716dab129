package com.belnonia.changka.ui.view.CalendarView;

/**
 * What a calendar day carries besides its date. A plain DayInfo marks nothing; DateMarker marks the
 * day in a colour.
 */
public class DayInfo {
    public DayInfo() {
    }
}
