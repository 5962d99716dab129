/*
 * Builds a picker overlay: a dimmed full-size backdrop with a 500-high black panel at its bottom.
 * The panel holds a PickerView and, below it, cancel and confirm buttons at opposite edges. The
 * picker and both buttons are public so a controller can fill the choices and attach handlers.
 * releaseViews clears the context and passes all four child views to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.PickView.PickerView;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class SelectPkTypeLayout extends FreeLayout
{
    private FreeLayout buttonContainer;
    public PickerView picker;
    public FreeTextButton cancelButton;
    public FreeTextButton confirmButton;
    private Context context;

    public SelectPkTypeLayout(Context context)
    {
        super(context);
        this.setPicSize(1080, 1920, 4096);
        this.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // setAlpha(180) out of 255 leaves the black backdrop about 70 percent opaque, so the
        // screen beneath shows through. buttonContainer gets its own color drawable below and
        // stays solid.
        this.getBackground().setAlpha(180);

        this.context = context;

        buttonContainer = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 500, new int[]{ALIGN_PARENT_BOTTOM});
        buttonContainer.setBackgroundColor(this.getResources().getColor(R.color.changka_black));
        buttonContainer.setPicSize(1080, 1920, 4096);

        // The picker is centred and sits 80 below the panel top. Both buttons are anchored BELOW
        // it, so changing its 200 height moves them too.
        picker = (PickerView) buttonContainer.addFreeView(new PickerView(this.context), 1046, 200, new int[]{CENTER_HORIZONTAL});
        picker.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        setMargin(picker, 0, 80, 0, 0);

        cancelButton = (FreeTextButton) buttonContainer.addFreeView(new FreeTextButton(this.context), 263, 108, picker, new int[]{ALIGN_PARENT_LEFT, BELOW});
        cancelButton.setBackgroundResource(R.mipmap.yanchang_anjiankuang);
        cancelButton.setTextSizeFitSp(23);
        // No padding: the word has the button's whole height.
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setText(this.context.getResources().getString(R.string.cancel));
        // The left margin of 160 here mirrors the right margin of 160 on confirmButton. The two
        // 263-wide buttons therefore sit equally far in from their own edges.
        setMargin(cancelButton, 160, 50, 0, 0);

        confirmButton = (FreeTextButton) buttonContainer.addFreeView(new FreeTextButton(this.context), 263, 108, picker, new int[]{ALIGN_PARENT_RIGHT, BELOW});
        confirmButton.setBackgroundResource(R.mipmap.yanchang_anjiankuang);
        confirmButton.setTextSizeFitSp(23);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setText(this.context.getResources().getString(R.string.confirm));
        setMargin(confirmButton, 0, 50, 160, 0);
    }

    public void releaseViews()
    {
        this.context = null;

        ViewUtils.release(buttonContainer, picker, cancelButton, confirmButton);
    }
}
