/*
 * Builds a ranking row: a 275-tall tinted block centered in the item. It holds a 240-square icon
 * on the left and three stacked single-line text lines to its right, and the third line is led by
 * a small image. The context is held through a WeakReference, which the private toScreenPixels
 * helper reads to size that image in real screen pixels. The icon and the three text fields are
 * public, so outside code sets their content.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class SixRoomRankItem extends FreeLayout {
    private WeakReference<Context> contextRef;

    private FreeLayout container;
    public ImageView icon;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    public FreeTextView tagText;

    public SixRoomRankItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor( getResources().getColor(R.color.changka_black));

        // contextRef is assigned before any child is created, because every child constructor
        // below and toScreenPixels read it.
        contextRef = new WeakReference<Context>(context);

        container = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 275, new int[]{CENTER_IN_PARENT});

        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));

        icon = (ImageView)container.addFreeView(new ImageView(contextRef.get()),
                240, 240, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(icon, 15, 0, 0, 0);

        titleText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 500, 50, icon, new int[]{RIGHT_OF});
        titleText.setTextSizeFitSp(20);
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The rows stack as a 35 top margin, then three 50-tall lines each 5 apart, ending at 195
        // of the container's 275.
        setMargin(titleText, 20, 35, 0, 0);

        subtitleText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 500, 50,
                icon, new int[]{RIGHT_OF}, titleText, new int[]{BELOW});
        subtitleText.setTextSizeFitSp(20);
        subtitleText.setTextColor( getResources().getColor(R.color.text_white_with_alpha_50));
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 20, 5, 0, 0);

        Drawable erjiIcon = getResources().getDrawable(R.mipmap.icon_erji);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
        // set before the call. The 1080-wide design value 35 goes through toScreenPixels to get
        // pixels.
        erjiIcon.setBounds(0, 0, toScreenPixels(35), toScreenPixels(35));
        tagText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), 500, 50,
                icon, new int[]{RIGHT_OF}, subtitleText, new int[]{BELOW});
        tagText.setTextSizeFitSp(20);
        tagText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        tagText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tagText.setSingleLine();
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTypeface(Typeface.DEFAULT_BOLD);
        tagText.setCompoundDrawables(erjiIcon, null, null, null);
        // The drawable padding of 5 is in raw screen pixels and is not scaled the way the icon
        // bounds are.
        tagText.setCompoundDrawablePadding(5);
        setMargin(tagText, 20, 5, 0, 0);
    }

    /**
     * Scales a length from a 1080-pixel-wide design to the screen width. It returns 0 without a
     * context reference. The result is rounded to the nearest pixel: on a 720-pixel screen, 35
     * gives 25200 / 1080 = 23.3, so 23.
     */
    private int toScreenPixels(int pixelsOf1080P) {
        if (contextRef == null) return 0;
        int w = contextRef.get().getResources().getDisplayMetrics().widthPixels;
        return (int)((w * pixelsOf1080P / 1080f) + 0.5f);
    }
}
