/*
 * Builds the rules block of a sing event page: a black container at the top whose height follows
 * its content, holding one bold white FreeTextView 1000 wide and centred horizontally, which the
 * caller fills through infoText. release clears the stored context and passes both views to
 * ViewUtils.release.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * The event's rules text under its cover. The activity sets the text through infoText.
 */
public class SingInfoView extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public FreeTextView infoText;

    public SingInfoView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        // WRAP_CONTENT lets the block grow with however many lines the rules text needs.
        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        infoText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), 1000, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL});
        infoText.setTextSizeFitSp(18);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        // Left gravity keeps lines of the rules aligned on one edge inside the centred box.
        infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        infoText.setTextColor(getResources().getColor(R.color.white));
        // Adds 30 above and below the text, inside the black block.
        setMargin(infoText, 0, 30, 0, 30);
    }

    public void release() {
        context = null;
        ViewUtils.release(container, infoText);
    }
}
