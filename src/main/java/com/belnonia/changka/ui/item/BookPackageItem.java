/*
 * Builds a single 300-tall package tile: a stretched package image, and on top a translucent grey
 * overlay that setOverlayVisible shows or hides.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;

public class BookPackageItem extends FreeLayout {
    private final int itemHeight = 300;

    private Context context;
    private FreeLayout contentLayout;
    public ImageView packageImage;
    private ImageView selectOverlay;
    /*
    * contentLayout :FreeLayout
    * packageImage : ImageView
    * selectOverlay : ImageView
    * */
    public BookPackageItem(Context context) {
        super(context);
        this.context = context;
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, itemHeight, new int[]{FreeLayout.CENTER_IN_PARENT});

        packageImage = (ImageView) contentLayout.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{FreeLayout.CENTER_IN_PARENT});
        // FIT_XY stretches the image to the tile without keeping its aspect ratio.
        packageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        selectOverlay = (ImageView) contentLayout.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{FreeLayout.CENTER_IN_PARENT});
        selectOverlay.setBackgroundColor(Color.argb(100, 200, 200, 200));
        // The overlay starts GONE, while setOverlayVisible(false) makes it INVISIBLE. Both hide
        // it, and since it fills its parent, neither moves other views.
        selectOverlay.setVisibility(View.GONE);
    }

    public void setOverlayVisible(boolean visible) {
        if (null!=selectOverlay) {
            selectOverlay.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }

}
