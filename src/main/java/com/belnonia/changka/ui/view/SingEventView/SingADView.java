/*
 * Builds the cover header of a sing event page: a FreeLayout container 500 high at the top, filled
 * by one ImageView exposed as adView for the caller to load.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

/**
 * Head of a sing event's page: the event's cover image across the full width. The activity sets
 * the image through adView.
 */
public class SingADView extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public ImageView adView;

    public SingADView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 500, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);

        adView = (ImageView) container.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_CROP scales the picture to cover the whole area and cuts off what overflows, so
        // no empty bands show.
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void release() {
        context = null;
        ViewUtils.release(container, adView);
    }
}
