/*
 * Runs the playback screen for one work. It binds to PlayerService, hands it a Surface from a
 * TextureView, and mirrors the service's progress, pause, resume and buffering callbacks onto the
 * seek bar, lyrics list, cover image and loading spinner. Work details, comments, the gift
 * catalogue, gift records and song info come back through WorkDetailView callbacks from
 * WorkDetailPresenter, and ObserverManager notifications under PLAY_MUSIC_OBSERVER_KEY let other
 * screens push new comments or follow changes. Each progress tick also drives the gift overlay,
 * replaying gift records fetched per minute of playback at their recorded moment, while a separate
 * 1500 ms timer pops queued comments into the danmu views. Binding starts only once the first
 * surface texture is available, and switching tracks swaps in a fresh TextureView, with
 * isTextureRemove blocking next/previous taps until onChangeMusic or onGetMusicError ends the
 * swap.
 */
package com.belnonia.changka.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.settings.NotificationSettings;
import com.belnonia.changka.config.AppConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.GoodsRecordModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkCommentModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkDetailPresenter;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.service.playerService.LyricsManager;
import com.belnonia.changka.service.playerService.listener.PlayerEventListener;
import com.belnonia.changka.service.playerService.model.LyricLine;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.DiamondPayDialogFragment;
import com.belnonia.changka.ui.fragment.GiftFragmentDialog;
import com.belnonia.changka.ui.fragment.PublishWorkCommentFragment;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.LyricsItem;
import com.belnonia.changka.ui.item.PlayMusicItemView;
import com.belnonia.changka.ui.layout.MusicDanMuView;
import com.belnonia.changka.ui.layout.PlayMusicLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.ui.view.ScrollViewX;
import com.belnonia.changka.utils.RecyclerVIewLayoutManager.CustomLinearLayoutManager;
import com.belnonia.changka.utils.DanMuUtil.DanMuManager;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.GiftAnimationManager;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the surface listener that feeds video frames to the player service, the
 * PlayerEventListener for playback events, the WorkDetailView for presenter results and the
 * IObserver for cross-screen updates; onCreate registers it with ObserverManager and onDestroy
 * removes it.
 */
public class PlayMusicActivity extends BaseActivity implements TextureView.SurfaceTextureListener
        , PlayerEventListener, WorkDetailView, ObserverManager.IObserver {
    /********************************************************
     *
     * 常量
     *
     *********************************************************/
    public static final String PLAY_MUSIC_OBSERVER_KEY = "playMusicObserverKey";
    /**
     * Values of the int under BUNDLE_UPDATE_TYPE_KEY that notifyChange switches on: 0 inserts the
     * comment carried under BUNDLE_UPDATE_WORK_COMMENT_KEY at the top of the rows, 1 requests the
     * comment list again from the presenter.
     */
    public static final int UPDATE_WORK_COMMENT_TYPE_ADD = 0;
    public static final int UPDATE_WORK_COMMENT_TYPE_RELOAD = 1;

    /**
     * Type value 2 in notifyChange: sets the author's follow state from the boolean under
     * BUNDLE_UPDATE_FOLLOW_STATUS_KEY and refreshes the follow text and icon.
     */
    public static final int UPDATE_USER_FOLLOW_STATUS = 2;

    /**
     * bundle 值
     */
    public static String BUNDLE_FROM_NOTIFICATION = "fromNotification";

    /**
     * Key of the work id read in onCreate; the value becomes mWorkId, which the service connection
     * uses for its first work info and comment requests.
     */
    public static String BUNDLE_WORK_ID_KEY = "workIdKey";
    public static String BUNDLE_UPDATE_WORK_COMMENT_KEY = "updateWorkComment";

    public static String BUNDLE_UPDATE_FOLLOW_STATUS_KEY = "updateFollow";

    /**
     * Key of the int update type in notifyChange bundles; a bundle without it yields getInt's
     * default of 0, which selects the add-comment branch.
     */
    public static String BUNDLE_UPDATE_TYPE_KEY = "updateWorkCommentType";

    /********************************************************
     *
     * 静态方法
     *
     *********************************************************/
    public static void startPlayMusicActivity(Activity activity, String workId) {
        // Builds an explicit intent carrying the work id; FLAG_ACTIVITY_CLEAR_TOP means that if
        // this screen is already in the task, the activities above it are cleared rather than a
        // second copy being stacked on top.
        Intent intent = new Intent();
        intent.setClass(activity, PlayMusicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_WORK_ID_KEY, workId);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**********************************************************
     *
     * 界面查询视图
     *
     *********************************************************/
    private CoordinatorLayout backgroundLayout;
    private PlayMusicLayout mPlayMusicLayout;

    private TopBarLayout mTopBarLayout;
    /**
     * Measured once on the top bar's first layout pass; it stays 0 until then, so early scroll
     * events use a fade range that starts at scrollY 0.
     */
    private int topBarHeight;
    private Button mLeftButton;
    private TextView mTitleText;

    private ScrollViewX mScrollView;

    private FreeLayout mVideoLayout;

    private TextureView mTextureView;
    /**
     * Wraps the current SurfaceTexture; created in onSurfaceTextureAvailable, released in
     * onSurfaceTextureDestroyed, and passed to the service by whichever of the surface callback or
     * the service connection happens last.
     */
    private Surface mSurface;

    private ImageView mVideoImg;
    private ProgressBar mLoadingProgress;

    private FreeLayout preBtn;
    private FreeLayout nextBtn;
    private FreeLayout pausePlayBtn;
    private ImageView pausePlayImg;
    private SeekBar seekBar;

    private ImageView userImg;
    private FreeTextView userNameText;
    private FreeTextView userAgeText;
    private FreeTextView fansCountText;

    private FreeTextView likeCountText;
    private FreeTextView descText;
    private FreeTextView timeText;

    private FreeTextView listenCountText;
    private FreeTextView commentCountText;
    private FreeTextView shareCount;
    private FreeTextView ticketCountText;

    private FreeLayout likeBtn;
    private FreeTextView likeStatusText;
    private ImageView likeBtnStatusImg;

    private RecyclerView commentRecyclerView;
    private FreeLayout sendFollowerLayout;
    private FreeLayout sendCommentLayout;
    private FreeLayout sendGiftLayout;
    private FreeLayout singLayout;
    private FreeLayout shareLayout;
    private ImageView noDataImg;

    private FreeLayout giftBaseLayout;
    private GiftLayout danmuGiftLayout;
    private FreeLayout danmuCommentLayout;
    private MusicDanMuView topMusicDanMuView;
    private MusicDanMuView bottomMusicDanMuView;

    private ImageView ivLike;

    /**********************************************************
     *
     * 数据model及view适配器
     *
     *********************************************************/
    private WorkDetailPresenter workDetailPresenter;
    private BaseRecyclerAdapter mWorkCommentAdapter;
    private CustomLinearLayoutManager linerManager;
    /**
     * Height of the square video area in pixels, equal to the screen width; it bounds the fade
     * range of the top bar in computeAlpha.
     */
    private int videoHeight;

    /**
     * Details of the work on screen; null until getWorkInfoSuccess and again after onDestroy,
     * which is why most click handlers check it before use.
     */
    private WorkInfoModel mWorkInfoModel;
    private GiftFragmentDialog giftFragmentDialog;
    private ShowInfoDialog showInfoDialog;
    private GiftAnimationManager giftShowManager;

    /**
     * 日期格式化
     */
    private SimpleDateFormat format;

    /**
     * TextureView 是否已被移除
     */
    private boolean isTextureRemove = false;

    /**
     * 服务
     */
    private PlayerService playerService;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * Set when the service connects and never cleared, so later surface textures only pass their
     * new Surface to the bound service instead of binding again.
     */
    private boolean isBindSuccess = false;

    /**
     * Handler
     */
    private Handler mCheckPlayerHandler = new Handler();

    /**
     * 控制栏动画
     */
    private boolean isVideoControllerAnimating = false;
    /**
     * Whether the video controller is visible; it flips only in onAnimationEnd, so a cancelled
     * animation leaves the previous value in place.
     */
    private boolean isVideoControllerShow = true;
    /**
     * Every gift from the catalogue keyed by its code; onProgress reads the image URL for replayed
     * gift records from it.
     */
    private Hashtable<String, GoodsModel> giftTable = new Hashtable<>();
    /**
     * Only gifts whose coin price is above 0; this list feeds the gift dialog, and its positions
     * are what the onSendPresent callback receives.
     */
    private ArrayList<GoodsModel> giftList = new ArrayList<>();
    /**
     * Last position from onProgress in milliseconds; sent with each gift as the moment it was
     * given and used to pick which gift records to animate.
     */
    private long currentPlayPosition = 0;
    /**
     * Gift chosen in the last send; apiGiftSuccess reads it to publish a comment naming the gift,
     * and publishCommentSuccess clears it.
     */
    private GoodsModel sendGoodsModel;
    /**
     * True while a song info request started from the sing button is pending; the button then
     * shows a wait notice instead of sending another request.
     */
    private boolean isGetSingInfo = false;

    /**
     * True while a getGiftRecord request is pending, so onProgress issues at most one at a time
     * and simply returns on the ticks in between.
     */
    private boolean isGetGiftRecordApiCalling = false;
    /**
     * Set in onChangeMusic when a gift record request is still pending, so the reply that belongs
     * to the old work is dropped in getGiftRecordSuccess.
     */
    private boolean isDiscardGiftRecord = false;
    private final int ONE_MIN_MILL_SECOND = 1000;
    /**
     * 60 * 1000 = 60000 ms; gift records are fetched and cached per slice of this length, indexed
     * by position / 60000.
     */
    private final int ONE_MIN_TIME = 60 * ONE_MIN_MILL_SECOND;
    /**
     * Passed as the last argument of every getWorkCommentList call in this class.
     */
    private final int PAGE_OF_ITEM_COUNT = 100;
    /**
     * Counts at or above 10000 are shown divided by it with a unit suffix string; see
     * getWorkInfoSuccess for the worked numbers.
     */
    private final int FORMAT_LIMIT =10000;
    /**
     * Set when the user drags the seek bar; the next gift tick in onProgress rebuilds
     * recordGiftList from the cached minute for the new position.
     */
    private boolean isNeedResetRecordGiftList = false;
    /**
     * Gift records still waiting to animate, consumed from index 0 in list order as playback
     * passes each record's moment.
     */
    private ArrayList<GoodsRecordModel> recordGiftList = new ArrayList<>();
    /**
     * Cache of gift records per minute index; an entry's presence stops onProgress from requesting
     * that minute again. It is cleared on every track change.
     */
    private HashMap<Integer, ArrayList<GoodsRecordModel>> recordGiftMap = new HashMap<>();


    /**
     * 弹幕操作
     */
    private DanMuManager danMuManager;
    /**
     * Timer that hands one queued comment to the danmu views per tick; unsubscribed explicitly in
     * onDestroy and also held by the composite subscription.
     */
    private Subscription danMuTimerSubscription;
    private RecyclerView lyricsRecyclerView;
    private BaseRecyclerAdapter<LyricLine> lyricsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Latest lyric index search; each call of seekLrcToTime removes the previous one from the
     * composite before starting a new one.
     */
    private Subscription findIndexSub;

    /**
     * Queue of comments waiting to appear as danmu; refilled in getWorkCommentListSuccess and
     * drained from the front by the 1500 ms timer.
     */
    private ArrayList<WorkCommentModel> danmuMessageList = new ArrayList<>();
    /**
     * Guards danmuMessageList; it is set to null in onDestroy, after which both the timer and the
     * refill skip the queue.
     */
    private Object danmuMessageLock = new Object();


    /**
     * 切换作品后的播放状态检测
     */
    private boolean isStartCheck = false;
    /**
     * isStartCheck opens a window in which progress ticks refresh the play icon and cover;
     * isStarTimer makes sure only one 2000 ms closing runnable is posted for each window.
     */
    private boolean isStarTimer = false;
    private Handler checkHandler = new Handler();
    /**
     * Closes the refresh window by clearing isStartCheck; posted from onProgress and removed
     * whenever a new window opens in onChangeMusic or getWorkInfoSuccess.
     */
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            isStartCheck = false;
        }
    };

    /**
     * Id of the work currently shown; replaced by the service's music id in onChangeMusic and
     * compared with it there to detect a replay of the same work.
     */
    private String mWorkId = "";
    /**
     * Lyrics polling timer from retryGetLyrics; getWorkInfoSuccess unsubscribes it before loading
     * lyrics for another work.
     */
    private Subscription getLyricTimer;
    /**
     * Index of the lyric line last scrolled to, so seekLrcToTime only scrolls when the current
     * line changes.
     */
    private int currentLyricIndex = 0;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**********************************************************
     *
     * @param savedInstanceState
     * 生命周期方法
     *
     *********************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A TextureView only draws in a hardware accelerated window, so acceleration is requested
        // before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Keeps the display on while this window is visible, so long playback does not let the
        // screen turn off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 获取参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extras bundle leaves mWorkId as the empty string, and the service
            // connection then skips its first work info request.
            mWorkId = bundle.getString(BUNDLE_WORK_ID_KEY);
        }

        // 订阅者
        ObserverManager.getInstance().addObserver(PLAY_MUSIC_OBSERVER_KEY, this);

        // 初始化数据
        workDetailPresenter = new WorkDetailPresenter(this);

        // 初始化控件
        mPlayMusicLayout = new PlayMusicLayout(this);
        // The layout object owns all child views; every view field below is a reference taken from
        // it, so they can only be read after this call.
        setContentView(mPlayMusicLayout);

        // 从本地获取礼物信息
        String filePath = AppConfig.getDataDirPath();
        // Cached gift catalogue on disk; when the file is absent, or reading it fails, the
        // catalogue is requested from the server instead.
        String fileName = "giftData.bin";
        File file = new File(AppConfig.getDataDirPath() + File.separator + fileName);
        if (file.exists()) {
            // The read result is cast to GiftListModel on the main thread before the gift
            // collections are filled.
            Subscription getGiftTableSub = readData(GiftListModel.CREATOR, filePath, fileName)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {
                            /**
                             * 无需操作 只需要将 giftList中的礼物 进行常规显示
                             */
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A read failure falls back to the same server request used when no
                            // file exists; apiGetGiftListSuccess then fills the collections.
                            e.printStackTrace();
                            // 重新获取礼物信息
                            if (workDetailPresenter != null) {
                                workDetailPresenter.getGiftList();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Each gift goes into giftTable by code, while only priced gifts (coin
                            // > 0) join giftList, the same split apiGetGiftListSuccess applies.
                            GiftListModel giftListModel = (GiftListModel) o;
                            for (GoodsModel giftModel : giftListModel.gifts) {
                                if (giftModel.coin > 0) {
                                    giftList.add(giftModel);
                                }
                                giftTable.put(giftModel.code, giftModel);
                            }
                            this.onCompleted();
                        }
                    });
            // Held in the composite subscription together with the other subscriptions of this
            // screen.
            compositeSubscription.add(getGiftTableSub);
        } else if (workDetailPresenter != null) {
            workDetailPresenter.getGiftList();
        }

        /**
         * 初始化标题栏
         */
        mTopBarLayout = mPlayMusicLayout.topBarLayout;
        // The top bar starts fully transparent over the video and fades in as the page scrolls
        // down.
        mTopBarLayout.setAlpha(0);

        topBarHeight = 0;
        // The bar's height is only known after layout; the listener removes itself after the first
        // pass so the measurement runs once.
        mTopBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                topBarHeight = mTopBarLayout.getHeight();
                mTopBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        /**
         * 初始化主体列表
         */
        mScrollView = mPlayMusicLayout.scrollView;
        // Every scroll recomputes the top bar alpha from the current scrollY.
        mScrollView.setOnScrollViewListener(new ScrollViewX.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewX v, int l, int t, int oldl, int oldt) {
                if(mTopBarLayout!= null){
                    mTopBarLayout.setAlpha(computeAlpha(v.getScrollY()));
                }
            }

            // Maps scroll offset to alpha: 0 until scrollY passes topBarHeight, then (scrollY -
            // topBarHeight) / videoHeight, and 1 from videoHeight - topBarHeight on. Example with
            // videoHeight 1080 and topBarHeight 150: scrollY 100 gives 0, scrollY 600 gives 450 /
            // 1080 = 0.42, and scrollY 930 gives 1; just below 930 the ratio is about 0.72, so the
            // alpha steps up to 1 at that limit.
            private float computeAlpha(int scrollY) {
                float alpha = 1;

                if(scrollY < videoHeight - topBarHeight) {
                    int calculateHeight = scrollY - topBarHeight;

                    if (calculateHeight <= 0) {
                        alpha = 0;
                    }else{
                        alpha = alpha * ((1.0f * calculateHeight) / videoHeight);
                    }
                }

                return alpha;
            }
        });

        /**
         * 设置主要控件
         */
        mLeftButton = mPlayMusicLayout.topBarLayout.leftButton;
        // Clicks on every view here pass through setViewClickEvent, so a burst of taps within 500
        // ms counts once; the back button simply finishes the screen.
        addCompositeSubscription(setViewClickEvent(mLeftButton).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                finish();
            }
        }));

        mTitleText = mPlayMusicLayout.topBarLayout.titleText;
        mTitleText.setTextColor(getResources().getColor(R.color.text_yellow));

        backgroundLayout = mPlayMusicLayout.backgroundLayout;


        // 视频区域布局
        mVideoLayout = mPlayMusicLayout.contentLayout.videoLayout;

        // Makes the video area a square of screen width; on a 1080 px wide screen it is 1080 by
        // 1080, and videoHeight keeps that value for the fade calculation.
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        mVideoLayout.setLayoutParams(layoutParams);
        videoHeight = layoutParams.height;

        addCompositeSubscription(setViewClickEvent(mVideoLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                // Taps during a running show or hide animation are ignored, so a second tap cannot
                // start a competing animation on the controller.
                if (mPlayMusicLayout != null && !isVideoControllerAnimating) {

                    if (isVideoControllerShow) {
                        mPlayMusicLayout.hideVideoController(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isVideoControllerAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Visibility flips only when the hide animation finishes, so the
                                // next tap shows the controller again.
                                isVideoControllerAnimating = false;
                                isVideoControllerShow = false;

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled animation only clears the running flag and keeps the
                                // previous visibility value.
                                isVideoControllerAnimating = false;

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    } else {

                        mPlayMusicLayout.showVideoController(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isVideoControllerAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isVideoControllerAnimating = false;
                                isVideoControllerShow = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                isVideoControllerAnimating = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    onCompleted();
                }
            }
        }));

        mVideoImg = mPlayMusicLayout.contentLayout.videoImg;
        mLoadingProgress = mPlayMusicLayout.contentLayout.loadingProgress;

        // This is the first TextureView; its surface callback triggers the service binding. Later
        // ones are created by addTextureView after each track switch.
        mTextureView = mPlayMusicLayout.contentLayout.textureView;
        mTextureView.setSurfaceTextureListener(this);

        // Setting a click listener makes the controller clickable, so taps on it are consumed
        // there rather than passed on to the views behind it.
        mPlayMusicLayout.contentLayout.controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        preBtn = mPlayMusicLayout.contentLayout.controllerLayout.preBtn;
        addCompositeSubscription(setViewClickEvent(preBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                // false selects the previous track; see playNextOrPreSong for the reset it
                // performs.
                playNextOrPreSong(false);
                onCompleted();
            }
        }));


        pausePlayImg = mPlayMusicLayout.contentLayout.controllerLayout.pausePlayImg;
        pausePlayBtn = mPlayMusicLayout.contentLayout.controllerLayout.pausePlayBtn;
        addCompositeSubscription(setViewClickEvent(pausePlayBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (playerService != null) {
                    // The play icon changes only when the service reports pause or resume through
                    // the listener callbacks, not here.
                    playerService.togglePlay();
                }
            }
        }));

        nextBtn = mPlayMusicLayout.contentLayout.controllerLayout.nextBtn;
        addCompositeSubscription(setViewClickEvent(nextBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                playNextOrPreSong(true);
                onCompleted();
            }
        }));


        seekBar = mPlayMusicLayout.contentLayout.controllerLayout.seekBar;
        // Max 0 marks the duration as unknown; onProgress sets it from the service on the first
        // tick that still finds it at 0.
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; setProgress calls from onProgress arrive with
                // fromUser false and are ignored, which keeps progress updates from triggering
                // seeks.
                if (playerService != null && fromUser) {
                    // The gift queue belongs to the old position, so it is rebuilt from the cached
                    // minute on the next progress tick.
                    isNeedResetRecordGiftList = true;
                    playerService.seekTo((long) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        userImg = mPlayMusicLayout.contentLayout.userImg;
        addCompositeSubscription(setViewClickEvent(userImg).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                if (mWorkInfoModel != null) {
                    // Passes this screen's observer key; notifyChange handles follow-state bundles
                    // sent under that key with type 2.
                    FriendProfileActivity.startFriendProfileActivity(PlayMusicActivity.this,
                            mWorkInfoModel.user.uid, mWorkInfoModel.user.uname,
                            mWorkInfoModel.user.headpic,
                            mWorkInfoModel.user.sex, PLAY_MUSIC_OBSERVER_KEY);

                    onCompleted();
                }
            }
        }));

        userNameText = mPlayMusicLayout.contentLayout.userNameText;
        userAgeText = mPlayMusicLayout.contentLayout.userAgeText;
        fansCountText = mPlayMusicLayout.contentLayout.fansCountText;

        likeCountText = mPlayMusicLayout.contentLayout.likeCountText;
        descText = mPlayMusicLayout.contentLayout.descText;
        timeText = mPlayMusicLayout.contentLayout.timeText;

        listenCountText = mPlayMusicLayout.contentLayout.listenCountText;
        commentCountText = mPlayMusicLayout.contentLayout.commentCountText;
        shareCount = mPlayMusicLayout.contentLayout.shareCountText;
        ticketCountText = mPlayMusicLayout.contentLayout.ticketCountText;

        likeBtn = mPlayMusicLayout.contentLayout.likeBtn;
        likeStatusText = mPlayMusicLayout.contentLayout.likeStatusText;
        likeBtnStatusImg = mPlayMusicLayout.contentLayout.likeBtnStatusImg;

        addCompositeSubscription(setViewClickEvent(likeBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                if (workDetailPresenter != null && mWorkInfoModel != null) {

                    // No follow request is sent when the work's author is the signed-in user. The
                    // current follow state is passed to the presenter, and the local state flips
                    // only in changeFollowStatusSuccess.
                    if (!mWorkInfoModel.user.uid.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid)) {
                        workDetailPresenter.changeFollowStatus(mWorkInfoModel.user.uid, mWorkInfoModel.user.isFollowing);
                    }
                    onCompleted();
                }
            }
        }));

        // Shared formatter for comment times at minute precision, used while binding each comment
        // row.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Comment rows are bound from WorkCommentModel; the adapter's data list is also read and
        // changed by the send-comment button, notifyChange, publishCommentSuccess and
        // setNoDataImgStatus.
        mWorkCommentAdapter = new BaseRecyclerAdapter<WorkCommentModel>(PlayMusicItemView.class, -1
                , null, this) {
            @Override
            public void bindData(SparseArrayViewHolder viewHolder, WorkCommentModel model, int position) {

                ImageView headImg = ((PlayMusicItemView) viewHolder.itemView).headImg;
                FreeTextView nameText = ((PlayMusicItemView) viewHolder.itemView).nameText;
                ImageView sexImg = ((PlayMusicItemView) viewHolder.itemView).sexImg;
                FreeTextView timeText = ((PlayMusicItemView) viewHolder.itemView).timeText;
                FreeTextView workCommentChatView = ((PlayMusicItemView) viewHolder.itemView).contentText;
                FreeLayout extraLayout = ((PlayMusicItemView) viewHolder.itemView).extraLayout;

                // Appends image processing parameters to the avatar URL, giving headpic followed
                // by "?imageView2/0/w/350/format/jpg".
                String headImgUrl = String.format("%s%s%d%s%s", model.headpic,
                        "?imageView2/0/w/", 350, "/format/", "jpg");

                ImageLoader.load(PlayMusicActivity.this, headImgUrl,
                        R.mipmap.icon_geren_moren_shouye2, headImg,
                        true, false);
                nameText.setText(model.uname);
                workCommentChatView.setText(model.content);

                // createTime is taken as epoch milliseconds by Date.
                Date d = new Date(model.createTime);
                timeText.setText(format.format(d));

                // The extra area of the row is hidden for every comment on this screen.
                extraLayout.setVisibility(View.GONE);

                // sex 0 shows a star icon, 1 the man icon and any other value the woman icon;
                // getWorkInfoSuccess uses the same mapping for the author.
                if (model.sex == 0) {
                    sexImg.setImageResource(R.mipmap.pingfenstar);
                } else {
                    sexImg.setImageResource((model.sex == 1 ? R.mipmap.icon_man :
                            R.mipmap.icon_woman));
                }
            }
        };

        linerManager = new CustomLinearLayoutManager(this);
        // The comment list cannot scroll by itself, so it lays out its rows in place and vertical
        // drags are left to other views.
        linerManager.setScrollEnabled(false);

        commentRecyclerView = mPlayMusicLayout.contentLayout.commentRecyclerView;
        commentRecyclerView.setLayoutManager(linerManager);
        commentRecyclerView.setAdapter(mWorkCommentAdapter);

        noDataImg = mPlayMusicLayout.contentLayout.noDataImg;

        sendFollowerLayout = mPlayMusicLayout.sendFollowerLayout;
        ivLike = mPlayMusicLayout.likeImg;
        // This button toggles the praise state of the work, passing the current isPraised flag;
        // ivLike's tint and the count follow in changeLikeStatusSuccess.
        addCompositeSubscription(setViewClickEvent(sendFollowerLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                // Clicks that arrive while the activity is finishing are dropped.
                if (!isFinishing()) {
                    if (workDetailPresenter != null && mWorkInfoModel != null) {
                        workDetailPresenter.changeLikeStatus(mWorkInfoModel.wid, mWorkInfoModel.isPraised);
                        onCompleted();
                    }
                }
            }
        }));

        sendCommentLayout = mPlayMusicLayout.sendCommentLayout;
        addCompositeSubscription(setViewClickEvent(sendCommentLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                // The comment screen receives a new list holding the current rows, so changes it
                // makes to that list do not touch the adapter data.
                if (mWorkCommentAdapter.getData() == null) {
                    onCompleted();
                } else {
                    ArrayList<WorkCommentModel> list = new ArrayList<>();
                    list.addAll(mWorkCommentAdapter.getData());
                    PublishWorkCommentFragment.newInstance(mWorkId,
                            PLAY_MUSIC_OBSERVER_KEY, list)
                            .show(getSupportFragmentManager(), "");
                    onCompleted();
                }
            }
        }));

        sendGiftLayout = mPlayMusicLayout.sendGiftLayout;
        addCompositeSubscription(setViewClickEvent(sendGiftLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                /**
                 * 显示礼物dialog
                 */
                if (giftList == null) {
                    // A toast is shown when there are no priced gifts to offer, for example before
                    // the catalogue has loaded.
                    ToastUtils.showToast("商店打烊拉明天請早");
                } else if (giftList.size() == 0) {
                    ToastUtils.showToast("商店打烊拉明天請早!!!");
                } else {
                    // The dialog is created once from giftList and reused on later clicks.
                    if (giftFragmentDialog == null) {
                        giftFragmentDialog = GiftFragmentDialog.newInstance(giftList);
                    }

                    // Shown only when not already attached; the send callback is installed again
                    // on every show.
                    if (!giftFragmentDialog.isAdded()) {
                        giftFragmentDialog.show(getSupportFragmentManager(), "");
                        giftFragmentDialog.setSendPresentCallback(new GiftFragmentDialog.SendPresentCallback() {
                            @Override
                            public void onSendPresent(int position) {

                                // position indexes giftList, the priced gifts only, not giftTable.
                                GoodsModel model = giftList.get(position);
                                sendGoodsModel = model;

                                // When the user's coins are below the gift price nothing is sent;
                                // a dialog offers a diamond purchase, and confirming closes the
                                // gift dialog and opens the payment dialog.
                                if (ChangKaApplication.getInstance().user.coin < model.coin) {
                                    final ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, false,
                                            getResources().getString(R.string.app_tip),
                                            getResources().getString(R.string.go_to_buy_diamond),
                                            getResources().getString(R.string.confirm));
                                    dialog.show(getSupportFragmentManager(), "");
                                    dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirmClick() {

                                            if (giftFragmentDialog != null) {
                                                giftFragmentDialog.dismissAllowingStateLoss();
                                            }
                                            DiamondPayDialogFragment.newInstance().show(getSupportFragmentManager(), "");
                                        }
                                    });
                                    return;
                                }

                                if (mWorkInfoModel != null && workDetailPresenter != null) {
                                    // Sends one unit of the gift along with the current playback
                                    // position, so the gift record carries the moment it was
                                    // given; the reply arrives in apiGiftSuccess.
                                    workDetailPresenter.sendGift(
                                            "", mWorkInfoModel.wid, model.code, 1, currentPlayPosition);
                                }
                            }
                        });
                        onCompleted();
                    }
                }
            }
        }));


        shareLayout = mPlayMusicLayout.shareLayout;
        addCompositeSubscription(setViewClickEvent(shareLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                if (mWorkInfoModel != null) {
                    // 获取分享作品链接
                    String shareUrl = String.format(AppConfig.SHARE_WORK_URL_FORMAT, mWorkInfoModel.wid);

                    // The share carries the video URL for video works and the audio URL otherwise.
                    final ShareDialog shareDialog = ShareDialog.newInstance(
                            true, 0, mWorkInfoModel.wid,
                            mWorkInfoModel.mname, mWorkInfoModel.desc, shareUrl,
                            mWorkInfoModel.user.headpic,
                            mWorkInfoModel.isVideo ? mWorkInfoModel.videoUrl :
                                    mWorkInfoModel.audioUrl,
                            0);
                    shareDialog.show(getSupportFragmentManager(), "");

                    shareDialog.setShareCallBackListener(new ShareDialog.ShareCallBackListener() {
                        @Override
                        public void onShareSuccess() {
                            if (mWorkInfoModel != null && shareCount != null) {
                                // The count is raised locally after a successful share and shown
                                // as a plain number, without the 10000 unit formatting used in
                                // getWorkInfoSuccess.
                                mWorkInfoModel.shares++;
                                if (shareCount != null) {
                                    shareCount.setText("" + mWorkInfoModel.shares);
                                }
                            }
                        }
                    });
                }
            }
        }));

        singLayout = mPlayMusicLayout.singLayout;
        addCompositeSubscription(setViewClickEvent(singLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {

                // While an earlier song info request is pending, a notice is shown instead of a
                // second request; the flag is cleared in getMusicInfoSuccess and
                // getMusicInfoError.
                if (isGetSingInfo) {
                    ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.getting_song_info),
                            getResources().getString(R.string.confirm));

                    showInfoDialog.show(getSupportFragmentManager(), "");
                    onCompleted();
                } else {
                    // A work without a music id cannot start the sing flow, so a notice is shown
                    // in the else branch.
                    if (mWorkInfoModel != null && !TextUtils.isEmpty(mWorkInfoModel.mid)) {
                        if (workDetailPresenter != null && mWorkInfoModel != null) {
                            workDetailPresenter.getMusicInfo(mWorkInfoModel.mid);
                            isGetSingInfo = true;
                        }
                        onCompleted();
                    } else {
                        ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.can_not_get_song_info),
                                getResources().getString(R.string.confirm));

                        showInfoDialog.show(getSupportFragmentManager(), "");
                        onCompleted();
                    }
                }
            }
        }));

        giftBaseLayout = mPlayMusicLayout.contentLayout.giftBaseLayout;

        danmuGiftLayout = mPlayMusicLayout.contentLayout.danmuGiftLayout;
        // The animation manager comes from the gift layout; onProgress feeds it replayed gifts,
        // playNextOrPreSong clears it and onDestroy releases it.
        giftShowManager = danmuGiftLayout.getGiftShowManager();
        danmuGiftLayout.init();

        danmuCommentLayout = mPlayMusicLayout.contentLayout.danmuCommentLayout;

        topMusicDanMuView = mPlayMusicLayout.contentLayout.topDanMuView;
        bottomMusicDanMuView = mPlayMusicLayout.contentLayout.bottomDanMuView;

        danMuManager = new DanMuManager(this);
        danMuManager.setShowDuration(15000);
        // The manager alternates between the top and bottom danmu views, each bound with its item
        // layout, avatar and text view in the same top-then-bottom order.
        danMuManager.bindViews(topMusicDanMuView, bottomMusicDanMuView,
                topMusicDanMuView.itemLayout, bottomMusicDanMuView.itemLayout,
                topMusicDanMuView.headImg, bottomMusicDanMuView.headImg,
                topMusicDanMuView.contentText, bottomMusicDanMuView.contentText);
        danMuManager.start();

        // Fires at once and then every 1500 ms on the main thread; each tick shows at most one
        // queued comment, so a queue of 10 comments finishes 13.5 s after the first one appears.
        danMuTimerSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {

                // The comment overlay is raised on every tick, since addTextureView and onProgress
                // bring other layers to the front.
                if (danmuCommentLayout != null) {
                    danmuCommentLayout.bringToFront();
                }

                // The null checks run before entering the lock because onDestroy sets the lock
                // itself to null.
                if (danmuMessageLock != null && danmuMessageList != null && !danmuMessageList.isEmpty() && danMuManager != null) {
                    synchronized (danmuMessageLock) {
                        /**
                         * 展现弹幕内容
                         */
                        WorkCommentModel model = danmuMessageList.get(0);

                        // Taking from the front shows comments in the order the server returned
                        // them.
                        danmuMessageList.remove(0);
                        ChatData chatData = new ChatData();
                        chatData.setUid(model.uid);
                        chatData.setUserName(model.uname);
                        chatData.setContent(model.content);
                        chatData.setHeadPic(model.headpic);
                        danMuManager.addDanMu(chatData);
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        compositeSubscription.add(danMuTimerSubscription);

        // Lyrics rows show only the line text; the time of each line is used by seekLrcToTime to
        // pick the current row.
        lyricsAdapter = new BaseRecyclerAdapter<LyricLine>(LyricsItem.class, -1, null,
                this) {
            @Override
            public void bindData(SparseArrayViewHolder viewHolder, LyricLine lyricLine, int position) {

                FreeTextView lyricsText = (FreeTextView) viewHolder.getView(((LyricsItem) viewHolder.itemView).lyricsText.getId());
                viewHolder.setText(lyricsText.getId(), lyricLine.text);
            }
        };


        // User scrolling is disabled in both directions, so the visible line is set only by
        // scrollToPosition in seekLrcToTime.
        linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        lyricsRecyclerView = mPlayMusicLayout.contentLayout.controllerLayout.lyricsRecyclerView;
        lyricsRecyclerView.setLayoutManager(linearLayoutManager);
        lyricsRecyclerView.setAdapter(lyricsAdapter);

        /**
         * 获取是否有通知权限
         */
        if (!isNotificationEnabled(this)) {

            // The hint dialog appears only while the stored setting allows it; confirming turns
            // the hint off for later visits, while cancelling leaves it on.
            NotificationSettings settings = new NotificationSettings();

            if (settings.isShowNotificationHint()) {
                ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, false,
                        getResources().getString(R.string.app_tip),
                        getResources().getString(R.string.hint_no_notification_title),
                        getResources().getString(R.string.hint_no_notification_no_ask_again_title));
                showInfoDialog.show(getSupportFragmentManager(), "");

                final NotificationSettings notificationSettings = settings;

                showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onConfirmClick() {
                        if (notificationSettings != null) {
                            notificationSettings.setShowNotificationHint(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When leaving the screen with the service bound and work info loaded, the author's avatar
        // at width 400 is shown as a cover over the video area.
        if (playerService != null && mVideoImg != null && mWorkInfoModel != null) {
            mVideoImg.setVisibility(View.VISIBLE);

            String headImgUrl = String.format("%s%s%d%s%s", mWorkInfoModel.user.headpic,
                    "?imageView2/0/w/", 400, "/format/", "jpg");

            ImageLoader.load(PlayMusicActivity.this, headImgUrl,
                    R.mipmap.icon_geren_moren_shouye2, mVideoImg,
                    true, false);
        }
    }

    /**
     * 恢复时根据播放状态显示封面图
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only video works are handled: the cover is hidden while the service is playing and
        // reloaded and shown while it is not. For audio works the cover keeps whatever onPause
        // set.
        if (mVideoImg != null && mWorkInfoModel != null && mWorkInfoModel.isVideo &&
                playerService != null) {

            if (mWorkInfoModel.isVideo) {
                mVideoImg.setVisibility((playerService.isPlaying() ? View.GONE : View.VISIBLE));
                if (!playerService.isPlaying()) {
                    String headImgUrl = String.format("%s%s%d%s%s", mWorkInfoModel.user.headpic,
                            "?imageView2/0/w/", 400, "/format/", "jpg");

                    ImageLoader.load(PlayMusicActivity.this, headImgUrl,
                            R.mipmap.icon_geren_moren_shouye2, mVideoImg,
                            true, false);
                }
            } else {
                mVideoImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in a fixed order: subscriptions, service binding, the buffering check and
        // the observer first, then views, adapters, gift and danmu state, and the presenter last.
        super.onDestroy();

        removeCompositeSubscription();

        if (findIndexSub != null) {
            findIndexSub.unsubscribe();
        }

        findIndexSub = null;

        // 退出
        if (mPlayerServiceConnection != null) {
            // Unbinding and nulling playerService stop later handlers and runnables in this screen
            // from reaching the service.
            unbindService(mPlayerServiceConnection);
            mPlayerServiceConnection = null;
            playerService = null;
        }

        // Removes any pending one-minute buffering check before the handler reference is dropped.
        if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
            mCheckPlayerHandler.removeCallbacks(mCheckPlayerRunnable);
        }
        mCheckPlayerRunnable = null;
        mCheckPlayerHandler = null;

        // After this, notifications sent under PLAY_MUSIC_OBSERVER_KEY no longer reach this
        // screen.
        ObserverManager.getInstance().removeObserver(PLAY_MUSIC_OBSERVER_KEY);

        mWorkId = null;

        mWorkInfoModel = null;

        if (mPlayMusicLayout != null) {
            mPlayMusicLayout.release();
        }
        mPlayMusicLayout = null;

        if (mTopBarLayout != null) {
            mTopBarLayout.release();
        }
        mTopBarLayout = null;

        ViewUtils.release(
                mTitleText,
                mLeftButton,
                mScrollView,

                mVideoLayout,
                mVideoImg,
                preBtn,
                pausePlayBtn,
                nextBtn,
                pausePlayImg,
                giftBaseLayout,
                danmuGiftLayout,
                danmuCommentLayout,
                seekBar, lyricsRecyclerView);
        if (topMusicDanMuView != null) {
            topMusicDanMuView.release();
        }
        topMusicDanMuView = null;

        if (bottomMusicDanMuView != null) {
            bottomMusicDanMuView.release();
        }
        bottomMusicDanMuView = null;

        ViewUtils.release(
                userImg,
                userNameText,
                userAgeText,
                fansCountText,
                listenCountText,
                commentCountText,
                shareCount,
                likeCountText,
                descText,
                timeText,
                ticketCountText,
                likeBtn,
                likeStatusText,
                likeBtnStatusImg);

        ViewUtils.release(
                commentRecyclerView,
                noDataImg);

        if (mWorkCommentAdapter != null) {
            mWorkCommentAdapter.release();
        }
        mWorkCommentAdapter = null;


        if (giftShowManager != null) {
            giftShowManager.release();
        }
        giftShowManager = null;

        // Nulling these makes onProgress and getGiftRecordSuccess skip their gift work if a
        // callback arrives after destruction.
        recordGiftMap = null;
        recordGiftList = null;

        if (danMuManager != null) {
            danMuManager.release();
        }

        // The danmu timer is stopped explicitly in addition to the composite removal above.
        if (danMuTimerSubscription != null) {
            danMuTimerSubscription.unsubscribe();
        }

        danMuTimerSubscription = null;


        linearLayoutManager = null;
        if (lyricsAdapter != null) {
            lyricsAdapter.release();
        }
        lyricsAdapter = null;

        // With the lock null, the danmu timer and the comment refill both skip the queue.
        danmuMessageLock = null;

        ViewUtils.release(
                sendFollowerLayout,
                sendCommentLayout,
                shareLayout);

        mTextureView = null;
        mSurface = null;

        if (workDetailPresenter != null) {
            workDetailPresenter.destroy();
        }
        workDetailPresenter = null;
    }


    /**********************************************************
     *
     * @param surface
     * @param width
     * @param height
     *
     * View生命周期回调
     *
     *********************************************************/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // Each new texture gets a new Surface. The first texture triggers the binding and the
        // connection passes mSurface itself once connected; later textures, for example from
        // addTextureView, go straight to the bound service.
        mSurface = new Surface(surface);
        if (!isBindSuccess) {
            bindService();
        }

        if (playerService != null) {
            playerService.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        if (mSurface != null) {
            // Nulling mSurface keeps the connection callback from passing a released Surface to
            // the service.
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**********************************************************
     *
     * @param position
     *
     * PlayerEventListener 服务回调
     *
     *********************************************************/
    @Override
    public void onProgress(int position) {

        // During the refresh window each tick sets the playing icon and shows the cover only for
        // audio works or while no service is bound.
        if (isStartCheck) {
            if (pausePlayImg != null) {
                pausePlayImg.setImageResource(R.mipmap.bofang_bofang);
            }

            if (mVideoImg != null) {
                if (mWorkInfoModel != null && mWorkInfoModel.isVideo) {
                    if (playerService != null) {
                        mVideoImg.setVisibility(View.GONE);
                    } else {
                        mVideoImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    mVideoImg.setVisibility(View.VISIBLE);
                }
            }
        }


        // The first tick of a window posts the 2000 ms runnable that ends it; isStarTimer stays
        // true until the next window opens, so no further runnable is posted.
        if (!isStarTimer) {
            isStarTimer = true;
            checkHandler.postDelayed(mCheckRunnable, 2000);
        }

        currentPlayPosition = position;

        // 设置播放进度时间
        if (seekBar != null && playerService != null && seekBar.getMax() == 0) {
            // The duration is read once per track; onChangeMusic also sets the max, and this
            // covers ticks that arrive while it is still 0.
            seekBar.setMax((int) playerService.getDuration());
        }

        // Progress uses the same milliseconds as the duration set as max, so values from
        // onProgressChanged go straight to seekTo.
        if (seekBar != null) {
            seekBar.setProgress(position);
        }

        // 同步歌词
        seekLrcToTime(currentPlayPosition);

        /**
         * 送花动画展示
         */
        int currentMun = (int) currentPlayPosition / ONE_MIN_TIME;

        // Minute index and window: position 75000 gives currentMun 1 and window (60000, 120000],
        // so the branch runs. Positions that are exact multiples of 60000, including 0, fail the
        // lower bound and skip gift handling for that tick.
        if (currentMun * ONE_MIN_TIME < currentPlayPosition &&
                currentPlayPosition <= (currentMun + 1) * ONE_MIN_TIME) {

            // No request while one is pending or after teardown; the tick ends here and later
            // ticks try again.
            if (isGetGiftRecordApiCalling || workDetailPresenter == null || mWorkId.isEmpty()
                    || recordGiftMap == null) {
                return;
            }

            if (recordGiftMap.get(currentMun) == null) {
                // Requests records for the slice from currentMun * 60000 to (currentMun + 1) *
                // 60000; getGiftRecordSuccess caches them in recordGiftMap and appends them to
                // recordGiftList.
                isGetGiftRecordApiCalling = true;
                workDetailPresenter.getGiftRecord(currentMun, mWorkId, currentMun * ONE_MIN_TIME,
                        (currentMun + 1) * ONE_MIN_TIME, 1000);
                return;
            }

            if (giftShowManager == null || recordGiftList == null) {
                return;
            }

            /**
             * 启动动画播放
             */
            if (giftBaseLayout != null) {
                // The gift layer is raised above the other layers before any gift is shown.
                giftBaseLayout.bringToFront();
            }

            // After a seek the queue is rebuilt from the cached minute, keeping records whose
            // moment is at or after the current position; earlier ones are not replayed. Example:
            // seeking to 70000 keeps records at 70000 or later in that minute.
            if (isNeedResetRecordGiftList) {
                recordGiftList.clear();

                ArrayList<GoodsRecordModel> list = recordGiftMap.get(currentMun);

                for (GoodsRecordModel model : list) {
                    if (model.moment >= currentPlayPosition) {
                        recordGiftList.add(model);
                    }
                }

                isNeedResetRecordGiftList = false;
            }

            // At most one record is handled per tick, and only once playback has reached the head
            // record's moment.
            if (!recordGiftList.isEmpty() && currentPlayPosition >= recordGiftList.get(0).moment) {

                GoodsRecordModel model = recordGiftList.get(0);

                /**
                 * 展示动画过期
                 */
                if (currentPlayPosition - recordGiftList.get(0).moment >= 3000) {
                    // A record reached 3000 ms or more late is dropped without animating; a moment
                    // of 61000 seen at 64500 is 3500 ms late. Only one stale record is dropped per
                    // tick, so further stale ones wait for following ticks.
                    recordGiftList.remove(0);
                    return;
                }

                DanMuGiftModel temp = new DanMuGiftModel();
                temp.uid = model.uid;
                temp.userName = model.uname;
                temp.headPic = model.headpic;
                temp.count = 1;
                temp.giftCode = model.goodsCode;
                // The key joins sender and gift code with an underscore, so uid 42 with code g1
                // gives "42_g1".
                temp.giftKey = model.uid + "_" + model.goodsCode;

                // A gift code missing from the catalogue leaves the image URL unset.
                if (giftTable != null && giftTable.containsKey(model.goodsCode)) {
                    temp.giftImgUrl = giftTable.get(model.goodsCode).imgUrl;
                }
                // The record is removed from the queue only after it has been handed to the
                // animation manager.
                giftShowManager.addGift(temp);

                recordGiftList.remove(0);
            }
        }

    }

    /**
     * Called when the service switches tracks. If the new id equals mWorkId it is a replay:
     * details and comments are not requested again and only the refresh window reopens. Otherwise
     * mWorkId takes the new id and details and comments are requested. In both cases the
     * TextureView is replaced, comment rows and gift cache cleared, the spinner hidden and the
     * seek bar max set from the service.
     */
    @Override
    public void onChangeMusic(Music music) {
        boolean isRePlay = false;
        if (mWorkId != null && mWorkId.equalsIgnoreCase(music.id)) {
            isRePlay = true;

            if (checkHandler != null) {
                checkHandler.removeCallbacks(mCheckRunnable);
            }
            isStarTimer = false;
            isStartCheck = true;
        }

        // 移除原来的view
        if (!isTextureRemove) {
            // Removed here only if playNextOrPreSong has not already done it; addTextureView then
            // adds a fresh view because it requires isTextureRemove to be true.
            removeTextureView();
        }

        mWorkId = music.id;

        addTextureView();

        // The rows are emptied before the comments of the new work arrive.
        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null) {
            mWorkCommentAdapter.getData().clear();
            mWorkCommentAdapter.notifyDataSetChanged();
        }

        if (workDetailPresenter != null && !isRePlay) {
            workDetailPresenter.getWorkInfo(mWorkId);
            workDetailPresenter.getWorkCommentList(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
        }

        if (recordGiftMap != null) {
            recordGiftMap.clear();
        }
        // A gift record request still in flight belongs to the previous work, so its reply is
        // marked for discarding.
        isDiscardGiftRecord = isGetGiftRecordApiCalling;

        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
        }

        // Sets the max from the service right away; onProgress sets it again only when it is still
        // 0.
        if (seekBar != null && playerService != null) {
            seekBar.setMax((int) playerService.getDuration());
        }
    }

    @Override
    public void onGetMusicError(int code, String message) {

        // 显示错误信息
        if (showInfoDialog != null) {
            // Any earlier error dialog is dismissed first, so repeated errors leave a single
            // dialog on screen.
            showInfoDialog.dismiss();
            showInfoDialog = null;
        }

        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                getResources().getString(R.string.app_tip),
                getResources().getString(R.string.can_not_music_work_info),
                getResources().getString(R.string.confirm));
        showInfoDialog.show(getSupportFragmentManager(), "");

        // Clearing isTextureRemove lets playNextOrPreSong run again after a failed switch.
        isTextureRemove = false;
    }

    @Override
    public void onPlayerInfo(int what, int extra) {

        // Buffering start shows the spinner and schedules a check; buffering end hides it and
        // cancels the check. Other info codes are ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                // showLoading tells the delayed check whether buffering is still going on when it
                // fires.
                showLoading = true;

                if (mLoadingProgress != null) {
                    if (mLoadingProgress.getVisibility() != View.VISIBLE) {
                        mLoadingProgress.setVisibility(View.VISIBLE);
                    }
                }

                // 缓冲一分钟后检测是否仍在加载
                if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
                    // If buffering has not ended 60000 ms later, mCheckPlayerRunnable asks the
                    // service to restart playback.
                    mCheckPlayerHandler.postDelayed(mCheckPlayerRunnable, 1 * ONE_MIN_TIME);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:


                showLoading = false;

                if (mLoadingProgress != null) {
                    if (mLoadingProgress.getVisibility() != View.GONE) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }

                // 缓冲结束，取消检测
                if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
                    // removeCallbacks drops every pending posting of the runnable, including ones
                    // from repeated buffering starts.
                    mCheckPlayerHandler.removeCallbacks(mCheckPlayerRunnable);
                }
                break;
        }
    }

    @Override
    public void onPlayerPause() {
        if (pausePlayImg != null) {
            pausePlayImg.setImageResource(R.mipmap.pk_zanting);
        }
    }

    @Override
    public void onPlayerResume() {
        if (pausePlayImg != null) {
            pausePlayImg.setImageResource(R.mipmap.bofang_bofang);
        }

        // Resuming hides the cover only for video works; audio works keep it visible.
        if (mVideoImg != null && mWorkInfoModel != null && mWorkInfoModel.isVideo) {
            mVideoImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerCompletion() {
        if (pausePlayImg != null) {
            pausePlayImg.setImageResource(R.mipmap.pk_zanting);
        }
    }

    boolean showLoading = false;
    /**
     * Restarts playback through the service only if buffering is still in progress when the check
     * fires; onDestroy removes it and nulls it.
     */
    private Runnable mCheckPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            if (showLoading) {
                if (playerService != null) {
                    playerService.restart(true);
                }
            }
        }
    };

    /**********************************************************
     *
     * @param mWorkInfoModel
     *
     * WorkDetailView 回调
     *
     *********************************************************/
    @Override
    public void getWorkInfoSuccess(WorkInfoModel mWorkInfoModel) {

        // Stores the work and reopens the refresh window, so the next progress ticks set the play
        // icon and cover for this work.
        this.mWorkInfoModel = mWorkInfoModel;

        if (checkHandler != null) {
            checkHandler.removeCallbacks(mCheckRunnable);
        }
        isStarTimer = false;
        isStartCheck = true;

        // 设置主要内容
        if (mVideoImg != null) {
            // The cover uses the author's avatar at width 400 and the profile image below uses
            // width 350, both through the same URL pattern as comment rows.
            String headImgUrl = String.format("%s%s%d%s%s", this.mWorkInfoModel.user.headpic,
                    "?imageView2/0/w/", 400, "/format/", "jpg");

            ImageLoader.load(PlayMusicActivity.this, headImgUrl,
                    R.mipmap.icon_geren_moren_shouye2, mVideoImg,
                    true, false);
        }

        // 标题
        if (mTitleText != null) {
            mTitleText.setText(mWorkInfoModel.mname);
        }

        if (userImg != null) {
            String headImgUrl = String.format("%s%s%d%s%s", this.mWorkInfoModel.user.headpic,
                    "?imageView2/0/w/", 350, "/format/", "jpg");

            ImageLoader.load(PlayMusicActivity.this, headImgUrl,
                    R.mipmap.icon_geren_moren_shouye2, userImg,
                    false, true);
        }

        if (userNameText != null) {
            userNameText.setText(mWorkInfoModel.user.uname);
        }

        if (fansCountText != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.user.fansCount >= FORMAT_LIMIT) {

                // Counts at or above FORMAT_LIMIT are divided exactly and given the unit suffix at
                // a fixed 16 sp: 12345 becomes 1.2345 plus the suffix, and 20000 becomes 2.0 plus
                // the suffix. Smaller counts show as plain numbers at the default size. The blocks
                // below apply the same rule to praises, shares, comments, listens and tickets.
                toShowText = getDividerResult(mWorkInfoModel.user.fansCount,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                fansCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.user.fansCount + "";
            }

            fansCountText.setText(toShowText);
        }

        if (likeCountText != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.praises >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.praises,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                likeCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.praises + "";
            }

            likeCountText.setText(toShowText);
        }

        if (shareCount != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.shares >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.shares,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                shareCount.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.shares + "";
            }

            shareCount.setText(toShowText);
        }

        if (commentCountText != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.comments >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.comments,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                commentCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.comments + "";
            }

            commentCountText.setText(toShowText);
        }

        if (listenCountText != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.listenes >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.listenes,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                listenCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.listenes + "";
            }

            listenCountText.setText(toShowText);
        }

        if (ticketCountText != null) {

            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.user.ticket >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.user.ticket,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                ticketCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.user.ticket + "";
            }

            ticketCountText.setText(toShowText);
        }

        if (userAgeText != null) {
            Drawable drawableLeft;
            if (mWorkInfoModel.user.sex == 0) {
                drawableLeft = getResources().getDrawable(R.mipmap.pingfenstar);
            } else if (mWorkInfoModel.user.sex == 1) {
                drawableLeft = getResources().getDrawable(R.mipmap.icon_man);
            } else {
                drawableLeft = getResources().getDrawable(R.mipmap.icon_woman);
            }
            // The sex icon is sized to 50 units of the 1080 px layout, for example 33 px on a 720
            // px wide screen.
            drawableLeft.setBounds(0, 0, getFreeLayoutLength(50),
                    getFreeLayoutLength(50));
            userAgeText.setCompoundDrawables(drawableLeft, null, null, null);
            userAgeText.setCompoundDrawablePadding(10);
        }

        //是否点赞了
        if (this.mWorkInfoModel.isPraised) {
            // A MULTIPLY filter with the yellow color tints the like icon yellow when the work is
            // praised; with white it keeps the icon's own colors.
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.text_yellow),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            ivLike.setColorFilter((Color.WHITE),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        if (descText != null) {
            // An empty description shows the default hint text instead.
            descText.setText(mWorkInfoModel.desc.length() == 0 ?
                    getResources().getString(R.string.default_hint) :
                    mWorkInfoModel.desc);
        }

        if (timeText != null) {
            Date date = new Date(mWorkInfoModel.createTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateString = formatter.format(date);

            timeText.setText(dateString);
        }

        // Follow text and icon reflect the author's follow state; changeFollowStatusSuccess and
        // notifyChange update them with the same mapping.
        if (likeStatusText != null) {
            likeStatusText.setText((this.mWorkInfoModel.user.isFollowing ?
                            getString(R.string.fans_to_unlike)
                            : getString(R.string.fans_to_like)
                    )
            );
        }

        if (likeBtnStatusImg != null) {
            likeBtnStatusImg.setImageResource(
                    (mWorkInfoModel.user.isFollowing ? R.mipmap.icon_guanzhu_2 :
                            R.mipmap.icon_guanzhu_1));
        }

        // 获取歌词
        if (lyricsAdapter != null) {

            // A poll still running for the previous work is stopped before the lyrics list is
            // replaced.
            if (getLyricTimer != null) {
                getLyricTimer.unsubscribe();
            }

            lyricsAdapter.getData().clear();

            // A null result means the lyrics are not cached yet and polling starts; any non-null
            // list, even an empty one, is shown at once.
            List<LyricLine> lyricslList = LyricsManager.getInstance().getLyrics(this.mWorkInfoModel.mid);

            if (lyricslList != null) {

                lyricsAdapter.addData(lyricslList);
                lyricsAdapter.notifyDataSetChanged();
            } else {

                // 开启定时器 每500毫秒 检测是否已获取到歌词信息
                retryGetLyrics(this.mWorkInfoModel.mid);
            }
        }
    }

    @Override
    public void getWorkInfoError(int code, String message) {
        DebugLog.d("GET WORK INFO ERROR : " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    @Override
    public void getWorkCommentListSuccess(ArrayList<WorkCommentModel> workCommentModelArrayList) {
        // At most the first six comments become rows, while the danmu queue receives the whole
        // list; for 10 comments, rows show comments 0 to 5 and all 10 are queued.
        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null) {

            // A null or empty reply leaves the current rows and queue unchanged and only updates
            // the empty-state image.
            if (workCommentModelArrayList == null || workCommentModelArrayList.isEmpty()) {
                setNoDataImgStatus();
                return;
            }

            mWorkCommentAdapter.getData().clear();

            if (workCommentModelArrayList.size() > 6) {

                int currentIndex = 0;

                for (WorkCommentModel model : workCommentModelArrayList) {

                    if (currentIndex >= 6) {
                        break;
                    }

                    mWorkCommentAdapter.getData().add(model);
                    currentIndex++;
                }
            } else {
                mWorkCommentAdapter.addData(workCommentModelArrayList);
            }

            mWorkCommentAdapter.notifyDataSetChanged();

            /**
             * 重置弹幕信息
             */
            if (danmuMessageLock != null && danmuMessageList != null) {
                synchronized (danmuMessageLock) {
                    // The queue is replaced, so comments from an earlier load that were not yet
                    // shown are dropped.
                    danmuMessageList.clear();
                    danmuMessageList.addAll(workCommentModelArrayList);
                }
            }


            /**
             * 设置非空子控件的显示状态
             */
            setNoDataImgStatus();
        }
    }

    @Override
    public void getWorkCommentListError(int code, String message) {
        DebugLog.d("GET WORK COMMENT LIST ERROR : " + message);
        handErrorCode(backgroundLayout, code, message);

        /**
         * 设置非空子控件的显示状态
         */
        setNoDataImgStatus();
    }

    @Override
    public void changeLikeStatusSuccess() {

        // Applies the toggle locally once the server confirms: a praised work becomes unpraised
        // with one fewer praise and a white tint, and the reverse. The count is then shown as a
        // plain number, without the 10000 unit formatting.
        if (mWorkInfoModel == null || likeCountText == null) {
            return;
        }

        if (mWorkInfoModel.isPraised) {
            ivLike.setColorFilter((Color.WHITE),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            mWorkInfoModel.praises--;
        } else {
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.text_yellow),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            mWorkInfoModel.praises++;
        }

        mWorkInfoModel.isPraised = !mWorkInfoModel.isPraised;
        likeCountText.setText("" + mWorkInfoModel.praises);
    }

    @Override
    public void changeLikeStatusError(int code, String message) {
        DebugLog.d("CHANGE Like STATUS: " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    @Override
    public void changeFollowStatusSuccess() {

        // Flips the follow state after the server confirms and moves the signed-in user's
        // followCount by one in the same direction.
        if (mWorkInfoModel == null || likeStatusText == null || likeBtnStatusImg == null) {
            return;
        }

        boolean isFollowing = mWorkInfoModel.user.isFollowing;
        mWorkInfoModel.user.isFollowing = !isFollowing;

        likeStatusText.setText((mWorkInfoModel.user.isFollowing ? getString(R.string.fans_to_unlike)
                : getString(R.string.fans_to_like)
        ));

        likeBtnStatusImg.setImageResource(
                (mWorkInfoModel.user.isFollowing ? R.mipmap.icon_guanzhu_2 :
                        R.mipmap.icon_guanzhu_1));


        // 更新当前用户的关注数
        ChangKaUserModel userModel = ChangKaApplication.getInstance().user;
        if (userModel != null) {
            if (mWorkInfoModel.user.isFollowing) {
                userModel.followCount++;
            } else {
                userModel.followCount--;
            }
        }
    }

    @Override
    public void changeFollowStatusError(int code, String message) {
        DebugLog.d("CHANGE FOLLOW STATUS: " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    @Override
    public void apiGetGiftListSuccess(ArrayList<GoodsModel> goodsModels) {

        /**
         * 更新和保存礼物数据
         */
        if (giftList != null && giftTable != null) {

            /**
             * 重置内存中的礼物数据信息
             */
            giftList.clear();
            // giftList and giftTable are cleared and refilled in place, so every holder of these
            // objects sees the new catalogue.
            giftTable.clear();

            for (GoodsModel model : goodsModels) {
                if (model.coin > 0) {
                    giftList.add(model);
                }
                giftTable.put(model.code, model);
            }
        }
    }

    @Override
    public void apiGetGiftListError(int code, String message) {
        DebugLog.d("GET GIFT LIST ERROR : " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    @Override
    public void apiGiftSuccess(int coin, int ticket) {

        // The reply gives the user's remaining coins and the author's new ticket total, which is
        // formatted as in getWorkInfoSuccess.
        ChangKaApplication.getInstance().user.coin = coin;

        if (mWorkInfoModel != null) {
            mWorkInfoModel.user.ticket = ticket;
        }

        if (ticketCountText != null) {
            String toShowText = "";

            // 超过10000的数字需要进行单位转换
            if (mWorkInfoModel.user.ticket >= FORMAT_LIMIT) {

                toShowText = getDividerResult(mWorkInfoModel.user.ticket,
                        FORMAT_LIMIT) + getResources().getString(R.string.format_10000);

                ticketCountText.setTextSizeFitSp(16);
            } else {
                toShowText = mWorkInfoModel.user.ticket + "";
            }

            ticketCountText.setText(toShowText);
        }

        // A comment naming the sent gift is published; its reply in publishCommentSuccess adds the
        // row and closes the gift dialog.
        if (mWorkInfoModel != null && workDetailPresenter != null &&
                sendGoodsModel != null) {
            /**
             * 发表送礼信息
             */
            workDetailPresenter.publishComment(mWorkInfoModel.wid,
                    getResources().getString(R.string.send_work_gift_title) + sendGoodsModel.name);
        }
    }

    @Override
    public void apiGiftError(int code, String message) {
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("SEND GIFT ERROR : " + message);
    }

    @Override
    public void publishCommentSuccess(WorkCommentModel workCommentModel) {

        sendGoodsModel = null;


        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null) {
            // New comments go to the top of the rows; this path does not trim the list to six.
            mWorkCommentAdapter.getData().add(0, workCommentModel);
            mWorkCommentAdapter.notifyDataSetChanged();

            if (giftFragmentDialog != null) {
                giftFragmentDialog.dismissAllowingStateLoss();
            }

            // 滚动到评论位置
            if(mScrollView != null) {
                // After 500 ms the page scrolls to 200 units of the 1080 px layout, which is 200
                // px on a 1080 px wide screen and 267 px on a 1440 px one.
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mScrollView != null){
                            mScrollView.smoothScrollTo(0, getFreeLayoutLength(200));
                        }
                    }
                }, 500);
            }
            /**
             * 设置非空子控件的显示状态
             */
            setNoDataImgStatus();
        }
    }

    @Override
    public void publishCommentError(int code, String message) {
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("POST COMMENT ERROR : " + message);
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfoModel) {
        isGetSingInfo = false;
        // An empty music URL shows a notice that the song cannot be sung; otherwise the recording
        // screen opens for solo singing with no record limit.
        if (musicInfoModel.musicUrl.isEmpty()) {
            ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.this_song_can_not_support_sing),
                    getResources().getString(R.string.confirm));

            showInfoDialog.show(getSupportFragmentManager(), "");
        } else {
            MainRecordActivity.startMainRecordActivity(this,
                    musicInfoModel, MainRecordActivity.SingType.MYSELF_SING,
                    MainRecordActivity.RecordTypeLimit.NO_LIMIT, "",
                    null);
        }
    }

    @Override
    public void getMusicInfoError(int code, String message) {
        isGetSingInfo = false;
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("GET MUSIC INFO ERROR : " + message);
    }

    @Override
    public void getGiftRecordSuccess(int currentMun, ArrayList<GoodsRecordModel> goodsRecordModels) {
        // A reply marked for discarding by onChangeMusic is dropped; in every case both flags are
        // cleared so a later tick may request again.
        if (!isDiscardGiftRecord && recordGiftMap != null && recordGiftList != null) {
            // The map keeps its own list, so removals from recordGiftList while animating do not
            // shrink the cached minute used to rebuild the queue after a seek.
            ArrayList<GoodsRecordModel> temp = new ArrayList<>();
            temp.addAll(goodsRecordModels);
            recordGiftList.addAll(goodsRecordModels);
            recordGiftMap.put(currentMun, temp);
        }

        isDiscardGiftRecord = false;
        isGetGiftRecordApiCalling = false;
    }

    @Override
    public void getGiftRecordError(int code, String message) {
        // Nothing is cached for the minute on error, so a later tick in that minute requests it
        // again.
        isDiscardGiftRecord = false;
        isGetGiftRecordApiCalling = false;
        DebugLog.d("GET GIFT RECORD ERROR : " + message);
    }

    @Override
    public void notifyChange(String observerKey, Object sender, Object data) {

        // Ignored while finishing, before the comment adapter exists, or for null data; for this
        // key the data must be a Bundle.
        if (!isFinishing()) {

            if (mWorkCommentAdapter == null || mWorkCommentAdapter.getData() == null || data == null) {
                return;
            }

            if (observerKey.equalsIgnoreCase(PLAY_MUSIC_OBSERVER_KEY)) {

                Bundle bundle = (Bundle) data;

                switch (bundle.getInt(BUNDLE_UPDATE_TYPE_KEY)) {
                    case UPDATE_WORK_COMMENT_TYPE_ADD:
                        WorkCommentModel workCommentModel = bundle.getParcelable(BUNDLE_UPDATE_WORK_COMMENT_KEY);
                        // A comment published on another screen is inserted at the top, as
                        // publishCommentSuccess does for comments sent from here.
                        mWorkCommentAdapter.getData().add(0, workCommentModel);
                        mWorkCommentAdapter.notifyDataSetChanged();

                        /**
                         * 设置非空子控件的显示状态
                         */
                        setNoDataImgStatus();
                        break;
                    case UPDATE_WORK_COMMENT_TYPE_RELOAD:
                        // A reload needs a non-empty work id; its reply replaces the rows and the
                        // danmu queue.
                        if (workDetailPresenter != null && mWorkId != null && mWorkId.length() != 0) {
                            workDetailPresenter.getWorkCommentList(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
                        }
                        break;
                    case UPDATE_USER_FOLLOW_STATUS:
                        if (mWorkInfoModel == null || likeStatusText == null || likeBtnStatusImg == null) {
                            return;
                        }

                        // getBoolean returns false when the key is absent, which sets the author
                        // to not followed.
                        boolean isFollowing = bundle.getBoolean(BUNDLE_UPDATE_FOLLOW_STATUS_KEY);
                        mWorkInfoModel.user.isFollowing = isFollowing;


                        likeStatusText.setText((mWorkInfoModel.user.isFollowing ? getString(R.string.fans_to_unlike)
                                : getString(R.string.fans_to_like)
                        ));

                        likeBtnStatusImg.setImageResource(
                                (mWorkInfoModel.user.isFollowing ? R.mipmap.icon_guanzhu_2 :
                                        R.mipmap.icon_guanzhu_1));
                        break;
                }
            }
        }
    }


    /**********************************************************
     *
     *
     * 方法区
     *
     *********************************************************/
    private void bindService() {
        // A new connection object is made for each binding; BIND_AUTO_CREATE starts the service if
        // it is not running, and onServiceConnected arrives later.
        mPlayerServiceConnection = new PlayerServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, PlayerService.class);
        bindService(intent, mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void playNextOrPreSong(boolean isPlayNextSong) {

        // Taps are ignored while the TextureView is removed, which marks a switch in progress;
        // onChangeMusic or onGetMusicError ends that state.
        if (isTextureRemove) {
            return;
        }

        if (playerService != null) {
            playerService.togglePlay();
            // The TextureView is removed only when there is another track to switch to; with one
            // track the view stays and isTextureRemove stays false.
            if (playerService.getPlayListSize() > 1) {
                removeTextureView();
            }

            if (isPlayNextSong) {
                playerService.playNext();
            } else {
                playerService.playPrevious();
            }
        }

        // Gift views, queued gift records, danmu and lyrics are cleared at once; the per-minute
        // gift cache is cleared only in onChangeMusic.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        /**
         * 重置礼物信息
         */
        if (danmuGiftLayout != null) {
            danmuGiftLayout.removeAllViews();
        }

        if (giftShowManager != null) {
            giftShowManager.clear();
        }

        if (recordGiftList != null) {
            recordGiftList.clear();
        }

        if (danMuManager != null) {
            danMuManager.clear();
        }

        /**
         * 重置歌词数据
         */
        if (lyricsAdapter != null && lyricsAdapter.getData() != null) {
            lyricsAdapter.getData().clear();
            lyricsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches the TextureView from the video area and sets isTextureRemove, which blocks
     * playNextOrPreSong until addTextureView runs.
     */
    private void removeTextureView() {
        if (mVideoLayout != null || mTextureView != null) {
            mVideoLayout.removeView(mTextureView);
            isTextureRemove = true;
        }
    }

    private void addTextureView() {
        if (isTextureRemove && mVideoLayout != null && mVideoImg != null &&
                danmuGiftLayout != null && mPlayMusicLayout != null && mPlayMusicLayout.contentLayout != null &&
                mPlayMusicLayout.contentLayout.controllerLayout != null) {

            // A fresh TextureView is made each time; its availability callback creates a new
            // Surface and hands it to the service.
            mTextureView = new TextureView(this);
            mVideoLayout.addView(mTextureView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            mTextureView.setSurfaceTextureListener(this);

            // The new view is added on top, so the cover, controller, spinner and gift layer are
            // raised above it again in this order.
            mVideoImg.bringToFront();
            mPlayMusicLayout.contentLayout.controllerLayout.bringToFront();
            mLoadingProgress.bringToFront();
            danmuGiftLayout.bringToFront();

            // Clearing the flag re-enables next and previous taps.
            isTextureRemove = false;
        }
    }


    /**
     * 来判断是否显示没有评论时候的默认图片
     */
    private void setNoDataImgStatus() {
        // The empty-state image shows exactly when the row list is empty.
        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mWorkCommentAdapter.getData().size() == 0 ? View.VISIBLE :
                    View.GONE);
        }
    }

    private int getFreeLayoutLength(int px) {
        // Scales a length given for a 1080 px wide layout to the screen width, rounded to the
        // nearest pixel. Example on a 720 px screen: 200 * 720 / 1080 = 133.3, so 133.
        return (int) (px * getResources().getDisplayMetrics().widthPixels / 1080f + 0.5f);
    }

    /**
     * Finds the lyric line for a playback position off the main thread and scrolls the lyrics list
     * to it; an empty lyrics list returns at once.
     */
    private void seekLrcToTime(long time) {

        if (lyricsAdapter == null || lyricsAdapter.getData().size() == 0) {
            return;
        }

        // The index search runs on the io thread and scrolling happens on the main thread. Each
        // call replaces the previous subscription in the composite, which is released in onDestroy.
        if (findIndexSub != null) {
            compositeSubscription.remove(findIndexSub);
        }
        // The search reads a snapshot, so later changes to the adapter data do not affect a search
        // already running.
        final List<LyricLine> lyricLines = new ArrayList<>(lyricsAdapter.getData());
        findIndexSub = Observable.just(time).map(new Func1<Long, Integer>() {
            @Override
            public Integer call(Long aLong) {
                /**
                 * 获取当前播放歌词下表
                 */
                if (lyricsAdapter != null) {
                    for (int i = 0; i < lyricLines.size(); i++) {
                        LyricLine current = lyricLines.get(i);
                        LyricLine next = (i + 1) == lyricLines.size() ? null
                                : lyricLines.get(i + 1);

                        // Line i matches when the time lies in [its time, next line's time), or,
                        // for the last line, strictly after its time. With lines at 0, 5000 and
                        // 9000: 6000 gives 1, 9500 gives 2, and exactly 9000 gives 0 because the
                        // last line needs a later time.
                        if ((aLong >= current.time && next != null && aLong < next.time)
                                || (aLong > current.time && next == null)) {
                            return i;
                        }
                    }
                }

                // No matching line gives index 0.
                return 0;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer currentIndex) {

                        // Scrolls only for an index inside the current data that differs from the
                        // last one, so an unchanged line causes no scroll and a list cleared in
                        // between is not scrolled past its end.
                        if (linearLayoutManager != null && lyricsAdapter != null && lyricsAdapter.getData() != null
                                && currentIndex < lyricsAdapter.getData().size() && currentLyricIndex != currentIndex) {

                            linearLayoutManager.scrollToPosition(currentIndex);
                            currentLyricIndex = currentIndex;

                        }
                    }
                });

        addCompositeSubscription(findIndexSub);
    }

    /**
     * 延时获取歌词信息
     *
     * @param musicId
     */
    private void retryGetLyrics(final String musicId) {
        // Polls the lyrics cache every 500 ms, starting immediately. It unsubscribes itself on the
        // first non-null result. Otherwise it stops when new work info arrives or the composite
        // subscription is released.
        getLyricTimer = Observable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // The cache is read on each tick; data is added once because the timer
                // unsubscribes after the first non-null result.
                List<LyricLine> lyricslList = LyricsManager.getInstance().getLyrics(musicId);
                if (lyricslList != null) {
                    if (lyricsAdapter != null) {
                        lyricsAdapter.addData(lyricslList);
                        lyricsAdapter.notifyDataSetChanged();
                    }

                    if (getLyricTimer != null) {
                        getLyricTimer.unsubscribe();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        addCompositeSubscription(getLyricTimer);
    }

    /**
     * throttleFirst passes the first click and drops others in the following 500 ms, so a double
     * tap sends one request.
     */
    private Observable<Void> setViewClickEvent(View view) {
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    private class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Marks the binding as done first, so onSurfaceTextureAvailable does not bind again.
            isBindSuccess = true;

            // 获取服务
            playerService = ((PlayerService.PlayerBinder) service).getService();
            // Registers this activity for progress and track events; the Surface is passed here
            // when the texture was ready before the connection.
            playerService.setPlayerEventListener((PlayerEventListener) PlayMusicActivity.this);

            if (mSurface != null) {
                playerService.setSurface(mSurface);
            }

            // With an empty work id nothing is requested at connection; details then arrive only
            // after onChangeMusic.
            if (workDetailPresenter != null && mWorkId.length() != 0) {
                workDetailPresenter.getWorkInfo(mWorkId);
                workDetailPresenter.getWorkCommentList(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Exact BigDecimal division; a divisor of 10000 always gives a finite decimal, so divide does
     * not throw. Example: 12345 / 10000 = 1.2345.
     */
    private double getDividerResult(int up, int down) {
        BigDecimal upBigDecimal = new BigDecimal(up);
        BigDecimal downBigDecimal = new BigDecimal(down);
        return upBigDecimal.divide(downBigDecimal).doubleValue();
    }

    /**
     * Reads the notification app-op through reflection on AppOpsManager's checkOpNoThrow with the
     * OP_POST_NOTIFICATION constant. Any reflection failure is printed and yields false, which
     * makes onCreate treat notifications as disabled.
     */
    public boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so reflection ignores the object passed to get.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns an int mode, and only MODE_ALLOWED counts as enabled.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
