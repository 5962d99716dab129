/*
 * Queues gift events and shows them one by one as rows in a LinearLayout, each with sender photo,
 * name, gift name, gift image and hit count. A repeat gift with the same giftKey updates its row
 * instead of adding a new one. enqueue fills the queue, and scheduleNext starts a Handler poll
 * chain that each pulse animation restarts after it ends or is cancelled. Every two seconds an
 * RxJava interval compares each row's name-text time tag with now and has the Handler fade out
 * rows silent for ten seconds. stop flags the Handler to drop all later messages and unsubscribes
 * the interval.
 */
package com.belnonia.changka.utils.GiftUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NewDanMuGiftView {

    /**
     * Delay in milliseconds before a poll after the queue was empty or after a pulse finished.
     */
    private final int retryDelay = 300;
    /**
     * Upper bound on waiting models; enqueue refuses more.
     */
    private final int queueCapacity = 500;

    private Context context;
    private LinearLayout container;
    private NewGiftSlideInAnimator slideInAnimator;
    private NewGiftFadeOutAnimator fadeOutAnimator;
    private NewGiftPulseAnimator pulseAnimator;

    /**
     * The container is added here when it detaches from its window.
     */
    private List<View> detachedViews = new ArrayList<>();

    /**
     * Set by stop; from then on every Handler message is dropped, which ends the poll chain.
     */
    private boolean stopped = false;

    /**
     * Makes createItemView attach the container listener only on its first call.
     */
    private boolean detachListenerAdded = false;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Waiting models in arrival order; each poll message takes at most one.
     */
    private ArrayBlockingQueue<DanMuGiftModel> giftQueue;

    /**
     * Runs on the Looper of the thread that constructs this object, and it changes views, so
     * construction belongs on the main thread.
     */
    private Handler handler;

    private Subscription timerSubscription;

    /**
     * Remembers the when value of the removal message that last started a fade. A second removal
     * sent in the same millisecond, such as a second expired row found in the same timer tick, is
     * skipped and picked up on a later tick.
     */
    private long lastRemoveTime = 0;

    public NewDanMuGiftView(final Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        giftQueue = new ArrayBlockingQueue<DanMuGiftModel>(queueCapacity);
        slideInAnimator = new NewGiftSlideInAnimator();
        fadeOutAnimator = new NewGiftFadeOutAnimator();
        pulseAnimator = new NewGiftPulseAnimator();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    return;
                }

                // 0: poll the queue, 1: show a gift, 2: remove the child at the given index
                switch (msg.what) {
                    case 0:
                        // An empty poll reschedules itself after retryDelay; a found model is
                        // passed on as a case 1 message.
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
                        if (null == NewDanMuGiftView.this.container) {
                            return;
                        }

                        DanMuGiftModel gift = (DanMuGiftModel) msg.obj;
                        // hitCount is shown as the row's total and replaces whatever number the
                        // row showed before.
                        int giftCount = gift.hitCount;
                        // Each row is tagged with its giftKey, so a repeat gift lands on its row;
                        // rows already fading have no tag and start a new row instead.
                        View targetView = NewDanMuGiftView.this.container.findViewWithTag(gift.giftKey);

                        if (targetView == null) {
                            // With two or more rows, the one with the smaller time tag is older
                            // and is faded. E.g. tag1 = 8000 and tag2 = 9000 give index 0. The new
                            // row is appended before that message runs, so the first two indexes
                            // still name the same rows.
                            if (NewDanMuGiftView.this.container.getChildCount() >= 2) {
                                TextView firstNameText = (TextView) NewDanMuGiftView.this.container.getChildAt(0).findViewById(R.id.gift_user_name_text);
                                TextView secondNameText = (TextView) NewDanMuGiftView.this.container.getChildAt(1).findViewById(R.id.gift_user_name_text);

                                // Both branches of this case store a Long here, which these casts
                                // rely on.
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
                            // Lets findViewWithTag above route later gifts with this key to this
                            // row.
                            targetView.setTag(gift.giftKey);

                            ImageView userPhotoImg = (ImageView) targetView.findViewById(R.id.gift_user_img);
                            // E.g. headpic "p" gives "p?imageView2/0/w/200/format/jpg"; the
                            // gift image uses "png" instead.
                            String url = String.format("%s%s%d%s%s", gift.headpic, "?imageView2/0/w/", 200, "/format/", "jpg");
                            com.belnonia.changka.utils.image.ImageLoader.displayWithListener(NewDanMuGiftView.this.context, url, R.mipmap.icon_geren_moren_me4, userPhotoImg, true, true, null);

                            TextView userNameText = (TextView) targetView.findViewById(R.id.gift_user_name_text);
                            userNameText.setText(gift.uname);
                            // The row's last-activity time, compared by the eviction step and by
                            // the ten-second timer.
                            userNameText.setTag(System.currentTimeMillis());

                            TextView giftNameText = (TextView) targetView.findViewById(R.id.gift_name_text);
                            giftNameText.setText(gift.name);

                            ImageView giftImg = (ImageView) targetView.findViewById(R.id.gift_img);
                            String giftUrl = String.format("%s%s%d%s%s", gift.imgUrl, "?imageView2/0/w/", 200, "/format/", "png");
                            // The gift image uses the same pattern as the photo, with png as the
                            // format.
                            com.belnonia.changka.utils.image.ImageLoader.display(context, giftUrl, R.mipmap.icon_geren_moren_me4, giftImg, true, true);
                            MagicTextView giftCountText = (MagicTextView) targetView.findViewById(R.id.gift_count_text);
                            giftCountText.setTag(giftCount);
                            giftCountText.setText("X" + giftCount);

                            // Appending keeps older rows at lower indexes.
                            NewDanMuGiftView.this.container.addView(targetView);

                            // The count pulses once the slide finishes, and that pulse's end
                            // schedules the next poll.
                            slideInAnimator.slideIn(targetView, giftCountText);
                        } else {
                            // For an existing row, replace the count, reset its idle time and
                            // pulse; the next poll follows when the pulse ends or is cancelled.
                            MagicTextView giftNumText = (MagicTextView) targetView.findViewById(R.id.gift_count_text);
                            giftNumText.setText("X" + giftCount);
                            giftNumText.setTag(giftCount);
                            TextView userNameText = (TextView) targetView.findViewById(R.id.gift_user_name_text);
                            userNameText.setTag(System.currentTimeMillis());
                            pulseAnimator.pulse(giftNumText);
                        }
                        break;
                    case 2:
                        if (null == NewDanMuGiftView.this.container) {
                            return;
                        }

                        if (lastRemoveTime != msg.getWhen()) {
                            // The index is read at handling time, so it names whatever row now
                            // sits there.
                            int index = (int) msg.obj;
                            View v = NewDanMuGiftView.this.container.getChildAt(index);

                            if (v != null) {
                                // A fading row no longer takes new gifts for its tag.
                                v.setTag(null);
                                // The fade removes the row from the container when it ends, about
                                // 1000 ms later.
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
                            TextView tv = (TextView) child.findViewById(R.id.gift_user_name_text);
                            long startTime = (long) tv.getTag();

                            // Ticks come every two seconds, so a row last touched at time 0 is
                            // first seen as expired between 10 and 12 seconds later.
                            if (System.currentTimeMillis() - startTime >= 10000) {

                                Message msg = Message.obtain();
                                // Only the index travels; case 2 looks the child up again.
                                msg.obj = i;
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An RxJava error ends the interval once printed, so rows then stop fading
                        // by age.
                        throwable.printStackTrace();
                    }
                });

        subscriptions.add(timerSubscription);
    }

    public void scheduleNext() {
        // One call starts a self-continuing poll chain; a second call would run a second chain
        // alongside it.
        handler.sendEmptyMessageDelayed(0, retryDelay);
    }

    public boolean enqueue(DanMuGiftModel model) {
        // Returns false instead of letting add throw IllegalStateException on a full
        // ArrayBlockingQueue.
        if (giftQueue.size() >= queueCapacity) {
            return false;
        } else {
            return giftQueue.add(model);
        }
    }

    public void clearQueue() {
        // Drops only waiting models; rows already shown stay.
        if (null != giftQueue) {
            giftQueue.clear();
        }
    }

    public void stop() {
        // Queued messages still arrive after this, but handleMessage ignores them.
        stopped = true;

        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * Runs one slide-in at a time and stops the previous one when a new one starts.
     */
    public class NewGiftSlideInAnimator {

        private Animator currentAnimator = null;

        public void slideIn(final View targetView, final View giftNumView) {
            if (null == NewDanMuGiftView.this.container) {
                return;
            }

            if (currentAnimator != null) {
                // Removing listeners before end() moves the old row to its final place without
                // triggering its pulse.
                currentAnimator.removeAllListeners();
                currentAnimator.end();
                currentAnimator.cancel();
            }

            // The row starts one container width left of its place and slides to 0.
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
     * Lifts a row by the container height while fading it to transparent, then removes it.
     */
    public class NewGiftFadeOutAnimator {

        private Animator currentAnimator = null;

        public void fadeOut(final View targetView) {
            if (null == NewDanMuGiftView.this.container) {
                return;
            }

            // Ended before its listeners are removed, the earlier fade still removes its row.
            if (currentAnimator != null) {
                currentAnimator.end();
                currentAnimator.removeAllListeners();
                currentAnimator.cancel();
            }

            Animator translateAnimator = ObjectAnimator.ofFloat(
                    targetView, "translationY", 0f, -container.getHeight());
            translateAnimator.setDuration(1000);

            Animator fadeoutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
            fadeoutAnimator.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            currentAnimator = animatorSet;

            // The set passes this to both children, so the alpha fade also lasts 1000 ms, not 500.
            animatorSet.setDuration(1000);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(translateAnimator, fadeoutAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (null != NewDanMuGiftView.this.container) {
                        // Removal is posted, so it happens after this animation callback returns.
                        NewDanMuGiftView.this.container.post(new Runnable() {
                            @Override
                            public void run() {
                                NewDanMuGiftView.this.container.removeView(targetView);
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
     * Scales the count text down from 1.5 to its normal size, then keeps the poll chain going.
     */
    public class NewGiftPulseAnimator {

        private Animator currentAnimator = null;

        public void pulse(final View targetView) {
            if (currentAnimator != null) {
                // With listeners removed first, a pulse replaced by a newer one schedules nothing;
                // only the newest pulse schedules the next poll.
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

                    if (null != NewDanMuGiftView.this.handler) {
                        NewDanMuGiftView.this.handler.sendEmptyMessageDelayed(0, retryDelay);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancelled pulse whose listener is still attached also schedules the next
                    // poll, so the chain does not stall.
                    if (null != NewDanMuGiftView.this.handler) {
                        NewDanMuGiftView.this.handler.sendEmptyMessageDelayed(0, retryDelay);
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
        // No parent is given, so the XML root's layout params are dropped; wrap-content params are
        // set below.
        View v = LayoutInflater.from(context).inflate(R.layout.new_danmu_gift_item, null);
        View llLayout = v.findViewById(R.id.ll_layout);
        // Each row gets the same background resource.
        llLayout.setBackgroundResource(R.drawable.live_danmu_backgroud);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(llp);

        if (container != null && !detachListenerAdded) {
            detachListenerAdded = true;
            // One detach listener is added to the container, when the first row is made. It adds
            // the container to detachedViews on detach.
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
