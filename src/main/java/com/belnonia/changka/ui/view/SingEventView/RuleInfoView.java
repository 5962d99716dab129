/*
 * Builds a rules panel: a block of bold white text across the full width, then two large buttons
 * stacked and centered under it, and a blank strip at the bottom. The rule text and both buttons
 * are public fields, and no click listener is set here.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class RuleInfoView extends FreeLayout {
    private WeakReference<Context> contextRef;
    private FreeLayout container;
    private View divider;
    public FreeTextView ruleText;
    public Button firstButton;
    public Button secondButton;

    public RuleInfoView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        contextRef = new WeakReference<>(context);

        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));

        ruleText = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        ruleText.setTextSizeFitSp(20.0f);
        ruleText.setTypeface(Typeface.DEFAULT_BOLD);
        ruleText.setGravity(Gravity.LEFT);
        ruleText.setTextColor(getResources().getColor(R.color.white));
        ruleText.setEllipsize(TextUtils.TruncateAt.END);
        // Margins of 10 on the left, top and right keep the text off the panel edges; the first
        // button adds its own 20 top margin below it.
        setMargin(ruleText, 10, 10, 10, 0);

        firstButton = (Button) container.addFreeView(new Button(contextRef.get()), 650, 120, ruleText, new int[]{BELOW, CENTER_HORIZONTAL});
        firstButton.setBackgroundResource(R.mipmap.shezhipk_sousuoduishou_kuang);
        firstButton.setTypeface(Typeface.DEFAULT_BOLD);
        firstButton.setGravity(Gravity.CENTER);
        firstButton.setTextColor(getResources().getColor(R.color.text_yellow));
        // Button labels are literal strings here, while the other text in these views comes from
        // string resources.
        firstButton.setText("我要报名线上比赛");
        setMargin(firstButton, 0, 20, 0, 0);

        secondButton = (Button) container.addFreeView(new Button(contextRef.get()), 650, 120, firstButton, new int[]{BELOW, CENTER_HORIZONTAL});
        secondButton.setBackgroundResource(R.mipmap.shezhipk_sousuoduishou_kuang);
        secondButton.setTypeface(Typeface.DEFAULT_BOLD);
        secondButton.setGravity(Gravity.CENTER);
        secondButton.setTextColor(getResources().getColor(R.color.text_yellow));
        secondButton.setText("我要报名线上跟线下海选比赛");
        // The larger 80 top margin puts more space between the two buttons than between the text
        // and the first button.
        setMargin(secondButton, 0, 80, 0, 0);

        // No background is set, so this view only adds 80 units of empty space under the second
        // button.
        divider = container.addFreeView(new View(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 80, secondButton, new int[]{BELOW});
        setMargin(divider, 0, 0, 0, 0);
    }

    /**
     * Drops the weak Context reference and passes the child views to ViewUtils.release.
     */
    public void release() {
        contextRef = null;
        ViewUtils.release(container, divider, ruleText, ruleText, firstButton, secondButton);
    }
}
