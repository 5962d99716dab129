package com.belnonia.changka.ui.view.CalendarView.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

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
 * week in week mode), seven to a row. The selected day is filled, today is bold, a marked day gets
 * its DateMarker. A tap on a day goes to the ExpCalendarView. It redraws on the eventTag event.
 */
public class MonthViewExpd extends View implements EventBus.EventCallback {
    /** Sent through the calendar's EventBus when the selection or the marks changed. */
    public static final String eventTag = "MonthViewExpd.refresh";

    private final ExpCalendarView calendarView;
    private final int pageIndex;
    private final ArrayList<DayData> days;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MonthViewExpd(Context context, ExpCalendarView calendarView, int pageIndex) {
        super(context);
        this.calendarView = calendarView;
        this.pageIndex = pageIndex;
        this.days = new MonthGrid(pageIndex).getDays();
        DayDataCache.putDayData(pageIndex, days);
        textPaint.setTextAlign(Paint.Align.CENTER);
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
        EventBus.getInstance().register(eventTag, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String name, Object sender, Object data) {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = getRowCount();
        if (rows == 0 || getWidth() == 0) return;
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) rows;
        float radius = Math.min(cellW, cellH) * 0.4f;
        textPaint.setTextSize(cellH * 0.35f);
        CalendarDate today = CurrentDateHolder.getCurrentDate();
        CalendarDate selected = SelectedDateHolder.getSelectedDate();
        for (int i = 0; i < days.size(); i++) {
            DayData day = days.get(i);
            CalendarDate date = day.getDate();
            float cx = (i % 7) * cellW + cellW / 2;
            float cy = (i / 7) * cellH + cellH / 2;
            int textColor = day.getTextColor();
            DayInfo info = DateSelection.getInstance().getDayInfo(date);
            if (info instanceof DateMarker) {
                DateMarker marker = (DateMarker) info;
                markPaint.setColor(marker.getColor());
                if (marker.getStyle() == DateMarker.DOT) {
                    markPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy + radius * 0.8f, radius * 0.12f, markPaint);
                } else {
                    markPaint.setStyle(Paint.Style.STROKE);
                    markPaint.setStrokeWidth(radius * 0.1f);
                    canvas.drawCircle(cx, cy, radius, markPaint);
                }
                textColor = marker.getColor();
            }
            if (selected != null && selected.equals(date)) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(info instanceof DateMarker ? ((DateMarker) info).getColor() : Color.WHITE);
                canvas.drawCircle(cx, cy, radius, markPaint);
                textColor = Color.BLACK;
            }
            textPaint.setColor(textColor);
            textPaint.setTypeface(today.equals(date) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(day.getDayText(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    /** The day under a point of this view, or null. */
    public CalendarDate dateAt(float x, float y) {
        int rows = getRowCount();
        if (rows == 0 || getWidth() == 0 || getHeight() == 0) return null;
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) rows));
        int index = row * 7 + col;
        return col >= 0 && col < 7 && row >= 0 && index < days.size() ? days.get(index).getDate() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    CalendarDate date = dateAt(event.getX(), event.getY());
                    if (date != null) {
                        calendarView.onDateTapped(this, date);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
