/*
 * Builds a group row against a 640x960 reference: a 250-unit square avatar at the left and a black
 * name beside it, both vertically centered in a 350-tall row. The avatar and name are public so
 * callers can fill them.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class GroupListItem extends FreeLayout {
	private Context context;
	private final int rowHeight = 350, avatarSize = 250;

	private FreeLayout row;
	public ImageView avatar;
	public FreeTextView nameText;

	public GroupListItem(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(640, 960,4096);
		
		this.context = context;
		
		row = (FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, rowHeight,
				new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		// Centered in the 350 row, the 250 avatar leaves 50 units above and below.
		avatar = (ImageView)row.addFreeView(new ImageView(this.context), avatarSize, avatarSize, 
				new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
		nameText = (FreeTextView) row.addFreeView(new FreeTextView(this.context), 500, 40, avatar,
				new int[] { RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		nameText.setTextColor(Color.BLACK);
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameText.setTextSizeFitSp(20);
		// The 10-unit left margin keeps the name apart from the avatar.
		setMargin(nameText, 10, 0, 0, 0);
	}

}
