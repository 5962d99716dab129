/*
 * A TextView that follows the finger. Each move is clamped so the view stays on screen and below a
 * settable status height. Drag start, move and end are reported to one listener. Screen size is
 * read once, when the view is constructed.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belnonia.changka.utils.ScreenUtils;

public class DragView extends TextView {

    private float downRawX, downRawY, startX, startY;
    private int centerX;
    private int screenWidth;
    private int screenHeight;
    /**
     * The top limit for y; it stays 0 until setStatusHeight is called.
     */
    private int statusHeight;

    private OnDragListener dragListener;

    public DragView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    private void initScreenSize(Context context) {
        screenWidth = ScreenUtils.getWidthPixels(context);
        centerX = screenWidth / 2;
        screenHeight = ScreenUtils.getHeightPixels(context);
    }

    public void setStatusHeight(int height) {
        this.statusHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x, y, deltaX, deltaY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The listener is called without a null check, so setHasMove must run before the
                // first touch.
                dragListener.onDragStart();
                // Stops the parent from intercepting later events, so a scrolling parent cannot
                // take over the drag.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // Raw screen coordinates do not change when the view moves, so each delta is
                // measured from the fixed down point. startX and startY hold the view's own
                // position at that moment.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - downRawX;
                deltaY = event.getRawY() - downRawY;

                // The distance is truncated to an int, so movement under 1 px counts as none.
                int mag = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (mag != 0) {
                    x = startX + deltaX;
                    y = startY + deltaY;

                    // With a 1080 px screen and a view 200 wide, x is kept within 0 to 880.
                    if (x < 0) {
                        x = 0;
                    } else if (x > screenWidth - getWidth()) {
                        x = screenWidth - getWidth();
                    }

                    // y is kept within statusHeight and screenHeight minus the view height.
                    if (y < statusHeight) {
                        y = statusHeight;
                    } else if (y + getHeight() > screenHeight) {
                        y = screenHeight - getHeight();
                    }
                    setX(x);
                    setY(y);
                    // onDragMove fires only once the finger is more than 10 px from the down point
                    // on either axis.
                    if ((Math.abs(deltaX) > 10) | (Math.abs(deltaY) > 10)) {
                        dragListener.onDragMove();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragListener.onDragEnd();
                break;
        }
        // Passes the event on, so normal TextView touch handling still runs.
        return super.onTouchEvent(event);
    }

    public void setHasMove(OnDragListener listener) {
        this.dragListener = listener;
    }

    public interface OnDragListener {

        void onDragMove();

        void onDragEnd();

        void onDragStart();
    }
}
