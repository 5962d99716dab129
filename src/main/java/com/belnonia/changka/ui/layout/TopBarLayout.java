/*
 * Builds a 130-high bar with three zones: a back icon, text and transparent button on the left, a
 * bold title in the middle, and an icon, text and transparent button on the right. Each side's
 * button is added after its icon and text, so it is drawn on top and takes taps over that side.
 * None of the icons or texts gets an image or words here; that is left to the public fields.
 * release() clears the Context, then passes the bar and each child to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class TopBarLayout extends FreeLayout {
    // Design width.
    private final int designWidth = 1080;
    // Design height.
    private final int designHeight = 1920;

    /**
     * All sizes below are in the 1080x1920 design units given to setPicSize; barHeight is the
     * height of the bar and of every text and button in it.
     */
    private final int barHeight = 130;
    private final int iconSize = 49;
    /**
     * The back button covers 0 to 140 from the left, while the 153-wide back text with its 30
     * margin spans 30 to 183.
     */
    private final int backButtonWidth = 140;
    private final int iconMarginStart = 40;
    private final int rightIconSize = 65;
    private final int rightButtonWidth = 240;
    private final int textMargin = 30;

    private Context context;

    private FreeLayout barLayout;

    public ImageView backIcon;
    public FreeTextView backText;
    public FreeTextButton backButton;

    public FreeTextView titleText;

    public ImageView rightIcon;
    public FreeTextView rightText;
    public FreeTextButton rightButton;

    public TopBarLayout(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();

        this.context = context;

        barLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, barHeight, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
        barLayout.setPicSize(designWidth, designHeight, 4096);

        backIcon = (ImageView) barLayout.addFreeView(new ImageView(this.context), iconSize, iconSize, new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        // With the 40 start margin, the 49-square back icon spans 40 to 89 and is centered in the
        // 130 height, leaving about 40 above and below.
        setMargin(backIcon, iconMarginStart, 0, 0, 0);

        backText = (FreeTextView) barLayout.addFreeView(new FreeTextView(this.context),
                153,
                barHeight,
                new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        backText.setGravity(Gravity.CENTER_VERTICAL);
        backText.setTextSizeFitSp(22);
        setMargin(backText, textMargin, 0, 0, 0);

        backButton = (FreeTextButton) barLayout.addFreeView(new FreeTextButton(this.context),
                backButtonWidth,
                barHeight,
                new int[] {RelativeLayout.ALIGN_PARENT_LEFT});
        backButton.setBackgroundColor(Color.TRANSPARENT);

        // WRAP_CONTENT width with CENTER_HORIZONTAL keeps the title in the middle of the bar at
        // whatever length its text has.
        titleText = (FreeTextView) barLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, barHeight, new int[] {RelativeLayout.CENTER_HORIZONTAL});
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSizeFitSp(22);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);

        rightIcon = (ImageView) barLayout.addFreeView(new ImageView(this.context), rightIconSize, rightIconSize, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        // Uses textMargin rather than iconMarginStart. The right icon therefore spans 30 to 95
        // from the right edge, inside the 240-wide rightButton.
        setMargin(rightIcon, 0, 0, textMargin, 0);

        rightText = (FreeTextView) barLayout.addFreeView(new FreeTextView(this.context),
                153,
                barHeight,
                new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setTextSizeFitSp(22);
        // The 153-wide right text with its 30 end margin spans 30 to 183 from the right edge,
        // within the 240-wide rightButton.
        setMargin(rightText, 0, 0, textMargin, 0);

        // Added last, above rightIcon and rightText, so it catches touches on the right 240 of the
        // bar.
        rightButton = (FreeTextButton) barLayout.addFreeView(new FreeTextButton(this.context),
                rightButtonWidth,
                barHeight,
                new int[] {RelativeLayout.ALIGN_PARENT_RIGHT});
        rightButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clears the Context, then releases barLayout before its children, grouped as the left icon,
     * button and text, the title, and the right icon, button and text.
     */
    public void release() {
        context = null;

        ViewUtils.release(barLayout);

        // icon, text, button.
        ViewUtils.release(backIcon);
        ViewUtils.release(backButton, backText);

        // middle.
        ViewUtils.release(titleText);

        // icon, text, button.
        ViewUtils.release(rightIcon);
        ViewUtils.release(rightButton, rightText);
    }
}
