package com.belnonia.changka.ui.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkPresenter3;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.adapter.SoundEffectAdapter;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.utils.AudioVideoMerger;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.task.DownloadTask;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.File;
import java.util.ArrayList;

public class MainRecordActivity extends BaseActivity implements RecordView {

    private final int REC_TYPE_NORMAL = 0;
    private final int REC_TYPE_MV = 1;
    private final int OPENGL_BACKGROUND_COUNT = 25;
    private boolean isFunctionMenuLayoutHide = true;
    private boolean isTvLayoutHide = true;
    public FreeLayout audioControlLayout;
    public FreeLayout downloadProgressLayout;
    public FreeLayout controlLayout;
    public FreeTextButton btnSingle;
    public FreeTextButton btnChorus;
    public FreeTextButton btnRecord;
    public ImageView ivDownloadProgress;
    public FreeTextView tvSongDetail;
    public FreeTextView tvDownloadProgress;
    public LyricView normalLrcView;
    public LyricView mvLrcView;
    public ImageView ivSwitchCamera;
    private SeekBar skbarMicVolume;
    private SeekBar skbarAccompanyVolume = null;
    private FreeTextView tvAccompanyValue;
    private FreeTextView tvMicValue;
    private FreeTextView tvLeadVocal;
    private FreeTextView tvLeadVocalOnInit;
    private FreeLayout tuneAudioLayout;
    private FreeLayout btnChorusLayout;
    private FreeLayout btnSingleLayout;
    private FreeLayout lyricsLayout;
    private MainRecordLayout mMainRecordLayout;
    private String videoUrl = "";
    private String srcAudioUrl = "";
    private String lrcUrl = "";
    private String kasUrl = "";
    private String myworkVideoPath = "";
    private String myworkAudioPath = "";
    public enum SingType {
        MYSELF_SING,
        CREATE_CHORUS,
        JOIN_CHORUS,
        CEPPELA,
        COMPETITION
    }
    private SingType singType = SingType.MYSELF_SING;
    private RecordTypeLimit recordTypeLimit;
    private LocalRecordBean localRecordBean;

    private int recordType = 0;
    private String sourceFolderPath = ServerConfig.getSourcesDir();
    private String videoFilePath = "";
    private String chorusPureVideoFilePath = "";
    private String aacFilePath = "";
    private String mp3FilePath = "";
    private String lrcFilePath = "";
    private String kasFilePath = "";

    private PageStatus pageStatus = PageStatus.DOWNLOAD_FILES;
    private String samplerateString = "";
    private String buffersizeString = "";
    private Handler mainHandler;
    private Handler recordTimeHandler;
    private long songLengthInMs = 0;
    private long songDuration;
    private boolean isRecording = false;
    private boolean isRecorderPause = false;
    private String sourceMp4Path = "";
    private String outputAudioPath = "";
    private MagicCameraDisplay.LyricsType lyricsType = MagicCameraDisplay.LyricsType.KAS;
    private MagicCameraDisplay magicCameraDisplay;
    private NativeRecorder nativeRecorder;
    private String recordSavePath = "";
    private String audioPath = "";
    private int saveFileRetryCount = 0;
    /**
     * -1 matches no effect position, so the first background choice always applies.
     */
    private int previousOpenglPosition = -1;
    private boolean isMicrophonePlugIn = false;
    private boolean isDirectPK = false;
    private String pkTargetId = "-1";
    private String pkId = "";
    private String m4aAudioPath;
    private String outputMp4Path;
    private boolean isLyricsReady = false;
    private WorkInfoModel workInfoModel;
    private MusicInfoModel musicInfoModel;
    private boolean isReRecording = false;
    private int screenHeight = 0;
    private boolean isSetSoundEffectVisibility = false;
    private boolean isSetRequestFocus = false;

    private boolean isVolumeGetHeight;
    private boolean isMicGetHeight;
    private RecyclerView soundEffectRecyclerView;
    /**
     * -1 means no sound effect has been chosen yet.
     */
    private int prevChoiceSoundEffect = -1;
    private WorkPresenter3 mainRecordPresenter;
    private FreeLayout typeLayout;
    private String ceppelaFileName = "";
    private boolean cancelUpload = false;
    private int nowActor = 0;

    public class RecordingTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object... params) {
            // execute(new Boolean[]{true}) passes the array itself as the Object... varargs, so
            // this cast succeeds. Any other array type fails here.
            return setVideoRecording((Boolean[]) params);
        }

        protected Void setVideoRecording(Boolean... switchRecording) {
            // true starts camera recording into sourceMp4Path, which START_RECORDING must set
            // first. false stops it.
            if (switchRecording[0]) {
                magicCameraDisplay.startRecording(sourceMp4Path);
            } else {
                magicCameraDisplay.stopRecording();
            }
            return null;
        }
    }

    public class AudioRecordTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object... params) {
            return setAudioRecording((Boolean[]) params);
        }

        protected Void setAudioRecording(Boolean... switchRecording) {
            // true starts native recording after clearing isEOF, so an earlier end-of-file does
            // not stop the new take at once. false stops it.
            if (switchRecording[0]) {
                nativeRecorder.isEOF = false;
                nativeRecorder.startRecord();
            } else {
                nativeRecorder.stopRecord();
            }
            return null;
        }
    }

    /**
     * The state comes from msg.obj: a bare PageStatus, or the status field of a PageMessage,
     * PreUploadState or UploadResultMessage. Any other obj, including null, leaves pageStatus
     * unchanged, so such a message re-runs the last state.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof PageStatus) {
                pageStatus = (PageStatus) msg.obj;
            } else if (msg.obj instanceof PageMessage) {
                pageStatus = ((PageMessage) msg.obj).status;
            } else if (msg.obj instanceof PreUploadState) {
                pageStatus = ((PreUploadState) msg.obj).status;
            } else if (msg.obj instanceof UploadResultMessage) {
                pageStatus = ((UploadResultMessage) msg.obj).status;
            }

            switch (pageStatus) {
                case DOWNLOAD_FILES:
                    DebugLog.debug("pageHandler: DOWNLOAD_FILES");
                    // Leftover files from an earlier failed take are removed before the files are
                    // checked or downloaded.
                    deletePrevFailFiles();

                    // A cappella has nothing to download and goes straight to INIT. Other types
                    // download only when the media or lyrics file is missing.
                    if (singType != SingType.CEPPELA) {
                        // Join chorus checks the downloaded video, and other types check the
                        // accompaniment mp3. The lyrics file checked follows lyricsType.
                        String mediaCheckPath = singType == SingType.JOIN_CHORUS? videoFilePath : mp3FilePath;
                        final String lrcCheckPath = lyricsType == MagicCameraDisplay.LyricsType.KAS? kasFilePath :
                                lrcFilePath;

                        downloadProgressLayout.setVisibility(View.VISIBLE);

                        DownloadTask downloadTask;

                        File srcMedia = new File(mediaCheckPath);
                        File lrc = new File(lrcCheckPath);
                        // Both files are already on disk, so progress shows as complete and lyrics
                        // load without a download.
                        if (srcMedia.exists() && lrc.exists()) {
                            try {
                                ivDownloadProgress.setImageResource(R.mipmap.jiazai_6);
                                tvDownloadProgress.setText(getString(R.string.record_dowloading, 100));
                                downloadProgressLayout.setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            try {
                                loadingLyrics();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            downloadTask = new DownloadTask(MainRecordActivity.this, new DownloadTask.DownloadListener() {

                                @Override
                                public void onComplete() {
                                    if(downloadProgressLayout != null){
                                        downloadProgressLayout.setVisibility(View.GONE);
                                    }

                                    try {
                                        loadingLyrics();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onProgress(int percent) {
                                    if (ivDownloadProgress != null) {
                                        // Below 20 percent the image is left as it was. Above that
                                        // it advances one frame per 20 percent.
                                        if (percent >= 20 && percent < 40) {
                                            ivDownloadProgress.setImageResource(R.mipmap.jiazai_2);
                                        } else if (percent >= 40 && percent < 60) {
                                            ivDownloadProgress.setImageResource(R.mipmap.jiazai_3);
                                        } else if (percent >= 60 && percent < 80) {
                                            ivDownloadProgress.setImageResource(R.mipmap.jiazai_4);
                                        } else if (percent >= 80 && percent < 100) {
                                            ivDownloadProgress.setImageResource(R.mipmap.jiazai_5);
                                        } else if (percent == 100) {
                                            ivDownloadProgress.setImageResource(R.mipmap.jiazai_6);
                                        }
                                        tvDownloadProgress.setText(getString(R.string.downloading_task, percent));
                                    }
                                }

                                @Override
                                public void onFail(String errorMessage) {
                                    showSingleButtonDialog(MainRecordActivity.this,
                                            getString(R.string.download_task_fail_title),
                                            getString(R.string.download_task_fail_hint),
                                            getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    sendExitMessage(PageStatus.EXIT, 514);
                                                }
                                            });
                                }
                            });

                            String url = "";
                            String filePath = "";

                            // Join chorus downloads the referenced work, as video for MV or as
                            // audio into aacFilePath for normal recording. Other types download
                            // the accompaniment.
                            if(singType == SingType.JOIN_CHORUS) {
                                if(recordType == REC_TYPE_MV) {
                                    url = workInfoModel.videoUrl;
                                    filePath = videoFilePath;
                                } else if(recordType == REC_TYPE_NORMAL) {
                                    url = workInfoModel.audioUrl;
                                    filePath = aacFilePath;
                                }
                            } else {
                                url = srcAudioUrl;
                                filePath = mp3FilePath;
                            }

                            if (lyricsType == MagicCameraDisplay.LyricsType.KAS) {
                                DownloadTask.start(downloadTask, url, kasUrl, filePath, kasFilePath);

                            } else {
                                DownloadTask.start(downloadTask, url, lrcUrl, filePath, lrcFilePath);
                            }
                        }
                    } else {
                        if (downloadProgressLayout != null) {
                            downloadProgressLayout.setVisibility(View.GONE);
                        }

                        sendPageStatusMessage(PageStatus.INIT);
                    }
                    break;
                case DEMUX_VIDEO:
                    showProgressDialog("", getString(R.string.record_file_processing), false, false);

                    // Split the chorus video into its audio track and a pure video track
                    AudioVideoMerger.extractAudio(videoFilePath, mp3FilePath, new AudioVideoMerger.Callback() {
                        @Override
                        public void onSuccess() {
                            AudioVideoMerger.extractVideo(videoFilePath, chorusPureVideoFilePath,
                                    new AudioVideoMerger.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // The merger callbacks are run on the UI thread here
                                            // because they touch dialogs and the page handler.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeProgressDialog();
                                                    sendPageStatusMessage(PageStatus.INIT);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String errorMessage) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeProgressDialog();
                                                    showSingleButtonDialog(MainRecordActivity.this, "",
                                                            getString(R.string.record_split_video_audio_fail),
                                                            getString(R.string.confirm),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    sendExitMessage(PageStatus.EXIT, 517);
                                                                }
                                                            });
                                                }
                                            });
                                        }
                                    });
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    showSingleButtonDialog(MainRecordActivity.this, "",
                                            getString(R.string.record_split_video_audio_fail),
                                            getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    sendExitMessage(PageStatus.EXIT, 517);
                                                }
                                            });
                                }
                            });
                        }
                    });
                    break;
                case INIT:
                    DebugLog.debug("pageHandler: INIT");

                    if (singType != null) {
                        if (singType == SingType.CEPPELA) {
                            tvLeadVocalOnInit.setVisibility(View.GONE);
                        } else {
                            tvLeadVocalOnInit.setVisibility(View.VISIBLE);
                        }
                    }

                    try {
                        audioControlLayout.setVisibility(View.INVISIBLE);
                        normalLrcView.setVisibility(View.GONE);
                        mvLrcView.setVisibility(View.GONE);
                        ivSwitchCamera.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    nativeRecorder = new NativeRecorder(MainRecordActivity.this);
                    getDeviceSampleRate();
                    float recordStart = getNowVolume();

                    String srcPath = "";
                    String fixOutputAudioPath = "";
                    if (singType == SingType.CEPPELA) {
                        mp3FilePath = "";

                        // A cappella has no source track, so mp3FilePath is cleared and the output
                        // name is fixed.
                        fixOutputAudioPath = "/Cepplla";
                        outputAudioPath = String.format("%s%s.wav",
                                myworkAudioPath,
                                fixOutputAudioPath);
                    } else {
                        if(singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                            srcPath = aacFilePath;
                        } else {
                            srcPath = mp3FilePath;
                        }

                        // The output name is the source file name cut at its first dot. For
                        // example, ".../abc.mp3" gives "/abc" and records to myworkAudioPath +
                        // "/abc.wav". The file name must contain a dot.
                        String fileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
                        fixOutputAudioPath = String.format("/%s", fileName.substring(0, fileName.indexOf(".")));
                        outputAudioPath = String.format("%s%s.wav",
                                myworkAudioPath,
                                fixOutputAudioPath);
                    }

                    Log.d("FILENAME", String.format("onActivityResult: srcPath %s", srcPath));
                    Log.d("FILENAME", String.format("onActivityResult: bgmFileName %s", fixOutputAudioPath));
                    Log.d("FILENAME", String.format("onActivityResult: audioFolderPath %s",
                            myworkAudioPath));
                    Log.d("FILENAME", String.format("onActivityResult: singerType %d",
                            singType.ordinal()));
                    Log.d("FILENAME", String.format("init prevRecordAudioFailPath %s", outputAudioPath));

                    try {
                        if (!isReRecording) {
                            // The volume listeners call nativeRecorder without a null check, so it
                            // is created above before these setProgress calls. A re-recording
                            // keeps the user's slider values instead of resetting them to 70 and
                            // 80.
                            skbarAccompanyVolume.setProgress(70);
                            skbarMicVolume.setProgress(80);
                        } else {
                            isRecording = false;
                        }

                        // samplerateString and buffersizeString must hold decimal integers by now.
                        // Only NullPointerException is caught here.
                        nativeRecorder.init(Integer.parseInt(samplerateString),
                                Integer.parseInt(buffersizeString), singType.ordinal(), srcPath,
                                fixOutputAudioPath, myworkAudioPath, recordStart);

                        nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
                        nativeRecorder.onFxOriginalSetting();
                        recordSavePath = String.format("%s%s.wav", myworkAudioPath, fixOutputAudioPath);

                        nativeRecorder.nowPitch = 0;
                        nativeRecorder.isRecording = false;
                        nativeRecorder.isEOF = false;
                        nativeRecorder.isCleanUp = false;
                        isRecording = false;

                        // These are applied explicitly because setProgress with an unchanged value
                        // fires no listener, which always happens when re-recording. Accompaniment
                        // is progress / 100 (70 gives 0.7). Mic level is progress / 20 (80 gives
                        // 4.0).
                        nativeRecorder.changeVolume(skbarAccompanyVolume.getProgress() / 100.0f);
                        nativeRecorder.changeMicSoundLevel(skbarMicVolume.getProgress() / 20.0f);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Only a video-limited join chorus plays the reference video beside the
                    // camera.
                    if(singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                        magicCameraDisplay.initChorusPlayer(chorusPureVideoFilePath);
                    }
                    break;
                case START_RECORDING:
                    DebugLog.debug("pageHandler: START_RECORDING");

                    // For normal recording of solo or create chorus, mMainRecordLayout is paused
                    // when the take starts.
                    if(recordType == REC_TYPE_NORMAL && (singType == SingType.MYSELF_SING
                            || singType == SingType.CREATE_CHORUS)) {
                        mMainRecordLayout.pause();
                    }

                    if (singType != SingType.CEPPELA) {
                        typeLayout.setVisibility(View.GONE);
                        lyricsLayout.setVisibility(View.VISIBLE);
                        tvLeadVocal.setVisibility(View.VISIBLE);
                    } else {
                        tvLeadVocal.setVisibility(View.GONE);
                    }
                    tvLeadVocalOnInit.setVisibility(View.INVISIBLE);
                    audioControlLayout.setVisibility(View.VISIBLE);
                    ivSwitchCamera.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.VISIBLE);
                    btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_jieshu);

                    if (nativeRecorder != null) {
                        nativeRecorder.isEOF = false;

                        if (recordType == REC_TYPE_NORMAL) {
                            if (normalLrcView != null &&
                                    normalLrcView.getVisibility() == View.GONE) {
                                normalLrcView.setVisibility(View.VISIBLE);
                            }
                        } else if (recordType == REC_TYPE_MV) {

                            String dir = myworkVideoPath;
                            String rawName = "";

                            if(singType == SingType.CEPPELA) {
                                rawName = String.format("%s%s", "Ceppala", "_video.mp4");
                            } else if(singType == SingType.JOIN_CHORUS) {
                                // The MV file name is built from musicInfoModel.name, so that
                                // model must be set for every non-a-cappella MV take.
                                rawName = String.format("%s%s", musicInfoModel.name, "_join_chorus_video.mp4");
                            } else {
                                rawName = String.format("%s%s", musicInfoModel.name, "_video.mp4");
                            }

                            sourceMp4Path = dir + "/" + rawName;
                            Log.d("FILENAME", String.format("init prevRecordVideoFailPath: %s",
                                    sourceMp4Path));

                            if (mvLrcView != null &&
                                    mvLrcView.getVisibility() == View.GONE) {
                                mvLrcView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (singType != SingType.CEPPELA) {
                            songLengthInMs = nativeRecorder.getSongLengthInMs();
                        } else {
                            // A cappella has no song length, so its total is the 5-minute cap, 5 *
                            // 60 * 1000 = 300000 ms.
                            songLengthInMs = 5 * 60 * 1000;
                        }

                        magicCameraDisplay.setSongTotalLength(songLengthInMs);

                        if(singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                            magicCameraDisplay.startChorusMediaPlayer();
                        }

                        recordTimeHandler.post(recordTimeRunnable);
                        new AudioRecordTask().execute(new Boolean[]{true});

                        if (magicCameraDisplay != null) {
                            //Only recording start in MV mode
                            if(recordType == REC_TYPE_MV && !isRecording) {
                                new RecordingTask().execute(new Boolean[]{true});
                            }
                        }

                        isRecording = true;
                    }
                    break;
                case STOP_RECORDING:
                    DebugLog.debug("pageHandler: STOP_RECORDING");
                    stopLeadVocal();

                    if (nativeRecorder != null) {
                        // The take ends without asking once the track has reached its end or a
                        // cappella has hit its 5-minute cap. Otherwise the user must confirm
                        // stopping early.
                        if (nativeRecorder.isEOF || (singType == SingType.CEPPELA && songDuration >= 5 * 60 * 1000)) {
                            btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
                            stopRecording();
                            sendPageStatusMessage(PageStatus.MERGE_FILES);
                        } else {
                            showTwoButtonDialog(MainRecordActivity.this,
                                    getString(R.string.record_stop_title),
                                    getString(R.string.record_stop_message),
                                    getString(R.string.cancel), getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling keeps recording, so the button goes back
                                            // to its stop image.
                                            btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_jieshu);
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
                                            dialog.dismiss();
                                            stopRecording();
                                            sendPageStatusMessage(PageStatus.MERGE_FILES);
                                        }
                            });
                        }
                    }
                    break;
                case RESTART_RECORDING:
                    btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
                    stopRecording();
                    tvSongDetail.setText(String.format("%s%s%s%s",
                            getResources().getString(R.string.rec_status_now),
                            stringForTime(0), "/", stringForTime((int) songLengthInMs)));

                    // Files are deleted and the download restarts 500 ms after stopRecording, not
                    // in the same pass.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteOutputFiles();

                            sendPageStatusMessage(PageStatus.DOWNLOAD_FILES);
                        }
                    }, 500);
                    break;
                case MERGE_FILES:
                    DebugLog.debug("pageHandler: MERGE_FILES");
                    showProgressDialog("",recordType == REC_TYPE_MV ? getString(R.string.merging_video_hint) :
                            getString(R.string.merging_audio_hint), false, false);

                    // The merge runs 3 seconds after the non-cancellable progress dialog is shown,
                    // on its own thread, so the main thread is not blocked by it.
                    mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            new Thread() {
                                public void run() {
                                    mergeFiles(recordSavePath);
                                }
                            }.start();
                        }
                    }, 3 * 1000);
                    break;
                case GIVEUP_RECORDING:
                    // A competition entry is given up without a confirmation dialog.
                    if(singType == SingType.COMPETITION){
                        giveupRecording();
                    }else {
                        showTwoButtonDialog(MainRecordActivity.this,
                                getString(R.string.record_give_up_title),
                                getString(R.string.record_give_up_message),
                                getString(R.string.cancel), getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        giveupRecording();
                                    }
                                });
                    }
                    break;
                case GIVEUP_SAVE_FILES:
                    showTwoButtonDialog(MainRecordActivity.this,
                            getString(R.string.record_give_up_title),
                            getString(R.string.record_give_up_message),
                            getString(R.string.cancel), getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    stopLeadVocal();
                                    stopRecording();

                                    btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);

                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            deleteOutputFiles();
                                            sendExitMessage(PageStatus.EXIT, 514);
                                        }
                                    }, 500);
                                }
                            });
                    break;
                case SAVE_FILES:
                    DebugLog.debug("pageHandler: SAVE_FILES");

                    if (singType == SingType.CEPPELA) {
                        // A cappella has no song title, so the user names the take here. Cancel
                        // discards every output file and exits with 517.
                        final EditText etCeppelaFileName = new EditText(MainRecordActivity.this);
                        etCeppelaFileName.setSingleLine(true);

                        showTwoButtonWithEdittextDialog(MainRecordActivity.this,
                                getString(R.string.record_input_song_name), getString(R.string.record_input_song_name_message),
                                etCeppelaFileName, getString(R.string.cancel), getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        sendExitMessage(PageStatus.EXIT, 517);

                                        DebugLog.buildMessage("deleteAllFiles m4aAudioPath %s", m4aAudioPath);
                                        DebugLog.buildMessage("deleteAllFiles outputMp4Path %s", outputMp4Path);
                                        DebugLog.buildMessage("deleteAllFiles recordSavePath %s", recordSavePath);
                                        DebugLog.buildMessage("deleteAllFiles outputVideoPath %s", sourceMp4Path);

                                        giveUpCeppela(m4aAudioPath, outputMp4Path, recordSavePath, sourceMp4Path);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        ceppelaFileName = etCeppelaFileName.getText().toString();

                                        saveFiles();
                                    }
                                });
                    } else {
                        saveFiles();
                    }
                    break;
                case TAKE_UPLOAD_TOKEN:
                    // MV works upload as mp4 and normal recordings as m4a.
                    String fileType = recordType == REC_TYPE_MV? "mp4" : "m4a";

                    mainRecordPresenter.loadUploadInfo(3, fileType);
                    break;
                case UPLOAD_FILE_TO7COW:
                    // This state must arrive wrapped in a PreUploadState, because msg.obj is cast
                    // without a check. A bare PageStatus here throws ClassCastException.
                    PreUploadState uploadInfoMsg = (PreUploadState) msg.obj;
                    ArrayList<PreUploadInfoModel> uploadInfoModels = uploadInfoMsg.preUploadInfos;

                    // Only the first upload slot is used. An empty or null list uploads nothing
                    // and leaves the page in this state.
                    if(uploadInfoModels != null && !uploadInfoModels.isEmpty()) {
                        File file = new File(localRecordBean.filePath);
                        PreUploadInfoModel uploadInfo = uploadInfoModels.get(0);

                        String description = String.format(getResources().getString(R.string.invite_pk),
                                musicInfoModel.name);

                        uploadTo7Cow(file, uploadInfo.key, uploadInfo.uploadToken, description);
                    }
                    break;
                case PUBLISH_WORK:
                    // This state must arrive as an UploadResultMessage, because msg.obj is cast
                    // directly.
                    UploadResultMessage uploadRetMsg = (UploadResultMessage) msg.obj;
                    String description = String.format(getResources().getString(R.string.invite_pk),
                            musicInfoModel.name);

                    String joinChorusRefworkId = "";
                    String ceppelaSongName = "";

                    // Categories are 1 for solo and competition, 2 for create chorus, 3 for join
                    // chorus and 4 for a cappella. The a cappella value comes from the default.
                    int workCategory = 4;
                    if(singType == SingType.MYSELF_SING) {
                        workCategory = 1;
                    } else if(singType == SingType.JOIN_CHORUS) {
                        workCategory = 3;

                        // A null or "0" refWorkId counts as no referenced work.
                        if (localRecordBean.refWorkId != null && !localRecordBean.refWorkId.equalsIgnoreCase("0")) {
                            joinChorusRefworkId = localRecordBean.refWorkId;
                        }
                    } else if(singType == SingType.CEPPELA) {
                        ceppelaSongName = localRecordBean.songName;
                    } else if(singType == SingType.CREATE_CHORUS) {
                        workCategory = 2;
                    } else if(singType == SingType.COMPETITION) {
                        workCategory = 1;
                    } else {
                        workCategory = 1;
                    }

                    // Publishing from this state happens only for direct PK, competition or join
                    // chorus. Other types do nothing here.
                    if (mainRecordPresenter != null && (isDirectPK || singType == SingType.COMPETITION ||
                            singType == SingType.JOIN_CHORUS)) {
                        mainRecordPresenter.publishMusic(localRecordBean, uploadRetMsg.audioPath,
                                uploadRetMsg.mvWorkUrl, uploadRetMsg.recordSize, ceppelaSongName,
                                joinChorusRefworkId, workCategory, String.valueOf(localRecordBean.recordTimes),
                                description, ChangKaApplication.getInstance().longitude,
                                ChangKaApplication.getInstance().latitude,
                                -1);
                    }
                    break;
                case CREATE_PK:
                    // This state must arrive as a PageMessage, because msg.obj is cast directly
                    // and firstPath is read from it.
                    PageMessage pageMsg = (PageMessage) msg.obj;
                    if (mainRecordPresenter != null) {
                        mainRecordPresenter.createPK(localRecordBean, pageMsg.firstPath, pkTargetId);
                    }
                    break;
                case EXIT:
                    DebugLog.debug("pageHandler: EXIT");

                    // Join chorus removes its downloaded reference files on every exit, including
                    // the video files when the limit is video.
                    if(singType == SingType.JOIN_CHORUS) {
                        deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
                    }

                    // 513 returns to the main tabs with the local record page requested. 515 opens
                    // the score page only when pkId is set. 516 opens the event song selection.
                    // Every code then finishes this activity.
                    switch (msg.what) {
                        case 513:
                            Intent intent = new Intent(MainRecordActivity.this, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", true);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            break;
                        case 515:
                            if(!TextUtils.isEmpty(pkId)) {
                                ScoreActivity.startScoreActivity(MainRecordActivity.this, pkId,
                                        null, -1);
                            }
                            break;
                        case 516:
                            SingEventSelectWorkActivity.startSingEventSelectSongActivity(MainRecordActivity.this,
                                    null, null);
                            break;
                    }

                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable tuneAudioLayoutRunnable = new Runnable() {
        public void run() {
            // This polls every 500 ms until both sliders report their heights, and only then hides
            // the tuning layout.
            if (isMicGetHeight && isVolumeGetHeight) {
                tuneAudioLayout.setVisibility(View.INVISIBLE);
            } else {
                mainHandler.postDelayed(tuneAudioLayoutRunnable, 500);
            }
        }
    };

    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    private Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable stops quietly if the recorder or the time label is gone, and it does
            // not reschedule itself then.
            if (nativeRecorder == null || tvSongDetail == null) {
                return;
            }

            if(singType != SingType.CEPPELA) {
                songDuration = nativeRecorder.getCurrentPosition();
                if (recordType == REC_TYPE_MV) {
                    if (mvLrcView != null) {
                        mvLrcView.setCurrentTime(songDuration);
                    }
                } else if (recordType == REC_TYPE_NORMAL) {
                    if (normalLrcView != null) {
                        normalLrcView.setCurrentTime(songDuration);
                    }
                }
            } else {
                if(!isRecorderPause) {
                    // A cappella has no track position, so time is counted at 50 ms per tick and
                    // only while not paused. It is an estimate that drifts with handler delay.
                    songDuration += 50;
                }
            }

            if(tvSongDetail != null) {
                //Set current time and song total time
                tvSongDetail.setText(String.format("%s%s%s%s",
                        getResources().getString(R.string.rec_status_now),
                        stringForTime((int) songDuration), "/",
                        stringForTime((int) songLengthInMs)));
            }

            if(singType == SingType.CEPPELA) {
                // At 300000 ms (5 minutes) the loop stops rescheduling and asks to stop.
                // STOP_RECORDING then sees the same limit and merges without a confirmation. For
                // other sing types the loop reschedules every 50 ms on every pass.
                if(songDuration >= 5 * 60 * 1000) {
                    sendPageStatusMessage(PageStatus.STOP_RECORDING);
                } else {
                    recordTimeHandler.postDelayed(recordTimeRunnable, 50);
                }
            } else {
                recordTimeHandler.postDelayed(recordTimeRunnable, 50);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener accompanyVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            DebugLog.buildMessage("onAccompanyVolumeChangeListener: %d", progress);
            tvAccompanyValue.setText(String.valueOf(progress));
            nativeRecorder.changeVolume(progress / 100.0f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener onMicVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            DebugLog.buildMessage("onAccompanyVolumeChangeListener: %d", progress);
            tvMicValue.setText(String.valueOf(progress));
            nativeRecorder.changeMicSoundLevel(progress / 20.0f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final OpenglEffectAdapter.EffectClickListener openglEffectSelectCallback = new OpenglEffectAdapter.EffectClickListener() {
        @Override
        public void onEffectClick(int position) {
            // previousOpenglPosition starts at -1, so the first selection is always applied.
            // Repeating the current one is ignored.
            if (previousOpenglPosition != position) {
                magicCameraDisplay.changeBackground(position);
                previousOpenglPosition = position;
            }
        }
    };

    private final SoundEffectAdapter.OnEffectSelectedListener soundEffectClickCallback = new SoundEffectAdapter.OnEffectSelectedListener() {

        @Override
        public void onEffectSelected(int position) {
            if(nativeRecorder == null) {
                return;
            }

            // The first selection after the effect list is shown is not applied. It only moves
            // focus back to the previous choice. That focus change fires another selection, which
            // the isSetRequestFocus branch below swallows, so the current effect is not reapplied.
            // Choice 0 is never restored because the check is strictly greater than zero.
            if (isSetSoundEffectVisibility) {
                isSetSoundEffectVisibility = false;
                // Focus is restored by child index in the RecyclerView.
                if(prevChoiceSoundEffect > 0) {
                    isSetRequestFocus = true;
                    soundEffectRecyclerView.getChildAt(prevChoiceSoundEffect).requestFocus();
                }
            } else {
                if(isSetRequestFocus) {
                    isSetRequestFocus = false;
                } else {
                    switch (position) {
                        case 0:
                            nativeRecorder.onFxOriginalSetting();
                            break;
                        case 1:
                            nativeRecorder.onFxEffectMoyinGuaika();
                            break;
                        case 2:
                            nativeRecorder.onFxEffectChangjiang();
                            break;
                        case 3:
                            nativeRecorder.onFxEffectGeshou();
                            break;
                        case 4:
                            nativeRecorder.onFxEffectGeshen();
                            break;
                        default:
                            break;
                    }

                    prevChoiceSoundEffect = position;
                }
            }
        }
    };

    private View.OnClickListener recordTypeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Join chorus has its type fixed by the work joined, so these buttons do nothing then.
            if (singType != SingType.JOIN_CHORUS) {
                if (view.equals(btnSingle) || view.equals(btnSingleLayout)) {
                    btnSingle.setSelected(true);
                    btnChorus.setSelected(false);
                    ToastUtils.showToast("独唱");
                    singType = SingType.MYSELF_SING;

                    nowActor = 0;

                    magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.SELF_SING);

                    hideRecordChorusMask();
                } else if (view.equals(btnChorus) || view.equals(btnChorusLayout)) {
                    btnSingle.setSelected(false);
                    btnChorus.setSelected(true);
                    singType = SingType.CREATE_CHORUS;
                    // In normal recording, chorus only changes singType. The actor index, enter
                    // type and chorus mask change only in MV.
                    if (recordType == REC_TYPE_MV) {
                        nowActor = 1;
                        magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CREATE_CHORUS);

                        initRecordChorusMask();
                    }
                    ToastUtils.showToast("合唱");
                }
            }
        }
    };

    private PLMediaPlayer.OnPreparedListener onLeadVocalPreparedListener = new PLMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(PLMediaPlayer mp) {
            // The lead vocal starts at the current song position so it lines up with the
            // accompaniment.
            mp.seekTo((int) songDuration);
        }
    };

}
