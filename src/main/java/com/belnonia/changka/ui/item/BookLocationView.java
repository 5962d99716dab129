/*
 * Builds a fixed-height location card: a 303-tall top band holds a tinted 974 x 275 panel with a
 * one-line title, an address of up to two lines and a distance label with a pin icon. The three
 * text views are public so outside code can set them, and release() passes each view field to
 * ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookLocationView extends FreeLayout {
    private final int designWidth = 1080;
    private final int designHeight = 1920;
    /**
     * The 303 band minus the 275 centred panel leaves 14 above and below; 1080 minus 974 leaves 53
     * on each side.
     */
    private final int topHeight = 303;
    private final int innerWidth = 974;
    private final int innerHeight = 275;
    private final int titleWidth = 400;
    private final int titleHeight = 50;
    private final int hintHeight = 120;
    private final int iconPadding = 45;
    private Context context;

    private FreeLayout topLayout;
    private FreeLayout infoLayout;
    public FreeTextView titleText;
    public FreeTextView addressText;
    public FreeTextView distanceText;
    private FreeLayout rootLayout;
    private ImageView iconImage;

    public BookLocationView(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        topLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, topHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        topLayout.setPicSize(designWidth, designHeight, 4096);

        infoLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(this.context), innerWidth, innerHeight, new int[]{FreeLayout.CENTER_IN_PARENT});
        infoLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

        // With no layout rules, the title sits at the panel's top left, moved 30 right and 20
        // down; longer text is cut to one line ending in an ellipsis.
        titleText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), titleWidth, titleHeight);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setTextSizeFitSp(25);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(titleText, 30, 20, 0, 0);

        // The address sits BELOW the title with the same 400 width and 30 indent; its 100 height
        // holds two lines, and text past that is ellipsized.
        addressText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), titleWidth, 100, titleText, new int[]{FreeLayout.BELOW});
        addressText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        addressText.setTypeface(Typeface.DEFAULT_BOLD);
        addressText.setGravity(Gravity.LEFT | Gravity.TOP);
        addressText.setTextSizeFitSp(24);
        addressText.setMaxLines(2);
        addressText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(addressText, 30, 10, 0, 0);

        Drawable dwb = this.context.getResources().getDrawable(R.mipmap.leyuyue_dibiao);
        // The pin bounds go through scaleToScreen because setBounds works in screen pixels.
        dwb.setBounds(0, 0, scaleToScreen(47), scaleToScreen(58));
        // The distance label sits RIGHT_OF the address block and is pinned to the panel bottom
        // with a 10 bottom margin, so its height follows the panel edge, not the address text. It
        // starts with fixed text that callers can replace through the public field.
        distanceText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), 150, 60, addressText, new int[]{FreeLayout.RIGHT_OF, FreeLayout.ALIGN_PARENT_BOTTOM});
        distanceText.setTextColor(getResources().getColor(R.color.text_yellow));
        distanceText.setTypeface(Typeface.DEFAULT_BOLD);
        distanceText.setGravity(Gravity.CENTER_VERTICAL);
        distanceText.setTextSizeFitSp(20);
        distanceText.setSingleLine();
        distanceText.setEllipsize(TextUtils.TruncateAt.END);
        distanceText.setCompoundDrawables(dwb, null, null, null);
        distanceText.setCompoundDrawablePadding(10);
        distanceText.setPadding(10, 0, 0, 0);
        distanceText.setText("350m");
        setMargin(distanceText, 0, 0, 0, 10);
    }

    /**
     * Same conversion as in BookInfoView. On a 720 px screen, the 47 x 58 icon becomes 31 x 39
     * after rounding.
     */
    private int scaleToScreen(int origin){
        return (int)(getResources().getDisplayMetrics().widthPixels*origin/(float) designWidth + 0.5f);
    }

    /**
     * Clears the context and passes each view field, containers before children, to
     * ViewUtils.releaseView.
     */
    public void release() {
        context = null;

        ViewUtils.releaseView(topLayout);
        ViewUtils.releaseView(infoLayout);
        ViewUtils.releaseView(rootLayout);
        ViewUtils.releaseView(iconImage);
        ViewUtils.releaseView(titleText);
        ViewUtils.releaseView(addressText);
        ViewUtils.releaseView(distanceText);
    }
}
