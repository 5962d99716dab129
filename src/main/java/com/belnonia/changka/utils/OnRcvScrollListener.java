/*
 * RecyclerView scroll listener that records the last visible adapter position on each scroll. When
 * scrolling stops, it tells a ScrollCallback whether the list rests at its top or its bottom. The
 * layout type is detected on the first onScrolled call and cached. Bottom detection in
 * onScrollStateChanged uses the position stored by the latest onScrolled. onScrollDown and
 * onListScrolled fire only for the linear type.
 */
package com.belnonia.changka.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    private String tag = getClass().getSimpleName();
    private ScrollCallback listener;

    /**
     * Protected, so a subclass can preset the type; left null, it is detected on the first scroll.
     */
    protected LAYOUT_MANAGER_TYPE layoutType;

    /**
     * Written only in onScrolled, so it stays 0 until the first scroll event.
     */
    private int lastVisiblePosition;
    /**
     * Buffer sized to the span count, allocated once and reused on later scrolls.
     */
    private int[] lastPositions;
    private int scrollState = 0;

    public interface ScrollCallback {
        void onScrollDown();

        void onListScrolled(int dx, int dy);

        void onReachTop();

        void onReachBottom();
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }


    public OnRcvScrollListener(ScrollCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager throws on the first scroll event.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutType) {
            case LINEAR:

                lastVisiblePosition =
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Fires on every scroll event while the first visible item is past position 0, in
                // either direction, not once per gesture.
                if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 0) {
                    if (listener != null) listener.onScrollDown();
                }
                if (listener != null) listener.onListScrolled(dx, dy);

                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager =
                        (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null)
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // scroll state 0 is idle
        if (layoutManager instanceof LinearLayoutManager &&
                ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0 &&
                scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Top
            if (listener != null) listener.onReachTop();
        }
        // Example: with 20 items and last visible position 19, 19 >= 19, so onReachBottom fires
        // when idle. An empty list has no children and never reports a bottom. When all items fit
        // on screen, top and bottom can both fire on the same idle event.
        if (visibleItemCount > 0 &&
                scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                lastVisiblePosition >= totalItemCount - 1) {
            // End has been reached
            if (listener != null)
                listener.onReachBottom();
        }
    }

    private int findMaxPosition(int[] lastVisiblePositions) {
        // Expects at least one span. Example: positions [7, 9, -1] give 9, and the -1 reported for
        // a span with no visible item is ignored as long as another span has one.
        int maxPosition = lastVisiblePositions[0];
        for (int position : lastVisiblePositions) {
            maxPosition = position > maxPosition ? position : maxPosition;
        }
        return maxPosition;
    }

}
