/*
 * Builds a black row 200 high for one received gift, with an avatar square at the top left and two
 * lines to its right. The first line holds a name capped at 8 ems, followed by a 500-wide second
 * text. The second line chains a gift icon, a count and a price, each RIGHT_OF the one before and
 * BELOW the name. A note text hangs under the price at the right edge. Each anchor is created
 * before the view that uses it, so the constructor order must be kept.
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

public class MyReceiveGiftItem extends FreeLayout {

    public ImageView avatarImage;
    public FreeTextView nameText;
    public FreeTextView secondaryText;
    public ImageView giftIcon;
    public FreeTextView giftPriceText;
    public FreeTextView giftCountText;
    public FreeTextView giftNoteText;

    /**
     * Weak handle; the context passed to super keeps it reachable, so get() returns it throughout
     * the constructor.
     */
    private WeakReference<Context> contextRef;
    private FreeLayout container;

    public MyReceiveGiftItem(Context context) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.contextRef = new WeakReference<>(context);

        container = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT
                ,200,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // Avatar 120 by 120; the second line anchors RIGHT_OF it.
        avatarImage = (ImageView)container.addFreeView(new ImageView(contextRef.get()),120,120,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP});
        avatarImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(avatarImage, 10, 10, 0, 0);

        // WRAP_CONTENT with setMaxEms(8) lets the name shrink to its text but grow no wider than 8
        // ems. The secondary text placed RIGHT_OF it moves with the name's length.
        nameText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()),LayoutParams.WRAP_CONTENT,50
                ,avatarImage, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_TOP});
        nameText.setTextColor(contextRef.get().getResources().getColor(R.color.white));
        nameText.setTextSizeFitSp(20F);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setSingleLine();
        nameText.setMaxEms(8);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(nameText, 10, 10, 0, 0);

        // Fixed at 500 wide and single-line, so long text is cut with an ellipsis at the end.
        secondaryText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()),500,50
                ,nameText, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_TOP});
        secondaryText.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
        secondaryText.setTextSizeFitSp(20F);
        secondaryText.setGravity(Gravity.CENTER_VERTICAL);
        secondaryText.setTypeface(Typeface.DEFAULT_BOLD);
        secondaryText.setSingleLine();
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(secondaryText, 10, 10, 0, 0);

        // Two anchors, RIGHT_OF the avatar and BELOW the name, put it at the start of the second
        // line. It starts with the same placeholder image as the avatar.
        giftIcon = (ImageView)container.addFreeView(new ImageView(contextRef.get()),50,50,
                avatarImage, new int[]{RelativeLayout.RIGHT_OF}, nameText, new int[]{RelativeLayout.BELOW});
        giftIcon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        setMargin(giftIcon, 10, 15, 0, 0);

        // The count wraps its text up to 10 ems, so the price placed after it shifts right as the
        // count grows.
        giftCountText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()),LayoutParams.WRAP_CONTENT,50
                ,giftIcon, new int[]{RelativeLayout.RIGHT_OF}, nameText, new int[]{RelativeLayout.BELOW});
        giftCountText.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
        giftCountText.setTextSizeFitSp(20F);
        giftCountText.setGravity(Gravity.CENTER_VERTICAL);
        giftCountText.setTypeface(Typeface.DEFAULT_BOLD);
        giftCountText.setSingleLine();
        giftCountText.setMaxEms(10);
        giftCountText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(giftCountText, 10, 15, 0, 0);

        giftPriceText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()),300,50
                ,giftCountText, new int[]{RelativeLayout.RIGHT_OF}, nameText, new int[]{RelativeLayout.BELOW});
        giftPriceText.setTextColor(contextRef.get().getResources().getColor(R.color.text_white_with_alpha_50));
        giftPriceText.setTextSizeFitSp(20F);
        giftPriceText.setGravity(Gravity.CENTER_VERTICAL);
        giftPriceText.setTypeface(Typeface.DEFAULT_BOLD);
        giftPriceText.setSingleLine();
        giftPriceText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(giftPriceText, 10, 15, 0, 0);

        // The note sits BELOW the price but is aligned to the row's right edge rather than under
        // the price itself, with 20 of spacing from the price line.
        giftNoteText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()),LayoutParams.WRAP_CONTENT,50
                ,giftPriceText, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT});
        giftNoteText.setGravity(Gravity.CENTER);
        giftNoteText.setTextColor(Color.LTGRAY);
        giftNoteText.setTypeface(Typeface.DEFAULT_BOLD);
        giftNoteText.setTextSizeFitSp(16F);
        setMargin(giftNoteText, 0, 20, 15, 0);
    }
}
