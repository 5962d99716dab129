package com.belnonia.changka.ui.view.CalendarView.listeners;

import android.view.View;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/** Told when a day cell is tapped, after the date click listener. */
public interface CellClickListener {
    void onCellClick(View view, CalendarDate date);
}
