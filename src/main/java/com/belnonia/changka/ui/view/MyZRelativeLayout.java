/*
 * A RelativeLayout whose height is measured under the same constraint as its width, so a layout
 * with an exact width, for example, gets a matching height.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyZRelativeLayout extends RelativeLayout {
  public MyZRelativeLayout(Context context) {
    super( context );
  }

  public MyZRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyZRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec is passed for both dimensions.
    super.onMeasure( widthMeasureSpec, widthMeasureSpec );
  }
}
