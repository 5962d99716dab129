/*
 * Builds one menu cell: a black column 270 wide at full height, with a 180-by-199 icon centred in
 * it and a small red dot at its right.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;

import java.lang.ref.WeakReference;

public class NotifyMenuItem extends FreeLayout {

    public ImageView iconImage;
    public ImageView redDotImage;

    private WeakReference<Context> contextRef;
    private FreeLayout contentLayout;

    public NotifyMenuItem(Context context) {
        super(context);

        this.setPicSize(1080, 1920);
        contextRef = new WeakReference<>(context);

        contentLayout = (FreeLayout)this.addFreeView(
                new FreeLayout(contextRef.get()), 270, LayoutParams.MATCH_PARENT);
        contentLayout.setPicSize(1080, 1920);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // No image is set here; the icon must be supplied by the caller.
        iconImage = (ImageView)contentLayout.addFreeView(new ImageView(contextRef.get()), 180, 199,
                new int[]{RelativeLayout.CENTER_IN_PARENT});

        redDotImage = (ImageView)contentLayout.addFreeView(new ImageView(contextRef.get()), 25, 25,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        redDotImage.setImageResource(R.drawable.red_dot);
        // The dot starts GONE, so it shows only after a caller makes it visible.
        redDotImage.setVisibility(GONE);
        setMargin(redDotImage, 0, 25, 40, 0);
    }
}
