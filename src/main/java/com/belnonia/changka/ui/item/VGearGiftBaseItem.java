/*
 * Builds the shared user row extended by the cash, gift and order-song items. A translucent top
 * container stacks infoLayout, a fixed 180-high strip with avatar, gender icon, name and subtitle,
 * above bottomLayout, which holds a free-height detail line. The containers and context are
 * protected so subclasses can add views into infoLayout or bottomLayout and anchor them to the
 * public views. Callers overwrite the texts and images after construction.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearGiftBaseItem extends FreeLayout {

    /* Context */
    protected Context context;

    /* Container */
    protected FreeLayout topLayout, infoLayout, bottomLayout;

    /* User Info */
    public ImageView avatar, genderIcon;
    public FreeTextView nameText, subtitleText, detailText;

    public VGearGiftBaseItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        // Top Region

        topLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        topLayout.setPicSize(1080, 1920, 4096);
        topLayout.setBackgroundColor(getResources().getColor(R.color.add_friend_item));
        // Alpha 100 of 255 makes the background about 39% opaque; it acts on the drawable
        // installed by the line above, so it must follow that call.
        topLayout.getBackground().setAlpha(100);

        // At 180 high, the 140 avatar centered in it leaves 20 above and below.
        infoLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 180, new int[]{ALIGN_PARENT_TOP});
        infoLayout.setPicSize(1080, 1920, 4096);

        avatar = (ImageView) infoLayout.addFreeView(new ImageView(this.context), 140, 140, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        avatar.setImageResource(R.mipmap.icon_geren_moren_me4);
        setMargin(avatar, 10, 0, 0, 0);

        // Has no vertical rule, so it sits at the top of infoLayout, pushed down by its 15 top
        // margin to line up with nameText.
        genderIcon = (ImageView) infoLayout.addFreeView(new ImageView(this.context), 50, 50, avatar, new int[]{RIGHT_OF});
        genderIcon.setImageResource(R.mipmap.icon_man);
        setMargin(genderIcon, 10, 15, 0, 0);

        nameText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 50, genderIcon, new int[] {RIGHT_OF});
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        // Caps the width at 8 ems; with single line and end ellipsis, a longer name is cut with an
        // ellipsis instead of wrapping.
        nameText.setMaxEms(8);
        nameText.setTextSizeFitSp(20);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setText("一二三四五六七八九十壹貳參肆伍陸柒捌玖什");
        setMargin(nameText, 5, 15, 0, 0);

        // Takes its horizontal anchor from the avatar and its vertical anchor from nameText, so it
        // starts under the gender icon rather than under the name.
        subtitleText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 50, avatar, new int[] {RIGHT_OF}, nameText, new int[] {BELOW});
        subtitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        subtitleText.setMaxEms(11);
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setText("一二三四五六七八九十壹貳參肆伍陸柒捌玖什");
        setMargin(subtitleText, 5, 5, 0, 0);

        // Bottom Region

        bottomLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, infoLayout, new int[] {BELOW});
        bottomLayout.setPicSize(1080, 1920, 4096);

        detailText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        detailText.setTextColor(getResources().getColor(R.color.text_yellow));
        detailText.setGravity(Gravity.CENTER_VERTICAL);
        detailText.setTextSizeFitSp(20);
        detailText.setTypeface(Typeface.DEFAULT_BOLD);
        detailText.setText("一二三四五六七八九十壹貳參肆伍陸柒捌玖什");

    }

}
