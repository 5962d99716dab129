/*
 * Holds a single RecyclerView pinned to the top, full width and as tall as its content. The layout
 * sets no adapter or layout manager, so the caller attaches them through the public friendList
 * field.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

public class FriendsListLayout extends FreeLayout {
    private Context context;

    public RecyclerView friendList;

    public FriendsListLayout(Context context) {
        super(context);

        this.context = context;

        friendList = (RecyclerView) addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    }
}
