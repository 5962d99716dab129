/*
 * Extends the shared user row for an order-song entry: a song title is added right of the name, a
 * song image right of that, and the base detail line is swapped for a new one. Unlike the other
 * subclasses it switches the layout mode with setFreeLayoutFF after the base constructor's
 * setFreeLayoutFW.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeTextView;

public class VGearOrderSongItem extends VGearGiftBaseItem {

    public FreeTextView songText;
    public ImageView songIcon;

    public VGearOrderSongItem(Context context) {

        super(context);

        setFreeLayoutFF();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        // Song Name Text

        songText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), 200, 50, nameText, new int[] {RIGHT_OF});
        songText.setTextColor(getResources().getColor(R.color.text_yellow));
        songText.setSingleLine();
        songText.setEllipsize(TextUtils.TruncateAt.END);
        songText.setGravity(Gravity.CENTER_VERTICAL);
        songText.setTextSizeFitSp(20);
        songText.setTypeface(Typeface.DEFAULT_BOLD);
        songText.setText("一二三四五六七八九十壹貳參肆伍陸柒捌玖什");
        setMargin(songText, 0, 15, 0, 0);

        // Song Icon

        songIcon = (ImageView) infoLayout.addFreeView(new ImageView(this.context), 150, 150, songText, new int[] {RIGHT_OF, CENTER_VERTICAL});
        songIcon.setImageResource(R.mipmap.icon_geren_moren_me4);

        // Detail Text

        bottomLayout.removeView(detailText);
        detailText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        detailText.setTextColor(getResources().getColor(R.color.text_yellow));
        detailText.setGravity(Gravity.CENTER_VERTICAL);
        detailText.setTextSizeFitSp(20);
        detailText.setTypeface(Typeface.DEFAULT_BOLD);
        detailText.setText("一二三四五六七八九十壹貳參肆伍陸柒捌玖什");

    }

}
