/*
 * Centers a square 1080x1080 ViewPager in a black container that fills the view. The outer view's
 * own background is the same color at alpha 20. Callers supply the pages through the public
 * viewPager. release() clears the context, then releases the container and then the pager.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class PhotoGalleryLayout extends FreeLayout{

    private Context context;
    private FreeLayout container;

    public ViewPager viewPager;

    public PhotoGalleryLayout(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        // getBackground() returns the drawable created by setBackgroundColor on the previous line,
        // so these two calls must stay in this order.
        getBackground().setAlpha(20);

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setFitsSystemWindows(true);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        viewPager = (ViewPager) container.addFreeView(new ViewPager(this.context), 1080, 1080, new int[]{CENTER_IN_PARENT});
    }

    public void release(){

        context = null;

        ViewUtils.releaseViews(container);
        ViewUtils.releaseViews(viewPager);
    }
}
