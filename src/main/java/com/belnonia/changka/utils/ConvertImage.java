package com.belnonia.changka.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads a picked photo at a reduced size and writes bitmaps to files.
 */
public class ConvertImage {
    /** Longest side, in pixels, that a downsized photo keeps at most. */
    private static final int MAX_SIDE = 1080;

    /**
     * The context is not needed: all work is on files.
     */
    public ConvertImage(Context context) {
    }

    /**
     * Decodes the file, halving its size until the longest side is at most 1080 pixels. Returns
     * null when the file cannot be decoded.
     */
    public Bitmap getDownsizeBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap to dir/fileName (creating dir) and returns the file, or null on failure.
     */
    public File saveTmpImage(String dir, String fileName, Bitmap.CompressFormat format, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
