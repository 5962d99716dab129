/*
 * Builds one lyric row: a 100-high container centred in the item, holding one bold, centred,
 * single-line text with a black drop shadow.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class LyricsItem extends FreeLayout {

    public FreeTextView lyricsText;

    private WeakReference<Context> contextRef;
    private FreeLayout container;

    public LyricsItem(Context context) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);
        this.contextRef = new WeakReference<>(context);

        container = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT
                ,100,new int[]{RelativeLayout.CENTER_IN_PARENT});
        container.setPicSize(1080, 1920, 4096);
        // Ids on the container and the text let other code find them with findViewById as well as
        // through these fields.
        container.setId(R.id.lyrics_item);

        lyricsText = (FreeTextView)container.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.MATCH_PARENT, 100,new int[]{RelativeLayout.CENTER_IN_PARENT});
        lyricsText.setGravity(Gravity.CENTER);
        lyricsText.setTypeface(Typeface.DEFAULT_BOLD);
        lyricsText.setTextColor(contextRef.get().getResources().getColor(R.color.text_yellow));
        lyricsText.setTextSizeFitSp(25F);
        lyricsText.setSingleLine();
        // The shadow has blur radius 7 and sits 5 pixels right of and 5 below the text.
        lyricsText.setShadowLayer(7.0f, 5.0f, 5.0f, Color.BLACK);
        lyricsText.setId(R.id.lyrics_item_content);
    }
}
