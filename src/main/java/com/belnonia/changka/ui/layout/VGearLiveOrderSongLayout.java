/*
 * Assembles the song-ordering overlay. A full-size transparent body has a 500-high translucent
 * strip at the bottom, and that strip hosts a VGearLiveOrderSongContentLayout inside a custom
 * horizontal scroll view. An 80-high bar sits just above the strip, and an empty view fills the
 * space above the bar. The bar holds a title, a cost label with its price, a hidden back button, a
 * hidden song name and a close icon, and callers switch these through the public fields.
 * releaseViews passes this layout's views to ViewUtils.release and then calls the content layout's
 * own releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.HorizontalScrollView.CustomHorizontalScrollView;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class VGearLiveOrderSongLayout extends FreeLayout{

    public CustomHorizontalScrollView scrollView;
    public VGearLiveOrderSongContentLayout contentLayout;
    public View overlay;
    public FreeTextButton backButton;

    private FreeLayout bodyLayout;
    private FreeLayout bottomBar;
    private FreeLayout scrollFrame;
    public FreeTextView titleText;
    public FreeTextView songNameText;
    public FreeTextView costText;

    public FreeTextView priceText;
    public ImageView closeIcon;

    public VGearLiveOrderSongLayout(Context context)
    {
        super(context);

        setPicSize(1080, 1920, 4096);

        //-----------------------------------------------------
        bodyLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyLayout.setPicSize(1080, 1920, 4096);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        scrollFrame = (FreeLayout)bodyLayout.addFreeView(new FreeLayout(mContext),LayoutParams.MATCH_PARENT,500,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        scrollFrame.setPicSize(1080, 1920, 4096);
        scrollFrame.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // An alpha of 150 of 255 leaves the black strip about 59% opaque.
        scrollFrame.getBackground().setAlpha(150);

        // Built before the scroll view and added as its child further down, so the content's
        // side-by-side list and input panel lie inside the 500-high strip.
        contentLayout = new VGearLiveOrderSongContentLayout(mContext);
        scrollView = (CustomHorizontalScrollView) scrollFrame.addFreeView(new CustomHorizontalScrollView(mContext), LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        scrollView.addView(contentLayout);
        scrollView.setEnableScroll(false);

        //-----------------------------------------------------
        bottomBar = (FreeLayout)bodyLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT,80, scrollFrame, new int[]{RelativeLayout.ABOVE});
        bottomBar.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // An alpha of 190 of 255, about 75%, makes the bar a little more opaque than the strip
        // below it.
        bottomBar.getBackground().setAlpha(190);

        titleText = (FreeTextView)bottomBar.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT,80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTextSizeFitSp(20);
        titleText.setText(getResources().getString(R.string.vgear_order_song_fragment_title));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(titleText, 10,0,0,0);

        // costText and then priceText chain RIGHT_OF the title, so both shift with the width of
        // the localized title.
        costText = (FreeTextView)bottomBar.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT,80, titleText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        costText.setTypeface(Typeface.DEFAULT_BOLD);
        costText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        costText.setTextSizeFitSp(20);
        costText.setText(getResources().getString(R.string.vgear_order_song_cost_title));
        costText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(costText,10,0,0,0);

        priceText = (FreeTextView)bottomBar.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 80, costText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        priceText.setTypeface(Typeface.DEFAULT_BOLD);
        priceText.setTextColor(getResources().getColor(R.color.text_yellow));
        priceText.setTextSizeFitSp(20);
        // priceText gets no text here and stays empty until a caller sets the price.
        priceText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(priceText,10,0,0,0);

        //------- back button ------//
        backButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(mContext), 200,80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.CENTER_VERTICAL});
        backButton.setTypeface(Typeface.DEFAULT_BOLD);
        backButton.setTextColor(getResources().getColor(R.color.white));
        backButton.setTextSizeFitSp(20);
        backButton.setText(getResources().getString(R.string.back));
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        setMargin(backButton, 10,0,0,0);
        backButton.setVisibility(View.GONE);

        // Centered in the bar with a fixed width of 400, and hidden at start.
        songNameText = (FreeTextView)bottomBar.addFreeView(new FreeTextView(mContext),400,80, new int[]{RelativeLayout.CENTER_IN_PARENT});
        songNameText.setTypeface(Typeface.DEFAULT_BOLD);
        songNameText.setTextColor(getResources().getColor(R.color.text_yellow));
        songNameText.setTextSizeFitSp(20);
        songNameText.setText(getResources().getString(R.string.song_name_title));
        songNameText.setGravity(Gravity.CENTER);
        songNameText.setVisibility(View.GONE);

        closeIcon = (ImageView) bottomBar.addFreeView(new ImageView(mContext), 42, 42, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        closeIcon.setImageResource(R.mipmap.icon_guanbi);
        setMargin(closeIcon, 0,0,10,0);

        //------ add overlay -------//
        overlay = bodyLayout.addFreeView(new View(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, bottomBar, new int[]{RelativeLayout.ABOVE});
    }

    public void releaseViews ()
    {
        // This layout's own views are released first, and then the content layout's.
        ViewUtils.release(bodyLayout, bottomBar, scrollFrame, overlay, titleText, backButton, songNameText,scrollView);

        // The null check lets a second releaseViews call skip the content layout, because the
        // field is cleared right after the first call.
        if (contentLayout != null) contentLayout.releaseViews();

        contentLayout = null;
    }
}
