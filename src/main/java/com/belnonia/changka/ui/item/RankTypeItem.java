/*
 * Builds a ranking-category tile: a 320-unit square container centred in the item, with a public
 * image that fills it. FIT_XY stretches any picture to the square's exact shape whatever its
 * aspect ratio. Unlike the other items, this one calls neither setPicSize nor setFreeLayoutFW.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class RankTypeItem extends FreeLayout {
    private FreeLayout container;

    public ImageView image;
    private Context context;
    private final int itemSize = 320;

    public RankTypeItem(Context context) {
        super(context);

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), itemSize, itemSize, new int[] { RelativeLayout.CENTER_IN_PARENT });

        image = (ImageView) container.addFreeView(new ImageView(this.context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[] { RelativeLayout.CENTER_IN_PARENT });
        image.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
