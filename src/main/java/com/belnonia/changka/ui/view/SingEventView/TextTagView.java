package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * One tag of the sign-up tag cloud: a rounded coloured pill (backgroundView, whose background is a
 * GradientDrawable of its own, so each tag can take its own colour) with the tag's name on it.
 */
public class TextTagView extends FreeLayout {
    private Context context;
    public View backgroundView;
    public FreeTextView tagText;

    public TextTagView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutWW();

        this.context = context;

        backgroundView = addFreeView(new View(this.context), 260, 90, new int[]{CENTER_IN_PARENT});
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(45f);
        background.setColor(Color.WHITE);
        backgroundView.setBackground(background);

        tagText = (FreeTextView) addFreeView(new FreeTextView(this.context), 260, 90, new int[]{CENTER_IN_PARENT});
        tagText.setTextSizeFitSp(18);
        tagText.setTypeface(Typeface.DEFAULT_BOLD);
        tagText.setGravity(Gravity.CENTER);
        tagText.setTextColor(Color.BLACK);
        tagText.setSingleLine();
    }

    public void release() {
        context = null;
        ViewUtils.release(backgroundView, tagText);
    }
}
