/*
 * Keeps one lazily created, observable list of selected CalendarDates. addDate appends and
 * notifies observers. Lookups and removal match entries through CalendarDate.equals, that is, by
 * year, month and day.
 */
package com.belnonia.changka.ui.view.CalendarView.vo;

import com.belnonia.changka.ui.view.CalendarView.DayInfo;

import java.util.ArrayList;
import java.util.Observable;

public class DateSelection extends Observable {
    private static DateSelection instance;
    private ArrayList<CalendarDate> dates;

    private DateSelection() {
        dates = new ArrayList<>();
    }

    public static DateSelection getInstance() {
        if (instance == null) {
            instance = new DateSelection();
        }
        return instance;
    }

    /**
     * Returns the DayInfo of the first stored entry equal to the argument, not the argument's own;
     * null when nothing matches.
     */
    public DayInfo getDayInfo(CalendarDate date){
        int index = dates.indexOf(date);
        if (index == -1) return null;
        return dates.get(index).getDayInfo();
    }

    /**
     * Removes only the first equal entry and doesn't notify observers.
     */
    public boolean removeDate(CalendarDate date) {
        return dates.remove(date);
    }

    /**
     * Duplicates are kept: adding an equal date twice stores two entries.
     */
    public DateSelection addDate(CalendarDate date) {
        dates.add(date);
        setChanged();
        notifyObservers();
        return this;
    }

    public DateSelection clearDates() {
        dates.clear();
        return this;
    }
}
