/*
 * Builds a black notification row whose height follows its content. An avatar sits at the top
 * left, and a first line chains a title, a fixed comment label and a 350-wide content text. A date
 * line runs under the title, with a badge text under the date at the right edge. All text starts
 * empty except the label, which comes from a string resource and, being private, is not reachable
 * from outside.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class NotifyMessageItem extends FreeLayout {

    public FreeTextView titleText;
    public ImageView avatarImage;
    public FreeTextView contentText;
    public FreeTextView badgeText;
    public FreeTextView dateText;

    private FreeTextView subtitleText;
    private Context context;
    private FreeLayout rootLayout;

    public NotifyMessageItem(Context context) {
        super(context);
        this.setPicSize(1080, 1920, 4096);
        this.context = context;

        // WRAP_CONTENT height lets the row grow with the date text, which has no line limit.
        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));

        avatarImage = (ImageView)rootLayout.addFreeView(new ImageView(this.context),
                120, 120, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP});
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        setMargin(avatarImage, 10, 10, 0, 0);

        // setMaxLines(1) with setMaxEms(8) keeps the title to one line no wider than 8 ems, so the
        // label and content after it start within a bounded distance.
        titleText = (FreeTextView)rootLayout.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, 50, avatarImage, new int[]{RelativeLayout.RIGHT_OF});
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(20F);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxEms(8);
        titleText.setText("");
        setMargin(titleText, 10, 10, 0, 0);

        // Anchored RIGHT_OF the title, so it moves with the title's width.
        subtitleText = (FreeTextView)rootLayout.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, 50, titleText, new int[]{RelativeLayout.RIGHT_OF});
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        subtitleText.setTextColor(Color.LTGRAY);
        subtitleText.setTextSizeFitSp(20F);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setText(getResources().getString(R.string.message_comment_title));
        setMargin(subtitleText, 10, 10, 0, 0);

        // The content is 350 wide and one line, ellipsized at the end, and starts after the label.
        contentText = (FreeTextView)rootLayout.addFreeView(new FreeTextView(this.context),
                350,50, subtitleText, new int[]{RelativeLayout.RIGHT_OF});
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextColor(getResources().getColor(R.color.white));
        contentText.setTypeface(Typeface.DEFAULT_BOLD);
        contentText.setTextSizeFitSp(20F);
        contentText.setMaxLines(1);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(contentText, 10, 10, 0, 0);
        contentText.setText("");

        // 1080 - 195 = 885 wide, placed RIGHT_OF the avatar and BELOW the title. With no line
        // limit, long dates can wrap and push the badge down.
        dateText = (FreeTextView)rootLayout.addFreeView(new FreeTextView(this.context),
                1080 - 195, LayoutParams.WRAP_CONTENT, avatarImage, new int[]{RelativeLayout.RIGHT_OF},
                titleText, new int[]{RelativeLayout.BELOW});
        dateText.setGravity(Gravity.CENTER_VERTICAL);
        dateText.setTextColor(getResources().getColor(R.color.white));
        dateText.setTypeface(Typeface.DEFAULT_BOLD);
        dateText.setTextSizeFitSp(20F);
        setMargin(dateText, 10, 10, 0, 0);
        dateText.setText("");

        // The badge sits BELOW the date and at the right edge, so its vertical position depends on
        // how many lines the date takes.
        badgeText = (FreeTextView)rootLayout.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, 50, dateText, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT});
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextColor(Color.LTGRAY);
        badgeText.setTypeface(Typeface.DEFAULT_BOLD);
        badgeText.setTextSizeFitSp(16F);
        badgeText.setText("");
        setMargin(badgeText, 0, 0, 10, 10);
    }
}
