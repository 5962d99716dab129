/*
 * Builds a fixed header row: a container 75 high, centered in this view, holds a bold yellow title
 * on a framed background at its top center, with a small white bar directly under the title. The
 * title text comes from a string resource, and titleView is public so callers can replace it.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearShowHeaderItem extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public FreeTextView titleView;
    private View divider;

    public VGearShowHeaderItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        // The container gets its own setPicSize call with the same three values as this view,
        // because it is itself a FreeLayout that places the title and bar.
        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 75, new int[]{RelativeLayout.CENTER_IN_PARENT});
        container.setPicSize(1080, 1920, 4096);

        titleView = (FreeTextView) container.addFreeView(new FreeTextView(this.context), 353, 60, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP});
        titleView.setBackgroundResource(R.mipmap.zhibo_jinriyanchu_kuang);
        titleView.setText(getResources().getString(R.string.vgear_content_today_show_title));
        titleView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);

        // BELOW with titleView as anchor pins this 5-wide, 15-high bar under the title rather than
        // at a fixed offset, so it moves if the title's height changes.
        divider = container.addFreeView(new View(this.context), 5, 15, titleView, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
        divider.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Nulls the context field and passes the title, container and bar to ViewUtils.recycleViews;
     * this header view itself is not in that list.
     */
    public void recycle() {
        context = null;
        ViewUtils.recycleViews(titleView, container, divider);
    }

}
