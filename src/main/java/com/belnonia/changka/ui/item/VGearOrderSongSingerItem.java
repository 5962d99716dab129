/*
 * Builds a black 180-high singer row: a yellow line at 90 from the left, a square cover 50 to its
 * right, and beside the cover a gender icon and singer name on one line with the song info line
 * under them. Callers fill coverIcon, genderIcon, singerNameText and songInfoText; the row and
 * line are private.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearOrderSongSingerItem extends FreeLayout {

    private Context context;
    private FreeLayout rowLayout;
    private View divider;
    public ImageView genderIcon, coverIcon;
    public FreeTextView songInfoText, singerNameText;

    public VGearOrderSongSingerItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // Row Layout

        rowLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 180, new int[] { CENTER_IN_PARENT });
        rowLayout.setPicSize(1080, 1920, 4096);

        divider = rowLayout.addFreeView(new View(this.context), 5, 180, new int[] { ALIGN_PARENT_LEFT, CENTER_VERTICAL });
        divider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(divider, 90, 0, 0, 0);

        // 180 square with FIT_XY, so the cover fills the full row height and is stretched to the
        // square whatever its own aspect.
        coverIcon = (ImageView) rowLayout.addFreeView(new ImageView(this.context), 180, 180, divider, new int[] { RIGHT_OF, CENTER_VERTICAL });
        coverIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        coverIcon.setImageResource(R.mipmap.icon_geren_moren_shouye2);
        setMargin(coverIcon, 50, 0, 0, 0);

        // No vertical rule, so it hangs from the row top with a 35 top margin, matching the name
        // beside it.
        genderIcon = (ImageView) rowLayout.addFreeView(new ImageView(this.context), 50, 50, coverIcon, new int[] {RIGHT_OF });
        genderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        genderIcon.setImageResource(R.mipmap.icon_man);
        setMargin(genderIcon, 10, 35, 0, 0);

        singerNameText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(this.context), 350, 50, genderIcon, new int[] {RIGHT_OF });
        singerNameText.setTypeface(Typeface.DEFAULT_BOLD);
        singerNameText.setTextColor(getResources().getColor(R.color.text_yellow));
        singerNameText.setTextSizeFitSp(20);
        singerNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        singerNameText.setEllipsize(TextUtils.TruncateAt.END);
        singerNameText.setText("NAME_NAME_NAME");
        setMargin(singerNameText, 5, 35, 0, 0);

        // The vertical anchor is the gender icon and the horizontal anchor is the cover, so the
        // line starts flush under the icon, not under the name. Stacked: 35 + 50 + 10 + 50 = 145,
        // which fits in the 180 row.
        songInfoText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(this.context), 450, 50, genderIcon, new int[] {BELOW}, coverIcon, new int[] {RIGHT_OF });
        songInfoText.setTypeface(Typeface.DEFAULT_BOLD);
        songInfoText.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
        songInfoText.setTextSizeFitSp(20);
        songInfoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        songInfoText.setEllipsize(TextUtils.TruncateAt.END);
        songInfoText.setText("網路歌手 - 網路紅人");
        setMargin(songInfoText, 10, 10, 0, 0);

    }

}
