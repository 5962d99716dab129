/*
 * A GLSurfaceView that adds no behaviour, offering the two platform constructors for creation in
 * code or from XML.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class  MyOpenGlView extends GLSurfaceView {
  public MyOpenGlView(Context context) {
    super(context);
  }

  public MyOpenGlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
