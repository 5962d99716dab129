/*
 * The pages are MonthViewExpd views created on demand by an anonymous PagerAdapter with 1000
 * positions. Each page builds its days through MonthGrid and caches them in DayDataCache, where
 * pageOf and notifyMonth read them back. The mode is the static CalendarConfig.autoScroll, and
 * ensurePages rebuilds the adapter and clears the cache whenever that differs from the mode the
 * pages were built for, so autoScroll must be set before expand, shrink or travelTo. onMeasure
 * writes the cell size into CalendarConfig and sizes the pager to six rows or one. Taps arrive
 * from pages through onDateTapped and reach the date listener first, then the cell listener.
 */
package com.belnonia.changka.ui.view.CalendarView.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.ui.view.CalendarView.CalendarConfig;
import com.belnonia.changka.ui.view.CalendarView.listeners.CellClickListener;
import com.belnonia.changka.ui.view.CalendarView.listeners.OnDateClickListener;
import com.belnonia.changka.ui.view.CalendarView.listeners.OnMonthScrollListener;
import com.belnonia.changka.ui.view.CalendarView.util.DayDataCache;
import com.belnonia.changka.ui.view.CalendarView.util.EventBus;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;
import com.belnonia.changka.ui.view.CalendarView.vo.DateSelection;
import com.belnonia.changka.ui.view.CalendarView.vo.DayData;
import com.belnonia.changka.ui.view.CalendarView.vo.MonthGrid;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A calendar that pages sideways by month when expanded (CalendarConfig.autoScroll true, six-week
 * pages) or by week when shrunk (one-week pages). Page CalendarConfig.dayCenterIndex is the page
 * MonthGrid anchors on the configured dates; travelTo moves to the page holding a date.
 */
public class ExpCalendarView extends ViewPager {
    /**
     * Fixed page count; pageOf clamps positions to 0..999.
     */
    private static final int PAGE_COUNT = 1000;
    /**
     * Cell height as a fraction of cell width: a 1080 px wide view gives cells about 154.3 px wide
     * and 115.7 px tall.
     */
    private static final float CELL_RATIO = 0.75f;

    private OnDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;
    private CellClickListener cellClickListener;
    /**
     * Mode the current adapter was built for; null until the first ensurePages, so the first call
     * always builds the pages.
     */
    private Boolean builtForMonths;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (monthScrollListener != null) {
                    monthScrollListener.onMonthScroll(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                notifyMonth(position);
            }
        });
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        this.dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        this.monthScrollListener = listener;
        return this;
    }

    public ExpCalendarView setOnCellClickListener(CellClickListener listener) {
        this.cellClickListener = listener;
        return this;
    }

    /** Six-week pages (CalendarConfig.autoScroll should be true). */
    public void expand() {
        // expand and shrink differ only in the autoScroll value they expect. Both rebuild the
        // pages if the mode changed, then re-measure so onMeasure picks the row count.
        ensurePages();
        requestLayout();
    }

    /** One-week pages (CalendarConfig.autoScroll should be false). */
    public void shrink() {
        ensurePages();
        requestLayout();
    }

    /** Shows the page that holds the date, in the current mode. */
    public void travelTo(CalendarDate date) {
        ensurePages();
        setCurrentItem(pageOf(date), false);
        // Tells every attached page to restyle after the jump.
        EventBus.getInstance().dispatch(MonthViewExpd.eventTag, this, date);
    }

    /** Stores the date with its DayInfo (a DateMarker) in the shared selection and redraws. */
    public ExpCalendarView markDate(CalendarDate date) {
        // Only pages attached now are refreshed here; pages built later style themselves in their
        // constructor and when attached.
        DateSelection.getInstance().addDate(date);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MonthViewExpd) {
                ((MonthViewExpd) getChildAt(i)).refresh();
            }
        }
        return this;
    }

    void onDateTapped(View view, CalendarDate date) {
        if (dateClickListener != null) {
            dateClickListener.onDateClick(view, date);
        }
        if (cellClickListener != null) {
            cellClickListener.onCellClick(view, date);
        }
    }

    /** The page view currently shown, or null before the pages are built. */
    public MonthViewExpd getCurrentPageView() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Only pages the pager currently holds as children can match, so null also comes back
            // if the current page is not built.
            if (v instanceof MonthViewExpd && ((MonthViewExpd) v).getPageIndex() == getCurrentItem()) {
                return (MonthViewExpd) v;
            }
        }
        return null;
    }

    /** Builds the pages again when the mode (CalendarConfig.autoScroll) changed since they were built. */
    private void ensurePages() {
        // The Boolean unboxes for the comparison; the null check covers the first call.
        if (builtForMonths != null && builtForMonths == CalendarConfig.autoScroll) {
            return;
        }
        builtForMonths = CalendarConfig.autoScroll;
        // Cached days belong to the old mode's pages, whose grids differ, so they are dropped
        // before the new pages fill the cache.
        DayDataCache.clearDayData();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthViewExpd page = new MonthViewExpd(getContext(), ExpCalendarView.this, position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Every rebuild returns to the anchor page, which is why travelTo calls ensurePages before
        // setting its own page.
        setCurrentItem(CalendarConfig.dayCenterIndex, false);
    }

    /** The page of the current mode whose days include the date. */
    private int pageOf(CalendarDate date) {
        // The anchor page's days are the reference; they are computed and cached when no page was
        // built there yet.
        int center = CalendarConfig.dayCenterIndex;
        ArrayList<DayData> days = DayDataCache.getDayData(center);
        if (days == null) {
            days = new MonthGrid(center).getDays();
            DayDataCache.putDayData(center, days);
        }
        int page;
        if (CalendarConfig.autoScroll) {
            // The middle day of the anchor grid gives its month. With anchor 500 on month 3 of
            // year Y, a date in month 6 of Y gives 500 + 3 = 503, and month 2 of Y+1 gives 500 +
            // 11 = 511.
            CalendarDate mid = days.get(days.size() / 2).getDate();
            page = center + (date.getYear() * 12 + date.getMonth()) - (mid.getYear() * 12 + mid.getMonth());
        } else {
            // Week mode counts whole weeks from the anchor week's first day. floor keeps earlier
            // dates on earlier pages: 1 day before gives floor(-1/7) = -1, so page 499; 13 days
            // after gives 1, so page 501.
            long first = dayNumber(days.get(0).getDate());
            page = center + (int) Math.floor((dayNumber(date) - first) / 7.0);
        }
        // Clamped so far-off dates land on the first or last page rather than an invalid position.
        return Math.max(0, Math.min(PAGE_COUNT - 1, page));
    }

    private static long dayNumber(CalendarDate d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Local noon plus the zone and DST offsets gives local epoch millis at midday, so each
        // date maps to one whole number and differences between two dates are exact day counts.
        c.set(d.getYear(), d.getMonth() - 1, d.getDay(), 12, 0);
        return Math.round((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000.0);
    }

    private void notifyMonth(int position) {
        if (monthScrollListener == null) {
            return;
        }
        // When the page was never built, its grid is computed here but not cached.
        ArrayList<DayData> days = DayDataCache.getDayData(position);
        if (days == null) {
            days = new MonthGrid(position).getDays();
        }
        CalendarDate mid = days.get(days.size() / 2).getDate();
        // Reports the month of the page's middle day; in week mode that is index 3, the fourth
        // day, so a week spanning two months reports the month holding that day.
        monthScrollListener.onMonthChange(mid.getYear(), mid.getMonth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 0 the given height spec and the cell sizes stay as they are.
        if (width > 0) {
            CalendarConfig.cellWidth = width / 7f;
            CalendarConfig.cellHeight = CalendarConfig.cellWidth * CELL_RATIO;
            int rows = CalendarConfig.autoScroll ? 6 : 1;
            // EXACTLY forces the height to rows × cell height, e.g. 6 × 115.7 ≈ 694 px in month
            // mode for a 1080 px width.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (rows * CalendarConfig.cellHeight), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
