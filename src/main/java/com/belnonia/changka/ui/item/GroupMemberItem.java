/*
 * Builds a compact member tile: a 160x100 box centered in the item, with an avatar at the top
 * centre, a small fixed badge icon and a centered name label along the bottom. Unlike the other
 * items, it makes no setPicSize or setFreeLayoutFW call.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class GroupMemberItem extends FreeLayout {
	private Context context;
	private final int rowHeight = 100, rowWidth = 160, avatarSize = 80, iconSize = 20;

	private FreeLayout container;
	public ImageView avatar, badgeIcon;
	public FreeTextView label;

	public GroupMemberItem(Context context) {
		super(context);

		this.context = context;

		container = (FreeLayout) addFreeView(new FreeLayout(this.context), rowWidth, rowHeight,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		avatar = (ImageView) container.addFreeView(new ImageView(this.context), avatarSize, avatarSize,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		// With no placement rules, RelativeLayout puts this 30x30 icon at the box's top-left
		// corner, clear of the avatar, which starts (160 - 80) / 2 = 40 units in.
		badgeIcon = (ImageView) container.addFreeView(new ImageView(this.context), iconSize + 10, iconSize + 10);
		badgeIcon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
		// The 20-tall label under the 80-tall avatar makes 80 + 20 = 100, the full box height.
		label = (FreeTextView) container.addFreeView(new FreeTextView(this.context), avatarSize, 20,
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL });
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.BLACK);
		label.setTextSizeFitSp(15);
	}

}
