/*
 * Runs a live show screen on top of VGearLiveBaseActivity. It reads a live id and a show id from
 * the launching intent, loads the show's song orders through OrderSongPresenterImpl2, and asks
 * liveEnterPresenter to enter the live room. When there is no network at creation, a repeating
 * timer checks every 5 seconds and does the song-list load and room entry once the network is
 * back, then stops itself. Each song list that arrives is copied into the show-song map held by
 * the RoomSocketManager singleton, keyed by ssid. Lifecycle callbacks pause and resume the video
 * view, onDestroy tears down receivers, dialogs and presenters, and public helpers let other code
 * control replay and reload the song list.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.presenter.impl.OrderSongPresenterImpl2;
import com.belnonia.changka.socket.room.RoomSocketManager;
import com.belnonia.changka.utils.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VGearLiveActivity extends VGearLiveBaseActivity implements OrderSongView {

    /**
     * Extras go under liveIdKey and showIdKey, the same keys onCreate reads back, so changing one
     * side alone leaves mLiveId or mShowId unset.
     */
    public static void startVGearLiveActivity(Activity activity, String liveId, String showId) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, VGearLiveActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("liveIdKey", liveId);
        mBundle.putString("showIdKey", showId);
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }

    /**
     * 重写是否开启状态栏透明(沉浸模式)属性
     *
     * @return boolean
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    /**
     * 重写状态栏背景颜色
     *
     * @return int
     */
    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // When the intent carries no extras, mLiveId and mShowId keep the values the base
                // class gave them.
                mLiveId = bundle.getString("liveIdKey");
                mShowId = bundle.getString("showIdKey");
            }
        }
        // Created before the network check because both the direct path and the retry timer
        // (through reGetOrderSongList) depend on it.
        orderSongPresenter = new OrderSongPresenterImpl2(this);//设置点歌显示接口
        //注册广播接收器
        registerReceiver(socketReceiver, socketIntentFilter);
        if (!isNetworkAvailable(this)) {//如果没有网络
            // Any earlier timer is cancelled first so that only one retry loop runs at a time.
            if (enterRoomApiRetryTimer != null) {
                enterRoomApiRetryTimer.unsubscribe();//取消订阅器
            }
            enterRoomApiRetryTimer = null;
            //每隔5s检查网络，可用时重试进入房间
            enterRoomApiRetryTimer = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onRetryTimerTick((Long) o);
                }

                //重试定时器触发
                public void onRetryTimerTick(Long aLong) {
                    if (isNetworkAvailable(VGearLiveActivity.this)) {//网络可用
                        reGetOrderSongList();//重新获取点歌列表
                        // Room entry is skipped for a null or empty live id, and false is passed
                        // as on the direct path.
                        if (liveEnterPresenter != null && mLiveId != null && mLiveId.length() > 0) {
                            liveEnterPresenter.enterLive(mLiveId, false);
                        }
                        // Unsubscribing stops further ticks, so the reload and entry happen once
                        // per timer; while the network stays down, each tick does nothing.
                        if (enterRoomApiRetryTimer != null) {
                            enterRoomApiRetryTimer.unsubscribe();//取消订阅器
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    // A failing timer cancels itself and clears the field, so no further retries
                    // are attempted.
                    if (enterRoomApiRetryTimer != null) {
                        enterRoomApiRetryTimer.unsubscribe();//取消订阅器
                    }
                    enterRoomApiRetryTimer = null;
                }
            });
            // The timer is also kept in compositeSubscription alongside the activity's other
            // subscriptions.
            if (compositeSubscription != null) {
                compositeSubscription.add(enterRoomApiRetryTimer);
            }
        } else {
            // With the network up, the song list and room entry are requested at once instead of
            // through the timer.
            if (!mShowId.isEmpty() && liveEnterPresenter != null) {
                orderSongPresenter.loadOrderSongs(mShowId);
            }
            if (liveEnterPresenter != null && mLiveId != null && mLiveId.length() > 0) {
                liveEnterPresenter.enterLive(mLiveId, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
        // Playback restarts only when a video path has been set, so a screen that never got a
        // stream stays idle.
        if (plVideoTextureView != null && !mVideoPath.isEmpty()) {
            plVideoTextureView.start();//播放视频
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (plVideoTextureView != null) {
            plVideoTextureView.pause();//暂停视频
        }
        isActivityPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try block, so an exception in an early step, such as
        // unregistering the receiver, skips every later step and is only printed.
        try {
            unregisterReceiver(socketReceiver);//解除广播接收器
            if (noNetworkInfoDialog != null) {
                noNetworkInfoDialog.dismissAllowingStateLoss();
            }
            noNetworkInfoDialog = null;
            if (plVideoTextureView != null) {
                plVideoTextureView.stopPlayback();
            }
            plVideoTextureView = null;
            if (playerHandler != null) {
                // Passing null removes every pending callback and message, so none of them run
                // after the activity is gone.
                playerHandler.removeCallbacksAndMessages(null);
            }
            playerHandler = null;
            if (mVGearLiveLayout != null) {
                mVGearLiveLayout.releaseViews();
                mVGearLiveLayout = null;
            }
            if (orderSongPresenter != null) {
                orderSongPresenter.releaseView();
            }
            orderSongPresenter = null;

            if (mMainViewDialogFragment != null) {
                mMainViewDialogFragment.dismissAllowingStateLoss();
            }
            mMainViewDialogFragment = null;
            mJoinLiveModel = null;
            changKaUserModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeSocket();//关闭socket
        finish();
    }

    @Override
    public void getOrderSongListSuccess(ArrayList<ShowSongModel> showSongModels) {
        if (noNetworkInfoDialog != null) {
            noNetworkInfoDialog.dismissAllowingStateLoss();
        }
        // The cache is cleared and refilled, so songs absent from the new list are dropped, and a
        // later model with the same ssid replaces an earlier one; if the singleton returns no map,
        // nothing is cached.
        if (RoomSocketManager.getInstance().getShowSongsById() != null) {
            //清空缓存
            RoomSocketManager.getInstance().getShowSongsById().clear();
            for (ShowSongModel model : showSongModels) {
                RoomSocketManager.getInstance().getShowSongsById().put(model.ssid, model);
            }
        }
    }

    @Override
    public void getOrderSongListError(int code, String errorMsg) {
        DebugLog.debug("GET ORDER SONG LIST ERROR : " + errorMsg);
        // The error is shown on the portrait fragment's view when that fragment exists, and
        // otherwise on mVGearLiveLayout.
        if (mMainViewDialogFragment != null && mMainViewDialogFragment.getVGearPortraitViewFragment() != null) {
            handErrorCode(mMainViewDialogFragment.getVGearPortraitViewFragment().getView(), code, errorMsg);
        } else {
            handErrorCode(mVGearLiveLayout, code, errorMsg);
        }
        if (noNetworkInfoDialog != null) {
            noNetworkInfoDialog.dismissAllowingStateLoss();
        }
    }

    public boolean isSocketConnect() {
        // Returns false both when no socket manager exists and when it is disconnected.
        return (socketManager != null) && (socketManager.isConnected());
    }

    public void closeLiveView() {
        //关闭直播界面
        if (mMainViewDialogFragment != null) {
            mMainViewDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * replayTime goes to seekTo unchanged, and the call does nothing once the video view is gone.
     */
    public void replaySeekTo(int replayTime) {
        if (plVideoTextureView != null) {
            plVideoTextureView.seekTo(replayTime);
        }
    }

    public boolean isVideoPlaying() {
        boolean returnData = false;
        if (plVideoTextureView != null) {
            returnData = plVideoTextureView.isPlaying();
        }
        return returnData;
    }

    /**
     * Toggles replay from the view's current state, so two calls in a row return it to where it
     * was.
     */
    public void pauseOrPlayReplay() {
        if (plVideoTextureView != null) {
            if (plVideoTextureView.isPlaying()) {
                plVideoTextureView.pause();
            } else {
                plVideoTextureView.start();
            }
        }
    }

    /**
     * Used by the retry timer and by outside callers; it does nothing for an empty show id or
     * after onDestroy has cleared the presenter.
     */
    public void reGetOrderSongList() {
        if (!mShowId.isEmpty() && orderSongPresenter != null) {
            orderSongPresenter.loadOrderSongs(mShowId);
        }
    }
}
