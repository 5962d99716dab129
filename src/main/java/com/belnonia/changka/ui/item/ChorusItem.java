package com.belnonia.changka.ui.item;

import com.evlavan.views.FreeLayout;

public class ChorusItem extends FreeLayout
{
    /**
     * Only subclasses or classes in this package can call this constructor. It passes a null
     * Context to FreeLayout.
     */
    protected ChorusItem()
    {
        super(null);
    }
}
