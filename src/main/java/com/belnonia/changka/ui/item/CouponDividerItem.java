/*
 * Builds a fixed-height list row that separates coupons with a light gray horizontal line whose
 * middle is covered by a bold "out of date" label. The label has the same dark gray background as
 * the row, so the line seems to pass behind the text. release() drops the context reference and
 * hands all three child views to ViewUtils.release.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class CouponDividerItem extends FreeLayout{
	private WeakReference<Context> contextRef; 
	private FreeLayout container;
	private View dividerLine;
	private FreeTextView outOfDateText;

	public CouponDividerItem(Context ctx) {
		super(ctx);
		setPicSize(1080, 1920, 4096);
		setFreeLayoutFW();
		setBackgroundColor(getResources().getColor(R.color.changka_gray_black));
		
		contextRef = new WeakReference<Context>(ctx);

		container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT,  96, new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		container.setPicSize(1080, 1920, 4096);
		
		dividerLine = container.addFreeView(new View(contextRef.get()), 1024, 4,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		dividerLine.setBackgroundColor(Color.LTGRAY);
		// Added after the line and centered on the same point, so RelativeLayout draws it on top;
		// its 230 width hides the centre of the 1024-wide line.
		outOfDateText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 230, 90,
				new int[] { RelativeLayout.CENTER_IN_PARENT });
		outOfDateText.setBackgroundColor(getResources().getColor(R.color.changka_gray_black));
		outOfDateText.setTypeface(Typeface.DEFAULT_BOLD);
		outOfDateText.setTextColor(Color.LTGRAY);
		outOfDateText.setText(getResources().getString(R.string.coupon_out_of_date));
		outOfDateText.setGravity(Gravity.CENTER);
	}
	
	public void release(){
		contextRef = null;
		ViewUtils.release(container, dividerLine, outOfDateText);
	}
}
