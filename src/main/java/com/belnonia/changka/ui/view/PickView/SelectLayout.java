/*
 * Builds the store dialog's view tree in code: a full-screen black layer at alpha 180 with a
 * 500-high black panel at the bottom. The panel holds an address line at the top, a PickerView
 * below it, and cancel and OK buttons side by side under the picker. Public fields expose these
 * widgets to SelectDialog, and release drops the context and releases the children.
 */
package com.belnonia.changka.ui.view.PickView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class SelectLayout extends FreeLayout {

    private Context context;
    private FreeLayout contentLayout;

    public FreeTextView addressText;
    public PickerView pickerView;
    public FreeTextButton cancelBtn;
    public FreeTextButton okBtn;

    public SelectLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Only this outer background is made translucent; contentLayout sets its own black
        // background.
        getBackground().setAlpha(180);

        this.context = context;
        // The panel spans the full width and is pinned to the bottom; every child below is added
        // to it rather than to this layout.
        contentLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 500, new int[]{ALIGN_PARENT_BOTTOM});
        contentLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        contentLayout.setPicSize(1080, 1920, 4096);

        addressText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(this.context), 1046, 50, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
        addressText.setTextColor(getResources().getColor(R.color.text_yellow));
        addressText.setTypeface(Typeface.DEFAULT_BOLD);
        addressText.setTextSizeFitSp(20);
        addressText.setGravity(Gravity.CENTER);
        addressText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(addressText, 10, 0, 0, 0);

        // PickerView takes its text sizes from its measured height, so the largest text is a
        // quarter of this view's height.
        pickerView = (PickerView) contentLayout.addFreeView(new PickerView(this.context), 1046, 171, new int[]{CENTER_HORIZONTAL});
        pickerView.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
        setMargin(pickerView, 0, 100, 0, 0);

        // Both buttons are placed BELOW pickerView, so the picker has to be added before them. The
        // 160 margins mirror each other on the two sides.
        cancelBtn = (FreeTextButton) contentLayout.addFreeView(new FreeTextButton(this.context), 263, 108, pickerView, new int[]{ALIGN_PARENT_LEFT, BELOW});
        cancelBtn.setBackgroundResource(R.mipmap.yanchang_anjiankuang);
        cancelBtn.setTextSizeFitSp(23);
        cancelBtn.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
        cancelBtn.setTypeface(Typeface.DEFAULT_BOLD);
        cancelBtn.setText(this.context.getResources().getString(R.string.cancel));
        setMargin(cancelBtn, 160, 50, 0, 0);

        okBtn = (FreeTextButton) contentLayout.addFreeView(new FreeTextButton(this.context), 263, 108, pickerView, new int[]{ALIGN_PARENT_RIGHT, BELOW});
        okBtn.setBackgroundResource(R.mipmap.yanchang_anjiankuang);
        okBtn.setTextSizeFitSp(23);
        okBtn.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
        okBtn.setTypeface(Typeface.DEFAULT_BOLD);
        okBtn.setText(this.context.getResources().getString(R.string.confirm));
        setMargin(okBtn, 0, 50, 160, 0);
    }

    public void release() {
        // Called from SelectDialog.onDestroyView; the public widget fields keep their references
        // after this.
        context = null;
        ViewUtils.releaseViews(contentLayout, addressText, pickerView, cancelBtn, okBtn);
    }

}
