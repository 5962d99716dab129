package com.belnonia.changka.ui.layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;

/**
 * 自定义dialog基本类
 */
public class CustomDialogLayout extends FreeLayout
{
	protected CustomDialogLayout(Context context)
	{
		// Subclasses get a FreeLayout constructed with the given context.
		super(context);
	}
}
