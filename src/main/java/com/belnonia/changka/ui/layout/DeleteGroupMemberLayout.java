/*
 * Builds a screen for choosing group members to remove: a white top bar titled
 * select_kick_group_member with a right-hand confirm button, and a RecyclerView directly below it.
 * The layout sets no listeners or adapter; the caller wires leftButton, confirmButton and
 * memberList, which are public.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

public class DeleteGroupMemberLayout extends FreeLayout
{
	private Context context;
	private TopBarLayout topBar;
	// title
	private TextView titleText;
	private ImageView leftIcon;
	public Button 		leftButton;
	private ImageView rightIcon;
	public Button 		confirmButton;
	private FreeLayout contentLayout;
	public RecyclerView memberList;
	
	public DeleteGroupMemberLayout(Context context)
	{
		super(context);
		this.context = context;
		setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

		contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
			new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		// fitsSystemWindows pads the content below the status bar, and the root's
		// app_status_bar_color shows in that gap.
		contentLayout.setFitsSystemWindows(true);
		
		// The bar's own child views are copied into fields below, and their text is set through
		// those fields.
		topBar	= (TopBarLayout)	contentLayout.addFreeView(new TopBarLayout(this.context),
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[] { RelativeLayout.ALIGN_PARENT_TOP });
		topBar.setBackgroundColor(Color.WHITE);
		
		// title
		titleText	= topBar.titleText;
		titleText.setText(this.context.getResources().getString(R.string.select_kick_group_member));
		leftIcon 	= topBar.backIcon;
		leftButton 	= topBar.backButton;
		rightIcon 	= topBar.rightIcon;
		confirmButton 			= topBar.rightButton;
		confirmButton.setText(this.context.getResources().getString(R.string.confirm));
		confirmButton.setGravity(Gravity.CENTER);
		
		memberList	= (RecyclerView) contentLayout.addFreeView(new RecyclerView(this.context),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, topBar, new int[] { RelativeLayout.BELOW });
		
	}
	
	
}
