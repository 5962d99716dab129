/*
 * Robolectric test that builds AutoSignInLayout in code on a 540x960 mdpi screen, lays it out by
 * hand and checks the dialog, the message view and the confirm button against their design sizes
 * halved.
 */
package com.evlavan.views;

import android.app.Activity;
import android.view.View;

import com.belnonia.changka.ui.layout.AutoSignInLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A code-built screen lays its views out in design pixels (1080 wide) scaled to a 540-pixel-wide screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class FreeLayoutTest {
    @Test
    public void autoSignInDialogIsScaledToTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoSignInLayout layout = new AutoSignInLayout(activity);
        activity.setContentView(layout);
        // Measuring at exactly 540x960 and laying out from the origin fixes the sizes and
        // positions that the assertions read.
        layout.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 540, 960);

        View dialog = (View) layout.messageView.getParent();
        assertEquals(369, dialog.getWidth());               // 738 design px
        assertEquals(202, dialog.getHeight());              // 404
        // 369 is odd, so centring leaves 171 spare pixels and a left of 85 or 86, which is why the
        // delta is 1.
        assertEquals((540 - 369) / 2, dialog.getLeft(), 1); // CENTER_HORIZONTAL
        assertEquals(300, layout.messageView.getWidth());   // 600 x 200, below title 80 + rule 1 + margin 10
        assertEquals(100, layout.messageView.getHeight());
        assertEquals(40 + 1 + 5, layout.messageView.getTop());
        assertEquals(350, layout.confirmButton.getWidth()); // 700 x 90 at the bottom row's top + 5
        assertEquals(45, layout.confirmButton.getHeight());
        // getTop is relative to the bottom row, and 5 design px halve to 2.5, so this passes only
        // if the layout rounds that up to 3.
        assertEquals(3, layout.confirmButton.getTop());
    }
}
