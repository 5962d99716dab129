/*
 * Builds one share-target cell whose public icon the caller fills. The label is not built here:
 * ViewUtils.label(icon, 15) creates it, so its placement and style come from that helper. Children
 * are created from a weakly held Context inside the constructor.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * Share-target cell: a 151-unit icon centred in a 360x190 box, with the target's name on it.
 */
public class ShareItem extends FreeLayout {
    private FreeLayout container;

    public ImageView icon;
    public FreeTextView label;
    private WeakReference<Context> contextRef;

    public ShareItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        contextRef = new WeakReference<Context>(context);

        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), 360, 190, new int[] { RelativeLayout.CENTER_IN_PARENT });
        container.setPicSize(1080, 1920, 4096);

        // Centred in the 360x190 box, the stretched 151 square leaves 19.5 units above and below
        // and 104.5 units on each side.
        icon = (ImageView) container.addFreeView(new ImageView(contextRef.get()), 151, 151, new int[] { RelativeLayout.CENTER_IN_PARENT });
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        label = ViewUtils.label(icon, 15);
    }
}
