/*
 * Builds a coupon row: a centered 1024x250 panel holding a stretched coupon image that fills it, a
 * bold white title over its lower left, and a white-tinted close icon with a delete label in its
 * top-right corner. The image, title and icon are public so the owning code can fill and wire
 * them; release() clears the context reference and hands the two layouts, the image and the title
 * to ViewUtils.release.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class CouponListItem extends FreeLayout{
	private WeakReference<Context> contextRef; 
	private FreeLayout itemLayout;
	public ImageView couponImage;
	public FreeTextView titleText;
	private FreeLayout contentLayout;
	public ImageView closeIcon;

	public CouponListItem(Context ctx) {
		super(ctx);
		setPicSize(1080, 1920, 4096);
		setFreeLayoutFW();
		setBackgroundColor(getResources().getColor(R.color.changka_gray_black));
		
		contextRef = new WeakReference<Context>(ctx);
		itemLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT,  264, new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		itemLayout.setPicSize(1080, 1920, 4096);
		// Centered in the 264-tall row, this 250-tall panel leaves 7 units above and below.
		contentLayout = (FreeLayout) itemLayout.addFreeView(new FreeLayout(contextRef.get()), 1024, 250,
				new int[] { RelativeLayout.CENTER_IN_PARENT});
		contentLayout.setPicSize(1080, 1920, 4096);
		couponImage = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), LayoutParams.MATCH_PARENT, 250,
				new int[] { RelativeLayout.CENTER_HORIZONTAL });
		// FIT_XY stretches the picture to the panel's exact size, ignoring its aspect ratio.
		couponImage.setScaleType(ScaleType.FIT_XY);
		setMargin(couponImage, 0, 0, 0, 0);
		titleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 720, 100);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextSizeFitSp(22);
		setMargin(titleText, 110, 180, 0, 0);
		closeIcon = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), 100, 100,
				new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
		closeIcon.setImageResource(R.mipmap.x_icon);
		closeIcon.setColorFilter(getResources().getColor(R.color.white));
		// The margins keep the icon 10 units from the panel's top and right edges.
		setMargin(closeIcon, 0, 10, 10, 0);
		// ViewUtils.label returns an object for the close icon, and its text is set to the delete
		// string.
		ViewUtils.label(closeIcon, 13).setText(R.string.delete);
	}
	
	public void release(){
		contextRef = null;
		ViewUtils.release(itemLayout, contentLayout, couponImage, titleText);
	}
}
