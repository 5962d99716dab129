/*
 * A GridLayoutManager whose scroll permission in each direction is gated by a flag as well as by
 * the base class, which bases it on orientation.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoScrollGridLayoutManager extends GridLayoutManager {

  /**
   * Both flags start true, so initially each answer equals the superclass answer.
   */
  private boolean verticalScrollEnabled = true;
  private boolean horizontalScrollEnabled = true;


  public NoScrollGridLayoutManager(Context context, int spanCount) {
    super( context, spanCount );
  }

  public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
    super( context, spanCount, orientation, reverseLayout );
  }

  public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super( context, attrs, defStyleAttr, defStyleRes );
  }

  @Override
  public boolean canScrollVertically() {
    // Scrolling is allowed only when both the flag and the orientation permit it.
    return verticalScrollEnabled && super.canScrollVertically();
  }

  @Override
  public boolean canScrollHorizontally() {
    return horizontalScrollEnabled && super.canScrollHorizontally();
  }
}
