/*
 * Runs the playback screen for one work. It binds to PlayerService, which owns the main playback,
 * and mirrors the service's callbacks onto a seek bar, a lyrics list, author stats, a comment list
 * and two rows of scrolling danmu. Video works draw into a TextureView surface handed to the
 * service. Audio works instead loop a locally stored default video in a private MediaPlayer.
 * Presenter callbacks supply comments, the gift catalogue and per-minute gift records, which
 * onProgress replays as gift animations in step with playback. Other screens report comment and
 * follow changes back through ObserverManager under PLAY_MUSIC_OBSERVER_KEY.
 */
package com.belnonia.changka.ui.activity.NewPlayMusicActivity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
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
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.GoodsRecordModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkCommentModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.service.playerService.listener.PlayerListener;
import com.belnonia.changka.service.playerService.model.LyricLine;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.activity.MainRecordActivity;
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
import com.belnonia.changka.utils.DanMuUtil.DanMuController;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftView;
import com.belnonia.changka.utils.GiftUtil.GiftLayout;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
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
 * The activity is its own surface, playback, view-contract and observer listener, so every
 * callback below reads and writes the same activity fields. All of them run against state that
 * onDestroy nulls out, which is why most of them null-check before touching a view.
 */
public class NewPlayMusicActivity extends MVPBaseActivity<NewPlayMusicPresenter> implements TextureView.SurfaceTextureListener,
        PlayerListener, NewPlayMusicContract.NewPlayMusicView, ObserverManager.IObserver {

    /**
     * BUNDLE_CENTER_KEY and BUNDLE_WORK_ID_KEY carry the launch extras that onCreate reads. The
     * next three keys are read from the Bundle that other screens pass to notifyChange.
     */
    public static String BUNDLE_CENTER_KEY = "dataCenterKey";
    public static String BUNDLE_WORK_ID_KEY = "workIdKey";
    public static String BUNDLE_UPDATE_WORK_COMMENT_KEY = "updateWorkComment";
    public static String BUNDLE_UPDATE_FOLLOW_STATUS_KEY = "updateFollow";
    public static String BUNDLE_UPDATE_TYPE_KEY = "updateWorkCommentType";

    /**
     * onCreate registers this activity with ObserverManager under this key, and onDestroy removes
     * it. The key is also handed to the profile and comment screens so their updates come back
     * here. notifyChange ignores any other key.
     */
    public static final String PLAY_MUSIC_OBSERVER_KEY = "playMusicObserverKey";

    //update work comment
    public static final int UPDATE_WORK_COMMENT_TYPE_ADD = 0;
    /**
     * These are the values of BUNDLE_UPDATE_TYPE_KEY that notifyChange dispatches on: 0 inserts
     * one comment at the top, 1 reloads the whole comment list, and 2 sets the author's follow
     * state from BUNDLE_UPDATE_FOLLOW_STATUS_KEY.
     */
    public static final int UPDATE_WORK_COMMENT_TYPE_RELOAD = 1;
    public static final int UPDATE_USER_FOLLOW_STATUS = 2;

    private PlayMusicLayout mPlayMusicLayout;
    private TopBarLayout mTopBarLayout;
    private TextView mTitleText;
    private Button mLeftButton;
    private ScrollViewX mScrollView;
    private CoordinatorLayout backgroundLayout;
    private FreeLayout mVideoLayout;
    private ImageView mVideoImg;
    private ProgressBar mLoadingProgress;
    //control
    private FreeLayout preBtn;
    private ImageView pausePlayImg;
    private FreeLayout pausePlayBtn;
    private FreeLayout nextBtn;
    private SeekBar seekBar;
    //author info
    private ImageView userImg;
    private FreeTextView userNameText;
    private FreeTextView userAgeText;
    private FreeTextView fansCountText;
    private FreeTextView likeCountText;
    private FreeTextView shareCount;
    private FreeTextView descText;
    private FreeTextView timeText;
    private FreeTextView listenCountText;
    private FreeTextView commentCountText;
    private FreeTextView ticketCountText;
    private FreeLayout likeBtn;
    private FreeTextView likeStatusText;
    private ImageView likeBtnStatusImg;
    //comment list
    private RecyclerView commentRecyclerView;
    private ImageView noDataImg;
    private BaseRecyclerAdapter mWorkCommentAdapter;
    private SimpleDateFormat format;
    private CustomLinearLayoutManager linerManager;

    //bottom function bar
    private FreeLayout sendFollowerLayout, sendCommentLayout, sendGiftLayout, shareLayout, singLayout;
    private ImageView ivLike;

    //gift
    private FreeLayout giftBaseLayout;
    /**
     * This is the gift animation queue taken from danmuGiftLayout. onProgress enqueues one
     * recorded gift per tick, playNextOrPreSong clears it, and onDestroy stops it.
     */
    private DanMuGiftView giftShowManager;
    private GiftLayout danmuGiftLayout;

    //danmu
    private FreeLayout danmuCommentLayout;
    private MusicDanMuView topMusicDanMuView, bottomMusicDanMuView;
    /**
     * The danmu controller drives the top and bottom danmu rows. The 1500 ms timer stored in
     * danMuTimerSubscription feeds it one queued comment per tick.
     */
    private DanMuController danMuManager;
    private Subscription danMuTimerSubscription;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the lyric lines of the current track. setWorkInfo fills it from the playlist cache or
     * by polling, and seekLrcToTime scrolls the list to the line that matches the playback time.
     */
    private BaseRecyclerAdapter<LyricLine> lyricsAdapter;
    private RecyclerView lyricsRecyclerView;

    private GiftFragmentDialog giftFragmentDialog;

    /**
     * topBarHeight is measured once after the first layout. videoHeight equals the screen width
     * because the video area is forced square. Both values feed the top bar fade in the scroll
     * listener.
     */
    private int topBarHeight, videoHeight;

    /**
     * Remembers the gift the user chose last. requestSendGiftSuccess names this gift in a
     * follow-up comment, and requestPublishCommentSuccess clears it.
     */
    private GoodsModel sendGoodsModel;

    private final int ONE_MIN_MILL_SECOND = 1000;
    /**
     * Holds the milliseconds in one minute. onProgress splits the playback position into minute
     * buckets with it, and each bucket has its own gift-record request.
     */
    private final int ONE_MIN_TIME = 60 * 1000;
    /**
     * The page size passed to every loadWorkComments call; each load asks for offset 0 with this
     * size.
     */
    private final int PAGE_OF_ITEM_COUNT = 100;
    /**
     * Counts at or above this value are shown in units of ten thousand. For example, 12345 is
     * shown as 1.2345 followed by the unit string and rendered at 16sp.
     */
    private final int FORMAT_LIMIT = 10000;

    /**
     * Wraps the TextureView's current SurfaceTexture. onSurfaceTextureAvailable creates it, and
     * onSurfaceTextureDestroyed and onDestroy release it after detaching both players from it.
     */
    private Surface mSurface;
    /**
     * A local player used only for the default background video of audio works. It starts once
     * prepared and restarts on completion, so the clip loops.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set in onServiceConnected and cleared in onDestroy. Click handlers and lifecycle methods can
     * run before the connection completes, so every use checks it for null.
     */
    private PlayerService playerService;
    private TextureView mTextureView;
    private ShowInfoDialog showInfoDialog;
    private ServiceConnection mPlayerServiceConnection;
    /**
     * True between removeTextureView and addTextureView. While it is set, playNextOrPreSong does
     * nothing.
     */
    private boolean isTextureRemove = false;
    private WorkInfoModel mWorkInfoModel;
    /**
     * Set once the service connects. onSurfaceTextureAvailable calls bindService only while this
     * is still false, so a later recreated surface does not bind again.
     */
    private boolean isBindSuccess = false;
    /**
     * Posts the 60-second buffering watchdog. onDestroy removes the watchdog from this handler and
     * then nulls the handler.
     */
    private Handler mCheckPlayerHandler = new Handler();
    /**
     * Together with isVideoControllerShow, this tracks the controller panel. Taps on the video are
     * ignored while an animation runs, and the shown flag only changes when an animation ends.
     */
    private boolean isVideoControllerAnimating = false;
    private boolean isVideoControllerShow = true;

    /**
     * A main-looper handler used to post the default-video setup from setWorkInfo. onDestroy drops
     * all its pending callbacks before releasing mediaPlayer.
     */
    Handler handler;

    /**
     * Packs the data-center key and work id as extras, which onCreate reads back.
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an instance of this screen already in
     * the task, instead of stacking another copy on top.
     */
    public static void startNewPlayMusicActivity(Activity activity, String dataCenterKey, String workId) {
        Intent intent = new Intent();
        intent.setClass(activity, NewPlayMusicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CENTER_KEY, dataCenterKey);
        bundle.putString(BUNDLE_WORK_ID_KEY, workId);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    /**
     * Builds the Dagger activity component from the network provider and activity module, then
     * injects this activity through injectNewPlayMusic.
     */
    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build().injectNewPlayMusic(this);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }


    /**
     * Builds the whole screen in one pass. It reads the extras, registers the observer, loads the
     * gift catalogue from cache or network, wires every view and click stream, and starts the
     * danmu ticker. Playback itself only begins once the TextureView's surface is available,
     * because that callback binds PlayerService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextureView only draws in a hardware-accelerated window, so acceleration is forced for
        // this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler(getMainLooper());
        // The prepared listener starts the clip as soon as prepareAsync finishes. The completion
        // listener starts it again from the beginning, which makes the background video loop with
        // no stop of its own.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        // When the extras are missing, mWorkId and mDataCenterKey keep their "" defaults.
        // onServiceConnected then sends no play request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mWorkId = bundle.getString(BUNDLE_WORK_ID_KEY);
            mDataCenterKey = bundle.getString(BUNDLE_CENTER_KEY);
        }

        // Registration happens before any dialog or screen is opened with this key, so their
        // updates always find a listener.
        ObserverManager.getInstance().addObserver(PLAY_MUSIC_OBSERVER_KEY, this);

        mPlayMusicLayout = new PlayMusicLayout(this);
        setContentView(mPlayMusicLayout);


        // The gift catalogue is cached as giftData.bin in the users directory. When that file
        // exists, it is read and unmarshalled on an IO thread. A read or parse failure falls back
        // to presenter.loadGiftList, as does a missing file.
        File giftFile = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
        if (giftFile.exists()) {
            Subscription subscription = readData(GiftListModel.CREATOR, ServerConfig.getUsersDir(), "giftData.bin")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (null != presenter) {
                                presenter.loadGiftList();
                            }
                        }

                        @Override
                        public void onNext(Object parcel) {
                            // Applies the same split as requestGetGiftListSuccess. Only gifts with
                            // a coin price above zero can be picked in the gift dialog, but every
                            // gift is stored in giftTable by code so that replayed gift records
                            // can still find their image URL.
                            GiftListModel model = (GiftListModel) parcel;
                            for (GoodsModel goods : model.gifts) {
                                if (goods.coin > 0) {
                                    giftList.add(goods);
                                }
                                giftTable.put(goods.code, goods);
                            }
                            onCompleted();
                        }
                    });
            // The subscription joins the activity's composite, which onDestroy cancels, so a slow
            // disk read cannot deliver into a destroyed screen.
            compositeSubscription.add(subscription);
        } else {
            if (null != presenter) {
                presenter.loadGiftList();
            }
        }

        mTopBarLayout = mPlayMusicLayout.topBar;
        // The top bar starts fully transparent and fades in as the page scrolls past the video.
        // topBarHeight stays 0 until the layout callback below measures it.
        mTopBarLayout.setAlpha(0);
        topBarHeight = 0;
        // The bar's height is only known after the first layout pass. It is read once in a global
        // layout callback, and the listener then removes itself so later layouts do not
        // re-measure.
        mTopBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBarHeight = mTopBarLayout.getHeight();
                mTopBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mScrollView = mPlayMusicLayout.scrollView;
        mScrollView.setOnScrollViewListener(new ScrollViewX.OnScrollViewListener() {

            @Override
            public void onScrolled(ScrollViewX scrollView, int x, int y, int oldX, int oldY) {
                if (null != mTopBarLayout) {
                    mTopBarLayout.setAlpha(alphaForScrollY(scrollView.getScrollY()));
                }
            }

            // With videoHeight 1080 and topBarHeight 150: scrollY 100 gives h = -50 and alpha 0.
            // scrollY 600 gives h = 450 and alpha 450 / 1080, about 0.42. Any scrollY of 930 or
            // more skips the branch and returns 1.
            private float alphaForScrollY(int scrollY) {
                float linear = 1;
                if (scrollY < videoHeight - topBarHeight) {
                    //top bar渐变区域是0至(视频高度 - 标题栏高度)
                    int h = scrollY - topBarHeight;
                    if (h <= 0) {
                        linear = 0;
                    } else {
                        //线性插值控制alpha的值
                        linear = 1 * ((1.0f * h) / videoHeight);
                    }
                }

                return linear;
            }
        });

        mLeftButton = mPlayMusicLayout.topBar.backButton;
        // Every click stream goes through setViewClickEvent, so taps within 500 ms of a passed tap
        // are dropped. Each subscription joins the composite that onDestroy cancels.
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

        mTitleText = mPlayMusicLayout.topBar.titleText;
        mTitleText.setTextColor(getResources().getColor(R.color.text_yellow));

        backgroundLayout = mPlayMusicLayout.coordinatorLayout;

        mVideoLayout = mPlayMusicLayout.contentView.playerLayout;
        //video 矩形 width == height
        ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
        videoLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        videoLayoutParams.height = getResources().getDisplayMetrics().widthPixels;
        mVideoLayout.setLayoutParams(videoLayoutParams);
        videoHeight = videoLayoutParams.height;

        // A tap on the video hides the controller panel if it is shown, or shows it if it is
        // hidden. Taps during an animation are ignored. A cancelled animation clears the animating
        // flag but leaves the shown flag unchanged, so the next tap retries the same direction.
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
                if (null != mPlayMusicLayout) {
                    if (!isVideoControllerAnimating) {
                        if (isVideoControllerShow) {
                            mPlayMusicLayout.hidePanel(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    isVideoControllerAnimating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isVideoControllerAnimating = false;
                                    isVideoControllerShow = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    isVideoControllerAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            mPlayMusicLayout.showPanel(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    isVideoControllerAnimating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isVideoControllerAnimating = false;
                                    isVideoControllerShow = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    isVideoControllerAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        onCompleted();
                    }
                }
            }
        }));
        mVideoImg = mPlayMusicLayout.contentView.coverImage;
        mLoadingProgress = mPlayMusicLayout.contentView.loadingBar;

        // An empty click listener makes the controller area clickable. Taps on it are consumed
        // there rather than falling through to views beneath it.
        mPlayMusicLayout.contentView.controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        preBtn = mPlayMusicLayout.contentView.controllerLayout.rewindLayout;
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
                // Passes false for the previous track. The method itself ignores the tap when the
                // service has only one track or while the TextureView is detached.
                playNextOrPreSong(false);
                onCompleted();
            }
        }));

        pausePlayImg = mPlayMusicLayout.contentView.controllerLayout.playPauseIcon;
        pausePlayBtn = mPlayMusicLayout.contentView.controllerLayout.playPauseLayout;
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
                // Before the service binds, the tap is dropped. The service's pause and resume
                // callbacks then swap the icon.
                if (null != playerService) {
                    playerService.togglePlayPause();
                }
            }
        }));

        nextBtn = mPlayMusicLayout.contentView.controllerLayout.fastForwardLayout;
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

        seekBar = mPlayMusicLayout.contentView.controllerLayout.seekBar;
        // The seek bar's maximum stays 0 until a duration is known. onProgress treats a maximum of
        // 0 as "not yet set" and fills it from the service, and onChangeMusic resets it on every
        // track change.
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach seekTo. The setProgress calls from onProgress arrive with
                // fromUser false, so they do not feed back into the player. A drag also marks the
                // gift queue for rebuilding from the new position.
                if (null != playerService && fromUser) {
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

        userImg = mPlayMusicLayout.contentView.albumImage;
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
                // Opens the author's profile and passes the observer key. A follow change made
                // there comes back through notifyChange as UPDATE_USER_FOLLOW_STATUS.
                if (null != mWorkInfoModel && null != mWorkInfoModel.user) {
                    FriendProfileActivity.startFriendProfileActivity(NewPlayMusicActivity.this,
                            mWorkInfoModel.user.uid,
                            mWorkInfoModel.user.uname,
                            mWorkInfoModel.user.headpic,
                            mWorkInfoModel.user.sex,
                            PLAY_MUSIC_OBSERVER_KEY);
                    onCompleted();
                }

            }
        }));
        userNameText = mPlayMusicLayout.contentView.titleText;
        userAgeText = mPlayMusicLayout.contentView.artistText;
        fansCountText = mPlayMusicLayout.contentView.playCountText;
        likeCountText = mPlayMusicLayout.contentView.collectText;
        descText = mPlayMusicLayout.contentView.lyricText;
        timeText = mPlayMusicLayout.contentView.tagText;
        listenCountText = mPlayMusicLayout.contentView.earphoneText;
        commentCountText = mPlayMusicLayout.contentView.commentText;
        shareCount = mPlayMusicLayout.contentView.shareText;
        ticketCountText = mPlayMusicLayout.contentView.ticketText;
        likeBtn = mPlayMusicLayout.contentView.followLayout;
        likeStatusText = mPlayMusicLayout.contentView.followText;
        likeBtnStatusImg = mPlayMusicLayout.contentView.followIcon;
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
                // Sends the author's current following state. requestChangeFollowStatusSuccess
                // flips the local flag and label only after the presenter reports success. Tapping
                // one's own work, where the uids match ignoring case, sends nothing.
                if (presenter != null && mWorkInfoModel != null && null != mWorkInfoModel.user) {
                    if (!mWorkInfoModel.user.uid.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid)) {
                        //不能关注自己
                        presenter.changeFollowStatus(mWorkInfoModel.user.uid, mWorkInfoModel.user.isFollowing);
                    }
                    onCompleted();
                }
            }
        }));
        // One formatter with the pattern yyyy-MM-dd HH:mm is shared by every comment row and uses
        // the device's default time zone and locale.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mWorkCommentAdapter = new BaseRecyclerAdapter<WorkCommentModel>(PlayMusicItemView.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, WorkCommentModel model, int position) {
                ImageView workCover = ((PlayMusicItemView) holder.itemView).coverImage;
                FreeTextView nameText = ((PlayMusicItemView) holder.itemView).nameText;
                ImageView nameIcon = ((PlayMusicItemView) holder.itemView).nameIcon;
                FreeTextView infoText = ((PlayMusicItemView) holder.itemView).infoText;
                FreeTextView descTment = ((PlayMusicItemView) holder.itemView).descText;
                FreeLayout actionLayout = ((PlayMusicItemView) holder.itemView).actionPanel;

                // Appends an image query to the avatar URL. For example, headpic "H" becomes
                // "H?imageView2/0/w/350/format/jpg", which asks for a 350-pixel-wide JPEG.
                String fileUrl = String.format("%s%s%d%s%s", model.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
                ImageLoader.display(NewPlayMusicActivity.this, fileUrl, R.mipmap.icon_geren_moren_shouye2, workCover, true, false);
                nameText.setText(model.uname);
                descTment.setText(model.content);
                Date commentDate = new Date(model.createTime);
                String commentDateStr = format.format(commentDate);
                infoText.setText(commentDateStr);
                actionLayout.setVisibility(View.GONE);
                // Row icons by sex: 0 shows the star icon, 1 the man icon, and any other value the
                // woman icon. setWorkInfo uses the same mapping for the author.
                if (model.sex == 0) {
                    nameIcon.setImageResource(R.mipmap.pingfenstar);
                } else {
                    nameIcon.setImageResource(model.sex == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
                }
            }
        };
        linerManager = new CustomLinearLayoutManager(this);
        // The comment list does not scroll by itself. It is laid out inside the outer ScrollViewX,
        // which moves the whole page.
        linerManager.setScrollEnabled(false);
        commentRecyclerView = mPlayMusicLayout.contentView.recyclerView;
        commentRecyclerView.setLayoutManager(linerManager);
        commentRecyclerView.setAdapter(mWorkCommentAdapter);
        noDataImg = mPlayMusicLayout.contentView.defaultAvatar;

        sendFollowerLayout = mPlayMusicLayout.likeTab;
        ivLike = mPlayMusicLayout.likeIcon;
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
                // Sends the current liked state. requestChangeLikeStatusSuccess flips the flag,
                // the count and the tint once the presenter confirms.
                if (!isFinishing() && presenter != null && mWorkInfoModel != null) {
                    presenter.changeLikeStatus(mWorkInfoModel.wid, mWorkInfoModel.isPraised);
                    onCompleted();
                }
            }
        }));

        sendCommentLayout = mPlayMusicLayout.commentTab;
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
                // The publish dialog gets its own ArrayList of the current comments, so changes to
                // that list do not alter the adapter's data. New comments come back through
                // notifyChange.
                if (null != mWorkCommentAdapter && mWorkCommentAdapter.getData() != null) {
                    ArrayList<WorkCommentModel> dataList = new ArrayList<>();
                    dataList.addAll(mWorkCommentAdapter.getData());
                    PublishWorkCommentFragment publishWorkCommentFragment = PublishWorkCommentFragment.newInstance(mWorkId, PLAY_MUSIC_OBSERVER_KEY, dataList);
                    publishWorkCommentFragment.show(getSupportFragmentManager(), "");
                    onCompleted();
                } else {
                    onCompleted();
                }
            }
        }));

        sendGiftLayout = mPlayMusicLayout.giftTab;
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

                // A missing or empty catalogue only shows a toast. Otherwise one dialog instance
                // is created lazily and reused, and it is shown only when not already added, so
                // rapid taps cannot attach it twice.
                if (giftList == null) {
                    ToastUtils.showToast("商店打烊拉明天請早");
                } else if (giftList.size() == 0) {
                    ToastUtils.showToast("商店打烊拉明天請早!!!");
                } else {
                    if (null == giftFragmentDialog) {
                        giftFragmentDialog = GiftFragmentDialog.newInstance(giftList);
                    }
                    if (!giftFragmentDialog.isAdded()) {
                        giftFragmentDialog.show(getSupportFragmentManager(), "");
                        giftFragmentDialog.setSendPresentCallback(new GiftFragmentDialog.SendPresentCallback() {
                            @Override
                            public void sendPresent(int currentPosition) {
                                // The index from the dialog refers to giftList, which holds only
                                // priced gifts. If the user has fewer coins than the gift costs,
                                // for example 5 against 10, a dialog offers the diamond purchase
                                // screen and closes the gift dialog. Otherwise one gift is sent,
                                // stamped with currentPlayPosition.
                                final GoodsModel sendGiftModel = giftList.get(currentPosition);
                                sendGoodsModel = sendGiftModel;
                                if (ChangKaApplication.getInstance().user.coin < sendGiftModel.coin) {
                                    final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                            false,
                                            getResources().getString(R.string.app_tip),
                                            getResources().getString(R.string.go_to_buy_diamond),
                                            getResources().getString(R.string.confirm));
                                    showInfoDialog.show(getSupportFragmentManager(), "");
                                    showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            showInfoDialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirmClick() {
                                            if (null != giftFragmentDialog) {
                                                giftFragmentDialog.dismissAllowingStateLoss();
                                            }
                                            DiamondPayDialogFragment dialogFragment = DiamondPayDialogFragment.newInstance();
                                            dialogFragment.show(getSupportFragmentManager(), "");
                                        }
                                    });
                                } else {
                                    if (null != mWorkInfoModel && null != presenter) {
                                        presenter.sendGift("", mWorkInfoModel.wid, sendGiftModel.code, 1, currentPlayPosition);
                                    }
                                }
                            }
                        });
                        onCompleted();
                    }
                }

            }
        }));

        shareLayout = mPlayMusicLayout.shareTab;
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
                if (mWorkInfoModel != null && mWorkInfoModel.user != null) {
                    // The share link is built from the work id using ServerConfig's format. The
                    // media URL is the video URL for video works and the audio URL otherwise.
                    String shareUrl = String.format(ServerConfig.shareWorksPlayUrl, mWorkInfoModel.wid);
                    ShareDialog shareDialog = ShareDialog.newInstance(true,
                            0,
                            mWorkInfoModel.wid,
                            mWorkInfoModel.mname,
                            mWorkInfoModel.desc,
                            shareUrl,
                            mWorkInfoModel.user.headpic,
                            mWorkInfoModel.isVideo ? mWorkInfoModel.videoUrl : mWorkInfoModel.audioUrl,
                            0);
                    shareDialog.show(getSupportFragmentManager(), "");
                    shareDialog.setShareCallBackListener(new ShareDialog.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccess() {
                            // A successful share adds one to the local share count and shows the
                            // raw number, without the ten-thousand formatting that setWorkInfo
                            // applies.
                            if (null != mWorkInfoModel && null != shareCount) {
                                mWorkInfoModel.shares += 1;
                                if (null != shareCount) {
                                    shareCount.setText("" + mWorkInfoModel.shares);
                                }
                            }
                        }
                    });
                }
            }
        }));

        singLayout = mPlayMusicLayout.singTab;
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
                // isGetSingInfo stays set while a music-info request is pending, so another tap
                // only shows a wait notice. requestMusicInfoSuccess and requestMusicInfoError
                // clear it. A work without a music id gets a cannot-get-info dialog instead.
                if (isGetSingInfo) {
                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                            true,
                            getResources().getString(R.string.app_tip),
                            getResources().getString(R.string.getting_song_info),
                            getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                    onCompleted();
                } else {
                    if (mWorkInfoModel != null && !TextUtils.isEmpty(mWorkInfoModel.mid)) {
                        if (presenter != null && mWorkInfoModel != null) {
                            presenter.loadMusicInfo(mWorkInfoModel.mid);
                            isGetSingInfo = true;
                        }
                        onCompleted();
                    } else {
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                true,
                                getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.can_not_get_song_info),
                                getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                        onCompleted();
                    }
                }

            }
        }));

        // The gift animation layer starts here. Its show manager is stopped in onDestroy, and
        // playNextOrPreSong clears its views and queue.
        giftBaseLayout = mPlayMusicLayout.contentView.giftArea;
        danmuGiftLayout = mPlayMusicLayout.contentView.giftLayout;
        giftShowManager = danmuGiftLayout.getGiftShowManager();
        danmuGiftLayout.start();

        danmuCommentLayout = mPlayMusicLayout.contentView.danmuArea;
        topMusicDanMuView = mPlayMusicLayout.contentView.danmuView;
        bottomMusicDanMuView = mPlayMusicLayout.contentView.secondDanmuView;

        // The controller gets both danmu rows, their icons, info texts and name texts. It is
        // started once here, cleared on track switches, and stopped in onDestroy.
        danMuManager = new DanMuController(this);
        danMuManager.setDuration(15000);
        danMuManager.setViews(topMusicDanMuView,
                bottomMusicDanMuView,
                topMusicDanMuView.icon,
                bottomMusicDanMuView.icon,
                topMusicDanMuView.infoText,
                bottomMusicDanMuView.infoText,
                topMusicDanMuView.nameText,
                bottomMusicDanMuView.nameText);
        danMuManager.start();

        // Ticks every 1500 ms, starting immediately, on the main thread. Each tick moves at most
        // one comment from danmuMessageList into the danmu controller. For example, six queued
        // comments are handed over at 0, 1.5, 3, 4.5, 6 and 7.5 seconds.
        danMuTimerSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {

                        if (danmuCommentLayout != null) {
                            // Bringing the danmu area to the front on every tick keeps it above
                            // views that addTextureView and onProgress reorder with bringToFront.
                            danmuCommentLayout.bringToFront();
                        }

                        if (danmuMessageLock != null
                                && danmuMessageList != null
                                && !danmuMessageList.isEmpty()
                                && danMuManager != null) {
                            // The same lock guards the list in requestWorkCommentListSuccess and
                            // removeDanmuMessageList. onDestroy nulls the lock, after which ticks
                            // skip the block.
                            synchronized (danmuMessageLock) {
                                WorkCommentModel model = danmuMessageList.get(0);
                                danmuMessageList.remove(0);

                                ChatData data = new ChatData();
                                data.setUid(model.uid);
                                data.setUserName(model.uname);
                                data.setContent(model.content);
                                data.setHeadPic(model.headpic);
                                danMuManager.addMessage(data);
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

        lyricsAdapter = new BaseRecyclerAdapter<LyricLine>(LyricsItem.class, -1, null, this) {
            @Override
            public void bindView(SparseArrayViewHolder holder, LyricLine model, int position) {

                // Finds the row's lyric text view by id and sets the line's text on it through the
                // holder.
                FreeTextView lyricsText = (FreeTextView) holder.findView(((LyricsItem) holder.itemView).lyricsText.getId());
                holder.setText(lyricsText.getId(), model.text);
            }
        };
        // Users cannot scroll the lyrics list in either direction. It moves only through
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
        lyricsRecyclerView = mPlayMusicLayout.contentView.controllerLayout.recyclerView;
        lyricsRecyclerView.setLayoutManager(linearLayoutManager);
        lyricsRecyclerView.setAdapter(lyricsAdapter);

        mTextureView = mPlayMusicLayout.contentView.textureView;
        // The first available surface triggers the service binding, so playback starts only once
        // this view has a SurfaceTexture.
        mTextureView.setSurfaceTextureListener(this);

        // If the notification check fails, a prompt appears when the stored flag is still on.
        // Confirming turns the flag off for later visits. Cancelling leaves it on, so the prompt
        // returns next time.
        if (!isNotificationEnabled(NewPlayMusicActivity.this)) {
            //为了防止每次进入播放都弹框提示，需要添加一个配置项，用于下次是否提示权限
            final AppPrefs appPrefs = new AppPrefs();
            if (appPrefs.getHintNoNotification()) {
                final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                        false,
                        getResources().getString(R.string.app_tip),
                        getResources().getString(R.string.hint_no_notification_title),
                        getResources().getString(R.string.hint_no_notification_no_ask_again_title));
                showInfoDialog.show(getSupportFragmentManager(), "");
                showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        if (appPrefs != null) {
                            appPrefs.setHintNoNotification(false);
                        }
                    }
                });

            }
        }
    }

    /**
     * Shows the author's avatar, at 400 pixels wide, over the video area and pauses the local
     * background player. The service's own playback is not paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //暂停界面时显示封面图
        if (mVideoImg != null && mWorkInfoModel != null && mWorkInfoModel.user != null && !TextUtils.isEmpty(mWorkInfoModel.user.headpic)) {
            mVideoImg.setVisibility(View.VISIBLE);
            String fileUrl = String.format("%s%s%d%s%s", mWorkInfoModel.user.headpic, "?imageView2/0/w/", 400, "/format/", "jpg");
            ImageLoader.display(NewPlayMusicActivity.this, fileUrl, R.mipmap.icon_geren_moren_shouye2, mVideoImg, true, false);
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Only acts once the service is bound and the author has an avatar. For a video work, the
     * cover hides only while the service is playing. For an audio work, the cover hides when the
     * default video file exists, and the local player restarts it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoImg != null && mWorkInfoModel != null && mWorkInfoModel.user != null && !TextUtils.isEmpty(mWorkInfoModel.user.headpic) && playerService != null) {
            if (mWorkInfoModel.isVideo) {
                boolean isPlay = playerService.isPlaying();
                mVideoImg.setVisibility(isPlay ? View.GONE : View.VISIBLE);
                if(!isPlay){
                    String fileUrl = String.format("%s%s%d%s%s", mWorkInfoModel.user.headpic, "?imageView2/0/w/", 400, "/format/", "jpg");
                    ImageLoader.display(this, fileUrl, R.mipmap.icon_geren_moren_shouye2, mVideoImg, true, false);
                }
            } else {
                mVideoImg.setVisibility(isDefaultMp4Exist ? View.GONE : View.VISIBLE);
                if (isDefaultMp4Exist && mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * Teardown runs in this order. Subscriptions are cancelled first so no tick touches released
     * views. The service listener and surface are detached before unbinding. Pending watchdog and
     * handler callbacks are removed. Then the observer is unregistered, views and adapters are
     * released, and finally the local player and the surface are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCompositeSubscription();
        // The latest lyric search is tracked here as well as in the composite, and it is
        // unsubscribed explicitly.
        if (findIndexSub != null) {
            findIndexSub.unsubscribe();
        }
        findIndexSub = null;
        if (playerService != null) {
            playerService.setPlaybackListener(null);
            // The service may play on; it must not draw into the surface released below.
            playerService.setSurface(null);
        }
        if (mPlayerServiceConnection != null) {
            unbindService(mPlayerServiceConnection);
            mPlayerServiceConnection = null;
            playerService = null;
        }

        // The pending watchdog is removed before the handler is nulled, so it cannot run after the
        // activity is gone.
        if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
            mCheckPlayerHandler.removeCallbacks(mCheckPlayerRunnable);
        }
        mCheckPlayerRunnable = null;
        mCheckPlayerHandler = null;

        ObserverManager.getInstance().removeObserver(PLAY_MUSIC_OBSERVER_KEY);
        mWorkId = null;
        mWorkInfoModel = null;

        if (null != mPlayMusicLayout) {
            mPlayMusicLayout.release();
        }
        mPlayMusicLayout = null;
        if (null != mTopBarLayout) {
            mTopBarLayout.release();
        }
        mTopBarLayout = null;
        ViewUtils.releaseViews(mTitleText, mLeftButton, mScrollView, mVideoLayout, mVideoImg, preBtn, pausePlayBtn, nextBtn,
                pausePlayImg, giftBaseLayout, danmuGiftLayout, danmuCommentLayout, seekBar, lyricsRecyclerView);
        if (null != topMusicDanMuView) {
            topMusicDanMuView.release();
        }
        topMusicDanMuView = null;
        if (null != bottomMusicDanMuView) {
            bottomMusicDanMuView.release();
        }
        bottomMusicDanMuView = null;
        ViewUtils.releaseViews(userImg, userNameText, userAgeText, fansCountText, listenCountText, commentCountText, shareCount,
                likeCountText, descText, timeText, ticketCountText,
                likeBtn, likeStatusText, likeBtnStatusImg);
        ViewUtils.releaseViews(commentRecyclerView, noDataImg);

        if (null != mWorkCommentAdapter) {
            mWorkCommentAdapter.release();
        }
        mWorkCommentAdapter = null;

        if (null != giftShowManager) {
            giftShowManager.stop();
        }
        giftShowManager = null;
        // Dropping the gift-record map and list makes onProgress return early, because it checks
        // both for null.
        if (null != recordGiftMap) {
            recordGiftMap = null;
        }
        recordGiftList = null;

        if (null != danMuManager) {
            danMuManager.stop();
        }
        if (danMuTimerSubscription != null) {
            danMuTimerSubscription.unsubscribe();
        }
        danMuTimerSubscription = null;
        linearLayoutManager = null;
        if (null != lyricsAdapter) {
            lyricsAdapter.release();
        }
        lyricsAdapter = null;
        // Nulling the lock makes the danmu timer and comment callbacks skip their queue work,
        // since each of them checks the lock for null first.
        danmuMessageLock = null;
        ViewUtils.releaseViews(sendFollowerLayout, sendCommentLayout, shareLayout);

        // Drops any posted default-video setup, so it cannot reach mediaPlayer after the release
        // below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;

        mTextureView = null;
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;

    }

    /**
     * Wraps the new texture in a Surface and binds the service if it is not yet bound. For a video
     * work with the service connected, the surface goes to the service. Otherwise it goes to the
     * local player that shows the default background video.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (!isBindSuccess) {
            bindService();
        }

        if (null != playerService && mWorkInfoModel.isVideo) {
            playerService.setSurface(mSurface);
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(mSurface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Both players are detached before the Surface is released, so neither holds a released
     * surface when the framework frees the texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true releases the texture, so nothing may draw into it any more.
        if (mSurface != null) {
            if (playerService != null) {
                playerService.setSurface(null);
            }
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * The connection callback registers this activity as the playback listener and hands over any
     * surface that is ready. It then asks the service to play the launched work, loads its
     * comments, and shows the service's current work if it already matches.
     */
    private class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBindSuccess = true;
            PlayerService.PlayerBinder binder = ((PlayerService.PlayerBinder) service);
            playerService = binder.getService();
            playerService.setPlaybackListener(NewPlayMusicActivity.this);
            if (null != playerService
                    && playerService.getCurrentWorkInfo() != null
                    && !TextUtils.isEmpty(mWorkId)
                    && !playerService.getCurrentWorkInfo().wid.equalsIgnoreCase(mWorkId)) {
                //如果播放的不是当前作品，则先暂停播放
                playerService.pause();
            }

            // The texture may become available before the connection completes. In that case the
            // surface was kept and is handed over here.
            if (null != mSurface) {
                playerService.setSurface(mSurface);
            }
            // Both the list key and the work id must be non-empty. Otherwise no play request is
            // sent and the service keeps whatever it holds. The extras are named listKey and
            // workIdKey.
            if (!TextUtils.isEmpty(mDataCenterKey) && !TextUtils.isEmpty(mWorkId)) {
                //数据存在的情况，播放歌曲
                Bundle bundle = new Bundle();
                bundle.putString("listKey", mDataCenterKey);
                bundle.putString("workIdKey", mWorkId);
                PlayerService.startPlayer(NewPlayMusicActivity.this, "com.belnonia.changka.ACTION_PLAYER_PLAY_SONG", bundle);
            }
            if (null != presenter && mWorkId.length() != 0) {
                presenter.loadWorkComments(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
            }
            // The screen adopts the service's current work. setWorkInfo runs only if that work
            // already matches mWorkId; otherwise the screen waits for onChangeMusic, which also
            // calls setWorkInfo.
            mWorkInfoModel = playerService.getCurrentWorkInfo();
            if (null != mWorkInfoModel
                    && !TextUtils.isEmpty(mWorkInfoModel.wid)
                    && mWorkInfoModel.wid.equalsIgnoreCase(mWorkId)) {
                setWorkInfo(mWorkInfoModel);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The connection object is kept so
     * onDestroy can unbind it.
     */
    private void bindService() {
        mPlayerServiceConnection = new PlayerServiceConnection();
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, PlayerService.class);
        bindService(serviceIntent, mPlayerServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * isNextOrPre true moves to the next track and false to the previous one. After the service is
     * told to switch, every per-track display is reset: seek bar, gift views and queue, pending
     * gift records, danmu and lyrics.
     */
    private void playNextOrPreSong(boolean isNextOrPre) {
        if (!isTextureRemove) {
            if (null != playerService) {
                // With a single track, the method returns before resetting anything, so the
                // current gifts, danmu and lyrics stay on screen.
                if (!playerService.hasMultipleTracks()) {
                    return;
                }
                playerService.togglePlayPause();
                if (isNextOrPre) {
                    playerService.next();
                } else {
                    playerService.previous();
                }

            }
            if (null != seekBar) {
                seekBar.setProgress(0);
            }
            if (null != danmuGiftLayout) {
                danmuGiftLayout.removeAllViews();
            }
            if (null != giftShowManager) {
                giftShowManager.clearQueue();
            }
            if (null != recordGiftList) {
                recordGiftList.clear();
            }
            // If a gift-record request is in flight, its response belongs to the old track. The
            // flag makes requestGiftRecordSuccess drop it.
            isDiscardGiftRecord = isGetGiftRecordApiCalling;
            if (null != danMuManager) {
                danMuManager.clear();
            }
            removeDanmuMessageList();
            if (lyricsAdapter != null && lyricsAdapter.getData() != null) {
                lyricsAdapter.getData().clear();
                lyricsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Detaches the TextureView from the video layout and marks it removed, so addTextureView knows
     * to build a replacement.
     */
    private void removeTextureView() {
        if (mVideoLayout != null || mTextureView != null) {
            mVideoLayout.removeView(mTextureView);
            isTextureRemove = true;
        }
    }

    /**
     * The new TextureView is added with match-parent size (-1, -1) at the end of the layout, which
     * places it on top. The cover, controller, loading bar and gift layer are then brought to the
     * front in that order. A fresh surface listener lets the next surface reach the players.
     */
    private void addTextureView() {
        if (isTextureRemove && mVideoLayout != null && mVideoImg != null && danmuGiftLayout != null && mPlayMusicLayout != null && mPlayMusicLayout.contentView != null && mPlayMusicLayout.contentView.controllerLayout != null) {
            mTextureView = new TextureView(this);
            mVideoLayout.addView(mTextureView, -1, -1);
            mTextureView.setSurfaceTextureListener(this);
            mVideoImg.bringToFront();
            mPlayMusicLayout.contentView.controllerLayout.bringToFront();
            mLoadingProgress.bringToFront();
            danmuGiftLayout.bringToFront();
            isTextureRemove = false;
        }
    }

    /**
     * Empties the pending danmu queue under the shared lock, so no comment from the old track is
     * shown after a switch.
     */
    private void removeDanmuMessageList() {
        if (danmuMessageLock != null
                && danmuMessageList != null) {
            synchronized (danmuMessageLock) {
                danmuMessageList.clear();
            }
        }
    }

    /**
     * Set once the 2-second icon window timer is posted for the current track. setWorkInfo clears
     * it so the next progress tick posts a new timer.
     */
    private boolean isStarTimer = false;

    /**
     * Called with the playback position in milliseconds. It refreshes the play icon during the
     * first seconds of a track, fills the seek bar, syncs the lyrics, and then handles gift
     * records for the current minute.
     */
    @Override
    public void onProgress(int position) {
        // For 2 seconds after setWorkInfo, each tick forces the playing icon. The cover stays
        // visible only for an audio work without a default video.
        if (isStartCheck) {
            if (null != pausePlayImg) {
                pausePlayImg.setImageResource(R.mipmap.bofang_bofang);
            }
            if (null != mVideoImg && mWorkInfoModel != null) {
                mVideoImg.setVisibility(!mWorkInfoModel.isVideo && !isDefaultMp4Exist ? View.VISIBLE : View.GONE);
            }
        }
        if (!isStarTimer) {
            isStarTimer = true;
            checkHandler.postDelayed(mCheckRunnable, 2000);
        }

        currentPlayPosition = position;
        // The seek bar's maximum is taken from the service duration once, while it is still 0.
        if (null != seekBar && null != playerService && seekBar.getMax() == 0) {
            seekBar.setMax((int) playerService.getDuration());
        }
        if (null != seekBar) {
            seekBar.setProgress(position);
        }

        //顺带写上歌词展示时间轴
        seekLrcToTime(currentPlayPosition);

        // For example, position 75000 gives currentMin 1, and 60000 < 75000 <= 120000 holds, so
        // minute 1 is handled. Position 0 fails the strict lower bound, and so does any exact
        // minute mark such as 120000, which gives currentMin 2.
        int currentMin = (int) currentPlayPosition / ONE_MIN_TIME;
        //1分钟轮询1次 index
        if (currentMin * ONE_MIN_TIME < currentPlayPosition && currentPlayPosition <= (currentMin + 1) * ONE_MIN_TIME) {
            // While a minute's records are being fetched, or before data exists, this returns
            // early. The lyrics were already synced above.
            if (isGetGiftRecordApiCalling || null == presenter || mWorkId.isEmpty() || recordGiftMap == null) {
                return;
            }
            // A missing minute triggers one request for the window from currentMin × 60000 to the
            // next minute, with 1000 as the last argument. The in-flight flag blocks repeats until
            // the response arrives.
            if (recordGiftMap.get(currentMin) == null) {
                //不存在当前分钟的数据
                isGetGiftRecordApiCalling = true;
                presenter.loadGiftRecords(currentMin, mWorkId, currentMin * ONE_MIN_TIME, (currentMin + 1) * ONE_MIN_TIME, 1000);
                return;
            }
            if (null == giftShowManager || recordGiftList == null) {
                return;
            }
            if (giftBaseLayout != null) {
                giftBaseLayout.bringToFront();
            }
            //存在当前分钟有数据的情况
            //1)需要清空数据
            //2)直接往里面添加数据
            //3)判断是否有数据显示，如果有，直接添加
            if (isNeedResetRecordGiftList) {
                // The queue is rebuilt only from records at or after the current position. After a
                // seek to 75000, a record at 80000 is kept and one at 70000 is dropped.
                recordGiftList.clear();
                for (GoodsRecordModel goodsRecordModel : recordGiftMap.get(currentMin)) {
                    if (goodsRecordModel.moment >= currentPlayPosition) {
                        recordGiftList.add(goodsRecordModel);
                    }
                }
                isNeedResetRecordGiftList = false;
            }
            // Only the head of the queue is checked, and at most one record is shown per tick. A
            // head that is still in the future waits for a later tick.
            if (!recordGiftList.isEmpty() && currentPlayPosition >= recordGiftList.get(0).moment) {
                final GoodsRecordModel model = recordGiftList.get(0);
                long messageDiffTime = currentPlayPosition - recordGiftList.get(0).moment;
                // For example, at position 75000 a head record at 71500 is 3500 ms late and is
                // dropped without display. One at 73000, 2000 ms late, is still shown.
                if (messageDiffTime >= 3000) {
                    //与当前时间相差3秒以上的记录直接去掉
                    recordGiftList.remove(0);
                    return;
                }
                DanMuGiftModel model2 = new DanMuGiftModel();
                model2.uid = model.uid;
                model2.uname = model.uname;
                model2.headpic = model.headpic;
                model2.count = 1;
                model2.goodsCode = model.goodsCode;
                // The gift key joins the sender's uid and the goods code with an underscore, for
                // example "u1_g5". Each record is shown as a count of 1.
                model2.giftKey = model.uid + "_" + model.goodsCode;
                // The image URL is filled only when the catalogue knows this goods code. Otherwise
                // the model is queued without an image URL.
                if (giftTable != null && giftTable.containsKey(model.goodsCode)) {
                    model2.imgUrl = giftTable.get(model.goodsCode).imgUrl;
                }
                giftShowManager.enqueue(model2);
                recordGiftList.remove(0);
            }
        }
    }

    /**
     * The last position reported to onProgress, in milliseconds. It also stamps gifts sent from
     * the gift dialog.
     */
    private long currentPlayPosition = 0;

    /**
     * Called when the service switches tracks. It shows the new work and swaps in a fresh
     * TextureView. Comments are reloaded only for a different work id. Gift records are reset, the
     * loading bar is hidden, and the seek bar gets the new duration.
     */
    @Override
    public void onChangeMusic(Music music, WorkInfoModel model) {
        mWorkInfoModel = model;
        boolean isSameWorkId = false;
        // When the service settles on the work this screen was opened for, the comments loaded on
        // connection are kept rather than fetched twice.
        if (null != mWorkId && mWorkId.equalsIgnoreCase(music.workId)) {
            isSameWorkId = true;
        }
        setWorkInfo(mWorkInfoModel);
        if (!isTextureRemove) {
            removeTextureView();
        }
        mWorkId = music.workId;
        addTextureView();
        if (presenter != null && !isSameWorkId) {
            presenter.loadWorkComments(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
        }
        // Cached gift records belong to the old track. Any in-flight request is marked to be
        // discarded as well.
        if (null != recordGiftMap) {
            recordGiftMap.clear();
        }
        isDiscardGiftRecord = isGetGiftRecordApiCalling;
        if (null != mLoadingProgress) {
            mLoadingProgress.setVisibility(View.GONE);
        }
        if (null != seekBar && null != playerService) {
            //切换歌曲的时候，需要设置总时间
            seekBar.setMax((int) playerService.getDuration());
        }
    }

    /**
     * Replaces any earlier error dialog with a new one. It also clears isTextureRemove, so the
     * previous and next buttons respond again.
     */
    @Override
    public void onGetMusicError(int code, String message) {
        if (showInfoDialog != null) {
            showInfoDialog.dismiss();
            showInfoDialog = null;
        }
        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                true,
                getResources().getString(R.string.app_tip),
                getResources().getString(R.string.can_not_music_work_info),
                getResources().getString(R.string.confirm));
        showInfoDialog.show(getSupportFragmentManager(), "");
        isTextureRemove = false;
    }

    /**
     * Runs 60 seconds after buffering starts. If the player is still loading by then, it asks the
     * service to reset the player.
     */
    private Runnable mCheckPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            if (showLoading) {
                //判断是否在加载状态 如果在则执行操作
                if (null != playerService) {
                    playerService.resetPlayer(true);
                }
            }
        }
    };
    boolean showLoading = false;

    /**
     * Only the buffering start and end codes are handled. Start shows the loading bar and arms the
     * watchdog. End hides the bar and removes every pending post of the watchdog, including ones
     * queued by repeated starts.
     */
    @Override
    public void onPlayerInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading = true;
                if (null != mLoadingProgress && mLoadingProgress.getVisibility() != View.VISIBLE) {
                    mLoadingProgress.setVisibility(View.VISIBLE);
                }
                if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
                    mCheckPlayerHandler.postDelayed(mCheckPlayerRunnable, 60 * 1000);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                showLoading = false;
                if (null != mLoadingProgress && mLoadingProgress.getVisibility() != View.GONE) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
                if (mCheckPlayerHandler != null && mCheckPlayerRunnable != null) {
                    mCheckPlayerHandler.removeCallbacks(mCheckPlayerRunnable);
                }
                break;
        }
    }

    /**
     * Pause and completion both show the paused icon. Resume shows the playing icon and hides the
     * cover for video works.
     */
    @Override
    public void onPlayerPause() {
        if (null != pausePlayImg) {
            pausePlayImg.setImageResource(R.mipmap.pk_zanting);
        }
    }

    @Override
    public void onPlayerResume() {
        if (null != pausePlayImg) {
            pausePlayImg.setImageResource(R.mipmap.bofang_bofang);
        }
        if (mVideoImg != null && mWorkInfoModel != null && mWorkInfoModel.isVideo) {
            mVideoImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerCompletion() {
        if (null != pausePlayImg) {
            pausePlayImg.setImageResource(R.mipmap.pk_zanting);
        }
    }

    /**
     * Fills the screen from a work and expects model.user to be non-null. It reopens the 2-second
     * icon window, formats counts at ten thousand, loads lyrics from the cache or by polling, and
     * prepares the local background video for audio works.
     */
    private void setWorkInfo(WorkInfoModel model) {

        // The old 2-second timer is cancelled and the window reopens, so the next onProgress posts
        // a new timer for this track.
        if (checkHandler != null) {
            checkHandler.removeCallbacks(mCheckRunnable);
        }
        isStarTimer = false;
        isStartCheck = true;

        if (null != mVideoImg) {
            String fileUrl = String.format("%s%s%d%s%s", model.user.headpic, "?imageView2/0/w/", 400, "/format/", "jpg");
            ImageLoader.display(this, fileUrl, R.mipmap.icon_geren_moren_shouye2, mVideoImg, true, false);
        }

        if (null != mTitleText) {
            mTitleText.setText(model.mname);
        }
        if (null != userImg) {
            String fileUrl = String.format("%s%s%d%s%s", model.user.headpic, "?imageView2/0/w/", 350, "/format/", "jpg");
            ImageLoader.display(this, fileUrl, R.mipmap.icon_geren_moren_shouye2, userImg, true, true);
        }
        if (null != userNameText) {
            userNameText.setText(model.user.uname);
        }
        if (null != fansCountText) {
            String fansCount = "";
            // For example, 12345 fans become 1.2345 followed by the ten-thousand unit string, with
            // the text shrunk to 16sp. 9999 is shown as "9999" at its normal size. The same rule
            // applies to likes, shares, comments, listens and tickets below.
            if (model.user.fansCount >= FORMAT_LIMIT) {
                fansCount = getDividerResult(model.user.fansCount, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                fansCountText.setTextSizeFitSp(16);
            } else {
                fansCount = "" + model.user.fansCount;
            }
            fansCountText.setText(fansCount);
        }
        if (null != likeCountText) {
            String likeCount = "";
            if (model.praises >= FORMAT_LIMIT) {
                likeCount = getDividerResult(model.praises, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                likeCountText.setTextSizeFitSp(16);
            } else {
                likeCount = "" + model.praises;
            }
            likeCountText.setText(likeCount);
        }
        if (null != shareCount) {
            String shareCount1 = "";
            if (model.shares >= FORMAT_LIMIT) {
                shareCount1 = getDividerResult(model.shares, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                shareCount.setTextSizeFitSp(16);
            } else {
                shareCount1 = "" + model.shares;
            }
            shareCount.setText(shareCount1);
        }
        if (null != commentCountText) {
            String commentCount = "";
            if (model.comments >= FORMAT_LIMIT) {
                commentCount = getDividerResult(model.comments, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                commentCountText.setTextSizeFitSp(16);
            } else {
                commentCount = "" + model.comments;
            }
            commentCountText.setText(commentCount);
        }
        if (null != listenCountText) {
            String listenCount = "";
            if (model.listenes >= FORMAT_LIMIT) {
                listenCount = getDividerResult(model.listenes, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                listenCountText.setTextSizeFitSp(16);
            } else {
                listenCount = model.listenes + "";
            }
            listenCountText.setText(listenCount);
        }
        if (null != ticketCountText) {
            String ticketCount = "";
            if (model.user.ticket >= FORMAT_LIMIT) {
                ticketCount = getDividerResult(model.user.ticket, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                ticketCountText.setTextSizeFitSp(16);
            } else {
                ticketCount = model.user.ticket + "";
            }
            ticketCountText.setText(ticketCount);
        }

        if (null != userAgeText) {
            Drawable drawable;
            if (model.user.sex == 0) {
                drawable = getResources().getDrawable(R.mipmap.pingfenstar);
            } else {
                if (model.user.sex == 1) {
                    drawable = getResources().getDrawable(R.mipmap.icon_man);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_woman);
                }
            }
            // setCompoundDrawables draws nothing without explicit bounds, so the icon is sized to
            // 50 design units scaled to the screen.
            drawable.setBounds(0, 0, getFreeLayoutLength(50), getFreeLayoutLength(50));
            userAgeText.setCompoundDrawables(drawable, null, null, null);
            userAgeText.setCompoundDrawablePadding(10);
        }

        // The like icon is tinted with the app's yellow when liked and white otherwise, using
        // multiply mode. requestChangeLikeStatusSuccess applies the same colours.
        if (model.isPraised) {
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
        } else {
            ivLike.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }


        // An empty description falls back to the default hint string. The description must not be
        // null.
        if (null != descText) {
            //如果没有签名，则显示默认签名
            descText.setText((model.desc.length() == 0 ? getResources().getString(R.string.default_hint) : model.desc));
        }
        if (null != timeText) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateText = simpleDateFormat.format(new Date(model.createTime));
            timeText.setText(dateText);
        }
        if (null != likeStatusText) {
            likeStatusText.setText(model.user.isFollowing ? getString(R.string.fans_to_unlike) : getString(R.string.fans_to_like));
        }
        if (null != likeBtnStatusImg) {
            likeBtnStatusImg.setImageResource(model.user.isFollowing ? R.mipmap.icon_guanzhu_2 : R.mipmap.icon_guanzhu_1);
        }

        // Stops any lyrics poll for the previous track, so its lines cannot arrive after the list
        // is cleared for this one.
        if (getLyricTimer != null) {
            getLyricTimer.unsubscribe();
        }
        if (null != lyricsAdapter) {
            // The list is emptied first. Cached lines for the music id are shown at once, and
            // otherwise retryGetLyrics polls until they appear.
            lyricsAdapter.getData().clear();
            //first step--->先看数据存不存在
            List<LyricLine> lyricLineList = MusicPlaylistManager.getInstance().getComments(model.mid);
            if (null != lyricLineList) {
                lyricsAdapter.addData(lyricLineList);
                lyricsAdapter.notifyDataSetChanged();
            } else {
                //retry
                retryGetLyrics(model.mid);
            }
        }

        // While playing, onProgress keeps the seek bar current. When not playing, the maximum and
        // position are set here from the service.
        if (null != seekBar && null != playerService && !playerService.isPlaying()) {
            //设置非播放状态下的重新设置最大进度和当前位置
            seekBar.setMax((int) playerService.getDuration());
            seekBar.setProgress((int) playerService.getCurrentPosition());
        }

        // For a video work, the local background player is stopped and reset. The cover shows only
        // while the service is not playing.
        if (model.isVideo) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.reset();
            }
            if (null != mVideoImg && null != playerService) {
                mVideoImg.setVisibility(playerService.isPlaying() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (mediaPlayer != null && handler != null) {
                // The default video's file name is the last path segment: "a/b/clip.mp4" gives
                // "clip.mp4", looked up under the default MV directory. defaultVideo must be
                // non-null.
                String[] strings = model.defaultVideo.split("/");
                final String fileName = strings[strings.length - 1];
                isDefaultMp4Exist = checkDefaultVideoExist(fileName);

                if (isDefaultMp4Exist) {
                    // The setup is posted to the main handler with no delay, so it runs after the
                    // current callback. onDestroy can drop it if it is still pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String path = getDefaultVideoPath(fileName);
                            FileInputStream stream = null;
                            try {
                                stream = new FileInputStream(path);
                                FileDescriptor fis = stream.getFD();
                                // The player is stopped and reset before setDataSource, because a
                                // data source can only be set while the player is idle.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(fis);
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any failure the player is reset back to idle, so the next
                                // setWorkInfo can try again.
                                mediaPlayer.reset();
                            } finally {
                                if (stream != null) {
                                    try {
                                        // The stream is closed once setDataSource has returned.
                                        // The player keeps its own reference to the descriptor for
                                        // prepareAsync.
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, 0);

                    // The cover hides only in this branch. When the file is missing, the cover
                    // keeps whatever visibility it had.
                    if (null != mVideoImg) {
                        mVideoImg.setVisibility(isDefaultMp4Exist ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The list is replaced rather than appended. It shows at most the first 6 comments, while
     * every returned comment goes into the danmu queue. For example, 10 comments give 6 rows and
     * 10 danmu, and an empty result shows the no-data image.
     */
    @Override
    public void requestWorkCommentListSuccess(ArrayList<WorkCommentModel> workCommentModels) {
        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null) {
            mWorkCommentAdapter.getData().clear();
            mWorkCommentAdapter.notifyDataSetChanged();

            if (workCommentModels.isEmpty()) {
                setNoDataImgStatus();
            } else {
                int limit = 6;
                if (workCommentModels.size() > limit) {
                    int currentIndex = 0;
                    for (WorkCommentModel model : workCommentModels) {
                        if (currentIndex >= limit) {
                            break;
                        }
                        mWorkCommentAdapter.getData().add(model);
                        currentIndex++;
                    }
                } else {
                    mWorkCommentAdapter.addData(workCommentModels);
                }
                mWorkCommentAdapter.notifyDataSetChanged();
                if (danmuMessageLock != null
                        && danmuMessageList != null) {
                    synchronized (danmuMessageLock) {
                        danmuMessageList.addAll(workCommentModels);
                    }
                }
                setNoDataImgStatus();
            }

        }

    }

    /**
     * Reports the error through the base handler on the background layout and then refreshes the
     * no-data image for the current list.
     */
    @Override
    public void requestWorkCommentListError(int code, String message) {
        DebugLog.d("GET WORK COMMENT LIST ERROR : " + message);
        handErrorCode(backgroundLayout, code, message);
        setNoDataImgStatus();
    }

    /**
     * Applies the confirmed toggle locally. For example, a liked work with 9 praises becomes
     * unliked with 8 and a white icon. The count is shown raw, without ten-thousand formatting.
     */
    @Override
    public void requestChangeLikeStatusSuccess() {
        if (mWorkInfoModel != null && likeCountText != null) {
            boolean isLike = mWorkInfoModel.isPraised;
            if (isLike) {
                //在喜欢的情况，取消的时候
                ivLike.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                mWorkInfoModel.praises--;
            } else {
                //在不喜欢的情况，加上喜欢的时候
                ivLike.setColorFilter(ContextCompat.getColor(this, R.color.text_yellow), PorterDuff.Mode.MULTIPLY);
                mWorkInfoModel.praises++;
            }
            mWorkInfoModel.isPraised = !isLike;
            likeCountText.setText("" + mWorkInfoModel.praises);
        }
    }

    @Override
    public void requestChangeLikeStatusError(int code, String message) {
        DebugLog.d("CHANGE Like STATUS: " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    /**
     * Flips the author's follow flag, label and icon. It also adjusts the app user's follow count
     * by one in the matching direction.
     */
    @Override
    public void requestChangeFollowStatusSuccess() {
        if (mWorkInfoModel != null && mWorkInfoModel.user != null && likeStatusText != null && likeBtnStatusImg != null) {
            boolean isLike = mWorkInfoModel.user.isFollowing;
            mWorkInfoModel.user.isFollowing = !isLike;
            likeStatusText.setText(mWorkInfoModel.user.isFollowing ? getString(R.string.fans_to_unlike) : getString(R.string.fans_to_like));
            likeBtnStatusImg.setImageResource(mWorkInfoModel.user.isFollowing ? R.mipmap.icon_guanzhu_2 : R.mipmap.icon_guanzhu_1);
            ChangKaUserModel changKaUserModel = ChangKaApplication.getInstance().user;
            if (changKaUserModel != null) {
                if (mWorkInfoModel.user.isFollowing) {
                    changKaUserModel.followCount += 1;
                } else {
                    changKaUserModel.followCount -= 1;
                }
            }
        }
    }

    @Override
    public void requestChangeFollowStatusError(int code, String message) {
        DebugLog.d("CHANGE FOLLOW STATUS: " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    /**
     * Replaces the cached catalogue with the same split as the disk read: priced gifts go to
     * giftList, and all gifts go to giftTable by code.
     */
    @Override
    public void requestGetGiftListSuccess(ArrayList<GoodsModel> goodsModels) {
        if (giftList != null && giftTable != null) {
            giftList.clear();
            giftTable.clear();
            for (GoodsModel goods : goodsModels) {
                if (goods.coin > 0) {
                    giftList.add(goods);
                }
                giftTable.put(goods.code, goods);
            }
        }
    }

    @Override
    public void requestGetGiftListError(int code, String message) {
        DebugLog.d("GET GIFT LIST ERROR : " + message);
        handErrorCode(backgroundLayout, code, message);
    }

    /**
     * Stores the coin and ticket values returned by the server, then reformats the ticket count.
     * If a gift was chosen, a comment naming it is published. Its success then adds the comment to
     * the list and closes the gift dialog.
     */
    @Override
    public void requestSendGiftSuccess(int coin, int ticket) {
        ChangKaApplication.getInstance().user.coin = coin;
        if (null != mWorkInfoModel && null != mWorkInfoModel.user) {
            mWorkInfoModel.user.ticket = ticket;
        }
        if (null != ticketCountText && null != mWorkInfoModel && null != mWorkInfoModel.user) {
            String fansCount = "";
            if (mWorkInfoModel.user.ticket >= FORMAT_LIMIT) {
                fansCount = getDividerResult(mWorkInfoModel.user.ticket, FORMAT_LIMIT) + getResources().getString(R.string.format_10000);
                ticketCountText.setTextSizeFitSp(16);
            } else {
                fansCount = "" + mWorkInfoModel.user.ticket;
            }
            ticketCountText.setText(fansCount);
        }
        //送礼成功后发布一条送礼评论
        if (null != mWorkInfoModel && null != presenter && sendGoodsModel != null) {
            presenter.publishComment(mWorkInfoModel.wid, getResources().getString(R.string.send_work_gift_title) + sendGoodsModel.name);
        }
    }

    @Override
    public void requestSendGiftError(int code, String message) {
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("SEND GIFT ERROR : " + message);
    }

    /**
     * Inserts the new comment at the top and closes the gift dialog. After 500 ms it scrolls the
     * page to 200 design units. It clears sendGoodsModel on every successful publish.
     */
    @Override
    public void requestPublishCommentSuccess(WorkCommentModel workCommentModel) {

        sendGoodsModel = null;
        if (null != mWorkCommentAdapter && mWorkCommentAdapter.getData() != null) {
            mWorkCommentAdapter.getData().add(0, workCommentModel);
            mWorkCommentAdapter.notifyDataSetChanged();
            if (null != giftFragmentDialog) {
                giftFragmentDialog.dismissAllowingStateLoss();
            }
            if (null != mScrollView) {
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mScrollView) {
                            mScrollView.smoothScrollTo(0, getFreeLayoutLength(200));
                        }
                    }
                }, 500);
            }
            setNoDataImgStatus();
        }
    }

    @Override
    public void requestPublishCommentError(int code, String message) {
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("POST COMMENT ERROR : " + message);
    }

    /**
     * An empty music URL means the song cannot be sung and shows a notice. Otherwise the recording
     * screen opens for solo singing with no record-type limit.
     */
    @Override
    public void requestMusicInfoSuccess(MusicInfoModel musicInfoModel) {

        isGetSingInfo = false;
        if (musicInfoModel.musicUrl.isEmpty()) {
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                    true,
                    getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.this_song_can_not_support_sing),
                    getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
        } else {
            //跳转到录音界面
            MainRecordActivity.startMainRecordActivity(NewPlayMusicActivity.this,
                    musicInfoModel,
                    MainRecordActivity.SingType.MYSELF_SING,
                    MainRecordActivity.RecordTypeLimit.NO_LIMIT,
                    "",
                    null);
        }
    }

    @Override
    public void requestMusicInfoError(int code, String message) {

        isGetSingInfo = false;
        handErrorCode(backgroundLayout, code, message);
        DebugLog.d("GET MUSIC INFO ERROR : " + message);
    }

    /**
     * Maps each goods code to its catalogue entry, including unpriced gifts, so replayed gift
     * records can look up their image.
     */
    private Hashtable<String, GoodsModel> giftTable = new Hashtable<>();
    /**
     * The gifts offered in the gift dialog: only those with a coin price above zero. The dialog's
     * position indexes into this list.
     */
    private ArrayList<GoodsModel> giftList = new ArrayList<>();
    private boolean isGetSingInfo = false;//防止频繁请求
    private boolean isGetGiftRecordApiCalling = false;//网络防止频繁请求开关
    /**
     * Set on a track change while a gift-record request is pending; its old-track result is dropped.
     */
    private boolean isDiscardGiftRecord = false;
    private boolean isNeedResetRecordGiftList = false;//防止拖动进度条引起界面信息错乱
    /**
     * Gift records waiting to be shown for the current minute, oldest first. onProgress removes
     * the head as it is shown or expires.
     */
    private ArrayList<GoodsRecordModel> recordGiftList = new ArrayList<>();
    /**
     * Maps a minute index to that minute's fetched gift records. A missing key makes onProgress
     * request that minute, and a track change clears the map.
     */
    private HashMap<Integer, ArrayList<GoodsRecordModel>> recordGiftMap = new HashMap<>();

    /**
     * Unless the response is marked for discarding, it stores a copy of the records under their
     * minute and appends them to the waiting queue so they can show without a rebuild. Both flags
     * are cleared either way, which allows the next request.
     */
    @Override
    public void requestGiftRecordSuccess(int min, ArrayList<GoodsRecordModel> goodsRecordModels) {

        if (!isDiscardGiftRecord && recordGiftMap != null && recordGiftList != null) {
            ArrayList<GoodsRecordModel> tempList = new ArrayList<>();
            tempList.addAll(goodsRecordModels);
            recordGiftList.addAll(goodsRecordModels);
            recordGiftMap.put(min, tempList);
        }
        isDiscardGiftRecord = false;
        isGetGiftRecordApiCalling = false;
    }

    /**
     * The minute stays absent from the map, so a later tick in the same minute requests it again.
     */
    @Override
    public void requestGiftRecordError(int code, String message) {

        isDiscardGiftRecord = false;
        isGetGiftRecordApiCalling = false;
        DebugLog.d("GET GIFT RECORD ERROR : " + message);
    }

    /**
     * Handles updates sent under this activity's key while it is not finishing. A Bundle without a
     * type reads as 0 and is handled as an added comment. The reload case refetches page 0 for the
     * current work.
     */
    @Override
    public void notifyChange(String observerType, Object oldValue, Object newValue) {

        if (!isFinishing() && null != mWorkCommentAdapter && mWorkCommentAdapter.getData() != null && newValue != null && observerType.equalsIgnoreCase(PLAY_MUSIC_OBSERVER_KEY)) {

            Bundle bundle = (Bundle) newValue;
            switch (bundle.getInt(BUNDLE_UPDATE_TYPE_KEY)) {
                case UPDATE_WORK_COMMENT_TYPE_ADD:
                    //UPDATE COMMENT LIST
                    WorkCommentModel workCommentModel = bundle.getParcelable(BUNDLE_UPDATE_WORK_COMMENT_KEY);
                    mWorkCommentAdapter.getData().add(0, workCommentModel);
                    mWorkCommentAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();
                    break;
                case UPDATE_WORK_COMMENT_TYPE_RELOAD:
                    //UPDATE WORK COMMENT LIST
                    if (null != presenter && null != mWorkId && mWorkId.length() != 0) {
                        presenter.loadWorkComments(null, mWorkId, null, 0, PAGE_OF_ITEM_COUNT);
                    }
                    break;
                case UPDATE_USER_FOLLOW_STATUS:
                    //UPDATE USER STATUS
                    if (mWorkInfoModel != null && mWorkInfoModel.user != null && likeStatusText != null && likeBtnStatusImg != null) {
                        boolean isLike = bundle.getBoolean(BUNDLE_UPDATE_FOLLOW_STATUS_KEY);
                        mWorkInfoModel.user.isFollowing = isLike;
                        likeStatusText.setText(mWorkInfoModel.user.isFollowing ? getString(R.string.fans_to_unlike) : getString(R.string.fans_to_like));
                        likeBtnStatusImg.setImageResource(mWorkInfoModel.user.isFollowing ? R.mipmap.icon_guanzhu_2 : R.mipmap.icon_guanzhu_1);
                    }
                    break;
            }
        }
    }

    private int getFreeLayoutLength(int length) {
        //按屏幕宽度换算长度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Scales a length from a 1080-wide design to the screen width, rounded to the nearest
        // pixel. Examples: width 1080 with 50 gives 50, width 720 with 50 gives 33.
        return (int) (0.5f + screenWidth * length / 1080f);
    }

    /**
     * The divisor is a power of ten, so the division is exact and cannot throw for lack of a
     * rounding mode. For example, 12345 and 10000 give 1.2345.
     */
    private double getDividerResult(int value, int divider) {
        return new BigDecimal(value).divide(new BigDecimal(divider)).doubleValue();
    }

    /**
     * Lets the first click through and drops any click within the next 500 ms. Clicks at 0, 200
     * and 600 ms pass at 0 and 600.
     */
    private Observable<Void> setViewClickEvent(View view) {
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    /**
     * The no-data image shows exactly when the comment list is empty.
     */
    private void setNoDataImgStatus() {
        if (mWorkCommentAdapter != null && mWorkCommentAdapter.getData() != null && noDataImg != null) {
            noDataImg.setVisibility(mWorkCommentAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts mCheckRunnable 2 seconds after the first progress tick of a track. setWorkInfo removes
     * it on every track change.
     */
    private Handler checkHandler = new Handler();
    /**
     * True from setWorkInfo until mCheckRunnable runs. While it is set, onProgress refreshes the
     * play icon and cover on each tick.
     */
    private boolean isStartCheck = false;
    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            isStartCheck = false;
        }
    };

    /**
     * Both ids start as "" rather than null. Launch extras replace them, and onChangeMusic updates
     * mWorkId to the playing track.
     */
    private String mWorkId = "";
    private String mDataCenterKey = "";

    /**
     * The lock object and the danmu queue. Comment loads fill the queue, the 1500 ms timer drains
     * it, and track switches clear it.
     */
    private Object danmuMessageLock = new Object();
    private ArrayList<WorkCommentModel> danmuMessageList = new ArrayList<>();

    /**
     * Polls the playlist cache every 500 ms, starting immediately, until lyrics for the music id
     * appear. It then adds them and stops itself. setWorkInfo cancels the poll on a track change,
     * and the composite cancels it on destroy.
     */
    private void retryGetLyrics(final String musicId) {
        getLyricTimer = Observable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {

                        List<LyricLine> lyricLines = MusicPlaylistManager.getInstance().getComments(musicId);
                        if (lyricLines != null) {
                            if (lyricsAdapter != null) {
                                lyricsAdapter.addData(lyricLines);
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

    private Subscription getLyricTimer;

    /**
     * params[0] is the directory and params[1] the file name. The bytes are read and unmarshalled
     * with the given creator on an IO thread and emitted as one object.
     */
    private Observable<Object> readData(final Parcelable.Creator<? extends Parcelable> creator, String...
            params) {
        return Observable.just(params).subscribeOn(Schedulers.io()).flatMap(new Func1<String[], Observable<Object>>() {
            @Override
            public Observable<Object> call(String[] params) {
                return loadData(params);
            }

            private Observable<Object> loadData(String[] params) {
                return Observable.just(ParcelFileUtils.unmarshall(ParcelFileUtils.readBytes(params[0], params[1]), creator));
            }
        });
    }

    private Subscription findIndexSub;
    private int currentLyricIndex = 0;

    //异步找标示来执行滑动，找到最后直接执行，防止ui频繁更新

    private void seekLrcToTime(long mCurrentTimeMillis) {
        if (lyricsAdapter != null && lyricsAdapter.getData().size() != 0) {

            long time = mCurrentTimeMillis;
            if (mWorkInfoModel != null && mWorkInfoModel.recordIndex > 0) {
                int currPos = mWorkInfoModel.recordIndex - 1;
                if (currPos < lyricsAdapter.getData().size()) {
                    long startTime = lyricsAdapter.getData().get(currPos).startTime;
                    if (startTime != 0) {
                        //加上录制起始句的时间
                        time += startTime;
                    }
                }
            }

            final long findTime = time;
            // The search runs on an IO thread over a snapshot copy, so main-thread changes to the
            // adapter's list cannot disturb it.
            final List<LyricLine> lines = new ArrayList<>(lyricsAdapter.getData());
            // Each progress tick replaces the previous search in the composite. findIndexSub
            // keeps only the latest, which onDestroy unsubscribes.
            if (findIndexSub != null) {
                // Each progress tick replaces the previous search in the composite instead of
                // letting searches pile up in it.
                compositeSubscription.remove(findIndexSub);
            }
            findIndexSub = Observable.just(findTime).map(new Func1<Long, Integer>() {
                @Override
                public Integer call(Long aLong) {
                    if (lyricsAdapter != null) {
                        for (int i = 0; i < lines.size(); i++) {
                            LyricLine current = lines.get(i);
                            LyricLine next = i + 1 == lines.size() ? null : lines.get(i + 1);
                            // A line matches when the time is at or after its start and before the
                            // next line's start; the last line needs a time strictly after its
                            // start. With starts 0, 5000 and 9000, a time of 6000 gives index 1
                            // and 9500 gives index 2. No match returns 0.
                            if ((aLong >= current.startTime && next != null && aLong < next.startTime) || (aLong > current.startTime && next == null)) {
                                return i;
                            }
                        }
                    }
                    return 0;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Integer integer) {
                    scrollToLyric(integer);
                }

                /**
                 * 歌词自动滚动
                 */
                private void scrollToLyric(Integer position) {
                    // The list scrolls only when the index is in range and differs from the last
                    // one, so repeated ticks on the same line do not scroll again.
                    if (linearLayoutManager != null && lyricsAdapter != null && lyricsAdapter.getData() != null && position < lyricsAdapter.getData().size()
                            && currentLyricIndex != position.intValue()) {
                        linearLayoutManager.scrollToPosition(position);
                        currentLyricIndex = position;
                    }
                }
            });
            addCompositeSubscription(findIndexSub);
        }
    }

    /**
     * Set by setWorkInfo for audio works when the default video file exists on disk. onProgress
     * and onResume use it to decide between showing the video and the cover.
     */
    private boolean isDefaultMp4Exist = false;

    //其他函数
    private String getDefaultVideoPath(String name) {
        // Default videos are looked up by bare file name under the default MV directory.
        return ServerConfig.getDefaultMvDir() + File.separator + name;
    }

    private boolean checkDefaultVideoExist(String name) {
        File file = new File(getDefaultVideoPath(name));
        return file.exists();
    }

    /**
     * 通过反射检查应用的通知权限是否开启
     */
    private boolean isNotificationEnabled(Context context) {
        // Calls AppOpsManager.checkOpNoThrow reflectively for the post-notification operation with
        // this app's uid and package, and returns true only for MODE_ALLOWED. Any reflection
        // failure returns false, which onCreate treats as notifications being off.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The operation code is a static field, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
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
