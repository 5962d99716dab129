/*
 * A Glide bitmap transformation that crops the centered square of the source and paints it as an
 * anti-aliased circle onto a bitmap from Glide's pool, or onto a new one if the pool has none. The
 * requested output size is not used; the result side equals the shorter source side.
 */
package com.belnonia.changka.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;

        int width = Math.min(source.getWidth(), source.getHeight());
        int height = Math.min(source.getWidth(), source.getHeight());

        // Offsets center the square: a 400x300 source gives a side of 300 with x = 50 and y = 0.
        int x = (source.getWidth() - width) / 2;
        int y = (source.getHeight() - height) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, width, height);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = width / 2f;
        canvas.drawCircle(r, r, r, paint);

        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so every instance shares the same cached results.
        return getClass().getName();
    }
}
