/*
 * Shows a rules dialog. At the top is a 3-high status-colored strip. Below it, a translucent black
 * overlay that fits system windows centers a 748x664 framed box. The box has a 101-high title bar
 * with a centered title and a close icon, a 10-high strip at the bottom, and a content area
 * between them holding the rule text. Callers set the public contentText and attach a listener to
 * closeButton. release() releases every child view one call at a time.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PkRuleLayout extends FreeLayout{

    private Context context;
    private ImageView statusBarView;

    private FreeLayout overlay;
    private FreeLayout ruleBox;
    private FreeLayout titleBar;
    private FreeTextView titleText;
    private ImageView closeIcon;
    public Button closeButton;
    private FreeLayout separator;
    private FreeLayout contentLayout;
    public FreeTextView contentText;

    public PkRuleLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        this.context = context;

        statusBarView = (ImageView) addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, 3, new int[]{ALIGN_PARENT_TOP});
        statusBarView.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

        overlay = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        overlay.setPicSize(1080, 1920, 4096);
        overlay.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // The background exists here only because setBackgroundColor ran just before. An alpha of
        // 190 out of 255 makes the overlay about 75 percent opaque.
        overlay.getBackground().setAlpha(190);
        overlay.setFitsSystemWindows(true);

        ruleBox = (FreeLayout) overlay.addFreeView(new FreeLayout(this.context), 748, 664, new int[]{CENTER_IN_PARENT});
        ruleBox.setPicSize(1080, 1920, 4096);
        ruleBox.setBackgroundResource(R.mipmap.pk_pkguizekuang);

        titleBar = (FreeLayout) ruleBox.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 101, new int[]{ALIGN_PARENT_TOP});
        titleBar.setPicSize(1080, 1920, 4096);

        // The title is 95 high inside the 101-high bar and centered both ways, so it sits 3 from
        // the top and 3 from the bottom.
        titleText = (FreeTextView) titleBar.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 95, new int[]{CENTER_IN_PARENT});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setLines(1);
        titleText.setTextSizeFitSp(20);
        titleText.setText(getResources().getText(R.string.pk_rule));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        // The 40x40 icon is vertically centered, with its right edge 50 in from the box's right
        // side.
        closeIcon = (ImageView) titleBar.addFreeView(new ImageView(this.context), 40, 40, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        closeIcon.setImageResource(R.mipmap.pk_pkguize_guanbi);
        setMargin(closeIcon, 0, 0, 50, 0);

        // This transparent button is 150 wide and fills the title bar's height at its right edge.
        // It is added after closeIcon, so it lies on top and takes the taps. Its width covers the
        // icon's 40 plus its 50 margin, which is 90.
        closeButton = (Button) titleBar.addFreeView(new Button(this.context), 150, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_RIGHT});
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        // separator is created before contentLayout so it can serve as the ABOVE anchor.
        // contentLayout then fills the space between the two strips: 664 - 101 - 10 = 553 high in
        // the box's units.
        separator = (FreeLayout) ruleBox.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 10, new int[]{ALIGN_PARENT_BOTTOM});
        separator.setPicSize(1080, 1920, 4096);

        contentLayout = (FreeLayout) ruleBox.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, titleBar, new int[]{BELOW}, separator, new int[]{ABOVE});
        contentLayout.setPicSize(1080, 1920, 4096);

        // The rule text is 650 wide inside the 748-wide box and centered horizontally. Its height
        // wraps the text, starting 10 below the title bar.
        contentText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 650, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        contentText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        contentText.setTextSizeFitSp(16);
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(contentText, 0, 10, 0, 0);
        contentText.setPadding(10, 0, 0, 0);
    }

    /**
     * Each view is released in its own ViewUtils call, with containers released ahead of their
     * children.
     */
    public void release(){

        context = null;

        ViewUtils.releaseViews(statusBarView);
        ViewUtils.releaseViews(overlay);
        ViewUtils.releaseViews(ruleBox);
        ViewUtils.releaseViews(titleBar);
        ViewUtils.releaseViews(contentLayout);
        ViewUtils.releaseViews(separator);
        ViewUtils.releaseViews(closeIcon);
        ViewUtils.releaseViews(titleText);
        ViewUtils.releaseViews(closeButton);
        ViewUtils.releaseViews(contentText);

    }

}
