/*
 * Builds, entirely in code, a black full-screen form for uploading to a store, whose rows are
 * chained top to bottom with RelativeLayout BELOW rules: a top bar, a tinted banner, a header
 * line, three input rows, a start-to-end time row, an action button and a hidden pay-type panel.
 * The sizes passed to addFreeView and setMargin are in the 1080 by 1920 design units given to
 * setPicSize, not raw pixels. The screen that owns this layout fills in text and attaches
 * listeners through the public fields. The four public methods then move the bottom area through
 * its states: enabling or dimming the store button, relabelling it for payment, swapping it for
 * the separate pay button, and relabelling that button to show details.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.item.BookInfoTimeItem;
import com.belnonia.changka.ui.item.UploadKTVItem;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class UploadMvLayout extends FreeLayout {
	/**
	 * Kept so later steps can reach resources and the inflater through the same context the view
	 * was built with.
	 */
	private Context context;
	private LayoutInflater inflater;
	private View topBarView;
	public TextView titleText;
	public TextView leftText;
	public Button leftButton;

	/**
	 * The outer container that fills this view; every visible row sits inside contentLayout, which
	 * is its only child.
	 */
	public CoordinatorLayout coordinatorLayout;
	private FreeLayout contentLayout;

	private FreeLayout bannerLayout;
	private FreeTextView commentText;
	public FreeTextView headerText;

	/**
	 * Public rows for the caller to read and fill. The first two are built with true and get their
	 * hint on inputField, while storeItem is built with false and gets its hint on valueText
	 * instead.
	 */
	public UploadKTVItem roomNameItem;
	public UploadKTVItem phoneItem;
	public UploadKTVItem storeItem;
	
	private FreeLayout timeLayout;
	private ImageView clockIcon;
	private FreeTextView timeTitleText;
	/**
	 * Start and end pickers share the time row, split by a "~" label; the caller sets and reads
	 * their inputText.
	 */
	public BookInfoTimeItem startTimeItem;
	private FreeTextView separatorText;
	public BookInfoTimeItem endTimeItem;
	
	/**
	 * Both buttons take the same slot under the time row, with the same size and margin, so only
	 * one of them should be visible at a time; showPayButton performs the swap.
	 */
	public FreeTextButton storeButton;
	public FreeTextButton payButton;

	/**
	 * Public and GONE after construction; the caller must show both this panel and each of the two
	 * payment buttons, since each button is also hidden on its own.
	 */
	public FreeLayout payTypeLayout;
	private FreeTextView payTypeHintText;
	private View dividerView;
	public Button alipayButton;
	public Button wechatButton;
	

	/**
	 * Creation order matters because each view is anchored to one built before it (banner to top
	 * bar, header to banner, each row to the row above, buttons to the time row), so a row cannot
	 * be moved without re-pointing the anchors of the rows that follow it.
	 */
	public UploadMvLayout(Context context) {
		super(context);
		this.setPicSize(1080, 1920, 4096);
		this.setBackgroundColor(this.getResources().getColor(R.color.changka_black));
		
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Fitting system windows lets the coordinator pad its content away from the status bar, so
		// the top bar is not drawn beneath it.
		coordinatorLayout = (CoordinatorLayout)addFreeView(new CoordinatorLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		coordinatorLayout.setFitsSystemWindows(true);

		// The coordinator is not a FreeLayout, so this inner layout is added with a plain addView.
		// It gets its own setPicSize so its children scale on the same 1080-wide design as the
		// outer view.
		contentLayout = new FreeLayout(this.context);
		contentLayout.setPicSize(1080, 1920, 4096);
		coordinatorLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		//add top bar
		topBarView = inflater.inflate(R.layout.fragment_topbar, null);
		// The bar is inflated with a null parent so that addFreeView supplies its layout params;
		// its height is fixed at 135 design units.
		contentLayout.addFreeView(topBarView,  ViewGroup.LayoutParams.WRAP_CONTENT, 135, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		titleText = (TextView)topBarView.findViewById(R.id.titleText);
		titleText.setTextColor(context.getResources().getColor(R.color.text_yellow));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText = (TextView)topBarView.findViewById(R.id.leftText);
		leftButton = (Button) topBarView.findViewById(R.id.leftBtn);
		
		// A 117-unit strip directly under the bar; its 900-unit comment text is centred within the
		// full width.
		bannerLayout = (FreeLayout)(contentLayout.addFreeView(
				new FreeLayout(context),  ViewGroup.LayoutParams.MATCH_PARENT, 117, topBarView, 
				new int[]{RelativeLayout.BELOW}));
		bannerLayout.setPicSize(1080, 1920, 4096);
		bannerLayout.setBackgroundColor(this.context.getResources().getColor(R.color.yellow_bg_with_alpha_20));		
		commentText = (FreeTextView)(bannerLayout.addFreeView(
				new FreeTextView(context),  900, ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[]{RelativeLayout.CENTER_IN_PARENT}));
		commentText.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		commentText.setTypeface(Typeface.DEFAULT_BOLD);
		commentText.setText(this.context.getResources().getString(R.string.upload_to_ktv_comment));
		commentText.setGravity(Gravity.CENTER);
		commentText.setTextSizeFitSp(23);
		
		// The header is given no text here; the caller sets it. Its 10-unit left margin is applied
		// on top of CENTER_HORIZONTAL.
		headerText = (FreeTextView)(contentLayout.addFreeView(
				new FreeTextView(context),  500, ViewGroup.LayoutParams.WRAP_CONTENT, bannerLayout,
				new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL}));
		headerText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		headerText.setTypeface(Typeface.DEFAULT_BOLD);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextSizeFitSp(23);
		setMargin(headerText, 10, 0, 0, 0);
		
		roomNameItem = (UploadKTVItem) contentLayout.addFreeView(
				new UploadKTVItem(context, true),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				headerText, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		roomNameItem.leftIcon.setImageResource(R.mipmap.gerenzhongxin_nicheng);
		roomNameItem.label.setText(context.getResources().getString(R.string.book_room_name));
		roomNameItem.inputField.setHint(context.getResources().getString(R.string.book_room_enter_name_hint));
		// The 80-unit gap separates the form from the header, while each later row uses only 10.
		setMargin(roomNameItem, 0, 80, 0, 0);
		
		phoneItem = (UploadKTVItem) contentLayout.addFreeView(
				new UploadKTVItem(context, true),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				roomNameItem, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		phoneItem.leftIcon.setImageResource(R.mipmap.dengru_shoujihao);
		// The label on this row alone is switched to wrap its text, instead of the width the item
		// gave it, before the title is set.
		ViewGroup.LayoutParams params = phoneItem.label.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		phoneItem.label.setLayoutParams(params);
		phoneItem.label.setText(context.getResources().getString(R.string.book_room_phone_title));
		phoneItem.inputField.setHint(context.getResources().getString(R.string.book_room_enter_phone));
		setMargin(phoneItem, 0, 10, 0, 0);
		
		storeItem = (UploadKTVItem) contentLayout.addFreeView(
				new UploadKTVItem(context, false),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				phoneItem, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		storeItem.leftIcon.setImageResource(R.mipmap.quku_store);
		storeItem.label.setText(context.getResources().getString(R.string.upload_to_ktv_store_title));
		storeItem.valueText.setHint(context.getResources().getString(R.string.upload_to_ktv_store__select_title));
		setMargin(storeItem, 0, 10, 0, 0);
		
		//add time input layout
		timeLayout = (FreeLayout)contentLayout.addFreeView(
				new FreeLayout(context), 1046, 117, storeItem,
				new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		timeLayout.setPicSize(1080, 1920, 4096);
		timeLayout.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		timeLayout.setMargin(timeLayout, 0, 10, 0, 0);
		
		// Inside the time row the children form a left-to-right chain (clock, title, start, "~",
		// end), each placed RIGHT_OF the one before it.
		clockIcon = (ImageView)timeLayout.addFreeView(
				new ImageView(context), 80, 80, 
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL });
		clockIcon.setImageResource(R.mipmap.quku_clock);
		setMargin(clockIcon, 20, 0, 0, 0);

		timeTitleText = (FreeTextView)timeLayout.addFreeView(
				new FreeTextView(context), 180, 80, clockIcon,
				new int[] { RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		timeTitleText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		timeTitleText.setTextSizeFitSp(20);
		timeTitleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		timeTitleText.setTypeface(Typeface.DEFAULT_BOLD);
		timeTitleText.setText(getResources().getString(R.string.upload_to_ktv_time_title));
		setMargin(timeTitleText, 10, 0, 0, 0);
		
		startTimeItem = (BookInfoTimeItem) timeLayout.addFreeView(
				new BookInfoTimeItem(context), 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				timeTitleText, new int[] { RelativeLayout.RIGHT_OF });
		// A colour of 0 is fully transparent, so the row's frame background shows through both the
		// item and its input box.
		startTimeItem.setBackgroundColor(0);
		setMargin(startTimeItem, 0, 0, 0, 0);
		startTimeItem.inputBox.setBackgroundColor(0);
		startTimeItem.inputText.setHint(getResources().getString(R.string.book_room_date_start));
		startTimeItem.inputText.setGravity(Gravity.CENTER);
		startTimeItem.inputText.setTextSizeFitSp(20);
		
		// The fixed 25-unit width keeps the "~" tight between the two pickers.
		separatorText = (FreeTextView)timeLayout.addFreeView(
				new FreeTextView(context),  25, 80, startTimeItem,
				new int[] { RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		separatorText.setTypeface(Typeface.DEFAULT_BOLD);
		separatorText.setGravity(Gravity.CENTER);
		separatorText.setTextSizeFitSp(20);
		separatorText.setBackgroundColor(0);
		separatorText.setTextColor(this.getResources().getColor(R.color.text_yellow));
		separatorText.setText("~");

		endTimeItem = (BookInfoTimeItem) timeLayout.addFreeView(
				new BookInfoTimeItem(context), 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				separatorText, new int[] { RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL });
		endTimeItem.setBackgroundColor(0);
		setMargin(endTimeItem, 10, 0, 0, 0);
		endTimeItem.inputBox.setBackgroundColor(0);
		endTimeItem.inputText.setHint(getResources().getString(R.string.book_room_time_start));
		endTimeItem.inputText.setGravity(Gravity.CENTER);
		endTimeItem.inputText.setTextSizeFitSp(20);
		
		//add store button
		storeButton = (FreeTextButton)contentLayout.addFreeView(
				new FreeTextButton(context), 1046, 117, timeLayout,
				new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		storeButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		storeButton.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
		storeButton.setTextSizeFitSp(35);
		storeButton.setGravity(Gravity.CENTER);
		storeButton.setTypeface(Typeface.DEFAULT_BOLD);
		storeButton.setPadding(0, 0, 0, 0);
		storeButton.setText(getResources().getString(R.string.upload_to_ktv_store));
		// A 150-unit gap sets the action button well below the form.
		setMargin(storeButton, 0, 150, 0, 0);
		
		//add pay button
		payButton = (FreeTextButton)contentLayout.addFreeView(
				new FreeTextButton(context), 1046, 117, timeLayout,
				new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		payButton.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
		payButton.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
		payButton.setTextSizeFitSp(35);
		payButton.setGravity(Gravity.CENTER);
		payButton.setTypeface(Typeface.DEFAULT_BOLD);
		payButton.setPadding(0, 0, 0, 0);
		payButton.setText(getResources().getString(R.string.upload_to_ktv_pay));
		setMargin(payButton, 0, 150, 0, 0);
		payButton.setVisibility(View.GONE);
		
		//add pay type layout
		payTypeLayout = (FreeLayout)contentLayout.addFreeView(
				new FreeLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, 400, storeButton,
				new int[] { RelativeLayout.BELOW});
		payTypeLayout.setPicSize(1080, 1920, 4096);
		payTypeLayout.setVisibility(View.GONE);
		setMargin(payTypeLayout, 0, 50, 0, 0);
		
		payTypeHintText = (FreeTextView)payTypeLayout.addFreeView(
				new FreeTextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, 80,
				new int[] { RelativeLayout.CENTER_HORIZONTAL });
		payTypeHintText.setTextColor(getResources().getColor(R.color.text_yellow));
		payTypeHintText.setTextSizeFitSp(23);
		payTypeHintText.setGravity(Gravity.CENTER);
		payTypeHintText.setTypeface(Typeface.DEFAULT_BOLD);
		payTypeHintText.setText(getResources().getString(R.string.select_pay_type_hint));
		
		// The divider is a 1046 by 3 bar set 13 units below the hint.
		dividerView = payTypeLayout.addFreeView(new View(context), 1046, 3,
				payTypeHintText, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW });
		dividerView.setBackgroundColor(getResources().getColor(R.color.text_yellow));
		setMargin(dividerView, 0, 13, 0, 0);
		
		// The two 180-unit square buttons mirror each other: one is pinned left with a 160-unit
		// left margin, the other right with a 160-unit right margin, and both sit 50 units below
		// the divider.
		alipayButton = (Button)payTypeLayout.addFreeView(
				new Button(context), 180, 180, dividerView,
				new int[] { RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_LEFT });
		alipayButton.setBackgroundResource(R.mipmap.icon_zhifubao_1);
		setMargin(alipayButton, 160, 50, 0, 0);
		alipayButton.setVisibility(View.GONE);
		wechatButton = (Button)payTypeLayout.addFreeView(
				new Button(context), 180, 180, dividerView,
				new int[] { RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT });
		wechatButton.setBackgroundResource(R.mipmap.icon_weixin_1);
		setMargin(wechatButton, 0, 50, 160, 0);
		wechatButton.setVisibility(View.GONE);
	}
	
	/**
	 * Switches the text colour and the enabled flag together: yellow and enabled for true,
	 * half-white and disabled for false.
	 */
	public void setStoreEnabled(boolean enabled) {
		if (enabled) {
			if (storeButton != null) {
				storeButton.setTextColor(this.getResources().getColor(R.color.text_yellow));
				storeButton.setEnabled(true);
			}
		} else {
			if (storeButton != null) {
				storeButton.setTextColor(this.getResources().getColor(R.color.text_white_with_alpha_50));
				storeButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Relabels the store button with the same string used by payButton and makes its text yellow.
	 * The enabled flag is left alone, so an earlier setStoreEnabled(false) still applies.
	 */
	public void setStoreButtonToPay() {
		if (storeButton != null) {
			storeButton.setTextColor(this.getResources().getColor(R.color.text_yellow));
			storeButton.setText(getResources().getString(R.string.upload_to_ktv_pay));
		}
	}
	
	/**
	 * Swaps the two buttons that share one slot: the pay button is shown and the store button is
	 * removed from layout.
	 */
	public void showPayButton() {
		if (payButton != null) {
			payButton.setVisibility(View.VISIBLE);
		}
		if (storeButton != null) {
			storeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Changes only the text; the pay button stays hidden until showPayButton has been called.
	 */
	public void setPayButtonToDetail() {
		if (payButton != null) {
			payButton.setText(getResources().getString(R.string.book_room_detail));
		}
	}
}
