/*
 * Callback that PullToZoomScrollView calls with every scroll offset change.
 */
package com.belnonia.changka.ui.view.PullToZoomScrollView;

public abstract interface ScrollChangedListener {
    public void onScrollChanged(int x, int y, int oldX, int oldY);
}
