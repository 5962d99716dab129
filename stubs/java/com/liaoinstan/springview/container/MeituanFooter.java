/*
 * Stand-in for SpringView's MeituanFooter (com.liaoinstan.springview), which no registry serves.
 * Written from the app's callers: while loading more it plays the given frames in a loop.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Builds its own view in code: getView must run first, since it creates the ImageView that
 * onStartAnim and onFinishAnim drive, and both do nothing to it before then. onStartAnim loops
 * every frame at 100 ms each. onFinishAnim stops that loop and shows the first frame again. onDrag
 * changes nothing.
 */
public class MeituanFooter implements SpringView.DragHander {

    private final Context context;
    private final int[] loadingAnimSrcs;
    private ImageView imageView;
    private AnimationDrawable loadingAnim;

    public MeituanFooter(Context context, int[] loadingAnimSrcs) {
        this.context = context;
        this.loadingAnimSrcs = loadingAnimSrcs;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        FrameLayout root = new FrameLayout(context);
        root.setPadding(0, pad, 0, pad);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        if (loadingAnimSrcs != null && loadingAnimSrcs.length > 0) {
            imageView.setImageResource(loadingAnimSrcs[0]);
        }
        return root;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void onDrag(View rootView, int offset, int limit) {
    }

    @Override
    public void onStartAnim() {
        if (imageView == null || loadingAnimSrcs == null || loadingAnimSrcs.length == 0) {
            return;
        }
        loadingAnim = new AnimationDrawable();
        for (int src : loadingAnimSrcs) {
            loadingAnim.addFrame(context.getResources().getDrawable(src), 100);
        }
        loadingAnim.setOneShot(false);
        imageView.setImageDrawable(loadingAnim);
        loadingAnim.start();
    }

    @Override
    public void onFinishAnim() {
        if (loadingAnim != null) {
            loadingAnim.stop();
            loadingAnim = null;
        }
        if (imageView != null && loadingAnimSrcs != null && loadingAnimSrcs.length > 0) {
            imageView.setImageResource(loadingAnimSrcs[0]);
        }
    }
}
