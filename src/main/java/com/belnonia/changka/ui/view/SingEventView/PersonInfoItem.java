/*
 * Builds one 130-tall form row: an icon, a bold title and a small subtitle read left to right, a
 * right-aligned value on the far side, and a thin divider along the bottom. The constructor flag
 * chooses the value widget: true creates an editable inputField, false a read-only hintText, so
 * exactly one of the two is non-null for the life of the row. Callers set the icon and texts
 * through the public fields after construction, and release passes every child, the null one
 * included, to ViewUtils.release.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PersonInfoItem extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public ImageView icon;
    public FreeTextView titleText;
    public FreeTextView subtitleText;
    /**
     * Null when the row was built editable.
     */
    public FreeTextView hintText;
    /**
     * Null when the row was built read-only; callers must match the flag they passed before using
     * it.
     */
    public FreeEditText inputField;
    public View divider;

    public PersonInfoItem(Context context, boolean editable) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 130, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        icon = (ImageView) container.addFreeView(new ImageView(this.context), 50, 50, new int[]{CENTER_VERTICAL, ALIGN_PARENT_LEFT});
        setMargin(icon, 50, 0, 0, 0);

        titleText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), 400, 80, icon, new int[]{RIGHT_OF, CENTER_VERTICAL});
        titleText.setTextSizeFitSp(20.0f);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(titleText, 15, 0, 0, 0);

        // Placed right of the title's box, so while the title is fixed at 400 wide the subtitle
        // starts at the same spot whatever the title's text length; PersonInfoView switches the
        // title to wrap content where the subtitle must follow the text.
        subtitleText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 80, titleText, new int[]{RIGHT_OF, CENTER_VERTICAL});
        subtitleText.setTextSizeFitSp(10.0f);
        subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        subtitleText.setTextColor(getResources().getColor(R.color.white));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(subtitleText, 10, 0, 0, 0);

        if (editable) {
            inputField = (FreeEditText) container.addFreeView(new FreeEditText(this.context), 400, 80, new int[]{CENTER_VERTICAL, ALIGN_PARENT_RIGHT});

            inputField.setTextSizeFitSp(20.0f);
            inputField.setTypeface(Typeface.DEFAULT_BOLD);
            inputField.setTextColor(getResources().getColor(R.color.white));
            inputField.setHintTextColor(getResources().getColor(R.color.white));
            inputField.setEllipsize(TextUtils.TruncateAt.END);
            // Transparent background and zero padding make the field look like the plain
            // right-aligned text of a read-only row.
            inputField.setBackgroundColor(Color.TRANSPARENT);
            inputField.setPadding(0, 0, 0, 0);
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setMargin(inputField, 0, 0, 40, 0);
        } else {
            hintText = (FreeTextView) container.addFreeView(new FreeTextView(this.context), 400, 80, new int[]{CENTER_VERTICAL, ALIGN_PARENT_RIGHT});
            hintText.setTextSizeFitSp(20.0f);
            hintText.setTypeface(Typeface.DEFAULT_BOLD);
            hintText.setTextColor(getResources().getColor(R.color.white));
            hintText.setEllipsize(TextUtils.TruncateAt.END);
            hintText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setMargin(hintText, 0, 0, 40, 0);
        }

        divider = container.addFreeView(new View(this.context), 1050, 5, new int[]{CENTER_HORIZONTAL, ALIGN_PARENT_BOTTOM});
        divider.setBackgroundColor(getResources().getColor(R.color.text_white_with_alpha_50));
        setMargin(divider, 0, 0, 0, 0);
    }

    public void release() {
        context = null;
        ViewUtils.release(container, icon, titleText, hintText, subtitleText, inputField, divider);
    }
}
