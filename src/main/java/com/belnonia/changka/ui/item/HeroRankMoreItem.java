/*
 * Builds a full-width tile 540 high, with a centre-cropped cover filling it and a bar 100 high
 * overlaying its bottom. The bar holds a white bold title in its top 50 and a subtitle in its
 * bottom 50. The context is held only weakly, and every child is created from it inside the
 * constructor, where the parameter keeps it alive.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class HeroRankMoreItem extends FreeLayout {

	private WeakReference<Context> contextRef;
	
	private FreeLayout imageContainer;
	public ImageView coverImage;
	private FreeLayout infoBar;
	
	public FreeTextView titleText;
	public FreeTextView subtitleText;	
	
    public HeroRankMoreItem(Context context) {
    	super(context);
    	
    	setPicSize(1080, 1920, 4096);
    	setFreeLayoutFW();
        contextRef = new WeakReference<Context>(context);
        
        // No placement rules are passed here, unlike the centred tiles in the other items.
        imageContainer = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 540);
        imageContainer.setPicSize(1080, 1920, 4096);        
        coverImage = (ImageView) imageContainer.addFreeView(new ImageView(contextRef.get()),
    			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[] { CENTER_IN_PARENT });
        // CENTER_CROP keeps the cover's aspect ratio and trims it to fill the 540-high tile.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        infoBar = (FreeLayout)imageContainer.addFreeView(new FreeLayout(contextRef.get()),
                LayoutParams.MATCH_PARENT, 100, new int[] { ALIGN_PARENT_BOTTOM });
        infoBar.setPicSize(1080, 1920, 4096);
        infoBar.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);
        
        // The title is pinned to the top of the bar and spans its full width, 10 in from the left.
        titleText = (FreeTextView)infoBar.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 50,
        		new int[]{ALIGN_PARENT_TOP});
        titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(titleText, 10, 0, 0, 0);
        
        subtitleText = (FreeTextView)infoBar.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 50,
        		titleText, new int[]{BELOW, ALIGN_PARENT_BOTTOM});
        subtitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(subtitleText, 10, 0, 0, 0);
    }
    
}
