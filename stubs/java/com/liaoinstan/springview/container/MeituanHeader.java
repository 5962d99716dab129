/*
 * Stand-in for SpringView's MeituanHeader (com.liaoinstan.springview), which no registry serves.
 * Written from the app's callers: while pulled it shows the pull frames one after the other as the
 * pull grows, and while refreshing it plays the refresh frames in a loop.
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
 * Builds its own view in code: getView must run first, since it creates the ImageView that the
 * other callbacks drive. onDrag maps offset/limit to a frame and a scale from 0.3 to 1; with 4
 * frames at half the limit, it shows frame 2 at scale 0.65. While the refresh loop (100 ms per
 * frame) runs, onDrag changes nothing. onFinishAnim stops the loop and shows the first pull frame
 * again.
 */
public class MeituanHeader implements SpringView.DragHander {

    private final Context context;
    private final int[] pullAnimSrcs;
    private final int[] refreshAnimSrcs;
    private ImageView imageView;
    private AnimationDrawable refreshAnim;

    public MeituanHeader(Context context, int[] pullAnimSrcs, int[] refreshAnimSrcs) {
        this.context = context;
        this.pullAnimSrcs = pullAnimSrcs;
        this.refreshAnimSrcs = refreshAnimSrcs;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        FrameLayout root = new FrameLayout(context);
        root.setPadding(0, pad, 0, pad);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        if (pullAnimSrcs != null && pullAnimSrcs.length > 0) {
            imageView.setImageResource(pullAnimSrcs[0]);
        }
        return root;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void onDrag(View rootView, int offset, int limit) {
        if (refreshAnim != null || pullAnimSrcs == null || pullAnimSrcs.length == 0 || imageView == null) {
            return;
        }
        float progress = limit <= 0 ? 1f : Math.min(1f, (float) offset / limit);
        int frame = Math.min(pullAnimSrcs.length - 1, (int) (progress * pullAnimSrcs.length));
        imageView.setImageResource(pullAnimSrcs[frame]);
        float scale = 0.3f + 0.7f * progress;
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    @Override
    public void onStartAnim() {
        if (imageView == null || refreshAnimSrcs == null || refreshAnimSrcs.length == 0) {
            return;
        }
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        refreshAnim = new AnimationDrawable();
        for (int src : refreshAnimSrcs) {
            refreshAnim.addFrame(context.getResources().getDrawable(src), 100);
        }
        refreshAnim.setOneShot(false);
        imageView.setImageDrawable(refreshAnim);
        refreshAnim.start();
    }

    @Override
    public void onFinishAnim() {
        if (refreshAnim != null) {
            refreshAnim.stop();
            refreshAnim = null;
        }
        if (imageView != null && pullAnimSrcs != null && pullAnimSrcs.length > 0) {
            imageView.setImageResource(pullAnimSrcs[0]);
        }
    }
}
