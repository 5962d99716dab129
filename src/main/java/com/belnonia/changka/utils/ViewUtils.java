package com.belnonia.changka.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

/**
 * Lets go of what views hold when their screen is torn down: drawable callbacks, image drawables,
 * pager adapters and web views, down through view groups. The callers use several names for it.
 * Also lays a word over an icon that shows none.
 */
public class ViewUtils {

    /**
     * A word laid over an icon (a child of a FreeLayout): bold black text centred on it, at its size,
     * for the caller to fill. It takes no taps, so they go on to the icon or the row under it.
     */
    public static FreeTextView label(ImageView icon, float textSize) {
        FreeTextView label = (FreeTextView) ((FreeLayout) icon.getParent()).addFreeView(new FreeTextView(icon.getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, icon,
                new int[]{RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_BOTTOM});
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextSizeFitSp(textSize);
        return label;
    }

    public static void release(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            releaseOne(view);
        }
    }

    private static void releaseOne(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        } else if (view instanceof WebView) {
            releaseWebView((WebView) view);
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setAdapter(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseOne(group.getChildAt(i));
            }
        }
    }

    public static void releaseView(View... views) {
        release(views);
    }

    public static void releaseViews(View... views) {
        release(views);
    }

    public static void recycle(View... views) {
        release(views);
    }

    public static void recycleView(View... views) {
        release(views);
    }

    public static void recycleViews(View... views) {
        release(views);
    }

    public static void clearViews(View... views) {
        release(views);
    }

    public static void unbind(View... views) {
        release(views);
    }

    public static void unbindViews(View... views) {
        release(views);
    }

    public static void unbindDrawables(View... views) {
        release(views);
    }

    public static void layoutViews(View... views) {
        release(views);
    }

    public static void releaseImageView(ImageView imageView) {
        releaseOne(imageView);
    }

    public static void releaseViewPager(ViewPager viewPager) {
        releaseOne(viewPager);
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Called once the views are filled in: asks for a fresh layout pass.
     */
    public static void prepareViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.requestLayout();
            }
        }
    }
}
