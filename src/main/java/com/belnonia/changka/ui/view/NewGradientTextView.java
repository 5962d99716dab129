/*
 * A TextView that paints its text through a shader: a left-to-right two-colour gradient when
 * enabled, otherwise solid white.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewGradientTextView extends TextView {
  private boolean gradientEnabled = false;

  public NewGradientTextView(Context context) {
    super( context );
  }

  public NewGradientTextView(Context context, AttributeSet attrs) {
    super( context, attrs );
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (gradientEnabled) {
      // The gradient spans the view's full width, with its end point 3 px lower, and rows beyond
      // the ends take the edge colours through CLAMP.
      getPaint().setShader(new LinearGradient(0.0F, 0.0F, getWidth(), 3.0F, 0xfff5d336, 0xfff5576c, Shader.TileMode.CLAMP));
    } else {
      // A zero-length gradient between identical colours paints the text white whatever its text
      // colour, since the shader replaces the paint colour.
      getPaint().setShader( new LinearGradient( 0, 0,0, 0, 0xffffffff, 0xffffffff, Shader.TileMode.CLAMP));
    }
    super.onDraw(canvas);
  }

  /**
   * Only stores the flag; the new shader is applied the next time the view draws.
   */
  public void setGradientColor(boolean enableGradientColor) {
    gradientEnabled = enableGradientColor;
  }
}
