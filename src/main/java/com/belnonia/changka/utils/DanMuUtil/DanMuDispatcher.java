/*
 * Runs a multi-lane chat overlay in which each RelativeLayout passed to the constructor is a lane.
 * occupiedLanes is a bitmask whose set bits mark lanes that can take a new item. A 100 ms RxJava
 * interval on the main thread polls one message while running is true and any bit is set, and
 * sends it to the handler. The handler picks the lowest set bit, inflates an item into that lane
 * and animates it with a new DanMuItemAnimator. The animator clears the lane bit when it starts
 * and sets it again once the item's full width has entered the screen, so the next item in that
 * lane follows behind. start() must be called before anything shows, and release() stops the
 * interval.
 */
package com.belnonia.changka.utils.DanMuUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DanMuDispatcher {
    // 弹幕起始位置在屏幕宽度之外的额外偏移值
    private int extraOffset = 0;

    private Context context;
    private List<View> recycledViews;
    private final List<RelativeLayout> watchedContainers = new ArrayList<>();
    private ArrayList<RelativeLayout> containers;
    private BlockingQueue<ChatData> pendingMessages;
    private CompositeSubscription subscriptions;
    private Subscription timerSubscription;

    /**
     * Refreshed from the display metrics on every animate call.
     */
    private int screenWidth = 0;
    /**
     * Static, shared by every instance; read when each item's animator is built.
     */
    private static int durationMs = 15000;
    /**
     * Gates both the interval's polling and running items; when false, each item cancels itself on
     * its next animation frame.
     */
    private boolean running = false;
    /**
     * Bit i set means lane i is free; with three lanes all free it holds 0b111.
     */
    private int occupiedLanes = 0;

    /**
     * 开始播放弹幕动画
     */
    public void start() {
        this.running = true;
    }

    /**
     * 暂停弹幕播放
     */
    public void pause() {
        this.running = false;
        // Queued messages are discarded, not kept for resume.
        pendingMessages.clear();
    }

    /**
     * 恢复弹幕播放
     */
    public void resume() {
        this.running = true;
        // Marks every lane free again, e.g. 3 lanes gives (1<<3)-1 = 7. Items cancelled by pause()
        // never set their bits back, so resume must reset the mask.
        occupiedLanes = (1 << containers.size()) - 1;
    }

    /**
     * 添加弹幕
     *
     * @param message 弹幕数据
     */
    public void addMessage(ChatData message) {
        if (null != pendingMessages) {
            // Matches the queue capacity of 1000, so add never hits a full queue here; extra
            // messages are logged and discarded.
            if (pendingMessages.size() < 1000) {
                pendingMessages.add(message);
            } else {
                try {
                    throw new DanMuException();
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.debug("ADD DAN MU MESSAGE Exception : " + e.getMessage());
                }
            }
        } else {
            try {
                throw new DanMuException();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("ADD DAN MU MESSAGE QUEUE IS NULL");
            }
        }
    }

    /**
     * 释放弹幕所有相关资源
     */
    public void release() {
        this.running = false;
        if (null != pendingMessages) {
            pendingMessages.clear();
        }
        // A null queue makes addMessage only log and makes the interval skip polling.
        pendingMessages = null;
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = null;
        if (subscriptions != null) {
            subscriptions.clear();
        }
        subscriptions = null;
        recycledViews = null;
    }

    public DanMuDispatcher(Context ctx, RelativeLayout... container) {
        this.context = ctx;
        this.recycledViews = new ArrayList<>();
        containers = new ArrayList<>();
        for (int i = 0; i < container.length; ++i) {
            containers.add(container[i]);
        }
        // Every lane starts free, e.g. 2 containers gives 0b11 = 3.
        occupiedLanes = (1 << containers.size()) - 1;

        pendingMessages = new ArrayBlockingQueue<ChatData>(1000);
        subscriptions = new CompositeSubscription();

        // 每隔0.1秒去刷新待显示的弹幕数据列表
        timerSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                               @Override
                               public void call(Long aLong) {
                                   // A message is taken only when at least one lane bit is set, so
                                   // at most one item per free lane is launched per tick.
                                   if (running && null != handler && null != pendingMessages && !pendingMessages.isEmpty() && occupiedLanes > 0) {
                                       ChatData message = pendingMessages.poll();
                                       if (null != message) {
                                           // obtain reuses a pooled Message instead of allocating
                                           // each tick.
                                           Message msg = Message.obtain();
                                           msg.what = 1001;
                                           msg.obj = message;
                                           handler.sendMessage(msg);
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                );
        subscriptions.add(timerSubscription);
    }

    /**
     * Per-item state for one slide across a lane; a new instance is created for every shown item.
     */
    private class DanMuItemAnimator {
        private AnimatorSet sequence;
        private AnimatorSet playSet;

        // 弹幕是否已整体划出
        private boolean finished = false;

        /**
         * True once this item has set its lane bit back, which happens at most once per item.
         */
        private boolean enteredLane = false;

        private boolean stopped = false;
        private int viewWidth = 0;
        private int laneIndex = -1;

        public void animate(final RelativeLayout container, final int index, final View view) {
            // Read per item, so a changed screen width applies to later items.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (null == container) {
                return;
            }

            laneIndex = index;
            Log.d("danmu_dev", String.format("containerIndex:%d", laneIndex));
            sequence = new AnimatorSet();
            playSet = new AnimatorSet();

            // The width is unknown until layout. The listener records it once and removes itself,
            // and until then viewWidth stays 0 and the update listener skips the lane checks.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = view.getWidth();
                }
            });

            // Starts just past the right edge, offset by extraOffset, and slides to -screenWidth.
            view.setTranslationX(screenWidth + extraOffset);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -screenWidth);
            animator.setDuration(durationMs);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 暂停播放
                    if (!running && !stopped) {
                        stopped = true;
                        animation.cancel();
                        animation.end();
                    }

                    if (viewWidth == 0) {
                        return;
                    }
                    // 判定弹幕进入播放区的时机，如果完全播放进屏幕，则标为可显示下一条
                    float translate = (float) animation.getAnimatedValue();
                    if (!enteredLane) {
                        // 条件是已绘制进入容器的距离大于等于弹幕的宽度
                        if (screenWidth - translate >= (viewWidth)) {
                            enteredLane = true;
                            // bitwise operator
                            occupiedLanes = occupiedLanes | (1 << laneIndex);
                        }
                    } else if (!finished) {
                        // 已进入播放区域，判定离开的时机，如果整个弹幕都已划出去，则提前取消
                        if (translate < 0 && Math.abs(translate) > viewWidth) {
                            finished = true;
                            animation.cancel();
                            animation.end();
                        }
                    }
                }
            });

            playSet.play(animator);
            sequence.playSequentially(animator);
            sequence.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (container != null) {
                        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    // bitwise operator
                    occupiedLanes = occupiedLanes & (((1 << (containers.size())) - 1) - (1 << laneIndex));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation != null) {
                        // Listeners are dropped so this set's callbacks do not run again.
                        animation.removeAllListeners();
                    }
                    if (container != null) {
                        container.setLayerType(View.LAYER_TYPE_NONE, null);
                        // Removal is posted so the view leaves the container after the current
                        // animation callback returns.
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                container.removeView(view);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(container != null) {
                        container.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    if (animation != null) {
                        animation.removeAllListeners();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            sequence.start();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ChatData danMuModel = (ChatData) msg.obj;
                    int freeLane = -1;
                    // Picks the lowest-index free lane, e.g. mask 0b110 gives lane 1.
                    for(int i = 0; i < containers.size(); ++i) {
                        if ((occupiedLanes >> i & 1) == 1) {
                            freeLane = i;
                            break;
                        }
                    }
                    // The mask can change between the poll and this message; with no free lane
                    // left, the message is dropped.
                    if(freeLane != -1) {
                        showItem(containers.get(freeLane), freeLane, danMuModel, createItemView(containers.get(freeLane)));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 创建弹幕View并加入容器，容器脱离窗口时记录到recycledViews
    private View createItemView(RelativeLayout container) {
        View view;

        // Inflated without a parent; the layout params come from the addView call below.
        view = LayoutInflater.from(context).inflate(R.layout.danmu_message_item, null);

        // watchedContainers makes sure each container gets one attach listener. On detach the
        // container itself, not the item, is added to recycledViews.
        if (container != null && !watchedContainers.contains(container)) {
            watchedContainers.add(container);
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (null != recycledViews) {
                        recycledViews.add(v);
                    }
                }
            });
        }

        container.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void showItem(RelativeLayout container, int containerIndex, ChatData danMuModel, View view) {
        String headUrl = String.format("%s%s%d%s%s", danMuModel.getHeadPic(), "?imageView2/0/w/", 200, "/format/", "jpg");

        ImageView headIcon = (ImageView) view.findViewById(R.id.danmu_user_img);
        TextView text = (TextView) view.findViewById(R.id.danmu_content_text);
        TextView nameText = (TextView) view.findViewById(R.id.danmu_user_name_text);
        if (headIcon != null) {
            ImageLoader.displayCircleAvatar(headUrl, headIcon);
        }
        if (text != null) {
            text.setText(danMuModel.getContent());
        }

        if (nameText != null) {
            nameText.setText(danMuModel.getUserName());
        }

        // 非弹幕类型的消息另加处理
        if (danMuModel.getMessageType() != ChatData.MessageType.DANMU) {
            headIcon.setVisibility(View.GONE);
            view.setBackgroundResource(0);
            nameText.setTextColor(Color.rgb(237, 205, 94));
            text.setTextColor(Color.rgb(237, 205, 94));
        }

        // A fresh animator per item keeps each item's lane, width and state separate.
        new DanMuItemAnimator().animate(container, containerIndex, view);
    }
}
