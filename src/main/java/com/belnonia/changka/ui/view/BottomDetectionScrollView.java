/*
 * A NestedScrollView with fillViewport turned on in every constructor. After each scroll change it
 * tells a single listener whether the content is at the bottom, at the top, or in between.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 检测底部的 Scrollview
 */
public class BottomDetectionScrollView extends NestedScrollView {
    private OnBottomDetectListener mListener;

    public BottomDetectionScrollView(Context context) {
        super(context);
        setFillViewport(true);
    }

    public BottomDetectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    public BottomDetectionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no listener nothing is computed, and this return also skips the superclass call at
        // the end.
        if (mListener == null) {
            return;
        }
        // d is the distance left to scroll. For example, a child 2000 tall in an 800-tall view
        // scrolled to 1200 gives d = 0, which reports the bottom.
        View view = getChildAt(getChildCount() - 1);
        int d = view.getMeasuredHeight() - (getHeight() + getScrollY());
        // Bottom is tested first, so content exactly as tall as the view at scrollY 0 reports
        // bottom, not top.
        if (d == 0 && mListener != null) {
            mListener.onBottomReached();
        } else if (getScrollY() == 0) {
            mListener.onTopReached();
        } else {
            mListener.onScrolling();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 滚到底部的接口
     */
    public interface OnBottomDetectListener {
        void onBottomReached();
        void onTopReached();
        void onScrolling();
    }

    /**
     * 得到滚动到底部监听
     *
     * @return 滚动到底部监听;
     */
    public OnBottomDetectListener getOnBottomReachedListener() {
        return mListener;
    }

    /**
     * 设置滚动到底部的监听的接口
     *
     * @param listener 监听
     */
    public void setOnTopBottomDetectListener(OnBottomDetectListener listener) {
        // Replaces any earlier listener; passing null stops all callbacks.
        mListener = listener;
    }
}
