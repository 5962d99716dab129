/*
 * Lets the user set match filters for a local recording (male, female, same song), preview it, and
 * search for a PK opponent. A search click on a recording that is already uploaded starts polling
 * the presenter's createPk at once. Otherwise it first requests upload info, uploads the file with
 * the Qiniu UploadManager, publishes it through PublishRecordService, and then starts the same
 * polling. Polling repeats every 2 seconds behind a cancellable loading dialog until a match
 * arrives or the retry count runs out. On a match the pkId is saved to the database,
 * LocalRecordFragment is notified, and SearchPkResultActivity replaces this screen. The flags
 * isGetUploadToken, isUploading, keepSearch and searchPKCount are shared between the click
 * handlers and the presenter and upload callbacks.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.UploadPresenterImpl;
import com.belnonia.changka.ui.fragment.LocalRecordFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.PkSettingLayout;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.ui.view.AnimationDialog.LoadingAnimationDialog;
import com.belnonia.changka.ui.view.MediaController.PLMediaController;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.publish.PublishRecordService;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class PkSettingActivity extends BaseActivity implements PkIdUploadView, LoadingAnimationDialog.CancelListener {
    /**
     * Bundle key that startPkSettingActivity writes the record under and onCreate reads it back
     * from.
     */
    private static final String DATA_KEY = "dataKey";
    //持唱作品的Bean
    private LocalRecordBean mLocalRecordBean;
    /**
     * Bound to the main looper in onCreate and used only to schedule delayed re-polls. onDestroy
     * nulls it, and getPkIdSuccess then stops scheduling.
     */
    private Handler mHandler;
    //判断是否可以播放作品
    private boolean isPrepareFinish = false;
    /**
     * Set when playback is started from the play icon, and cleared on completion and in onRestart.
     * The video touch listener toggles the media controller only while this is true.
     */
    private boolean isPlayIconClick = false;
    private PLMediaController mMediaController;

    private ImageView manCheckImg;
    private FreeLayout manCheckLayout;
    private ImageView womanCheckImg;
    private FreeLayout womanCheckLayout;
    private ImageView songCheckImg;
    private FreeLayout songCheckLayout;
    private FreeTextButton searchBtn;
    /**
     * The three option flags are toggled by their rows. getPKId turns the male/female pair into
     * selectSexual and isSongCheck into a songId.
     */
    private boolean isManCheck = false;
    private boolean isWomanCheck = false;
    private boolean isSongCheck = false;

    /**
     * True while an upload-info request is pending. Further search clicks then show the "getting
     * info" dialog instead of sending another request.
     */
    private boolean isGetUploadToken = false;
    /**
     * True from the start of the Qiniu upload until publishing succeeds or fails, or the upload
     * fails. Search clicks meanwhile only show the uploading dialog.
     */
    private boolean isUploading = false;
    //是否取消上传
    private boolean cancelUpload = false;
    /**
     * Gate for polling: getPKId does nothing while this is false. It is cleared by the loading
     * dialog's cancel and after the final empty poll, and set again by a search click on an
     * uploaded record.
     */
    private boolean keepSearch = true;

    //作品名称和作品简介
    private FreeTextView songNameText;
    private FreeEditText descEditText;

    private TopBarLayout topBarLayout;
    private TextView leftText;
    private Button leftBtn;

    /*第二层的控件*/
    private FreeLayout videoLayout;
    private PLVideoView videoView;
    private ImageView videoImg;
    private ImageView playIconImg;
    private ShowInfoDialog showInfoDialog;
    private LoadingAnimationDialog animationProgressDialog;

    private PkSettingLayout mPkSettingLayout;

    //七牛的相关配置
    private com.qiniu.android.storage.UploadManager uploadManager;
    private UploadPresenterImpl uploadPresenter;
    //发布作品到网络的工具类
    private PublishRecordService publishUtil;

    private long startClickTime;
    /**
     * A video touch counts as a tap when the gap between down and up is under this many
     * milliseconds. Down at 1000 and up at 1150 gives 150, a tap. Up at 1300 gives 300, which is
     * ignored.
     */
    private static final int MAX_CLICK_DURATION = 200;
    /**
     * Counts retries already run for the current search. getPkIdSuccess stops scheduling once it
     * reaches 5.
     */
    private int searchPKCount = 0;
    /**
     * Null means no gender filter, 1 means only the male option is checked, 2 means only the
     * female option is checked.
     */
    private Integer selectSexual = null;

    /**
     * Puts the record into the intent as a Parcelable under DATA_KEY so onCreate can read it from
     * the extras.
     */
    public static void startPkSettingActivity(Activity activity, LocalRecordBean localRecordBean) {
        Intent intent = new Intent();
        intent.setClass(activity, PkSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_KEY, localRecordBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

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
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // When the intent carries no extras the record stays null. The click handlers check
            // for that before using it.
            mLocalRecordBean = getBundle().getParcelable(DATA_KEY);
        }
        publishUtil = new PublishRecordService(this);
        uploadManager = new com.qiniu.android.storage.UploadManager();
        Looper mainLooper = getMainLooper();
        // A main-looper handler makes the delayed retry runnables run on the UI thread, where
        // getPKId shows the loading dialog.
        mHandler = new Handler(mainLooper);
        // The presenter gets this activity as its view. Its results come back through
        // getUploadInfoSuccess/Error and getPkIdSuccess/Error.
        uploadPresenter = new UploadPresenterImpl(this, mLocalRecordBean);
        animationProgressDialog = LoadingAnimationDialog.create((Context) this);
        animationProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling the loading dialog calls onCancelButtonClick, which stops polling.
        animationProgressDialog.setCancelListener(this);
        mPkSettingLayout = new PkSettingLayout(this);
        setContentView(mPkSettingLayout);
        //歌曲名称
        songNameText = mPkSettingLayout.nameText;
        if (mLocalRecordBean != null) {
            songNameText.setText(mLocalRecordBean.songName);
        }
        //作品简介
        descEditText = mPkSettingLayout.nameInput;
        //top bar
        topBarLayout = mPkSettingLayout.topBar;
        leftText = topBarLayout.backText;
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftBtn = topBarLayout.backButton;
        Subscription leftBtnUtils = setViewClick(leftBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                // Leaving here goes through onDestroy, which sets cancelUpload and so stops any
                // Qiniu upload still running.
                finish();
                onCompleted();
            }
        });
        compositeSubscription.add(leftBtnUtils);
        //男生选择
        manCheckImg = mPkSettingLayout.maleIcon;
        manCheckLayout = mPkSettingLayout.maleOption;
        Subscription manCheckBtn = setViewClick(manCheckLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (manCheckImg != null) {
                    // Each click flips the flag and swaps the icon between the checked and
                    // unchecked image. The yellow tint is applied again after each swap.
                    isManCheck = !isManCheck;
                    if (isManCheck) {
                        manCheckImg.setImageResource(R.mipmap.check_icon);
                    } else {
                        manCheckImg.setImageResource(R.mipmap.un_check_icon);
                    }
                    manCheckImg.setColorFilter(getResources().getColor(R.color.text_yellow));
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(manCheckBtn);
        womanCheckImg = mPkSettingLayout.femaleIcon;
        womanCheckLayout = mPkSettingLayout.femaleOption;
        Subscription womanCheckBtn = setViewClick(womanCheckLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (womanCheckImg != null) {
                    isWomanCheck = !isWomanCheck;
                    if (isWomanCheck) {
                        womanCheckImg.setImageResource(R.mipmap.check_icon);
                    } else {
                        womanCheckImg.setImageResource(R.mipmap.un_check_icon);
                    }
                    womanCheckImg.setColorFilter(getResources().getColor(R.color.text_yellow));
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(womanCheckBtn);
        songCheckImg = mPkSettingLayout.songIcon;
        songCheckLayout = mPkSettingLayout.songOption;
        Subscription songCheckBtn = setViewClick(songCheckLayout).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (songCheckImg != null) {
                    // When checked, getPKId sends the record's musicId as songId. When unchecked
                    // it sends null.
                    isSongCheck = !isSongCheck;
                    if (isSongCheck) {
                        songCheckImg.setImageResource(R.mipmap.check_icon);
                    } else {
                        songCheckImg.setImageResource(R.mipmap.un_check_icon);
                    }
                    songCheckImg.setColorFilter(getResources().getColor(R.color.text_yellow));
                    onCompleted();
                }
            }
        });
        compositeSubscription.add(songCheckBtn);
        //搜索PK
        searchBtn = mPkSettingLayout.searchButton;
        Subscription searchPKSubscription = setViewClick(searchBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (mLocalRecordBean != null && uploadPresenter != null) {
                    // An uploaded record only needs polling. The counter and keepSearch are reset
                    // so a search that stopped earlier, after 5 retries or a cancel, can run
                    // again.
                    if (mLocalRecordBean.isUploaded) {
                        keepSearch = true;
                        searchPKCount = 0;
                        getPKId();
                    } else {
                        if (mLocalRecordBean == null || uploadPresenter == null) {
                            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                            return;
                        } else if (isGetUploadToken) {
                            if (showInfoDialog != null) {
                                showInfoDialog.dismissAllowingStateLoss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.getting_info), getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");
                            return;
                        } else if (isUploading) {
                            if (showInfoDialog != null) {
                                showInfoDialog.dismissAllowingStateLoss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip),
                                    getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");
                            return;
                        } else {
                            // The file type follows the record kind: "mp4" for an MV and "m4a" for
                            // audio. It is passed with the constant 3 to loadUploadInfo, and the
                            // answer arrives in getUploadInfoSuccess or getUploadInfoError.
                            String fileType;
                            if (mLocalRecordBean.isMv) {
                                fileType = "mp4";
                            } else {
                                fileType = "m4a";
                            }
                            uploadPresenter.loadUploadInfo(3, fileType);
                            // Set after the request is sent, so later clicks take the pending
                            // branch until one of the upload-info callbacks clears it.
                            isGetUploadToken = true;
                        }
                    }
                    onCompleted();
                }
            }
        });
        addCompositeSubscription(searchPKSubscription);
        /*第二层的控件*/
        videoImg = mPkSettingLayout.coverImage;
        ImageLoader.display(this, mLocalRecordBean.songCover, R.mipmap.music_blur_background, videoImg, true, false);
        playIconImg = mPkSettingLayout.pauseIcon;
        Subscription playIconUtils = setViewClick(playIconImg).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                if (mLocalRecordBean == null) {
                    DebugLog.debug("LOCAL RECORD BEAN IS NULL");
                } else {
                    // Clicks before the player reports prepared are ignored. For an MV the cover
                    // is hidden to reveal the video, while for audio the cover stays visible
                    // during playback.
                    if (isPrepareFinish) {
                        if (mLocalRecordBean.isMv && videoImg != null) {
                            videoImg.setVisibility(View.GONE);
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
                }
            }
        });
        compositeSubscription.add(playIconUtils);
        videoLayout = mPkSettingLayout.videoArea;
        mMediaController = new PLMediaController(this, false, false);
        mMediaController.setAnchorView(videoLayout);
        videoView = mPkSettingLayout.videoView;
        videoView.setMediaController(mMediaController);
        String filePath;
        // The playback path is the video or audio directory plus fileName. The upload in
        // getUploadInfoSuccess reads the record's filePath field instead.
        if (mLocalRecordBean.isMv) {
            filePath = ServerConfig.getVideoDir() + "/" + mLocalRecordBean.fileName;
        } else {
            filePath = ServerConfig.getAudioDir() + "/" + mLocalRecordBean.fileName;
        }
        videoView.setVideoPath(filePath);
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer iMediaPlayer) {
                // On completion the cover and play icon come back, and the player rewinds and
                // pauses. The next play-icon click therefore starts from the beginning, and
                // controller taps stop working until then.
                if (videoImg != null) {
                    videoImg.setVisibility(View.VISIBLE);
                }
                if (playIconImg != null) {
                    playIconImg.setVisibility(View.VISIBLE);
                }
                if (videoView != null) {
                    videoView.seekTo(0);
                    videoView.pause();
                }
                isPlayIconClick = false;
            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer iMediaPlayer, int i) {
                // The error code is only logged here, and false is returned to the player.
                DebugLog.debug("IMediaPlayer ERROR  : " + i);
                return false;
            }
        });
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer iMediaPlayer) {
                // Marks the player usable for the play icon and pauses it at once, so nothing
                // plays until the user clicks the icon.
                isPrepareFinish = true;
                iMediaPlayer.pause();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches are always consumed except for a tap when no media controller exists.
                boolean back = true;
                if (isPlayIconClick) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            // A short press toggles the controller's visibility. Longer presses,
                            // and any touch before playback was started from the icon, change
                            // nothing.
                            if (clickDuration < MAX_CLICK_DURATION) {
                                if (mMediaController == null) {
                                    back = false;
                                } else {
                                    if (mMediaController.isShowing()) {
                                        mMediaController.hide();
                                    } else {
                                        mMediaController.show();
                                    }
                                }
                            }
                        }
                    }
                }
                return back;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity puts the preview back in its initial state: rewound, cover and
        // play icon shown, controller hidden, taps disabled.
        if (videoView != null) {
            videoView.seekTo(0);
        }
        if (videoImg != null) {
            videoImg.setVisibility(View.VISIBLE);
        }
        if (playIconImg != null) {
            playIconImg.setVisibility(View.VISIBLE);
        }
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
        // Playback stops while the activity is not in the foreground. onRestart rewinds when the
        // user comes back.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Qiniu cancellation signal reads this flag, so setting it stops an upload that is
        // still running.
        cancelUpload = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoView = null;
        if (uploadPresenter != null) {
            uploadPresenter.clearSubscriptions();
        }
        // With the presenter null, a retry runnable still queued on the handler calls getPKId,
        // which returns without doing anything.
        uploadPresenter = null;
        // A later empty poll result sees a null handler and schedules no further retry.
        mHandler = null;
        if (mPkSettingLayout != null) {
            mPkSettingLayout.release();
        }
        mPkSettingLayout = null;
        if (topBarLayout != null) {
            topBarLayout.release();
        }
        topBarLayout = null;
        ViewUtils.releaseViews(leftText, leftBtn);
        ViewUtils.releaseViews(videoLayout, videoImg, playIconImg);
        ViewUtils.releaseViews(songNameText, descEditText);
        ViewUtils.releaseViews(manCheckLayout, manCheckImg);
        ViewUtils.releaseViews(womanCheckLayout, womanCheckImg);
        ViewUtils.releaseViews(songCheckLayout, songCheckImg);
        ViewUtils.releaseViews(searchBtn);
        mLocalRecordBean = null;
        if (animationProgressDialog != null) {
            animationProgressDialog.dismiss();
            animationProgressDialog.release();
        }
        animationProgressDialog = null;
        cancelUpload = true;
        if (publishUtil != null) {
            publishUtil.release();
        }
        publishUtil = null;
    }

    /**
     * Expects at least one entry; only the first key and upload token are used. A missing record
     * bean only shows a dialog, so isGetUploadToken stays true and later search clicks show the
     * "getting info" dialog; a missing file clears the flag so search can request the info again.
     */
    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfoModel) {
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
        }
        showInfoDialog = null;
        if (mLocalRecordBean == null) {
            DebugLog.debug("RECORD BEAN NOT EXIST");
            String appTipText = getResources().getString(R.string.app_tip);
            String infoText = getResources().getString(R.string.can_not_get_work_info);
            String confirmText = getResources().getString(R.string.confirm);
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, appTipText, infoText, confirmText).show(getSupportFragmentManager(), "");
        } else {
            // The file uploaded is the record's filePath. If it is missing, the flag is cleared
            // and the user sees the "cannot get work info" dialog.
            File recordFile = new File(mLocalRecordBean.filePath);
            if (!recordFile.exists()) {
                isGetUploadToken = false;
                DebugLog.debug("FILE NOT EXIST");
                String appTipText = getResources().getString(R.string.app_tip);
                String infoText = getResources().getString(R.string.can_not_get_work_info);
                String confirmText = getResources().getString(R.string.confirm);
                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, appTipText, infoText, confirmText).show(getSupportFragmentManager(), "");
            } else {
                // Only the first entry's storage key and upload token are used, for a single put
                // of the whole file.
                String saveKey = preUploadInfoModel.get(0).key;
                final String token = preUploadInfoModel.get(0).uploadToken;
                if (showInfoDialog != null) {
                    showInfoDialog.dismissAllowingStateLoss();
                }
                showInfoDialog = null;
                showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                showInfoDialog.show(getSupportFragmentManager(), "");
                // The state moves from requesting upload info to uploading, so search clicks now
                // show the uploading dialog.
                isUploading = true;
                isGetUploadToken = false;
                // The progress handler only logs percentages. The cancellation signal returns
                // cancelUpload whenever Qiniu checks it, which lets onDestroy stop the transfer.
                com.qiniu.android.storage.UploadOptions opt = new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        DebugLog.debug("UPLOAD PERCENT : " + percent);
                    }
                }, new com.qiniu.android.storage.UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelUpload;
                    }
                });
                // The storage key that Qiniu reports back in complete is what publishRecord sends,
                // tying the published work to the uploaded file.
                uploadManager.put(recordFile, saveKey, token, new com.qiniu.android.storage.UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo responseInfo, JSONObject response) {
                        if (responseInfo.isOK()) {
                            // When the activity is finishing, a successful upload is neither
                            // published nor followed by a search, and isUploading is left
                            // unchanged.
                            if (!PkSettingActivity.this.isFinishing()) {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismissAllowingStateLoss();
                                }
                                //发布到网络
                                if (mLocalRecordBean != null) {
                                    String descContent = "";
                                    if (descEditText != null) {
                                        descContent = descEditText.getText().toString();
                                    }
                                    // An empty description is replaced by the invite_pk string,
                                    // formatted with the song name.
                                    if (descContent.length() == 0) {
                                        String inviteText = getResources().getString(R.string.invite_pk);
                                        descContent = String.format(inviteText, mLocalRecordBean.songName);
                                    }
                                    showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_file_please_wait), getResources().getString(R.string.confirm));
                                    showInfoDialog.show(getSupportFragmentManager(), "");
                                    publishUtil.publishRecord(key, mLocalRecordBean, descContent, new PublishRecordService.PublishCallback() {
                                        @Override
                                        public void onSuccess(String msg, LocalRecordBean localRecordBean) {
                                            // The published record from the callback replaces the
                                            // field, so getPKId below reads the workId it carries.
                                            // The same record is sent to LocalRecordFragment as an
                                            // upload-success event.
                                            mLocalRecordBean = localRecordBean;
                                            Bundle updateBundle = new Bundle();
                                            updateBundle.putInt("updateEventKey", LocalRecordFragment.EVENT_UPLOAD_MUSIC_SUCCESS);
                                            updateBundle.putParcelable("updateDataKey", mLocalRecordBean);
                                            ObserverManager.getInstance().notify("updateLocalRecordFragment", PkSettingActivity.this, updateBundle);
                                            isUploading = false;
                                            // Polling starts with the current keepSearch and
                                            // searchPKCount, which are not reset here as they are
                                            // in the search click's uploaded branch.
                                            getPKId();
                                            if (showInfoDialog != null) {
                                                showInfoDialog.dismissAllowingStateLoss();
                                                showInfoDialog = null;
                                            }
                                        }

                                        @Override
                                        public void onFailure(int error, String errorStr) {
                                            DebugLog.debug("PUBLISH MUSIC ERROR : " + errorStr);
                                            // A publish failure is shown through handErrorCode,
                                            // and isUploading is cleared so search can start the
                                            // upload again.
                                            handErrorCode(getWindow().getDecorView(), error, errorStr);
                                            if (showInfoDialog != null) {
                                                showInfoDialog.dismissAllowingStateLoss();
                                            }
                                            showInfoDialog = null;
                                            isUploading = false;
                                        }
                                    });
                                }
                            }
                        } else {
                            // A failed upload shows the upload-failed dialog and clears
                            // isUploading. isGetUploadToken is already false, so the next search
                            // click requests new upload info.
                            if (!PkSettingActivity.this.isFinishing()) {
                                if (showInfoDialog != null) {
                                    showInfoDialog.dismissAllowingStateLoss();
                                }
                                showInfoDialog = null;
                                String appTip = getResources().getString(R.string.app_tip);
                                String uploadFileFailText = getResources().getString(R.string.upload_file_fail);
                                String confirmText = getResources().getString(R.string.confirm);
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, appTip, uploadFileFailText, confirmText).show(getSupportFragmentManager(), "");
                                isUploading = false;
                            }
                        }
                    }
                }, opt);
            }
        }
    }

    @Override
    public void getUploadInfoError(int error, String errorStr) {
        // Clearing the flag lets the next search click send the upload-info request again.
        isGetUploadToken = false;
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
        }
        showInfoDialog = null;
        handErrorCode(getWindow().getDecorView(), error, errorStr);
    }

    @Override
    public void getPkIdSuccess(boolean isPK, String pkId, WorkInfoModel workInfoModel) {
        // With no match, the code retries after 2 seconds until five retries have run. Trace: the
        // first poll runs with count 0, and each empty result with count 0 to 4 posts a runnable
        // that increments the count and polls again. The result that arrives with count 5 stops
        // the search, so there are six polls in all.
        if (!isPK) {
            if (mHandler != null) {
                if (searchPKCount >= 5) {
                    if (animationProgressDialog != null) {
                        animationProgressDialog.dismiss();
                    }
                    // Stops any further polling. The dialog buttons reset the count to 0, but
                    // keepSearch stays false until the next search click on an uploaded record
                    // sets it again.
                    keepSearch = false;
                    ShowInfoDialog dialog2 = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.pk_no_result), getResources().getString(R.string.confirm));
                    dialog2.show(getSupportFragmentManager(), "");
                    dialog2.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                        @Override
                        public void onConfirmClick() {
                            searchPKCount = 0;
                        }

                        @Override
                        public void onCancelClick() {
                            searchPKCount = 0;
                        }
                    });
                } else {
                    if (keepSearch) {
                        // The counter is increased inside the runnable, so a retry cancelled with
                        // removeCallbacksAndMessages does not count.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchPKCount++;
                                getPKId();
                            }
                        }, 2000);
                    }
                }
            }
        } else {
            if (animationProgressDialog != null) {
                animationProgressDialog.dismiss();
            }
            if (mLocalRecordBean != null) {
                // A match stores the pkId on the record, saves it through LocalRecordDao, and
                // tells LocalRecordFragment about it before the result screen opens and this
                // activity finishes.
                mLocalRecordBean.pkId = pkId;
                LocalRecordDao localRecordDao = new LocalRecordDao(ChangKaApplication.getInstance());
                localRecordDao.update(mLocalRecordBean);
                Bundle updateBundle = new Bundle();
                updateBundle.putInt("updateEventKey", LocalRecordFragment.EVENT_UPLOAD_MUSIC_SUCCESS);
                updateBundle.putParcelable("updateDataKey", mLocalRecordBean);
                ObserverManager.getInstance().notify("updateLocalRecordFragment", this, updateBundle);
            }
            SearchPkResultActivity.startSearchPkResultActivity(this, workInfoModel, mLocalRecordBean);
            finish();
        }
    }

    @Override
    public void getPkIdError(int error, String errorStr) {
        // Poll errors end the search loop: no retry is scheduled, and the loading dialog is
        // dismissed after the error is shown.
        DebugLog.debug("GET PK ID ERROR : " + errorStr);
        handErrorCode(getWindow().getDecorView(), error, errorStr);
        if (showInfoDialog != null) {
            showInfoDialog.dismissAllowingStateLoss();
        }
        showInfoDialog = null;
        if (animationProgressDialog != null) {
            animationProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancelButtonClick() {
        // Clearing keepSearch makes any later getPKId call do nothing. Removing all callbacks with
        // a null token drops a retry that is already scheduled.
        keepSearch = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends one createPk request built from the current filters and shows the loading dialog. The
     * call is skipped when the presenter or record is missing or polling has been stopped.
     */
    private void getPKId() {
        if (uploadPresenter != null && mLocalRecordBean != null && keepSearch) {
            // Both genders checked, or neither checked, means no filter (null). Male alone gives 1
            // and female alone gives 2. For example, checking only the female row sends 2.
            if ((isManCheck && isWomanCheck) || ((!isManCheck) && (!isWomanCheck))) {
                selectSexual = null;
            } else if (isManCheck && (!isWomanCheck)) {
                selectSexual = 1;
            } else if (isWomanCheck && (!isManCheck)) {
                selectSexual = 2;
            }
            Long songId = null;
            if (isSongCheck) {
                // The song filter sends the record's musicId only when the song option is checked.
                // Otherwise it sends null.
                songId = Long.valueOf(mLocalRecordBean.musicId);
            }
            // The work id is sent as a decimal string, for example 42 becomes "42".
            String workId = Long.toString(mLocalRecordBean.workId);
            uploadPresenter.createPk(workId, selectSexual, songId);
            if (animationProgressDialog != null) {
                animationProgressDialog.show();
            }
            keepSearch = true;
        }
    }
}
