/*
 * Builds a transparent row whose container, 110 high and centered in this view, shows one fixed
 * image centered inside it; iconView is public so callers can change the image or attach a
 * listener.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class VGearShowMoreItem extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public ImageView iconView;

    public VGearShowMoreItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.transparent));

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 110, new int[]{RelativeLayout.CENTER_IN_PARENT});
        container.setPicSize(1080, 1920, 4096);

        // The 695 by 104 image sits inside the 110-high container, so it leaves a small band above
        // and below it.
        iconView = (ImageView) container.addFreeView(new ImageView(this.context), 695, 104, new int[]{RelativeLayout.CENTER_IN_PARENT});
        iconView.setImageResource(R.mipmap.yinyueba_1);
    }

    /**
     * Nulls the context field and passes only the image and its container to
     * ViewUtils.recycleViews.
     */
    public void recycle() {
        context = null;
        ViewUtils.recycleViews(iconView, container);
    }

}
