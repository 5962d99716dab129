/*
 * Adds a single-picture body to a feed item: a transparent 780-tall holder is centered in
 * picContainer, which comes from BaseFeedItem, and one public picture view is centered inside the
 * holder.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class FeedOnePicItem extends BaseFeedItem {
	public ImageView picture;

	private FreeLayout imageContainer;

	public FeedOnePicItem(Context context) {
		super(context);
		setPicSize(1080, 1920);

		setFreeLayoutFW();

		// init imageContainer, where pictures hold in.
		imageContainer = (FreeLayout) picContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 780,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		imageContainer.setBackgroundColor(Color.TRANSPARENT);
		imageContainer.setPicSize(1080, 1920);

		// init picture view
		picture = (ImageView) imageContainer.addFreeView(new ImageView(context), 1040, LayoutParams.MATCH_PARENT,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		// CENTER_CROP fills the 1040-wide area without distortion and trims the parts of the
		// picture that overflow.
		picture.setScaleType(ScaleType.CENTER_CROP);
		setMargin(picture, 10, 0, 0, 10);
	}
}
