/*
 * Builds a 275-high list row. A 275 square cover fills the full row height at the left, a title
 * and a subtitle are stacked to its right, and a 3-high divider image runs along the bottom edge.
 * Callers fill in coverImage, titleText and subtitleText through the public fields. The text
 * column starts at 10 + 275 + 20 = 305, so the 750-wide subtitle ends at 1055, inside the 1080
 * design width.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class LikesItem extends FreeLayout {

    /**
     * coverSize equals cardHeight, so the cover takes the whole height of topLayout.
     */
    private final int coverSize = 275 , cardHeight = 275 ;
    private FreeLayout topLayout ;
    private Context context ;
    public ImageView coverImage ;
    public FreeTextView titleText ;
    public FreeTextView subtitleText ;

    private ImageView dividerImage ;

    public LikesItem(Context context) {
        super( context );
        setPicSize( 1080 , 1920 , 4096 );
        setFreeLayoutFW();
        setBackgroundColor( getResources().getColor( R.color.changka_black ) );
        this.context = context ;

        topLayout = (FreeLayout) addFreeView(new FreeLayout(this.context) ,
                LayoutParams.FILL_PARENT , cardHeight , new int[]{ ALIGN_PARENT_TOP , CENTER_HORIZONTAL });
        topLayout.setPicSize(1080 , 1920 , 4096);

        coverImage = (ImageView) topLayout.addFreeView(new ImageView( this.context ) ,
                coverSize , coverSize , new int[]{ ALIGN_PARENT_LEFT , CENTER_VERTICAL } );
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY );
        setMargin( coverImage , 10 , 0 , 0 , 0 );

        // 标题
        titleText = (FreeTextView) topLayout.addFreeView(new FreeTextView(this.context) ,
                450 , 50 , coverImage , new int[]{ RIGHT_OF } );
        titleText.setTextSizeFitSp( 22 );
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor( getResources().getColor(R.color.text_yellow) );
        setMargin(titleText , 20 , 25 , 0 , 0);

        // Placed BELOW titleText, which must already exist. It is ellipsized to one line.
        subtitleText = (FreeTextView) topLayout.addFreeView(new FreeTextView(this.context) ,
                750 , 50 , coverImage , new int[]{ RIGHT_OF } , titleText , new int[]{ BELOW });
        subtitleText.setTextSizeFitSp( 20 );
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setTextColor( getResources().getColor( R.color.text_white_with_alpha_50 ) );
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin( subtitleText , 20 , 20 , 0 , 0 );

        // Added last, so the divider is drawn above the cover where it crosses the cover's bottom
        // 3 units.
        dividerImage = (ImageView) topLayout.addFreeView(new ImageView(this.context) ,
                LayoutParams.FILL_PARENT , 3 , new int[]{ ALIGN_PARENT_BOTTOM });
        dividerImage.setBackgroundResource( R.mipmap.shouye_jianbianxian );
    }

}
