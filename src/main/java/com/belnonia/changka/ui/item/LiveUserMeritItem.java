/*
 * Builds a transparent badge whose only content is a bold white label with a black drop shadow,
 * centered in a wrap-content container; callers set the text through the public meritText field.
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

public class LiveUserMeritItem extends FreeLayout {

    private FreeLayout container;
    /**
     * Held weakly; each contextRef.get() in the constructor still returns the caller's context,
     * because the constructor parameter keeps it strongly reachable until the constructor returns.
     */
    private WeakReference<Context> contextRef;
    private final int itemHeight = 60;

    public FreeTextView meritText;

    public LiveUserMeritItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();
        setBackgroundColor(Color.TRANSPARENT);

        contextRef = new WeakReference<Context>(context);

        container = (FreeLayout)this.addFreeView(new FreeLayout(contextRef.get()), LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
        container.setPicSize(1080, 1920, 4096);
        container.setBackgroundColor(Color.TRANSPARENT);

        meritText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 200, 60, new int[]{RelativeLayout.CENTER_IN_PARENT});
        meritText.setTextSizeFitSp(20);
        meritText.setBackgroundResource(R.drawable.shape_usermerit_item);
        meritText.setTextColor(Color.WHITE);
        meritText.setPadding(2,1,2,1);
        // Only horizontal gravity is given, so the text is centered across the 200-wide label but
        // not vertically within its height of 60.
        meritText.setGravity(Gravity.CENTER_HORIZONTAL);
        meritText.setTypeface(Typeface.DEFAULT_BOLD);
        // Blur radius 5, shadow offset 3 right and 3 down, in black.
        meritText.setShadowLayer(5, 3, 3, Color.BLACK);
    }
}
