/*
 * Glide transformation that blurs each bitmap. The pixels are copied into an int array, and three
 * horizontal-then-vertical box-blur passes run between that array and a buffer of the same size.
 * The result is written into a bitmap taken from Glide's pool when one is free. getId gives Glide
 * a cache key that includes the radius.
 */
package com.belnonia.changka.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the loaded bitmap (three box-blur passes, close to a gaussian) in plain Java, so it needs
 * no RenderScript. The output keeps the source size.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * The window spans 2 × 25 + 1 = 51 pixels per pass, and three passes spread each pixel about
     * 75 pixels along each axis.
     */
    private static final int RADIUS = 25;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The horizontal pass writes into buffer and the vertical pass writes back into pixels, so
        // after each round the latest result is in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool can have no bitmap of this size and config. A fresh one is made then, and
        // setPixels overwrites every pixel of either kind, so leftover content never shows.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One running-sum pass along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            // Per-channel sums of the 51 pixels in the window. They peak at 51 × 255 = 13005, well
            // inside an int.
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the window for position 0 with clamped indices, so the edge pixel repeats past
            // the border. On a line of 10 pixels, pixel 0 counts 26 times, pixels 1 to 8 once
            // each, and pixel 9 counts 17 times, for 51 in all.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[start + clamp(i, length) * step];
                // Alpha uses >>> so an opaque 0xff alpha is read as 255, not as a negative number.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average of 51 values from 0 to 255 stays from 0 to 255, so the channels
                // pack back without masking.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The window slides by one: the pixel at i − 25 leaves and the one at i + 26
                // enters, both clamped, so each output costs a constant amount of work whatever
                // the radius.
                int pOut = in[start + clamp(i - RADIUS, length) * step];
                int pIn = in[start + clamp(i + RADIUS + 1, length) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Maps out-of-range indices onto the nearest end. For example, −3 gives 0, and 12 gives 9
        // on a line of 10.
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this string, so a changed RADIUS yields a new key instead
        // of reusing blurred bitmaps made with the old one.
        return getClass().getName() + "(radius=" + RADIUS + ")";
    }
}
