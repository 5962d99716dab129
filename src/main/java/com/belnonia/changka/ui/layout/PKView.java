/*
 * Builds a full-width black screen with a top bar, two PKViewItem panels stacked and centered
 * below it, and a fixed vs image pinned to the right. leftItem is built with true and rightItem
 * with false; what that flag selects is decided inside PKViewItem. release() clears the context,
 * releases the plain views through ViewUtils, and calls recycle() on each item before nulling its
 * field.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.item.PKViewItem;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class PKView extends FreeLayout{

    private Context context;
    private FreeLayout container;

    public TopBarLayout topBar;
    private ImageView vsImage;
    public PKViewItem leftItem;
    public PKViewItem rightItem;

    public PKView(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();
        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setPicSize(1080, 1920);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));
        container.setFitsSystemWindows(true);

        topBar = (TopBarLayout) container.addFreeView(new TopBarLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        topBar.setPicSize(1080, 1920);
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));

        // leftItem is anchored to topBar and rightItem is anchored to leftItem. rightItem
        // therefore sits 15 below leftItem, and any change in leftItem's height moves rightItem
        // too.
        leftItem = (PKViewItem) container.addFreeView(new PKViewItem(this.context, true), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, topBar, new int[]{BELOW, CENTER_HORIZONTAL});
        rightItem = (PKViewItem) container.addFreeView(new PKViewItem(this.context, false), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftItem, new int[]{BELOW, CENTER_HORIZONTAL});
        setMargin(rightItem, 0, 15, 0, 0);

        // The image is a fixed 344x582, right-aligned and placed only by its 665 top margin. It
        // does not follow the two items, so changing their heights does not move it.
        vsImage = (ImageView) container.addFreeView(new ImageView(this.context), 344, 582, new int[]{ALIGN_PARENT_RIGHT});
        vsImage.setImageResource(R.mipmap.woshipingwei_vs);
        setMargin(vsImage, 0, 665, 0, 0);


    }

    public void release(){

        context = null;

        ViewUtils.releaseViews(container);

        ViewUtils.releaseViews(topBar);

        // These null checks let release() run again after the first call has already nulled the
        // items; on a second call the recycle() calls are skipped.
        if (leftItem != null){
            leftItem.recycle();
        }
        leftItem = null;

        if (rightItem != null){
            rightItem.recycle();
        }
        rightItem = null;

        ViewUtils.releaseViews(vsImage);

    }

}
