/*
 * Builds a selectable row for choosing among works: a tinted 1060x260 panel on a black background.
 * It shows a cover with a default image, three text lines and an MV badge to the cover's right,
 * and a check icon at the right edge. The item stores no selected flag of its own: setCheckIcon
 * only swaps the check drawable, and callers read the public views directly.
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

import java.lang.ref.WeakReference;

public class SelectWorkItem extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout contentLayout;
    public ImageView cover;
    public FreeTextView titleText;

    public FreeTextView subtitleText;
    public FreeTextView detailText;
    public ImageView mvIcon;

    public FreeLayout checkLayout;
    public ImageView checkIcon;

    public SelectWorkItem(Context context) {
        super(context);

        setPicSize(1080, 1920);
        setFreeLayoutFW();

        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<Context>(context);

        // Centred in a 1080-unit row, the 1060x260 panel leaves 10 units of black on each side.
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), 1060, 260, new int[]{RelativeLayout.CENTER_IN_PARENT });
        contentLayout.setPicSize(1080, 1920);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));


        int iconSize = 250;
        // The 250 cover is centred vertically in the 260 panel, leaving 5 units above and below.
        // FIT_XY stretches whatever image is set to fill it.
        cover = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), iconSize, iconSize, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImageResource(R.mipmap.icon_geren_moren_shouye2);

        titleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 600, 50, cover, new int[]{RelativeLayout.RIGHT_OF});
        titleText.setTextSizeFitSp(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Vertical trace with 50-unit boxes: the title is at 20..70, the subtitle at 80..130 and
        // the detail at 140..190. The 60-unit MV badge then fills 200..260, ending exactly at the
        // panel's bottom. Each line starts at x 265, the 250 cover plus a 15 margin.
        setMargin(titleText, 15, 20, 0, 0);

        subtitleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 600, 50, titleText, new int[]{RelativeLayout.BELOW}, cover, new int[]{RelativeLayout.RIGHT_OF});
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 15, 10, 0, 0);

        detailText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 600, 50, subtitleText, new int[]{RelativeLayout.BELOW }, cover, new int[]{RelativeLayout.RIGHT_OF});
        detailText.setTextSizeFitSp(20);
        detailText.setTypeface(Typeface.DEFAULT_BOLD);
        detailText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        detailText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        detailText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(detailText, 15, 10, 0, 0);

        mvIcon = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), 75, 60, detailText, new int[]{RelativeLayout.BELOW }, cover, new int[]{RelativeLayout.RIGHT_OF});
        mvIcon.setImageResource(R.mipmap.icon_mv);
        setMargin(mvIcon, 15, 10, 0, 0);

        // The box is 200x180, larger than the 120-unit icon it holds. The icon is aligned to the
        // box's right edge, 10 units in.
        checkLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(contextRef.get()), 200, 180, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL });
        checkLayout.setPicSize(1080, 1920);
        checkIcon = (ImageView) checkLayout.addFreeView(new ImageView(contextRef.get()), 120, 120, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL });
        checkIcon.setImageResource(R.mipmap.un_check_icon);
        // ImageView keeps its colour filter across setImageResource, so both the checked and
        // unchecked drawables that setCheckIcon swaps in are also tinted white.
        checkIcon.setColorFilter(Color.WHITE);
        setMargin(checkIcon, 0, 0, 10, 0);
    }

    /**
     * true shows check_icon and false shows un_check_icon. If checkIcon is null, the call does
     * nothing.
     */
    public void setCheckIcon(boolean flag) {
        if(checkIcon != null) {
            if(flag) {
                checkIcon.setImageResource(R.mipmap.check_icon);
            } else {
                checkIcon.setImageResource(R.mipmap.un_check_icon);
            }
        }
    }
}
