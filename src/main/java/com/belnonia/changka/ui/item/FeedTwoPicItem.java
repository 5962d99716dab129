/*
 * Adds a two-picture body to a feed item: a transparent 780-tall holder centered in the inherited
 * picContainer holds two equal 518x770 pictures, one pinned to each side and both cropped to fill.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class FeedTwoPicItem extends BaseFeedItem {
	public ImageView leftImage, rightImage;
	
	private FreeLayout container;
	
	public FeedTwoPicItem(Context context) {
		super(context);
		setPicSize(1080, 1920);
		
		//init containers
		container = (FreeLayout)picContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 780,
				new int[]{RelativeLayout.CENTER_IN_PARENT});
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setPicSize(1080, 1920);
		
		//left image
		leftImage = (ImageView)container.addFreeView(new ImageView(context), 518, 770,
				new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
		leftImage.setScaleType(ScaleType.CENTER_CROP);
		setMargin(leftImage, 10, 0, 0, 0);
		
		//right image
		rightImage = (ImageView)container.addFreeView(new ImageView(context), 518, 770, leftImage,
				new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT});
		rightImage.setScaleType(ScaleType.CENTER_CROP);
		setMargin(rightImage, 0, 0, 10, 0);
	}
}
