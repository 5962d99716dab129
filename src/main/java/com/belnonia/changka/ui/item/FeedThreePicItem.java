/*
 * Adds a three-picture body to a feed item inside picContainer, which comes from BaseFeedItem: one
 * tall picture on the left and a right column holding two stacked pictures, each cropped to fill
 * its box.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

public class FeedThreePicItem extends BaseFeedItem {
	public ImageView leftImage, topRightImage, bottomRightImage;

	private FreeLayout container, rightColumn;

	public FeedThreePicItem(Context context) {
		super(context);

		// init containers
		container = (FreeLayout) picContainer.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT,
				780, new int[] { RelativeLayout.CENTER_IN_PARENT });
		container.setBackgroundColor(getResources().getColor(R.color.transparent));
		container.setPicSize(1080, 1920);

		// left image
		leftImage = (ImageView) container.addFreeView(new ImageView(context), 518, 770,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL });
		leftImage.setScaleType(ScaleType.CENTER_CROP);
		setMargin(leftImage, 10, 0, 0, 0);

		// init right column
		rightColumn = (FreeLayout) container.addFreeView(new FreeLayout(context), 515, 770, leftImage,
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL });
		rightColumn.setPicSize(1080, 1920);
		setMargin(rightColumn, 0, 0, 10, 0);

		// right top
		topRightImage = (ImageView) rightColumn.addFreeView(new ImageView(context), 515, 380,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		topRightImage.setScaleType(ScaleType.CENTER_CROP);
		setMargin(topRightImage, 0, 0, 0, 0);

		// right bottom
		bottomRightImage = (ImageView) rightColumn.addFreeView(new ImageView(context), 515, 380, topRightImage,
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM });
		bottomRightImage.setScaleType(ScaleType.CENTER_CROP);
		setMargin(bottomRightImage, 0, 0, 0, 0);
	}
}
