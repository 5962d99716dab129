/*
 * Builds a dimmed full-screen overlay with a centered message panel: a title, a thin divider, a
 * message body and a row of buttons along the panel bottom. The constructor flag picks the button
 * row, either one wide confirm button or cancel and confirm side by side with a vertical divider
 * between them. The title, message and button fields are public. release() drops the Context and
 * passes every held view to ViewUtils.release.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class ShowInfoLayout extends FreeLayout {
    /**
     * Parent Context for every child view built in the constructor; release() sets it to null.
     */
    private Context context;

    private FreeLayout rootLayout;

    private FreeLayout panelLayout;
    public FreeTextView titleView;
    private View titleDivider;
    public FreeTextView messageView;

    private FreeLayout buttonLayout;
    public FreeTextButton confirmButton;

    /**
     * Left unset when isConfirmType is true, so any code that touches it must handle null in that
     * mode; buttonDivider follows the same rule.
     */
    public FreeTextButton cancelButton; // Might null.
    private View buttonDivider; // Might null.

    public ShowInfoLayout(Context context, boolean isConfirmType) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;
        // -1 is the value of LayoutParams.MATCH_PARENT, so lp makes a child fill its parent in
        // that dimension.
        int lp = -1;

        rootLayout = (FreeLayout)this.addFreeView(new FreeLayout(this.context), lp, lp);
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 180 of 255 leaves the black backdrop about 71% opaque, so the screen behind stays
        // faintly visible.
        rootLayout.getBackground().setAlpha(180);
        rootLayout.setFitsSystemWindows(true);

        // The 738x404 panel is centered only horizontally; its vertical place comes from the 500
        // top margin set just below, not from a centering rule.
        panelLayout = (FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context), 738, 404, new int[] {RelativeLayout.CENTER_HORIZONTAL});
        panelLayout.setPicSize(1080, 1920, 4096);
        panelLayout.setBackgroundResource(R.mipmap.geren_beibao_jingqingqidai_kuang);
        setMargin(panelLayout, 0, 500, 0, 0);

        titleView = (FreeTextView) panelLayout.addFreeView(new FreeTextView(this.context),
                500, 80, new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        titleView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSizeFitSp(20);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);

        titleDivider = panelLayout.addFreeView(new View(this.context),
                lp, 1, titleView, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        titleDivider.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        messageView = (FreeTextView) panelLayout.addFreeView(new FreeTextView(this.context),
                600, 200, titleDivider, new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        messageView.setTextColor(getResources().getColor(R.color.text_yellow));
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView.setTextSizeFitSp(18);
        messageView.setGravity(Gravity.CENTER);
        // Vertical budget in the 404-high panel: title 80, divider 1, margin 10 and message 200
        // end at 291, and the 100-high button row starts at 304, leaving 13 units between message
        // and buttons.
        setMargin(messageView, 0, 10, 0, 0);

        // Pinned to the panel bottom rather than chained below messageView, so this row and the
        // rows above are placed independently.
        buttonLayout = (FreeLayout) panelLayout.addFreeView(new FreeLayout(this.context), lp, 100, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM});
        buttonLayout.setPicSize(1080, 1920, 4096);

        // True gives a single 700-wide confirm button; false adds cancel on the left, confirm on
        // the right and a divider, which is the only branch where cancelButton and buttonDivider
        // get a value.
        if (isConfirmType) {
            confirmButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context),
                    700, 90, new int[] {RelativeLayout.CENTER_HORIZONTAL});
            confirmButton.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setTextColor(getResources().getColor(R.color.text_yellow));
            confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
            confirmButton.setTextSizeFitSp(18);
            confirmButton.setPadding(0, 0, 0, 0);
            confirmButton.setText(getResources().getString(R.string.button_confirm_title));
            setMargin(confirmButton, 0, 5, 0, 0);
        } else {
            cancelButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context),
                    350, 90, new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL});
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setTextColor(getResources().getColor(R.color.text_yellow));
            cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
            cancelButton.setTextSizeFitSp(18);
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setText(getResources().getString(R.string.cancel));
            setMargin(cancelButton, 10, 5, 0, 0);

            confirmButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context),
                    350, 90, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_HORIZONTAL});
            confirmButton.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setTextColor(getResources().getColor(R.color.text_yellow));
            confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
            confirmButton.setTextSizeFitSp(18);
            confirmButton.setPadding(0, 0, 0, 0);
            confirmButton.setText(getResources().getString(R.string.button_confirm_title));
            setMargin(confirmButton, 0, 5, 10, 0);

            // With widths of 350 and side margins of 10, cancel spans 10 to 360 and confirm spans
            // 378 to 728 of the 738-wide row, and this 3-wide centered divider at about 367 to 370
            // falls in the gap between them.
            buttonDivider = buttonLayout.addFreeView(new View(this.context),
                    3, 90, new int[] {RelativeLayout.CENTER_HORIZONTAL});
            buttonDivider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
            setMargin(buttonDivider, 0, 0, 0, 20);
        }
    }

    /**
     * Clears the Context first, then hands all views to ViewUtils.release in one call, including
     * cancelButton and buttonDivider, which are null for the confirm-only type.
     */
    public void release() {
        context = null;
        ViewUtils.release(rootLayout, panelLayout, buttonLayout, titleView, titleDivider, messageView,
                cancelButton, confirmButton, buttonDivider);
    }
}
