/*
 * Builds a black 130-high song row: a thin yellow line runs down the row at 90 from the left, and
 * 50 to its right a tinted box holds the song title on its left and a note image on its right.
 * Callers set songText and noteIcon; the line and boxes are private.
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

public class VGearOrderSongNormalItem extends FreeLayout {

    private Context context;
    private FreeLayout rowLayout, songLayout;
    private View divider;
    public FreeTextView songText;
    public ImageView noteIcon;

    public VGearOrderSongNormalItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));

        this.context = context;

        // Row

        rowLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 130, new int[] { CENTER_IN_PARENT });
        rowLayout.setPicSize(1080, 1920, 4096);

        // Spans the full 130 height, so the line touches the row's top and bottom edges.
        divider = rowLayout.addFreeView(new View(this.context), 5, 130, new int[] { ALIGN_PARENT_LEFT, CENTER_VERTICAL });
        divider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(divider, 90, 0, 0, 0);

        // Across the row this takes 90 margin + 5 line + 50 margin + 880 box = 1025 of the 1080
        // width.
        songLayout = (FreeLayout) rowLayout.addFreeView(new FreeLayout(this.context), 880, 100, divider, new int[] { RIGHT_OF, CENTER_VERTICAL });
        songLayout.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        songLayout.setPicSize(1080, 1920, 4096);
        setMargin(songLayout, 50, 0, 0, 0);

        // Song Text

        songText = (FreeTextView) songLayout.addFreeView(new FreeTextView(this.context), 600, 60, new int[] { CENTER_VERTICAL, ALIGN_PARENT_LEFT });
        songText.setTypeface(Typeface.DEFAULT_BOLD);
        songText.setTextColor(getResources().getColor(R.color.text_yellow));
        songText.setTextSizeFitSp(20);
        songText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        songText.setEllipsize(TextUtils.TruncateAt.END);
        songText.setText("SONG_SONG_SONG_SONG");
        // Indents the title 15 inside its 600 width; the title's 600 plus the 59 icon and its 20
        // right margin total 679, under the box's 880, so the two never overlap.
        songText.setPadding(15, 0, 0, 0);

        // Note Icon

        noteIcon = (ImageView) songLayout.addFreeView(new ImageView(this.context), 59, 59, new int[] {ALIGN_PARENT_RIGHT, CENTER_VERTICAL });
        noteIcon.setImageResource(R.mipmap.yinyueba_6);
        setMargin(noteIcon, 0, 0, 20, 0);

    }

}
