/*
 * Builds a screen that shows a QR code: a top bar with its right button hidden, then a translucent
 * yellow square holding a hint line, a divider and a centred QR image. The bar's child views are
 * copied into fields so callers can set the title and back handling. qrImage is public for the
 * caller's generated code and shows a default icon until then. recycle first releases the top bar
 * through its own release method, then passes each remaining view to ViewUtils.releaseViews one at
 * a time.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class GenerateQRcodeLayout extends FreeLayout {
    private Context context;
    private FreeLayout rootLayout;
    private ImageView backgroundImage;
    private TopBarLayout topBar;
    public TextView subtitleText;
    public TextView titleText;
    public Button leftButton;
    private ImageView rightIcon;
    private Button rightButton;

    private FreeLayout qrContainer;
    private FreeTextView hintText;
    private ImageView dividerImage;

    private FreeLayout qrCardLayout;
    public ImageView qrImage;

    public GenerateQRcodeLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        setFreeLayoutFW();

        this.context = context;

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setFitsSystemWindows(true);

        // Added first and with no rules, this black-backed image fills rootLayout and sits behind
        // every later child.
        backgroundImage = (ImageView) rootLayout.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImage.setBackgroundColor(getResources().getColor(R.color.changka_black));

        topBar = (TopBarLayout) rootLayout.addFreeView(new TopBarLayout(this.context),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));

        // The names cross over: subtitleText holds the bar's titleText and titleText holds its
        // backText, so the bar's main title is set through subtitleText.
        subtitleText = topBar.titleText;
        titleText = topBar.backText;
        leftButton = topBar.backButton;
        rightIcon = topBar.rightIcon;
        rightButton = topBar.rightButton;

        // GONE hides the right button and frees its space; rightIcon is kept in a field but left
        // unchanged.
        rightButton.setVisibility(GONE);

        qrContainer = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), 1008, 1008,
                topBar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        qrContainer.setPicSize(1080, 1920, 4096);
        qrContainer.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(qrContainer, 0, 140, 0, 0);

        hintText = (FreeTextView) qrContainer.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 135,
                new int[]{RelativeLayout.CENTER_HORIZONTAL});
        hintText.setGravity(Gravity.CENTER);
        hintText.setLines(1);
        hintText.setTextSizeFitSp(25);
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setText(getResources().getString(R.string.add_friend__with_qrcode_title));
        hintText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));

        dividerImage = (ImageView) qrContainer.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, 3, hintText, new int[]{RelativeLayout.BELOW});
        dividerImage.setImageResource(R.drawable.devider_line);
        setMargin(dividerImage, 0, 20, 0, 0);

        // Inside the 1008-high square, the 135 hint, 20 margin and 3-high divider come first, then
        // this 840 card, totalling 998 and leaving 10 at the bottom.
        qrCardLayout = (FreeLayout) qrContainer.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 840, dividerImage, new int[]{RelativeLayout.BELOW});
        qrCardLayout.setPicSize(1080, 1920, 4096);

        qrImage = (ImageView) qrCardLayout.addFreeView(new ImageView(this.context), 590, 590,
                new int[]{RelativeLayout.CENTER_IN_PARENT});
        // Placeholder shown until the caller puts the generated code into qrImage.
        qrImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
    }

    public void recycle() {
        context = null;

        // The null check plus the reset to null make a second recycle call skip the bar instead of
        // releasing it again.
        if (topBar != null) topBar.release();
        topBar = null;

        ViewUtils.releaseViews(backgroundImage);

        ViewUtils.releaseViews(rootLayout);

        ViewUtils.releaseViews(titleText);
        ViewUtils.releaseViews(leftButton);
        ViewUtils.releaseViews(subtitleText);
        ViewUtils.releaseViews(rightIcon);
        ViewUtils.releaseViews(rightButton);

        ViewUtils.releaseViews(qrContainer);

        ViewUtils.releaseViews(dividerImage);
        ViewUtils.releaseViews(hintText);

        ViewUtils.releaseViews(qrCardLayout);
        ViewUtils.releaseViews(qrImage);
    }
}
