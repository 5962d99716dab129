/*
 * Fills its parent with a black container that holds one RecyclerView, also filling it and
 * centered. Callers attach the adapter and layout manager to the public recyclerView. release()
 * hands the recycler and then its container to ViewUtils.releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class OpenglEffectLayout extends FreeLayout {


    private FreeLayout container;

    public RecyclerView recyclerView;

    public OpenglEffectLayout(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(1080, 1920, 4096);

        container = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.changka_black));

        recyclerView = (RecyclerView) container.addFreeView(new RecyclerView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});

    }

    public void release(){

        // The recycler is listed before the container that holds it, so the child is released
        // ahead of its parent.
        ViewUtils.releaseViews(recyclerView, container);
    }
}
