/*
 * Provides a full-width block of bold white, left-aligned body text on a dark gray background. The
 * owner sets the text through the public contentText field, and the panel grows with it because
 * both the container and the text wrap their content height.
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

public class SignInfoContent extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout container;
    public FreeTextView contentText;

    public SignInfoContent(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        // Only read during construction, where the parameter still holds the Context, so get()
        // returns it.
        contextRef = new WeakReference<>(context);

        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));

        contentText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        contentText.setTextSizeFitSp(20.0f);
        contentText.setTypeface(Typeface.DEFAULT_BOLD);
        contentText.setGravity(Gravity.LEFT);
        contentText.setTextColor(getResources().getColor(R.color.white));
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        // Only the left edge gets a margin; the text runs to the right edge.
        setMargin(contentText, 15, 0, 0, 0);
    }
}
