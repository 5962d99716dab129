/*
 * Builds a row whose 300-tall container is filled by one public ImageView for callers to fill;
 * CENTER_CROP scales the picture to cover the whole area and cuts off what overflows instead of
 * stretching it.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class EventItem extends FreeLayout {
	private Context context;
	private final int itemHeight = 300;

	private FreeLayout container;
	public ImageView image;

	public EventItem(Context context) {
		super(context);
		this.context = context;

		container = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 300,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		image = (ImageView) container.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		image.setScaleType(ScaleType.CENTER_CROP);
	}
}
