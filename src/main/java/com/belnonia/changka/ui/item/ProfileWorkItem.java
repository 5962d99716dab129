/*
 * Builds one row of a profile's works list. The row is a black strip 275 units tall with a tinted
 * 974-unit panel centred in it, a square cover on the panel's left and four single-line,
 * ellipsized text fields to the cover's right. The constructor sets only layout and styling; the
 * public view fields are filled by the code that binds data. The Context and both layouts are
 * protected, so subclasses can reach them.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class ProfileWorkItem extends FreeLayout {
    protected Context context;
    protected FreeLayout outerLayout;
    protected FreeLayout innerLayout;
    public ImageView cover;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    public FreeTextView detailText;
    public FreeTextView extraText;

    /**
     * coverSize equals itemSize, so the cover fills the panel's full 275-unit height.
     */
    private final int itemSize = 275;
    private final int coverSize = 275;
    private final int textWidth = 500;
    private final int secondaryTextWidth = 250;
    private final int textHeight = 60;

    public ProfileWorkItem(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();

        this.context = context;

        outerLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), FreeLayout.LayoutParams.MATCH_PARENT, itemSize, new int[]{RelativeLayout.CENTER_IN_PARENT});
        outerLayout.setPicSize(1080, 1920);
        outerLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // On a 1080-unit-wide row, a 974-unit panel leaves (1080 - 974) / 2 = 53 units of black on
        // each side.
        int innerSize = 974;
        innerLayout = (FreeLayout) outerLayout.addFreeView(new FreeLayout(this.context), innerSize, itemSize, new int[] { RelativeLayout.CENTER_IN_PARENT });
        innerLayout.setPicSize(1080, 1920);
        innerLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));


        cover = (ImageView) innerLayout.addFreeView(new ImageView(this.context), coverSize, coverSize, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});

        // The title has only a RIGHT_OF rule and no vertical rule, so it sits at the panel's top.
        // The rows below chain down from it.
        titleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, cover, new int[]{RelativeLayout.RIGHT_OF});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Single line plus END ellipsizing cuts long titles with a trailing ellipsis instead of
        // wrapping them out of the 60-unit box. The other three text fields do the same.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSizeFitSp(20);
        // Vertical trace with 60-unit boxes: the title is at 20..80, the subtitle (top margin 10)
        // at 90..150, and the detail and extra fields (top margin 30) at 180..240. That leaves 35
        // units free in the 275 panel.
        setMargin(titleText, 20, 20, 0, 0);

        subtitleText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), textWidth, textHeight, cover, new int[]{RelativeLayout.RIGHT_OF}, titleText, new int[]{RelativeLayout.BELOW});
        subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSizeFitSp(20);
        setMargin(subtitleText, 20, 10, 0, 0);

        // The detail field is 250 wide, half the title's width, so it can share a line with
        // extraText. It spans 295..545: the 275 cover plus a 20 margin.
        detailText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), secondaryTextWidth, textHeight, cover, new int[]{RelativeLayout.RIGHT_OF}, subtitleText, new int[]{RelativeLayout.BELOW});
        detailText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        detailText.setGravity(Gravity.CENTER_VERTICAL);
        detailText.setTypeface(Typeface.DEFAULT_BOLD);
        detailText.setSingleLine();
        detailText.setEllipsize(TextUtils.TruncateAt.END);
        detailText.setTextSizeFitSp(17);
        setMargin(detailText, 20, 30, 0, 0);

        // extraText is anchored RIGHT_OF the detail field and BELOW the subtitle, so it sits on
        // the same line as the detail. It spans 565..915, which is inside the 974 panel.
        extraText = (FreeTextView) innerLayout.addFreeView(new FreeTextView(this.context), 350, textHeight, detailText, new int[]{RelativeLayout.RIGHT_OF}, subtitleText, new int[]{RelativeLayout.BELOW});
        extraText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        extraText.setGravity(Gravity.CENTER_VERTICAL);
        extraText.setTypeface(Typeface.DEFAULT_BOLD);
        extraText.setSingleLine();
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setTextSizeFitSp(17);
        setMargin(extraText, 20, 30, 0, 0);
    }


}
