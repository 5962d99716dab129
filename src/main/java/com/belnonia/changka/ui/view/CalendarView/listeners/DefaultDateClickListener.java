package com.belnonia.changka.ui.view.CalendarView.listeners;

import android.view.View;

import com.belnonia.changka.ui.view.CalendarView.util.EventBus;
import com.belnonia.changka.ui.view.CalendarView.util.SelectedDateHolder;
import com.belnonia.changka.ui.view.CalendarView.views.MonthViewExpd;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

/**
 * The usual reaction to a date click: the date becomes the selected one and every month view
 * redraws.
 */
public class DefaultDateClickListener implements OnDateClickListener {
    @Override
    public void onDateClick(View view, CalendarDate date) {
        SelectedDateHolder.selectedDate = date;
        EventBus.getInstance().dispatch(MonthViewExpd.eventTag, view, date);
    }
}
