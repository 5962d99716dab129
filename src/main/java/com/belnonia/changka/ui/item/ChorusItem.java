package com.belnonia.changka.ui.item;

import android.content.Context;

import com.evlavan.views.FreeLayout;

public class ChorusItem extends FreeLayout
{
    /**
     * Only subclasses or classes in this package can call this constructor. It passes the given
     * Context to FreeLayout.
     */
    protected ChorusItem(Context context)
    {
        super(context);
    }
}
