/*
 * Runs the viewer screen for a live or replayed room. It joins three parts: a Pili texture-view
 * video player, a room socket, and an overlay dialog fragment whose portrait page shows chat,
 * viewers, gifts and the seek bar. When liveEnterPresenter answers, apiEnterLiveSuccess stores
 * mJoinLiveModel, picks the play URL, starts playback, binds the portrait page and connects the
 * socket. While offline it retries that connection every 5 s instead. Socket events then arrive as
 * broadcasts in socketReceiver. Network-type player errors queue a reconnect message that retries
 * each second, and a 100 ms timer keeps the replay seek bar in step with the player.
 */
package com.belnonia.changka.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.ChatData;
import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.model.OrderSongDetailModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.presenter.impl.LiveEnterPresenterImpl;
import com.belnonia.changka.presenter.impl.OrderSongPresenterImpl2;
import com.belnonia.changka.socket.MainServiceHandler;
import com.belnonia.changka.socket.SocketHandler;
import com.belnonia.changka.socket.SocketManager;
import com.belnonia.changka.socket.callback.SocketCallback;
import com.belnonia.changka.socket.dataModel.room_event_data_models.CloseLiveDM;
import com.belnonia.changka.socket.room.RoomSocketManager;
import com.belnonia.changka.ui.fragment.EndLiveDialogFragment;
import com.belnonia.changka.ui.fragment.MainViewDialogFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment.VGearPortraitViewFragment;
import com.belnonia.changka.ui.layout.VGearLiveLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.GiftUtil.DanMuGiftModel;
import com.belnonia.changka.utils.ToastUtils;
import com.evlavan.views.FreeLayout;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VGearLiveBaseActivity extends BaseActivity implements EnterLiveView {

    /**
     * Broadcast action for socket events; socketIntentFilter matches it, and socketReceiver reads
     * a SocketEvent from the "socketEvent" extra of such broadcasts.
     */
    public static final String ACTION_VGEAR_SOCKET = "actionVGearSocket";

    protected static final String BUNDLE_LIVE_ID_KEY = "liveIdKey";
    protected static final String BUNDLE_SHOW_ID_KEY = "showIdKey";

    /**
     * Milliseconds between socket connection attempts while offline; apiEnterLiveSuccess uses it
     * as both the first delay and the period of socketRetryTimer.
     */
    protected final int SOCKET_RETRY_CONNECT_INTERVAL = 5000;

    /**
     * Handler made in onCreate on the creating thread's looper; socket error callbacks post their
     * landscape toasts through it.
     */
    private Handler toastHandler;
    protected ShowInfoDialog noNetworkInfoDialog;
    protected ShowInfoDialog socketShowInfoDialog = null;
    /**
     * Set only after the "cannot connect" dialog is really shown, and cleared when it is confirmed
     * or cancelled, on any other socket error, and on onComplete. While it is set, repeated
     * FailedToConnectSocketServer reports show nothing new.
     */
    private boolean isFailConnectDialogShow = false;

    protected MainViewDialogFragment mMainViewDialogFragment;

    protected AVOptions mAVOptions;

    /**
     * The message id of the delayed player-reconnect message that playerHandler handles.
     */
    protected static final int MESSAGE_ID_RECONNECTING = 1000;

    protected ImageView coverImg;

    /**
     * Empty until apiEnterLiveSuccess stores a play URL. The OPEN_LIVE event treats an empty path
     * as "not yet joined", and playerHandler won't restart playback without a path.
     */
    protected String mVideoPath = "";

    /**
     * The OPEN_LIVE event only calls enterLive while this is non-empty.
     */
    protected String mLiveId = "";

    /**
     * Passed to the portrait page together with mJoinLiveModel in bindPortraitView.
     */
    protected String mShowId = "";

    /**
     * Join answer from the enter-live API, null before the first success. Most socket events, the
     * progress timer, onPrepared and bindPortraitView check it before use.
     */
    protected JoinLiveModel mJoinLiveModel;

    protected SocketManager socketManager;

    protected OrderSongPresenterImpl2 orderSongPresenter;

    protected LiveEnterPresenterImpl liveEnterPresenter;

    protected ProgressBar bufferProgress;

    /**
     * Intent filter for ACTION_VGEAR_SOCKET, the broadcast whose extras socketReceiver decodes.
     */
    protected IntentFilter socketIntentFilter;

    protected Subscription enterRoomApiRetryTimer;

    protected Subscription socketRetryTimer;

    /**
     * 100 ms UI timer started in onCreate; it unsubscribes itself once a join answer with a status
     * other than 3 arrives.
     */
    protected Subscription updateProgressTimer;

    /**
     * Guards against calling the enter-live API twice: OPEN_LIVE sets it, and both
     * apiEnterLiveSuccess and apiEnterLiveError clear it.
     */
    private boolean isCallJoinRoomApi = false;

    protected ChangKaUserModel changKaUserModel;

    /**
     * Kept by onResume and onPause; socket error dialogs are not shown while it is true.
     */
    public boolean isActivityPaused = false;

    /**
     * Set by closeSocket after it disconnects socketManager, so later calls don't disconnect
     * again.
     */
    public boolean isSocketClose = false;

    protected PLVideoTextureView plVideoTextureView;

    protected FreeLayout videoLayout;

    /*
    * Video layout resize state
    * */
    boolean isReSizeVideoLayout = false;

    /**
     * Width divided by height, rounded to two decimals; it stays 0 until the first size report,
     * and onConfigurationChanged skips resizing while it is 0.
     */
    float videoRatio = 0.0f;

    /**
     * Layout size in pixels from the last resize; both stay -1 until the first video size report.
     */
    int resizeWidth = -1;

    int resizeHeight = -1;

    /**
     * Top margin of the video layout: 270 in portrait, 0 in landscape, as set by the size listener
     * and onConfigurationChanged.
     */
    int marginTop = -1;

    /**
     * Kinds of socket event carried in the "socketEvent" extra of ACTION_VGEAR_SOCKET broadcasts;
     * socketReceiver handles each kind in its own branch.
     */
    public enum SocketEvent {
        SOCKET_LOGIN_SUCCESS,
        SOCKET_JOIN_ROOM_SUCCESS,
        SOCKET_JOIN_ROOM_FAIL,
        OPEN_LIVE,
        CLOSE_LIVE,
        JOIN_ROOM,
        LEAVE_ROOM,
        MESSAGE,
        DANMU,
        DANMU_GIFT,
        GIF_GIFT,
        ORDER_SONG
    }

    /**
     * Hooks for the base activity: ask it to tint the status bar, using the app's status bar color
     * resource.
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * Bound to the main looper so the delayed reconnect's setVideoPath and start, and onPrepared's
     * delayed icon update, run on the UI thread.
     */
    protected Handler playerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // While the device has no connection, reposts itself every second through
            // sendReconnectMessage rather than asking the player to open a stream it cannot reach.
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (!isNetworkAvailable(VGearLiveBaseActivity.this)) {
                    sendReconnectMessage();
                    return;
                }

                // With an empty mVideoPath there is nothing to reopen, so the reconnect ends
                // quietly.
                if (plVideoTextureView != null && !mVideoPath.isEmpty()) {
                    plVideoTextureView.setVideoPath(mVideoPath);
                    plVideoTextureView.start();
                }
            }
        }
    };

    protected PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            DebugLog.debug("PLAYER Completion");
        }
    };

    /**
     * Once the stream is prepared, refreshes the portrait page's full-screen state and builds its
     * seek bar once. Then, 1.5 s later, sets the pause/resume icon from the player's isPlaying.
     */
    protected PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final PLMediaPlayer plMediaPlayer) {
            if (mMainViewDialogFragment != null) {
                final VGearPortraitViewFragment vGearPortraitViewFragment = mMainViewDialogFragment.getVGearPortraitViewFragment();

                // The portrait page may not exist yet; the delayed icon update is then skipped
                // too, since this returns before it is posted.
                if (vGearPortraitViewFragment == null)
                    return;

                if (mJoinLiveModel != null) {
                    vGearPortraitViewFragment.updateFullScreenStatus(mJoinLiveModel);

                    // The seek bar is built once per page; later prepares, such as after a
                    // reconnect, keep the existing one.
                    if (!vGearPortraitViewFragment.isSeekBarInit())
                        vGearPortraitViewFragment.initSeekBar(mJoinLiveModel, videoLayout);
                }

            }

            // sendReconnectMessage clears every callback on playerHandler, so a reconnect within
            // these 1.5 s also cancels this icon update.
            if (playerHandler != null) {
                playerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null)
                            mMainViewDialogFragment.getVGearPortraitViewFragment().updateControllerPauseResumeImage(plMediaPlayer.isPlaying());
                    }
                }, 1500);
            }
        }
    };

    /**
     * Fits the video layout to the screen width at the stream's aspect ratio, only on the first
     * size report, since isReSizeVideoLayout then stays true.
     */
    protected PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height, int sarNum, int sarDen) {
            if (videoLayout != null && !isReSizeVideoLayout) {

                // The US locale makes the formatted ratio use a dot as the decimal sign, which
                // Float.valueOf can parse back; with a comma-decimal locale the parse would fail.
                DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

                int realWidth = plMediaPlayer.getVideoWidth();
                int realHeight = plMediaPlayer.getVideoHeight();

                // Example: a 1280 by 720 stream gives 1.7777…, which is formatted to "1.78", so
                // videoRatio is 1.78.
                float ratio = Float.valueOf(realWidth) / Float.valueOf(realHeight);
                videoRatio = Float.valueOf(decimalFormat.format(ratio));

                ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                resizeWidth = getResources().getDisplayMetrics().widthPixels;
                // Example: on a 1080 px wide screen, 1080 / 1.78 = 606.7, which the int cast cuts
                // to 606 px high.
                resizeHeight = (int) ((float) resizeWidth / videoRatio);

                layoutParams.width = resizeWidth;
                layoutParams.height = resizeHeight;

                videoLayout.setLayoutParams(layoutParams);

                // Only records the portrait margin; this listener does not apply it to the layout.
                marginTop = 270;

                isReSizeVideoLayout = true;
            }
        }
    };

    /**
     * Logs each known player error code. Only connection timeout, stream disconnect, IO error,
     * prepare timeout and read-frame timeout lead to a reconnect attempt; every other code,
     * including -1 and unknown codes, is only logged.
     */
    protected PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    DebugLog.debug("PLAYER INVALID_URI");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    DebugLog.debug("PLAYER 404_NOT_FOUND");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    DebugLog.debug("PLAYER 404 CONNECTION_REFUSED");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    isNeedReconnect = true;
                    DebugLog.debug("PLAYER CONNECTION_TIMEOUT");
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    DebugLog.debug("PLAYER EMPTY_PLAYLIST");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    isNeedReconnect = true;
                    DebugLog.debug("PLAYER STREAM_DISCONNECTED");
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    isNeedReconnect = true;
                    DebugLog.debug("PLAYER IO_ERROR");
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    DebugLog.debug("PLAYER UNAUTHORIZED");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    isNeedReconnect = true;
                    DebugLog.debug("PLAYER PREPARE_TIMEOUT");
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    isNeedReconnect = true;
                    DebugLog.debug("PLAYER READ_FRAME_TIMEOUT");
                    break;
                case -1:
                    DebugLog.debug("PLAYER MEDIA_ERROR_UNKNOWN");
                    break;
                default:
                    DebugLog.debug("PLAYER DEFAULT_ERROR_UNKNOWN");
                    break;
            }
            if (isNeedReconnect) {
                sendReconnectMessage();
            }
            // Returns true for every code, reconnect or not.
            return true;
        }
    };

    protected VGearLiveLayout mVGearLiveLayout;

    /**
     * Sets up the socket manager, presenter, user and views before any stream or socket starts, so
     * the first callbacks find their listeners and fields in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called only for its side effect of creating the shared room socket singleton early;
        // closeSocket later releases it.
        RoomSocketManager.getInstance();

        // The state listener is attached before connectToSocket can run, so the first connection
        // errors already reach socketStateDelegate.
        socketManager = new SocketManager();
        socketManager.setListener(socketStateDelegate);

        toastHandler = new Handler();

        liveEnterPresenter = new LiveEnterPresenterImpl(this);

        socketIntentFilter = new IntentFilter(ACTION_VGEAR_SOCKET);

        // A copy of the application's user reference taken at creation; a later change of that
        // user field is not seen here.
        changKaUserModel = ChangKaApplication.getInstance().user;

        // The overlay dialog fragment is shown before the content view is set. Its portrait page
        // appears later, so every use of getVGearPortraitViewFragment checks for null.
        mMainViewDialogFragment = MainViewDialogFragment.newInstance();
        mMainViewDialogFragment.show(getSupportFragmentManager(), "MainViewDialogFragment");

        mVGearLiveLayout = new VGearLiveLayout(this);
        setContentView(mVGearLiveLayout);

        videoLayout = mVGearLiveLayout.videoContainer;
        // Options must be filled before setAVOptions hands them to the view; the timeout values
        // are in milliseconds: 10 s and 20 s.
        mAVOptions = new AVOptions();

        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 20 * 1000);
        mAVOptions.setInteger("delay-optimization", 1);

        // Both option names are passed to the player as given, with 0 as the value.
        mAVOptions.setInteger("mediacodec", 0);
        mAVOptions.setInteger("start-on-prepared", 0);

        coverImg = mVGearLiveLayout.coverImage;
        bufferProgress = mVGearLiveLayout.loadingBar;
        // The view shows bufferProgress while buffering and coverImg until the first frame.
        plVideoTextureView = mVGearLiveLayout.videoView;
        // Set the progress bar view
        plVideoTextureView.setBufferingIndicator(bufferProgress);

        plVideoTextureView.setCoverView(coverImg);

        plVideoTextureView.setKeepScreenOn(true);
        plVideoTextureView.setAVOptions(mAVOptions);

        // All four listeners are fields of this class, so subclasses can replace them before
        // onCreate wires them here.
        plVideoTextureView.setOnCompletionListener(mOnCompletionListener);
        plVideoTextureView.setOnErrorListener(mOnErrorListener);
        plVideoTextureView.setOnPreparedListener(mOnPreparedListener);
        plVideoTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);

        // Display mode number 2 is passed to the player view as given.
        plVideoTextureView.setDisplayAspectRatio(2);

        // Every 100 ms on the UI thread, moves the replay seek bar, starting at once. The timer is
        // added to compositeSubscription from the base class.
        updateProgressTimer = Observable
                .interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                onTick(aLong);
                            }

                            public void onTick(Long tick) {
                                // Does nothing until the join answer, the player view and the
                                // overlay all exist.
                                if (mJoinLiveModel != null && plVideoTextureView != null && mMainViewDialogFragment != null) {

                                    final VGearPortraitViewFragment vGearPortraitViewFragment = mMainViewDialogFragment.getVGearPortraitViewFragment();

                                    // Skips the tick while the portrait page is missing, not
                                    // attached, or detached, so the seek bar is only touched on a
                                    // live page.
                                    if (vGearPortraitViewFragment == null || !vGearPortraitViewFragment.isAdded() || vGearPortraitViewFragment.isDetached())
                                        return;

                                    // Only status 3 keeps the timer running; any other status
                                    // stops it for good, because nothing in this class subscribes
                                    // it again.
                                    if (mJoinLiveModel.status != 3) {
                                        updateProgressTimer.unsubscribe();
                                    } else {
                                        // The maximum is set once, on the first tick where the
                                        // player reports a positive duration; before preparation
                                        // the duration is not positive.
                                        if (plVideoTextureView.getDuration() > 0 && !vGearPortraitViewFragment.isSetSeekBarMaxDuration())
                                            vGearPortraitViewFragment.setSeekBarMaxDuration((int) plVideoTextureView.getDuration());

                                        // The position is read only while playing, so a paused or
                                        // buffering player leaves the seek bar where it was.
                                        if (plVideoTextureView.isPlaying())
                                            vGearPortraitViewFragment.updateSeekBarPosition((int) plVideoTextureView.getCurrentPosition());
                                    }
                                }
                            }

                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onTickError(throwable);
                            }

                            public void onTickError(Throwable e) {
                                e.printStackTrace();
                            }
                        }
                );

        compositeSubscription.add(updateProgressTimer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by socket error handling to decide between showing a dialog and dropping it.
        isActivityPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending reconnect message and the delayed icon update, so neither runs after the
        // activity is gone.
        if (playerHandler != null)
            playerHandler.removeCallbacksAndMessages(null);

        if (liveEnterPresenter != null)
            liveEnterPresenter.releaseView();
        // With the presenter null, a later OPEN_LIVE event no longer calls enterLive.
        liveEnterPresenter = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs when the system passes a rotation to this activity instead of recreating it. The
        // video layout is refitted to the new width with the stored ratio, and its top margin is
        // moved.
        int orientation = getResources().getConfiguration().orientation;

        if (videoLayout != null) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            if (layoutParams != null) {
                resizeWidth = getResources().getDisplayMetrics().widthPixels;
                // Example: turned to landscape on a 1920 px wide screen with ratio 1.78, the
                // height becomes 1920 / 1.78 = 1078 px. Until a size report has set the ratio, the
                // size is left alone.
                if (videoRatio > 0) {
                    resizeHeight = (int) (resizeWidth / videoRatio);

                    layoutParams.width = resizeWidth;
                    layoutParams.height = resizeHeight;

                    videoLayout.setLayoutParams(layoutParams);
                }

                // Landscape puts the video at the top edge; portrait uses a 270 px top margin, the
                // same value the size listener records.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    marginTop = 0;
                    videoLayout.setMargin(videoLayout, 0, marginTop, 0, 0);
                } else {
                    marginTop = 270;

                    videoLayout.setMargin(videoLayout, 0, marginTop, 0, 0);
                }
            }
        }
    }

    protected int getFreeLayoutLength(int dp) {
        // Scales a length given for a 1080 px wide design to the screen width, rounded to the
        // nearest pixel, e.g. 720 px wide and 100 give 72000 / 1080 = 66.7, so 67.
        return (int) (0.5f + getResources().getDisplayMetrics().widthPixels * dp / 1080f);
    }

    /**
     * Counts a network that is still connecting as available; a missing active network gives
     * false.
     */
    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }

        if (info.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Shows the buffering spinner, then schedules one reconnect attempt 1 s later. playerHandler
     * retries it each second while offline.
     */
    protected void sendReconnectMessage() {
        DebugLog.debug("正在重连...");
        if (bufferProgress != null)
            bufferProgress.setVisibility(View.VISIBLE);
        if (playerHandler != null) {
            // Clears every pending message and runnable first, so repeated errors never stack
            // reconnect attempts; only the newest one stays.
            playerHandler.removeCallbacksAndMessages(null);
            playerHandler.sendMessageDelayed(playerHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 1000);
        }
    }

    /**
     * Closes the room socket once. If socketManager is null, the flag stays false, and each later
     * call releases the room singleton again.
     */
    public void closeSocket() {
        if (!isSocketClose) {
            if (socketManager != null) {
                socketManager.disconnect();
                socketManager.release();

                // Set only after a real disconnect, so isSocketClose also tells callers that
                // socketManager has been released.
                isSocketClose = true;
            }

            // Releases the shared room singleton that onCreate created.
            RoomSocketManager.getInstance().release();
        }
    }

    /**
     * Flips the requested orientation to the opposite of the current one; the system then delivers
     * the change to onConfigurationChanged.
     */
    public void handleScreenRotation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Turns socket manager failures into messages for the user: a toast in landscape, or a confirm
     * dialog in portrait. Each error first dismisses any dialog already on screen, so at most one
     * socket dialog is shown.
     */
    private SocketCallback socketStateDelegate = new SocketCallback() {

        @Override
        public void onError(SocketManager.SocketManagerErrorCode reason) {

            // FailedToPrepareHostInfo and FailedToReConnectSocketServer show their message every
            // time. FailedToConnectSocketServer is shown once, until the user closes that dialog.
            switch (reason) {
                case FailedToPrepareHostInfo:

                    // dismissAllowingStateLoss lets the old dialog go even after the state is
                    // saved, and nulling the field makes the next branch build a new dialog.
                    if (socketShowInfoDialog != null)
                        socketShowInfoDialog.dismissAllowingStateLoss();
                    socketShowInfoDialog = null;

                    // In landscape a toast is used instead of a dialog; it is posted to
                    // toastHandler, so it reaches the handler's thread.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Without a handler, nothing is shown, but breaking here also skips
                        // clearing isFailConnectDialogShow below.
                        if (toastHandler == null)
                            break;

                        toastHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("无法取得弹幕服务器资讯");
                            }
                        });
                    } else {
                        if (socketShowInfoDialog == null)
                            socketShowInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), "无法取得弹幕服务器资讯", getResources().getString(R.string.confirm));

                        // Showing a fragment on a destroyed or paused activity would fail, so the
                        // dialog is skipped then, and dropped: a later dismiss of a never-shown
                        // dialog would throw.
                        if (!isDestroyed() && !isActivityPaused)
                            socketShowInfoDialog.show(getSupportFragmentManager(), "");
                        else
                            socketShowInfoDialog = null;
                    }

                    // Any other socket error re-arms the one-time "cannot connect" dialog.
                    isFailConnectDialogShow = false;

                    break;
                case FailedToConnectSocketServer:

                    // Already showing the "cannot connect" dialog, so repeated reports add
                    // nothing.
                    if (isFailConnectDialogShow)
                        break;

                    if (socketShowInfoDialog != null)
                        socketShowInfoDialog.dismissAllowingStateLoss();
                    socketShowInfoDialog = null;

                    // Landscape only toasts and leaves the flag false, so the next such error
                    // toasts again.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        if (toastHandler != null)
                            toastHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("无法连接弹幕服务器");
                                }
                            });
                        break;
                    }

                    if (socketShowInfoDialog == null)
                        socketShowInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), "无法连接弹幕服务器", getResources().getString(R.string.confirm));

                    // The flag is set only when the dialog really shows; a dropped dialog lets the
                    // next error try again.
                    if (!isDestroyed() && !isActivityPaused) {
                        socketShowInfoDialog.show(getSupportFragmentManager(), "");

                        // Either button clears the flag, so the next connection failure can show
                        // the dialog again.
                        socketShowInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                            @Override
                            public void onConfirmClick() {
                                isFailConnectDialogShow = false;
                            }

                            @Override
                            public void onCancelClick() {
                                isFailConnectDialogShow = false;
                            }
                        });

                        isFailConnectDialogShow = true;
                    } else {
                        socketShowInfoDialog = null;
                    }

                    break;
                case FailedToReConnectSocketServer:

                    if (socketShowInfoDialog != null)
                        socketShowInfoDialog.dismissAllowingStateLoss();
                    socketShowInfoDialog = null;

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        if (toastHandler == null)
                            break;

                        toastHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("无法重新连接弹幕服务器");
                            }
                        });
                    } else {
                        if (socketShowInfoDialog == null)
                            socketShowInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), "无法重新连接弹幕服务器", getResources().getString(R.string.confirm));

                        if (!isDestroyed() && !isActivityPaused)
                            socketShowInfoDialog.show(getSupportFragmentManager(), "");
                        else
                            socketShowInfoDialog = null;
                    }

                    // Clears the one-time flag as the other error kinds do.
                    isFailConnectDialogShow = false;

                    break;
                default:
                    break;
            }

        }

        // On a successful connection, starts the room manager's buffer timer, removes any error
        // dialog and re-arms the connect-failure dialog.
        @Override
        public void onComplete() {

            RoomSocketManager.getInstance().startBufferTimer();

            if (socketShowInfoDialog != null)
                socketShowInfoDialog.dismissAllowingStateLoss();
            socketShowInfoDialog = null;

            isFailConnectDialogShow = false;
        }
    };

    /**
     * Handles socket event broadcasts. Each case reads its own extras key, and most pass the data
     * to the portrait page only when the overlay and that page exist.
     */
    protected BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras carries no event and is ignored.
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;

            SocketEvent socketEvent = (SocketEvent) extras.getSerializable("socketEvent");
            switch (socketEvent) {
                case SOCKET_LOGIN_SUCCESS:
                    // Joins the room only when the socket reports Connected and the join answer
                    // holds the room id, which is parsed from text into a long.
                    if (socketManager != null && mJoinLiveModel != null
                            && socketManager.getState() == SocketManager.SocketState.Connected) {
                        SocketHandler socketHandler = socketManager.getSocketHandler();
                        if (socketHandler != null) {
                            MainServiceHandler mainServiceHandler = socketHandler.getMainHandler();
                            if (mainServiceHandler != null)
                                mainServiceHandler.joinRoom(Long.parseLong(mJoinLiveModel.liveId));
                        }
                    }
                    break;
                case SOCKET_JOIN_ROOM_FAIL:
                    DebugLog.debug("SOCKET_JOIN_ROOM_FAIL ERROR CODE : " + extras.getInt("socketJoinRoomErrorCode"));
                    break;
                case OPEN_LIVE:
                    // Calls the enter API for an opening live only if no stream is loaded, no call
                    // is in flight, the presenter is alive and a live id is known. The true
                    // argument makes the success path skip a second socket connection.
                    if (mVideoPath.isEmpty() && !isCallJoinRoomApi && liveEnterPresenter != null && !mLiveId.isEmpty()) {
                        liveEnterPresenter.enterLive(mLiveId, true);
                        isCallJoinRoomApi = true;
                    }
                    break;
                // Ends the room: stops the stream, closes the socket once, and shows a
                // non-cancelable end dialog with the host's uid, name and picture from
                // mJoinLiveModel.
                case CLOSE_LIVE: {
                    CloseLiveDM closeLiveDM = (CloseLiveDM) extras.getParcelable("closeLiveData");

                    if (plVideoTextureView != null)
                        plVideoTextureView.stopPlayback();

                    closeSocket();

                    // mJoinLiveModel is read without a null check, so this branch relies on the
                    // join answer having arrived before the close event.
                    EndLiveDialogFragment endLiveDialogFragment = EndLiveDialogFragment.newInstance(closeLiveDM, mJoinLiveModel.uid, mJoinLiveModel.name, mJoinLiveModel.headpic);
                    endLiveDialogFragment.show(getSupportFragmentManager(), "");
                    endLiveDialogFragment.setCancelable(false);
                    // Closing the end dialog dismisses the overlay before finishing, so the
                    // overlay does not outlive the activity.
                    endLiveDialogFragment.setEndLiveDialogCloseListener(new EndLiveDialogFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            if (mMainViewDialogFragment != null)
                                mMainViewDialogFragment.dismissAllowingStateLoss();
                            finish();
                        }
                    });
                    break;
                }
                // Both viewer events go to the same list update; true adds the user and false
                // removes them.
                case JOIN_ROOM:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        SimpleUserModel joinUser = (SimpleUserModel) extras.getParcelable("joinUserData");
                        mMainViewDialogFragment.getVGearPortraitViewFragment().updateViewerList(joinUser, true);
                    }
                    break;
                case LEAVE_ROOM:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        SimpleUserModel leaveUser = (SimpleUserModel) extras.getParcelable("leaveUserData");
                        mMainViewDialogFragment.getVGearPortraitViewFragment().updateViewerList(leaveUser, false);
                    }
                    break;
                case MESSAGE:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        ChatData chatData = (ChatData) extras.getParcelable("normalMessageData");
                        // A message with chat data goes into the landscape danmu and stops there.
                        // Without that data, the portrait chat list is only refreshed.
                        if (chatData != null) {
                            mMainViewDialogFragment.getVGearPortraitViewFragment().addLandScapeChatDanmu(chatData);
                            break;
                        }
                        mMainViewDialogFragment.getVGearPortraitViewFragment().updateChatMessageView();
                    }
                    break;
                case DANMU:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        ChatData danmuData = (ChatData) extras.getParcelable("danmuMessageData");
                        mMainViewDialogFragment.getVGearPortraitViewFragment().addDanMuMessage(danmuData);
                    }
                    break;
                // DANMU_GIFT and GIF_GIFT both read the "danmuGiftData" key and differ only in
                // which page method shows the gift.
                case DANMU_GIFT:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        DanMuGiftModel danMuGift = (DanMuGiftModel) extras.getParcelable("danmuGiftData");
                        mMainViewDialogFragment.getVGearPortraitViewFragment().addDanMuGift(danMuGift);
                    }
                    break;
                case GIF_GIFT:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        DanMuGiftModel gifGift = (DanMuGiftModel) extras.getParcelable("danmuGiftData");
                        mMainViewDialogFragment.getVGearPortraitViewFragment().addGiftGIF(gifGift);
                    }
                    break;
                case ORDER_SONG:
                    if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
                        OrderSongDetailModel orderSong = (OrderSongDetailModel) extras.getParcelable("orderSongData");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called with the join answer. Control flows in this order: clear the in-flight flag, store
     * the answer, choose and start the stream, bind the portrait page, then connect the socket
     * unless isReconnectSocket is true.
     */
    @Override
    public void apiEnterLiveSuccess(final JoinLiveModel joinLiveModel, boolean isReconnectSocket) {
        this.isCallJoinRoomApi = false;
        this.mJoinLiveModel = joinLiveModel;

        // Status 2 plays livePlayUrl; every other status plays playBackUrl with looping turned on.
        if (mJoinLiveModel.status == 2) {
            this.mVideoPath = this.mJoinLiveModel.livePlayUrl;
        } else {
            this.mVideoPath = this.mJoinLiveModel.playBackUrl;

            this.plVideoTextureView.setLooping(true);
        }

        // An empty URL from the answer leaves the player idle, and mVideoPath stays empty, so a
        // later OPEN_LIVE can call the API again.
        if (plVideoTextureView != null && !TextUtils.isEmpty(mVideoPath)) {
            plVideoTextureView.setVideoPath(mVideoPath);
            plVideoTextureView.start();
        }

        // The pager may not have made the portrait page yet; it then binds itself when its view is
        // created (bindPortraitView).
        if (mMainViewDialogFragment != null)
            bindPortraitView(mMainViewDialogFragment.getVGearPortraitViewFragment());

        // True when the call came from an OPEN_LIVE event; that path leaves the socket as it is.
        if (!isReconnectSocket) {
            // Offline: instead of connecting now, polls every 5 s on the IO scheduler and connects
            // once a network appears. The connection is then made on that background thread.
            if (!isNetworkAvailable(this)) {

                // Any earlier poll is stopped first, so only one retry timer runs at a time.
                if (socketRetryTimer != null)
                    socketRetryTimer.unsubscribe();

                socketRetryTimer = null;

                socketRetryTimer = Observable
                        .interval(SOCKET_RETRY_CONNECT_INTERVAL, SOCKET_RETRY_CONNECT_INTERVAL, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(
                                new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        onRetryTick(aLong);
                                    }

                                    public void onRetryTick(Long tick) {

                                        if (isNetworkAvailable(VGearLiveBaseActivity.this)) {
                                            // Connects at most once per timer, because the timer
                                            // unsubscribes itself right after.
                                            connectToSocket(mJoinLiveModel.serverHost, mJoinLiveModel.serverPort);

                                            if (socketRetryTimer != null) {
                                                socketRetryTimer.unsubscribe();
                                            }
                                        }
                                    }

                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        onRetryError(throwable);
                                    }

                                    // On a timer error, the poll stops and the field is cleared;
                                    // nothing restarts it.
                                    public void onRetryError(Throwable e) {
                                        e.printStackTrace();
                                        if (socketRetryTimer != null) {
                                            socketRetryTimer.unsubscribe();
                                        }
                                        socketRetryTimer = null;
                                    }
                                }
                        );

                // Registers the timer with the base class's compositeSubscription as onCreate does
                // with the progress timer.
                if (compositeSubscription != null)
                    compositeSubscription.add(socketRetryTimer);
            } else {
                connectToSocket(this.mJoinLiveModel.serverHost, this.mJoinLiveModel.serverPort);
            }
        }
    }

    /**
     * Clears the in-flight flag so a later OPEN_LIVE can try again, then lets handErrorCode report
     * the failure.
     */
    @Override
    public void apiEnterLiveError(int responseCode, String responseMessage) {
        isCallJoinRoomApi = false;

        DebugLog.debug("ENTER ROOM ERROR : " + responseMessage);

        // The error is shown against the portrait page's view when that page exists, otherwise
        // against the root layout.
        if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null)
            handErrorCode(mMainViewDialogFragment.getVGearPortraitViewFragment().getView(), responseCode, responseMessage);
        else
            handErrorCode(mVGearLiveLayout, responseCode, responseMessage);
    }

    /**
     * Binds the room to the portrait page once both the page and the join answer exist, whichever
     * comes last.
     */
    public void bindPortraitView(VGearPortraitViewFragment fragment) {
        // Binds nothing until both exist; apiEnterLiveSuccess calls this for a page that already
        // exists, and the page calls it when it is created later.
        if (fragment != null && mJoinLiveModel != null)
            fragment.initView(mJoinLiveModel, mShowId);
    }

    /**
     * Does nothing if socketManager is null. Otherwise the host and port come from the join
     * answer, and init must run before connect. The result reaches socketStateDelegate.
     */
    private void connectToSocket(final String HOST, final int PORT) {
        if (socketManager != null) {
            socketManager.init(HOST, PORT, 10);
            socketManager.connect();
        }
    }

}
