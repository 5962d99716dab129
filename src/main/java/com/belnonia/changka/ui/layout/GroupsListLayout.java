/*
 * Holds one RecyclerView pinned to the top, matching the width and wrapping its height. Callers
 * supply its adapter and layout manager through the public groupList field.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class GroupsListLayout extends FreeLayout {
    public RecyclerView groupList;

    private Context context;

    public GroupsListLayout(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);
        this.context = context;
        groupList = (RecyclerView)addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    }
}
