/*
 * Builds a screen for writing text: a top bar with a back label and an upload button, over a black
 * area holding a large yellow-framed text box. The caller reads contentEditText and wires the top
 * bar's views, then calls releaseViews when the screen is finished.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;

public class UploadWorkContentLayout extends FreeLayout {
	private Context context;
	private FreeLayout rootLayout;
	
	public TopBarLayout topBar;
	public 	FreeEditText contentEditText;
	private FreeLayout contentLayout;
	
	public UploadWorkContentLayout(Context context) {
		super(context);
		this.setPicSize(1080, 1920, 4096);
		this.setFreeLayoutFW();
		this.context = context;
		// This colour shows only in the status-bar strip left by the root's system-window inset;
		// everything below it is covered by the bar and the black content area.
		this.setBackgroundColor(this.getResources().getColor(R.color.app_status_bar_color));
		
		rootLayout = (FreeLayout)addFreeView(
				new FreeLayout(context),  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[10]);
		rootLayout.setFitsSystemWindows(true);
		
		// The back label and the right button are both given text and colour here and are made
		// visible explicitly.
		topBar = (TopBarLayout)(rootLayout.addFreeView(
				new TopBarLayout(context),  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
				new int[] { RelativeLayout.ALIGN_PARENT_TOP }));
		topBar.setBackgroundColor(this.getResources().getColor(R.color.app_title_bar_color));
		
		topBar.backText.setText(getResources().getString(R.string.back));
		topBar.backText.setTypeface(Typeface.DEFAULT_BOLD);
		topBar.backText.setTextColor(this.getResources().getColor(R.color.text_yellow));
		topBar.backText.setVisibility(View.VISIBLE);
		topBar.rightButton.setText(getResources().getString(R.string.upload_my_work));
		topBar.rightButton.setTypeface(Typeface.DEFAULT_BOLD);
		topBar.rightButton.setTextColor(this.getResources().getColor(R.color.text_yellow));
		topBar.rightButton.setVisibility(View.VISIBLE);
		
		// Placed BELOW the top bar, so the edit box's ALIGN_PARENT_TOP places it just under the
		// bar rather than at the top of the screen.
		contentLayout = (FreeLayout)(rootLayout.addFreeView(
				new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar,
				new int[] { RelativeLayout.BELOW }));
		contentLayout.setBackgroundColor(this.getResources().getColor(R.color.changka_black));
		
		contentEditText = (FreeEditText)
				(contentLayout.addFreeView(new FreeEditText(context), 1060, 600, 
						new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL}));
		contentEditText.setTextSizeFitSp(20);
		contentEditText.setBackgroundResource(R.drawable.yellow_square_background);
		contentEditText.setTypeface(Typeface.DEFAULT_BOLD);
		contentEditText.setHintTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
		contentEditText.setTextColor(getResources().getColor(R.color.text_yellow));
		// Gravity LEFT carries no vertical bits, so the text starts at the top-left of the
		// 600-unit-high box; the padding adds 20 units on the left and 15 at the top.
		contentEditText.setGravity(Gravity.LEFT);
		contentEditText.setHint(getResources().getString(R.string.post_feed_hint));
		contentEditText.setPadding(20, 15, 0, 0);
		setMargin(contentEditText, 0, 10, 0, 0);
	}
	
	/**
	 * Drops the context and clears the root first, then each inner view; it should be called only
	 * when the screen is finished with this layout.
	 */
	public void releaseViews() {
		context = null;
		ViewUtils.clearViews(rootLayout);
		ViewUtils.clearViews(contentLayout);
		ViewUtils.clearViews(topBar);
		ViewUtils.clearViews(contentEditText);
	}
}
