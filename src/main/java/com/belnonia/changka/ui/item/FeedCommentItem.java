/*
 * Builds a feed comment card on a translucent yellow panel: a header row with a square avatar, a
 * yellow single-line name and a dimmer single-line time beside it, then a wrap-content row of
 * comment text below. The panel's height follows the comment text, and an empty view under the
 * text gives the card bottom spacing. The avatar and text views are public for callers to fill;
 * release() clears the context and passes each layout and view in turn to ViewUtils.release.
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

public class FeedCommentItem extends FreeLayout {
	private Context context;
	private final int matchWidth = LayoutParams.MATCH_PARENT, matchHeight = LayoutParams.MATCH_PARENT, avatarSize = 126, halfAvatarSize = avatarSize / 2,
			padding = 10;

	private FreeLayout container, userRow, contentRow;
	public ImageView avatar;
	public FreeTextView nameText, timeText, contentText;
	private View bottomDivider;

	public FeedCommentItem(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(1080, 1920, 4096);

		this.context = context;

		container = (FreeLayout) addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		container.setPicSize(1080, 1920, 4096);
		container.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
		// Insets the panel 10 units from both sides of the item.
		setMargin(container, padding, 0, padding, 0);

		// The header row is exactly avatarSize (126) tall, so the avatar fills its height.
		userRow = (FreeLayout) container.addFreeView(new FreeLayout(this.context), matchWidth, avatarSize,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		userRow.setPicSize(1080, 1920, 4096);
		userRow.setMargin(userRow, 0, padding, 0, 0);
		setMargin(userRow, padding / 2, 0, padding / 2, 0);
		avatar = (ImageView) userRow.addFreeView(new ImageView(this.context), avatarSize, avatarSize,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT });
		avatar.setScaleType(ScaleType.FIT_XY);
		nameText = (FreeTextView) userRow.addFreeView(new FreeTextView(this.context), 450, 68, avatar,
				new int[] { RelativeLayout.RIGHT_OF });
		nameText.setSingleLine();
		nameText.setLines(1);
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		nameText.setTextColor(getResources().getColor(R.color.text_yellow));
		nameText.setTextSizeFitSp(20);
		setMargin(nameText, padding, 0, 0, 0);
		// Stacked below the name: 68 + 58 = 126, so the two lines together match the avatar
		// height.
		timeText = (FreeTextView) userRow.addFreeView(new FreeTextView(this.context), 380, 58, avatar,
				new int[] { RelativeLayout.RIGHT_OF }, nameText, new int[] { RelativeLayout.BELOW });
		timeText.setSingleLine();
		timeText.setLines(1);
		timeText.setGravity(Gravity.TOP);
		timeText.setTextSizeFitSp(16);
		timeText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
		timeText.setTypeface(Typeface.DEFAULT_BOLD);
		setMargin(timeText, padding, 0, 0, 0);

		// Wraps its content, so this row, and the panel with it, grow with the length of the
		// comment.
		contentRow = (FreeLayout) container.addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT,
				userRow, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		contentRow.setPicSize(1080, 1920, 4096);
		setMargin(contentRow, 0, 15, 0, 0);
		contentText = (FreeTextView) contentRow.addFreeView(new FreeTextView(this.context), matchWidth, LayoutParams.WRAP_CONTENT,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		contentText.setTypeface(Typeface.SERIF);
		contentText.setGravity(Gravity.CENTER_VERTICAL);
		contentText.setTextSizeFitSp(20);
		contentText.setTextColor(getResources().getColor(R.color.text_yellow));
		contentText.setTypeface(Typeface.DEFAULT_BOLD);
		// The 5-unit margin and the 5-unit padding together put the text 10 units in from the
		// row's left edge.
		setMargin(contentText, padding / 2, 0, 0, 0);
		contentText.setPadding(padding / 2, 0, 0, 0);

		// It has no background of its own, so it shows as a 5-unit band of the panel colour under
		// the comment.
		bottomDivider = container.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, 5, contentRow, new int[] {
				RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
	}

	public void release() {
		context = null;
		// Each view is released separately: the container first, then its rows and then their
		// children.
		ViewUtils.release(container);
		ViewUtils.release(userRow);
		ViewUtils.release(contentRow);
		ViewUtils.release(bottomDivider);
		ViewUtils.release(avatar);
		ViewUtils.release(nameText);
		ViewUtils.release(timeText);
		ViewUtils.release(contentText);
	}
}
