/*
 * Draws one selectable room tile: a 290 by 160 frame centred in the item, holding an inner 287 by
 * 140 panel with a background image. On the panel sit two centred text lines, a yellow main line
 * over a fainter sub line. setRoomSelected switches the panel image and both text colours between
 * the plain and chosen look. release drops the context reference and hands the views to ViewUtils.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

/**
 * 预定房间页，可选房间列表Item
 */

public class BookRoomItem extends FreeLayout
{
    public FreeLayout backgroundLayout;
    public FreeTextView mainText, subText;

    private FreeLayout rootLayout;
    /**
     * Only a weak reference is kept. During construction the context parameter still holds the
     * object strongly, so contextRef.get() cannot return null there.
     */
    private WeakReference<Context> contextRef;

    private final int designWidth = 1080;
    private final int designHeight = 1920;
    private final int itemWidth = 290;
    private final int itemHeight = 160;
    private final int innerWidth = 287;
    private final int innerHeight = 140;
    private final int spareWidth = 200;
    private final int titleHeight = 50;

    public BookRoomItem(Context context)
    {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        contextRef = new WeakReference<>(context);

        rootLayout = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), itemWidth, itemHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});

        backgroundLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(contextRef.get()), innerWidth, innerHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        backgroundLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_1);

        mainText = (FreeTextView) backgroundLayout.addFreeView(new FreeTextView(contextRef.get()), 150, 50, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        mainText.setTextColor(getResources().getColor(R.color.text_yellow));
        mainText.setTypeface(Typeface.DEFAULT_BOLD);
        mainText.setGravity(Gravity.CENTER);
        mainText.setTextSizeFitSp(20.0F);
        mainText.setSingleLine();
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setId(R.id.booking_room_main_content);
        // A top margin of 20 and a height of 50 put the main line at y 20..70. The sub line's
        // margin of 75 and height of 35 put it at 75..110, so the two lines never overlap inside
        // the 140-unit panel. Both lines are 150 wide and cut long text with an end ellipsis.
        setMargin(mainText, 0, 20, 0, 0);

        subText = (FreeTextView) backgroundLayout.addFreeView(new FreeTextView(contextRef.get()), 150, 35, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        subText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        subText.setTypeface(Typeface.DEFAULT_BOLD);
        subText.setGravity(Gravity.CENTER);
        subText.setTextSizeFitSp(15.0F);
        subText.setSingleLine();
        subText.setEllipsize(TextUtils.TruncateAt.END);
        subText.setId(R.id.booking_room_sub_content);
        setMargin(subText, 0, 75, 0, 0);

    }

    /**
     * true gives the _2 panel image with both lines in opaque black. false restores the _1 image
     * with the yellow main line and the half-white sub line set in the constructor. Null views are
     * skipped.
     */
    public void setRoomSelected(boolean isSelected)
    {
        if (isSelected)
        {
            if (backgroundLayout != null)
            {
                backgroundLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_2);
            }
            if (mainText != null)
            {
                mainText.setTextColor(0xff000000);
            }
            if (subText != null)
            {
                subText.setTextColor(0xff000000);
            }
        }
        else
        {
            if (backgroundLayout != null)
            {
                backgroundLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_1);
            }
            if (mainText != null)
            {
                mainText.setTextColor(getResources().getColor(R.color.text_yellow));
            }
            if (subText != null)
            {
                subText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
            }
        }
    }

    /**
     * Clears the weak reference and releases the frame, the panel and both text views through
     * ViewUtils.
     */
    public void release()
    {
        contextRef = null;
        ViewUtils.release(rootLayout);
        ViewUtils.release(backgroundLayout);
        ViewUtils.release(mainText);
        ViewUtils.release(subText);
    }
}
