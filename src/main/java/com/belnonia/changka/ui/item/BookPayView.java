/*
 * Builds a payment panel. A centred content area 800 units tall holds a booking hint, a yellow
 * divider and a pay-type prompt, then two 230-unit icon frames for Alipay and WeChat side by side,
 * with a booking button beneath them. After construction, callers change the look through the
 * setters. setPayTypeSelected and resetPayIcons swap the icon images so at most one shows its _2
 * artwork. setBookingSelected and setBookingText switch the button between a _1 background with
 * half-white text and a _2 background with black text. release clears the context and hands views
 * to ViewUtils.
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

public class BookPayView extends FreeLayout
{
    public FreeTextView hintText, bookingTitleText;
    private ImageView alipayIcon, wechatIcon;
    private View divider;
    public FreeLayout wechatLayout, alipayLayout, bookingLayout;
    private FreeTextView payTypeHintText;
    private Context context;
    private FreeLayout contentLayout;

    /**
     * Sizes and margins here are units of the 1080 by 1920 frame given to setPicSize; the content
     * panel gets that same frame.
     */
    private final int designWidth = 1080;
    private final int designHeight = 1920;
    private final int payPanelHeight = 800;
    private final int hintWidth = 800;
    private final int hintHeight = 80;
    private final int bookingButtonWidth = 480;
    private final int bookingButtonHeight = 140;
    private final int alipayIconFrameSize = 230;
    private final int wechatIconFrameSize = 230;

    public BookPayView(Context context)
    {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;
        // The panel spans the full width but only payPanelHeight (800) units of height, centred
        // vertically in the view.
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, payPanelHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        contentLayout.setPicSize(designWidth, designHeight, 4096);

        hintText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), hintWidth, hintHeight, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        hintText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSizeFitSp(25.0F);
        hintText.setSingleLine();
        setMargin(hintText, 0, 30, 0, 0);
        hintText.setText(getResources().getString(R.string.book_room_type_hint));


        // The rule is 974 wide and centred, leaving (1080 - 974) / 2 = 53 units on each side, and
        // BELOW hintText places it 10 units under the hint.
        divider = contentLayout.addFreeView(new View(this.context), 974, 3, hintText, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        divider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(divider, 0, 10, 0, 0);

        payTypeHintText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 974, 80, divider, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        payTypeHintText.setTypeface(Typeface.DEFAULT_BOLD);
        payTypeHintText.setGravity(Gravity.CENTER);
        payTypeHintText.setTextSizeFitSp(25.0F);
        payTypeHintText.setSingleLine();
        payTypeHintText.setTextColor(0xffffffff);
        payTypeHintText.setText(getResources().getString(R.string.select_pay_type_hint));
        setMargin(payTypeHintText, 0, 40, 0, 0);

        // Both frames anchor BELOW payTypeHintText, one on the left edge and one on the right,
        // each inset 180. That gives x 180..410 and 670..900, with a 260-unit gap between them.
        alipayLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), alipayIconFrameSize, alipayIconFrameSize,
                payTypeHintText, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_LEFT});
        setMargin(alipayLayout, 180, 50, 0, 0);
        // The 151-unit icon is centred in its 230-unit frame, leaving about 40 units of frame
        // around it; the object returned by ViewUtils.label receives the caption string.
        alipayIcon = (ImageView) alipayLayout.addFreeView(new ImageView(this.context), 151, 151, new int[]{RelativeLayout.CENTER_IN_PARENT});
        alipayIcon.setImageResource(R.mipmap.icon_zhifubao_1);
        ViewUtils.label(alipayIcon, 16).setText(R.string.pay_type_alipay);

        wechatLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), wechatIconFrameSize, wechatIconFrameSize,
                payTypeHintText, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT});
        setMargin(wechatLayout, 0, 50, 180, 0);
        wechatIcon = (ImageView) wechatLayout.addFreeView(new ImageView(this.context), 151, 151, new int[]{RelativeLayout.CENTER_IN_PARENT});
        wechatIcon.setImageResource(R.mipmap.icon_weixin_1);
        ViewUtils.label(wechatIcon, 16).setText(R.string.pay_type_wechat);

        // The button is anchored BELOW alipayLayout only; both pay frames share the same top and
        // height, so it sits 60 units under the pair, centred.
        bookingLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(this.context), bookingButtonWidth, bookingButtonHeight,
                alipayLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        bookingLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_1);
        setMargin(bookingLayout, 0, 60, 0, 0);
        bookingTitleText = (FreeTextView) bookingLayout.addFreeView(new FreeTextView(this.context), 420, 60, new int[]{RelativeLayout.CENTER_IN_PARENT});
        bookingTitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        bookingTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        bookingTitleText.setGravity(Gravity.CENTER);
        bookingTitleText.setTextSizeFitSp(30.0F);
        bookingTitleText.setSingleLine();
        bookingTitleText.setText(getResources().getString(R.string.booking_title));
    }

    /**
     * true gives the _2 background and opaque black text, and false restores the _1 background and
     * the half-white text set in the constructor. A null view is skipped rather than throwing.
     */
    public void setBookingSelected(boolean isSelected)
    {
        if (isSelected)
        {
            if (bookingLayout != null)
            {
                bookingLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_2);
            }
            if (bookingTitleText != null)
            {
                bookingTitleText.setTextColor(0xff000000);
            }
        }
        else
        {
            if (bookingLayout != null)
            {
                bookingLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_1);
            }
            if (bookingTitleText != null)
            {
                bookingTitleText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
            }
        }
    }

    /**
     * Sets the button text and always switches it to the selected look (_2 background, black
     * text). Call setBookingSelected(false) afterwards to show the new text in the plain look.
     */
    public void setBookingText(String text)
    {
        if (bookingLayout != null)
        {
            bookingLayout.setBackgroundResource(R.mipmap.leyuyue_baoxiangxuanxiang_2);
        }
        if (bookingTitleText != null)
        {
            bookingTitleText.setText(text);
            bookingTitleText.setTextColor(0xff000000);
        }
    }

    /**
     * true shows WeChat's _2 image and Alipay's _1, and false the reverse, so after this call the
     * two icons never both look selected.
     */
    public void setPayTypeSelected(boolean isWeChat)
    {
        if (isWeChat)
        {
            if (wechatIcon != null)
            {
                wechatIcon.setImageResource(R.mipmap.icon_weixin_2);
            }
            if (alipayIcon != null)
            {
                alipayIcon.setImageResource(R.mipmap.icon_zhifubao_1);
            }
        }
        else
        {
            if (wechatIcon != null)
            {
                wechatIcon.setImageResource(R.mipmap.icon_weixin_1);
            }
            if (alipayIcon != null)
            {
                alipayIcon.setImageResource(R.mipmap.icon_zhifubao_2);
            }
        }
    }

    /**
     * Returns both icons to their _1 images, the state the constructor leaves them in.
     */
    public void resetPayIcons()
    {
        if (alipayIcon != null)
        {
            alipayIcon.setImageResource(R.mipmap.icon_zhifubao_1);
        }
        if (wechatIcon != null)
        {
            wechatIcon.setImageResource(R.mipmap.icon_weixin_1);
        }
    }

    /**
     * Clears the context field and passes the panel, hint text and booking views to
     * ViewUtils.release.
     */
    public void release()
    {
        context = null;
        ViewUtils.release(contentLayout);
        ViewUtils.release(hintText);
        ViewUtils.release(bookingLayout);
        ViewUtils.release(bookingTitleText);
    }
}
