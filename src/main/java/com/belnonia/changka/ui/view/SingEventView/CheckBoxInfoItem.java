/*
 * Builds one selectable row: a check box on the left drawn with the app's check box selector, a
 * bold white label to its right, and blank space below. The check box and label are public fields
 * for the owner to read and fill; nothing here reacts to a change of the check state.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;

public class CheckBoxInfoItem extends FreeLayout {
    /**
     * The constructor reads the reference at once, while the parameter still holds the Context, so
     * get() returns it there.
     */
    private WeakReference<Context> contextRef;
    private FreeLayout container;
    private View divider;
    public CheckBox checkBox;
    public FreeTextView label;

    public CheckBoxInfoItem(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        contextRef = new WeakReference<>(context);

        container = (FreeLayout) addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);

        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        checkBox = (CheckBox) container.addFreeView(new CheckBox(contextRef.get()), 80, 80, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP});
        checkBox.setButtonDrawable(R.drawable.checkbox_sign_selector);
        checkBox.setBackgroundColor(Color.TRANSPARENT);
        setMargin(checkBox, 50, 0, 0, 0);

        label = (FreeTextView) container.addFreeView(new FreeTextView(contextRef.get()), 950, ViewGroup.LayoutParams.WRAP_CONTENT, checkBox, new int[]{RIGHT_OF, ALIGN_PARENT_TOP});

        label.setTextSizeFitSp(20.0f);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(getResources().getColor(R.color.white));

        label.setEllipsize(TextUtils.TruncateAt.END);
        // Minimum height is 80 scaled by screen width over 1080 through scaleToPx; on a
        // 1440px-wide screen that is 106.67 + 0.5, which becomes 107px.
        label.setMinimumHeight(scaleToPx(80));
        setMargin(label, 15, 0, 0, 0);

        // Given no background, this view only leaves 50 units of empty space below the label.
        divider = container.addFreeView(new View(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 50, label, new int[]{BELOW});
    }

    /**
     * Adding 0.5 before truncating rounds to nearest. For example, with defaultSize (the screen
     * width) 720 and picSize (the design width) 1080, 80 gives 53.33 + 0.5, which becomes 53.
     */
    private int scaleToPx(int px) {
        // Scales by screen width alone, so the result does not change with screen height.
        int defaultSize = getResources().getDisplayMetrics().widthPixels, picSize = 1080;
        return (int) (0.5f + (float) (defaultSize * px) / (float) picSize);
    }
}
