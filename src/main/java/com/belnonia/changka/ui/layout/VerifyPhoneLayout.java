/*
 * Builds a dimmed full-screen overlay with a centred 680 by 604 dialog for entering a phone number
 * and a verification code. The dialog has a title bar with a close control, then a form with the
 * phone field, a code field beside a send-code button, and two stacked action labels pinned to its
 * bottom. Callers attach listeners to the public fields (close, send code, confirm, later) and
 * read the two edit texts. releaseViews drops the context and clears the views in two batches.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class VerifyPhoneLayout extends FreeLayout {
	private Context context;
	private FreeLayout rootLayout;
	public CoordinatorLayout coordinatorLayout;
	private FreeLayout contentLayout;
	private FreeLayout dialogLayout;
	private FreeLayout titleBarLayout;
	private FreeTextView titleText;
	private ImageView closeIcon;
	public Button closeButton;
	private FreeLayout formLayout;
	public FreeEditText phoneEditText;
	private FreeLayout passwordLayout;
	public FreeEditText passwordEditText;
	public FreeTextButton sendCodeButton;
	public FreeTextView laterText;
	public FreeTextView confirmText;

	public VerifyPhoneLayout(Context context) {
		super(context);
		this.context = context;
		this.setPicSize(1080, 1920, 4096);
		this.setFreeLayoutFW();
		// The view itself is transparent; the dimming comes from rootLayout's black background
		// drawn at alpha 220 out of 255, so the screen beneath shows faintly.
		this.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
		
		rootLayout = (FreeLayout)(addFreeView(new FreeLayout(this.context), 
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[] { RelativeLayout.ALIGN_PARENT_TOP }));
		rootLayout.setPicSize(1080, 1920, 4096);
		rootLayout.setBackgroundColor(this.context.getResources().getColor(R.color.changka_black));
		rootLayout.getBackground().setAlpha(220);
		rootLayout.setFitsSystemWindows(true);
		
		coordinatorLayout = (CoordinatorLayout)(rootLayout.addFreeView(
				new CoordinatorLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The parent is a CoordinatorLayout, so the content layout is added with a plain addView
		// and only then given its design size.
		contentLayout = new FreeLayout(this.context);
		coordinatorLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.setPicSize(1080, 1920, 4096);
		
		dialogLayout = (FreeLayout)(contentLayout.addFreeView(new FreeLayout(this.context), 680, 604, 
				new int[] { RelativeLayout.CENTER_IN_PARENT }));
		dialogLayout.setPicSize(1080, 1920, 4096);
		dialogLayout.setBackgroundResource(R.mipmap.pk_pkguizekuang);
		
		titleBarLayout = (FreeLayout)(dialogLayout.addFreeView(new FreeLayout(context),
				650, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL}));
		titleBarLayout.setPicSize(1080, 1920, 4096);
		titleText = (FreeTextView)(titleBarLayout.addFreeView(
				new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 60,
				new int[] { RelativeLayout.CENTER_IN_PARENT }));
		titleText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextSizeFitSp(23);
		titleText.setGravity(Gravity.CENTER|Gravity.BOTTOM);
		titleText.setText(this.context.getResources().getString(R.string.verify_phone_title));
		
		// The icon and the button are both aligned to the title bar's right edge. The 100-wide
		// button with a 10-unit margin spans 10 to 110 units from the edge and covers the 40-wide
		// icon at 35 to 75. Because it is added later, it lies on top and takes the touches there.
		closeIcon = (ImageView)(titleBarLayout.addFreeView(
				new ImageView(this.context), 40, 40, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL}));
		closeIcon.setImageResource(R.mipmap.pk_pkguize_guanbi);
		setMargin(closeIcon, 0, 0, 35, 0);
		
		closeButton = (Button)(titleBarLayout.addFreeView(
				new Button(this.context), 100, 80,
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL}));
		closeButton.setBackgroundColor(0);
		closeButton.setText(getResources().getString(R.string.close));
		closeButton.setPadding(0, 0, 0, 0);
		// A plain Button has no setTextSizeFitSp, so the size is scaled by hand and set in pixels;
		// on a 720 px wide screen, 28 becomes 18.67 + 0.5, truncated to 19 px.
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		setMargin(closeButton, 0, 0, 10, 0);
		
		// The form is 600 by 510 under the title bar. The phone field and the code row stack from
		// its top, while the later and confirm labels stack from its bottom.
		formLayout = (FreeLayout)(dialogLayout.addFreeView(
				new FreeLayout(this.context), 600, 510, titleBarLayout,
				new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL }));
		formLayout.setPicSize(1080, 1920, 4096);
		setMargin(formLayout, 0, 20, 0, 0);
		
		// setCompoundDrawables draws a drawable using its own bounds, so they must be set first;
		// 24 by 50 design units are converted to pixels with scaleWidth.
		Drawable phoneIcon = context.getResources().getDrawable(R.mipmap.dengru_shoujihao);
		phoneIcon.setBounds(0, 0, scaleWidth(24), scaleWidth(50));
		
		phoneEditText = (FreeEditText)(formLayout.addFreeView(
				new FreeEditText(this.context), 600, 80, new int[] { RelativeLayout.CENTER_HORIZONTAL }));
		phoneEditText.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		phoneEditText.setTextSizeFitSp(20);
		phoneEditText.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		phoneEditText.setHintTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		phoneEditText.setTypeface(Typeface.DEFAULT_BOLD);
		phoneEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		phoneEditText.setCompoundDrawables(phoneIcon, null, null, null);
		phoneEditText.setCompoundDrawablePadding(30);
		phoneEditText.setPadding(25, 0, 0, 0);
		phoneEditText.setHint(getResources().getString(R.string.hint_cellphone_number));
		setMargin(phoneEditText, 0, 10, 0, 0);
		
		// The row packs a 380-wide field on the left and a 200-wide button on the right into 600
		// units, leaving a 20-unit gap between them.
		passwordLayout = (FreeLayout)(formLayout.addFreeView(
				new FreeLayout(this.context), 600, 80, phoneEditText,
				new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW }));
		passwordLayout.setPicSize(1080, 1920, 4096);
		setMargin(passwordLayout, 0, 10, 0, 0);
		
		// The lock icon's 35 by 35 bounds are also scaled before setCompoundDrawables uses them.
		Drawable lockIcon = this.context.getResources().getDrawable(R.mipmap.dengru_mima);
		lockIcon.setBounds(0, 0, scaleWidth(35), scaleWidth(35));
		passwordEditText = (FreeEditText)(passwordLayout.addFreeView(
				new FreeEditText(this.context), 380, 80,
				new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL}));
		passwordEditText.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		passwordEditText.setTextSizeFitSp(20);
		passwordEditText.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		passwordEditText.setHintTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		passwordEditText.setTypeface(Typeface.DEFAULT_BOLD);
		passwordEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		passwordEditText.setCompoundDrawables(lockIcon, null, null, null);
		passwordEditText.setCompoundDrawablePadding(10);
		passwordEditText.setPadding(20, 0, 0, 0);
		// The hint uses the same string as the send-code button's label.
		passwordEditText.setHint(getResources().getString(R.string.getValidationCode));

		sendCodeButton = (FreeTextButton)(passwordLayout.addFreeView(
				new FreeTextButton(this.context), 200, 80,
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL}));
		sendCodeButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		sendCodeButton.setTypeface(Typeface.DEFAULT_BOLD);
		sendCodeButton.setTextColor(getResources().getColor(R.color.text_yellow));
		sendCodeButton.setTextSizeFitSp(15);
		sendCodeButton.setPadding(0, 0, 0, 0);
		sendCodeButton.setText(getResources().getString(R.string.getValidationCode));
		
		// Pinned to the bottom of the form with a 20-unit bottom margin; confirmText is placed
		// ABOVE it with its own 20-unit bottom margin, so the two labels sit 20 units apart.
		laterText = (FreeTextView)(formLayout.addFreeView(
				new FreeTextView(this.context), 600, 80,
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL}));
		laterText.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
		laterText.setTextSizeFitSp(20);
		laterText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		laterText.setTypeface(Typeface.DEFAULT_BOLD);
		laterText.setGravity(Gravity.CENTER);
		laterText.setText(getResources().getString(R.string.verify_phone_next_time));
		setMargin(laterText, 0, 0, 0, 20);
		
		confirmText = (FreeTextView)(formLayout.addFreeView(
				new FreeTextView(this.context), 600, 80, laterText,
				new int[]{RelativeLayout.ABOVE, RelativeLayout.CENTER_HORIZONTAL}));
		confirmText.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
		confirmText.setTextSizeFitSp(20);
		confirmText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		confirmText.setTypeface(Typeface.DEFAULT_BOLD);
		confirmText.setGravity(Gravity.CENTER);
		confirmText.setText(getResources().getString(R.string.button_confirm_title));
		setMargin(confirmText, 0, 0, 0, 20);
	}

	// Scales a size given for a 1080px wide design to the screen width
	private int scaleWidth(int value) {
		// widthPixels * value is an int product divided by 1080f, and adding 0.5 before the cast
		// rounds to the nearest pixel; for example, 1440 px and 35 give 46.67 + 0.5, which
		// truncates to 47.
		return (int)(0.5f + getResources().getDisplayMetrics().widthPixels * value / 1080f);
	}

	/**
	 * Drops the context first, then clears the containers and the controls in two batches.
	 */
	public void releaseViews() {
		context = null;
		ViewUtils.clearViews(rootLayout, dialogLayout, titleBarLayout, titleText, closeIcon, formLayout, passwordLayout);
		ViewUtils.clearViews(closeButton, phoneEditText, passwordEditText, sendCodeButton, confirmText, laterText);
	}
}
