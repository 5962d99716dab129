/*
 * Builds an image tile 0x208 (520) high, centred in the item, on a design width of halfWidth*2.
 * The cover is stretched to fill the tile, an 80 by 80 avatar is pinned to the top-left, and a bar
 * 0x78 (120) high overlays the bottom with a title stacked over a subtitle. Children added later
 * are drawn over the cover. recycle() clears the context and passes the containers and views to
 * ViewUtils.recycle.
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

public class HeroRankItem2 extends FreeLayout {
	
	private Context context;
		
	/**
	 * 0x21c is 540, and it is used here only doubled, so the design width is 1080, the same as the
	 * other items.
	 */
	private final int halfWidth = 0x21c;
	private final int nameWidth = 150;
	
	private final int innerMargin = 35;
	public ImageView avatar;
	private FreeLayout imageContainer;
	public ImageView coverImage;
	private FreeLayout infoBar;
	private FreeLayout footer;
	
	
	public FreeTextView titleText;
	public FreeTextView subtitleText;
	public HeroRankItem2(Context context) {
		super(context);
		
		setPicSize(halfWidth*2, 1920, 4096);
        
		this.context = context;
		imageContainer = 
				(FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 0x208,
				new int[]{CENTER_IN_PARENT});
		imageContainer.setPicSize(halfWidth*2, 1920, 4096);
		coverImage = (ImageView)imageContainer.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				new int[]{CENTER_IN_PARENT});
		// FIT_XY stretches the cover to the tile's exact size without keeping its aspect ratio.
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		avatar = (ImageView) imageContainer.addFreeView(new ImageView(this.context), 80, 80,
				new int[] { ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP });
		
		infoBar = (FreeLayout)imageContainer.addFreeView(new FreeLayout(this.context),
				LayoutParams.MATCH_PARENT, 0x78, new int[] { ALIGN_PARENT_BOTTOM });
		infoBar.setPicSize(halfWidth*2, 1920, 4096);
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
	 * The context is cleared first, and footer is handed to ViewUtils.recycle together with
	 * infoBar.
	 */
	public void recycle() {
		this.context = null;
		
		ViewUtils.recycle(imageContainer);
		ViewUtils.recycle(coverImage);
		ViewUtils.recycle(infoBar, footer);
		ViewUtils.recycle(coverImage, titleText, subtitleText, avatar);
	}
	
}
