/*
 * Lays out a scrolling detail page over a background image that fills the view. A FreeLayout
 * hosted in a ScrollView stacks a horizontally centered title row, then an artist line, then a
 * description block. The title row holds a title and a fixed subtitle string to its right. Callers
 * set text on the public titleText, artistText and descriptionText, which all start empty.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.Random;

public class OrderSongDetailContentLayout extends FreeLayout{

    private Context context;

    public ImageView backgroundImage;
    private ScrollView scrollView;
    private FreeLayout scrollContent;
    private FreeLayout titleContainer;
    public FreeTextView titleText;
    private FreeTextView subtitleText;
    public FreeTextView artistText;
    public FreeTextView descriptionText;

    private Random random;

    public OrderSongDetailContentLayout(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        this.context = context;

        random = new Random();
        backgroundImage = (ImageView) addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImage.setBackgroundResource(R.mipmap.music_blur_background);

        // Overscroll effects and both scroll bars are turned off before the ScrollView is passed
        // to addFreeScrollView. That call returns the FreeLayout that actually holds the scrolling
        // content. Every later view is added to that returned layout, not to this view.
        scrollView = new ScrollView(this.context);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        scrollContent = addFreeScrollView(scrollView, -1, -1);
        scrollContent.setPicSize(1080, 1920, 4096);


        // The title row wraps its width and is centered horizontally, so the title and subtitle
        // stay centered together as the title length changes. The 30 top margin spaces the row
        // from the top of the scroll content.
        titleContainer = (FreeLayout) scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.WRAP_CONTENT, 80, new int[]{CENTER_HORIZONTAL});
        titleContainer.setPicSize(1080, 1920, 4096);
        setMargin(titleContainer, 0, 30, 0, 0);

        titleText = (FreeTextView) titleContainer.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 70, new int[]{CENTER_VERTICAL});
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(22);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // A 7-em cap with a single line and an END ellipsis keeps a long title from pushing the
        // subtitle off the row.
        titleText.setMaxEms(7);
        titleText.setSingleLine();
        titleText.setText("");

        // RIGHT_OF titleText plus CENTER_VERTICAL keeps the subtitle beside the title and
        // vertically centered in the 80-high row. Both text views are 70 high, leaving 10 of
        // slack.
        subtitleText = (FreeTextView) titleContainer.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 70, titleText, new int[]{RIGHT_OF, CENTER_VERTICAL});
        subtitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setText(getResources().getString(R.string.vgear_order_spilt_1));
        setMargin(subtitleText, 10, 0, 0, 0);
        
        // The artist line is full width with 10 side margins. It is anchored BELOW the whole title
        // row, not below titleText, so it always follows the row's 80 height plus its 20 top
        // margin.
        artistText = (FreeTextView) scrollContent.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT, 70, titleContainer, new int[]{BELOW});
        artistText.setTextColor(getResources().getColor(R.color.text_yellow));
        artistText.setTypeface(Typeface.DEFAULT_BOLD);
        artistText.setTextSizeFitSp(22);
        artistText.setGravity(Gravity.CENTER);
        artistText.setEllipsize(TextUtils.TruncateAt.END);
        artistText.setSingleLine();
        artistText.setText("");
        setMargin(artistText, 10, 20, 10, 0);

        // Height wraps the text, so the scroll content grows with the description. setMaxLines(4)
        // with an END ellipsis cuts anything past four lines instead of letting it extend the
        // scroll area.
        descriptionText = (FreeTextView) scrollContent.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, artistText, new int[]{BELOW});
        descriptionText.setTextColor(getResources().getColor(R.color.text_yellow));
        descriptionText.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionText.setTextSizeFitSp(22);
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(descriptionText, 10, 20, 10, 0);
        descriptionText.setMaxLines(4);
        descriptionText.setText("");
    }
}
