/*
 * A ScrollView whose interception of drag moves can be switched. With getTouch true (the default),
 * every ACTION_MOVE is intercepted, so the scroll view takes the drag from its children. With
 * getTouch false, moves are never intercepted and the children keep them; other actions follow the
 * standard ScrollView logic.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TruncationScrollview extends ScrollView {

    private boolean getTouch = true;

    public TruncationScrollview(Context context) {
        super(context);
    }
    public TruncationScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TruncationScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return this.getTouch;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setGetTouch(boolean getTouch) {
        this.getTouch = getTouch;
    }
}
