/*
 * Process-wide singleton holding three LRU bitmap caches, each capped at one eighth of the VM's
 * maximum heap, measured in KB. The shown code reads and writes only albumCoverCache. getBitmap
 * returns a square cover half the screen width wide for an image path: it decodes a downsampled
 * file, center-crops and rounds it, then caches the result by path. An empty path or a failed
 * decode yields a default cover cached under the key "null".
 */
package com.belnonia.changka.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;

public class BitmapCache {

    private LruCache<String, Bitmap> artworkCache;
    private LruCache<String, Bitmap> thumbnailCache;
    private LruCache<String, Bitmap> albumCoverCache;

    /**
     * The holder class is initialised on the first getInstance call, so the JVM builds the
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static BitmapCache INSTANCE = new BitmapCache();
    }

    private BitmapCache() {
        // Example: a 256 MB heap is 262144 KB, which gives a cap of 32768 KB. sizeOf also returns
        // KB, so the units match.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        artworkCache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division counts any bitmap under 1 KB as size 0.
                return value.getByteCount() / 1024;
            }
        };
        thumbnailCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };

        albumCoverCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public Bitmap getBitmap(String artworkPath) {
        Bitmap cover = null;

        if (TextUtils.isEmpty(artworkPath)) {
            // The literal key "null" holds the default cover, so a real path spelled "null" would
            // share this entry.
            cover = albumCoverCache.get("null");
            if (cover == null) {
                // Crop bitmap so that its width = height
                cover = BitmapUtils.centerCrop(BitmapFactory.decodeResource(
                                ChangKaApplication.getInstance().getResources(),
                                R.drawable.play_page_default_cover),
                        ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2);
                albumCoverCache.put("null", cover);
            }
        } else {
            cover = albumCoverCache.get(artworkPath);
            if (cover == null) {
                cover = decodeSampledBitmap(artworkPath,
                        ScreenUtils.getScreenWidth() / 2);

                // The default cover is then cached under this path too, so a file that fails to
                // decode is not tried again while the entry lives. Unlike decoded covers, the
                // default is cropped but not rounded.
                if (cover == null) {
                    // Set default bitmap if album art could not be decoded
                    cover = getBitmap(null);
                } else {
                    cover = BitmapUtils.toRoundedBitmap(BitmapUtils.centerCrop(cover,
                            ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2));
                }
                albumCoverCache.put(artworkPath, cover);
            }
        }

        // Return bitmap
        return cover;
    }

    /**
     * 小图
     */
    private Bitmap decodeSampledBitmap(String path, int size) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int sampleSize = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        // Example: a 2000x1500 image with size 540 gives 2000/540 = 3. A missing file reports
        // width -1, which clamps to 1, and the second decode then returns null.
        sampleSize = sampleSize / size;
        if (sampleSize < 1) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

}
