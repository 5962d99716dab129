/*
 * Makes a vertical scroll view whose top header stretches when the content is pulled down at its
 * top, eases back on release, and moves at half speed while scrolling. The first measure pass
 * takes the first child of the single LinearLayout child as that header and fixes its height.
 * Touch moves at the top feed the pull distance into setT, which enlarges the header; an up or
 * cancel runs an animator through setT back to the rest height. onScrollChanged stores the offset
 * the touch code reads, holds the content at the top during a pull, and passes each change on.
 */
package com.belnonia.changka.ui.view.PullToZoomScrollView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollView extends ScrollView {
    private ViewGroup zoomView;

    private boolean contentMeasured;
    private boolean zooming;
    private boolean touchStarted;

    private int scrollY = 0;
    private int screenHeight;
    private int zoomViewHeight;

    private float downY = 0;
    private float pullDistance = 0;

    private boolean scrollingEnabled = true;

    private ObjectAnimator restoreAnimator;
    private ScrollChangedListener scrollListener;
    private LinearLayout contentLayout;

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        // Rest height of the header is half the screen minus 90dp: on a 1920px screen at density 3
        // that is 960 - 270 = 690px.
        zoomViewHeight = screenHeight / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
    }

    public void setScrollListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentMeasured) return;
        // Requires the single child to be a LinearLayout whose first child is a ViewGroup; any
        // other layout throws ClassCastException here.
        contentLayout = (LinearLayout) getChildAt(0);
        zoomView = (ViewGroup) contentLayout.getChildAt(0);
        zoomView.getLayoutParams().height = zoomViewHeight;

        contentMeasured = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While scrolling is disabled the down event is refused by returning false; other
                // actions still run the code below.
                return scrollingEnabled ? super.onTouchEvent(ev) : scrollingEnabled;
            }
            case MotionEvent.ACTION_MOVE: {
                if (scrollY <= 0) {
                    // The start point comes from the first move seen at the top, so a pull after
                    // scrolling back up is measured from there.
                    if (!touchStarted) {
                        downY = ev.getY();
                        touchStarted = true;
                    }

                    pullDistance = ev.getY() - downY;

                    if (pullDistance > 0) {
                        zooming = true;
                        // The cast applies to -pullDistance before the division, which truncates
                        // toward zero: a 101.6px pull gives -101 / 4 = -25, so the header grows by
                        // 25px.
                        setT((int) -pullDistance / 4);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (zooming) {
                    animateRestore();
                    zooming = false;
                }

                touchStarted = false;
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    // Also driven through the "t" property by animateRestore()
    public void setT(int y) {
        scrollTo(0, 0);
        // Zero and negative values resize, giving height = zoomViewHeight - y. Positive values
        // change nothing.
        if (y <= 0) {
            zoomView.getLayoutParams().height = zoomViewHeight - y;
            zoomView.requestLayout();
        }
    }

    private void animateRestore() {
        if (restoreAnimator == null || !restoreAnimator.isRunning()) {
            restoreAnimator = ObjectAnimator.ofInt(this, "t", (int) -pullDistance / 4, 0);
            restoreAnimator.setDuration(150);
            restoreAnimator.start();
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        scrollY = y;

        if ((scrollY <= zoomViewHeight) && (scrollY >= 0) && !zooming) {
            zoomView.setTranslationY(scrollY / 2);
        }

        if (zooming) {
            // During a pull any scroll the base class makes is undone, so only the header size
            // changes.
            scrollTo(0, 0);
        }

        if(scrollListener != null) scrollListener.onScrollChanged(x, y, oldX, oldY);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
