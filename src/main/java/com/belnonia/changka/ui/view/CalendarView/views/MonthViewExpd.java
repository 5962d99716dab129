/*
 * Builds a vertical stack of row layouts, each with seven equal-weight TextView cells, from the
 * DayData list MonthGrid returns for pageIndex. That list is cached in DayDataCache so
 * ExpCalendarView can find a page's days without the view. refresh reads the shared current date,
 * the selected date and the DateSelection marks, and pushes them into each cell's CellBackground
 * and text style. While attached, a page listens on the EventBus under eventTag, so a selection on
 * one page restyles every attached page; a reattached page refreshes itself.
 */
package com.belnonia.changka.ui.view.CalendarView.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.ui.view.CalendarView.DateMarker;
import com.belnonia.changka.ui.view.CalendarView.DayInfo;
import com.belnonia.changka.ui.view.CalendarView.util.CurrentDateHolder;
import com.belnonia.changka.ui.view.CalendarView.util.DayDataCache;
import com.belnonia.changka.ui.view.CalendarView.util.EventBus;
import com.belnonia.changka.ui.view.CalendarView.util.SelectedDateHolder;
import com.belnonia.changka.ui.view.CalendarView.vo.CalendarDate;
import com.belnonia.changka.ui.view.CalendarView.vo.DateSelection;
import com.belnonia.changka.ui.view.CalendarView.vo.DayData;
import com.belnonia.changka.ui.view.CalendarView.vo.MonthGrid;

import java.util.ArrayList;

/**
 * One page of the calendar: the days MonthGrid gives for the page (six weeks in month mode, one
 * week in week mode), seven to a row, one cell each. The selected day is filled, today is bold, a
 * marked day gets its DateMarker. A tapped cell goes to the ExpCalendarView. The cells are styled
 * again on the eventTag event.
 */
public class MonthViewExpd extends LinearLayout implements EventBus.EventCallback {
    /** Sent through the calendar's EventBus when the selection or the marks changed. */
    public static final String eventTag = "MonthViewExpd.refresh";

    /**
     * Owner pager; taps are handed to it rather than to listeners held here.
     */
    private final ExpCalendarView calendarView;
    private final int pageIndex;
    /**
     * Seven days per row, so getRowCount gives 6 rows for 42 days and 1 for 7.
     */
    private final ArrayList<DayData> days;
    /**
     * Parallel to days: cell i shows days.get(i), which refresh relies on.
     */
    private final ArrayList<TextView> cells = new ArrayList<>();

    public MonthViewExpd(Context context, ExpCalendarView calendarView, int pageIndex) {
        super(context);
        this.calendarView = calendarView;
        this.pageIndex = pageIndex;
        this.days = new MonthGrid(pageIndex).getDays();
        // Cached so pageOf and notifyMonth reuse this page's days; a later page built for the same
        // index replaces the entry.
        DayDataCache.putDayData(pageIndex, days);
        setOrientation(VERTICAL);
        for (int row = 0; row < getRowCount(); row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            // Height 0 with weight 1 shares the pager's height equally among the rows.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 7; col++) {
                // row * 7 + col walks the list in reading order: row 2, column 3 is day 17.
                final DayData day = days.get(row * 7 + col);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setText(day.getDayText());
                // Each cell owns its own CellBackground, which refresh fetches back through
                // getBackground and casts.
                cell.setBackgroundDrawable(new CellBackground());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this page, not the cell, as the view the listeners receive.
                        MonthViewExpd.this.calendarView.onDateTapped(MonthViewExpd.this, day.getDate());
                    }
                });
                line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cells.add(cell);
            }
        }
        // Styled at once so the page is correct before it is attached.
        refresh();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ArrayList<DayData> getDays() {
        return days;
    }

    public int getRowCount() {
        return days.size() / 7;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; the unregister on detach balances it.
        EventBus.getInstance().register(eventTag, this);
        // Picks up selection or mark changes made while this page was detached.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String name, Object sender, Object data) {
        // post runs the refresh later on the view's UI thread instead of inside the dispatch.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /** Styles every cell for the current selection, marks and date. */
    public void refresh() {
        CalendarDate today = CurrentDateHolder.getCurrentDate();
        CalendarDate selected = SelectedDateHolder.getSelectedDate();
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            CalendarDate date = days.get(i).getDate();
            DayInfo info = DateSelection.getInstance().getDayInfo(date);
            DateMarker marker = info instanceof DateMarker ? (DateMarker) info : null;
            // With no selected date, no cell is filled.
            boolean isSelected = selected != null && selected.equals(date);
            CellBackground background = (CellBackground) cell.getBackground();
            background.marker = marker;
            background.selected = isSelected;
            // Setting the fields does not redraw by itself; invalidateSelf asks for the redraw.
            background.invalidateSelf();
            // A marker's colour wins over the day's own text colour; a selected cell gets black
            // text over its filled circle.
            int textColor = marker != null ? marker.getColor() : days.get(i).getTextColor();
            cell.setTextColor(isSelected ? Color.BLACK : textColor);
            // equals is called on today, so CurrentDateHolder must give a non-null date.
            cell.setTypeface(today.equals(date) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** A cell's mark: a filled circle when selected, else the marker's ring or dot. */
    private static class CellBackground extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DateMarker marker;
        boolean selected;

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Radius is 40% of the shorter side: a 154 × 116 px cell gives 46.4 px.
            float radius = Math.min(b.width(), b.height()) * 0.4f;
            float cx = b.exactCenterX(), cy = b.exactCenterY();
            // Selection wins over any marker style and fills the circle in the marker's colour, or
            // in white without a marker.
            if (selected) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(marker != null ? marker.getColor() : Color.WHITE);
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (marker != null && marker.getStyle() == DateMarker.DOT) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(marker.getColor());
                // For the cell above, the dot has a radius of about 5.6 px and sits 37.1 px below
                // the centre.
                canvas.drawCircle(cx, cy + radius * 0.8f, radius * 0.12f, paint);
            } else if (marker != null) {
                // Any marker style other than DOT, CIRCLE included, gets the ring, with a stroke
                // 10% of the radius.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.1f);
                paint.setColor(marker.getColor());
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only a circle or dot is painted and the rest of the cell shows
            // through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
