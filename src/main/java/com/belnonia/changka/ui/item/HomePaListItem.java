/*
 * Builds a home-list tile. A white-backed layout at the top is filled by a centre-cropped cover,
 * and a 60-high, partly transparent dark-grey bar is pinned to the bottom. The bar holds two
 * stacked black text lines on the left and a fixed icon on the right. Callers fill in coverImage,
 * titleText, subtitleText and icon through the public fields. Sizes are given against the 640 by
 * 960 values passed to setPicSize.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HomePaListItem extends FreeLayout {

    /**
     * barHeight equals two stacked text lines of smallTextHeight, 30 + 30 = 60, and the 50 icon
     * centred in it leaves 5 above and 5 below.
     */
    private final int topHeight = 300, barHeight = 60, smallTextHeight = 30, iconSize = 50;

    private FreeLayout topLayout;
    public ImageView coverImage;

    private FreeLayout bottomBar;

    public FreeTextView titleText, subtitleText;
    public ImageView icon;

    private Context context;

    public HomePaListItem(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);

        this.context = context;

        ///////////////////最上面的图
        topLayout = (FreeLayout) addFreeView(new FreeLayout(this.context) ,
                LayoutParams.FILL_PARENT , topHeight, new int[]{ ALIGN_PARENT_TOP });
        // White shows around the cover while the image is empty or transparent.
        topLayout.setBackgroundColor(Color.WHITE);

        coverImage = (ImageView) topLayout.addFreeView( new ImageView( this.context ) ,
                LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT,
                new int[]{ CENTER_IN_PARENT });
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bottomBar = (FreeLayout) addFreeView(new FreeLayout(this.context) ,
                LayoutParams.FILL_PARENT , barHeight, new int[]{ ALIGN_PARENT_BOTTOM });
        bottomBar.setBackgroundColor(Color.DKGRAY);
        // An alpha of 130 out of 255 makes the bar's background about 51% opaque, so the cover
        // shows through behind it.
        bottomBar.getBackground().setAlpha(130);

        /////////////////////歌名/////////////////////
        titleText = (FreeTextView) bottomBar.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, smallTextHeight);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        titleText.setTextSizeFitSp( 15 );

        /////////////////////歌手/////////////////////
        subtitleText = (FreeTextView) bottomBar.addFreeView(new FreeTextView(this.context) ,
                250, smallTextHeight, titleText, new int[]{ BELOW });
        subtitleText.setTextColor( Color.BLACK );
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setSingleLine();
        subtitleText.setTextSizeFitSp( 15 );

        /////////////////////图标/////////////////////
        icon = (ImageView) bottomBar.addFreeView(new ImageView( this.context ) ,
                iconSize , iconSize, new int[]{ CENTER_VERTICAL , ALIGN_PARENT_RIGHT });
        icon.setImageResource( R.mipmap.icon_geren_moren_shouye2 );
        // A right margin of 10 keeps the icon off the bar's right edge.
        setMargin(icon , 0 , 0 , 10 , 0);
    }
}
