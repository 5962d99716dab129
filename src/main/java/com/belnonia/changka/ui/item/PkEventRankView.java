/*
 * Builds one rank row of the given width and height: a 43 by 70 rank icon near the left edge and a
 * single bold white line of text right after it, both centred vertically. Callers set the icon
 * image and the text through the public fields and call recycle to drop the context and release
 * the three views.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * @Title: pk活动排名view
 */
public class PkEventRankView extends FreeLayout {

    public ImageView rankIcon;
    public FreeTextView rankText;

    private FreeLayout row;
    private Context context;

    private final int iconWidth = 43;
    private final int iconHeight = 70;
    private final int textWidth = 220;
    private final int textHeight = 40;

    public PkEventRankView(Context context, int width, int height) {
        super(context);

        this.context = context;

        row = (FreeLayout) addFreeView(new FreeLayout(this.context), width, height);

        rankIcon = (ImageView) row.addFreeView(new ImageView(this.context), iconWidth, iconHeight,
                new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        rankIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(rankIcon, 20, 0, 0, 0);

        // Across the row the text box ends at 20 + 43 + 10 + 220 = 293, so a row narrower than
        // that cuts into the text area.
        rankText = (FreeTextView) row.addFreeView(new FreeTextView(this.context), textWidth,
                textHeight, rankIcon, new int[]{RIGHT_OF, CENTER_VERTICAL});
        rankText.setTextSizeFitSp(30f);
        rankText.setTextColor(Color.WHITE);
        rankText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rankText.setSingleLine();
        rankText.setEllipsize(TextUtils.TruncateAt.END);
        rankText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(rankText, 10, 0, 0, 0);
    }

    public void recycle() {
        this.context = null;

        ViewUtils.release(row, rankIcon, rankText);
    }
}
