/*
 * Maps a page index to a month and year relative to today's date, which is captured when the class
 * loads. Page 500 is today's month.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;

import java.util.Calendar;

/**
 * calculate the year and month shown by a page index, page 500 being today
 *
 */
public class PageDateCalculator {
    public static CalendarDate today = CurrentDates.currentDate();

    /**
     * Going forward, month 11 and page 502 add (10+2)/12 = 1 year. Going back, month 3 and page
     * 497 give monthOfPage 12 and subtract (3+12-1)/12 = 1 year.
     */
    public static int yearOfPage(int pageIndex) {
        Calendar calendar = Calendar.getInstance();
        int pageYear = today.getYear();
        int pageMonth = monthOfPage(pageIndex);
        if (pageIndex != 500) {
            if (pageIndex > 500) {
                pageYear = pageYear + (today.getMonth() - 1 + (pageIndex - 500)) / 12;
            } else {
                pageYear = pageYear - ((500 - pageIndex +pageMonth-1) / 12);
            }

        }
        return pageYear;
    }


    /**
     * From month 11, page 503 gives (11+3)%12 = 2. From month 3, page 496 gives (3-4)%12 = -1,
     * which becomes 11. A result of 0 becomes 12.
     */
    public static int monthOfPage(int pageIndex) {
        Calendar calendar = Calendar.getInstance();
        int month = today.getMonth();
        if (pageIndex != 500) {
            if (pageIndex > 500) {
                month = (month + (pageIndex - 500) % 12) %12 ;
            } else {
                month = (month - (500 - pageIndex) % 12) % 12;
                if(month<0) {
                    month = month +12 ;
                }
            }
            if(month == 0) {
                month = 12;
            }
        }
        return month;
    }

}
