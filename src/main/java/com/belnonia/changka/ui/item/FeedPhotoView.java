/*
 * Builds a translucent yellow card with two stacked parts: a public innerLayout at the top, empty
 * until callers add their content, and a 95-tall row below it holding a right-aligned single-line
 * label. The card wraps its content, so its height is the inner layout's height plus the 95-unit
 * label row. release() clears the context and releases each layout and the label through
 * ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class FeedPhotoView extends FreeLayout{
	private final int rowHeight = 95, labelHeight = 55, matchWidth = LayoutParams.MATCH_PARENT, matchHeight = LayoutParams.MATCH_PARENT;
	private Context context;
	
	private FreeLayout container, labelRow;
	public FreeLayout innerLayout;
	public FreeTextView label;
	
	public FeedPhotoView(Context ctx) {
		super(ctx);
		setFreeLayoutFW();
		setPicSize(1080, 1920, 4096);
		
		this.context = ctx;
		container = (FreeLayout)addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT, 
				new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
		container.setPicSize(1080, 1920, 4096);
		container.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
		setMargin(container, 10, 0, 10, 0);
		innerLayout = (FreeLayout)container.addFreeView(new FreeLayout(this.context), matchWidth, LayoutParams.WRAP_CONTENT, 
				new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
		innerLayout.setPicSize(1080, 1920, 4096);
		
		// Anchored BELOW innerLayout, so the label row moves down as whatever is added to
		// innerLayout grows.
		labelRow = (FreeLayout)container.addFreeView(new FreeLayout(this.context), matchWidth, rowHeight, 
				innerLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
		labelRow.setPicSize(1080, 1920, 4096);
		// The 55-tall label is vertically centered in the 95 row, leaving 20 units above and
		// below, and its margin keeps it 10 units from the right edge.
		label = (FreeTextView)labelRow.addFreeView(new FreeTextView(this.context), 236, labelHeight, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
		label.setSingleLine();
		label.setTextSizeFitSp(20);
		label.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		setMargin(label, 0, 0, 10, 0);
	}
	
	public void release(){
		context = null;
		ViewUtils.release(container);
		ViewUtils.release(labelRow);
		ViewUtils.release(innerLayout);
		ViewUtils.release(label);
	}
}
