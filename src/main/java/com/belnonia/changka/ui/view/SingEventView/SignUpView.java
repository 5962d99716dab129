/*
 * Builds a black 115-tall bar holding one button-like control: a 500 by 90 framed container with
 * centered yellow sign-up text. The container is a public field, so the owner can reach it;
 * release clears the Context and passes the three views to ViewUtils.release.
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

public class SignUpView extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public FreeLayout buttonContainer;
    public FreeTextView buttonText;

    public SignUpView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 115, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // Only CENTER_HORIZONTAL is given, so the 90-tall box sits at the top of the 115-tall bar,
        // leaving 25 units below it.
        buttonContainer = (FreeLayout) container.addFreeView(new FreeLayout(this.context), 500, 90, new int[]{CENTER_HORIZONTAL});
        buttonContainer.setPicSize(1080, 1920, 0x1000);
        buttonContainer.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);

        buttonText = (FreeTextView) buttonContainer.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 70, new int[]{CENTER_IN_PARENT});
        buttonText.setTextColor(getResources().getColor(R.color.text_yellow));
        buttonText.setTypeface(Typeface.DEFAULT_BOLD);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextSizeFitSp(25);
        // Single line keeps a long title on one line inside the 70-tall text area.
        buttonText.setSingleLine(true);
        buttonText.setText(getResources().getString(R.string.sign_up_title));
    }

    public void release() {
        context = null;
        ViewUtils.release(container, buttonContainer, buttonText);
    }
}
