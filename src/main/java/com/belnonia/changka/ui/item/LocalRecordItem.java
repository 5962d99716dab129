/*
 * Builds the fixed view tree for one local record row. A header strip of cardHeight height holds
 * an avatar at the left and a delete box at the right. Upload and share boxes are chained
 * leftwards from the delete box, and an info block fills the space between the avatar and the
 * upload box. The info block stacks a title with an icon beside it, a tag-and-time line under the
 * title, and a date and clock line along its bottom. All wiring happens in the constructor, and
 * the public fields are the handles callers use to change content afterwards.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class LocalRecordItem extends FreeLayout {

    /**
     * Used as the header's height and as the avatar's width and height, so the avatar is a square
     * exactly as tall as the strip.
     */
    private final int cardHeight = 135;

    /**
     * Base gap used throughout. It is halved (10 / 2 = 5) for the title, icon and time-line
     * offsets, and added to spacingLarge for line heights.
     */
    private final int marginSmall = 10;

    private final int placeholderWidth = 280;

    /**
     * Added to marginSmall to give the text line height 30 + 10 = 40, used for the title, the time
     * line and the creation time.
     */
    private final int spacingLarge = 30;

    /**
     * Base for two widths: the title gets 350 + 50 = 400 and the time line gets 350 + 150 = 500.
     */
    private final int titleWidth = 350;

    /**
     * Gap used by the upload and share boxes. Plus 2, it gives 32 for the tag text's height inside
     * its 38-high box.
     */
    private final int spacingMedium = 30;

    /**
     * Width of both the tag box under the title and the clock text line.
     */
    private final int badgeWidth = 150;

    /**
     * Plus 5 it gives 35, used for the close icon's square size and for the upload and share text
     * offset.
     */
    private final int spacingSmall = 30;

    /**
     * Despite its name, this is used only as the width of the upload and share boxes; the avatar
     * is sized by cardHeight.
     */
    private final int avatarWidth = 120;

    /**
     * Side of the square close/delete box.
     */
    private final int buttonHeight = 100;

    public FreeTextView uploadText;
    public FreeLayout uploadLayout;
    public FreeTextView shareText;
    public FreeLayout shareLayout;
    public ImageView avatarView;
    public FreeLayout closeLayout;
    public FreeTextView tagText;
    public ImageView mvIcon;
    public FreeTextView titleText;
    public FreeTextView createTimeText;
    public FreeTextView dateLabelText;
    public FreeTextView clockText;
    public FreeLayout timeLayout;

    /**
     * Weak handle on the context. The context passed to super is also held by the view itself, so
     * get() returns it here.
     */
    private WeakReference<Context> contextRef;
    private FreeLayout headerLayout;
    private FreeLayout infoLayout;
    private ImageView closeIcon;
    private FreeLayout tagLayout;

    public LocalRecordItem(Context context) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.setBackgroundColor(context.getResources().getColor(R.color.changka_black));
        this.contextRef = new WeakReference<>(context);

        // Header strip of height cardHeight; every other view in this item is nested inside it.
        headerLayout = (FreeLayout)this.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT,
                cardHeight, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        headerLayout.setPicSize(1080, 1920, 4096);
        headerLayout.setBackgroundResource(R.mipmap.shouye_jianbiankuang);

        avatarView = (ImageView)headerLayout.addFreeView(new ImageView(contextRef.get()), cardHeight,
                cardHeight, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
        avatarView.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(avatarView, marginSmall,marginSmall,0,marginSmall);

        // Created before the upload and share boxes, because they anchor to it with LEFT_OF.
        closeLayout = (FreeLayout)headerLayout.addFreeView(new FreeLayout(contextRef.get()),
                buttonHeight, buttonHeight, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        closeLayout.setPicSize(1080, 1920, 4096);
        setMargin(closeLayout, 0,0,marginSmall,0);

        closeIcon = (ImageView)closeLayout.addFreeView(new ImageView(contextRef.get()),
                spacingSmall+5, spacingSmall+5, new int[]{RelativeLayout.CENTER_IN_PARENT});
        closeIcon.setImageResource(R.mipmap.pk_pkguize_guanbi);
        // The label fills the box and sits at its bottom edge, under the centred 35-by-35 close
        // icon. It is kept local because nothing outside changes it.
        FreeTextView deleteText = (FreeTextView)closeLayout.addFreeView(new FreeTextView(contextRef.get()),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        deleteText.setTextSizeFitSp(11F);
        deleteText.setTypeface(Typeface.DEFAULT_BOLD);
        deleteText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        deleteText.setTextColor(Color.WHITE);
        deleteText.setText(getResources().getString(R.string.delete));

        // Placed LEFT_OF the close box. The share box and the info block both anchor to it, so it
        // must exist before them.
        uploadLayout = (FreeLayout)headerLayout.addFreeView(
                new FreeLayout(contextRef.get()), avatarWidth, 100, closeLayout,
                new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
        uploadLayout.setPicSize(1080, 1920, 4096);
        setMargin(uploadLayout, 0, 0, spacingMedium, 0);
        uploadLayout.setBackgroundColor(Color.TRANSPARENT);

        uploadText = (FreeTextView)uploadLayout.addFreeView(
                new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        uploadText.setTextSizeFitSp(15F);
        uploadText.setSingleLine();
        uploadText.setEllipsize(TextUtils.TruncateAt.END);
        uploadText.setTypeface(Typeface.DEFAULT_BOLD);
        uploadText.setGravity(Gravity.CENTER);
        uploadText.setBackground(getResources().getDrawable(R.drawable.upload_textview));
        uploadText.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        uploadText.setText(getResources().getString(R.string.upload_my_work));
        setMargin(uploadText, 0, spacingSmall + 5, 0, 0);

        // Chains LEFT_OF the upload box, which gives the right-to-left order close, upload, share.
        shareLayout = (FreeLayout)headerLayout.addFreeView(
                new FreeLayout(contextRef.get()), avatarWidth, 100, uploadLayout,
                new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
        shareLayout.setPicSize(1080, 1920, 4096);
        setMargin(shareLayout, 0, 0, spacingMedium, 0);
        shareLayout.setBackgroundColor(Color.TRANSPARENT);

        shareText = (FreeTextView)shareLayout.addFreeView(
                new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
        shareText.setTextSizeFitSp(15F);
        shareText.setSingleLine();
        shareText.setEllipsize(TextUtils.TruncateAt.END);
        shareText.setTypeface(Typeface.DEFAULT_BOLD);
        shareText.setGravity(Gravity.CENTER);
        shareText.setBackground(getResources().getDrawable(R.drawable.upload_textview));
        shareText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.text_yellow));
        shareText.setText(getResources().getString(R.string.share_title));
        setMargin(shareText, 0, spacingSmall + 5, 0, 0);

        // Takes two anchors, LEFT_OF the upload box and RIGHT_OF the avatar, so it stretches
        // across the space between them.
        infoLayout = (FreeLayout)headerLayout.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, uploadLayout,
                new int[]{RelativeLayout.LEFT_OF}, avatarView, new int[]{RelativeLayout.RIGHT_OF});
        infoLayout.setPicSize(1080, 1920, 4096);

        // The title is 400 by 40 and single-line; longer text is cut with an ellipsis at the end.
        titleText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(contextRef.get()), titleWidth + 50, spacingLarge + marginSmall,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        titleText.setTextSizeFitSp(18F);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.TOP | Gravity.LEFT);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(titleText, marginSmall, marginSmall / 2, 0, 0);

        // The 50-by-40 icon is placed RIGHT_OF the 400-wide title box, so it stays at a fixed spot
        // rather than following the end of the text.
        mvIcon = (ImageView)infoLayout.addFreeView(new ImageView(contextRef.get()), spacingLarge + 20, spacingLarge + 10,
                titleText, new int[]{RelativeLayout.RIGHT_OF});
        mvIcon.setImageResource(R.mipmap.icon_mv);
        setMargin(mvIcon, marginSmall / 2, marginSmall / 2, 0, 0);

        timeLayout = (FreeLayout)infoLayout.addFreeView(new FreeLayout(contextRef.get()), titleWidth + 150, spacingLarge + marginSmall,
                titleText, new int[]{RelativeLayout.BELOW});
        timeLayout.setPicSize(1080, 1920, 4096);
        setMargin(timeLayout, marginSmall, marginSmall / 2, 0, 0);

        tagLayout = (FreeLayout)timeLayout.addFreeView(new FreeLayout(contextRef.get()), badgeWidth, 38,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        tagLayout.setPicSize(1080, 1920, 4096);
        tagLayout.setBackgroundResource(R.drawable.upload_textview);
        setMargin(tagLayout, 0, 0, 0, 0);

        // The text height of 32 is less than the 38-high box, and the text is centred vertically
        // in it.
        tagText = (FreeTextView)tagLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, spacingMedium + 2,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        tagText.setTextSizeFitSp(12F);
        tagText.setSingleLine();
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setGravity(Gravity.CENTER);
        tagText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.text_yellow));
        setMargin(tagText, 0, 0, 0, 0);

        // Creation time is 300 wide and sits RIGHT_OF the tag box inside the time line.
        createTimeText = (FreeTextView)timeLayout.addFreeView(new FreeTextView(contextRef.get()),
                300, spacingLarge + marginSmall, tagLayout,
                new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        createTimeText.setTextSizeFitSp(15F);
        createTimeText.setSingleLine();
        createTimeText.setEllipsize(TextUtils.TruncateAt.END);
        createTimeText.setTypeface(Typeface.DEFAULT_BOLD);
        createTimeText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        createTimeText.setTextColor(getResources().getColor(R.color.local_record_create_time));
        setMargin(createTimeText, marginSmall, 0, 0, 0);

        // Wraps its content and sits at the bottom of the info block. The clock text anchors
        // RIGHT_OF it, so this text's width moves the clock.
        dateLabelText = (FreeTextView)infoLayout.addFreeView(
                new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        dateLabelText.setTextSizeFitSp(15F);
        dateLabelText.setSingleLine();
        dateLabelText.setEllipsize(TextUtils.TruncateAt.END);
        dateLabelText.setTypeface(Typeface.MONOSPACE);
        dateLabelText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        dateLabelText.setTextColor(getResources().getColor(R.color.local_record_create_time));
        setMargin(dateLabelText, marginSmall, 0, 0, marginSmall);

        // first load drawable from resource
        Drawable d = contextRef.get().getResources().getDrawable(R.mipmap.clock_icon);
        // setCompoundDrawables draws using bounds already set on the drawable, so without this the
        // icon would have empty bounds. On a 720-pixel-wide screen, scaleWidth(20) gives 20 × 720
        // / 640 + 0.5 = 23 pixels.
        d.setBounds(0, 0, scaleWidth(20),scaleWidth(20));
        tintDrawable(d, Color.rgb(201, 175, 76));

        // Clock text is 150 wide at the bottom of the info block, RIGHT_OF the date label. The
        // tinted icon is drawn to the left of its text, 15 pixels away.
        clockText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(contextRef.get()), badgeWidth,
                LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM}, dateLabelText, new int[]{RelativeLayout.RIGHT_OF});
        clockText.setTextSizeFitSp(15F);
        clockText.setSingleLine();
        clockText.setEllipsize(TextUtils.TruncateAt.END);
        clockText.setTypeface(Typeface.MONOSPACE);
        clockText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        clockText.setTextColor(getResources().getColor(R.color.local_record_create_time));
        clockText.setCompoundDrawables(d, null, null, null);
        clockText.setCompoundDrawablePadding(15);
        setMargin(clockText, 25, 0, 0, marginSmall);
    }

    /**
     * Scales a width given against a 640-pixel-wide screen to the real screen width. The product
     * is rounded to the nearest pixel, so 20 on a 1080-pixel screen gives 21600 / 640 = 33.75,
     * rounded to 34.
     */
    private int scaleWidth(int width) {
        return   (int)(width * getResources().getDisplayMetrics().widthPixels
        / 640f + 0.5f);
    }

    /**
     * SRC_ATOP paints the colour only over the drawable's non-transparent pixels, keeping its
     * shape and alpha while replacing its colours.
     */
    private void tintDrawable(Drawable drawableObj, int color) {
        drawableObj.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
