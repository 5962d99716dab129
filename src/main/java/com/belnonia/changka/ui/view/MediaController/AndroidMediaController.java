/*
 * Extends PlayerMediaController so that an optional support ActionBar shows and hides along with
 * the controller. On hide it also sets every view in hiddenViews to GONE and empties the list.
 */
package com.belnonia.changka.ui.view.MediaController;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AndroidMediaController extends PlayerMediaController { 
	private ActionBar actionBar;
	private ArrayList<View> hiddenViews;
	
	public AndroidMediaController(Context context) {
		super(context); 
		// Created before init so that an overriding init can use it.
		hiddenViews = new ArrayList<View>();
		init(context); 
	}
 
	public AndroidMediaController(Context context, AttributeSet attrs) {
		super(context, attrs); 
		hiddenViews = new ArrayList<View>();
		init(context); 
	} 
	protected void init(Context c) {
	}
	
	/**
	 * Matches the bar to the controller's current visibility right away, not just on the next show
	 * or hide.
	 */
	public void setSupportActionBar(ActionBar actionBar) { 
		this.actionBar = actionBar; 
		if (isShowing()) { 
			actionBar.show();
		} else {
			actionBar.hide(); 
		}
	} 
	
	@Override
	public void show(int timeout) {
		super.show(timeout);
		if (actionBar != null) {
			actionBar.show();
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		
		/**
		 * Hide action bar first
		 */
		if (actionBar != null) { 
			actionBar.hide(); 
		} 
		
		for(View view : hiddenViews) {
			view.setVisibility(View.GONE); 
		}
		// Cleared so that the next hide affects only views added after this one.
		hiddenViews.clear();
	} 
 
	@Override
	public void setAnchorView(View view) { 
		super.setAnchorView(view); 
	} 
 
}
