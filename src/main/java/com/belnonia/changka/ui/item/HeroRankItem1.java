/*
 * Builds a full-width image tile 520 high, centred in the item. A centre-cropped cover fills the
 * tile, an 80 by 80 avatar is pinned to the top-left, and a bar 0x78 (120) high overlays the
 * bottom with a title above a subtitle. Later children are drawn over earlier ones, so the avatar
 * and the bar sit on top of the cover. recycle() clears the context and passes the containers and
 * views to ViewUtils.recycle.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HeroRankItem1 extends FreeLayout {
	
	private Context context;
		
	/**
	 * Shared by every setPicSize call here, so changing it changes the design width used by the
	 * item, the tile and the bar together.
	 */
	private final int designWidth = 1080;
	
	private final int imageHeight = 520;
	private final int innerGap = 150;
	private final int innerMargin = 35;
	public ImageView avatar;
	private FreeLayout imageContainer;
	public ImageView coverImage;
	private FreeLayout infoBar;
	
	public FreeTextView titleText;
	public FreeTextView subtitleText;
	public HeroRankItem1(Context context) {
		super(context);
		
		setPicSize(designWidth, 1920, 4096);
        
		this.context = context;
		imageContainer = 
				(FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, imageHeight,
				new int[]{CENTER_IN_PARENT});
		imageContainer.setPicSize(designWidth, 1920, 4096);
		coverImage = (ImageView)imageContainer.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				new int[]{CENTER_IN_PARENT});
		// CENTER_CROP fills the tile while keeping the aspect ratio, trimming whatever overflows.
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatar = (ImageView) imageContainer.addFreeView(new ImageView(this.context), 80, 80,
				new int[] { ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP });
		
		infoBar = (FreeLayout)imageContainer.addFreeView(new FreeLayout(this.context),
				LayoutParams.MATCH_PARENT, 0x78, new int[] { ALIGN_PARENT_BOTTOM });
		infoBar.setPicSize(designWidth, 1920, 4096);
		infoBar.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);
		
		titleText = (FreeTextView)infoBar.addFreeView(
				new FreeTextView(this.context), 450, 50,
				new int[] { ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP });
		titleText.setTextSizeFitSp(20);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		
		setMargin(titleText, 5, 10, 0, 0);
		
		// The subtitle is placed BELOW titleText, so the title must be added to the bar first.
		subtitleText = (FreeTextView)infoBar.addFreeView(
				new FreeTextView(this.context), 450, 50,
				titleText, new int[] { ALIGN_PARENT_LEFT, BELOW});
		subtitleText.setTextSizeFitSp(20);
		subtitleText.setTextColor(Color.WHITE);
		subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		subtitleText.setSingleLine();
		subtitleText.setEllipsize(TextUtils.TruncateAt.END);
		subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
		
		setMargin(subtitleText, 5, 5, 0, 0);
	}
	
	/**
	 * The context is cleared first; nothing else in this class reads it after construction.
	 */
	public void recycle() {
		this.context = null;
		
		ViewUtils.recycle(imageContainer);
		ViewUtils.recycle(coverImage);
		ViewUtils.recycle(infoBar);
		ViewUtils.recycle(coverImage, titleText, subtitleText, avatar);
	}
	
}
