/*
 * Builds a black, full-width strip 270 high pinned to the top, holding a RecyclerView that fills
 * it. The recyclerView field is public so callers can attach their own layout manager and adapter.
 * recycle() drops the stored context and hands the container and list to ViewUtils.recycle.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class HeroMenuView extends FreeLayout {
	
	private Context context;
	private FreeLayout container;
	public RecyclerView recyclerView;
	
	public HeroMenuView(Context context) {
		super(context);
		setFreeLayoutFW();
		setPicSize(1080, 1920, 4096);
		setBackgroundColor(getResources().getColor(R.color.changka_black));
		
		this.context = context;
		container = (FreeLayout)addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 270,
				new int[] { ALIGN_PARENT_TOP });
		// This call uses the two-argument setPicSize, unlike the three-argument form on the outer
		// view.
		container.setPicSize(1080, 1920);
		
		// The list matches the strip in both directions, so its height is the strip's 270.
		recyclerView = (RecyclerView)container.addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[] { CENTER_IN_PARENT });
		setMargin(recyclerView, 0, 0, 0, 0);
		// Also black, so the strip shows no other colour where the list has no items.
		recyclerView.setBackgroundColor(getResources().getColor(R.color.changka_black));
	}

	/**
	 * The context field is not read anywhere else in this class, so clearing it here does not
	 * affect other methods.
	 */
	public void recycle() {
		context = null;
		ViewUtils.recycle(container, recyclerView);
	}


}
