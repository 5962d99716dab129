package com.belnonia.changka;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * ViewAnimator (TextSwitcher, ViewSwitcher, ViewFlipper) as on a device: Robolectric's own shadow keeps the
 * shown child apart from the framework's field, which ViewSwitcher.getNextView reads, so TextSwitcher.setText
 * wrote into the shown view and then hid it. This shadow replaces it and lets the framework's code run.
 */
@Implements(ViewAnimator.class)
public class DeviceViewAnimator extends ShadowViewGroup {
}
