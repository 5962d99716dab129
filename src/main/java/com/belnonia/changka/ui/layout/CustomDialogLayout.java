package com.belnonia.changka.ui.layout;

import com.evlavan.views.FreeLayout;

/**
 * 自定义dialog基本类
 */
public class CustomDialogLayout extends FreeLayout
{
	protected CustomDialogLayout()
	{
		// Subclasses get a FreeLayout constructed with a null context.
		super(null);
	}
}
