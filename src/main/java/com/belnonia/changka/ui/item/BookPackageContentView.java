/*
 * Builds a package row: a 350-tall block where a tinted background image is covered by a
 * translucent grey overlay, with a RecyclerView for a package list below it. setOverlayVisible is
 * the only state change and shows or hides that overlay.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

public class BookPackageContentView extends FreeLayout {
    private final int rowHeight = 350;

    private Context context;
    public FreeLayout contentLayout;
    private ImageView backgroundImage;
    private ImageView selectOverlay;
    public RecyclerView packageList;

    /*
    * contentLayout :FreeLayout
    * backgroundImage : ImageView
    * selectOverlay : ImageView
    * packageList : RecyclerView
    * */
    public BookPackageContentView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.rgb(43, 47, 48));

        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});

        // Background and overlay both fill contentLayout; the overlay is added second, so it draws
        // on top.
        backgroundImage = (ImageView) contentLayout.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{FreeLayout.CENTER_IN_PARENT});
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.function_btn_2_background));
        selectOverlay = (ImageView) contentLayout.addFreeView(new ImageView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{FreeLayout.CENTER_IN_PARENT});
        selectOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        // Alpha 100 of 255 draws the grey at about 39% opacity, dimming the background rather than
        // hiding it.
        selectOverlay.setBackgroundColor(Color.argb(100, 200, 200, 200));
        // INVISIBLE keeps the overlay's space; because it fills its parent anyway, toggling it
        // never moves the list below.
        selectOverlay.setVisibility(View.INVISIBLE);

        packageList = (RecyclerView) addFreeView(new RecyclerView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentLayout, new int[]{FreeLayout.BELOW});
        setMargin(packageList, 0, 0, 0, 0);
    }

    public void setOverlayVisible(boolean visible) {
        if (null!=selectOverlay) {
            selectOverlay.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }

}
