/*
 * Builds a list screen with a top bar and a RecyclerView underneath it. The top bar's title is set
 * from a string resource, and its back and action buttons are exposed as public fields for callers
 * to attach listeners. Nothing else is changed after construction.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

public class HomePaListLayout extends FreeLayout {
    public RecyclerView pageList;
    public Button topBarBackButton;
    public Button topBarActionButton;

    private FreeLayout contentLayout;
    private TopBarLayout topBar;
    private TextView titleText;
    private ImageView topBarLeftIcon;
    private ImageView topBarRightIcon;

    private Context context;

    public HomePaListLayout(Context context){
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);
        // Only contentLayout fits system windows. The padding it gains leaves this outer colour
        // visible around it.
        setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

        this.context = context;
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        contentLayout.setFitsSystemWindows(true);
        topBar = (TopBarLayout) contentLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        topBar.setBackgroundColor(Color.WHITE);
        // The title is the only top-bar view given content here. The icons are kept in private
        // fields but never changed.
        titleText = topBar.titleText;
        titleText.setText(this.context.getResources().getText(R.string.homepa_title));
        topBarLeftIcon = topBar.backIcon;
        topBarBackButton = topBar.backButton;
        topBarRightIcon = topBar.rightIcon;
        topBarActionButton = topBar.rightButton;
        // The list is anchored BELOW topBar and wraps its height. Its adapter and layout manager
        // come from the caller through pageList.
        pageList = (RecyclerView)contentLayout.addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, topBar, new int[]{RelativeLayout.BELOW});
    }
}
