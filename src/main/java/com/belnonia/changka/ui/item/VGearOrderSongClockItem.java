/*
 * Builds a black 100-high time row: a framed badge at the left shows a clock image beside the time
 * range, and a hint line sits to the right of the badge. The clock image is sized by the local
 * scaleWidth helper, because a compound drawable is drawn by the text view rather than laid out as
 * a child. Callers change timeText and hintText after construction.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearOrderSongClockItem extends FreeLayout {

    private Context context;
    private FreeLayout timeLayout, timeBadgeLayout;
    public FreeTextView timeText, hintText;

    public VGearOrderSongClockItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        timeLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 100, new int[]{CENTER_IN_PARENT});
        timeLayout.setPicSize(1080, 1920, 4096);

        // 350 by 70 with a 30 left margin; the 320 by 60 time text is centered in it, leaving 15
        // on each side and 5 above and below.
        timeBadgeLayout = (FreeLayout) timeLayout.addFreeView(new FreeLayout(this.context), 350, 70, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        timeBadgeLayout.setPicSize(1080, 1920, 4096);
        timeBadgeLayout.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        setMargin(timeBadgeLayout, 30, 0, 0, 0);

        Drawable drawable = getResources().getDrawable(R.mipmap.quku_clock);
        // setCompoundDrawables draws the image with these bounds as they are, so they must be set
        // before it is attached below or the clock keeps whatever bounds the drawable already had.
        drawable.setBounds(0, 0, scaleWidth(45), scaleWidth(45));
        timeText = (FreeTextView) timeBadgeLayout.addFreeView(new FreeTextView(this.context), 320, 60, new int[]{CENTER_IN_PARENT});
        timeText.setTypeface(Typeface.DEFAULT_BOLD);
        timeText.setTextColor(getResources().getColor(R.color.text_yellow));
        timeText.setTextSizeFitSp(20);
        timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        timeText.setCompoundDrawables(drawable, null, null, null);
        timeText.setCompoundDrawablePadding(20);
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        timeText.setText("21:00 - 22:30");

        // Anchored RIGHT_OF the badge, so the badge must be added first; the 20 left margin
        // separates them.
        hintText = (FreeTextView) timeLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 50, timeBadgeLayout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        hintText.setTextSizeFitSp(20);
        hintText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        hintText.setEllipsize(TextUtils.TruncateAt.END);
        hintText.setText("該節您最多可點10首歌");
        setMargin(hintText, 20, 0, 0, 0);

    }

    /**
     * Maps a size on a 1080-pixel-wide layout onto the screen width, rounded to the nearest pixel. For example, 45 on a 1440 px wide screen gives 45*1440/1080 = 60.
     */
    private int scaleWidth(int origin) { return (int) (0.5 + origin * getResources().getDisplayMetrics().widthPixels / 1080f); }

}
