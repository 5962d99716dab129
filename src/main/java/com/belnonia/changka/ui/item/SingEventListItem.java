/*
 * Builds a card with a 457-tall image area across the top and a 90-tall, half-transparent white
 * bar pinned to the bottom that carries a bold black title. The context is held only through a
 * WeakReference. cover and titleText are public, so outside code sets the image and the text.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class SingEventListItem extends FreeLayout {
    private WeakReference<Context> contextRef;

    private FreeLayout imageContainer;
    public ImageView cover;

    private FreeLayout bottomBar;
    public FreeTextView titleText;

    public SingEventListItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        // get() cannot return null while this constructor runs, because the context parameter
        // still holds a strong reference to the same object.
        contextRef = new WeakReference<Context>(context);

        imageContainer = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 457, new int[]{ALIGN_PARENT_TOP});
        imageContainer.setPicSize(1080, 1920, 4096);

        cover = (ImageView) imageContainer.addFreeView(new ImageView(contextRef.get()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // FIT_XY stretches whatever image is set to fill the whole container, ignoring its aspect
        // ratio.
        cover.setScaleType(ImageView.ScaleType.FIT_XY);

        bottomBar = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), LayoutParams.MATCH_PARENT, 90, new int[]{ALIGN_PARENT_BOTTOM});
        bottomBar.setPicSize(1080, 1920, 4096);
        // An alpha of 130 out of 255 makes the white bar about half transparent over whatever lies
        // beneath it.
        bottomBar.setBackgroundColor(Color.argb(130, 255, 255, 255));

        titleText = (FreeTextView)bottomBar.addFreeView(new FreeTextView(contextRef.get()), LayoutParams.WRAP_CONTENT, 80, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        titleText.setTextSizeFitSp(21);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(getResources().getColor(R.color.changka_black));
        setMargin(titleText, 10, 0, 0, 0);
    }
}
