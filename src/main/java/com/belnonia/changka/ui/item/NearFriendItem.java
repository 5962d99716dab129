/*
 * Builds a 480-high tile for a nearby user. A picture is stretched over the whole tile. Over its
 * lower part lies a 150-high strip with a name line on top and a second line holding a gender
 * icon, age text and a right-aligned distance.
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

public class NearFriendItem extends FreeLayout {

    /**
     * Tile height; the info strip's height is derived from it as 480 - 330 = 150.
     */
    private final int itemHeight = 480;

    public ImageView backgroundImage;
    public FreeTextView nameText;
    public FreeTextView ageText;
    public FreeTextView distanceText;
    public FreeLayout infoLayout;
    public ImageView genderIcon;

    private Context context;
    private FreeLayout rootLayout;

    public NearFriendItem(Context context) {
        super(context);
        this.setPicSize(1080, 1920, 4096);

        this.context = context;

        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, itemHeight
                , new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        rootLayout.setPicSize(1080, 1920, 4096);

        // FIT_XY stretches the picture to the tile's full size without keeping its aspect ratio.
        backgroundImage = (ImageView)rootLayout.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT
                , itemHeight, new int[]{RelativeLayout.CENTER_IN_PARENT});
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Added after the picture, so it is drawn on top of it at the bottom of the tile.
        infoLayout = (FreeLayout)rootLayout.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT,
                itemHeight-330, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        infoLayout.setPicSize(1080, 1920, 4096);
        infoLayout.setBackgroundResource(R.mipmap.icon_touxiang_heise_jianbiankuang);

        nameText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT,
                75, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        nameText.setTextColor(Color.WHITE);
        nameText.setTypeface(null, Typeface.BOLD);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        nameText.setTextSizeFitSp(20F);
        setMargin(nameText, 10, 0, 0, 0);

        // The second line starts 18 below the 75-high name and is 45 high, so it ends at 75 + 18 +
        // 45 = 138 of the strip's 150.
        genderIcon = (ImageView)infoLayout.addFreeView(new ImageView(context), 45, 45
                ,nameText, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.BELOW});
        setMargin(genderIcon, 10, 18, 0, 0);

        ageText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(this.context), 200, 45
                ,genderIcon, new int[]{RelativeLayout.RIGHT_OF}, nameText, new int[]{RelativeLayout.BELOW});
        ageText.setTextColor(Color.WHITE);
        ageText.setTextSizeFitSp(18F);
        ageText.setGravity(Gravity.CENTER_VERTICAL);
        ageText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(ageText, 5, 18, 0, 0);

        // The distance is 150 wide, aligned to the right edge and right-aligned inside, so its
        // text ends near the tile's edge whatever its length.
        distanceText = (FreeTextView)infoLayout.addFreeView(new FreeTextView(context), 150, 45,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}, nameText, new int[]{RelativeLayout.BELOW});
        distanceText.setTextColor(Color.WHITE);
        distanceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        distanceText.setTextSizeFitSp(18F);
        distanceText.setTypeface(Typeface.DEFAULT_BOLD);
        distanceText.setSingleLine();
        distanceText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(distanceText, 0, 18, 10, 0);
    }
}
