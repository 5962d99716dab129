/*
 * Lays out one booking-order row, 275 units tall. A square avatar sits on the left, with a stack
 * of name, description and price text to its right. An outlined action label sits at the top
 * right, and a gradient line runs along the bottom. Other code fills the public views; this class
 * only sets fonts, colours and placement. release drops the context and releases views through
 * ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * 预约订单Item
 */

public class BookingOrderItem extends FreeLayout
{
    // TopLevel components in item
    private FreeLayout contentLayout;
    private Context context;

    // SecondLevel components in item
    public ImageView avatarImage;    // 头像
    public FreeTextView nameText;    // 姓名
    public FreeTextView descriptionText;
    public FreeTextView priceText;   // 价格
    public FreeTextView actionText;  // 操作按钮
    private View dividerLine;

    // Size parameters
    private final int iconSize = 275;
    private final int textWidth = 360;
    private final int subTextHeight = 50;

    public BookingOrderItem(Context context)
    {
        super(context);
        // To be consistent with FreeLayout, should call this two functions
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // The row height equals iconSize, so the 275-unit avatar fills the row from top to bottom.
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, iconSize, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        contentLayout.setPicSize(1080, 1920, 4096);

        avatarImage = (ImageView) contentLayout.addFreeView(new ImageView(this.context), iconSize, iconSize, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The text column starts 10 units right of the avatar. The name has a top margin of 20,
        // the description sits BELOW it after a further 50, and the price sits BELOW the
        // description after 20.
        nameText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), textWidth, 70, avatarImage,
                new int[]{RelativeLayout.RIGHT_OF});
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameText.setTextSizeFitSp(23.0F);
        nameText.setTextColor(getResources().getColor(R.color.text_yellow));
        setMargin(nameText, 10, 20, 0, 0);

        // The description is 660 wide, wider than the 360 used for name and price. Two rule arrays
        // anchor it both RIGHT_OF the avatar and BELOW the name.
        descriptionText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 660, subTextHeight, avatarImage, new int[]{RelativeLayout.RIGHT_OF},
                nameText, new int[]{RelativeLayout.BELOW});
        descriptionText.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        descriptionText.setTextSizeFitSp(20.0F);
        descriptionText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        setMargin(descriptionText, 10, 50, 0, 0);

        priceText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), textWidth, 70, avatarImage, new int[]{RelativeLayout.RIGHT_OF},
                descriptionText, new int[]{RelativeLayout.BELOW});
        priceText.setTypeface(Typeface.DEFAULT_BOLD);
        priceText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        priceText.setTextSizeFitSp(22.0F);
        priceText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        setMargin(priceText, 10, 20, 0, 0);

        actionText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 260, 70, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        actionText.setTypeface(Typeface.DEFAULT_BOLD);
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextSizeFitSp(23.0F);

        // A transparent rectangle with a 3-unit white stroke and radius 8 on every corner gives
        // the action label an outlined look over the black row. The array holds an x and a y
        // radius for each of the four corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(3, 0xffffffff);

        actionText.setBackgroundDrawable(gradientDrawable);
        setMargin(actionText, 0, 20, 40, 0);

        // A full-width, 2-unit line pinned to the row bottom, drawn with the gradient-line image.
        dividerLine = contentLayout.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, 2, new int[]{ALIGN_PARENT_BOTTOM});
        dividerLine.setBackgroundResource(R.mipmap.shouye_jianbianxian);
    }

    /**
     * Clears the context field and releases the content layout and five child views through
     * ViewUtils.
     */
    public void release()
    {
        context = null;
        ViewUtils.release(contentLayout, avatarImage, nameText, descriptionText, priceText, actionText);
    }
}
