/*
 * Builds a small effect tile with an icon and a yellow label that share the same centre point, so
 * whichever one is shown sits in the middle. The label starts hidden and holds the none string, so
 * only the icon shows at first; callers change either view through the public fields.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class OpenglEffectItem extends FreeLayout {
    public ImageView icon;
    public FreeTextView label;

    public OpenglEffectItem(Context context) {
        super(context);
        Resources res = getResources();

        setFreeLayoutWW();
        setPicSize(1080, 1920, 4096);

        icon = (ImageView) addFreeView(new ImageView(context), 130, 130, new int[]{CENTER_IN_PARENT});

        label = (FreeTextView) addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
        label.setText(res.getString(R.string.none));
        label.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
        // GONE rather than INVISIBLE, so the label takes no space and does not draw over the icon
        // until a caller makes it visible.
        label.setVisibility(View.GONE);
    }

    public void recycle() {
        ViewUtils.release(icon, label);
    }

}
