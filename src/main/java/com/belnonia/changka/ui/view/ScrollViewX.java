/*
 * A ScrollView that forwards every scroll position change, with the new and old offsets, to one
 * listener.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class  ScrollViewX extends ScrollView {

  private OnScrollViewListener scrollListener;

  public ScrollViewX(Context context) {
    super(context);
  }

  public ScrollViewX(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollViewX(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnScrollViewListener(OnScrollViewListener l) {
    scrollListener = l;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // Calls the listener without a null check, so a listener must be set before the view first
    // scrolls. It runs before the superclass handling.
    scrollListener.onScrolled(this, l, t, oldl, oldt);
    super.onScrollChanged(l, t, oldl, oldt);
  }

  public interface OnScrollViewListener {
    void onScrolled(ScrollViewX scrollViewX, int l, int t, int oldl, int oldt);
  }
}
