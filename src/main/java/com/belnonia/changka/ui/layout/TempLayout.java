package com.belnonia.changka.ui.layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;

public class TempLayout extends FreeLayout {
    /**
     * Protected, so only subclasses or classes in this package can construct it. It hands
     * FreeLayout the given Context.
     */
    protected TempLayout(Context context) {
        super(context);
    }
}
