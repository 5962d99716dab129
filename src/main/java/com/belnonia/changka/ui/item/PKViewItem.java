/*
 * Builds one entry card for a PK contest: a cover picture with a crown, a name with a gender icon,
 * a subtitle, a support icon with its label, a video thumbnail with a play icon, and a description
 * box. The isAudience flag moves only the support pair. For the audience it goes to the top right;
 * otherwise it goes to the bottom right, with the icon stacked above its label. Everything lives
 * inside a bordered card that fills the width, and recycle clears the stored context and releases
 * the child views.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * @category 作品子控件
 */
public class PKViewItem extends FreeLayout {
    public FreeTextView nameView, subtitle, supportLabel, description;
    public ImageView cover, genderIcon, crownIcon;
    public ImageView videoCover, playIcon, supportIcon;

    private FreeLayout videoBox, descBox, card;
    private Context context;

    private final int containerHeight = 820;
    private final int coverSize = 280;
    private final int nameWidth = 450;
    private final int nameHeight = 60;
    private final int giftSize = 128;
    private final int videoSize = 420;
    private final int descWidth = 590;
    private final int spareSize = 460;

    /**
     * isAudience decides only where the support icon and label go. supportIcon gets its image
     * after the branch, so both layouts show pk_zhichi_1.
     */
    public PKViewItem(Context context, boolean isAudience) {
        super(context);
        Resources res = getResources();

        setPicSize(1080, 1920);
        setBackgroundColor(res.getColor(R.color.changka_black));
        setFreeLayoutFW();
        this.context = context;

        card = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT,
                containerHeight, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        card.setPicSize(1080, 1920);
        card.setBackgroundResource(R.drawable.yellow_square_background);
        ((GradientDrawable)card.getBackground()).setStroke(3, res.getColor(R.color.text_yellow));
        setMargin(card, 4, 0, 0, 4);

        cover = (ImageView) card.addFreeView(new ImageView(this.context), coverSize, coverSize);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(cover, 20, 20, 0, 0);

        // Added after the cover with no anchor rules, so it sits at the card's top left over the
        // cover's corner, tilted -35 degrees and hidden until a caller shows it.
        crownIcon = (ImageView) card.addFreeView(new ImageView(this.context), 130, 110);
        crownIcon.setImageResource(R.mipmap.huangguan);
        setMargin(crownIcon, 5, 10, 0, 0);
        crownIcon.setRotation(-35f);
        crownIcon.setVisibility(GONE);

        nameView = (FreeTextView) card.addFreeView(new FreeTextView(this.context),
                LayoutParams.WRAP_CONTENT, nameHeight, cover, new int[]{RIGHT_OF});
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSizeFitSp(22f);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(res.getColor(R.color.text_yellow));
        // maxEms caps the name at about six character widths, so genderIcon, placed right of the
        // name, stays close even after a long name is ellipsized.
        nameView.setMaxEms(6);
        setMargin(nameView, 20, 40, 0, 0);

        genderIcon = (ImageView) card.addFreeView(new ImageView(this.context), 60, 60,
                nameView, new int[]{RIGHT_OF});
        genderIcon.setImageResource(R.mipmap.icon_woman);
        setMargin(genderIcon, 10, 40, 0, 0);

        // Anchored right of the cover and below nameView rather than genderIcon, so its top margin
        // of 20 is measured from the bottom of the name.
        subtitle = (FreeTextView) card.addFreeView(new FreeTextView(this.context), nameWidth,
                nameHeight, cover, new int[]{RIGHT_OF}, nameView, new int[]{BELOW});
        subtitle.setSingleLine();
        subtitle.setTextColor(res.getColor(R.color.text_white_with_alpha_50));
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextSizeFitSp(22f);
        subtitle.setTypeface(Typeface.DEFAULT_BOLD);
        subtitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setMargin(subtitle, 20, 20, 0, 0);

        // Audience layout: the icon goes first, at the top right, 40 down and 30 in, and the label
        // goes below it; the label cannot be added first because it anchors on the icon.
        if(isAudience) {
            supportIcon = (ImageView) card.addFreeView(new ImageView(this.context), 128, 128, new int[]{ALIGN_PARENT_RIGHT});
            setMargin(supportIcon, 0, 40, 30, 0);
            supportLabel = (FreeTextView) card.addFreeView(new FreeTextView(this.context), 128, 50, supportIcon,
                    new int[]{BELOW, ALIGN_PARENT_RIGHT});
            supportLabel.setSingleLine();
            supportLabel.setEllipsize(TextUtils.TruncateAt.END);
            supportLabel.setTextSizeFitSp(20f);
            supportLabel.setTypeface(Typeface.DEFAULT_BOLD);
            supportLabel.setGravity(Gravity.CENTER);
            supportLabel.setTextColor(res.getColor(R.color.text_yellow));
            setMargin(supportLabel, 0, 10, 30, 0);
        } else {
            supportLabel = (FreeTextView) card.addFreeView(new FreeTextView(this.context), 128, 50,
                    new int[]{ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT});
            supportLabel.setSingleLine();
            supportLabel.setEllipsize(TextUtils.TruncateAt.END);
            supportLabel.setTextSizeFitSp(20f);
            supportLabel.setTypeface(Typeface.DEFAULT_BOLD);
            supportLabel.setGravity(Gravity.CENTER);
            supportLabel.setTextColor(res.getColor(R.color.text_yellow));
            setMargin(supportLabel, 0, 0, 30, 40);

            supportIcon = (ImageView) card.addFreeView(new ImageView(this.context), 128, 128,
                    supportLabel, new int[]{ALIGN_PARENT_RIGHT, ABOVE});
            setMargin(supportIcon, 0, 0, 30, 10);
        }
        supportIcon.setImageResource(R.mipmap.pk_zhichi_1);

        // Below the cover: a margin of 20 plus the 280 cover plus another margin of 20 puts the
        // top of this 420 square at 320 and its bottom at 740, inside the 820-high card.
        videoBox = (FreeLayout) card.addFreeView(new FreeLayout(this.context), videoSize, videoSize,
                cover, new int[]{BELOW});
        videoBox.setPicSize(1080, 1920);
        setMargin(videoBox, 20, 20, 0, 0);

        videoCover = (ImageView) videoBox.addFreeView(new ImageView(this.context),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // setTransitionName exists only from Lollipop on, so older devices skip naming these
        // shared-element views.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoCover.setTransitionName(res.getString(R.string.video_img_transition_name));
        }

        playIcon = (ImageView) videoBox.addFreeView(new ImageView(this.context), 120, 120,
                new int[]{CENTER_IN_PARENT});
        playIcon.setImageResource(R.mipmap.pk_zanting);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playIcon.setTransitionName(res.getString(R.string.video_play_icon_img_transition_name));
        }

        // Sits right of the video box and below the cover, so across the row 20 + 420 + 20 + 590 =
        // 1050 of the 1080 width is used.
        descBox = (FreeLayout) card.addFreeView(new FreeLayout(this.context), descWidth, 250,
                videoBox, new int[]{RIGHT_OF}, cover, new int[]{BELOW});
        descBox.setPicSize(1080, 1920);
        setMargin(descBox, 20, 20, 0, 0);

        description = (FreeTextView) descBox.addFreeView(new FreeTextView(this.context), 550,
                220, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        description.setMaxLines(6);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextSizeFitSp(18f);
        description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        description.setTypeface(Typeface.DEFAULT_BOLD);
        description.setTextColor(res.getColor(R.color.text_white_with_alpha_50));
    }

    public void recycle() {
        // The context field is read only by the constructor, so clearing it here affects nothing
        // else in this class.
        this.context = null;

        ViewUtils.release(card);
        ViewUtils.release(cover);
        ViewUtils.release(nameView);
        ViewUtils.release(subtitle);
        ViewUtils.release(videoBox);
        ViewUtils.release(playIcon);
        ViewUtils.release(videoCover);
        ViewUtils.release(supportIcon);
        ViewUtils.release(supportLabel);
        ViewUtils.release(descBox);
        ViewUtils.release(description);
        ViewUtils.release(crownIcon);
        ViewUtils.release(genderIcon);
    }
}
