/*
 * Builds one settings-style row on a black background: a framed bar centered in the item holds a
 * left icon, a bold label beside it, an arrow at the right edge, and a value area just left of the
 * arrow. The constructor flag picks the value area. True adds the editable inputField and false
 * adds the read-only valueText, so exactly one of those two public fields is set and the other
 * stays null. Callers fill leftIcon, label and whichever value view exists after construction.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class UploadKTVItem extends FreeLayout {

    private Context context;
    private FreeLayout row;
    public ImageView leftIcon;
    public FreeTextView label, valueText;
    public FreeEditText inputField;
    private ImageView rightArrow;

    public UploadKTVItem(Context context, boolean isEditable) {

        super(context);

        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // The bar is 1046 by 117 and centered; every other view is a child of it, not of the item
        // itself.
        row = (FreeLayout) addFreeView(new FreeLayout(this.context), 1046, 117, new int[] {FreeLayout.CENTER_IN_PARENT});
        row.setPicSize(1080, 1920, 4096);
        row.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);

        leftIcon = (ImageView) row.addFreeView(new ImageView(this.context), 80, 80, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        setMargin(leftIcon, 20, 0, 0, 0);

        // The label is anchored RIGHT_OF leftIcon, so leftIcon has to be added to row before this
        // call.
        label = (FreeTextView) row.addFreeView(new FreeTextView(this.context), 150, 80, leftIcon, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        label.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
        label.setTextSizeFitSp(20);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(label, 10, 0, 0, 0);

        // The arrow is added before either value view because both are anchored LEFT_OF it; adding
        // them first would leave them without their anchor.
        rightArrow = (ImageView) row.addFreeView(new ImageView(this.context), 50, 50, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout.CENTER_VERTICAL});
        rightArrow.setImageResource(R.mipmap.gerenzhongxin_jiantou_you);
        setMargin(rightArrow, 20, 0, 20, 0);

        // Code that reads the value must check which field was built; using inputField on a
        // read-only row, or valueText on an editable one, meets null.
        if (isEditable) {
            inputField = (FreeEditText) row.addFreeView(new FreeEditText(this.context), 500, 80, rightArrow, new int[]{FreeLayout.LEFT_OF, FreeLayout.CENTER_VERTICAL});
            inputField.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
            inputField.setHintTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
            inputField.setTextSizeFitSp(20);
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            inputField.setEllipsize(TextUtils.TruncateAt.END);
            inputField.setTypeface(Typeface.DEFAULT_BOLD);
            inputField.setBackgroundColor(0x00000000);
            // The field is only 80 high: the edit text's own padding would clip the typed text.
            inputField.setPadding(0, 0, 0, 0);
        } else {
            valueText = (FreeTextView) row.addFreeView(new FreeTextView(this.context), 500, 80, rightArrow, new int[]{FreeLayout.LEFT_OF, FreeLayout.CENTER_VERTICAL});
            valueText.setTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
            valueText.setHintTextColor(this.context.getResources().getColor(R.color.text_white_with_alpha_50));
            valueText.setTextSizeFitSp(20);
            valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            valueText.setTypeface(Typeface.DEFAULT_BOLD);
            valueText.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

}
