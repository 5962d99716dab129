/*
 * Builds a transparent entry with two stacked parts: a 65-high top strip with a centered date
 * beside a clock image, and below it a tinted 1052 by 275 box. The box holds a large avatar on the
 * left and, to its right, the actor's name, a gender-and-age line and a line about the other
 * singers. Callers change the public views after construction; the containers are private. The
 * clock image is sized by the local scaleWidth helper because it is drawn by the text view, not
 * laid out as a child.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearShowActorItem extends FreeLayout {

    private final int spacing = 10;

    /* Context */
    private Context context;

    /* Top Layer */
    private FreeLayout topLayout;
    public FreeTextView dateText;

    /* Content */
    private FreeLayout actorLayout, infoRow;
    public ImageView actorAvatar;
    public FreeTextView actorNameText;
    public ImageView genderIcon;
    public FreeTextView ageText;
    public FreeTextView otherSingerText;

    public VGearShowActorItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.transparent));

        this.context = context;

        // Top Layer - Container for top bar (time, etc.)

        topLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 65, new int[]{ALIGN_PARENT_TOP});

        // Date Text View

        Drawable drawable = getResources().getDrawable(R.mipmap.quku_clock);
        // setCompoundDrawables uses these bounds as they are, so they must be set before the
        // drawable is attached below.
        drawable.setBounds(0, 0, scaleWidth(59), scaleWidth(59));
        // 60 high inside the 65 strip; CENTER_IN_PARENT with wrap-content width keeps the clock
        // and date together in the middle.
        dateText = (FreeTextView) topLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 60, new int[]{CENTER_IN_PARENT});
        dateText.setTypeface(Typeface.DEFAULT_BOLD);
        dateText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        dateText.setTextSizeFitSp(20);
        dateText.setGravity(Gravity.CENTER);
        dateText.setCompoundDrawables(drawable, null, null, null);
        dateText.setCompoundDrawablePadding(10);
        dateText.setText("2016-10-17 21:00");

        // Actor Information

        actorLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), 1052, 275, topLayout, new int[]{BELOW, CENTER_HORIZONTAL});
        actorLayout.setPicSize(1080, 1920, 4096);
        actorLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

        // 272 high in the 275-high box and vertically centered, so the avatar nearly fills the
        // box's height.
        actorAvatar = (ImageView) actorLayout.addFreeView(new ImageView(this.context), 272, 272, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        actorAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        actorAvatar.setImageResource(R.mipmap.icon_geren_moren_shouye2);

        actorNameText = (FreeTextView) actorLayout.addFreeView(new FreeTextView(this.context), 500, 45, actorAvatar, new int[]{RIGHT_OF});
        actorNameText.setTextColor(getResources().getColor(R.color.text_yellow));
        actorNameText.setTypeface(Typeface.DEFAULT_BOLD);
        actorNameText.setTextSizeFitSp(18);
        actorNameText.setText("USER_NAME_USER_NAME");
        actorNameText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(actorNameText, 10, 30, 0, 0);

        // Gender + Age
        infoRow = (FreeLayout) actorLayout.addFreeView(new FreeLayout(this.context), 500, 45, actorNameText, new int[] {BELOW}, actorAvatar, new int[] {RIGHT_OF});
        infoRow.setPicSize(1080, 1920, 4096);
        setMargin(infoRow, 10, 10, 0, 0);

        // 40 square centered in the 45-high row, with the age text placed RIGHT_OF it.
        genderIcon = (ImageView) infoRow.addFreeView(new ImageView(this.context), 40, 40, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        genderIcon.setImageResource(R.mipmap.icon_man);

        ageText = (FreeTextView) infoRow.addFreeView(new FreeTextView(this.context), 100, 45, genderIcon, new int[]{RIGHT_OF, CENTER_VERTICAL});
        ageText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        ageText.setTypeface(Typeface.DEFAULT_BOLD);
        ageText.setTextSizeFitSp(18);
        ageText.setGravity(Gravity.CENTER_VERTICAL);
        ageText.setText("20歲");
        setMargin(ageText, 10, 0, 0, 0);

        // Gender + Age Ends

        otherSingerText = (FreeTextView) actorLayout.addFreeView(new FreeTextView(this.context), 600, 45, infoRow, new int[]{BELOW}, actorAvatar, new int[]{RIGHT_OF});
        otherSingerText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        otherSingerText.setTypeface(Typeface.DEFAULT_BOLD);
        otherSingerText.setTextSizeFitSp(18);
        otherSingerText.setGravity(Gravity.CENTER_VERTICAL);
        otherSingerText.setText("吉他歌手 - 網路紅人");
        setMargin(otherSingerText, 10, 10, 0, 0);

    }

    /**
     * Rounds the quotient to the nearest pixel. For example, 59 on a 1440 px wide screen gives
     * 59*1440/1080 = 78.7, so 79.
     */
    private int scaleWidth(int origin) { return (int) (0.5 + origin * getResources().getDisplayMetrics().widthPixels / 1080f); }

}
