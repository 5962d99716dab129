/*
 * Builds a dark full-screen list: a RecyclerView filling the area, with a 550-unit placeholder
 * image centred over it that starts hidden for the caller to show. releaseViews drops the context
 * and clears the three views.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class VGearContentLayout extends FreeLayout {
	private Context context;
	private FreeLayout rootLayout;
	public RecyclerView recyclerView;
	public ImageView defaultIcon;
	
	public VGearContentLayout(Context context) {
		super(context);
		this.setFreeLayoutFW();
		this.setPicSize(1080, 1920, 4096);
		this.setBackgroundColor(this.getResources().getColor(R.color.changka_gray_black));

		this.context = context;
		
		rootLayout = (FreeLayout)(addFreeView(new FreeLayout(this.context),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setPicSize(1080, 1920, 4096);

		recyclerView = (RecyclerView)(rootLayout.addFreeView(
				new RecyclerView(context),  ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP}));
		// A fixed id lets Android save and restore the list's view state, such as its scroll
		// position, across re-creation.
		recyclerView.setId(R.id.recyclerview_vgear_content);		
		
		// It is added after the list, so when visible it is drawn on top of it in the centre.
		defaultIcon = (ImageView)(rootLayout.addFreeView(
				new ImageView(context), 550, 550, new int[] { RelativeLayout.CENTER_IN_PARENT }));
		defaultIcon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
		
		defaultIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Clears the list, the placeholder and the root, in that order, after dropping the context.
	 */
	public void releaseViews() {
		context = null;
		ViewUtils.clearViews(recyclerView, defaultIcon, rootLayout);
	}
}
