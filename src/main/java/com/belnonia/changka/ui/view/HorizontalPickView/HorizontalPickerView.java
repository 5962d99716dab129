/*
 * Draws a row of text items centred on the selected index and turns touches into changes of that
 * index. The constructor reads android:entries, setValues replaces the list and clamps the
 * selection, and onDraw and onTouchEvent both place items by itemWidth, one fifth of the view's
 * width, so what a tap hits matches what is drawn. Each selection made by touch goes through
 * setSelectedItem, which clamps the index and calls the listener only when it really changes.
 */
package com.belnonia.changka.ui.view.HorizontalPickView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-row picker: the items (android:entries, or setValues) lie side by side with the selected
 * one in the middle, drawn larger and brighter. A tap on an item selects it; a fling-free swipe
 * moves the selection one item left or right. The listener hears every change of selection.
 */
public class HorizontalPickerView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectIndex);
    }

    /**
     * Starts as an empty array and setValues turns null into an empty array, so it is never null
     * and loops need no null test.
     */
    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * X of the last ACTION_DOWN, used on ACTION_UP to tell a swipe from a tap.
     */
    private float downX;

    public HorizontalPickerView(Context context) {
        this(context, null);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only android:entries is read; when it is missing getTextArray gives null and the
            // empty array stays.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                values = entries;
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValues(CharSequence[] values) {
        this.values = values == null ? new CharSequence[0] : values;
        // Keeps the old selection inside the new list without telling the listener: selection 7
        // with 3 new values becomes 2; with an empty list length - 1 is -1 and the max gives 0.
        selectedItem = Math.max(0, Math.min(selectedItem, this.values.length - 1));
        invalidate();
    }

    public CharSequence[] getValues() {
        return values;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Selects the item at index (clamped to the list) and tells the listener when it changed.
     */
    public void setSelectedItem(int index) {
        // With no values the index is only floored at 0, with no redraw or listener call;
        // setValues clamps it later.
        if (values.length == 0) {
            selectedItem = Math.max(index, 0);
            return;
        }
        int clamped = Math.max(0, Math.min(index, values.length - 1));
        if (clamped != selectedItem) {
            selectedItem = clamped;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(selectedItem);
            }
        }
    }

    private float itemWidth() {
        return getWidth() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Item i is drawn at center + (i - selectedItem) * itemWidth: with width 500 (itemWidth
        // 100) and selection 2, item 0 lands at x 50 and item 4 at x 450.
        float center = getWidth() / 2f;
        float baseline = getHeight() / 2f;
        for (int i = 0; i < values.length; i++) {
            boolean selected = i == selectedItem;
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 13,
                    getResources().getDisplayMetrics()));
            paint.setColor(selected ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawText(values[i].toString(), center + (i - selectedItem) * itemWidth(), baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on down is what lets the view receive the later ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A move of more than half an item is a swipe of exactly one step: leftward (dx <
                // 0) goes to the next item, rightward to the previous one, however far the finger
                // went.
                if (Math.abs(dx) > itemWidth() / 2) {
                    setSelectedItem(selectedItem + (dx < 0 ? 1 : -1));
                } else if (itemWidth() > 0) {
                    // A tap selects by its distance from the centre in item widths: with width 500
                    // a tap at x 320 gives round(70 / 100) = 1, the next item; the itemWidth check
                    // above keeps a zero width from being divided by.
                    setSelectedItem(selectedItem + Math.round((event.getX() - getWidth() / 2f) / itemWidth()));
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
