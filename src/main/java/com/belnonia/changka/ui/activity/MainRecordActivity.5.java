package com.belnonia.changka.ui.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkPresenter3;
import com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage.GPUImageFilter;
import com.belnonia.changka.recordvideolibrary.effect.BackgroundUtil;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.adapter.SoundEffectAdapter;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.ui.layout.MainRecordMidView;
import com.belnonia.changka.ui.layout.TVLayout;
import com.belnonia.changka.ui.view.HorizontalPickView.HorizontalPickerView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.HeadSetReceiver;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.task.ParseLyricsTask;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;

public class MainRecordActivity extends BaseActivity implements PkPublishView {

    private String videoUrl;
    private String srcAudioUrl;
    private String lrcUrl;
    private String kasUrl;
    private MusicInfoModel musicInfoModel;

    private LocalRecordBean localRecordBean;
    private String sourceFolderPath;
    private String myworkVideoPath;
    private String myworkAudioPath;
    private String videoFilePath;
    private String mp3FilePath;
    private String m4aAudioPath;
    private String chorusPureVideoFilePath;
    private String outputMp4Path;
    private AudioManager audioManager;
    private WorkInfoModel workInfoModel;
    private WorkPresenter3 mainRecordPresenter;
    private NativeRecorder nativeRecorder;
    public FreeTextButton btnRecord, btnSingle, btnChorus, btnChooseMode, btnEnableFrame,
            btnEnableSoundEffect, btnEnableFilter, btnEnableChangeMode;
    public FreeTextView songNameText, tvBigSongName, tvSongDetail;
    public LyricView normalLrcView, mvLrcView;

    private SeekBar skbarAccompanyVolume, skbarMicVolume;

    public FreeLayout normalLayout, mvLayout, controlLayout, downloadProgressLayout;
    private FreeLayout functionMenuLayout, tuneAudioLayout, previewLayout, lyricsLayout, btnSingleLayout, btnChorusLayout, typeLayout;
    public ImageView ivClose, ivSwitchCamera, ivFlashLight;
    private ImageView ivLeadVocalHeadPic, ivLeadVocalClose;
    private MagicCameraDisplay magicCameraDisplay;

    private FreeLayout recordingLayout;
    public FreeLayout modeLayout;
    private FreeLayout filterChooseLayout;
    private LyricsRenderer lyricUtil;

    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private boolean isMicrophonePlugIn;
    private SoundEffectAdapter soundEffectAdapter;
    private PlayerService playerService;

    private HeadSetReceiver headSetReceiver;
    private ParseLyricsTask parseLyricsTask;
    private ServiceConnection mPlayerServiceConnection;
    private Runnable headphonePlugRunnable;
    private Handler mainHandler;
    private TVLayout tvLayout;
    private PLVideoView videoView;
    public ImageView ivHeadPhoneHint;
    private FreeTextView tvLeadVocalOnInit, tvMicValue, tvAccompanyValue, tvLeadVocal, tvTuneAudio;
    public FreeTextView tvDownloadProgress;
    private RecyclerView soundEffectRecyclerView, openglRecyclerView;
    private FreeLayout soundEffectLayout, openglEffectLayout;
    private ArrayList<Integer> soundEffectList;
    private ArrayList<Integer> openglResList;
    public FreeLayout audioControlLayout, leftMaskLayout, rightMaskLayout, topBarLayout;
    private OpenglEffectAdapter openglEffectAdapter;
    private Handler recordTimeHandler;
    private ProgressDialog progressDialog;
    private HorizontalPickerView horizontalPickerView;
    private MainRecordMidView mMainRecordMidView;
    private MainRecordLayout mMainRecordLayout;
    private SingType singType;
    private com.qiniu.android.b.k uploadManager;
    private LeadVocalType leadVocalType;
    public ImageView ivDownloadProgress;

    /**
     * Binding result for the shared PlayerService; the bound instance is kept in playerService
     * until onDestroy clears it.
     */
    private class PlayerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // As soon as the binding succeeds, playback on the shared player is paused and its
            // notification is removed. This happens on every connect, not only the first.
            playerService = ((PlayerService.PlayerBinder) binder).getService();
            playerService.pausePlay();
            playerService.cancelNotification();
        }

        /**
         * A disconnect leaves playerService pointing at the old instance; only onDestroy sets it
         * to null.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Steps of the page flow, passed to sendPageStatusMessage and sendExitMessage.
     */
    enum PageStatus {
        DOWNLOAD_FILES,
        DEMUX_VIDEO,
        INIT,
        START_RECORDING,
        STOP_RECORDING,
        RESTART_RECORDING,
        GIVEUP_RECORDING,
        MERGE_FILES,
        SAVE_FILES,
        TAKE_UPLOAD_TOKEN,
        UPLOAD_FILE_TO7COW,
        PUBLISH_WORK,
        CREATE_PK,
        GIVEUP_SAVE_FILES,
        EXIT
    }

    /**
     * One step request: the target status plus an optional path and an extra string.
     */
    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is built on each start. onStop unregisters it, so registration stays
        // paired with the visible lifetime.
        headSetReceiver = new HeadSetReceiver(new HeadSetReceiver.HeadSetCallback() {
            @Override
            public void onHeadsetPlugged() {
                DebugLog.debug("ivHeadPhoneHint HeadSetReceiver plug");
                isMicrophonePlugIn = true;
                if (nativeRecorder != null) {
                    nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
                }
            }

            @Override
            public void onHeadsetUnplugged() {
                DebugLog.debug("ivHeadPhoneHint HeadSetReceiver unplug");
                isMicrophonePlugIn = false;
                if (nativeRecorder != null) {
                    nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
                }
            }
        });
        IntentFilter headSetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, headSetFilter);
        // The plug state is read directly so it is correct before any broadcast arrives. The flag
        // is stored even when nativeRecorder does not exist yet.
        isMicrophonePlugIn = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if (nativeRecorder != null) {
            nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
        }
        // The headphone hint is shown only when no wired headset is detected at start.
        if (!isMicrophonePlugIn) {
            showUseHeadPhoneHint();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (headSetReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is caught so onStop can continue.
            try {
                unregisterReceiver(headSetReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        // Leaving the screen while actively recording sends a stop request. If recording has not
        // started, nothing is sent.
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            if (nativeRecorder != null && nativeRecorder.isRecording) {
                sendPageStatusMessage(PageStatus.STOP_RECORDING);
            }
        }
    }

    /**
     * Runs on a separate thread. The shared static filter resources are left alone while
     * GPUImageFilter.isCaculating is set, so an active calculation keeps them.
     */
    public void clearGPUFilterStaticResources() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!GPUImageFilter.isCaculating) {
                    GPUImageFilter.clearStaticResources();
                    DebugLog.debug("clearGPUFilterStaticResources isCaculating false");
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug("MainRecordActivity onDestroy");
        clearGPUFilterStaticResources();


        // The camera is released before its display is destroyed.
        if (magicCameraDisplay != null) {
            magicCameraDisplay.releaseCamera(true);
            magicCameraDisplay.onDestroy();
        }
        // Unbind only while a connection is held, then drop both references so a second pass does
        // nothing.
        if (mPlayerServiceConnection != null) {
            unbindService(mPlayerServiceConnection);
            mPlayerServiceConnection = null;
            playerService = null;
        }

        btnSingle = null;
        btnChorus = null;
        tvBigSongName = null;
        tvSongDetail = null;
        topBarLayout = null;
        ivClose = null;
        ivSwitchCamera = null;
        ivFlashLight = null;
        normalLrcView = null;
        mvLrcView = null;
        modeLayout = null;
        btnChooseMode = null;
        btnRecord = null;
        normalLayout = null;
        mvLayout = null;
        downloadProgressLayout = null;
        ivDownloadProgress = null;
        tvDownloadProgress = null;
        functionMenuLayout = null;
        tvTuneAudio = null;
        tvLeadVocal = null;
        audioControlLayout = null;
        controlLayout = null;
        songNameText = null;
        mMainRecordMidView = null;
        recordingLayout = null;
        btnEnableChangeMode = null;
        btnEnableFrame = null;
        btnEnableSoundEffect = null;
        btnEnableFilter = null;
        ivHeadPhoneHint = null;
        typeLayout = null;
        lyricsLayout = null;
        openglEffectLayout = null;
        openglRecyclerView = null;
        soundEffectLayout = null;
        filterChooseLayout = null;
        btnSingleLayout = null;
        btnChorusLayout = null;
        tvLayout = null;
        videoView = null;
        ivLeadVocalHeadPic = null;
        tvLeadVocalOnInit = null;
        ivLeadVocalClose = null;
        leftMaskLayout = null;
        rightMaskLayout = null;
        tvAccompanyValue = null;
        tvMicValue = null;
        soundEffectRecyclerView = null;
        lyricsType = null;
        lyricUtil = null;
        recordSavePath = null;
        audioPath = null;
        tuneAudioLayout = null;
        skbarAccompanyVolume = null;
        skbarMicVolume = null;
        parseLyricsTask = null;
        headSetReceiver = null;
        pkTargetId = null;
        localRecordBean = null;
        pkId = null;
        playerService = null;
        mPlayerServiceConnection = null;
        ceppelaFileName = null;
        previewLayout = null;
        uploadManager = null;
        workInfoModel = null;
        leadVocalType = null;
        uploadManager = null;
        // Set after uploadManager is dropped; this marks the upload as cancelled.
        cancelUpload = true;
        videoUrl = null;
        srcAudioUrl = null;
        lrcUrl = null;
        kasUrl = null;
        myworkVideoPath = null;
        myworkAudioPath = null;
        sourceFolderPath = null;
        singType = null;
        sourceFolderPath = null;
        chorusPureVideoFilePath = null;
        videoFilePath = null;
        mp3FilePath = null;
        lrcFilePath = null;
        kasFilePath = null;
        mFormatBuilder = null;
        mFormatter = null;
        horizontalPickerView = null;
        progressDialog = null;
        musicInfoModel = null;
        pageStatus = null;
        samplerateString = null;
        buffersizeString = null;
        audioManager = null;
        sourceMp4Path = null;
        outputAudioPath = null;
        m4aAudioPath = null;
        outputMp4Path = null;
        if (soundEffectList != null) {
            soundEffectList.clear();
            soundEffectList = null;
        }
        if (soundEffectAdapter != null) {
            soundEffectAdapter.destroy();
            soundEffectAdapter = null;
        }
        if (openglResList != null) {
            openglResList.clear();
            openglResList = null;
        }
        if (openglEffectAdapter != null) {
            openglEffectAdapter.release();
            openglEffectAdapter = null;
        }
        // Pending headphone-hint callbacks are removed before the handler reference is dropped.
        // The removal happens only when both the handler and the runnable are set.
        if (mainHandler != null && headphonePlugRunnable != null) {
            mainHandler.removeCallbacks(headphonePlugRunnable);
            mainHandler = null;
            headphonePlugRunnable = null;
        }
        if (mainRecordPresenter != null) {
            mainRecordPresenter.clearSubscriptions();
            mainRecordPresenter = null;
        }
        // giveupRecording may already have cleaned up and nulled the recorder. The isCleanUp check
        // keeps cleanup from running twice on the same instance.
        if (nativeRecorder != null && !nativeRecorder.isCleanUp) {
            nativeRecorder.cleanup();
            nativeRecorder = null;
        }
        // Stops the recording timer from posting again after the views above have been nulled.
        if (recordTimeHandler != null && recordTimeRunnable != null) {
            recordTimeHandler.removeCallbacks(recordTimeRunnable);
            recordTimeRunnable = null;
        }
        if (mMainRecordLayout != null) {
            mMainRecordLayout.release();
            mMainRecordLayout = null;
        }
        removeCompositeSubscription();
        // These flags are static, so they outlive this activity. They are reset here so the next
        // recording starts without a background image.
        BackgroundUtil.isShowBackground = false;
        BackgroundUtil.isEncoderShowBackground = false;
        BackgroundUtil.isPicChange = false;
        BackgroundUtil.isEncoderPicChange = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the topmost open panel, checked in this order. Each branch consumes the
        // key. The default handling runs only when nothing is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.debug("onKeyDown");
            if (!isTvLayoutHide) {
                showTvLayout(true);
                stopLeadVocal();
                DebugLog.debug("onKeyDown stopLeadVocal");
                return true;
            }
            if (!isFunctionMenuLayoutHide) {
                showFunctionMenuLayout(true);
                return true;
            }
            if (tuneAudioLayout != null) {
                if (tuneAudioLayout.getVisibility() == View.VISIBLE) {
                    tuneAudioLayout.setVisibility(View.GONE);
                    return true;
                }
            }
            if (openglEffectLayout != null && openglEffectLayout.getVisibility() == View.VISIBLE) {
                controlOpenglEffectPannel();
                return true;
            }
            if (soundEffectLayout != null && soundEffectLayout.getVisibility() == View.VISIBLE) {
                controlSoundEffectLayoutVisibility();
                return true;
            }
            if (modeLayout != null && modeLayout.getVisibility() == View.VISIBLE) {
                controlModeLayoutVisibility();
                return true;
            }
            if (filterChooseLayout != null && filterChooseLayout.getVisibility() == View.VISIBLE) {
                controlFilterLayoutVisibility();
                return true;
            }
            // While the recording screen is shown, Back never leaves directly outside competition
            // mode; it gives up the recording instead.
            if (recordingLayout != null && recordingLayout.getVisibility() == View.VISIBLE) {
                // In competition mode, an active recording asks the user first. Without an active
                // recording, the page exits at once.
                if (singType == SingType.COMPETITION) {
                    if (isRecording) {
                        showCompetitionReRecordingDialog();
                    } else {
                        sendExitMessage(PageStatus.EXIT, 514);
                    }
                } else {
                    sendPageStatusMessage(PageStatus.GIVEUP_RECORDING);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void doSomeThingAfterGetUserModel() {
        super.doSomeThingAfterGetUserModel();
        // recordType 1 saves the merged mp4 and recordType 0 saves the m4a audio. Any other value
        // saves nothing.
        if (recordType == 1) {
            saveFileToDatabase(outputMp4Path, recordType, currentTime);
        } else if (recordType == 0) {
            saveFileToDatabase(m4aAudioPath, recordType, currentTime);
        }
    }

    private void giveupRecording() {
        stopLeadVocal();
        btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
        // The video encoder is stopped only in video mode with a camera display. Lyrics are reset
        // in whichever view was in use.
        if (magicCameraDisplay != null && recordType == 1) {
            new RecordingTask().execute(false);
            if (mvLrcView != null && singType != SingType.CEPPELA) {
                mvLrcView.resetTime();
            }
        } else {
            if (normalLrcView != null && singType != SingType.CEPPELA) {
                normalLrcView.resetTime();
            }
        }
        // CEPPELA recordings skip every lyric reset.
        if (lyricUtil != null && singType != SingType.CEPPELA) {
            lyricUtil.reset();
        }
        // The recorder is flagged as cleaned and nulled here. This keeps onDestroy from calling
        // cleanup on it again.
        if (nativeRecorder != null && nativeRecorder.isRecording) {
            new AudioRecordTask().execute(false);
            nativeRecorder.cleanup();
            nativeRecorder.isCleanUp = true;
            nativeRecorder = null;
        }
        // File deletion and exit run 500 ms after the stop tasks above are started, not right
        // away.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteOutputFiles();
                // Join-chorus files are deleted only for video recordings. The argument tells
                // whether the record type is limited to video.
                if (singType == SingType.JOIN_CHORUS && recordType == 1) {
                    deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
                }
                sendExitMessage(PageStatus.EXIT, 514);
            }
        }, 500);

    }

    private void showCompetitionReRecordingDialog() {
        // The first button quits by giving up the recording. The second, "confirm", restarts
        // recording from the beginning.
        showTwoButtonDialog(
                this
                , getString(R.string.record_competition_rerecord_title)
                , getString(R.string.record_competition_rerecord_message)
                , getString(R.string.quit_recording_page)
                , getString(R.string.confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendPageStatusMessage(PageStatus.GIVEUP_RECORDING);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendPageStatusMessage(PageStatus.RESTART_RECORDING);
                    }
                }
        );
    }

    private void playLeadVocal() {
        // leadVocalType must be set before this call; switching on a null enum throws
        // NullPointerException.
        switch (leadVocalType) {
            // Video lead vocals hide the head picture. Audio ones show it.
            case VIDEO:
                videoView.setVideoURI(Uri.parse(recommendLeadVocalModel.videoUrl));
                videoView.setOnPreparedListener(onLeadVocalPreparedListener);
                ivLeadVocalHeadPic.setVisibility(View.GONE);
                break;
            case AUDIO:
                videoView.setVideoURI(Uri.parse(recommendLeadVocalModel.audioUrl));
                videoView.setOnPreparedListener(onLeadVocalPreparedListener);
                ivLeadVocalHeadPic.setVisibility(View.VISIBLE);
                // The singer cover is used first, then the music cover. The default avatar
                // resource is passed along in every case.
                String headPicUrl = "";
                if (!TextUtils.isEmpty(recommendLeadVocalModel.singerCoverUrl)) {
                    headPicUrl = recommendLeadVocalModel.singerCoverUrl;
                } else if (!TextUtils.isEmpty(recommendLeadVocalModel.musicCoverUrl)) {
                    headPicUrl = recommendLeadVocalModel.musicCoverUrl;
                }
                ImageLoader.display(this, headPicUrl, R.mipmap.icon_geren_moren_shouye2, ivLeadVocalHeadPic, false, true);
                break;
        }
        // Playback starts only after the URI and the prepared listener have been set for the
        // chosen type.
        videoView.start();
    }

    private void stopLeadVocal() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Creates the per-song source folder and the shared work folders. mkdirs also creates missing
     * parents, and its result is not checked.
     */
    private void createFolder() {
        //吟诗没有原唱文件夹
        if (singType != SingType.CEPPELA) {
            // The source folder is named after the song, so songs with the same name share one
            // folder.
            File sourceFolder = new File(sourceFolderPath + File.separator + musicInfoModel.name);
            if (!sourceFolder.exists()) {
                sourceFolder.mkdirs();
            }
        }

        // The work folder paths are read again on every call.
        myworkVideoPath = ServerConfig.getVideoDir();
        myworkAudioPath = ServerConfig.getAudioDir();
        File workVideoFolder = new File(myworkVideoPath);
        File workAudioFolder = new File(myworkAudioPath);
        if (!workVideoFolder.exists()) {
            workVideoFolder.mkdirs();
        }
        if (!workAudioFolder.exists()) {
            workAudioFolder.mkdirs();
        }
    }

}
