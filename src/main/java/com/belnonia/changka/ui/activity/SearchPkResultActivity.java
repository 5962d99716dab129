/*
 * Shows another user's work for a PK challenge and plays its video or audio, and lets the user
 * share their own work. onCreate reads the opponent's WorkInfoModel and the user's LocalRecordBean
 * from the launch Intent, fills the views and wires the player, the play icon and the share
 * button. The player pauses itself once prepared and plays only after the play icon is tapped; on
 * completion it rewinds and shows the cover again. On the first share tap the user's own work info
 * is fetched through the presenter; the getWorkInfoSuccess and getWorkInfoError callbacks clear
 * the in-flight flag, and later taps open the share dialog.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkInfoPresenter;
import com.belnonia.changka.ui.fragment.ShareDialog;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.SearchPkResultLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.ui.view.MediaController.PLMediaController;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jakewharton.rxbinding.view.RxView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;

public class SearchPkResultActivity extends BaseActivity implements View.OnTouchListener, WorkInfoView {
    //前面的一个Activity传递参数的唯一Key
    private static final String PK_DATA_KEY = "pkDataKey";
    /**
     * Bundle key for the user's LocalRecordBean; startSearchPkResultActivity writes both keys and
     * onCreate reads them, so the two must stay identical.
     */
    private static final String MY_MUSIC_DATA_KEY = "myMusicDataKey";
    //界面layout视图
    private SearchPkResultLayout mSearchPkResultLayout;
    //标题栏layout
    private TopBarLayout topBarLayout;
    //返回文本
    private TextView leftText;
    //返回
    private Button leftBtn;
    //视频播放所需要的layout
    private FreeLayout videoLayout;
    //PlayerController
    private PLMediaController mMediaController;
    //视频播放实例
    private PLVideoView videoView;
    //播放器图片(封面图)
    private ImageView videoImg;
    //播放指示图片
    private ImageView playIconImg;
    //本界面获取数据实例
    private WorkInfoPresenter presenter;
    //PK对方的作品信息实例
    private WorkInfoModel mWorkInfoModel;
    //用户的头像
    private ImageView userImg;
    //用户的名字
    private FreeTextView singerNameText;
    //歌曲名字
    private FreeTextView songNameText;
    //作品描述
    private FreeTextView descText;
    //分享按钮
    private FreeTextButton shareBtn;
    //自己的作品信息Model
    private WorkInfoModel myWorkInfoModel;
    //本地录音信息类
    private LocalRecordBean mLocalRecordBean;
    /**
     * Keeps the "still uploading" dialog so a repeated share tap can replace it and
     * getWorkInfoSuccess can dismiss it once the user's work info arrives.
     */
    private ShowInfoDialog showInfoDialog;
    /** 判定为点击的最长按下时间(ms) **/
    private static final int MAX_CLICK_DURATION = 200;
    /** 记录初始点击事件开始的时间 **/
    private long startClickTime;

    /**
     * Set only in onPrepared; until then taps on the play icon are ignored.
     */
    private boolean isPrepareFinish = false;
    /**
     * True from a successful play tap until playback completes or the activity restarts; onTouch
     * toggles the controller only while it is true.
     */
    private boolean isPlayIconClick = false;
    //获取作品信息的请求是否在执行
    private boolean isWorkInfoApiCalling = false;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Either value is null if the caller passed null; later code checks mWorkInfoModel
                // before filling views, and the share button checks mLocalRecordBean.
                mWorkInfoModel = getBundle().getParcelable(PK_DATA_KEY);
                mLocalRecordBean = getBundle().getParcelable(MY_MUSIC_DATA_KEY);
            }
        }

        //初始化presenter
        presenter = new WorkInfoPresenter(this);

        //初始化Layout
        mSearchPkResultLayout = new SearchPkResultLayout(this);
        setContentView(mSearchPkResultLayout);

        //初始化用户头像
        userImg = mSearchPkResultLayout.avatar;
        if (mWorkInfoModel != null) {
            ImageLoader.display(this, mWorkInfoModel.user.headpic, R.mipmap.icon_geren_moren_shouye2, userImg, false, false);
        }

        //初始化用户的名字
        singerNameText = mSearchPkResultLayout.singerName;
        if (mWorkInfoModel != null) {
            singerNameText.setText(mWorkInfoModel.user.uname);
        }

        //初始化歌曲名字
        songNameText = mSearchPkResultLayout.songName;
        if (mWorkInfoModel != null) {
            // Joins the two name fields with " - ", so sname "A" and mname "B" show as "A - B".
            songNameText.setText(String.format("%s - %s", mWorkInfoModel.sname, mWorkInfoModel.mname));
        }

        //显示作品的描述
        descText = mSearchPkResultLayout.extraText;
        if (mWorkInfoModel != null) {
            descText.setText(mWorkInfoModel.desc);
        }

        //标题栏
        topBarLayout = mSearchPkResultLayout.topBar;
        //返回文字设置
        leftText = topBarLayout.backText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        //返回按钮
        leftBtn = topBarLayout.backButton;
        // The click stream is throttled by setViewClick and stored with addCompositeSubscription,
        // so removeCompositeSubscription in onDestroy unsubscribes it.
        addCompositeSubscription(setViewClick(leftBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                SearchPkResultActivity.this.finish();
                onCompleted();
            }
        }));

        //设置视频播放
        videoLayout = mSearchPkResultLayout.videoContainer;
        //设置视频播放Controller
        mMediaController = new PLMediaController(this, false, false);
        mMediaController.setAnchorView(videoLayout);
        //初始化封面
        videoImg = mSearchPkResultLayout.coverImage;
        if (mWorkInfoModel != null) {
            ImageLoader.display(this, mWorkInfoModel.musicCoverUrl,
                    R.mipmap.icon_geren_moren_shouye2, videoImg, true, false);
        }
        //初始化播放指示器
        playIconImg = mSearchPkResultLayout.pauseButton;
        addCompositeSubscription(setViewClick(playIconImg).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                onPlayClick(aVoid);
            }

            // A tap does nothing without a model or before the player is prepared. The cover is
            // hidden only for video, so audio keeps showing the cover image while it plays.
            private void onPlayClick(Void aVoid) {
                if (mWorkInfoModel == null) {
                    DebugLog.debug("WORK INFO MODEL IS NULL");
                    return;
                }
                if (!isPrepareFinish) {
                    return;
                }
                if (mWorkInfoModel.isVideo) {
                    if (videoImg != null) {
                        videoImg.setVisibility(View.GONE);
                    }
                }
                if (playIconImg != null) {
                    playIconImg.setVisibility(View.GONE);
                }
                if (videoView != null) {
                    videoView.start();
                    isPlayIconClick = true;
                }
                onCompleted();
            }
        }));

        //初始化播放的内容
        String musicPath = null;
        // With no model no URI is set, so the player never prepares and every play tap returns
        // early.
        videoView = mSearchPkResultLayout.videoView;
        if (mWorkInfoModel != null) {
            if (mWorkInfoModel.isVideo) {
                //视频播放
                musicPath = mWorkInfoModel.videoUrl;
            } else {
                //音频播放
                musicPath = mWorkInfoModel.audioUrl;
            }
            videoView.setVideoURI(Uri.parse(musicPath));
        }
        // The controller is attached here but shown only through onTouch after playback has
        // started.
        videoView.setMediaController(mMediaController);
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                //显示视频的封面
                if (videoImg != null) {
                    videoImg.setVisibility(View.VISIBLE);
                }
                //显示播放标志
                if (playIconImg != null) {
                    playIconImg.setVisibility(View.VISIBLE);
                }
                //暂停播放
                if (videoView != null) {
                    // Rewinds and pauses rather than stopping, so isPrepareFinish stays true and
                    // the next play tap can call start again on the same source.
                    videoView.seekTo(0);
                    videoView.pause();
                }
                isPlayIconClick = false;
            }
        });

        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
                // Only logs the error code; isPrepareFinish and the play icon are left as they
                // were.
                DebugLog.debug("IMediaPlayer ERROR : " + i);
                return false;
            }
        });

        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                isPrepareFinish = true;
                // Pauses right after preparing so nothing plays until the user taps the play icon,
                // which checks the flag set here.
                plMediaPlayer.pause();
            }
        });
        // The video surface and the cover image both send touches to onTouch, so a tap on either
        // can toggle the controller.
        videoView.setOnTouchListener(this);
        //设置封面图的点击事件
        videoImg.setOnTouchListener(this);


        //初始化分享按钮
        shareBtn = mSearchPkResultLayout.shareButton;
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. With no own work info and no local record (or no presenter), an
                // error hint is shown. With a request already in flight, an upload hint replaces
                // any earlier one. Otherwise the request is sent. Once own work info exists, the
                // share dialog opens.
                if (myWorkInfoModel == null) {
                    //当自己的作品信息时空的
                    if (mLocalRecordBean == null || presenter == null) {
                        //当本地存储的信息也都是空的时候
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.can_not_get_share_info_hint),
                                getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                        return;
                    }

                    //后台API还没有请求回来
                    if (isWorkInfoApiCalling) {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismissAllowingStateLoss();
                            showInfoDialog = null;
                        }
                        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                getResources().getString(R.string.app_tip),
                                getResources().getString(R.string.upload_hint),
                                getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    } else {
                        // The flag is set right after sending, so further taps only show the
                        // upload hint until a success or error callback clears it.
                        presenter.getWorkInfo(String.valueOf(mLocalRecordBean.workId));
                        isWorkInfoApiCalling = true;
                    }
                } else {
                    //当有自己的作品了就打开share界面

                    String title = String.format(getResources().getString(R.string.invite_pk), myWorkInfoModel.mname);
                    // ServerConfig.shareWorksPlayUrl is a format string that takes the work's wid
                    // to build the shared web link.
                    String webUrl = String.format(ServerConfig.shareWorksPlayUrl, myWorkInfoModel.wid);
                    // The media link passed to the dialog follows isVideo, the same way the player
                    // picks its source in onCreate.
                    ShareDialog.newInstance(false, -1, myWorkInfoModel.wid, myWorkInfoModel.mname,
                            title, webUrl, myWorkInfoModel.user.headpic,
                            myWorkInfoModel.isVideo ? myWorkInfoModel.videoUrl : myWorkInfoModel.audioUrl,
                            0).show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Returning to this screen resets it to its state before playback: position 0, cover and
        // play icon shown, controller hidden. After this, touches do not toggle the controller
        // until play is tapped again.
        super.onRestart();
        //恢复进度条
        if (videoView != null) {
            videoView.seekTo(0);
        }
        //显示封面
        if (videoImg != null) {
            videoImg.setVisibility(View.VISIBLE);
        }
        //显示播放指示
        if (playIconImg != null) {
            playIconImg.setVisibility(View.VISIBLE);
        }
        //隐藏controller
        if (mMediaController != null) {
            mMediaController.hide();
        }
        isPlayIconClick = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pausing here is what lets onRestart rewind and show the cover instead of resuming
            // playback.
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are removed first so no throttled click can reach the views released
        // below.
        removeCompositeSubscription();
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        if (videoView != null) {
            // Stops playback before the view reference is dropped, so the player does not keep
            // running after the activity is gone.
            videoView.stopPlayback();
        }
        videoView = null;
        if (presenter != null) {
            presenter.clearSubscriptions();
        }
        presenter = null;
        if (mSearchPkResultLayout != null) {
            mSearchPkResultLayout.releaseViews();
        }
        mSearchPkResultLayout = null;
        if (topBarLayout != null) {
            topBarLayout.release();
        }
        topBarLayout = null;

        ViewUtils.releaseViews(leftText, leftBtn);
        ViewUtils.releaseViews(videoLayout, videoImg, playIconImg);
        ViewUtils.releaseViews(userImg, singerNameText, songNameText, descText);
        ViewUtils.releaseViews(shareBtn);
        mWorkInfoModel = null;
    }

    /**
     * Static launcher that packs both parcelables under the keys onCreate reads; either argument
     * may be null, and onCreate then skips the matching setup.
     */
    public static void startSearchPkResultActivity(Activity activity, WorkInfoModel workInfoModel, LocalRecordBean localRecordBean) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchPkResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PK_DATA_KEY, workInfoModel);
        bundle.putParcelable(MY_MUSIC_DATA_KEY, localRecordBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /******************************  获取作品信息回调  ***************************************/
    @Override
    public void getWorkInfoSuccess(WorkInfoModel model) {
        // Storing the model switches the share button to its ShareDialog branch on the next tap,
        // and any upload hint still shown is dismissed.
        myWorkInfoModel = model;
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
            showInfoDialog = null;
        }
        isWorkInfoApiCalling = false;
    }

    @Override
    public void getWorkInfoError(int code, String error) {
        DebugLog.debug("GET WORK INFO ERROR : " + error);
        // handErrorCode gets the root layout, the code and the message. Clearing the flag
        // afterwards lets the next share tap send the request again.
        handErrorCode(mSearchPkResultLayout, code, error);
        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                getResources().getString(R.string.app_tip),
                getResources().getString(R.string.can_not_get_share_info_hint),
                getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
        isWorkInfoApiCalling = false;
    }

    //控制Control的显示和隐藏
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Treats a touch as a tap only after playback has started. ACTION_DOWN records the time
        // and ACTION_UP measures the press: down at 1000 ms and up at 1150 ms gives 150 < 200 and
        // toggles the controller, while up at 1250 ms gives 250 and does nothing. The event is
        // consumed in every case except a quick release when the controller is null.
        if (isPlayIconClick) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        if (mMediaController == null) {
                            return false;
                        }
                        if (mMediaController.isShowing()) {
                            mMediaController.hide();
                        } else {
                            mMediaController.show();
                        }
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public Observable<Void> setViewClick(View view) {
        // throttleFirst passes the first click of each 500 ms window and drops the rest; taps at
        // 0, 300 and 600 ms emit at 0 and 600 only.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }
}
