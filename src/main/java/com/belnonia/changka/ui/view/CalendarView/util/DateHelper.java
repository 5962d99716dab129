/*
 * Converts between calendar page indexes and dates, anchored on CalendarConfig, and gives short
 * weekday labels. The page methods need startDate or endDate to be set first.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import android.util.Log;

import com.belnonia.changka.ui.view.CalendarView.CalendarConfig;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * handle with the date data
 *
 */
public class DateHelper {
    /**
     * Only Calendar.SUNDAY to SATURDAY (1 to 7) are accepted; anything else returns null. Each day
     * moves one forward before the lookup, with Saturday wrapping to Sunday, so MONDAY (2) reads
     * slot 3 of getShortWeekdays. The label follows the default locale and is upper-cased.
     */
    public static String weekdayShortName(int weekDay) {
        String result = null;
        if (weekDay >= Calendar.SUNDAY && weekDay <= Calendar.SATURDAY) {
            if (weekDay == Calendar.SATURDAY) {
                weekDay = Calendar.SUNDAY;
            } else {
                weekDay = weekDay + 1;
            }

            DateFormatSymbols syms = new DateFormatSymbols();
            String[] weekdays = syms.getShortWeekdays();
            result = weekdays[weekDay].toUpperCase();
        }

        return result;
    }

    /**
     * endDate sits at monthCenterIndex, the page offset is added in whole months, and day 1 of the
     * result is returned: from month 11, page 502 gives month 1 of the next year.
     */
    public static CalendarDate getMonthPageDate(int pageIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(CalendarConfig.endDate.getYear(),
                CalendarConfig.endDate.getMonth() - 1,
                CalendarConfig.endDate.getDay());

        int distance = pageIndex - CalendarConfig.monthCenterIndex;
        calendar.add(Calendar.MONTH, distance);
        Log.i("ExpDateData month", CalendarConfig.endDate.toString() + " distance :" + distance);
        Log.i("ExpDateData month", calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH));
        CalendarDate date = new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, 1);
        return date;
    }

    /**
     * startDate sits at weekCenterIndex and each page step moves 7 days. Only the resulting year
     * and month are kept, and the day is fixed at 1.
     */
    public static CalendarDate getWeekPageDate(int pageIndex) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(CalendarConfig.startDate.getYear(),
                CalendarConfig.startDate.getMonth() - 1,
                CalendarConfig.startDate.getDay());

        int distance = pageIndex - CalendarConfig.weekCenterIndex;
        calendar.add(Calendar.DATE, (7 * distance));

        CalendarDate date = new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, 1);
        return date;
    }
}
