/*
 * Builds one fixed-size menu cell: a square container centred in the item, an icon centred in that
 * container, and a title made by ViewUtils.label from the icon. The context is held only weakly,
 * and each child view is created from it while the constructor still holds the caller's strong
 * reference.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * A 270-by-270 cell with the public icon centred in it and its title laid over it; callers set
 * its image and title.
 */
public class HeroMenuItem extends FreeLayout {

	/**
	 * Weak so the cell does not keep the context alive; get() cannot return null inside the
	 * constructor because the context parameter is still in scope there.
	 */
	private WeakReference<Context> contextRef;
	
	private final int itemWidth = 270;
	private final int itemHeight = 270;	
	private FreeLayout iconContainer;
	public ImageView icon;
	public FreeTextView title;
	
    public HeroMenuItem(Context context) {
    	super(context);
    	
    	setPicSize(1080, 1920, 4096);

        contextRef = new WeakReference<Context>(context);
       	// The container is itemWidth by itemHeight (270 by 270) and is centred, so the item's own
       	// size decides the space around it.
       	iconContainer = (FreeLayout)addFreeView(
       			new FreeLayout(contextRef.get()), itemWidth, itemHeight, new int[] { RelativeLayout.CENTER_IN_PARENT });
       	// The container gets the same 1080 by 1920 design as the item, so sizes given to its
       	// children use that design.
       	iconContainer.setPicSize(1080, 1920, 4096);
		// The icon is 181 by 198, a little taller than wide, and is centred inside the 270-square
		// container.
		icon = (ImageView)iconContainer.addFreeView(new ImageView(contextRef.get()), 181, 198, new int[] { RelativeLayout.CENTER_IN_PARENT });
		title = ViewUtils.label(icon, 16);
    }
 
}
