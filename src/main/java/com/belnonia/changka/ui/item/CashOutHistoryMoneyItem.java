/*
 * Shows a total withdrawal amount as one bold yellow line, centred in a 180-unit strip at the top
 * of the item. Other code sets the amount through the public text view. release drops the context
 * reference and releases both views.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * 钱袋历史提现记录，记录总提现额
 */

public class CashOutHistoryMoneyItem extends FreeLayout
{
    private FreeLayout contentLayout;
    /**
     * Only a weak reference is held; the constructor's parameter keeps the context alive while the
     * views are built.
     */
    private WeakReference<Context> contextRef;
    public FreeTextView amountText;

    public CashOutHistoryMoneyItem(Context context)
    {
        super(context);
        // To be consistent with FreeLayout, should call this two functions
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<>(context);
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 180,
                new int[]{ALIGN_PARENT_TOP});
        contentLayout.setPicSize(1080, 1920, 4096);

        // 总提现额
        amountText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 80,
                new int[]{CENTER_IN_PARENT});
        // The text spans the full width at 80 units tall and stays on one line, so an over-long
        // amount is cut with an end ellipsis instead of wrapping.
        amountText.setTextSizeFitSp(23);
        amountText.setTypeface(Typeface.DEFAULT_BOLD);
        amountText.setTextColor(getResources().getColor(R.color.text_yellow));
        amountText.setSingleLine();
        amountText.setEllipsize(TextUtils.TruncateAt.END);
        amountText.setGravity(Gravity.CENTER);
    }

    public void release()
    {
        contextRef = null;
        ViewUtils.release(contentLayout, amountText);
    }
}
