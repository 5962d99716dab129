/*
 * Builds the DayData cells for one calendar pager page: either a 42-cell month grid (autoScroll)
 * or a single Sunday-to-Saturday week row. The calendar starts at the date held by
 * CurrentDateHolder. Page placement is derived from CalendarConfig's static startDate, endDate and
 * center indices, and pages write those dates back: a month page at dayCenterIndex sets endDate,
 * and a week page there sets startDate. Each cell receives the same half-alpha white text colour.
 */
package com.belnonia.changka.ui.view.CalendarView.vo;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.ui.view.CalendarView.util.CurrentDateHolder;
import com.belnonia.changka.ui.view.CalendarView.CalendarConfig;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthGrid {
    private Calendar calendar;
    private int pageIndex;
    private int firstWeekday;
    private int leadingDays;
    private int trailingDays;
    private ArrayList<DayData> monthDays;
    private ArrayList<DayData> weekDays;

    /**
     * position is the page index, compared against CalendarConfig's center indices to pick the
     * month or week shown.
     */
    public MonthGrid(int position) {
        pageIndex = position;
        calendar = Calendar.getInstance();
        // Calendar months are 0-based, so the held 1-based month is lowered by one here and raised
        // by one wherever a CalendarDate is built.
        calendar.set(CurrentDateHolder.getCurrentDate().getYear(), CurrentDateHolder.getCurrentDate().getMonth() - 1,
                CurrentDateHolder.getCurrentDate().getDay());
        // Both range ends default to the held current date when unset.
        if (CalendarConfig.endDate == null)
            CalendarConfig.endDate = new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (CalendarConfig.startDate == null)
            CalendarConfig.startDate = new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (CalendarConfig.autoScroll) {
            positionCalendar();
            buildMonthGrid();
        } else {
            buildWeekGrid();
        }
    }

    /**
     * Starts at the 1st of startDate's month and shifts by (monthCenterIndex - weekCenterIndex)
     * weeks. A page at dayCenterIndex records that date as endDate; any other page moves by
     * (pageIndex - monthCenterIndex) months. Example: equal center indices, startDate in March,
     * pageIndex = monthCenterIndex + 2 and not dayCenterIndex gives May.
     */
    private void positionCalendar() {
        calendar.set(CalendarConfig.startDate.getYear(), CalendarConfig.startDate.getMonth() - 1, 1);
        int weekOffset = CalendarConfig.monthCenterIndex - CalendarConfig.weekCenterIndex;
        calendar.add(Calendar.DAY_OF_MONTH, weekOffset * 7);
        if (pageIndex == CalendarConfig.dayCenterIndex) {
            CalendarConfig.endDate = new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar.add(Calendar.MONTH, pageIndex - CalendarConfig.monthCenterIndex);
        }
        // The week shift can leave a mid-month day, and computeOffsets needs the weekday of the
        // 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * DAY_OF_WEEK counts Sunday as 1, so leadingDays is the number of previous-month cells before
     * the 1st in a Sunday-first row, and trailing cells fill the remainder of 6 × 7 = 42. Example:
     * a 31-day month starting on Wednesday (4) gives 3 leading and 42 - 31 - 3 = 8 trailing.
     */
    private void computeOffsets() {
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        leadingDays = firstWeekday - 1;
        trailingDays = (42 - calendar.getActualMaximum(Calendar.DATE)) - leadingDays;
    }

    private void buildMonthGrid() {
        monthDays = new ArrayList<>();
        computeOffsets();
        // Stepping the calendar back a month gives the leading cells the previous month's year and
        // month.
        calendar.add(Calendar.MONTH, -1);
        int prevMonthDaysCount = calendar.getActualMaximum(Calendar.DATE);
        // Example: a 30-day previous month with 3 leading days emits days 28, 29 and 30.
        int startDay = prevMonthDaysCount - leadingDays + 1;
        for (int i = startDay; i < prevMonthDaysCount + 1; i++) {
            DayData dayData = new DayData(new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, i));
            dayData.setTextColor(ChangKaApplication.getInstance().getResources().getColor(R.color.text_white_with_alpha_50));
            monthDays.add(dayData);
        }
        calendar.add(Calendar.MONTH, 1);
        int currentMonthDaysCount = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 1; i < currentMonthDaysCount + 1; i++) {
            DayData dayData = new DayData(new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, i));
            dayData.setTextColor(ChangKaApplication.getInstance().getResources().getColor(R.color.text_white_with_alpha_50));
            monthDays.add(dayData);
        }
        // Raised by one because the loop below runs from 1 while i < trailingDays, emitting
        // exactly the original count.
        trailingDays = trailingDays + 1;
        calendar.add(Calendar.MONTH, 1);
        for (int i = 1; i < trailingDays; i++) {
            DayData dayData = new DayData(new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, i));
            dayData.setTextColor(ChangKaApplication.getInstance().getResources().getColor(R.color.text_white_with_alpha_50));
            monthDays.add(dayData);
        }
        // Returns the calendar to the page's own month after visiting the next one.
        calendar.add(Calendar.MONTH, -1);
    }

    /**
     * Anchors on endDate and shifts by (weekCenterIndex - monthCenterIndex) months, then sets the
     * day from getStartDay. Pages other than weekCenterIndex move by whole weeks; for example, one
     * page after the center moves 7 days later.
     */
    private void buildWeekGrid() {
        weekDays = new ArrayList<>();
        calendar.set(CalendarConfig.endDate.getYear(), CalendarConfig.endDate.getMonth() - 1, CalendarConfig.endDate.getDay());
        if (CalendarConfig.monthCenterIndex != CalendarConfig.weekCenterIndex) {
            int monthOffset = CalendarConfig.weekCenterIndex - CalendarConfig.monthCenterIndex;
            calendar.add(Calendar.MONTH, monthOffset);
        }
        calendar.set(Calendar.DAY_OF_MONTH, getStartDay());
        if (pageIndex != CalendarConfig.weekCenterIndex) {
            int weekOffset = pageIndex - CalendarConfig.weekCenterIndex;
            calendar.add(Calendar.DAY_OF_MONTH, weekOffset * 7);
        }
        // Records the anchor day, before rewinding to Sunday, as startDate; positionCalendar reads
        // it when month pages are built.
        if (pageIndex == CalendarConfig.dayCenterIndex) {
            CalendarConfig.startDate = new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Rewinds to the week's Sunday; a Thursday (5) steps back 4 days.
        calendar.add(Calendar.DAY_OF_MONTH, -firstWeekday + 1);
        // Seven consecutive days, which may cross a month or year boundary since each is read back
        // from the calendar.
        for (int i = 0; i < 7; i++) {
            DayData weekData = new DayData(new CalendarDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            weekData.setTextColor(ChangKaApplication.getInstance().getResources()
                    .getColor(R.color.text_white_with_alpha_50));
            weekDays.add(weekData);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Both the month index and the year are compared with the device's current month.
     */
    private int getStartDay() {
        // This local Calendar holds the device's now and shadows the field, which is reached as
        // this.calendar.
        Calendar calendar = Calendar.getInstance();
        int startDay = 1;
        int currentMonthIndex = calendar.get(Calendar.MONTH);
        if (this.calendar.get(Calendar.MONTH) == currentMonthIndex
                && this.calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            // In the device's current month the anchor becomes the held current date's day;
            // otherwise it stays on the 1st.
            calendar.set(CurrentDateHolder.getCurrentDate().getYear(), CurrentDateHolder.getCurrentDate().getMonth() - 1,
                    CurrentDateHolder.getCurrentDate().getDay());
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return startDay;
    }

    /**
     * Returns the list for the mode in effect; the list of the other mode is never built and stays
     * null.
     */
    public ArrayList<DayData> getDays() {
        return (CalendarConfig.autoScroll) ? monthDays : weekDays;
    }
}
