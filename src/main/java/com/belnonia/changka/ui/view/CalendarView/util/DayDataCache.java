/*
 * A static map from page index to that page's day list, so pages can reuse lists built earlier. It
 * is a plain HashMap with no locking.
 */
package com.belnonia.changka.ui.view.CalendarView.util;

import com.belnonia.changka.ui.view.CalendarView.vo.DayData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * cache the data for the date grid, keyed by page index
 *
 */
public class DayDataCache {
    public static HashMap<Integer, ArrayList<DayData>> dayDataByPage
            = new HashMap<>();

    public static void putDayData(int pageIndex, ArrayList<DayData> dataList) {
        dayDataByPage.put(pageIndex, dataList);
    }

    /**
     * Returns null for a page that was never stored, or after clearDayData.
     */
    public static ArrayList<DayData> getDayData(int pageIndex) {
        ArrayList<DayData> array = dayDataByPage.get(pageIndex);
        return array;
    }

    public static void clearDayData() {
        dayDataByPage.clear();
    }
}
