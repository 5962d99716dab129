/*
 * Extends the shared user row with a bold amount at the right edge of infoLayout and a coin image
 * just left of it; the amount starts empty and the caller sets it through amountText.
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

public class VGearCashItem extends VGearGiftBaseItem {

    public FreeTextView amountText;
    public ImageView coinIcon;

    public VGearCashItem(Context context) {

        super(context);

        // Runs after the base constructor, so these calls repeat the identical setup the base row
        // has already done.
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        // Amount

        amountText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        amountText.setTextColor(getResources().getColor(R.color.text_yellow));
        amountText.setSingleLine();
        amountText.setTypeface(Typeface.DEFAULT_BOLD);
        amountText.setEllipsize(TextUtils.TruncateAt.END);
        amountText.setGravity(Gravity.CENTER_VERTICAL);
        amountText.setMaxEms(11);
        amountText.setTextSizeFitSp(35);
        amountText.setText("");
        setMargin(amountText, 0, 0, 30, 0);

        // Coin Icon

        coinIcon = (ImageView) infoLayout.addFreeView(new ImageView(this.context), 150, 150, amountText, new int[]{LEFT_OF, CENTER_VERTICAL});
        coinIcon.setImageResource(R.mipmap.icon_geren_moren_shouye2);

    }

}
