/*
 * Builds a minimal full-width row: a wrap-content container at the top holds one full-width text
 * view that starts as "MESSAGE", and the row's height follows that text.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearMessageItem extends FreeLayout {

    private Context context;
    public FreeLayout messageLayout;
    public FreeTextView messageText;

    public VGearMessageItem(Context context) {

        super(context);

        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);

        this.context = context;

        messageLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        messageLayout.setPicSize(1080, 1920, 4096);

        // Matching the parent's width, the text wraps onto more lines rather than widening the
        // row, and the container grows with it.
        messageText = (FreeTextView) messageLayout.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
        messageText.setText("MESSAGE");

    }

}
