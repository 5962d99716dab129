/*
 * Builds the header card of a feed post on a translucent yellow panel: a 204-tall header row with
 * a large avatar, a yellow name, a dimmer second line and, at the right, a badge icon beside a
 * badge text, then a wrap-content body text, then a 15-unit empty band. The panel's height grows
 * with the body text. The avatar, badge and text views are public so callers can fill them;
 * release() clears the context and passes the layouts, the bottom band, the avatar and the name,
 * sub and body texts to ViewUtils.release one by one.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class FeedUserView extends FreeLayout {
	private Context context;
	private final int avatarSize = 173, nameHeight = 55, matchWidth = LayoutParams.MATCH_PARENT, matchHeight = LayoutParams.MATCH_PARENT;

	private FreeLayout container, headerRow, bodyLayout;
	public ImageView avatar, badgeIcon;
	public FreeTextView nameText, subText, bodyText, badgeText;
	private View bottomDivider;

	public FeedUserView(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(1080, 1920, 4096);

		this.context = context;
		container = (FreeLayout) addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		container.setPicSize(1080, 1920, 4096);
		container.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
		setMargin(container, 10, 0, 10, 0);

		headerRow = (FreeLayout) container.addFreeView(new FreeLayout(this.context), matchWidth, 204,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		headerRow.setPicSize(1080, 1920, 4096);
		setMargin(headerRow, 5, 0, 5, 0);

		// The 173-unit avatar with its 10-unit top margin ends at 183, inside the 204-tall header
		// row.
		avatar = (ImageView) headerRow.addFreeView(new ImageView(this.context), avatarSize, avatarSize,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT });
		avatar.setScaleType(ScaleType.FIT_XY);
		setMargin(avatar, 0, 10, 0, 0);
		nameText = (FreeTextView) headerRow.addFreeView(new FreeTextView(this.context), 495, 55, avatar,
				new int[] { RelativeLayout.RIGHT_OF });
		nameText.setSingleLine();
		nameText.setTextSizeFitSp(20);
		nameText.setTextColor(getResources().getColor(R.color.text_yellow));
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		setMargin(nameText, 10, 10, 0, 0);
		// Placed below the name: the two lines take 10 + 55 + 5 + 55 = 125 units beside the upper
		// part of the avatar.
		subText = (FreeTextView) headerRow.addFreeView(new FreeTextView(this.context), 430, 55, avatar,
				new int[] { RelativeLayout.RIGHT_OF }, nameText, new int[] { RelativeLayout.BELOW });
		subText.setSingleLine();
		subText.setTextSizeFitSp(20);
		subText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
		subText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		subText.setTypeface(Typeface.DEFAULT_BOLD);
		setMargin(subText, 10, 5, 0, 0);
		
		// It wraps its text width, so the badge icon anchored LEFT_OF it shifts left as the text
		// gets longer; the 20-unit right margin keeps it off the panel edge.
		badgeText = (FreeTextView) headerRow.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 60,
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
		badgeText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
		badgeText.setTypeface(Typeface.DEFAULT_BOLD);
		badgeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		badgeText.setTextSizeFitSp(20);
		setMargin(badgeText, 0, 0, 20, 0);
		badgeIcon = (ImageView) headerRow.addFreeView(new ImageView(context), 110,110,
				badgeText, new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
		// A fixed icon is set here, while the badge text beside it is left for callers to fill.
		badgeIcon.setImageResource(R.mipmap.pk_zhichi_1);

		// Anchored BELOW the header row, so the body text always starts under the 204-unit header,
		// however long it is.
		bodyLayout = (FreeLayout) container.addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT,
				headerRow, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		bodyLayout.setPicSize(1080, 1920, 4096);
		setMargin(bodyLayout, 10, 0, 0, 0);
		bodyText = (FreeTextView) bodyLayout.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, avatar, new int[] { RelativeLayout.BELOW });
		bodyText.setTextSizeFitSp(20);
		bodyText.setTextColor(getResources().getColor(R.color.text_yellow));
		bodyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bodyText.setTypeface(Typeface.DEFAULT_BOLD);
		bodyText.setPadding(5, 0, 0, 0);

		// It has no background of its own, so it shows as a 15-unit band of the panel colour that
		// closes the card.
		bottomDivider = container.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, 15, bodyLayout, new int[] {
				RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
	}

	public void release() {
		context = null;
		
		ViewUtils.release(container);
		ViewUtils.release(headerRow);
		ViewUtils.release(bodyLayout);
		ViewUtils.release(bottomDivider);
		ViewUtils.release(avatar);
		ViewUtils.release(nameText);
		ViewUtils.release(subText);
		ViewUtils.release(bodyText);
	}
}
