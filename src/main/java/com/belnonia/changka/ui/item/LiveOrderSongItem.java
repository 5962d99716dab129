/*
 * Builds one song row: a dark, translucent strip with a bold white song label on the left and an
 * icon on the right. Everything is created in the constructor, and callers fill the row afterwards
 * through the public songText and orderIcon fields.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class LiveOrderSongItem extends FreeLayout {

    /**
     * Inner strip that carries the translucent background and positions both children inside its
     * height of 125.
     */
    private FreeLayout container;
    private Context context;

    public FreeTextView songText;
    public ImageView orderIcon;

    public LiveOrderSongItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        this.context = context;

        /**** container ****/
        container = (FreeLayout)this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT ,125, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(Color.DKGRAY);
        // Comes after setBackgroundColor, which supplies the ColorDrawable that getBackground
        // returns; 180 of 255 leaves the opaque dark gray about 71% opaque.
        container.getBackground().setAlpha(180);
        setMargin(container, 10,0,10,10);

        songText = (FreeTextView)container.addFreeView(new FreeTextView(this.context), 600, 120, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        songText.setTypeface(Typeface.DEFAULT_BOLD);
        songText.setTextColor(getResources().getColor(R.color.white));
        songText.setGravity(Gravity.CENTER_VERTICAL);
        // The label starts blank until a caller sets the song name.
        songText.setText("");

        orderIcon = (ImageView)container.addFreeView(new ImageView(this.context), 100, 100, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        orderIcon.setImageResource(R.mipmap.icon_geren_moren_me4);
        setMargin(orderIcon, 0, 0, 0, 0);

    }
}
