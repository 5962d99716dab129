/*
 * Builds a text-input dialog over a translucent dark overlay. The dialog holds a yellow title with
 * a divider, an edit field, and a bottom row of cancel and confirm buttons split by a thin line.
 * The constructor fixes all positions and default texts. Callers read inputEdit, attach listeners
 * to the public buttons and may replace the default title. recycle nulls the context and passes
 * the views to ViewUtils.releaseViews.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

/**
 * 编辑信息布局
 */
public class EditInfoLayout extends FreeLayout {
    private Context context;

    private FreeLayout overlayLayout;
    private FreeLayout dialogLayout;
    public FreeTextView titleText;
    private View dividerView;
    public FreeEditText inputEdit;

    private FreeLayout buttonRow;
    public FreeTextButton cancelButton;
    private View buttonDivider;
    public FreeTextButton confirmButton;

    public EditInfoLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;

        overlayLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayLayout.setPicSize(1080, 1920, 4096);
        overlayLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // setAlpha(180) scales the colour background's alpha by 180/255, roughly 70 percent, so
        // the screen behind stays faintly visible.
        overlayLayout.getBackground().setAlpha(180);
        overlayLayout.setFitsSystemWindows(true);

        // Centred horizontally and pushed 500 down from the overlay's top; the title, field and
        // button row are positioned inside its 738 by 404 bounds.
        dialogLayout = (FreeLayout) overlayLayout.addFreeView(new FreeLayout(this.context), 738, 404, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        dialogLayout.setPicSize(1080, 1920, 4096);
        dialogLayout.setBackgroundResource(R.mipmap.geren_beibao_jingqingqidai_kuang);
        setMargin(dialogLayout, 0, 500, 0, 0);

        titleText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(this.context), 500, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSizeFitSp(20);
        titleText.setSingleLine();
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(getResources().getString(R.string.auto_sign_in_title));

        dividerView = dialogLayout.addFreeView(new View(this.context), LayoutParams.MATCH_PARENT, 1, titleText, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        dividerView.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        // Below the 80-high title and the 1-high divider, with a 10 margin, the 190-high field
        // ends at 281. That leaves 13 above the 110-high button row, which starts at 404 - 110 =
        // 294.
        inputEdit = (FreeEditText) dialogLayout.addFreeView(new FreeEditText(this.context), 600, 190, dividerView, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        inputEdit.setTextColor(getResources().getColor(R.color.text_yellow));
        // Colour 0 is fully transparent, so the field, and both buttons below, show the dialog's
        // frame image instead of a background of their own.
        inputEdit.setBackgroundColor(0);
        inputEdit.setEllipsize(TextUtils.TruncateAt.END);
        inputEdit.setTypeface(Typeface.DEFAULT_BOLD);
        inputEdit.setTextSizeFitSp(18);
        inputEdit.setGravity(Gravity.LEFT);
        inputEdit.setPadding(10, 0, 0, 0);
        setMargin(inputEdit, 0, 10, 0, 0);

        buttonRow = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 110, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        buttonRow.setPicSize(1080, 1920, 4096);

        cancelButton = (FreeTextButton) buttonRow.addFreeView(new FreeTextButton(this.context), 300, 90, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
        cancelButton.setBackgroundColor(0);
        cancelButton.setTextColor(getResources().getColor(R.color.text_yellow));
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setTextSizeFitSp(18);
        cancelButton.setText(getResources().getString(R.string.cancel));
        setMargin(cancelButton, 10, 0, 0, 0);

        // CENTER_IN_PARENT puts the 3-wide line midway between the two 300-wide buttons pinned to
        // the left and right edges.
        buttonDivider = buttonRow.addFreeView(new View(this.context), 3, 80, new int[]{RelativeLayout.CENTER_IN_PARENT});
        buttonDivider.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        confirmButton = (FreeTextButton) buttonRow.addFreeView(new FreeTextButton(this.context), 300, 90, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT});
        confirmButton.setBackgroundColor(0);
        confirmButton.setTextColor(getResources().getColor(R.color.text_yellow));
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setTextSizeFitSp(18);
        confirmButton.setText(getResources().getString(R.string.button_confirm_title));
        setMargin(confirmButton, 0, 0, 5, 0);
    }

    /**
     * Drops the context reference first. It then passes the containers ahead of their children to
     * one ViewUtils.releaseViews call.
     */
    public void recycle() {
        context = null;

        ViewUtils.releaseViews(overlayLayout, dialogLayout, buttonRow, titleText, dividerView, inputEdit, cancelButton, confirmButton);
    }
}
