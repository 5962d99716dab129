/*
 * Builds a coupon-style detail card in code: a logo overlapping the top of a framed panel, a
 * marquee title, a bordered subtitle and a tag line above a divider, and scrolling body text below
 * it. The constructor does all layout once, placing children with RelativeLayout rules passed to
 * addFreeView. The text and image fields are public so the caller can fill them. recycle drops the
 * context reference and passes every view field to ViewUtils.releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class CouponDetailLayout extends FreeLayout
{
	/**
	 * Held weakly so the layout keeps no strong reference to the context; inside the constructor
	 * the context parameter keeps it reachable, so each get() there returns it.
	 */
	private WeakReference<Context> contextRef;
	
	private FreeLayout	contentLayout;
	public ImageView		logoImage;

	private FreeLayout	frameLayout;
	private View			dividerView;

	private FreeLayout 	infoLayout;
	public FreeTextView 	titleText;
	public FreeTextView  subtitleText;
	public FreeTextView 	tagText;

	private FreeLayout 	scrollContainer;
	private ScrollView 	scrollView;
	private FreeLayout 	scrollContent;
	public FreeTextView	bodyText;
	
	public CouponDetailLayout(Context context)
	{
		super(context);
		setPicSize(1080,1920, 4096);
		setFreeLayoutFW();
		
		contextRef = new WeakReference<Context>(context);
		contentLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]
		{ RelativeLayout.ALIGN_PARENT_TOP });
		contentLayout.setPicSize(1080,1920, 4096);
		
		// The divider, info block and scroll area are placed inside this frame, so their margins
		// count from the frame's edges, not the card's.
		frameLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(contextRef.get()), 1030, 1154, new int[]
    	    { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP});
    	frameLayout.setPicSize(1080,1920, 4096);
    	frameLayout.setBackgroundResource(R.mipmap.kuang);
    	setMargin(frameLayout, 0, 140, 0, 0);
		
		// Added after frameLayout, so it draws over it: with a 50 top margin and a height of 184
		// it spans 50 to 234, overlapping the frame, which starts at 140, by 94.
		logoImage = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), 184, 184,
				new int[] {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP });
		logoImage.setBackgroundResource(R.mipmap.belnonia_logo);
		setMargin(logoImage, 0, 50, 0, 0);
		
		// At 625 from the frame's top, the divider sits 40 below the bottom of the 585-high
		// infoLayout.
		dividerView = frameLayout.addFreeView(new View(contextRef.get()), 986, 4,
		new int[] {RelativeLayout.CENTER_HORIZONTAL });
		dividerView.setBackgroundResource(R.mipmap.xian);
		setMargin(dividerView, 0, 625, 0, 0);

		infoLayout = (FreeLayout) frameLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 585,
		new int[] {RelativeLayout.ALIGN_PARENT_TOP });
		infoLayout.setPicSize(1080,1920, 4096);
		
		titleText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(contextRef.get()), 850, 130, new int[]
    	{ RelativeLayout.CENTER_HORIZONTAL });
		titleText.setTextSizeFitSp(40);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextColor(getResources().getColor(R.color.text_yellow));
		titleText.setSingleLine();
		// A single-line MARQUEE only scrolls while the view is selected, which is why
		// setSelected(true) follows; subtitleText does the same.
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSelected(true);
		setMargin(titleText, 0, 160, 0, 0);

		subtitleText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(contextRef.get()), 850, 130,
		titleText, new int[] {RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		subtitleText.setTextSizeFitSp(30);
		subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
		subtitleText.setTextColor(getResources().getColor(R.color.white));
		subtitleText.setSingleLine();
		subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		subtitleText.setGravity(Gravity.CENTER);
		subtitleText.setSelected(true);
		subtitleText.setBackgroundResource(R.drawable.yellow_square_background);
		// The cast expects the background resource to be a GradientDrawable; the radius and the
		// 3-wide white stroke are set on that drawable at runtime.
		GradientDrawable drawable = (GradientDrawable) subtitleText.getBackground();
		if (drawable != null)
		{
			drawable.setCornerRadius(5);
			drawable.setStroke(3, Color.WHITE);
		}
		setMargin(subtitleText, 0, 30, 0, 0);

		tagText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 100,
		subtitleText, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		tagText.setTextSizeFitSp(23);
		tagText.setTypeface(Typeface.DEFAULT_BOLD);
		tagText.setTextColor(getResources().getColor(R.color.white));
		tagText.setSingleLine();
		tagText.setEllipsize(TextUtils.TruncateAt.END);
		tagText.setGravity(Gravity.CENTER);
		setMargin(tagText, 0, 30, 0, 0);
		
		// Pinned to the frame's bottom with a 20 margin, the 480-high area starts at 654 in the
		// 1154-high frame, 25 below the divider's bottom at 629.
		scrollContainer = (FreeLayout) frameLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 480,
		new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL });
		scrollContainer.setPicSize(1080,1920, 4096);
		setMargin(scrollContainer, 0, 10, 0, 20);
		
		scrollView = new ScrollView(contextRef.get());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// addFreeScrollView returns the FreeLayout that scrollContent holds, and children are
		// added to it rather than to scrollView.
		scrollContent = scrollContainer.addFreeScrollView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollContent.setPicSize(1080,1920, 4096);

		// The height wraps the text, so long text grows past the 480-high container and the
		// ScrollView scrolls it.
		bodyText = (FreeTextView) scrollContent.addFreeView(new FreeTextView(contextRef.get()), 1000, LayoutParams.WRAP_CONTENT, new int[]
    	{ RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL });
		bodyText.setTextSizeFitSp(23);
		bodyText.setTypeface(Typeface.DEFAULT_BOLD);
		bodyText.setTextColor(getResources().getColor(R.color.white));
		bodyText.setGravity(Gravity.CENTER_VERTICAL);
		bodyText.setPadding(20, 0, 20, 0);
	}
	
	/**
	 * The single releaseViews call lists all twelve view fields, so any new view field belongs in
	 * it too.
	 */
	public void recycle()
	{
		contextRef = null;
		
		ViewUtils.releaseViews(contentLayout, logoImage, frameLayout, dividerView, infoLayout,
			scrollContainer, scrollContent, scrollView, titleText, subtitleText, tagText, bodyText);
	}
}
