/*
 * Builds a cover tile. A 300-high layout is filled by a centre-cropped cover image, and two
 * 40-high strips overlay its bottom edge: a title on the left and a duration with a white-tinted
 * icon_erji drawable on the right. Every view is created in the constructor, and callers fill in
 * coverImage, titleText and durationText through the public fields. Sizes are given against the
 * 640 by 960 values passed to setPicSize, and toScreenWidth divides by the same 640.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HeroSongListView extends FreeLayout {

    // 默认高度
    private int titleHeight = 300 ;
    /**
     * Height shared by the title and duration strips, both pinned to the bottom of the 300-high
     * layout.
     */
    private int rowHeight = 40 ;
    private FreeLayout rowLayout ;
    public ImageView coverImage ;

    public FreeTextView titleText ;
    public FreeTextView durationText ;

    public HeroSongListView(Context context) {
        super(context);
        setPicSize(640 , 960);
        setFreeLayoutFW();

        rowLayout = (FreeLayout) addFreeView(new FreeLayout(mContext) ,
                LayoutParams.FILL_PARENT , titleHeight , new int[] { ALIGN_PARENT_TOP });

        // The cover is added first, so the text views added after it are drawn on top of the
        // image.
        coverImage = (ImageView) rowLayout.addFreeView(new ImageView(mContext) , LayoutParams.FILL_PARENT ,
                LayoutParams.FILL_PARENT );
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The fixed 350 width keeps long titles to one ellipsized line and leaves the right side
        // of the 640 width for the duration.
        titleText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(mContext) ,350 , rowHeight , new int[] {
                ALIGN_PARENT_LEFT , ALIGN_PARENT_BOTTOM });
        titleText.setSingleLine();
        titleText.setTextSizeFitSp( 25 );
        titleText.setGravity( Gravity.CENTER_VERTICAL );
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleText.setTextColor( Color.WHITE );
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin( titleText , 10 , 0 , 0 , 0);

        Drawable headSet = mContext.getResources().getDrawable( R.mipmap.icon_erji );
        // On a 720-pixel-wide screen, 720 * 20 / 640 = 22.5, and adding 0.5 before truncating
        // gives 23, so the icon is 23 by 23 pixels.
        headSet.setBounds(0 , 0 , toScreenWidth(20) , toScreenWidth(20));
        tintDrawable(headSet , Color.WHITE );

        durationText = (FreeTextView) rowLayout.addFreeView( new FreeTextView( mContext ) , LayoutParams.WRAP_CONTENT ,
                rowHeight , new int[]{ ALIGN_PARENT_RIGHT , ALIGN_PARENT_BOTTOM } );
        durationText.setSingleLine();
        durationText.setTextSizeFitSp( 20 );
        durationText.setGravity(Gravity.CENTER_VERTICAL);
        durationText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        durationText.setTextColor( Color.WHITE );
        durationText.setTypeface(Typeface.DEFAULT_BOLD);
        durationText.setCompoundDrawables( headSet , null , null , null );
        durationText.setCompoundDrawablePadding( 5 );
        durationText.setPadding( 0 , 0 , 2 , 0 );
        setMargin( durationText , 0 , 0 , 10 , 0);
    }

    // 根据屏幕宽度 适配宽度
    private int toScreenWidth(int size) {
        // Without a context the result is 0, which would give the icon zero bounds so that it
        // draws at no size.
        if(mContext == null){
            return 0 ;
        }
        final int w = mContext.getResources().getDisplayMetrics().widthPixels;
        return (int) (0.5f + w * size / 640f );
    }

    /**
     * SRC_ATOP keeps the drawable's transparent areas and replaces the colour of its opaque
     * pixels.
     */
    private void tintDrawable(Drawable drawable , int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
