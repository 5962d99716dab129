/*
 * Provides a fixed 80-tall dark gray title bar whose bold white text, set through the public
 * headerText field, fills the bar and is centered vertically but starts at the left edge. Unlike
 * SignInfoContent, the bar does not grow with its text.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class SignInfoHeader extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout container;
    public FreeTextView headerText;

    public SignInfoHeader(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        contextRef = new WeakReference<>(context);

        // CENTER_IN_PARENT centers the 80-tall bar vertically whenever this view is taller than
        // it.
        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 80, new int[]{CENTER_IN_PARENT});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));

        headerText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 80, new int[]{CENTER_IN_PARENT});
        headerText.setTextSizeFitSp(20.0f);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setEllipsize(TextUtils.TruncateAt.END);
        // No margins, so the text touches the bar's left edge.
        setMargin(headerText, 0, 0, 0, 0);
    }
}
