/*
 * Builds one 150-unit row of the withdrawal history. An icon sits on the left with a title beside
 * it, the amount sits at the right edge, and a smaller date is pinned to the bottom right. A
 * gradient line closes the row. Callers fill the public views; release drops the context reference
 * and releases every child view through ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * 钱袋历史提现纪录项
 */

public class CashOutHistoryStatusItem extends FreeLayout
{
    private FreeLayout contentLayout;
    private WeakReference<Context> contextRef;

    public ImageView iconImage;
    public FreeTextView titleText, dateText, amountText;
    private View dividerLine;

    public CashOutHistoryStatusItem(Context context)
    {
        super(context);
        // To be consistent with FreeLayout, should call this two functions
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<>(context);
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 150,
                new int[]{ALIGN_PARENT_TOP});
        contentLayout.setPicSize(1080, 1920, 4096);

        // The 90-unit icon is centred vertically with a 40-unit left inset and shows the _2 WeChat
        // image until a caller replaces it.
        iconImage = (ImageView) contentLayout.addFreeView(new ImageView(contextRef.get()), 90, 90,
                new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        setMargin(iconImage, 40, 0, 0, 0);
        iconImage.setImageResource(R.mipmap.icon_weixin_2);

        // The title starts 30 units right of the icon, at x 40 + 90 + 30 = 160, and runs 460 units
        // to x 620.
        titleText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 460,
                80, iconImage, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(20.0F);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        setMargin(titleText, 30, 0, 0, 0);

        // WRAP_CONTENT lets the amount widen leftward from its 15-unit right inset as the text
        // grows, with the text kept right-aligned.
        amountText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()),
                LayoutParams.WRAP_CONTENT, 80, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        amountText.setTextColor(getResources().getColor(R.color.text_yellow));
        amountText.setTypeface(Typeface.DEFAULT_BOLD);
        amountText.setTextSizeFitSp(20.0F);
        amountText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        amountText.setSingleLine();
        setMargin(amountText, 0, 0, 15, 0);

        // The date is 400 wide, 15 in from the right and 5 up from the bottom, so it occupies y
        // 100..145 of the 150-unit row.
        dateText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), 400,
                45, new int[]{ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT});
        dateText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        dateText.setTypeface(Typeface.DEFAULT_BOLD);
        dateText.setTextSizeFitSp(15.0F);
        dateText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dateText.setSingleLine();
        setMargin(dateText, 0, 0, 15, 5);

        dividerLine = contentLayout.addFreeView(new View(contextRef.get()), LayoutParams.MATCH_PARENT, 2, new int[]{ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL});
        dividerLine.setBackgroundResource(R.mipmap.shouye_jianbianxian);
    }
    public void release()
    {
        contextRef = null;
        ViewUtils.release(contentLayout, dividerLine, iconImage, titleText, dateText, amountText);
    }
}
