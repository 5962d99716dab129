/*
 * Shows gift events as animated rows in a LinearLayout, merging repeat gifts that share a giftKey
 * into one row whose count is refreshed. Callers queue models with enqueue and start the loop once
 * with scheduleNext. From then on the main-thread Handler polls the queue, builds or updates a
 * row, and the pulse animation that follows either case schedules the next poll, so gifts are
 * shown one at a time. A two-second RxJava interval reads each row's last-update time, kept as a
 * Long tag on its name TextView, and asks the Handler to fade out rows idle for ten seconds. stop
 * sets a flag that makes the Handler ignore every later message, and it ends the interval.
 */
package com.belnonia.changka.utils.GiftUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DanMuGiftView {

    /**
     * Milliseconds between an empty poll and the next one, and between a pulse finishing and the
     * next poll.
     */
    private final int retryDelay = 300;
    /**
     * Capacity of giftQueue; enqueue returns false once this many models are waiting.
     */
    private final int queueCapacity = 500;

    private Context context;
    private LinearLayout container;
    private GiftSlideInAnimator slideInAnimator;
    private GiftFadeOutAnimator fadeOutAnimator;
    private GiftPulseAnimator pulseAnimator;

    /**
     * Receives the container when it detaches from its window, through the listener added in
     * createItemView.
     */
    private List<View> detachedViews = new ArrayList<>();

    /**
     * Set by the first createItemView call, so the container gets one attach-state listener for
     * the life of this object.
     */
    private boolean detachListenerAdded = false;

    /**
     * Once stop sets this, handleMessage returns at once, so the poll chain and any pending
     * removals end.
     */
    private boolean stopped = false;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Models wait here in arrival order until a poll message takes the head.
     */
    private ArrayBlockingQueue<DanMuGiftModel> giftQueue;

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that calls the
     * constructor; because it changes views, that thread must be the main thread.
     */
    private Handler handler;

    private Subscription timerSubscription;

    /**
     * The when value of the last removal message that started a fade. Messages sent within the
     * same millisecond share it, so if one timer tick finds rows 0 and 1 both expired, only row 0
     * fades on that tick and row 1 waits for a later tick.
     */
    private long lastRemoveTime = 0;

    public DanMuGiftView(final Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        giftQueue = new ArrayBlockingQueue<DanMuGiftModel>(queueCapacity);
        slideInAnimator = new GiftSlideInAnimator();
        fadeOutAnimator = new GiftFadeOutAnimator();
        pulseAnimator = new GiftPulseAnimator();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    return;
                }

                // 0: poll the queue, 1: show a gift, 2: remove the child at the given index
                switch (msg.what) {
                    case 0:
                        // The poll never blocks: an empty queue is retried after retryDelay, and a
                        // model is handed to case 1 through a new message.
                        DanMuGiftModel m = giftQueue.poll();
                        if (null != m) {
                            Message msg2 = Message.obtain();
                            msg2.obj = m;
                            msg2.what = 1;
                            handler.sendMessage(msg2);
                        } else {
                            handler.sendEmptyMessageDelayed(0, retryDelay);
                        }
                        break;
                    case 1:
                        if (null == DanMuGiftView.this.container) {
                            return;
                        }

                        DanMuGiftModel gift = (DanMuGiftModel) msg.obj;
                        // The model's count is shown as the row's total, so it replaces the number
                        // already shown rather than adding to it.
                        int giftCount = gift.count;
                        // Rows carry their giftKey as view tag, so a repeat gift finds its row
                        // here; rows that are fading had their tag cleared and are not found.
                        View targetView = DanMuGiftView.this.container.findViewWithTag(gift.giftKey);
                        if (targetView == null) {
                            // The larger name-tag time marks the more recently updated row, so the
                            // other one is faded. E.g. tag1 = 5000 and tag2 = 3000 give index 1.
                            // The message is handled after this case returns and the new row has
                            // been appended at the end, so indexes 0 and 1 still point at the same
                            // two rows.
                            if (DanMuGiftView.this.container.getChildCount() >= 2) {
                                TextView firstNameText = (TextView) DanMuGiftView.this.container.getChildAt(0).findViewById(R.id.userNameText);
                                TextView secondNameText = (TextView) DanMuGiftView.this.container.getChildAt(1).findViewById(R.id.userNameText);

                                // These casts expect every row's name TextView to hold a Long tag,
                                // which both branches of this case set.
                                long tag1 = (long) firstNameText.getTag();
                                long tag2 = (long) secondNameText.getTag();

                                Message msg2 = Message.obtain();

                                if (tag1 > tag2) {
                                    msg2.obj = 1;
                                } else {
                                    msg2.obj = 0;
                                }
                                msg2.what = 2;
                                handler.sendMessage(msg2);
                            }

                            targetView = createItemView();
                            // findViewWithTag uses this tag to merge later gifts with the same key
                            // into this row.
                            targetView.setTag(gift.giftKey);

                            ImageView userPhotoImg = (ImageView) targetView.findViewById(R.id.userPhotoImg);
                            // E.g. headpic "p" gives "p?imageView2/0/w/200/format/jpg".
                            String url = String.format("%s%s%d%s%s", gift.headpic, "?imageView2/0/w/", 200, "/format/", "jpg");
                            ImageLoader.display(DanMuGiftView.this.context, url, R.mipmap.icon_geren_moren_me4, userPhotoImg, true, true);

                            TextView userNameText = (TextView) targetView.findViewById(R.id.userNameText);
                            userNameText.setText(gift.uname);
                            userNameText.setTypeface(Typeface.DEFAULT_BOLD);
                            // The row's last-activity time, read by the eviction check above and
                            // by the ten-second timer.
                            userNameText.setTag(System.currentTimeMillis());

                            ImageView giftImg = (ImageView) targetView.findViewById(R.id.giftImg);
                            // Same URL pattern as the photo, with png as the format.
                            String giftUrl = String.format("%s%s%d%s%s", gift.imgUrl, "?imageView2/0/w/", 200, "/format/", "png");
                            ImageLoader.display(context, giftUrl, R.mipmap.icon_geren_moren_me4, giftImg, true, true);

                            MagicTextView giftNumText = (MagicTextView) targetView.findViewById(R.id.giftNumText);
                            giftNumText.setTag(giftCount);
                            giftNumText.setTypeface(Typeface.DEFAULT_BOLD);
                            giftNumText.setText("X" + giftCount);

                            // Rows are appended, so older rows stay at the lower indexes.
                            DanMuGiftView.this.container.addView(targetView);

                            // When the slide ends the count pulses, and the end of that pulse
                            // schedules the next poll.
                            slideInAnimator.slideIn(targetView, giftNumText);
                        } else {
                            // For an existing row, show the new count, restart its ten-second idle
                            // window and pulse; the pulse's end or cancel schedules the next poll.
                            MagicTextView giftNumText = (MagicTextView) targetView.findViewById(R.id.giftNumText);
                            giftNumText.setText("X" + giftCount);
                            giftNumText.setTag(giftCount);
                            TextView userNameText = (TextView) targetView.findViewById(R.id.userNameText);
                            userNameText.setTag(System.currentTimeMillis());
                            pulseAnimator.pulse(giftNumText);
                        }

                        break;
                    case 2:
                        if (null == DanMuGiftView.this.container) {
                            return;
                        }
                        if (lastRemoveTime != msg.getWhen()) {
                            // The index was fixed when the message was sent; the child used is
                            // whichever row sits at that index now.
                            int index = (int) msg.obj;
                            View v = DanMuGiftView.this.container.getChildAt(index);
                            if (v != null) {
                                // A fading row no longer takes new gifts for its tag.
                                v.setTag(null);
                                // The row leaves the container about 1000 ms later, when the fade
                                // ends.
                                fadeOutAnimator.fadeOut(v);
                                lastRemoveTime = msg.getWhen();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // This is a timer that controls the process of removing items out of the container
        timerSubscription = Observable.interval(0, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        int count = container.getChildCount();

                        for (int i = 0; i < count; i++) {
                            View child = container.getChildAt(i);
                            TextView tv = (TextView) child.findViewById(R.id.userNameText);
                            long startTime = (long) tv.getTag();

                            // With ticks two seconds apart, a row last updated at time 0 is caught
                            // by the first tick between 10 and 12 seconds later.
                            if (System.currentTimeMillis() - startTime >= 10000) {

                                Message msg = Message.obtain();
                                // The index is sent rather than the view, so case 2 looks the
                                // child up again when it handles the message.
                                msg.obj = i;
                                msg.what = 2;
                                Log.i("GIFT", "SEND Message : " + child.getTag());
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava an error ends the interval after it is printed, so no row is
                        // faded by time after that.
                        throwable.printStackTrace();
                    }
                });

        subscriptions.add(timerSubscription);
    }

    public void scheduleNext() {
        // Each call adds one poll message, and the chain then keeps itself going; one call starts
        // the loop, and each further call adds another chain.
        handler.sendEmptyMessageDelayed(0, retryDelay);
    }

    public boolean enqueue(DanMuGiftModel model) {
        // add on a full ArrayBlockingQueue throws IllegalStateException; this size check returns
        // false instead.
        if (giftQueue.size() >= queueCapacity) {
            return false;
        } else {
            return giftQueue.add(model);
        }
    }

    public void clearQueue() {
        // Only waiting models are dropped; rows already on screen stay until their timer expires.
        if (null != giftQueue) {
            giftQueue.clear();
        }
    }

    public void stop() {
        // Messages already queued are still delivered, but this flag makes the Handler ignore
        // them.
        stopped = true;

        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * Keeps one slide-in running; starting another stops the one before it.
     */
    public class GiftSlideInAnimator {

        private Animator currentAnimator = null;

        public void slideIn(final View targetView, final View giftNumView) {
            if (null == DanMuGiftView.this.container) {
                return;
            }

            if (currentAnimator != null) {
                // Listeners are removed first, so end() jumps the old row to its final place
                // without starting its pulse.
                currentAnimator.removeAllListeners();
                currentAnimator.end();
                currentAnimator.cancel();
            }

            // The row starts one container width to the left of its place and slides right to 0.
            Animator animator = ObjectAnimator.ofFloat(targetView, "translationX", -container.getWidth(), 0f);
            currentAnimator = animator;

            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    if (null != pulseAnimator) {
                        pulseAnimator.pulse(giftNumView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animator.start();
        }

    }

    /**
     * Slides a row up by the container height while fading it, then removes it from the container.
     */
    public class GiftFadeOutAnimator {

        private Animator currentAnimator = null;

        public void fadeOut(final View targetView) {
            if (null == DanMuGiftView.this.container) {
                return;
            }

            // The previous fade is ended before its listeners are removed, so its end callback
            // still takes its row out of the container.
            if (currentAnimator != null) {
                currentAnimator.end();
                currentAnimator.removeAllListeners();
                currentAnimator.cancel();
            }

            Animator translateAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0f, -container.getHeight());
            translateAnimator.setDuration(1000);

            Animator fadeoutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
            fadeoutAnimator.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            currentAnimator = animatorSet;

            // The set passes this duration to both children, so the 500 ms alpha animation also
            // runs for 1000 ms.
            animatorSet.setDuration(1000);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(translateAnimator, fadeoutAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (null != DanMuGiftView.this.container) {
                        // Removal is posted, so it runs after this animation callback has
                        // returned.
                        DanMuGiftView.this.container.post(new Runnable() {
                            @Override
                            public void run() {
                                DanMuGiftView.this.container.removeView(targetView);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animatorSet.start();
        }

    }

    /**
     * Scales the count text down from 1.5 to its normal size; its end or cancel keeps the poll
     * chain going.
     */
    public class GiftPulseAnimator {

        private Animator currentAnimator = null;

        public void pulse(final View targetView) {
            if (currentAnimator != null) {
                // Listeners are removed first, so a pulse cut short by a newer one schedules no
                // poll; only the newest pulse continues the chain.
                currentAnimator.removeAllListeners();
                currentAnimator.end();
                currentAnimator.cancel();
            }

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.5f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.5f, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();

            currentAnimator = animatorSet;

            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    if (null != DanMuGiftView.this.handler) {
                        DanMuGiftView.this.handler.sendEmptyMessageDelayed(0, retryDelay);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Cancel also schedules a poll, so the chain goes on if this pulse is
                    // cancelled while its listener is still attached.
                    if (null != DanMuGiftView.this.handler) {
                        DanMuGiftView.this.handler.sendEmptyMessageDelayed(0, retryDelay);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animatorSet.start();
        }
    }

    private View createItemView() {
        // Inflated with no parent, so the XML root's layout params are not applied; the params
        // below are set here instead.
        View v = LayoutInflater.from(context).inflate(R.layout.danmu_gift_item, null);
        View llLayout = v.findViewById(R.id.ll_bg);
        // Each row gets its own background drawable instance.
        llLayout.setBackgroundDrawable(new GiftBackgroundDrawable());

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10-pixel gap above each row.
        llp.topMargin = 10;
        v.setLayoutParams(llp);

        if (container != null && !detachListenerAdded) {
            detachListenerAdded = true;
            // The first row created adds one detach listener to the container. The listener
            // appends the container to detachedViews when it detaches.
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (detachedViews != null) {
                        detachedViews.add(v);
                    }
                }
            });
        }

        return v;
    }
}
