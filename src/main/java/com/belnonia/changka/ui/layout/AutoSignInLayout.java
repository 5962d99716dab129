/*
 * Builds a full-screen sign-in notice: a translucent black backdrop covers the whole view, and a
 * framed 738 by 404 box sits centered horizontally, pushed down by a top margin. Inside the box, a
 * one-line title and a thin yellow rule sit at the top, a message area below them, and a
 * transparent confirm button in a strip along the bottom. messageView and confirmButton are public
 * so callers can set the message text and handle the tap, and recycle releases the children when
 * the notice is removed.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class AutoSignInLayout extends FreeLayout {

    private Context context;
    private FreeLayout backgroundLayout;
    private FreeLayout dialogLayout;
    private FreeTextView titleView;
    private View dividerView;
    public FreeTextView messageView;
    private FreeLayout buttonLayout;
    public FreeTextButton confirmButton;

    public AutoSignInLayout(Context context) {
        super(context);

        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        this.context = context;

        // The backdrop matches this view in both directions, so it covers the whole screen area
        // behind the box.
        backgroundLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundLayout.setPicSize(1080, 1920, 4096);
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Drawable alpha runs from 0 to 255, so 180 leaves the black backdrop about 71% opaque and
        // the screen behind stays faintly visible.
        backgroundLayout.getBackground().setAlpha(180);

        // With fitsSystemWindows the backdrop takes the system bar insets as padding, so its
        // children are kept clear of the status and navigation bars.
        backgroundLayout.setFitsSystemWindows(true);

        // Only CENTER_HORIZONTAL is set, not CENTER_IN_PARENT, so the vertical place of the box
        // comes from the 500 top margin set just below.
        dialogLayout = (FreeLayout) backgroundLayout.addFreeView(new FreeLayout(this.context), 738, 404, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        dialogLayout.setPicSize(1080, 1920, 4096);
        dialogLayout.setBackgroundResource(R.mipmap.geren_beibao_jingqingqidai_kuang);

        setMargin(dialogLayout, 0, 500, 0, 0);

        titleView = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(this.context), 500, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        titleView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSizeFitSp(20);
        // Single-line mode combined with the END ellipsize set above cuts a long title to one line
        // ending in an ellipsis within the 500-wide box.
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getResources().getString(R.string.auto_sign_in_title));

        dividerView = dialogLayout.addFreeView(new View(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 1, titleView, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        dividerView.setBackgroundColor(getResources().getColor(R.color.text_yellow));

        // The message is anchored BELOW the 1-high rule under the 80-high title, with 10 more of
        // margin, so it starts roughly 91 from the top of the 404-high box.
        messageView = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(this.context), 600, 200, dividerView, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        messageView.setTextColor(getResources().getColor(R.color.text_yellow));
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView.setTextSizeFitSp(18);
        messageView.setGravity(Gravity.CENTER);
        setMargin(messageView, 0, 10, 0 ,0);

        // The button strip is ALIGN_PARENT_BOTTOM rather than BELOW the message, so its place does
        // not depend on how tall the message text is.
        buttonLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 100, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        buttonLayout.setPicSize(1080, 1920, 4096);

        // The 700-wide button is almost as wide as the 738 box, so most of the bottom strip
        // responds to taps; its background is transparent and it shows only yellow text.
        confirmButton = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(this.context), 700, 90, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextColor(getResources().getColor(R.color.text_yellow));
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setTextSizeFitSp(18);
        confirmButton.setText(getResources().getString(R.string.button_confirm_title));
        setMargin(confirmButton, 0, 5, 0, 0);
    }

    /**
     * Nulls the context field and passes the backdrop, box, strip and the four content views to
     * ViewUtils.recycleViews in a single call.
     */
    public void recycle() {
        context = null;

        ViewUtils.recycleViews(backgroundLayout, dialogLayout, buttonLayout, titleView, dividerView, messageView, confirmButton);
    }

}
