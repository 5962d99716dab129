/*
 * Builds a list screen in code. A colored view fills the root behind a CoordinatorLayout that fits
 * system windows, and its FreeLayout content holds a top bar with, below it, a RecyclerView that
 * fills the rest with over-scroll effects turned off. The top bar and list are public for the
 * owner to configure, and release takes the built views apart.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class BookingLayout extends FreeLayout {

    private final int designWidth = 1080;
    private final int designHeight = 1920;
    private Context context;
    private View statusBarView;
    private FreeLayout contentLayout;
    public CoordinatorLayout coordinatorLayout;
    public TopBarLayout topBar;
    public RecyclerView recyclerView;

    public BookingLayout(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();
        this.context = context;
        // 系统状态栏
        statusBarView = this.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        statusBarView.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        // 协调布局
        coordinatorLayout = (CoordinatorLayout) this.addFreeView(new CoordinatorLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        coordinatorLayout.setFitsSystemWindows(true);
        contentLayout = new FreeLayout(this.context);
        // setPicSize is applied before contentLayout receives its first child.
        contentLayout.setPicSize(designWidth, designHeight, 4096);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        coordinatorLayout.addView(contentLayout, params);
        // 顶部栏
        topBar = (TopBarLayout) contentLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        // 可滚动列表
        recyclerView = (RecyclerView) contentLayout.addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar, new int[]{BELOW});
        recyclerView.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // OVER_SCROLL_NEVER removes the edge effect shown when the list is dragged past either
        // end.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    /**
     * Clears the context, releases the plain views through ViewUtils, and lets topBar run its own
     * release; the null check and the reset to null make a second call skip the top bar.
     */
    public void release() {
        context = null;
        ViewUtils.release(statusBarView, contentLayout, coordinatorLayout, recyclerView);
        if (topBar != null) {
            topBar.release();
        }
        topBar = null;
    }
}
