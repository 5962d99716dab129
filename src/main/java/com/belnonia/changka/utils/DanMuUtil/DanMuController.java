/*
 * Shows chat messages as a scrolling overlay using exactly two fixed layouts that slide from right
 * to left. addMessage fills a bounded queue. start() schedules a Timer thread that, once a second,
 * polls one message while either layout is idle and hands it to the Handler. The Handler fills the
 * idle layout's views and starts that layout's animator. Listener callbacks set and clear
 * firstBusy and secondBusy, which both the timer thread and the UI thread read. setViews must run
 * before the first message arrives. After stop() the timer and queue are null, so start() and
 * addMessage only print a DanMuException.
 */
package com.belnonia.changka.utils.DanMuUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 弹幕管理器
 *
 * @Summary: 1.startOffset:初始显示的位置
 * 2.durationMs:从入场到出场时间
 * 3.firstLayout:第一条弹幕 secondLayout:第二条弹幕
 * 4.创建弹幕管理器，执行start方法。
 * 5.addMessage():进行添加弹幕消息
 */
public class DanMuController {

    /**
     * Static, so setDuration changes it for every instance; it is read only in setViews, so it
     * must be set before setViews to affect the animators.
     */
    private static int durationMs = 10000;
    // 弹幕入场时X轴的起始偏移
    private int startOffset = 0;
    /**
     * Read once in the constructor; each animator ends at -screenWidth, one screen width left of
     * the layout's resting position.
     */
    private int screenWidth;

    private Context context;
    private BlockingQueue<ChatData> messageQueue;
    private ObjectAnimator firstAnimator, secondAnimator;
    /**
     * 1 while that layout's animation runs, 0 when idle. Volatile because animator callbacks write
     * these on the UI thread while the timer thread reads them.
     */
    private volatile int firstBusy = 0, secondBusy = 0;
    private Timer timer;

    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private ImageView firstHeadImage;
    private ImageView secondHeadImage;
    private TextView firstContentText;
    private TextView secondContentText;
    private TextView firstUserName;
    private TextView secondUserName;

    public DanMuController(Context context) {
        this.context = context;
        // Converts 200 dp to pixels, e.g. 600 px at a density of 3; each layout starts this far
        // right of its resting position.
        this.startOffset = DensityUtils.dp2px(this.context, 200);
        timer = new Timer();
        // 缓存弹幕最多为500个
        messageQueue = new ArrayBlockingQueue<ChatData>(500);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 设置管理弹幕的控件
     *
     * @Summary: 1.设置入场位置，退场位置和显示的控件
     * 2.以及设置弹幕入场，显示以及退场过程中动画的效果
     */

    public void setViews(RelativeLayout firstLayout, RelativeLayout secondLayout, ImageView firstHeadImage, ImageView secondHeadImage,
                         TextView firstContentText, TextView secondContentText, TextView firstUserName, TextView secondUserName) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstHeadImage = firstHeadImage;
        this.secondHeadImage = secondHeadImage;
        this.firstContentText = firstContentText;
        this.secondContentText = secondContentText;
        this.firstUserName = firstUserName;
        this.secondUserName = secondUserName;
        // Linear slide from startOffset to -screenWidth. With a 600 px offset and a 1080 px
        // screen, the layout covers 1680 px in 10000 ms, about 168 px per second.
        firstAnimator = ObjectAnimator.ofFloat(this.firstLayout, "translationX", startOffset, -screenWidth);
        firstAnimator.setDuration(durationMs);
        firstAnimator.setInterpolator(new LinearInterpolator());
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                firstBusy = 1;
                if (DanMuController.this.firstLayout != null) {
                    DanMuController.this.firstLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag lets the next timer tick and handler message reuse this
                // layout.
                firstBusy = 0;
                if (DanMuController.this.firstLayout != null) {
                    DanMuController.this.firstLayout.setVisibility(View.GONE);
                    //确保动画结束之后才释放硬件加速
                    DanMuController.this.firstLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            DanMuController.this.firstLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                firstBusy = 0;
                if (DanMuController.this.firstLayout != null) {
                    DanMuController.this.firstLayout.setVisibility(View.GONE);
                    // On cancel the hardware layer is dropped at once instead of on a posted
                    // runnable.
                    DanMuController.this.firstLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Same setup as the first layout; both share durationMs and the same travel range.
        secondAnimator = ObjectAnimator.ofFloat(this.secondLayout, "translationX", startOffset, -screenWidth);
        secondAnimator.setDuration(durationMs);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                secondBusy = 1;
                if (DanMuController.this.secondLayout != null) {
                    DanMuController.this.secondLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                secondBusy = 0;
                if (DanMuController.this.secondLayout != null) {
                    DanMuController.this.secondLayout.setVisibility(View.GONE);
                    DanMuController.this.secondLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            DanMuController.this.secondLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                secondBusy = 0;
                if (DanMuController.this.secondLayout != null) {
                    DanMuController.this.secondLayout.setVisibility(View.GONE);
                    DanMuController.this.secondLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * 弹幕显示的handler，两条弹幕共用一个，交替显示
     *
     * @Summary: 1.firstLayout是第一条弹幕，firstAnimator是其动画
     * 2.secondLayout是第二条弹幕，secondAnimator是其动画
     * 3.首先判断第一条弹幕动画是否完成，如果完成，则启动第一条弹幕
     * 4.如果第一条弹幕还在屏幕中，则启动第二条弹幕
     * 5.如果两条弹幕都在屏幕中，将新弹幕信息丢弃
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 1001 is the only code sent, by the timer task in start().
            switch (msg.what) {
                case 1001:
                    ChatData chatMessage = (ChatData) msg.obj;
                    // The first layout is preferred. If both are busy when the message arrives,
                    // the message is dropped, since it has already left the queue.
                    if (firstBusy == 0) {  //动画已完成,启动第一个动画
                        //加载网络照片设置头像
                        String headUrl = String.format("%s%s%d%s%s", chatMessage.getHeadPic(), "?imageView2/0/w/", 200, "/format/", "jpg");
                        ImageLoader.displayWithListener(ChangKaApplication.getInstance(), headUrl, R.mipmap.icon_geren_moren_me4, firstHeadImage, true, false, null);
                        firstContentText.setText(chatMessage.getContent());
                        firstUserName.setText(chatMessage.getUserName());
                        //启动第一条弹幕动画
                        firstLayout.setVisibility(View.VISIBLE);
                        // Starting again plays from startOffset, so the layout reappears at the
                        // right.
                        firstAnimator.start();
                    } else if (secondBusy == 0) {   //第一条还在路上，安排第二条

                        //加载网络照片设置头像
                        String headUrl = String.format("%s%s%d%s%s", chatMessage.getHeadPic(), "?imageView2/0/w/", 200, "/format/", "jpg");
                        ImageLoader.displayWithListener(ChangKaApplication.getInstance(), headUrl, R.mipmap.icon_geren_moren_me4, secondHeadImage, true, false, null);
                        secondContentText.setText(chatMessage.getContent());
                        secondUserName.setText(chatMessage.getUserName());
                        secondLayout.setVisibility(View.VISIBLE);
                        secondAnimator.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹幕开启
     *
     * @Summary: 定时线程每秒从队列里读取一条数据，然后创建消息让UI线程去显示
     * 如果两条弹幕都在显示，则不会去消费数据
     */
    public void start() {
        // stop() nulls the timer, so start() after stop only prints an exception and schedules
        // nothing.
        if (null == timer) {
            try {
                throw new DanMuException();
            } catch (DanMuException e) {
                e.printStackTrace();
            }
        } else {
            // First run after 1000 ms, then every 1000 ms, so at most one message is shown per
            // second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (firstBusy == 0 || secondBusy == 0) {
                        BlockingQueue<ChatData> queue = messageQueue;
                        // The queue is null after stop(). poll does not block and returns null
                        // when the queue is empty, so an empty tick sends nothing.
                        ChatData message = null == queue ? null : queue.poll();
                        if (null != message) {
                            // Built on the timer thread and handled on the handler's looper
                            // thread, which touches the views.
                            Message msg = new Message();
                            msg.what = 1001;
                            msg.obj = message;

                            handler.sendMessage(msg);
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * 结束弹幕
     *
     * @Summary: 1.释放定时线程资源
     * 2.去除队列中所有资源
     */
    public void stop() {
        if (null != timer) {
            // cancel stops future runs, and purge drops the cancelled task from the timer's queue.
            timer.cancel();
            timer.purge();
        }

        if (null != messageQueue) {
            messageQueue.clear();
        }
        // A cancelled Timer cannot schedule again, so it is nulled and start() takes the error
        // branch.
        this.timer = null;
        this.messageQueue = null;
    }

    /**
     * 弹幕生产者方法
     *
     * @param message
     * @Summary: 消息放入队列，由定时线程消费；队列已满时丢弃
     */
    public void addMessage(ChatData message) {
        if (null != messageQueue) {
            // The check against the queue's capacity of 500 keeps add from throwing
            // IllegalStateException on a full queue; extra messages are logged and discarded.
            if (messageQueue.size() < 500) {
                messageQueue.add(message);
            } else {
                try {
                    throw new DanMuException();
                } catch (DanMuException e) {
                    e.printStackTrace();
                    DebugLog.debug("ADD DAN MU MESSAGE Exception : " + e.getMessage());
                }
            }
        } else {
            try {
                throw new DanMuException();
            } catch (DanMuException e) {
                e.printStackTrace();
                DebugLog.debug("ADD DAN MU MESSAGE QUEUE IS NULL");
            }
        }
    }

    public void setDuration(int durationMs) {
        // Static assignment, so it also changes the duration for other instances that call
        // setViews later.
        DanMuController.durationMs = durationMs;
    }

    /**
     * Cancelling triggers onAnimationCancel, which hides both layouts and clears the busy flags.
     * Unlike stop(), the timer keeps running, so new messages still appear.
     */
    public void clear() {
        if (null != messageQueue) {
            messageQueue.clear();
        }
        if (null != firstAnimator) {
            firstAnimator.cancel();
        }
        if (null != secondAnimator) {
            secondAnimator.cancel();
        }
    }
}
