/*
 * Builds a full-size black panel with one public RecyclerView centered in it; release() passes the
 * list and its container to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class SoundEffectLayout extends FreeLayout {
    private FreeLayout contentLayout;
    public RecyclerView recyclerView;

    public SoundEffectLayout(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        int lp = ViewGroup.LayoutParams.MATCH_PARENT;

        contentLayout = (FreeLayout) addFreeView(new FreeLayout(context), lp, lp);
        contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.changka_black));

        // Full width but wrapping its content height and centered, so a short list sits in the
        // vertical middle. No adapter or LayoutManager is set here, and RecyclerView shows no
        // items until both are given.
        recyclerView = (RecyclerView)contentLayout.addFreeView(new RecyclerView(context),
                lp, ViewGroup.LayoutParams.WRAP_CONTENT, new int[] {RelativeLayout.CENTER_IN_PARENT});
        // Shifts the list 15 in from the left edge.
        setMargin(recyclerView, 15, 0, 0, 0);
    }

    public void release() {
        ViewUtils.release(recyclerView, contentLayout);
    }
}
