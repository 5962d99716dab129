/*
 * A TabLayout that can add side padding to its first child and then scroll to an initial offset,
 * so the first tabs can sit away from the screen edges. adjustPaddingAndScroll reads the current
 * display width each time it is called. The screenWidth field holds that width and is then reused
 * to hold the padding value.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class MyTabLayout extends TabLayout {
    /**
     * Initialised after the superclass constructor runs, and refreshed on each
     * adjustPaddingAndScroll call.
     */
    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void adjustPaddingAndScroll() {

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // With no children no padding is set and screenWidth keeps the full width, so the scroll
        // becomes 1080 / 5 * 3 = 648 px on a 1080 px screen.
        if (getChildCount() > 0) {

            View firstTab = getChildAt( 0 );

            // This overwrites screenWidth with the padding, which the initial scroll then uses.
            // With a 1080 px screen the padding is 540 - 108 = 432 px per side.
            screenWidth = (screenWidth / 2) - (screenWidth / 10);
            ViewCompat.setPaddingRelative( firstTab, screenWidth , 0, screenWidth, 0);

        }

        scrollToInitialPosition();
    }

    private void scrollToInitialPosition() {
        // With the padding value from a 1080 px screen, this scrolls to 432 / 5 * 3 = 86 * 3 = 258
        // px, using integer division.
        scrollTo( (screenWidth / 5) * 3, 0);
    }
}
