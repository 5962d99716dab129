/*
 * Builds a dimmed full-screen page with a TopBarLayout at the top and a TagCloudView centered
 * below it. The bar's back text and title get their words and style here, and the bar's back
 * button is re-exposed as backButton so outside code reaches it without going through the bar.
 * release() clears the Context and passes the root, bar, cloud and button to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.moxun.tagcloudlib.view.TagCloudView;

public class TagCloudLayout extends FreeLayout {
    private Context context;

    private FreeLayout rootLayout;

    private TopBarLayout topBar;
    public Button backButton;
    public TagCloudView tagCloudView;

    public TagCloudLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;
        int lp = LayoutParams.MATCH_PARENT;

        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context), lp, lp);
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 180 of 255 gives about 71% black; fitsSystemWindows on the next line makes the
        // root take the system bar insets as padding.
        rootLayout.getBackground().setAlpha(180);
        rootLayout.setFitsSystemWindows(true);

        topBar = (TopBarLayout) rootLayout.addFreeView(new TopBarLayout(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
        topBar.backText.setText(getResources().getString(R.string.back));
        topBar.backText.setTypeface(Typeface.DEFAULT_BOLD);
        topBar.backText.setTextColor(getResources().getColor(R.color.text_yellow));
        // TopBarLayout sets no words on backText itself, so its text, style and visibility are all
        // decided here.
        topBar.backText.setVisibility(View.VISIBLE);
        topBar.titleText.setText(getResources().getString(R.string.sing_event_person_info_tag_select_hint));
        topBar.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        topBar.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Same object as topBar.backButton, not a new view, so a listener set through either field
        // acts on one button.
        backButton = topBar.backButton;

        tagCloudView = (TagCloudView) rootLayout.addFreeView(new TagCloudView(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[] {RelativeLayout.CENTER_IN_PARENT});
        tagCloudView.setAutoScrollMode(1);
        tagCloudView.setRadiusPercent((float) 0.5);
        // The cloud's dark and light colors reuse the two function-button background colors from
        // resources.
        tagCloudView.setDarkColor(getResources().getColor(R.color.function_btn_1_background));
        tagCloudView.setLightColor(getResources().getColor(R.color.function_btn_2_background));
    }

    public void release() {
        context = null;
        ViewUtils.release(rootLayout, topBar, tagCloudView, backButton);
    }
}
