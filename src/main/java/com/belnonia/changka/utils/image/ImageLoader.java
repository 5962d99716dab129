/*
 * Static wrappers around Glide request builders that load a URL into an ImageView or a
 * SimpleTarget. In the methods with flags, memoryCache=false maps to skipMemoryCache(true), and
 * diskCache chooses between DiskCacheStrategy.RESULT and NONE. The avatar methods use the
 * application context and a fixed placeholder. The circle methods add CircleTransformation, and
 * loadBlurredTarget adds BlurTransformation.
 */
package com.belnonia.changka.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;

public class ImageLoader {

    /**
     * RESULT stores only the transformed result on disk and NONE stores nothing; for example
     * memoryCache=true with diskCache=false caches in memory only.
     */
    public static void display(Context context, String url, int placeholder, ImageView imageView,
                               boolean memoryCache, boolean diskCache) {
        // Glide.with(context) binds the request to that context's lifecycle; asBitmap decodes a
        // still bitmap, so an animated image shows only as a still.
        Glide
                .with(context)
                .load(url)
                .asBitmap()
                .placeholder(placeholder)
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void displayAvatar(String url, ImageView imageView) {
        // With the application context, the request follows the application's lifetime rather than
        // any one activity.
        Glide.with(ChangKaApplication.getInstance()).load(url).asBitmap()
                .placeholder(R.mipmap.icon_geren_moren_shouye2).into(imageView);
    }

    public static void displayCircleAvatar(String url, ImageView imageView) {
        Glide.with(ChangKaApplication.getInstance()).load(url)
                .placeholder(R.mipmap.icon_geren_moren_shouye2)
                .transform(new CircleTransformation(ChangKaApplication.getInstance()))
                .into(imageView);
    }

    public static void displayWithListener(Context context, String url, int placeholder, ImageView imageView,
                                           boolean memoryCache, boolean diskCache, RequestListener listener) {
        // The listener hears of load success or failure; returning true from its callbacks stops
        // Glide from updating imageView itself.
        Glide.with(context).
                load(url).
                placeholder(placeholder).
                skipMemoryCache(!memoryCache).
                diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE).
                transform(new CircleTransformation(context)).
                listener(listener).
                into(imageView);
    }

    public static void loadBlurredTarget(Context context, String url, boolean memoryCache,
                                         boolean diskCache, SimpleTarget target) {
        Glide.with(context)
                .load(url)
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                .bitmapTransform(new BlurTransformation(context))
                .into(target);
    }

    public static void loadCircleTarget(Context context, String url, boolean memoryCache,
                                         boolean diskCache, SimpleTarget target) {
        Glide.with(context)
                .load(url)
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                .transform(new CircleTransformation(context))
                .into(target);
    }

    public static void loadTarget(Context context, String url, boolean memoryCache,
                                  boolean diskCache, SimpleTarget target) {
        // No transformation is added, so the target receives the image as Glide decodes it.
        Glide.with(context)
                .load(url)
                .skipMemoryCache(!memoryCache)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE)
                .into(target);
    }
}
