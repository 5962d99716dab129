package com.belnonia.changka.ui.view.CalendarView.listeners;

import android.view.View;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/** Told when the user picks a date in the calendar. */
public interface OnDateClickListener {
    void onDateClick(View view, CalendarDate date);
}
