/*
 * Builds a black bar 130 high holding two 300 by 80 buttons side by side, the right one placed
 * RIGHT_OF the left. The starting look marks the left button as chosen, with the checked left
 * drawable and black text, while the right button has the plain right drawable and yellow text.
 * Bold, centred, unpadded text is set on both in one loop. Both buttons are public so the caller
 * can attach tap handling and swap their styles; release clears the context and passes the
 * container and both buttons to ViewUtils.release.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

/**
 * Two joined buttons that pick the ranking's order: rising (left, chosen at first) and total
 * (right). The activity swaps their backgrounds and colours when one is tapped.
 */
public class SingSelectTypeView extends FreeLayout {
    private Context context;
    private FreeLayout container;
    public FreeTextButton leftTypeButton;
    public FreeTextButton rightTypeButton;

    public SingSelectTypeView(Context context) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 130, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.changka_black));

        leftTypeButton = (FreeTextButton) container.addFreeView(new FreeTextButton(this.context), 300, 80, new int[]{CENTER_VERTICAL});
        leftTypeButton.setBackgroundResource(R.drawable.radius_left_checked);
        leftTypeButton.setTextColor(getResources().getColor(R.color.changka_black));
        leftTypeButton.setText(getResources().getString(R.string.sing_event_sort_rise));
        // Against the 1080 width given to setPicSize, a 240 margin plus two 300 widths leaves 240
        // on the right, so the pair sits centred.
        setMargin(leftTypeButton, 240, 0, 0, 0);

        rightTypeButton = (FreeTextButton) container.addFreeView(new FreeTextButton(this.context), 300, 80, leftTypeButton, new int[]{RIGHT_OF, CENTER_VERTICAL});
        rightTypeButton.setBackgroundResource(R.drawable.radius_right);
        rightTypeButton.setTextColor(getResources().getColor(R.color.text_yellow));
        rightTypeButton.setText(getResources().getString(R.string.sing_event_sort_total));

        for (FreeTextButton button : new FreeTextButton[]{leftTypeButton, rightTypeButton}) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
        }
    }

    public void release() {
        context = null;
        ViewUtils.release(container, leftTypeButton, rightTypeButton);
    }
}
