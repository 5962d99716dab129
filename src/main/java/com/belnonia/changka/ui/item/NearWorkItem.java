/*
 * Builds a 480-high tile for a nearby work. A cover picture is stretched over the whole tile, with
 * a 150-high strip over its bottom holding a title line and a subtitle line below it.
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

public class NearWorkItem extends FreeLayout {

    private final int itemHeight = 480;

    public ImageView coverImage;
    public FreeLayout infoLayout;
    public FreeTextView titleText;
    public FreeTextView subtitleText;

    private Context context;
    private FreeLayout rootLayout;

    public NearWorkItem(Context context) {
        super(context);
        this.setPicSize(1080, 1920, 4096);

        this.context = context;

        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, itemHeight
                , new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);

        // FIT_XY fills the tile exactly, distorting pictures whose aspect ratio differs.
        coverImage = (ImageView)rootLayout.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT
                , itemHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The strip is 480 - 330 = 150 high; it is added after the cover, so it draws over it.
        infoLayout = (FreeLayout)rootLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT,
                itemHeight-330, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        infoLayout.setPicSize(1080, 1920, 4096);
        infoLayout.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);

        // The title fills the strip width and is single-line, with an ellipsis at the end.
        titleText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT,
                75, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextSizeFitSp(20F);
        setMargin(titleText, 10, 0, 0, 0);

        // The subtitle is 350 wide and 45 high, 10 under the 75-high title, so it ends at 75 + 10
        // + 45 = 130 of 150. Longer text is cut with an ellipsis.
        subtitleText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(context), 350, 45,
                titleText, new int[]{RelativeLayout.BELOW});
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setTextSizeFitSp(18F);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 10, 10, 10, 0);
    }
}
