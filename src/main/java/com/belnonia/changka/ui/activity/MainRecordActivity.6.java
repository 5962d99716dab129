package com.belnonia.changka.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.belnonia.changka.R;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.TVLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ScreenUtils;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.task.ParseLyricsTask;
import com.evlavan.views.FreeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainRecordActivity extends BaseActivity implements MainRecordView {

    private boolean isDirectPK;

    public class UploadResultMessage {
        String audioPath;
        String mvWorkUrl;
        String outputPath;
        String durationSeconds;
        String recordSize;
        PageStatus status;
    }

    enum PageStatus {
        DOWNLOAD_FILES, DEMUX_VIDEO, INIT, START_RECORDING, STOP_RECORDING, RESTART_RECORDING, GIVEUP_RECORDING, MERGE_FILES, SAVE_FILES, TAKE_UPLOAD_TOKEN, UPLOAD_FILE_TO7COW, PUBLISH_WORK, CREATE_PK, GIVEUP_SAVE_FILES, EXIT;
    }

    /*
    * 录制分类，1：MV
    */
    private int recordType;

    private RecordTypeLimit recordTypeLimit;

    public enum RecordTypeLimit {
        LIMIT_AUDIO, LIMIT_VIDEO, NO_LIMIT;
    }

    private com.qiniu.android.b.k uploadManager;
    private LocalRecordBean localRecordBean;

    private boolean cancelUpload;

    private boolean isTvLayoutHide, isFunctionMenuLayoutHide;
    private int screenHeight;

    public FreeLayout topBarLayout;

    private FreeLayout functionMenuLayout;

    //tv顺序
    private int nowActor;

    /**
     * 开始/结束录音的异步任务
     */
    public class AudioRecordTask extends AsyncTask<Boolean, Void, Void> {
        /**
         * params[0] true starts recording and false stops it. At least one non-null Boolean must
         * be passed, otherwise indexing or unboxing throws.
         */
        @Override
        protected Void doInBackground(Boolean... params) {
            if (params[0]) {
                // The end-of-file flag is reset before each start.
                nativeRecorder.isEOF = false;
                nativeRecorder.startRecord();
            } else {
                nativeRecorder.stopRecord();
            }
            return null;
        }
    }

    public class RecordingTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            // Same contract as AudioRecordTask; true records video to sourceMp4Path.
            if (params[0]) {
                magicCameraDisplay.startRecording(sourceMp4Path);
            } else {
                magicCameraDisplay.stopRecording();
            }
            return null;
        }
    }

    /**
     * Slides tvLayout vertically in or out; isHideAction true moves it up out of view, false
     * brings it down. Nothing happens while a slide is still running, and the hidden flag flips
     * only after a slide has started, so repeated taps cannot leave the flag out of step with the
     * view.
     */
    private void showTvLayout(boolean isHideAction) {

        boolean start = checkAnimationRunning(tvLayout);
        if (tvLayout == null || start) {
            return;
        }

        // Screen height is looked up once and cached; zero means not yet read.
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(this);
        }

        if (!isHideAction) {
            // The 2 px margin keeps the edge fully off screen. Example: height 200, screen 1920
            // gives startY -202 and endY 200 + 960 - 100 + 2 = 1062, using integer division.
            int startY = -tvLayout.getHeight() - 2;
            int endY = tvLayout.getHeight() + screenHeight / 2 - tvLayout.getHeight() / 2 + 2;
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvLayout, "translationY", startY, endY);
            animator.setDuration(800);
            animator.start();
        } else {
            int startY = tvLayout.getHeight() + screenHeight / 2 - tvLayout.getHeight() / 2 + 2;
            int endY = -tvLayout.getHeight() - 2;
            ObjectAnimator animator = ObjectAnimator.ofFloat(tvLayout, "translationY", startY, endY);
            animator.setDuration(800);
            animator.start();
        }

        isTvLayoutHide = !isTvLayoutHide;
    }


    /**
     * Same rule as showTvLayout: skipped while animating, and the flag flips only when a slide
     * starts.
     */
    private void showFunctionMenuLayout(boolean isHideAction) {
        boolean start = checkAnimationRunning(functionMenuLayout);
        if (functionMenuLayout == null || start) {
            return;
        }

        if (!isHideAction) {
            // The slide-in ends below the top bar. Example: menu 300 and top bar 120 give startY
            // -305 and endY 300 + 120 + 5 = 425.
            int startY = -functionMenuLayout.getHeight() - 5;
            int endY = functionMenuLayout.getHeight() + topBarLayout.getHeight() + 5;
            ObjectAnimator animator = ObjectAnimator.ofFloat(functionMenuLayout, "translationY", startY, endY);
            animator.setDuration(800);
            animator.start();
        } else {

            int startY = functionMenuLayout.getHeight() + topBarLayout.getHeight() + 5;
            int endY = -functionMenuLayout.getHeight() - 5;
            ObjectAnimator animator = ObjectAnimator.ofFloat(functionMenuLayout, "translationY", startY, endY);
            animator.setDuration(800);
            animator.start();
        }
        isFunctionMenuLayoutHide = !isFunctionMenuLayoutHide;
    }

    public ImageView ivHeadPhoneHint;

    /**
     * Width is zero until the view has been laid out, so the slide waits for the first global
     * layout.
     */
    private void showUseHeadPhoneHint() {

        if (ivHeadPhoneHint != null) {
            ivHeadPhoneHint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ivHeadPhoneHint, "translationX", -ivHeadPhoneHint.getWidth(), ivHeadPhoneHint.getWidth());
                    animator.setDuration(800);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The hint slides in, stays for 3500 ms, then slides back out. The
                            // field is checked again at each step because it may be cleared in the
                            // meantime.
                            if (ivHeadPhoneHint != null) {
                                ivHeadPhoneHint.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ivHeadPhoneHint != null) {
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(ivHeadPhoneHint, "translationX", ivHeadPhoneHint.getWidth(), -ivHeadPhoneHint.getWidth());
                                            animator.setDuration(800);
                                            animator.start();
                                        }
                                    }
                                }, 3500);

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
                    // Removed after the first layout so later layout passes do not start the hint
                    // again.
                    ivHeadPhoneHint.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        }

    }

    private ProgressDialog progressDialog;

    /**
     * Upload of f under key with token. A modal dialog blocks the screen until the result callback
     * runs.
     */
    private void uploadTo7Cow(File f, final String key, String token, final String outputPath) {

        com.qiniu.android.b.l u = new com.qiniu.android.b.l(null, null, false, new com.qiniu.android.b.i() {
            @Override
            public void a(String key, double percent) {
            }

        }, new com.qiniu.android.b.g() {
            // Returns the cancelUpload field each time it is asked.
            @Override
            public boolean a() {
                return cancelUpload;
            }
        });

        // This local dialog shadows the progressDialog field, which this method leaves untouched.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.uploading_file_please_wait));
        progressDialog.show();
        uploadManager.a(f.getAbsolutePath(), key, token,
                new com.qiniu.android.b.h() {
                    @Override
                    public void a(String uploadedKey, com.qiniu.android.http.g info, JSONObject res) {
                        if (info.d()) {
                            // No result is posted once the activity is finishing.
                            if (!MainRecordActivity.this.isFinishing()) {
                                UploadResultMessage obj = new UploadResultMessage();
                                obj.audioPath = null;
                                obj.mvWorkUrl = null;
                                obj.outputPath = outputPath;
                                // recordTimes is in milliseconds and is truncated to whole
                                // seconds, e.g. 125900 becomes "125".
                                obj.durationSeconds = TimeUnit.MILLISECONDS.toSeconds(localRecordBean.recordTimes) + "";
                                obj.recordSize = localRecordBean.musicId + "";

                                // Only one of mvWorkUrl and audioPath receives the key; the other
                                // stays null.
                                if (localRecordBean.isMv) {
                                    obj.mvWorkUrl = key;
                                } else {
                                    obj.audioPath = key;
                                }

                                obj.status = PageStatus.PUBLISH_WORK;
                                sendCustomPageStatusMessage(obj);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            // On the other branch the dialog is dismissed first, and the error
                            // dialog is shown only while the activity is not finishing.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (!MainRecordActivity.this.isFinishing()) {
                                ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade,
                                        true,
                                        getResources().getString(R.string.app_tip),
                                        getResources().getString(R.string.upload_file_fail),
                                        getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                            }
                        }

                    }
                }, u);
    }


    private ParseLyricsTask parseLyricsTask;

    /**
     * 加载词库
     *
     * @throws Exception
     */
    private void loadingLyrics() throws Exception {


        if (isLyricsReady) {
            sendPageStatusMessage(PageStatus.INIT);
            return;
        }

        if (!isLyricsReady) {
            // recordType 1 (MV) selects the MV lyrics format; any other value selects NORMAL.
            ParseLyricsTask.RecordType lyricsFormat = recordType == 1 ? ParseLyricsTask.RecordType.MV : ParseLyricsTask.RecordType.NORMAL;
            parseLyricsTask = new ParseLyricsTask(this, lyricsFormat, new ParseLyricsTask.LyricsTaskCallback() {
                @Override
                public void onLyricsReady(LyricsRenderer lyricsUtil, final ProgressDialog progressDialog) {

                    // The same renderer is shared by the MV view, the camera display and the
                    // normal view.
                    lyricUtil = lyricsUtil;
                    //mvLrcView
                    mvLrcView.setLyricUtil(lyricUtil);

                    String currentLyricsPath = "";
                    MagicCameraDisplay.LyricsType type = null;
                    switch (lyricsType) {
                        case LRC:
                            type = MagicCameraDisplay.LyricsType.LRC;
                            currentLyricsPath = lrcFilePath;
                            break;
                        case KAS:
                            type = MagicCameraDisplay.LyricsType.KAS;
                            currentLyricsPath = kasFilePath;
                            break;
                    }
                    // nowActor is the TV order and is passed on to the camera display's lyrics.
                    magicCameraDisplay.initLyricsUtil(MainRecordActivity.this, type, currentLyricsPath, nowActor);
                    //noramlLrcView
                    normalLrcView.setLyricUtil(lyricUtil);

                    // Posted to the UI thread. The field is set inside the same runnable, just
                    // before closeProgressDialog runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainRecordActivity.this.progressDialog = progressDialog;
                            closeProgressDialog();
                        }
                    });


                    // Set before the next status is sent, so a repeat call takes the shortcut
                    // above. Chorus joins in MV mode go to DEMUX_VIDEO first; all other cases go
                    // to INIT.
                    isLyricsReady = true;
                    if (singType == SingType.JOIN_CHORUS && recordType == 1) {
                        sendPageStatusMessage(PageStatus.DEMUX_VIDEO);
                    } else {
                        sendPageStatusMessage(PageStatus.INIT);
                    }
                }

                @Override
                public void onError(ProgressDialog progressDialog) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                        }
                    });
                }
            });

            String path = "";
            switch (lyricsType) {
                case LRC:
                    path = lrcFilePath;
                    break;
                case KAS:
                    path = kasFilePath;
                    break;
            }
            // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
            // executor. The thread pool lets parsing run beside other AsyncTasks.
            if (VersionUtils.hasHoneycomb()) {
                parseLyricsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lyricsType, path);
            } else {
                parseLyricsTask.execute(lyricsType, path);
            }
        }
    }

    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    private class PreUploadState {
        PageStatus status;
        ArrayList<PreUploadInfoModel> preUploadInfos;
    }

    /**
     * A direct PK takes precedence over the sing type. NO_LIMIT, or a sing type other than
     * JOIN_CHORUS and COMPETITION, shows no toast.
     */
    private void switchModeErrorMessage() {
        if (isDirectPK) {
            if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                ToastUtils.showToast(getString(R.string.mv_pk_mv));
            } else if (recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                ToastUtils.showToast(getString(R.string.normal_pk_normal));
            }
        } else if (singType == SingType.JOIN_CHORUS) {
            ToastUtils.showToast(getString(R.string.record_chorus_cant_change_mode));
        } else if (singType == SingType.COMPETITION) {
            if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                ToastUtils.showToast(getString(R.string.record_competition_mv_cant_change));
            } else if (recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                ToastUtils.showToast(getString(R.string.record_competition_normal_cant_change));
            }
        }
    }

    /**
     * Closes every open panel except the one named by functionType.
     */
    private void closeFunctionLayout(FunctionLayoutType functionType) {

        switch (functionType) {
            case FRAME: {
                // Each control* method toggles its panel, so it is called only when that panel is
                // visible; calling it on a closed panel would open it.
                if (tuneAudioLayout != null && tuneAudioLayout.getVisibility() == View.VISIBLE) {
                    controlTuneAudioLayoutVisibility();
                }
                if (soundEffectLayout != null && soundEffectLayout.getVisibility() == View.VISIBLE) {
                    controlSoundEffectLayoutVisibility();
                }
                if (modeLayout != null && modeLayout.getVisibility() == View.VISIBLE) {
                    controlModeLayoutVisibility();
                }
                if (filterChooseLayout != null && filterChooseLayout.getVisibility() == View.VISIBLE) {
                    controlFilterLayoutVisibility();
                }
            }
            break;
            case SOUND_EFFECT: {
                if (tuneAudioLayout != null && tuneAudioLayout.getVisibility() == View.VISIBLE) {
                    controlTuneAudioLayoutVisibility();
                }

                if (openglEffectLayout != null && openglEffectLayout.getVisibility() == View.VISIBLE) {
                    controlOpenglEffectPannel();
                }


                if (modeLayout != null && modeLayout.getVisibility() == View.VISIBLE) {
                    controlModeLayoutVisibility();
                }
                if (filterChooseLayout != null && filterChooseLayout.getVisibility() == View.VISIBLE) {
                    controlFilterLayoutVisibility();
                }
            }
            break;
            case TUNE_AUDIO: {
                if (openglEffectLayout != null && openglEffectLayout.getVisibility() == View.VISIBLE) {
                    controlOpenglEffectPannel();
                }
                if (modeLayout != null && modeLayout.getVisibility() == View.VISIBLE) {
                    controlModeLayoutVisibility();
                }
                if (soundEffectLayout != null && soundEffectLayout.getVisibility() == View.VISIBLE) {
                    controlSoundEffectLayoutVisibility();
                }
                if (filterChooseLayout != null && filterChooseLayout.getVisibility() == View.VISIBLE) {
                    controlFilterLayoutVisibility();
                }
            }
            break;
            case FILTER: {
                if (tuneAudioLayout != null && tuneAudioLayout.getVisibility() == View.VISIBLE) {
                    controlTuneAudioLayoutVisibility();
                }
                if (openglEffectLayout != null && openglEffectLayout.getVisibility() == View.VISIBLE) {
                    controlOpenglEffectPannel();
                }
                if (modeLayout != null && modeLayout.getVisibility() == View.VISIBLE) {
                    controlModeLayoutVisibility();
                }
                if (soundEffectLayout != null && soundEffectLayout.getVisibility() == View.VISIBLE) {
                    controlSoundEffectLayoutVisibility();
                }

            }
            break;
            case MODE: {
                if (tuneAudioLayout != null && tuneAudioLayout.getVisibility() == View.VISIBLE) {
                    controlTuneAudioLayoutVisibility();
                }
                if (openglEffectLayout != null && openglEffectLayout.getVisibility() == View.VISIBLE) {
                    controlOpenglEffectPannel();
                }

                if (soundEffectLayout != null && soundEffectLayout.getVisibility() == View.VISIBLE) {
                    controlSoundEffectLayoutVisibility();
                }
                if (filterChooseLayout != null && filterChooseLayout.getVisibility() == View.VISIBLE) {
                    controlFilterLayoutVisibility();
                }
            }
            break;

        }
    }

    /**
     * Toggles modeLayout with a slide. A slide that is still running is ignored.
     */
    private void controlModeLayoutVisibility() {
        boolean start = checkAnimationRunning(modeLayout);
        if (modeLayout == null || start) {
            return;
        }

        // Only INVISIBLE counts as hidden; a GONE layout takes the slide-out branch.
        if (modeLayout.getVisibility() == View.INVISIBLE) {
            DebugLog.debug("controlSoundEffectPannel : INVISIBLE");
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.debug("controlSoundEffectPannel : onAnimationStart");
                    // Made visible when the slide-in starts so the slide can be seen.
                    modeLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            modeLayout.startAnimation(animation);
        } else {
            DebugLog.debug("controlSoundEffectPannel : VISIBLE");
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.debug("controlSoundEffectPannel : onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only after the slide-out ends, so the panel stays drawn while it
                    // leaves.
                    modeLayout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            modeLayout.startAnimation(animation);
        }
    }

    public enum SingType {

        MYSELF_SING, CREATE_CHORUS, JOIN_CHORUS, CEPPELA, COMPETITION;
    }

    public enum FunctionLayoutType {

        FRAME, SOUND_EFFECT, TUNE_AUDIO, FILTER, MODE;
    }

    private class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            // Background playback is paused and its notification hidden as soon as the binding
            // completes. On disconnect the playerService reference is kept.
            playerService = ((PlayerService.PlayerBinder) service).getService();
            playerService.pause();
            playerService.hideNotification();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    }

    private MagicCameraDisplay.LyricsType lyricsType;

    private boolean isLyricsReady;

    private SingType singType;

    private String lrcFilePath;

    private String kasFilePath;

    private MagicCameraDisplay magicCameraDisplay;

    private FreeLayout soundEffectLayout;

    private FreeLayout filterChooseLayout;

    private FreeLayout openglEffectLayout;

    private LyricsRenderer lyricUtil;

    public LyricView normalLrcView;

    public LyricView mvLrcView;


    public FreeLayout modeLayout;

    private FreeLayout tuneAudioLayout;


    private TVLayout tvLayout;

}
