package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size can be given in the design units FreeLayout's callers use.
 */
public class FreeTextView extends TextView {

    public FreeTextView(Context context) {
        super(context);
    }

    /** Text size scaled to the screen width, as FreeLayout.fitTextSize describes. */
    public void setTextSizeFitSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, FreeLayout.fitTextSize(this, size));
    }
}
