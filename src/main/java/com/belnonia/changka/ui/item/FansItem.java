/*
 * Builds a follower row on a black background: a square avatar on the left, a bold yellow name
 * with up to three lines of description below it, a follow button at the top right, and a thin
 * gradient line along the bottom. A transparent button as tall as the row sits over the right end.
 * The avatar, texts and buttons are public so callers can fill them and reach them. Children of
 * the inner container are placed by RelativeLayout rules, each set against the container, the
 * avatar or the name.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class FansItem extends FreeLayout {
	private final int itemHeight = 275, avatarSize = 252;

	private WeakReference<Context> contextRef; 
	private FreeLayout container;
	public ImageView avatar;
	public FreeTextView nameText, descText, followButton;
	public FreeTextButton overlayButton;
	private ImageView gradientLine;

	public FansItem(Context ctx) {
		super(ctx);
		setPicSize(1080, 1920, 4096);
		setFreeLayoutFW();
		setBackgroundColor(getResources().getColor(R.color.changka_black));
		
		contextRef = new WeakReference<Context>(ctx);
		
		container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT,  itemHeight,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		container.setPicSize(1080, 1920, 4096);
		// At 252 tall inside the 275-tall row and centered vertically, the avatar has about 11
		// units above and below.
		avatar = (ImageView) container.addFreeView(new ImageView(contextRef.get()), avatarSize, avatarSize,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL });
		avatar.setScaleType(ScaleType.FIT_XY);
		setMargin(avatar, 10, 0, 0, 0);
		nameText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 750, 50,
				avatar, new int[] { RelativeLayout.RIGHT_OF });
		nameText.setTextSizeFitSp(22);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		nameText.setGravity(Gravity.CENTER_VERTICAL);
		nameText.setTextColor(getResources().getColor(R.color.text_yellow));
		setMargin(nameText, 20, 25, 0, 0);
		descText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				avatar, new int[] { RelativeLayout.RIGHT_OF }, nameText, new int[] { RelativeLayout.BELOW });
		descText.setTextSizeFitSp(18);
		descText.setTypeface(Typeface.DEFAULT_BOLD);
		descText.setTextColor(Color.WHITE);
		descText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Long descriptions stop at three lines and end with an ellipsis, so they do not push past
		// the row's fixed height.
		descText.setMaxLines(3);
		descText.setEllipsize(TextUtils.TruncateAt.END);
		setMargin(descText, 20, 60, 20, 0);
		followButton = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 200, 60,
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT });
		followButton.setGravity(Gravity.CENTER);
		followButton.setBackgroundResource(R.drawable.btn_follow_background);
		followButton.setTextSizeFitSp(20);
		followButton.setTypeface(Typeface.DEFAULT_BOLD);
		setMargin(followButton, 0, 60, 50, 0);
		// Added after followButton, so it is drawn above it and gets touches first; its 250 width
		// equals the follow button's 200 width plus its 50 right margin, so it covers that button
		// from the right edge inward.
		overlayButton = (FreeTextButton) container.addFreeView(new FreeTextButton(contextRef.get()), 250, itemHeight,
				new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT });
		overlayButton.setGravity(Gravity.CENTER);
		overlayButton.setBackgroundColor(Color.TRANSPARENT);
		gradientLine = (ImageView) container.addFreeView(new ImageView(contextRef.get()),LayoutParams.MATCH_PARENT, 3, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM });
		gradientLine.setBackgroundResource(R.mipmap.shouye_jianbianxian);
	}
}
