package com.belnonia.changka.ui.layout;

import com.evlavan.views.FreeLayout;

public class TempLayout extends FreeLayout {
    /**
     * Protected, so only subclasses or classes in this package can construct it. It hands
     * FreeLayout a null Context.
     */
    protected TempLayout() {
        super(null);
    }
}
