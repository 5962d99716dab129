/*
 * play queues a GIF gift and calls playNext itself only when nothing is playing. playNext shows
 * the head of the queue and posts itself again after SHOW_TIME, so the chain runs on by itself
 * until the queue is empty. The queue and playing are shared between play and these main-looper
 * callbacks. release stops the chain and drops the view, and after it play returns at once.
 */
package com.belnonia.changka.utils.GiftUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.LinkedList;

/**
 * Plays the big animated gifts (those with a gifUrl) one after another in one full-width image
 * view: each GIF shows for SHOW_TIME ms, then the next queued one; the view hides when the queue is
 * empty.
 */
public class GiftAnimationManager {
    private static final long SHOW_TIME = 3000;

    private Context context;
    private ImageView imageView;
    private final LinkedList<DanMuGiftModel> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public GiftAnimationManager(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        imageView.setVisibility(View.GONE);
    }

    public void play(DanMuGiftModel model) {
        // Gifts without a gifUrl are dropped, not queued.
        if (imageView == null || model == null || model.gifUrl == null || model.gifUrl.isEmpty()) {
            return;
        }
        queue.add(model);
        // While playing, the runnable already posted picks this gift up when its turn comes.
        if (!playing) {
            playNext();
        }
    }

    private void playNext() {
        if (imageView == null) {
            return;
        }
        DanMuGiftModel model = queue.poll();
        // An empty queue ends the chain, and playing false lets the next play start it again.
        if (model == null) {
            playing = false;
            Glide.clear(imageView);
            imageView.setVisibility(View.GONE);
            return;
        }
        playing = true;
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(model.gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        // Each GIF gets SHOW_TIME, however long it really is; three queued gifts take 9 seconds.
        handler.postDelayed(next, SHOW_TIME);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        // The pending runnable is removed first so the chain stops. A null imageView makes any
        // later play or playNext return early.
        handler.removeCallbacks(next);
        queue.clear();
        playing = false;
        if (imageView != null) {
            Glide.clear(imageView);
        }
        imageView = null;
        context = null;
    }
}
