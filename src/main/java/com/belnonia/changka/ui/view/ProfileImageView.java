/*
 * An ImageView that, on construction, replaces its bitmap with a copy that has a blurred drop
 * shadow to its lower right. applyShadow keeps the first bitmap it reads from the drawable.
 * createShadowBitmap builds an alpha mask of where a shifted copy of that bitmap sticks out past
 * the original. It then draws that mask blurred in the shadow colour beneath the image.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnonia.changka.utils.DebugLog;

public class  ProfileImageView extends ImageView {

  /**
   * The original bitmap, kept so repeated applyShadow calls start from it and do not stack shadows
   * on an already shadowed image.
   */
  private Bitmap profileBitmap;
  private Context context;

  public ProfileImageView(Context context) {
    super(context);
    this.context = context;
    applyShadow();
  }

  public ProfileImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    applyShadow();
  }

  public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    applyShadow();
  }

  public void applyShadow() {
    if (profileBitmap == null) {
      // Requires the current drawable to be a BitmapDrawable.
      profileBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
      DebugLog.debug(String.format("onDraw width: %d, height: %d", profileBitmap.getWidth(), profileBitmap.getHeight()));
    }

    // Output keeps the source size, with a half-transparent black shadow, a blur radius of 10, and
    // an offset of 3 px right and 10 px down.
    setImageBitmap(createShadowBitmap(profileBitmap, profileBitmap.getHeight(), profileBitmap.getWidth(), Color.argb(128, 0, 0, 0), 10, 3.0f, 10.0f));
  }

  public Bitmap createShadowBitmap(Bitmap source, int height, int width, int shadowColor, int shadowBlurSize, float shadowOffsetX, float shadowOffsetY) {
    // An alpha-only bitmap is enough for the mask, since only coverage matters here.
    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

    Matrix drawMatrix = new Matrix();
    // The image is fitted into the area left after the offsets. For a 100x100 source it gets a
    // 97x90 box, scales by min(0.97, 0.9) = 0.9 to 90x90, and is centred at x = 3.5.
    drawMatrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, width - shadowOffsetX, height - shadowOffsetY), Matrix.ScaleToFit.CENTER);

    Matrix shadowMatrix = new Matrix(drawMatrix);
    shadowMatrix.postTranslate(shadowOffsetX, shadowOffsetY);

    //Set up canvas and paint for drawing
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //Draw beveled bitmap
    canvas.drawBitmap(source, drawMatrix, paint);

    //Chop out the bottom right of the bitmap
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    // SRC_OUT keeps the shifted copy only where the unshifted draw left no alpha, leaving the
    // sliver to the lower right.
    canvas.drawBitmap(source, shadowMatrix, paint);

    //Blur the bottom right
    BlurMaskFilter filter = new BlurMaskFilter(shadowBlurSize, BlurMaskFilter.Blur.NORMAL);

    paint.reset();
    paint.setAntiAlias(true);
    paint.setColor(shadowColor);
    paint.setMaskFilter(filter);
    paint.setFilterBitmap(true);

    //Create final bitmap
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas finalCanvas = new Canvas(result);

    //Draw blurred shadow, then beveled bitmap
    finalCanvas.drawBitmap(output, 0, 0, paint);
    finalCanvas.drawBitmap(source, drawMatrix, null);

    // The temporary mask is freed; only the composed ARGB result is returned.
    output.recycle();
    return result;
  }
}
