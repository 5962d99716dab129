/*
 * Builds a live-video frame over a background image. A coordinator holds a content layout whose
 * single child is a video container placed 270 units below the top and sized to 16:9 of the screen
 * width. Inside the container, in drawing order, are the video view, a cropped cover image and a
 * centred spinner that starts hidden. Callers work through the public fields to show or hide the
 * cover and the spinner.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VGearLiveLayout extends FreeLayout {
	public CoordinatorLayout coordinatorLayout;
	private FreeLayout coordinatorContentLayout;
	public FreeLayout videoContainer;
	public PLVideoTextureView videoView;
	public ImageView coverImage;
	public ProgressBar loadingBar;
	
	public VGearLiveLayout(Context mContext) {
		super(mContext);
		this.setPicSize(1080, 1920, 4096);
		this.setFreeLayoutFF();
		this.setBackgroundResource(R.mipmap.quanq_live_bg);
		this.mContext = mContext;
		
		coordinatorLayout = (CoordinatorLayout)
				(this.addFreeView(new CoordinatorLayout(mContext), 
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		coordinatorContentLayout = new FreeLayout(mContext);
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The parent is a CoordinatorLayout, so its own LayoutParams type is used with a plain
		// addView.
		coordinatorLayout.addView(coordinatorContentLayout, lp);
		coordinatorContentLayout.setPicSize(1080, 1920, 4096);
		coordinatorContentLayout.setFitsSystemWindows(true);
		
		videoContainer = (FreeLayout)(coordinatorContentLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT, 400, 
				new int[]{RelativeLayout.ALIGN_PARENT_TOP}));
		videoContainer.setPicSize(1080, 1920, 4096);
		setMargin(videoContainer, 0, 270, 0, 0);
		// The 400 height given above is replaced in raw pixels: the width becomes the screen width
		// and the height becomes width * 9 / 16, multiplied before dividing so the integer result
		// stays close. For example, 1080 px gives 9720 / 16 = 607.
		ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		videoContainer.setLayoutParams(params);
		
		videoView = (PLVideoTextureView)(videoContainer.addFreeView(new PLVideoTextureView(mContext),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
                                new int[]{RelativeLayout.CENTER_IN_PARENT}));
		
		// Added after the video view with matching size, so the cover is drawn over the video
		// until the caller hides it; CENTER_CROP fills the 16:9 box without bars.
		coverImage = (ImageView)(videoContainer.addFreeView(new ImageView(mContext),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		loadingBar = (ProgressBar)(videoContainer.addFreeView(new ProgressBar(mContext),
                120, 120, 
                                new int[]{RelativeLayout.CENTER_IN_PARENT}));
		// MULTIPLY tints the spinner's indeterminate drawable yellow; the spinner stays GONE until
		// it is shown.
		loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_yellow), 
				PorterDuff.Mode.MULTIPLY);
		loadingBar.setVisibility(View.GONE);
	}
	
	/**
	 * Only the context reference is dropped; the views themselves are not cleared.
	 */
	public void releaseViews() {
		mContext = null;
	}
}
