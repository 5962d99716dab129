package com.belnonia.changka.ui.view.CalendarView.listeners;

/**
 * Told when the calendar settles on another page (the year and 1-based month it shows) and while a
 * page is being dragged (its offset, 0 to 1).
 */
public interface OnMonthScrollListener {
    void onMonthChange(int year, int month);

    void onMonthScroll(float positionOffset);
}
