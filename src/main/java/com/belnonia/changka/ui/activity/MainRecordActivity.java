/*
 * Drives a sing-along recording screen. It downloads the backing track and lyrics, records the
 * voice through NativeRecorder (plus camera video in MV mode), then encodes and merges the result,
 * saves a LocalRecordBean row and, for some modes, uploads and publishes it. Nearly every step
 * runs through pageHandler, a main-thread state machine keyed by PageStatus: download, encoder,
 * presenter and native callbacks post the next status instead of acting directly. Fields set in
 * onCreate and INIT (singType, recordType, recordTypeLimit, the file paths, the sample-rate
 * strings) decide which branch each later state takes. DOWNLOAD_FILES has to come before INIT, and
 * INIT before START_RECORDING.
 */
package com.belnonia.changka.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.RecommendLeadVocalBaseModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.SingerListView;
import com.belnonia.changka.recordvideolibrary.beauty.core.MediaType;
import com.belnonia.changka.recordvideolibrary.beauty.filter.base.gpuimage.GPUImageFilter;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;
import com.belnonia.changka.recordvideolibrary.effect.BackgroundUtil;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.adapter.SoundEffectAdapter;
import com.belnonia.changka.ui.fragment.LocalRecordFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.ui.layout.MainRecordMidView;
import com.belnonia.changka.ui.layout.TVLayout;
import com.belnonia.changka.ui.view.HorizontalPickView.HorizontalPickerView;
import com.belnonia.changka.utils.AacEncoder.AACAudioEncoder;
import com.belnonia.changka.utils.AudioPropertyUtils;
import com.belnonia.changka.utils.AudioVideoMerger;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.HeadSetReceiver;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ScreenUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.task.DownloadTask;
import com.belnonia.changka.utils.task.ParseLyricsTask;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import rx.Observer;

/**
 * Main recording activity: holds the page, mode and recording enums, the constants,
 * and the view, service, adapter and recorder fields that the screen uses.
 */
public class MainRecordActivity extends BaseActivity implements PkPublishView{
    static {
        // Runs once when the class is loaded, so the native library is in place before INIT
        // constructs the first NativeRecorder or any native callback such as recordFinish can
        // arrive.
        System.loadLibrary("ChangkaNative");
    }
    /*页面状态相关*/
    enum PageStatus {
        /**
         * States of the page machine that pageHandler switches on. The usual path is
         * DOWNLOAD_FILES, then DEMUX_VIDEO for join chorus MV only, then INIT, START_RECORDING,
         * STOP_RECORDING, MERGE_FILES and SAVE_FILES. After that comes either EXIT or the upload
         * chain TAKE_UPLOAD_TOKEN, UPLOAD_FILE_TO7COW, PUBLISH_WORK, optionally CREATE_PK, then
         * EXIT. RESTART_RECORDING loops back to DOWNLOAD_FILES.
         */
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
     * Chosen in getRecormmendWorkSucess: VIDEO when the recommended work has a video URL,
     * otherwise AUDIO when it has an audio URL. playLeadVocal switches on it to pick the URL and
     * to decide whether the cover image is shown over the video view.
     */
    private enum LeadVocalType {
        VIDEO,
        AUDIO;
    }

    /*不同演唱方式*/
    public static final String ENTER_TYPE = "enterType";
    /**
     * Arrives in the intent under "enterType". Its ordinal is passed to nativeRecorder.init and
     * stored in LocalRecordBean.singType, so reordering the constants changes the values the
     * native code and saved records receive.
     */
    public enum SingType {
        MYSELF_SING,      //独唱
        CREATE_CHORUS,   //创建合唱
        JOIN_CHORUS,     //加入合唱
        CEPPELA,
        COMPETITION      // 同台竞技
    }

    /* Intent传递的歌曲信息 */
    public static final String SONG_DATA = "songData";

    /**
     * Elapsed recording time in ms. For songs it comes from nativeRecorder.getCurrentPosition on
     * each 50 ms tick; for CEPPELA it is counted up locally. It feeds the PK and competition
     * minimum-length checks, the lead vocal seek, and LocalRecordBean.recordTimes.
     */
    private long songDuration; /*歌曲时长*/
    private String srcAudioUrl = "";
    private String kasUrl = "";
    private String videoUrl = "";

    /**
     * Overwritten from each incoming message before the switch, so it always names the state being
     * handled. It starts at DOWNLOAD_FILES.
     */
    private PageStatus pageStatus = PageStatus.DOWNLOAD_FILES;

    private ProgressDialog progressDialog;

    //录音管理类
    private NativeRecorder nativeRecorder;
    /**
     * Set to the wav path once encoding succeeds in mergeFiles. saveFiles then passes it to
     * deleteAllFiles so the intermediate wav is removed.
     */
    private String audioPath = "";
    /**
     * Encoded audio produced by mergeFiles. With a wav input it is the wav path minus ".wav" plus
     * "_<currentTime>.m4a", for example ".../Song.wav" with time 123456 gives
     * ".../Song_123456.m4a". In NORMAL mode this file is the saved work.
     */
    private String m4aAudioPath;

    private SeekBar skbarAccompanyVolume;
    private SeekBar skbarMicVolume;
    /**
     * Equals the literal 100.0f divisor that INIT and the accompaniment listener apply to the
     * slider, so progress 70 becomes a volume of 0.7.
     */
    private static final float accompanyFactor = 100;

    /**
     * Default accompaniment slider position. INIT writes the literal 70 on a first recording;
     * VOLUME_MIC_ORIGINAL likewise matches the literal 80.
     */
    public static final int VOLUME_ACCOMPANY_ORIGINAL = 70; //accompany
    /**
     * Equals the literal 20.0f divisor used for the mic slider, so progress 80 becomes a sound
     * level of 4.0 and the full range 0..100 maps to 0.0..5.0.
     */
    private static final float micFactor = 20;
    public static final int VOLUME_MIC_ORIGINAL = 80; //mic

    private MagicCameraDisplay magicCameraDisplay;
    /**
     * Song metadata from the intent. Its name builds every download and output path, and mid is
     * used for addMusic, getRecommendWork and the saved row.
     */
    private MusicInfoModel musicInfoModel;

    private RecommendLeadVocalModel recommendLeadVocalModel;

    /**
     * Passed to magicCameraDisplay.initLyricsUtil when lyrics are ready. The record-type click
     * listener sets it to 0 for solo and 1 for chorus in MV, and onCreate sets it to 2 for join
     * chorus with video.
     */
    private int nowActor;
    //本地视频路径
    private String myworkVideoPath = "";

    //本地音频路径
    private String myworkAudioPath = "";


    /**
     * Raw camera recording written by RecordingTask. START_RECORDING sets it in MV mode to
     * myworkVideoPath + "/" + name + a suffix, for example "Song_video.mp4". mergeFiles later
     * merges it with the encoded audio.
     */
    private String sourceMp4Path = "";
    /**
     * Final MV file built in mergeFiles: sourceMp4Path with "_video.mp4" removed plus
     * "_<time>.mp4". In MV mode it is the path saved to the database and uploaded.
     */
    private String outputMp4Path;

    /**
     * Wav file the native recorder writes. deletePrevFailFiles and INIT both derive it as
     * myworkAudioPath + "/<base>.wav", and deleteOutputFiles and saveFiles remove it.
     */
    private String outputAudioPath = "";

    /**
     * True from START_RECORDING until stopRecording. It gates mode switching, the close and
     * back-key behavior, and whether stopRecording also stops the camera.
     */
    private boolean isRecording;
    /**
     * Flipped by tapping the preview while recording. It only drives the toast and stops the local
     * CEPPELA clock; the native and camera pause calls are made separately.
     */
    private boolean isRecorderPause;

    /**
     * stopRecording hands the stop work to runOnUiThread and AsyncTasks, so callers wait this many
     * ms before deleting output files rather than deleting them straight away.
     */
    public static final int WAIT_TIME_BEFORE_DELETE_FILE = 500;
    /**
     * Request code passed to startActivityForResult when the screen is launched.
     */
    public static final int ACTION_RECORD = 257;

    /**
     * 5 * 60 * 1000 = 300000 ms. CEPPELA has no backing track with an end, so this caps the
     * recording and also serves as the total shown in the time label.
     */
    public static final int TIME_MAX_LIMIT_CEPPELA = 5 * 60 * 1000;
    /**
     * 60 * 1000 = 60000 ms. In a direct PK the record button only shows a toast until songDuration
     * reaches this, so shorter works cannot be stopped by the button.
     */
    public static final int LEAST_TIME_LIMIT_PK = 60 * 1000;

    // PK ID
    public static final String PK_TARGET_ID = "DIRECT_PK";

    /**
     * Both failure exit codes share the value 517. The EXIT switch has no case for 517, so these
     * exits only finish the activity.
     */
    public static final int EXIT_CHORUS_SPLIT_VIDEO_AUDIO_FAIL = 517;

    public static final int EXIT_PK_UPLOADING_FAIL = 517;

    /**
     * Exit codes travel in Message.what. EXIT handles FINISH (open the main tabs on the local
     * record list), GOTO_PK (open the score screen) and COMPETITION (open event song selection);
     * GIVEUP only finishes.
     */
    public static final int EXIT_RECORD_FINISH = 513;
    public static final int EXIT_RECORD_GIVEUP = 514;
    public static final int EXIT_RECORD_GOTO_PK = 515;
    public static final int EXIT_RECORD_COMPETITION = 516;

    public static final String WORK_INFO_MODEL = "WORK_INFO_MODEL";

    /**
     * Fallback values used by getDeviceSampleRate for specific devices. They are kept as strings
     * because INIT and mergeFiles parse the sample rate and buffer size with Integer.parseInt.
     */
    private static final String DEFAULT_BUFFER_SIZE = "512";
    private static final String DEFAULT_SAMPLE_RATE = "44100";

    // 录音类型
    public static final String RECORD_TYPE_LIMIT = "RECORD_TYPE_LIMIT";

    /**
     * From the intent. LIMIT_AUDIO and LIMIT_VIDEO fix recordType for direct PK, competition and
     * join chorus and block the mode switch; NO_LIMIT leaves switching open for PK and
     * competition.
     */
    private RecordTypeLimit recordTypeLimit;

    /**
     * Name typed in the CEPPELA save dialog. saveFileToDatabase replaces an empty value with the
     * user name followed by a resource string.
     */
    private String ceppelaFileName = "";

    /**
     * When true, INIT keeps the current slider values instead of resetting them to 70 and 80, and
     * it clears isRecording.
     */
    private boolean isReRecording;

    /**
     * saveFiles compares whole minutes from TimeUnit.toMinutes, which truncates, so 59000 ms gives
     * 0 and no upload is offered, while 119000 ms gives 1 and the upload dialog appears.
     */
    private static final int UPLOAD_LIMIT_JOIN_CHORUS_IN_MINUTE = 1;

    public static final String AUDIO_SUFFIX = ".mp3";
    public static final String VIDEO_SUFFIX = "_video.mp4";

    /**
     * Used to build chorusPureVideoFilePath: the name followed by "_video." and the extension
     * taken from the work's video URL, for example "Song_video.mp4".
     */
    public static final String VIDEO_SUFFIX_NO_SUBFILENAME = "_video.";
    /**
     * saveFileToDatabase asks for the user model again at most this many times when it is missing,
     * then gives up with a toast.
     */
    private static final int RETRY_COUNT_LIMIT = 2;

    private WorkInfoModel workInfoModel;

    public enum RecordTypeLimit {
        LIMIT_AUDIO,
        LIMIT_VIDEO,
        NO_LIMIT
    }

    /**
     * Join chorus naming: with an audio limit the downloaded work is saved as
     * "<name>_join_chorus.m4a"; with a video limit the extracted audio and camera output use the
     * two suffixes below.
     */
    public static final String JOIN_CHORUS_LIMIT_AUDIO_AUDIO_SUFFIX = "_join_chorus.m4a";

    public static final String JOIN_CHORUS_LIMIT_VIDEO_AUDIO_SUFFIX = "_join_chorus.mp3";
    public static final String JOIN_CHORUS_LIMIT_VIDEO_VIDEO_SUFFIX = "_join_chorus_video.mp4";

    /**
     * Video-only track extracted from the downloaded chorus video in DEMUX_VIDEO. INIT hands it to
     * initChorusPlayer so it plays alongside the new recording.
     */
    private String chorusPureVideoFilePath = "";

    /**
     * Filled by getDeviceSampleRate at each INIT. They must hold integers, since INIT and
     * mergeFiles parse them, so mergeFiles relies on INIT having run first.
     */
    private String buffersizeString = "";
    private String samplerateString = "";

    public FreeLayout audioControlLayout;
    private AudioManager audioManager;
    public FreeTextButton btnChooseMode;
    public FreeTextButton btnChorus;
    private FreeLayout btnChorusLayout;
    public FreeTextButton btnEnableChangeMode;
    public FreeTextButton btnEnableFilter;
    public FreeTextButton btnEnableFrame;
    public FreeTextButton btnEnableSoundEffect;
    public FreeTextButton btnRecord;
    public FreeTextButton btnSingle;
    private FreeLayout btnSingleLayout;
    public FreeLayout controlLayout;
    /**
     * Timestamp taken at the start of mergeFiles. It names the m4a file and becomes createDate
     * when the row is saved.
     */
    private long currentTime;
    public FreeLayout downloadProgressLayout;
    private FreeLayout filterChooseLayout;
    private FreeLayout functionMenuLayout;
    private GLSurfaceView glSurfaceView;
    private HeadSetReceiver headSetReceiver;
    private Runnable headphonePlugRunnable;
    private HorizontalPickerView horizontalPickerView;
    /**
     * Set when the matching seek bar's thumb has been resized after layout.
     * tuneAudioLayoutRunnable waits for both flags before hiding the volume panel.
     */
    private boolean isMicGetHeight;
    private boolean isVolumeGetHeight;
    public ImageView ivClose;
    public ImageView ivDownloadProgress;
    public ImageView ivFlashLight;
    public ImageView ivHeadPhoneHint;
    private ImageView ivLeadVocalClose;
    private ImageView ivLeadVocalHeadPic;
    public ImageView ivSwitchCamera;
    private LeadVocalType leadVocalType;
    public FreeLayout leftMaskLayout;
    /**
     * Row built and inserted by saveFileToDatabase. The upload and publish states read its
     * filePath, recordTimes, musicId, isMv, refWorkId and songName. It is replaced by the instance
     * handed back on publish and PK success.
     */
    private LocalRecordBean localRecordBean;
    private LyricsRenderer lyricUtil;
    private FreeLayout lyricsLayout;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private MainRecordLayout mMainRecordLayout;
    private MainRecordMidView mMainRecordMidView;
    private ServiceConnection mPlayerServiceConnection;
    private Handler mainHandler;
    private SingerListView mainRecordPresenter;
    public FreeLayout modeLayout;
    public FreeLayout mvLayout;
    public LyricView mvLrcView;
    public FreeLayout normalLayout;
    public LyricView normalLrcView;
    private OpenglEffectAdapter openglEffectAdapter;
    private FreeLayout openglEffectLayout;
    private RecyclerView openglRecyclerView;
    /**
     * Drawable ids for the frame picker. Index 0 holds 0, and the adapter position is passed
     * straight to changeBackground.
     */
    private ArrayList<Integer> openglResList;
    private ParseLyricsTask parseLyricsTask;
    private PlayerService playerService;
    private FreeLayout previewLayout;
    private Handler recordTimeHandler;
    private FreeLayout recordingLayout;
    public FreeLayout rightMaskLayout;
    public FreeTextView songNameText;
    private SoundEffectAdapter soundEffectAdapter;
    private FreeLayout soundEffectLayout;
    private ArrayList<Integer> soundEffectList;
    private RecyclerView soundEffectRecyclerView;
    public FreeLayout topBarLayout;
    private FreeLayout tuneAudioLayout;
    private FreeTextView tvAccompanyValue;
    public FreeTextView tvBigSongName;
    public FreeTextView tvDownloadProgress;
    private TVLayout tvLayout;
    private FreeTextView tvLeadVocal;
    private FreeTextView tvLeadVocalOnInit;
    private FreeTextView tvMicValue;
    public FreeTextView tvSongDetail;
    private FreeTextView tvTuneAudio;
    private FreeLayout typeLayout;
    private UploadManager uploadManager;
    private PLVideoView videoView;
    /**
     * recordType is one of these: NORMAL records audio only, MV also records camera video through
     * magicCameraDisplay.
     */
    private final int REC_TYPE_NORMAL = 0;
    private final int REC_TYPE_MV = 1;
    /**
     * The onCreate loop walks numbers 1..25 and skips nine of them, so 16 drawables are resolved;
     * with the 0 inserted at the front the frame list has 17 entries.
     */
    private final int OPENGL_BACKGROUND_COUNT = 25;
    /**
     * Both flags start true and are flipped only when showFunctionMenuLayout or showTvLayout
     * actually starts an animation, so they track the panel that slid last.
     */
    private boolean isFunctionMenuLayoutHide = true;
    private boolean isTvLayoutHide = true;
    private String lrcUrl = "";
    private SingType singType = SingType.MYSELF_SING;
    private int recordType = REC_TYPE_NORMAL;
    /**
     * Root for downloaded sources. Each song gets a subfolder named after musicInfoModel.name, for
     * example <root>/Song/Song.mp3, created in createFolder.
     */
    private String sourceFolderPath = ServerConfig.getSourcesDir();
    private String videoFilePath = "";
    private String aacFilePath = "";
    private String mp3FilePath = "";
    private String lrcFilePath = "";
    private String kasFilePath = "";
    /**
     * Total length for the time label and for the competition finish check: the native track
     * length, or TIME_MAX_LIMIT_CEPPELA for CEPPELA.
     */
    private long songLengthInMs;
    /**
     * Starts as KAS. onCreate switches to LRC when the song has no kas URL, and to NONE when there
     * is no song model.
     */
    private MagicCameraDisplay.LyricsType lyricsType = MagicCameraDisplay.LyricsType.KAS;
    /**
     * Wav path INIT gives the recorder and MERGE_FILES hands to mergeFiles. It is built the same
     * way as outputAudioPath.
     */
    private String recordSavePath = "";
    /**
     * Counts how many times saveFileToDatabase found no user and asked for it again; compared
     * against RETRY_COUNT_LIMIT.
     */
    private int saveFileRetryCount;
    /**
     * Starts at -1 so the first tap on any frame, position 0 included, is applied; taps on the
     * already chosen position are ignored.
     */
    private int previousOpenglPosition = -1;
    /**
     * Wired-headset state read in onStart and updated by HeadSetReceiver. It is forwarded to the
     * recorder whenever one exists and again after INIT creates a new one.
     */
    private boolean isMicrophonePlugIn;
    /**
     * Set in onCreate when the intent carries a PK target other than empty or "-1". It fixes
     * recordType, enforces the one-minute minimum, and routes saving into upload and CREATE_PK.
     */
    private boolean isDirectPK;
    private String pkTargetId = "-1";
    private String pkId = "";
    /**
     * Lyrics are parsed once per activity. After the first success, later DOWNLOAD_FILES runs (for
     * example after RESTART_RECORDING) skip parsing and go straight to INIT.
     */
    private boolean isLyricsReady;
    /**
     * Cached on the first showTvLayout call and used to compute the slide end point.
     */
    private int screenHeight;
    /**
     * Set when the sound effect panel is opened. Together with isSetRequestFocus it lets the
     * adapter callbacks caused by showing the panel and restoring focus pass without changing the
     * effect.
     */
    private boolean isSetSoundEffectVisibility;
    private boolean isSetRequestFocus;
    /**
     * Last applied effect position. A value above 0 has focus restored when the panel reopens; -1
     * or 0 leaves focus alone.
     */
    private int prevChoiceSoundEffect = -1;
    /**
     * Polled by the upload's UpCancellationSignal. onDestroy sets it true so an upload still
     * running reports itself cancelled.
     */
    private boolean cancelUpload;

    /**
     * Created during construction without an explicit Looper, so it binds to the main thread's
     * looper. Every state below therefore runs on the UI thread, whichever thread posted the
     * message.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages carry either a bare PageStatus or a wrapper that adds a payload (paths,
            // upload infos, upload result). Any other obj leaves pageStatus unchanged, so the
            // previous state would run again.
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
                    // deletePrevFailFiles also recomputes outputAudioPath. For join chorus MV it
                    // deletes the earlier downloads, which makes the existence check below fail
                    // and forces a fresh download.
                    deletePrevFailFiles();

                    // CEPPELA has no backing track or lyrics, so it hides the progress view and
                    // moves straight to INIT.
                    if (singType != SingType.CEPPELA) {
                        // The file whose presence means the sources are already local: the chorus
                        // video for join chorus, otherwise the mp3. The lyrics file checked
                        // matches lyricsType.
                        String mediaCheckPath = singType == SingType.JOIN_CHORUS? videoFilePath : mp3FilePath;
                        final String lrcCheckPath = lyricsType == MagicCameraDisplay.LyricsType.KAS? kasFilePath :
                                lrcFilePath;

                        downloadProgressLayout.setVisibility(View.VISIBLE);

                        DownloadTask downloadTask;

                        File srcMedia = new File(mediaCheckPath);
                        File lrc = new File(lrcCheckPath);
                        // Both files present: show the finished progress image and text, hide the
                        // overlay, and parse lyrics. Parsing then posts DEMUX_VIDEO or INIT.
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
                            // On success the overlay is hidden and lyrics are parsed, which
                            // continues the state chain. On failure a dialog ends the page with
                            // 514 (EXIT_RECORD_GIVEUP), which only finishes.
                            downloadTask = new DownloadTask(MainRecordActivity.this, new DownloadTask.DownloadListener() {

                                @Override
                                public void onSuccess() {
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
                                    // Maps the percentage to one of five images in 20-point bands,
                                    // for example 45 shows jiazai_3 and 100 shows jiazai_6. Values
                                    // under 20 keep the current image, and the text always shows
                                    // the number.
                                    if (ivDownloadProgress != null) {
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
                                public void onFailure(String errorMessage) {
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

                            // Picks the media download: the work's video or audio for join chorus
                            // (by recordType), otherwise the song's track into mp3FilePath. The
                            // lyrics URL and path match lyricsType.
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
                    // Reached only for join chorus MV after lyrics are ready. The audio track is
                    // extracted into mp3FilePath for the recorder, then the video track into
                    // chorusPureVideoFilePath. The calls are nested so the video step starts only
                    // after audio succeeds, and results are moved to the UI thread.
                    showProgressDialog("", getString(R.string.record_file_processing), false, false);

                    // Split the chorus video into its audio track and a pure video track
                    AudioVideoMerger.extractAudio(videoFilePath, mp3FilePath, new AudioVideoMerger.Callback() {
                        @Override
                        public void onSuccess() {
                            AudioVideoMerger.extractVideo(videoFilePath, chorusPureVideoFilePath,
                                    new AudioVideoMerger.Callback() {
                                        @Override
                                        public void onSuccess() {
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
                                                                    sendExitMessage(PageStatus.EXIT, EXIT_CHORUS_SPLIT_VIDEO_AUDIO_FAIL);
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
                                                    sendExitMessage(PageStatus.EXIT, EXIT_CHORUS_SPLIT_VIDEO_AUDIO_FAIL);
                                                }
                                            });
                                }
                            });
                        }
                    });
                    break;
                case INIT:
                    // Builds a fresh recorder for every recording attempt, including after
                    // RESTART_RECORDING. Output paths are derived from the source file name.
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

                    // Cleans up the old recorder once. isCleanUp marks recorders already released
                    // so a second cleanup call is skipped.
                    if (nativeRecorder != null && !nativeRecorder.isCleanUp) {
                        nativeRecorder.cleanup();
                        nativeRecorder.isCleanUp = true;
                    }
                    nativeRecorder = new NativeRecorder(MainRecordActivity.this);
                    // Must run before init below, because init parses samplerateString and
                    // buffersizeString.
                    getDeviceSampleRate();
                    // Current music-stream volume as a fraction of its maximum, for example 7 of
                    // 15 gives about 0.467. It is passed to init as the start volume.
                    float recordStart = getNowVolume();

                    String srcPath = "";
                    String fixOutputAudioPath = "";
                    // CEPPELA has no source track: mp3FilePath is cleared and output goes to
                    // myworkAudioPath + "/Cepplla.wav".
                    if (singType == SingType.CEPPELA) {
                        mp3FilePath = "";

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

                        // Takes the file name after the last "/" and cuts it at the first ".". For
                        // example ".../Song/Song.mp3" gives "/Song" and outputAudioPath
                        // ".../Song.wav"; a name such as "A.B.mp3" gives "/A".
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
                        // On the first recording, setProgress fires the seek bar listeners when
                        // the value changes, which refreshes the value labels; a re-recording
                        // keeps the user's values.
                        if (!isReRecording) {
                            skbarAccompanyVolume.setProgress(70);
                            skbarMicVolume.setProgress(80);
                        } else {
                            isRecording = false;
                        }

                        // Arguments in order: sample rate, buffer size, singType ordinal, source
                        // audio path, "/<base>" output name, output folder, start volume.
                        // NumberFormatException from a non-numeric string is not caught here.
                        nativeRecorder.init(Integer.parseInt(samplerateString),
                                Integer.parseInt(buffersizeString), singType.ordinal(), srcPath,
                                fixOutputAudioPath, myworkAudioPath, recordStart);

                        nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
                        nativeRecorder.onFxOriginalSetting();
                        // Same path as outputAudioPath. MERGE_FILES later hands this wav to
                        // mergeFiles.
                        recordSavePath = String.format("%s%s.wav", myworkAudioPath, fixOutputAudioPath);

                        // The new recorder starts unpitched, idle, not at end and not released;
                        // isRecording is cleared to match.
                        nativeRecorder.nowPitch = 0;
                        nativeRecorder.isRecording = false;
                        nativeRecorder.isEOF = false;
                        nativeRecorder.isCleanUp = false;
                        isRecording = false;

                        // Applies the slider values explicitly so the new recorder matches the UI,
                        // for example 70 gives 0.7 accompaniment and 80 gives a 4.0 mic level.
                        nativeRecorder.changeVolume(skbarAccompanyVolume.getProgress() / 100.0f);
                        nativeRecorder.changeMicSoundLevel(skbarMicVolume.getProgress() / 20.0f);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Join chorus with video prepares playback of the extracted pure video so
                    // START_RECORDING can start it together with the recorder.
                    if(singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                        magicCameraDisplay.initChorusPlayer(chorusPureVideoFilePath);
                    }
                    break;
                case START_RECORDING:
                    DebugLog.debug("pageHandler: START_RECORDING");

                    // Normal-mode solo and create-chorus recordings call pause() on the main
                    // layout before the recording UI is shown.
                    if(recordType == REC_TYPE_NORMAL && (singType == SingType.MYSELF_SING
                            || singType == SingType.CREATE_CHORUS)) {
                        mMainRecordLayout.pause();
                    }

                    // Song modes hide the solo/chorus buttons and show lyrics and the lead vocal
                    // entry; CEPPELA hides the lead vocal entry. Every mode shows the sound
                    // controls and hides the camera switch.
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

                            // Names the camera output, for example musicInfoModel.name "Song"
                            // gives myworkVideoPath + "/Song_video.mp4". Join chorus uses
                            // "_join_chorus_video.mp4", and CEPPELA always uses
                            // "Ceppala_video.mp4".
                            String dir = myworkVideoPath;
                            String rawName = "";

                            if(singType == SingType.CEPPELA) {
                                rawName = String.format("%s%s", "Ceppala", "_video.mp4");
                            } else if(singType == SingType.JOIN_CHORUS) {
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

                        // The total length shown on the label: the native track length, or the
                        // 300000 ms cap for CEPPELA. magicCameraDisplay receives the same value.
                        if (singType != SingType.CEPPELA) {
                            songLengthInMs = nativeRecorder.getSongLengthInMs();
                        } else {
                            songLengthInMs = TIME_MAX_LIMIT_CEPPELA;
                        }

                        magicCameraDisplay.setSongTotalLength(songLengthInMs);

                        if(singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                            magicCameraDisplay.startChorusMediaPlayer();
                        }

                        // Starts the 50 ms clock that moves the lyrics and the time label, then
                        // starts native recording on a background thread.
                        recordTimeHandler.post(recordTimeRunnable);
                        new AudioRecordTask().execute(new Boolean[]{true});

                        if (magicCameraDisplay != null) {
                            //Only recording start in MV mode
                            if(recordType == REC_TYPE_MV && !isRecording) {
                                // The camera recorder starts only in MV mode and only while
                                // isRecording is still false, which it is at this point because
                                // the flag is set just below.
                                new RecordingTask().execute(new Boolean[]{true});
                            }
                        }

                        isRecording = true;
                    }
                    break;
                case STOP_RECORDING:
                    // Reached from the record button, onStop, recordFinish and the CEPPELA time
                    // cap. It stops the lead vocal first, then either finishes at once or asks for
                    // confirmation.
                    DebugLog.debug("pageHandler: STOP_RECORDING");
                    stopLeadVocal();

                    if (nativeRecorder != null) {
                        // When the native side already reported the end of the track (isEOF), or
                        // CEPPELA hit its cap, it stops without asking and goes to MERGE_FILES.
                        // Otherwise a dialog lets the user continue (the button image is restored)
                        // or confirm the stop.
                        if (nativeRecorder.isEOF || (singType == SingType.CEPPELA && songDuration >= TIME_MAX_LIMIT_CEPPELA)) {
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
                    // Used by the competition re-record dialog. It stops, resets the label to
                    // 00:00 over the total, waits 500 ms for the asynchronous stops, deletes the
                    // outputs and starts over from DOWNLOAD_FILES, which reaches INIT without
                    // parsing lyrics again.
                    btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
                    stopRecording();
                    tvSongDetail.setText(String.format("%s%s%s%s",
                            getResources().getString(R.string.rec_status_now),
                            stringForTime(0), "/", stringForTime((int) songLengthInMs)));

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteOutputFiles();

                            sendPageStatusMessage(PageStatus.DOWNLOAD_FILES);
                        }
                    }, WAIT_TIME_BEFORE_DELETE_FILE);
                    break;
                case MERGE_FILES:
                    DebugLog.debug("pageHandler: MERGE_FILES");
                    // Shows a non-cancelable dialog, waits 3 seconds, then runs mergeFiles on a
                    // new thread so encoding stays off the UI thread. mergeFiles posts SAVE_FILES
                    // when it succeeds.
                    showProgressDialog("",recordType == REC_TYPE_MV ? getString(R.string.merging_video_hint) :
                            getString(R.string.merging_audio_hint), false, false);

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
                    // Competition gives up without a confirmation dialog; other modes ask first.
                    // giveupRecording deletes outputs and exits with EXIT_RECORD_GIVEUP.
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
                    // Sent by the close icon while recording. Confirming stops playback and
                    // recording, waits 500 ms, deletes the outputs and exits with
                    // EXIT_RECORD_GIVEUP.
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
                                            sendExitMessage(PageStatus.EXIT, EXIT_RECORD_GIVEUP);
                                        }
                                    }, WAIT_TIME_BEFORE_DELETE_FILE);
                                }
                            });
                    break;
                case SAVE_FILES:
                    DebugLog.debug("pageHandler: SAVE_FILES");

                    // CEPPELA asks for a work name before saving; other modes save at once. Cancel
                    // queues the EXIT message first, but the deletes after it still run before
                    // EXIT is handled, because the handler finishes this message first.
                    if (singType == SingType.CEPPELA) {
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

                                        // Arguments are the m4a, the merged mp4, the wav and the
                                        // camera mp4; giveUpCeppela deletes the first and third
                                        // always and the other two only in MV.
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
                    // Asks the presenter for upload credentials for an mp4 or m4a file. The answer
                    // comes back through getUploadInfoSuccess as UPLOAD_FILE_TO7COW, or through
                    // getUploadInfoError.
                    String fileType = recordType == REC_TYPE_MV? "mp4" : "m4a";

                    mainRecordPresenter.loadUploadInfo(3, fileType);
                    break;
                case UPLOAD_FILE_TO7COW:
                    // Only the first credential entry is used. A null or empty list does nothing
                    // more, so the page stays in this state.
                    PreUploadState uploadInfoMsg = (PreUploadState) msg.obj;
                    ArrayList<PreUploadInfoModel> uploadInfoModels = uploadInfoMsg.preUploadInfos;

                    if(uploadInfoModels != null && !uploadInfoModels.isEmpty()) {
                        File file = new File(localRecordBean.filePath);
                        PreUploadInfoModel uploadInfo = uploadInfoModels.get(0);

                        // The formatted description is passed as the fourth argument and comes
                        // back in UploadResultMessage.outputPath.
                        String description = String.format(getResources().getString(R.string.invite_pk),
                                musicInfoModel.name);

                        uploadTo7Cow(file, uploadInfo.key, uploadInfo.uploadToken, description);
                    }
                    break;
                case PUBLISH_WORK:
                    // Maps singType to workCategory: MYSELF_SING 1, CREATE_CHORUS 2, JOIN_CHORUS
                    // 3, COMPETITION 1, and CEPPELA keeps the initial 4. Join chorus also sends
                    // its reference work id unless it is null or "0".
                    UploadResultMessage uploadRetMsg = (UploadResultMessage) msg.obj;
                    String description = String.format(getResources().getString(R.string.invite_pk),
                            musicInfoModel.name);

                    String joinChorusRefworkId = "";
                    String ceppelaSongName = "";

                    int workCategory = 4;
                    if(singType == SingType.MYSELF_SING) {
                        workCategory = 1;
                    } else if(singType == SingType.JOIN_CHORUS) {
                        workCategory = 3;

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

                    // Only direct PK, competition and join chorus works are published; any other
                    // mode reaching this state stops here. Success arrives in publishMusicSuccess,
                    // failure in publishMusicError.
                    if (mainRecordPresenter != null && (isDirectPK || singType == SingType.COMPETITION ||
                            singType == SingType.JOIN_CHORUS)) {
                        mainRecordPresenter.publishMusic(localRecordBean, uploadRetMsg.audioPath,
                                uploadRetMsg.mvWorkUrl, uploadRetMsg.recordSize, ceppelaSongName,
                                joinChorusRefworkId, workCategory, uploadRetMsg.durationSeconds,
                                description, ChangKaApplication.getInstance().longitude,
                                ChangKaApplication.getInstance().latitude,
                                -1);
                    }
                    break;
                case CREATE_PK:
                    // firstPath holds the music id from publishing, or the pk id on a retry from
                    // createPKError. The PK target comes from the pkTargetId field, not from the
                    // message.
                    PageMessage pageMsg = (PageMessage) msg.obj;
                    if (mainRecordPresenter != null) {
                        mainRecordPresenter.createPK(localRecordBean, pageMsg.firstPath, pkTargetId);
                    }
                    break;
                case EXIT:
                    // Join chorus downloads are deleted on every exit path. Message.what then
                    // picks the destination, and codes without a case (514, 517, or 0 from a bare
                    // status message) only finish.
                    DebugLog.debug("pageHandler: EXIT");

                    if(singType == SingType.JOIN_CHORUS) {
                        deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
                    }

                    switch (msg.what) {
                        case EXIT_RECORD_FINISH:
                            Intent intent = new Intent(MainRecordActivity.this, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", true);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            break;
                        case EXIT_RECORD_GOTO_PK:
                            if(!TextUtils.isEmpty(pkId)) {
                                ScoreActivity.startScoreActivity(MainRecordActivity.this, pkId,
                                        null, -1);
                            }
                            break;
                        case EXIT_RECORD_COMPETITION:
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

    /**
     * Checks every 500 ms until both seek bar thumbs are resized, then hides the volume panel.
     * INVISIBLE rather than GONE matters because controlTuneAudioLayoutVisibility slides the panel
     * in only when it finds INVISIBLE.
     */
    private Runnable tuneAudioLayoutRunnable = new Runnable() {
        public void run() {
            if (isMicGetHeight && isVolumeGetHeight) {
                tuneAudioLayout.setVisibility(View.INVISIBLE);
            } else {
                mainHandler.postDelayed(tuneAudioLayoutRunnable, 500);
            }
        }
    };



    /**
     * Ticks every 50 ms on the main thread. Songs read the native position and drive the visible
     * lyric view; CEPPELA adds 50 ms per tick unless paused, so 6000 unpaused ticks reach 300000
     * ms and post STOP_RECORDING instead of another tick.
     */
    private Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting ends the loop. This happens once onDestroy or
            // stopRecording has released the objects it needs.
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
                if(songDuration >= TIME_MAX_LIMIT_CEPPELA) {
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

        // Maps the 0..100 slider linearly to the accompaniment volume, for example progress 35
        // gives 0.35, and mirrors the value in the label.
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

        // Maps the 0..100 slider to a mic level of progress / 20, so 80 gives 4.0 and 100 gives
        // 5.0.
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
        // Calls changeBackground only when the tapped position differs from the last one, so
        // tapping the current frame again does nothing.
        @Override
        public void onEffectClick(int position) {
            if (previousOpenglPosition != position) {
                magicCameraDisplay.changeBackground(position);
                previousOpenglPosition = position;
            }
        }
    };

    private final SoundEffectAdapter.OnEffectSelectedListener soundEffectClickCallback = new SoundEffectAdapter.OnEffectSelectedListener() {

        // Positions 0..4 match the order of soundEffectList. The first callback after the panel
        // opens only restores focus to the earlier choice (when it is above 0), and the callback
        // caused by that focus change is skipped via isSetRequestFocus, so reopening the panel
        // does not re-apply an effect.
        @Override
        public void onEffectSelected(int position) {
            if(nativeRecorder == null) {
                return;
            }

            if (isSetSoundEffectVisibility) {
                isSetSoundEffectVisibility = false;
                if(prevChoiceSoundEffect > 0) {
                    isSetRequestFocus = true;
                    // getChildAt indexes currently attached child views, so this refers to the
                    // child at that index on screen.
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

        // Join chorus cannot change its sing type. Solo clears the chorus mask and sets actor 0.
        // Chorus sets actor 1, the camera enter type and the mask only in MV; in normal mode only
        // singType changes.
        @Override
        public void onClick(View view) {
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

        // Seeks the lead vocal to the current recording time, so the reference performance starts
        // where the singer is.
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            mp.seekTo((int) songDuration);
        }
    };

    /**
     * On Android M and later, camera and record-audio permissions are requested first; the screen
     * opens only on success, and a denial shows a toast. Older versions launch directly.
     */
    public static void startMainRecordActivity(final Activity activity, final MusicInfoModel musicInfoModel,
                                               final SingType singType, final RecordTypeLimit recordTypeLimit,
                                               final String pkTargetId, final WorkInfoModel workInfoModel) {
        if (VersionUtils.isAndroidMOrAbove()) {
            // Runtime permissions are needed before recording can start
            PermissionHelper.requestPermissions(
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGetSuccess() {
                            MainRecordActivity.startActivity(activity, musicInfoModel, singType, recordTypeLimit, pkTargetId, workInfoModel);
                        }

                        @Override
                        public void onPermissionGetFail(String[] permissions) {
                            ToastUtils.showToast(ChangKaApplication.getInstance().getString(R.string.open_camera_permission_hint));
                        }
                    }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        } else {
            startActivity(activity, musicInfoModel, singType, recordTypeLimit, pkTargetId, workInfoModel);
        }
    }

    /**
     * The bundle keys must match what onCreate reads. workInfoModel is added only when present,
     * and the screen is started for result with ACTION_RECORD.
     */
    private static void startActivity(final Activity activity, final MusicInfoModel musicInfoModel,
                                      final SingType singType, final RecordTypeLimit recordTypeLimit,
                                      final String pkTargetId, final WorkInfoModel workInfoModel) {
        Intent intent = new Intent();
        intent.setClass(activity, MainRecordActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("songData", musicInfoModel);
        bundle.putString("DIRECT_PK", pkTargetId);
        bundle.putSerializable("RECORD_TYPE_LIMIT", recordTypeLimit);
        bundle.putSerializable("enterType", singType);
        if (workInfoModel != null) {
            bundle.putParcelable("WORK_INFO_MODEL", workInfoModel);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ACTION_RECORD);
    }

    /**
     * Wrapper used for CREATE_PK: firstPath carries the music id or the pk id, extra carries the
     * target id.
     */
    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    /**
     * Wrapper that carries the upload credentials from the presenter to UPLOAD_FILE_TO7COW.
     */
    private class PreUploadState {
        PageStatus status;
        ArrayList<PreUploadInfoModel> preUploadInfos;
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfos) {
        // Wraps the credential list and sets UPLOAD_FILE_TO7COW as the status the handler reads
        // from the wrapper.
        PreUploadState preUploadState = new PreUploadState();
        preUploadState.status = PageStatus.UPLOAD_FILE_TO7COW;
        preUploadState.preUploadInfos = preUploadInfos;
        sendCustomPageStatusMessage(preUploadState);
    }

    @Override
    public void getUploadInfoError(int errorStatus, String errorMessage) {
        handErrorCode(mMainRecordLayout, errorStatus, errorMessage);
    }

    @Override
    public void publishMusicSuccess(String musicId, final LocalRecordBean localRecordBean) {
        // Tells the local record list that the row was uploaded, then continues by mode: a direct
        // PK creates the PK with the new music id, join chorus and competition exit to their
        // screens, and other modes stop here.
        closeProgressDialog();

        this.localRecordBean = localRecordBean;
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", LocalRecordFragment.EVENT_UPLOAD_MUSIC_SUCCESS);
        bundle.putParcelable("updateDataKey", localRecordBean);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);

        if (isDirectPK) {
            PageMessage pageMessage = new PageMessage();
            pageMessage.firstPath = musicId;
            pageMessage.extra = pkTargetId;
            pageMessage.status = PageStatus.CREATE_PK;
            sendCustomPageStatusMessage(pageMessage);
        } else if (singType == SingType.JOIN_CHORUS) {
            sendExitMessage(PageStatus.EXIT, EXIT_RECORD_FINISH);
        } else if (singType == SingType.COMPETITION) {
            sendExitMessage(PageStatus.EXIT, EXIT_RECORD_COMPETITION);
        }
    }

    @Override
    public void publishMusicError(int errorStatus, String errorMessage) {
        // Runs on the UI thread with a dialog that cannot be dismissed by back or outside taps.
        // Retry restarts at TAKE_UPLOAD_TOKEN, while cancel exits with 517, which only finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                AlertDialog alertDialog = MainRecordActivity.this.showTwoButtonDialog(MainRecordActivity.this,
                        MainRecordActivity.this.getString(R.string.app_tip),
                        MainRecordActivity.this.getString(R.string.record_upload_file_to_pk_fail),
                        MainRecordActivity.this.getString(R.string.cancel),
                        MainRecordActivity.this.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ToastUtils.showToast(MainRecordActivity.this.getString(R.string.record_cancel_uploading));
                                sendExitMessage(PageStatus.EXIT, EXIT_PK_UPLOADING_FAIL);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendPageStatusMessage(PageStatus.TAKE_UPLOAD_TOKEN);
                            }
                        });
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    @Override
    public void createPKSuccess(String pkId, final LocalRecordBean localRecordBean) {
        // Stores pkId before the exit so EXIT_RECORD_GOTO_PK can open the score screen with it,
        // and notifies the local record list.
        this.pkId = pkId;
        this.localRecordBean = localRecordBean;
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", LocalRecordFragment.EVENT_UPLOAD_MUSIC_SUCCESS);
        bundle.putParcelable("updateDataKey", localRecordBean);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);
        sendExitMessage(PageStatus.EXIT, EXIT_RECORD_GOTO_PK);
    }

    @Override
    public void createPKError(int errorStatus, String errorMessage, final String pkId, final String pkTargetId) {
        // Retry sends CREATE_PK again with the pk id reported by the error as firstPath; cancel
        // exits with 517.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = MainRecordActivity.this.showTwoButtonDialog(MainRecordActivity.this,
                        MainRecordActivity.this.getString(R.string.app_tip),
                        MainRecordActivity.this.getString(R.string.record_create_pk_fail),
                        MainRecordActivity.this.getString(R.string.cancel),
                        MainRecordActivity.this.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ToastUtils.showToast(MainRecordActivity.this.getString(R.string.record_cancel_pk));
                                sendExitMessage(PageStatus.EXIT, 517);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PageMessage pageMessage = new PageMessage();
                                pageMessage.firstPath = pkId;
                                pageMessage.extra = pkTargetId;
                                pageMessage.status = PageStatus.CREATE_PK;
                                sendCustomPageStatusMessage(pageMessage);
                            }
                        });
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    @Override
    public void sucessAddMusic() {
        DebugLog.debug("sucessAddMusic");
        // After the presenter's addMusic succeeds, the song model is broadcast to observers of the
        // sing list.
        if (musicInfoModel != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_KEY_MUSIC_INFO_MODEL", musicInfoModel);
            ObserverManager.getInstance().notify("KEY_UPDATE_SINGLIST_DATA", this, bundle);
        }
    }

    @Override
    public void errorAddMusic(int errorStatus, String errorMessage) {
        DebugLog.debug(String.format("errorAddMusic errorStatus %d, errorMessage %s", Integer.valueOf(errorStatus), errorMessage));
        // -1 shows the no-network string, 1503 is silent, and every other code shows the server
        // message.
        if (errorStatus == -1) {
            ToastUtils.showToast(getString(R.string.api_error_no_network));
        } else if (errorStatus != 1503) {
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void getRecormmendWorkSucess(RecommendLeadVocalBaseModel<RecommendLeadVocalModel> recommendLeadVocalBaseModel) {
        // Prefers the video URL. When both URLs are empty, leadVocalType keeps its previous value.
        // It then slides the lead vocal panel in and starts playback.
        recommendLeadVocalModel = recommendLeadVocalBaseModel.workInfo;
        if (!TextUtils.isEmpty(recommendLeadVocalModel.videoUrl)) {
            DebugLog.debug("getRecormmendWorkSucess Video: %s", recommendLeadVocalModel.videoUrl);
            leadVocalType = LeadVocalType.VIDEO;
        } else
        if (!TextUtils.isEmpty(recommendLeadVocalModel.audioUrl)) {
            DebugLog.debug("getRecormmendWorkSucess Audio: %s", recommendLeadVocalModel.audioUrl);
            leadVocalType = LeadVocalType.AUDIO;
        }
        showTvLayout(false);
        playLeadVocal();
    }

    @Override
    public void errorGetRecommendWork(int errorStatus, String errorMessage) {
        DebugLog.debug("errorGetRecommendWork: %d %s", Integer.valueOf(errorStatus), errorMessage);
        // Code 1403, or a message equal to the no-lead-vocal resource string, is reported with the
        // friendlier no-lead-vocal text; everything else goes through handErrorCode unchanged.
        if (errorStatus == 1403 ||
                (!TextUtils.isEmpty(errorMessage) && errorMessage.equals(getString(R.string.record_no_lead_vocal_work_message)))) {
            handErrorCode(mMainRecordLayout, errorStatus, getString(R.string.record_no_lead_vocal));
        } else {
            handErrorCode(mMainRecordLayout, errorStatus, errorMessage);
        }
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
        // The window is kept awake for the whole screen so it does not turn off during a long
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //设置录制的UI不会灭屏
        super.onCreate(savedInstanceState);
        // Binding the player service lets PlayerServiceConnection pause any background playback
        // and hide its notification.
        bindService();

        uploadManager = new UploadManager();
        mainHandler = new Handler();

        //获取页面数据
        Intent intent = getIntent();
        // Reads the launch parameters; the keys match startActivity. A missing PK target falls
        // back to "-1", meaning no PK.
        if (intent != null) {
            Bundle intentBundle = intent.getExtras();
            if (intentBundle != null) {
                musicInfoModel = intentBundle.getParcelable("songData");
                //获取进入类型
                singType = (SingType) intentBundle.getSerializable("enterType");
                pkTargetId = intentBundle.getString("DIRECT_PK", "-1");
                recordTypeLimit = (RecordTypeLimit) intentBundle.getSerializable("RECORD_TYPE_LIMIT");
                workInfoModel = intentBundle.getParcelable("WORK_INFO_MODEL");
            }
        }



        //判断是否是PK挑战
        if (!TextUtils.isEmpty(pkTargetId) && !pkTargetId.equals("-1")) {
            // A real PK target marks a direct PK and notifies observers of "typeSingerObserverKey"
            // with a close flag.
            isDirectPK = true;

            Bundle bundle = new Bundle();
            bundle.putBoolean("typeSingerBundleCloseKey", true);
            ObserverManager.getInstance().notify("typeSingerObserverKey", this, bundle);
        }

        // The presenter delivers its results through the view callbacks above. addMusic is sent
        // for every song launch.
        mainRecordPresenter = new SingerListView(this);

        if (musicInfoModel != null) {
            mainRecordPresenter.addMusic(musicInfoModel.mid);
        }

        // Picks KAS when the song has a kas URL, otherwise LRC, and builds the local path as
        // <root>/<name>/<name>.kas or .lrc.
        if (musicInfoModel != null) {
            if (!TextUtils.isEmpty(musicInfoModel.kasUrl)) {
                lyricsType = MagicCameraDisplay.LyricsType.KAS;
                kasUrl = musicInfoModel.kasUrl;
                kasFilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator,musicInfoModel.name, ".kas");
            } else {
                lyricsType = MagicCameraDisplay.LyricsType.LRC;
                lrcUrl = musicInfoModel.lrcUrl;
                lrcFilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator,musicInfoModel.name, ".lrc");

            }
        } else {
            lyricsType = MagicCameraDisplay.LyricsType.NONE;
            lrcUrl = "";
            lrcFilePath = "";
        }

        if (singType != SingType.CEPPELA) {
            // Join chorus with video takes the extension from the last "." piece of the work's
            // video URL. For a URL ending in "y.mp4" this gives <name>.mp4 for the download,
            // <name>_join_chorus.mp3 for the extracted audio and <name>_video.mp4 for the pure
            // video.
            if (singType == SingType.JOIN_CHORUS) {
                if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    videoUrl = workInfoModel.videoUrl;
                    String[] vUrlS = videoUrl.split("\\.");
                    videoFilePath = String.format("%s%s%s%s%s.%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator,musicInfoModel.name, vUrlS[vUrlS.length - 1]);
                    mp3FilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name,  "_join_chorus.mp3");
                    chorusPureVideoFilePath = String.format("%s%s%s%s%s_video.%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name, vUrlS[vUrlS.length - 1]);

                }else {
                    // Join chorus with audio saves the work's audio as <name>_join_chorus.m4a;
                    // DOWNLOAD_FILES reads the URL from workInfoModel again.
                    srcAudioUrl = workInfoModel.audioUrl;
                    aacFilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name,  "_join_chorus.m4a");
                }
            } else {
                srcAudioUrl = musicInfoModel.musicUrl;
                mp3FilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name, ".mp3");
            }
        }

        // Must run before anything builds output paths, because it fills myworkVideoPath and
        // myworkAudioPath.
        createFolder();

        //判断是否为全面屏
        boolean fullScreenReal = false;
        Point[] point = null;
        try {
            point = DensityUtils.getScreenSizes(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Treats the screen as full-screen when the y values of the two points returned by
        // DensityUtils are equal; the result is passed to MainRecordLayout.
        if (point[1].y == point[0].y)
            fullScreenReal = true;

        mMainRecordLayout = new MainRecordLayout(this, singType, fullScreenReal);
        setContentView(mMainRecordLayout);

        recordingLayout = mMainRecordLayout.recordingView;

        topBarLayout = mMainRecordLayout.recordingView.topBar;
        tvBigSongName = mMainRecordLayout.recordingView.songNameView;
        tvSongDetail = mMainRecordLayout.recordingView.artistNameView;

        mMainRecordMidView = mMainRecordLayout.recordingView.midRecordView;
        normalLayout = mMainRecordLayout.recordingView.midRecordView.backgroundLayer;
        mvLayout = mMainRecordLayout.recordingView.midRecordView.cameraLayer;
        previewLayout = mMainRecordLayout.recordingView.midArea;

        // On the first layout pass the preview's width and height are both set to the screen
        // width, making it square, and the listener then removes itself.
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                surfaceParams.width = ScreenUtils.getScreenWidth(MainRecordActivity.this);
                surfaceParams.height = ScreenUtils.getScreenWidth(MainRecordActivity.this);
                previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        leftMaskLayout = mMainRecordLayout.recordingView.leftShade;
        rightMaskLayout = mMainRecordLayout.recordingView.rightShade;

        typeLayout = mMainRecordLayout.recordingView.modeButtonsLayout;
        lyricsLayout = mMainRecordLayout.recordingView.lyricsLayout;
        normalLrcView = mMainRecordLayout.recordingView.lyricViewFirst;
        mvLrcView = mMainRecordLayout.recordingView.lyricViewSecond;

        btnChooseMode = mMainRecordLayout.recordingView.recordToggleButton;

        modeLayout = mMainRecordLayout.recordingView.recordButtonLayout;

        btnRecord = mMainRecordLayout.recordingView.startButton;

        tvAccompanyValue = mMainRecordLayout.recordingView.accompanyVolumeValue;
        tvMicValue = mMainRecordLayout.recordingView.micVolumeValue;
        openglEffectLayout = mMainRecordLayout.recordingView.openglEffectLayout;
        openglRecyclerView = mMainRecordLayout.recordingView.openglEffectLayout.recyclerView;

        soundEffectLayout = mMainRecordLayout.recordingView.soundEffectLayout;
        soundEffectRecyclerView = mMainRecordLayout.recordingView.soundEffectLayout.recyclerView;

        downloadProgressLayout = mMainRecordLayout.recordingView.loadingLayout;
        ivDownloadProgress = mMainRecordLayout.recordingView.loadingImage;
        tvDownloadProgress = mMainRecordLayout.recordingView.loadingText;

        glSurfaceView = mMainRecordLayout.recordingView.midRecordView.glSurface;
        // Created here because later setup (enter type, filters, camera opening) and the lyric and
        // recording steps all go through it.
        magicCameraDisplay = new MagicCameraDisplay(this, glSurfaceView, MediaType.MEDIA_RECORD);

        tuneAudioLayout = mMainRecordLayout.recordingView.volumePanel;

        ivClose = mMainRecordLayout.recordingView.closeIcon;
        tvLeadVocalOnInit = mMainRecordLayout.recordingView.leadVocalLabel;

        filterChooseLayout = mMainRecordLayout.recordingView.pickerLayout;
        audioControlLayout = mMainRecordLayout.recordingView.soundEffectBar;
        functionMenuLayout = mMainRecordLayout.recordingView.tuneVolumeLayout;
        tvTuneAudio = mMainRecordLayout.recordingView.tuneVolumeTitle;
        tvLeadVocal = mMainRecordLayout.recordingView.leadVocalHint;

        tvLayout = mMainRecordLayout.recordingView.tvLayout;
        videoView = mMainRecordLayout.recordingView.tvLayout.videoView;
        ivLeadVocalHeadPic = mMainRecordLayout.recordingView.tvLayout.coverImage;
        ivLeadVocalClose = mMainRecordLayout.recordingView.tvLayout.closeImage;

        btnEnableChangeMode = mMainRecordLayout.recordingView.modeSwitchButton;
        btnEnableFrame = mMainRecordLayout.recordingView.frameButton;
        btnEnableSoundEffect = mMainRecordLayout.recordingView.soundEffectButton;
        btnEnableFilter = mMainRecordLayout.recordingView.filterButton;

        ivHeadPhoneHint = mMainRecordLayout.recordingView.waitingEffectImage;

        btnSingle = mMainRecordLayout.recordingView.singleModeButton;
        btnChorus = mMainRecordLayout.recordingView.chorusModeButton;
        btnSingleLayout = mMainRecordLayout.recordingView.singleModeLayout;
        btnChorusLayout = mMainRecordLayout.recordingView.chorusModeLayout;

        // Only song modes fill the title and singer labels; the second label is later reused as
        // the running time display.
        if (singType != SingType.CEPPELA) {
            tvBigSongName.setText(musicInfoModel.name);
            tvSongDetail.setText(musicInfoModel.sname);
        }

        btnSingle.setOnClickListener(recordTypeOnClickListener);
        btnChorus.setOnClickListener(recordTypeOnClickListener);
        btnSingleLayout.setOnClickListener(recordTypeOnClickListener);
        btnChorusLayout.setOnClickListener(recordTypeOnClickListener);

        //openglRecyclerView adapter setup
        openglRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Builds the frame list from numbered drawables, for example 2 gives
        // "@drawable/background02" and 25 gives "@drawable/background25". getIdentifier returns 0
        // for a name it cannot resolve.
        openglRecyclerView.addItemDecoration(new OpenGLItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_6)));
        openglResList = new ArrayList<>();

        for (int i = 1; i <= OPENGL_BACKGROUND_COUNT; i++) {
            if (i != 1 && i != 3 && i != 6 && i != 8 && i != 12 && i != 13 && i != 17 && i != 18 && i != 20) {
                String drawableId;
                if (i <= 9) {
                    drawableId = String.format("@drawable/background0%d", i);
                } else {
                    drawableId = String.format("@drawable/background%d", i);
                }
                openglResList.add(getResources().getIdentifier(drawableId, null, getPackageName()));
            }

        }

        // Inserting 0 at the front shifts the resolved ids to positions 1..16, so adapter position
        // 0 is the entry without a drawable id.
        openglResList.add(0, 0);
        openglEffectAdapter = new OpenglEffectAdapter(MainRecordActivity.this, openglResList, openglEffectSelectCallback);
        openglRecyclerView.setAdapter(openglEffectAdapter);

        // Each click stream is added to the composite subscription, so removeCompositeSubscription
        // in onDestroy drops them all together.
        addCompositeSubscription(setViewClick(btnEnableChangeMode)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Opens the mode panel only when it is hidden, nothing is recording and
                        // the session is not join chorus. The other panels are closed first so
                        // only one is shown.
                        if (modeLayout.getVisibility() != View.VISIBLE) {
                            if (isRecording) {
                                ToastUtils.showToast(getString(R.string.record_choose_mode_in_recording));
                            } else if (singType == SingType.JOIN_CHORUS) {
                                ToastUtils.showToast(getString(R.string.record_chorus_cant_change_mode));
                            } else {
                                closeFunctionLayout(FunctionLayoutType.MODE);
                                btnEnableChangeMode.setSelected(true);
                                btnEnableFilter.setSelected(false);
                                btnEnableFrame.setSelected(false);
                                btnEnableSoundEffect.setSelected(false);

                                controlModeLayoutVisibility();
                            }
                        }
                    }
                }));



        addCompositeSubscription(
                setViewClick(btnEnableSoundEffect).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Closing the other panels happens on every tap.
                        // isSetSoundEffectVisibility must be set before the panel opens, so the
                        // adapter's first callback is treated as focus restoration.
                        closeFunctionLayout(FunctionLayoutType.SOUND_EFFECT);
                        if (soundEffectLayout.getVisibility() != View.VISIBLE) {
                            btnEnableChangeMode.setSelected(false);
                            btnEnableFilter.setSelected(false);
                            btnEnableFrame.setSelected(false);
                            btnEnableSoundEffect.setSelected(true);

                            isSetSoundEffectVisibility = true;
                            controlSoundEffectLayoutVisibility();
                            onCompleted();
                        }
                    }
                })
        );

        addCompositeSubscription(
                setViewClick(btnEnableFilter).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                        // Filters only exist for the camera preview, so normal mode shows a toast
                        // instead of opening the picker.
                        if (recordType == REC_TYPE_NORMAL) {
                            ToastUtils.showToast(getString(R.string.mv_mode_can_use_filter_hint));
                            onCompleted();
                        } else if (filterChooseLayout.getVisibility() != View.VISIBLE) {
                            closeFunctionLayout(FunctionLayoutType.FILTER);
                            controlFilterLayoutVisibility();
                            btnEnableChangeMode.setSelected(false);
                            btnEnableFilter.setSelected(true);
                            btnEnableFrame.setSelected(false);
                            btnEnableSoundEffect.setSelected(false);
                        }
                    }
                })
        );

        addCompositeSubscription(
                setViewClick(btnEnableFrame).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Frames need MV mode and are refused for both chorus modes; otherwise the
                        // frame panel opens after the others close.
                        if (recordType == REC_TYPE_NORMAL) {
                            ToastUtils.showToast(getString(R.string.mv_mode_can_use_frame_hint));

                        } else if (singType == SingType.CREATE_CHORUS || singType == SingType.JOIN_CHORUS) {
                            ToastUtils.showToast(getString(R.string.record_chorus_cant_show_openglframe));

                        } else if (openglEffectLayout.getVisibility() != View.VISIBLE) {
                            closeFunctionLayout(FunctionLayoutType.FRAME);
                            btnEnableChangeMode.setSelected(false);
                            btnEnableFilter.setSelected(false);
                            btnEnableFrame.setSelected(true);
                            btnEnableSoundEffect.setSelected(false);

                            controlOpenglEffectPannel();
                            onCompleted();
                        }
                    }
                })
        );
        
        addCompositeSubscription(setViewClick(audioControlLayout)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Tapping the sound control bar toggles the function menu: a shown menu
                        // slides out, a hidden one slides in.
                        if (!isFunctionMenuLayoutHide) {
                            showFunctionMenuLayout(true);

                        } else {
                            showFunctionMenuLayout(false);

                        }
                    }
                }));
        
        addCompositeSubscription(setViewClick(tvTuneAudio)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Closes the other panels, then toggles the volume panel.
                        closeFunctionLayout(FunctionLayoutType.TUNE_AUDIO);
                        controlTuneAudioLayoutVisibility();
                    }
                }));

        addCompositeSubscription(setViewClick(tvLeadVocal)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // CEPPELA has no lead vocal. The first tap fetches a recommendation, and
                        // its success callback shows and plays it; later taps toggle the panel and
                        // playback.
                        if (singType == SingType.CEPPELA) {
                            onCompleted();
                        } else {
                            if (recommendLeadVocalModel == null) {
                                if (mainRecordPresenter != null && musicInfoModel != null) {
                                    mainRecordPresenter.getRecommendWork(musicInfoModel.mid);
                                }

                            } else if (isTvLayoutHide) {
                                showTvLayout(false);
                                playLeadVocal();
                            } else {
                                showTvLayout(true);
                                stopLeadVocal();
                            }

                            onCompleted();
                        }
                    }
                }));

        addCompositeSubscription(setViewClick(tvLeadVocalOnInit)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Same behavior as the lead vocal hint: fetch on first use, then toggle
                        // showing and playing.
                        if (singType == SingType.CEPPELA) {
                            onCompleted();
                        } else {
                            if (recommendLeadVocalModel == null) {
                                if (mainRecordPresenter != null && musicInfoModel != null) {
                                    mainRecordPresenter.getRecommendWork(musicInfoModel.mid);
                                }

                            } else if (isTvLayoutHide) {
                                showTvLayout(false);
                                playLeadVocal();
                            } else {
                                showTvLayout(true);
                                stopLeadVocal();
                            }

                            onCompleted();
                        }
                    }
                }));

        addCompositeSubscription(setViewClick(ivLeadVocalClose)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Hides the lead vocal panel and stops its playback.
                        showTvLayout(true);
                        stopLeadVocal();
                    }
                }));

        // Five effects whose order must match the cases 0..4 in soundEffectClickCallback.
        soundEffectRecyclerView.setLayoutManager(new LinearLayoutManager(MainRecordActivity.this, LinearLayoutManager.HORIZONTAL, false));
        soundEffectRecyclerView.addItemDecoration(new SoundEffectItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_15)));
        soundEffectList = new ArrayList<>();
        soundEffectList.add(R.drawable.btn_yuansheng_background);
        soundEffectList.add(R.drawable.btn_moyinguaika_background);
        soundEffectList.add(R.drawable.btn_changjiang_background);
        soundEffectList.add(R.drawable.btn_geshou_background);
        soundEffectList.add(R.drawable.btn_geshen_background);

        soundEffectAdapter = new SoundEffectAdapter(this, soundEffectList, soundEffectClickCallback);
        soundEffectRecyclerView.setAdapter(soundEffectAdapter);

        addCompositeSubscription(setViewClick(ivClose)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Closes any open lead vocal first. While recording, competition offers
                        // re-record or quit and other modes ask to discard; when idle, EXIT is
                        // sent with what 0, which only finishes.
                        if (!isTvLayoutHide) {
                            showTvLayout(true);
                            stopLeadVocal();
                        }


                        if (isRecording) {
                            if (singType == SingType.COMPETITION) {
                                showCompetitionReRecordingDialog();
                            } else {
                                sendPageStatusMessage(PageStatus.GIVEUP_SAVE_FILES);
                            }
                        } else {
                            sendPageStatusMessage(PageStatus.EXIT);
                        }
                        onCompleted();
                    }
                }));

        skbarAccompanyVolume = mMainRecordLayout.recordingView.accompanyVolumeSeekBar;
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Both sliders range 0..100; the listeners convert to recorder units.
        skbarAccompanyVolume.setMax(100);
        skbarAccompanyVolume.setOnSeekBarChangeListener(accompanyVolumeChangeListener);

        skbarAccompanyVolume.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drawable2 = getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian);
                float scaleF = (float) 2;
                // Once laid out, the thumb is redrawn as a square twice the bar height, for
                // example 20 px gives 40 px. While the height is still 0 the listener stays
                // attached and tries again on the next layout.
                int sizeScale = (int) (skbarAccompanyVolume.getMeasuredHeight() * scaleF);
                if (sizeScale > 0) {
                    if (sizeScale > 0) {
                        Bitmap bitmap = ((BitmapDrawable) drawable2).getBitmap();
                        Bitmap bm = Bitmap.createScaledBitmap(bitmap, sizeScale, sizeScale, true);
                        Drawable drawableTmp = new BitmapDrawable(getResources(), bm);
                        drawableTmp.setBounds(0, 0, drawableTmp.getIntrinsicWidth(), drawableTmp.getIntrinsicHeight());
                        skbarAccompanyVolume.setThumb(drawableTmp);
                        skbarAccompanyVolume.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isVolumeGetHeight = true;
                    }

                }
            }
        });

        skbarMicVolume = mMainRecordLayout.recordingView.micVolumeSeekBar;
        skbarMicVolume.setMax(100);
        skbarMicVolume.setOnSeekBarChangeListener(onMicVolumeChangeListener);

        skbarMicVolume.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drawable2 = getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian);
                float scaleF = (float) 2;
                int sizeScale = (int) (skbarMicVolume.getMeasuredHeight() * scaleF);
                if (sizeScale > 0) {
                    if (sizeScale > 0) {
                        Bitmap bitmap = ((BitmapDrawable) drawable2).getBitmap();
                        Bitmap bm = Bitmap.createScaledBitmap(bitmap, sizeScale, sizeScale, true);
                        Drawable drawableTmp = new BitmapDrawable(getResources(), bm);
                        drawableTmp.setBounds(0, 0, drawableTmp.getIntrinsicWidth(), drawableTmp.getIntrinsicHeight());
                        skbarMicVolume.setThumb(drawableTmp);
                        skbarMicVolume.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isMicGetHeight = true;
                    }

                }
            }
        });

        // Starts the polling that hides the volume panel after both thumbs are sized.
        mainHandler.post(tuneAudioLayoutRunnable);
        btnChooseMode = mMainRecordLayout.recordingView.recordToggleButton;
        addCompositeSubscription(setViewClick(btnChooseMode)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Switching NORMAL and MV is refused while recording, for join chorus, and
                        // for PK or competition sessions with a fixed limit; refusals other than
                        // recording explain why through switchModeErrorMessage.
                        if (isRecording) {
                            ToastUtils.showToast(getString(R.string.record_choose_mode_in_recording));
                        } else if (singType == SingType.JOIN_CHORUS) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else if (isDirectPK && recordTypeLimit != RecordTypeLimit.NO_LIMIT) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else if (singType == SingType.COMPETITION && recordTypeLimit != RecordTypeLimit.NO_LIMIT) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else {
                            changeRecordMode();
                            onCompleted();
                        }
                    }
                })
        );

        addCompositeSubscription(setViewClick(modeLayout)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (isRecording) {
                            ToastUtils.showToast(getString(R.string.record_choose_mode_in_recording));
                        } else if (singType == SingType.JOIN_CHORUS) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else if (isDirectPK && recordTypeLimit != RecordTypeLimit.NO_LIMIT) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else if (singType == SingType.COMPETITION && recordTypeLimit != RecordTypeLimit.NO_LIMIT) {
                            switchModeErrorMessage();
                            onCompleted();
                        } else {
                            changeRecordMode();
                            onCompleted();
                        }
                    }
                })
        );

        controlLayout = mMainRecordLayout.recordingView.controlPanel;
        btnRecord = mMainRecordLayout.recordingView.startButton;
        addCompositeSubscription(setViewClick(btnRecord)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // While recording, a direct PK under 60 s only shows a toast. Competition
                        // never sends STOP_RECORDING from here: an unfinished song shows a toast,
                        // and the end arrives through recordFinish. Other cases stop when the
                        // native recorder is running.
                        if (isRecording) {
                            if (isDirectPK && songDuration < LEAST_TIME_LIMIT_PK) {
                                ToastUtils.showToast(getString(R.string.record_pk_work_at_least_one_min));

                            } else if (singType == SingType.COMPETITION) {
                                if (songDuration < songLengthInMs) {
                                    ToastUtils.showToast(getString(R.string.record_competition_must_finish));
                                    onCompleted();
                                    return;
                                }
                            } else if (nativeRecorder != null && nativeRecorder.isRecording) {
                                sendPageStatusMessage(PageStatus.STOP_RECORDING);
                            }
                        } else {
                            // When idle, an open sound effect panel is closed before
                            // START_RECORDING is sent, and only if a recorder exists and is not
                            // already recording.
                            if (singType == null) {
                                onCompleted();
                                return;
                            }
                            if (recordType == -1) {
                                onCompleted();
                                return;
                            }
                            if (soundEffectLayout.getVisibility() == View.VISIBLE)
                                controlSoundEffectLayoutVisibility();

                            if (nativeRecorder != null && !nativeRecorder.isRecording) {
                                sendPageStatusMessage(PageStatus.START_RECORDING);

                            }
                        }
                        onCompleted();
                    }
                })
        );

        ivSwitchCamera = mMainRecordMidView.cameraSwitchIcon;
        addCompositeSubscription(setViewClick(ivSwitchCamera)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (magicCameraDisplay == null) {
                            onCompleted();
                        } else {
                            // The flash icon state is decided before the switch: leaving the front
                            // camera shows the flash button after 500 ms, leaving the back camera
                            // hides it.
                            if (magicCameraDisplay.isFrontCamera()) {
                                ivFlashLight.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivFlashLight.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                            } else {
                                ivFlashLight.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivFlashLight.setVisibility(View.GONE);
                                    }
                                }, 500);
                            }
                            magicCameraDisplay.switchCamera(MainRecordActivity.this);
                            onCompleted();
                        }
                    }
                }));

        ivFlashLight = mMainRecordMidView.flashlightIcon;
        addCompositeSubscription(setViewClick(ivFlashLight)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Toggles the camera flash on each tap.
                        if (magicCameraDisplay == null) {
                            onCompleted();
                        }

                        magicCameraDisplay.toggleFlashLight();
                        onCompleted();
                    }
                }));

        addCompositeSubscription(setViewClick(normalLayout)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Tapping the preview while recording flips isRecorderPause for the toast
                        // and the CEPPELA clock, and makes the same pauseRecord call on the
                        // recorder for both pause and resume.
                        if (isRecording) {
                            isRecorderPause = !isRecorderPause;
                            if (isRecorderPause) {
                                ToastUtils.showToast(getString(R.string.pause));
                            } else {
                                ToastUtils.showToast(getString(R.string.keep_record));
                            }
                            nativeRecorder.pauseRecord();
                            onCompleted();
                        }
                    }
                }));

        addCompositeSubscription(setViewClick(mvLayout)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // MV mode also passes the explicit pause state to the camera recorder
                        // besides the native pauseRecord call.
                        if (isRecording) {
                            isRecorderPause = !isRecorderPause;
                            if (isRecorderPause) {
                                ToastUtils.showToast(getString(R.string.pause));
                            } else {
                                ToastUtils.showToast(getString(R.string.keep_record));
                            }
                            magicCameraDisplay.pauseRecording(isRecorderPause);
                            nativeRecorder.pauseRecord();
                            onCompleted();
                        }
                    }
                }));


        horizontalPickerView = mMainRecordLayout.recordingView.pickerView;
        // Starts with picker item 3 selected; each selection index is mapped through
        // MagicFilterType.getValues to the camera filter.
        horizontalPickerView.setSelectedItem(3);
        horizontalPickerView.setOnItemSelectedListener(new HorizontalPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectIndex) {
                if (magicCameraDisplay != null)
                    magicCameraDisplay.setFilter(MagicFilterType.getValues(selectIndex));
            }
        });


        mFormatBuilder = new StringBuilder();
        // The formatter writes into mFormatBuilder, which stringForTime clears before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Sets the music stream to half its maximum with integer division, for example a maximum
        // of 15 gives 7.
        int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume / 2, 0);

        recordTimeHandler = new Handler();

        // JOIN_CHORUS has no case here; its enter type is set later in this method after a 500 ms
        // delay.
        switch (singType) {
            case MYSELF_SING:
                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.SELF_SING);
                break;
            case CREATE_CHORUS:
                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CREATE_CHORUS);
                break;
            case CEPPELA:
                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CEPELLA);
                break;
            case COMPETITION:
                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.COMPETITION);
                break;
            default:
                break;
        }

        // Direct PK, join chorus and competition hide the solo/chorus buttons and take recordType
        // from their limits.
        if (isDirectPK || singType == SingType.JOIN_CHORUS || singType == SingType.COMPETITION) {
            typeLayout.setVisibility(View.GONE);

            if (!isDirectPK && singType != SingType.COMPETITION) {
                if (singType == SingType.JOIN_CHORUS) {
                    // Join chorus with video forces MV and actor 2 and sets the camera enter type
                    // 500 ms later; the audio limit forces NORMAL.
                    if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                        recordType = REC_TYPE_MV;
                        singType = SingType.JOIN_CHORUS;
                        nowActor = 2;
                        glSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.JOIN_CHORUS);
                            }
                        }, 500);
                    } else if (recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                        recordType = REC_TYPE_NORMAL;
                    }
                }
            } else {
                // PK and competition follow the limit. NO_LIMIT leaves recordType at its NORMAL
                // default, and the mode button stays usable.
                switch (recordTypeLimit) {
                    case LIMIT_AUDIO:
                        recordType = REC_TYPE_NORMAL;
                        break;
                    case LIMIT_VIDEO:
                        recordType = REC_TYPE_MV;
                        break;
                    default:
                        break;
                }
            }

            // MV sessions show the camera switch, open the camera 500 ms later and move the mode
            // knob to the right end after layout, for example a 200 px track with an 80 px knob
            // gives a 120 px left margin.
            if (recordType == REC_TYPE_MV) {

                ivSwitchCamera.setVisibility(View.VISIBLE);

                if (mMainRecordMidView != null)
                    mMainRecordMidView.setDisplayMode(1);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        magicCameraDisplay.openCamera(MainRecordActivity.this);
                    }
                }, 500);
                magicCameraDisplay.setFilter(MagicFilterType.NONE);
                btnChooseMode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnChooseMode.getLayoutParams();
                        int leftMargin = modeLayout.getWidth() - btnChooseMode.getWidth();
                        layoutParams.leftMargin = leftMargin;
                        btnChooseMode.setLayoutParams(layoutParams);
                        btnChooseMode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_lulian);
            } else if (recordType == REC_TYPE_NORMAL) {
                btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_bululian);
            }

        }
       // Starts the state machine; everything after this point is driven by pageHandler messages.
       sendPageStatusMessage(PageStatus.DOWNLOAD_FILES);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers a new receiver on each start so plug changes reach the recorder, then reads
        // the current wired-headset state at once. Without a headset, the sliding hint is shown.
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
        isMicrophonePlugIn = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if (nativeRecorder != null) {
            nativeRecorder.setMicrophonePlugStatus(isMicrophonePlugIn);
        }
        if (!isMicrophonePlugIn) {
            showUseHeadPhoneHint();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering is wrapped because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered.
        if (headSetReceiver != null) {
            try {
                unregisterReceiver(headSetReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        // Leaving the screen while the native recorder runs sends STOP_RECORDING, which may still
        // ask for confirmation unless the track has ended.
        if (recordingLayout.getVisibility() == View.VISIBLE) {
            if (nativeRecorder != null && nativeRecorder.isRecording) {
                sendPageStatusMessage(PageStatus.STOP_RECORDING);
            }
        }
    }

    public void clearGPUFilterStaticResources() {
        // Clears the GPU filter's static resources on a background thread, and only while
        // GPUImageFilter.isCaculating is false.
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


        // Releases the camera and bound service before dropping references; later null checks in
        // callbacks rely on these fields being null.
        if (magicCameraDisplay != null) {
            magicCameraDisplay.releaseCamera(true);
            magicCameraDisplay.onDestroy();
        }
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
        // Makes the upload's cancellation signal report true, so an upload still running is told
        // it was cancelled.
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
        // All pending main-handler callbacks are removed before the handler reference is dropped.
        if (mainHandler != null) {
            // The lead vocal and headphone callbacks are posted on other handlers or views; this
            // removes only what was queued on mainHandler.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            headphonePlugRunnable = null;
        }
        if (mainRecordPresenter != null) {
            mainRecordPresenter.clearSubscriptions();
            mainRecordPresenter = null;
        }
        // A recorder already released elsewhere (isCleanUp) is left untouched here.
        if (nativeRecorder != null && !nativeRecorder.isCleanUp) {
            nativeRecorder.cleanup();
            nativeRecorder = null;
        }
        // Removing the runnable and nulling the field makes any later tick-scheduling code find
        // nothing to post.
        if (recordTimeHandler != null && recordTimeRunnable != null) {
            recordTimeHandler.removeCallbacks(recordTimeRunnable);
            recordTimeRunnable = null;
        }
        if (mMainRecordLayout != null) {
            mMainRecordLayout.release();
            mMainRecordLayout = null;
        }
        removeCompositeSubscription();
        // Resets BackgroundUtil's static flags so the next session starts with them false.
        BackgroundUtil.isShowBackground = false;
        BackgroundUtil.isEncoderShowBackground = false;
        BackgroundUtil.isPicChange = false;
        BackgroundUtil.isEncoderPicChange = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost overlay first, in this order: lead vocal, function menu, volume
        // panel, frames, sound effects, mode, filters. With none open, a visible recording layout
        // leads to give-up handling; competition exits at once unless recording.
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
            if (recordingLayout != null && recordingLayout.getVisibility() == View.VISIBLE) {
                if (singType == SingType.COMPETITION) {
                    if (isRecording) {
                        showCompetitionReRecordingDialog();
                    } else {
                        sendExitMessage(PageStatus.EXIT, EXIT_RECORD_GIVEUP);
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
        // Called by the base activity after user data is loaded. It repeats the database save with
        // the same path choice as saveFiles, which is how a save that found no user is retried.
        super.doSomeThingAfterGetUserModel();
        if (recordType == REC_TYPE_MV) {
            saveFileToDatabase(outputMp4Path, recordType, currentTime);
        } else if (recordType == REC_TYPE_NORMAL) {
            saveFileToDatabase(m4aAudioPath, recordType, currentTime);
        }
    }

    /**
     * Stops the lead vocal and the camera recording, resets the lyric display and releases the
     * recorder. After 500 ms it deletes the outputs (and the join chorus MV downloads) and exits
     * with EXIT_RECORD_GIVEUP.
     */
    private void giveupRecording() {
        stopLeadVocal();
        btnRecord.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);
        if (magicCameraDisplay != null && recordType == REC_TYPE_MV) {
            new RecordingTask().execute(false);
            if (mvLrcView != null && singType != SingType.CEPPELA) {
                mvLrcView.resetTime();
            }
        } else {
            if (normalLrcView != null && singType != SingType.CEPPELA) {
                normalLrcView.resetTime();
            }
        }
        if (lyricUtil != null && singType != SingType.CEPPELA) {
            lyricUtil.reset();
        }
        // The recorder is released and nulled here, so any later step that needs one depends on
        // INIT creating a new one.
        if (nativeRecorder != null && nativeRecorder.isRecording) {
            nativeRecorder.stopRecord();
            nativeRecorder.cleanup();
            nativeRecorder.isCleanUp = true;
            nativeRecorder = null;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteOutputFiles();
                if (singType == SingType.JOIN_CHORUS && recordType == REC_TYPE_MV) {
                    deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
                }
                sendExitMessage(PageStatus.EXIT, EXIT_RECORD_GIVEUP);
            }
        }, WAIT_TIME_BEFORE_DELETE_FILE);

    }

    private void showCompetitionReRecordingDialog() {
        // Left button (quit page) sends GIVEUP_RECORDING, which for competition skips
        // confirmation; the confirm button sends RESTART_RECORDING.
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
        // VIDEO plays the recommended video with the cover hidden. AUDIO plays the audio URL and
        // shows the singer cover, else the music cover, else the default image. Both seek to the
        // current recording time when prepared.
        switch (leadVocalType) {
            case VIDEO:
                videoView.setVideoURI(Uri.parse(recommendLeadVocalModel.videoUrl));
                videoView.setOnPreparedListener(onLeadVocalPreparedListener);
                ivLeadVocalHeadPic.setVisibility(View.GONE);
                break;
            case AUDIO:
                videoView.setVideoURI(Uri.parse(recommendLeadVocalModel.audioUrl));
                videoView.setOnPreparedListener(onLeadVocalPreparedListener);
                ivLeadVocalHeadPic.setVisibility(View.VISIBLE);
                String headPicUrl = "";
                if (!TextUtils.isEmpty(recommendLeadVocalModel.singerCoverUrl)) {
                    headPicUrl = recommendLeadVocalModel.singerCoverUrl;
                } else if (!TextUtils.isEmpty(recommendLeadVocalModel.musicCoverUrl)) {
                    headPicUrl = recommendLeadVocalModel.musicCoverUrl;
                }
                ImageLoader.display(this, headPicUrl, R.mipmap.icon_geren_moren_shouye2, ivLeadVocalHeadPic, false, true);
                break;
        }
        videoView.start();
    }

    private void stopLeadVocal() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void createFolder() {
        //吟诗没有原唱文件夹
        if (singType != SingType.CEPPELA) {
            File sourceFolder = new File(sourceFolderPath + File.separator + musicInfoModel.name);
            if (!sourceFolder.exists()) {
                sourceFolder.mkdirs();
            }
        }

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

    /**
     * Result of a finished upload. Exactly one of audioPath or mvWorkUrl holds the uploaded key,
     * chosen by isMv; recordSize carries the music id and durationSeconds the recording length in
     * seconds.
     */
    public class UploadResultMessage {
        String audioPath;
        String mvWorkUrl;
        String outputPath;
        String durationSeconds;
        String recordSize;
        PageStatus status;
    }

    private void showTvLayout(boolean isHideAction) {

        // Slides the lead vocal panel vertically over 800 ms and ignores calls while its view
        // animation is running. For example a 300 px panel on a 1920 px screen moves between -302
        // and 300 + 960 - 150 + 2 = 1112.
        boolean start = checkAnimationRunning(tvLayout);
        if (tvLayout == null || start) {
            return;
        }

        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(this);
        }

        if (!isHideAction) {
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

        // Flipped only after an animation has started, so an ignored call leaves the flag as it
        // was.
        isTvLayoutHide = !isTvLayoutHide;
    }


    private void showFunctionMenuLayout(boolean isHideAction) {
        // Slides the function menu vertically, for example a 200 px menu under a 100 px top bar
        // moves between -205 and 305; the hide flag flips only when an animation starts.
        boolean start = checkAnimationRunning(functionMenuLayout);
        if (functionMenuLayout == null || start) {
            return;
        }

        if (!isHideAction) {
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

    private void showUseHeadPhoneHint() {

        if (ivHeadPhoneHint != null) {
            // Waits for the next layout so the width is known, slides the hint in from -width to
            // +width over 800 ms, holds it 3.5 s, then slides it back. The listener removes itself
            // so the sequence runs once per call.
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
                    ivHeadPhoneHint.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        }

    }

    private void uploadTo7Cow(File f, final String key, String token, final String outputPath) {

        // The options pass null, null and false for their first three arguments and an empty
        // progress handler; cancellation is polled from cancelUpload.
        UploadOptions u = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }

        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelUpload;
            }
        });

        // A local non-cancelable dialog, separate from the progressDialog field, covers the upload
        // and is dismissed in the completion handler.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.uploading_file_please_wait));
        progressDialog.show();
        uploadManager.put(f.getAbsolutePath(), key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, ResponseInfo info, JSONObject res) {
                        // Success builds the publish message only while the activity is not
                        // finishing. For example recordTimes 95400 ms gives durationSeconds "95".
                        // The key goes to mvWorkUrl or audioPath by isMv, then PUBLISH_WORK is
                        // queued.
                        if (info.isOK()) {
                            if (!MainRecordActivity.this.isFinishing()) {
                                UploadResultMessage obj = new UploadResultMessage();
                                obj.audioPath = null;
                                obj.mvWorkUrl = null;
                                obj.outputPath = outputPath;
                                obj.durationSeconds = TimeUnit.MILLISECONDS.toSeconds(localRecordBean.recordTimes) + "";
                                obj.recordSize = localRecordBean.musicId + "";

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
                            // Failure dismisses the dialog and, if the activity is still alive,
                            // shows an info dialog; no state is posted, so the page stays where it
                            // was.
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


    /**
     * 加载词库
     *
     * @throws Exception
     */
    private void loadingLyrics() throws Exception {


        // Lyrics are parsed once per activity; later calls go straight to INIT.
        if (isLyricsReady) {
            sendPageStatusMessage(PageStatus.INIT);
            return;
        }

        if (!isLyricsReady) {
            // The parser is told whether the lyrics are for MV or normal display.
            ParseLyricsTask.RecordType lyricsFormat = recordType == REC_TYPE_MV ? ParseLyricsTask.RecordType.MV : ParseLyricsTask.RecordType.NORMAL;
            parseLyricsTask = new ParseLyricsTask(this, lyricsFormat, new ParseLyricsTask.LyricsTaskCallback() {
                @Override
                public void onLyricsReady(LyricsRenderer lyricsUtil, final ProgressDialog progressDialog) {

                    // Installs the parsed renderer into both lyric views and starts the camera
                    // display's lyric overlay with the file path and nowActor. The task's dialog
                    // is adopted into the progressDialog field so closeProgressDialog can dismiss
                    // it.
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
                    magicCameraDisplay.initLyricsUtil(MainRecordActivity.this, type, currentLyricsPath, nowActor);
                    //noramlLrcView
                    normalLrcView.setLyricUtil(lyricUtil);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainRecordActivity.this.progressDialog = progressDialog;
                            closeProgressDialog();
                        }
                    });


                    // Join chorus MV needs the downloaded video split into audio and video before
                    // INIT can use mp3FilePath; every other mode goes to INIT directly.
                    isLyricsReady = true;
                    if (singType == SingType.JOIN_CHORUS && recordType == REC_TYPE_MV) {
                        sendPageStatusMessage(PageStatus.DEMUX_VIDEO);
                    } else {
                        sendPageStatusMessage(PageStatus.INIT);
                    }
                }

                @Override
                public void onError(ProgressDialog progressDialog) {
                    // A parse error only closes the dialog and posts no state, so the page does
                    // not continue to INIT.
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
            // executeOnExecutor lets the parse run in parallel instead of queuing behind other
            // AsyncTasks, such as the recording tasks that use the serial execute.
            if (VersionUtils.hasHoneycomb()) {
                parseLyricsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lyricsType, path);
            } else {
                parseLyricsTask.execute(lyricsType, path);
            }
        }
    }

    private void switchModeErrorMessage() {
        // Direct PK is checked first, so a PK session shows the PK wording for its limit; join
        // chorus and competition follow. NO_LIMIT combinations show nothing.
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

    private void closeFunctionLayout(FunctionLayoutType functionType) {

        // Closes every panel except the one named, keeping at most one open; the caller then
        // toggles the requested panel itself. TUNE_AUDIO, SOUND_EFFECT and FILTER each skip their
        // own panel.
        switch (functionType) {
            case FRAME: {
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

    private void controlModeLayoutVisibility() {
        // INVISIBLE slides the panel in from the right and makes it VISIBLE when the animation
        // starts. Any other visibility, GONE included, slides it out and sets INVISIBLE when the
        // animation ends. Calls during a running animation are ignored.
        boolean start = checkAnimationRunning(modeLayout);
        if (modeLayout == null || start) {
            return;
        }

        if (modeLayout.getVisibility() == View.INVISIBLE) {
            DebugLog.debug("controlSoundEffectPannel : INVISIBLE");
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.debug("controlSoundEffectPannel : onAnimationStart");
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
                    modeLayout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            modeLayout.startAnimation(animation);
        }
    }

    public enum FunctionLayoutType {

        /**
         * Names the panel a button is about to open, so closeFunctionLayout knows which one to
         * leave alone.
         */
        FRAME, SOUND_EFFECT, TUNE_AUDIO, FILTER, MODE;
    }

    /**
     * Once bound, the player service is paused and its notification hidden, so background music
     * does not play over the recording.
     */
    private class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            playerService = ((PlayerService.PlayerBinder) service).getService();
            playerService.pause();
            playerService.hideNotification();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    }


    /**
     * 开始/结束录音的异步任务
     */
    public class AudioRecordTask extends AsyncTask<Boolean, Void, Void> {
        /**
         * Runs on the AsyncTask background thread. true clears isEOF before startRecord so an old
         * end-of-track flag cannot stop the new take at once; false calls stopRecord.
         */
        @Override
        protected Void doInBackground(Boolean... params) {
            if (params[0]) {
                nativeRecorder.isEOF = false;
                nativeRecorder.startRecord();
            } else {
                nativeRecorder.stopRecord();
            }
            return null;
        }
    }

    /**
     * Starts or stops the camera recorder off the UI thread. Starting writes to sourceMp4Path,
     * which START_RECORDING sets before executing the task.
     */
    public class RecordingTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            if (params[0]) {
                magicCameraDisplay.startRecording(sourceMp4Path);
            } else {
                magicCameraDisplay.stopRecording();
            }
            return null;
        }
    }


    private void controlSoundEffectLayoutVisibility() {
        // Same slide in and out pattern as the mode panel: INVISIBLE means hidden and triggers the
        // slide in, and the call is ignored while an animation runs.
        boolean isRunningAnimation = checkAnimationRunning(soundEffectLayout);
        if (null != soundEffectLayout && !isRunningAnimation) {
            if (soundEffectLayout.getVisibility() == View.INVISIBLE) {
                DebugLog.buildMessage("controlSoundEffectPannel : INVISIBLE");
                Animation slideInAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlSoundEffectPannel : onAnimationStart");
                        soundEffectLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                soundEffectLayout.startAnimation(slideInAnimation);
            } else {
                DebugLog.buildMessage("controlSoundEffectPannel : VISIBLE");
                Animation slideOutAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlSoundEffectPannel : onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        soundEffectLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                soundEffectLayout.startAnimation(slideOutAnimation);
            }
        }
    }

    private void controlFilterLayoutVisibility() {
        // Same slide pattern for the filter picker, skipped while its view animation is running.
        boolean isRunningAnimation = checkAnimationRunning(filterChooseLayout);
        if (null != filterChooseLayout && !isRunningAnimation) {
            if (filterChooseLayout.getVisibility() == View.INVISIBLE) {
                DebugLog.buildMessage("controlFilterPannel : INVISIBLE");
                Animation slideInAnimation = AnimationUtils.loadAnimation(
                        this, R.anim.slide_in_from_right);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlFilterPannel : onAnimationStart");
                        filterChooseLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                filterChooseLayout.startAnimation(slideInAnimation);
            } else {
                DebugLog.buildMessage("controlFilterPannel : VISIBLE");
                Animation slideOutAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlFilterPannel : onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filterChooseLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                filterChooseLayout.startAnimation(slideOutAnimation);
            }
        }
    }

    private void controlOpenglEffectPannel() {
        // Same slide pattern for the frame panel, skipped while its view animation is running.
        boolean isRunningAnimation = checkAnimationRunning(openglEffectLayout);
        if (null != openglEffectLayout && !isRunningAnimation) {
            if (openglEffectLayout.getVisibility() == View.INVISIBLE) {
                DebugLog.buildMessage("controlOpenglEffectPannel : INVISIBLE");
                Animation slideInAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlOpenglEffectPannel : onAnimationStart");
                        openglEffectLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                openglEffectLayout.startAnimation(slideInAnimation);
            } else {
                DebugLog.buildMessage("controlOpenglEffectPannel : VISIBLE");
                Animation slideOutAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlOpenglEffectPannel : onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        openglEffectLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                openglEffectLayout.startAnimation(slideOutAnimation);
            }
        }
    }

    private void controlTuneAudioLayoutVisibility() {
        // Same slide pattern for the volume panel, but without the running-animation check;
        // tuneAudioLayout must not be null here.
        if (tuneAudioLayout.getVisibility() == View.INVISIBLE) {
            DebugLog.buildMessage("controlTuneAudioLayoutVisibility : INVISIBLE");
            Animation slideInAnimation =
                    AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.buildMessage("controlTuneAudioLayoutVisibility : onAnimationStart");
                    tuneAudioLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tuneAudioLayout.startAnimation(slideInAnimation);
        } else {
            DebugLog.buildMessage("controlTuneAudioLayoutVisibility : VISIBLE");
            Animation slideOutAnimation =
                    AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.buildMessage("controlTuneAudioLayoutVisibility : onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tuneAudioLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tuneAudioLayout.startAnimation(slideOutAnimation);
        }
    }

    private void changeRecordMode() {
        // NORMAL to MV opens the camera without a filter and, after 500 ms, switches the middle
        // view to camera mode and adds the chorus mask for create chorus. MV to NORMAL switches
        // back to mode 0, releases the camera with false and hides the mask.
        if (recordType == REC_TYPE_NORMAL) {
            btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_lulian);
            if(null != magicCameraDisplay) {
                magicCameraDisplay.openCamera(this);
            }
            magicCameraDisplay.setFilter(MagicFilterType.NONE);
            recordType = REC_TYPE_MV;
            mvLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainRecordMidView != null) {
                        mMainRecordMidView.setDisplayMode(1);
                    }
                    if (singType == SingType.CREATE_CHORUS) {
                        initRecordChorusMask();
                    }
                }
            }, 500);
        } else if (recordType == REC_TYPE_MV) {
            btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_bululian);
            recordType = REC_TYPE_NORMAL;

            if (mMainRecordMidView != null) {
                mMainRecordMidView.setDisplayMode(0);
            }
            if (magicCameraDisplay != null) {
                magicCameraDisplay.releaseCamera(false);
            }

            if (singType == SingType.CREATE_CHORUS) {
                hideRecordChorusMask();
            }
        }

        // Slides the knob across the track over 500 ms, for example a 200 px track with an 80 px
        // knob moves between 0 and 120 px.
        ObjectAnimator objectAnimator;
        if (recordType == REC_TYPE_NORMAL) {
            objectAnimator = ObjectAnimator.ofFloat(btnChooseMode, "translationX", modeLayout.getWidth() - btnChooseMode.getWidth(), 0);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(btnChooseMode, "translationX", 0f, modeLayout.getWidth() - btnChooseMode.getWidth());
        }

        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private boolean checkAnimationRunning(View targetView) {
        // Only view Animations set with startAnimation are seen here; a running ObjectAnimator
        // does not count. It returns false for a null view.
        boolean isAnimationRunning = false;
        if (null != targetView) {
            Animation previousAnimation = targetView.getAnimation();
            if (null != previousAnimation
                    && previousAnimation.hasStarted()
                    && !previousAnimation.hasEnded()) {
                isAnimationRunning = true;
            }
        }
        return isAnimationRunning;
    }

    /**
     * Reads the device's output sample rate and buffer size and overrides them for four brand and
     * model combinations: two replace both values, one only the buffer size (1024) and one both
     * with 960. INIT calls it before parsing the values.
     */
    private void getDeviceSampleRate() {
        // Read the device's output sample rate and buffer size; some devices get fixed values below.
        samplerateString = AudioPropertyUtils.getOutputSampleRate(getApplicationContext());
        buffersizeString = AudioPropertyUtils.getOutputBufferSize(getApplicationContext());
        DebugLog.buildMessage("getDeviceSampleRate samplerateString: " + samplerateString);
        DebugLog.buildMessage("getDeviceSampleRate buffersizeString: " + buffersizeString);

        DebugLog.buildMessage("getDeviceSampleRate Build.Brand: " + Build.BRAND + ", MODEL: " + Build.MODEL);
        if (Build.BRAND.equalsIgnoreCase("Meizu") && Build.MODEL.equalsIgnoreCase("m3")){
            samplerateString = DEFAULT_SAMPLE_RATE;
            buffersizeString = DEFAULT_BUFFER_SIZE;
        } else if(Build.MODEL.equalsIgnoreCase("Coolpad B770")) {
            samplerateString = DEFAULT_SAMPLE_RATE;
            buffersizeString = String.valueOf(960);
        } else if (Build.BRAND.equalsIgnoreCase("vivo") && Build.MODEL.equalsIgnoreCase("vivo X9i")) {
            buffersizeString = String.valueOf(1024);
        } else if (Build.BRAND.equalsIgnoreCase("OPPO") && Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")) {
            samplerateString = DEFAULT_SAMPLE_RATE;
            buffersizeString = String.valueOf(960);
        }
    }

    /**
     * Returns the current music volume as a fraction of the stream maximum, for example 7 of 15
     * gives about 0.467; the audio manager is fetched again if onDestroy cleared it.
     */
    private float getNowVolume() {
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float percentage = (float) now / max;

        DebugLog.buildMessage("NowValue: %d, Max volume: %d, superpowered: %f", now, max, percentage);

        return percentage;
    }

    private void stopRecording() {
        // Runs its work on the UI thread. The camera is stopped while isRecording is still true,
        // which is why that check comes before the flag is cleared. Native stopRecord is skipped
        // when the native side already reached the end of the track.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != recordTimeHandler
                        && null != recordTimeRunnable) {
                    recordTimeHandler.removeCallbacks(recordTimeRunnable);
                }

                if(null != magicCameraDisplay
                        && recordType == REC_TYPE_MV
                        && isRecording) {
                    new RecordingTask().execute(false);
                }

                if(singType == SingType.JOIN_CHORUS
                        && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    magicCameraDisplay.stopChorusMediaPlayer();
                }

                isRecording = false;
                if (null != nativeRecorder) {
                    if(!nativeRecorder.isEOF && nativeRecorder.isRecording) {
                        new AudioRecordTask().execute(false);
                    }

                    // isEOF is cleared after it has been checked, so the next START_RECORDING
                    // starts from a fresh state.
                    nativeRecorder.isEOF = false;

                    if(singType != SingType.CEPPELA) {
                        if (recordType == REC_TYPE_MV) {
                            if(mvLrcView != null) {
                                mvLrcView.resetTime();
                            }
                        } else {
                            if(normalLrcView != null) {
                                normalLrcView.resetTime();
                            }
                        }
                        if(lyricUtil != null) {
                            lyricUtil.reset();
                        }
                    }
                }
            }
        });
    }

    private void deleteOutputFiles() {
        DebugLog.buildMessage("deleteOutputFiles");

        // The camera file exists only in MV mode; the wav at outputAudioPath is deleted in both
        // modes. Missing files are skipped.
        if(recordType == REC_TYPE_MV) {
            File videoFile = new File(sourceMp4Path);
            if(videoFile.exists()) {
                videoFile.delete();
            }
        }

        File file = new File(outputAudioPath);
        if(file.exists()) {
            DebugLog.debug("deleteOutputFiles: %s",outputAudioPath);
            file.delete();
        }
    }

    //删除上次录制但刚才制作失败的文件
    private void deletePrevFailFiles() {
        // Join chorus MV rebuilds its three paths from videoUrl and deletes them, forcing a fresh
        // download and split. Song modes then rebuild outputAudioPath and delete the wav and video
        // from an earlier unfinished take.
        if (singType == SingType.JOIN_CHORUS
                && recordType == REC_TYPE_MV) {
            String[] videoTypeArray = videoUrl.split("\\.");
            videoFilePath = String.format("%s%s%s%s%s.%s"
                    , sourceFolderPath
                    , File.separator
                    , musicInfoModel.name
                    , File.separator
                    , musicInfoModel.name
                    , videoTypeArray[videoTypeArray.length - 1]);
            mp3FilePath = String.format("%s%s%s%s%s%s"
                    , sourceFolderPath
                    , File.separator
                    , musicInfoModel.name
                    , File.separator
                    , musicInfoModel.name
                    , "_join_chorus.mp3");
            chorusPureVideoFilePath = String.format("%s%s%s%s%s%s%s"
                    , sourceFolderPath
                    , File.separator
                    , musicInfoModel.name
                    , File.separator
                    , musicInfoModel.name
                    , "_video."
                    , videoTypeArray[videoTypeArray.length - 1]);

            try {
                File downloadVideoFile = new File(videoFilePath);
                File downloadJionChorusMp3File = new File(mp3FilePath);
                File chorusVideoFile = new File(chorusPureVideoFilePath);

                if(downloadVideoFile.exists()) {
                    downloadVideoFile.delete();
                }

                if(downloadJionChorusMp3File.exists()) {
                    downloadJionChorusMp3File.delete();
                }

                if(chorusVideoFile.exists()) {
                    chorusVideoFile.delete();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if(singType != SingType.CEPPELA) {
            String prevTempAudioPath;

            if (singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                prevTempAudioPath = aacFilePath;
            } else {
                prevTempAudioPath = mp3FilePath;
            }

            // file name without its directory, then cut at the first point
            String prevRecordAudioFilePath = prevTempAudioPath.substring(prevTempAudioPath.lastIndexOf("/") + 1);
            // For example ".../Song.mp3" gives "/Song", so the wav is <audioDir>/Song.wav and the
            // video <videoDir>/Song_video.mp4.
            String prevRecordAudioBaseFilePath = String.format("/%s", prevRecordAudioFilePath.substring(0, prevRecordAudioFilePath.indexOf(".")));
            outputAudioPath = String.format("%s%s.wav", myworkAudioPath, prevRecordAudioBaseFilePath);
            String prevRecordVideoFailPath = String.format("%s%s%s", myworkVideoPath, prevRecordAudioBaseFilePath, "_video.mp4");
            String prevRecordAudioFailPath = String.format("%s%s.wav", myworkAudioPath, prevRecordAudioBaseFilePath);
            File prevRecordVideoFailFile = new File(prevRecordVideoFailPath);
            File prevRecordAudioFailFile = new File(prevRecordAudioFailPath);

            if (prevRecordVideoFailFile.exists()) {
                prevRecordVideoFailFile.delete();
            }

            if (prevRecordAudioFailFile.exists()) {
                prevRecordAudioFailFile.delete();
            }

            Log.d("FILENAME", String.format("delete prevRecordVideoFailPath %s", prevRecordVideoFailPath));
            Log.d("FILENAME", String.format("delete prevRecordAudioFailPath %s", prevRecordAudioFailPath));
        }
    }

    private void deleteJoinChorusFiles(boolean isVideo) {
        // With video the downloaded chorus video, extracted mp3 and pure video are removed;
        // otherwise only the downloaded m4a. Empty paths are skipped so no File("") is touched.
        if(isVideo) {
            if(!TextUtils.isEmpty(videoFilePath)) {
                File videoFile = new File(videoFilePath);
                if(videoFile.exists()) {
                    videoFile.delete();
                }
            }

            if(!TextUtils.isEmpty(mp3FilePath)) {
                File mp3File = new File(mp3FilePath);
                if(mp3File.exists()) {
                    mp3File.delete();
                }
            }

            if(!TextUtils.isEmpty(chorusPureVideoFilePath)) {
                File pureVideo = new File(chorusPureVideoFilePath);
                if(pureVideo.exists()) {
                    pureVideo.delete();
                }
            }
        } else {
            if(!TextUtils.isEmpty(aacFilePath)) {
                File audioFile = new File(aacFilePath);
                if(audioFile.exists()) {
                    audioFile.delete();
                }
            }
        }
    }

    /**
     * 放弃录制时删除生成的文件
     */
    private void giveUpCeppela(String originSoundName, String beautyVideoName, String beautyVideoName_noEffect, String sourceFileName) {
        // Despite the parameter names, SAVE_FILES passes the m4a, the merged mp4, the wav and the
        // camera mp4. The first and third are always deleted; the camera file and merged mp4 only
        // in MV.
        File originSoundFile = new File(originSoundName);
        if(originSoundFile.exists()) {
            originSoundFile.delete();
        }
        File originVideoFile = new File(beautyVideoName_noEffect);
        if(originVideoFile.exists()) {
            originVideoFile.delete();
        }

        if(recordType == REC_TYPE_MV) {
            File cameraVideoFile = new File(sourceFileName);
            if(cameraVideoFile.exists()) {
                cameraVideoFile.delete();

            }

            File beautyVideoFile = new File(beautyVideoName);
            if(beautyVideoFile.exists()) {
                beautyVideoFile.delete();
            }
        }

    }


    /**
     * 删除所有生成的文件
     */
    private void deleteAllFiles(String savePath, String beautyVideoName, String beautyVideoName_noEffect, String sourceFileName) {
        // saveFiles passes the wav twice (outputAudioPath and audioPath) and, in MV, the camera
        // mp4 and the m4a, so only outputMp4Path survives in MV and only m4aAudioPath survives in
        // NORMAL. Empty paths do not exist and are skipped, and errors are caught and logged.
        try {
            File myRecordedFile = new File(savePath);
            if(myRecordedFile.exists()) {
                myRecordedFile.delete();
            }

            File originVideoFile = new File(beautyVideoName_noEffect);
            if(originVideoFile.exists()) {
                originVideoFile.delete();
            }

            if(recordType == REC_TYPE_MV) {
                File cameraVideoFile = new File(sourceFileName);
                if(cameraVideoFile.exists()) {
                    cameraVideoFile.delete();
                }

                File beautyVideoFile = new File(beautyVideoName);
                if(beautyVideoFile.exists()) {
                    beautyVideoFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Item 0 gets the full spacing on its left and half on its right; every other item gets half
     * on each side, with no vertical space.
     */
    public class SoundEffectItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public SoundEffectItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int i = parent.getChildAdapterPosition(view);
            if (i == 0) {
                outRect.left = this.spacing;
                outRect.right = (this.spacing / 2);
            } else if (i == -1 + MainRecordActivity.this.openglResList.size()) {
                outRect.left = (this.spacing / 2);
                outRect.right = (this.spacing / 2);
            } else {
                outRect.left = (this.spacing / 2);
                outRect.right = (this.spacing / 2);
            }
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }

    /**
     * Item 0 has no left space and half on its right; every other item gets half on each side, and
     * all items get half the spacing top and bottom.
     */
    public class OpenGLItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public OpenGLItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int i = parent.getChildAdapterPosition(view);
            if (i == 0) {
                outRect.left = 0;
                outRect.right = (this.spacing / 2);
            } else if (i == -1 + MainRecordActivity.this.openglResList.size()) {
                outRect.left = (this.spacing / 2);
                outRect.right = (this.spacing / 2);
            } else {
                outRect.left = (this.spacing / 2);
                outRect.right = (this.spacing / 2);
            }
            outRect.top = (this.spacing / 2);
            outRect.bottom = (this.spacing / 2);
        }
    }

    /**
     * The exit code travels in Message.what, where the EXIT case reads it. Nothing is sent once
     * pageHandler is null.
     */
    private void sendExitMessage(PageStatus exit, int result) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj =exit;
            msg.what = result;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * what stays 0 here, so an EXIT sent this way matches no destination case and only finishes.
     */
    private void sendPageStatusMessage(PageStatus status) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj = status;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * Used for the wrapper objects; the handler takes the status from the wrapper's status field.
     */
    private void sendCustomPageStatusMessage(Object status) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj = status;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the dialog on the UI thread and stores it in progressDialog, replacing any earlier
     * reference. It is not shown once the activity is finishing or destroyed.
     */
    private void showProgressDialog(final String title,final String message,final boolean cancelable,final boolean canceledOnTouchOutside) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(MainRecordActivity.this);
                if (!TextUtils.isEmpty(title)) {
                    progressDialog.setTitle(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                if (!MainRecordActivity.this.isFinishing() && !MainRecordActivity.this.isDestroyed()) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Dismisses only the dialog currently stored in progressDialog, on the UI thread, and then
     * clears the field; a dialog whose reference was replaced stays up.
     */
    private void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!MainRecordActivity.this.isFinishing() && !MainRecordActivity.this.isDestroyed()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });

    }

    /**
     * Formats milliseconds, for example 3723000 gives 3723 s, which is 1 h 2 min 3 s, shown as
     * "1:02:03", and 95000 gives "01:35". Hours appear only when above zero, and after onDestroy
     * it returns "".
     */
    private String stringForTime(int time) {
        if (mFormatBuilder == null) {
            return "";
        }
        time /= 1000;
        int i = time % 60;
        int j = time / 60 % 60;
        time /= 3600;
        mFormatBuilder.setLength(0);
        if (time > 0) {
            return this.mFormatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(time), Integer.valueOf(j), Integer.valueOf(i)}).toString();
        }
        return this.mFormatter.format("%02d:%02d", new Object[]{Integer.valueOf(j), Integer.valueOf(i)}).toString();
    }

    public void updateUI() {

    }

    public void togglePlayerFromNative(boolean paramBoolean1, boolean paramBoolean2) {
    }

    /**
     * The dialog is shown through runOnUiThread; confirming sends EXIT with what 0, which only
     * finishes.
     */
    public void playerErrorCallbackFromNative(String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                showSingleButtonDialog(MainRecordActivity.this,
                        getString(R.string.app_tip),
                        getString(R.string.record_play_audio_fail_hint),
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendPageStatusMessage(MainRecordActivity.PageStatus.EXIT);
                            }
                        });
            }
        });
    }

    public void recordFinish() {
        DebugLog.debug("GetEnv: recordFinish.");
        // isEOF is set before STOP_RECORDING is queued, so that state stops without a confirmation
        // dialog and stopRecording skips the native stop.
        this.nativeRecorder.isEOF = true;
        runOnUiThread(new Runnable() {
            public void run() {
                sendPageStatusMessage(PageStatus.STOP_RECORDING);
            }
        });
    }

    private void saveFileToDatabase(String path, int recordType, final long currentTime) {
        ChangKaUserModel userModel = ChangKaApplication.getInstance().user;
        // Without a user model it asks the base activity to reload one (up to RETRY_COUNT_LIMIT
        // times; doSomeThingAfterGetUserModel calls back here), and after that it only shows a
        // toast. With a user it builds, inserts and announces the row.
        if (userModel == null && saveFileRetryCount < RETRY_COUNT_LIMIT) {
            readUserModelData();
            saveFileRetryCount++;
        } else if (userModel == null && saveFileRetryCount >= RETRY_COUNT_LIMIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(MainRecordActivity.this.getString(R.string.record_retry_fail_hint));
                }
            });
        } else {
            localRecordBean = new LocalRecordBean();
            // The stored fileName is the last "/" segment of the path, for example
            // ".../Song_123456.m4a" gives "Song_123456.m4a".
            String[] pathSplit = path.split("/");
            if (singType == SingType.CEPPELA) {
                // CEPPELA rows have no song: musicId and singerId are 0, the user's avatar is the
                // cover, and the name is the typed one or the user name plus a resource string.
                if (mChangKaUserModel == null) {
                    mChangKaUserModel = ChangKaApplication.getInstance().user;
                }
                if (TextUtils.isEmpty(ceppelaFileName)) {
                    ceppelaFileName = String.format("%s%s",mChangKaUserModel.uname,getString(R.string.record_ceppela_product));
                }
                localRecordBean.songName =  ceppelaFileName;
                localRecordBean.singerName = userModel.uname;
                localRecordBean.musicId = 0;
                localRecordBean.singerId = 0;
                localRecordBean.songCover = userModel.headpic;
            } else {
                // Join chorus rows record the partner's id, name and avatar and the reference work
                // id; other song rows use empty chorus fields and "0".
                if (singType == SingType.JOIN_CHORUS && workInfoModel != null) {
                    localRecordBean.chorusUid = workInfoModel.user.uid;
                    localRecordBean.chorusUname = workInfoModel.user.uname;
                    localRecordBean.chorusHeadpic = workInfoModel.user.headpic;
                } else {
                    localRecordBean.chorusUid = "";
                    localRecordBean.chorusUname = "";
                    localRecordBean.chorusHeadpic = "";
                }
                localRecordBean.songName = musicInfoModel.name;
                localRecordBean.singerName = musicInfoModel.sname;
                localRecordBean.musicId = musicInfoModel.mid;
                localRecordBean.singerId = musicInfoModel.sid;
                localRecordBean.songCover = musicInfoModel.imgUrl;
                if (singType == SingType.JOIN_CHORUS) {
                    localRecordBean.refWorkId = workInfoModel.wid;
                } else {
                    localRecordBean.refWorkId = "0";
                }
            }
            localRecordBean.singType = singType.ordinal();
            localRecordBean.fileName = pathSplit[pathSplit.length - 1];
            localRecordBean.filePath = path;

            if (recordType == REC_TYPE_MV) {
                localRecordBean.isMv = true;
            } else if (recordType == REC_TYPE_NORMAL) {
                localRecordBean.isMv = false;
            }
            localRecordBean.isUploaded = false;
            localRecordBean.createDate = currentTime;
            // The recording length is the elapsed songDuration at save time, later used for the
            // upload's duration in seconds.
            localRecordBean.recordTimes = songDuration;
            localRecordBean.workType = 1;
            localRecordBean.workId = 0;
            localRecordBean.belongUserId = userModel.uid;
            LocalRecordDao localRecordDao = new LocalRecordDao(getApplicationContext());
            localRecordDao.insert(localRecordBean);
            Bundle bundle = new Bundle();
            bundle.putInt("updateEventKey", LocalRecordFragment.EVENT_RECORD_FINISH);
            ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);
        }
    }

    public void mergeFiles(final String path) {
        // Runs on a worker thread started by MERGE_FILES; completion is reported through
        // pageHandler, which delivers on the main thread. The m4a name is derived from the wav
        // path and currentTime.
        DebugLog.debug(String.format("saveEffectFromNative Bravo~!! %s", path));
        currentTime = System.currentTimeMillis();
        if (path.endsWith(".wav")) {
            m4aAudioPath = String.format("%s_%d.m4a", path.substring(0, path.length() - 4), currentTime);
        } else {
            m4aAudioPath = path;
        }
        DebugLog.buildMessage("m4aAudioPath: %s", m4aAudioPath);
        // Deletes any stale file at the target path before the encoder writes.
        File m4aWorkFile = new File(m4aAudioPath);
        if (m4aWorkFile.exists()) {
            m4aWorkFile.delete();
        }
        if (recordType == REC_TYPE_NORMAL) {
            AACAudioEncoder aacAudioEncoder = new AACAudioEncoder();
            // NORMAL encodes the wav straight to m4a. Success records the wav path for deletion
            // and posts SAVE_FILES; an error closes the dialog and shows a toast, leaving the page
            // in MERGE_FILES.
            aacAudioEncoder.encodeFile(AACAudioEncoder.FinalFileType.AUDIO, path, m4aAudioPath, Integer.parseInt(samplerateString), new AACAudioEncoder.EncodeCallback() {
                @Override
                public void onSuccess() {
                    audioPath = path;
                    sendPageStatusMessage(PageStatus.SAVE_FILES);
                }

                @Override
                public void onError(int code, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            ToastUtils.showToast(getString(R.string.transfer_wav_to_m4a_fail));
                        }
                    });
                }
            });
        } else if (recordType == REC_TYPE_MV) {
            AACAudioEncoder aacAudioEncoder = new AACAudioEncoder();
            // MV encodes the audio for video use, then merges the camera file with it into
            // outputMp4Path.
            aacAudioEncoder.encodeFile(AACAudioEncoder.FinalFileType.VIDEO, path, m4aAudioPath, Integer.parseInt(samplerateString), new AACAudioEncoder.EncodeCallback() {
                @Override
                public void onSuccess() {
                    // This second timestamp makes the mp4 name differ from the m4a name, for
                    // example ".../Song_video.mp4" at time 123999 gives ".../Song_123999.mp4".
                    long currentTime = System.currentTimeMillis();
                    outputMp4Path = String.format("%s_%d.mp4", sourceMp4Path.replace("_video.mp4", ""), currentTime);
                    DebugLog.buildMessage("outputMp4Path: %s", outputMp4Path);
                    File outputResultFile = new File(outputMp4Path);
                    if (outputResultFile.exists()) {
                        outputResultFile.delete();
                    }
                    AudioVideoMerger.merge(sourceMp4Path, m4aAudioPath, outputMp4Path, new AudioVideoMerger.MergeCallback() {
                        @Override
                        public void onSuccess() {
                            DebugLog.debug("MergeAudioVideo Finish");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    audioPath = path;
                                    sendPageStatusMessage(PageStatus.SAVE_FILES);
                                }
                            });
                        }

                        @Override
                        public void onFail(String msg) {
                            DebugLog.debug("MergeAudioVideo fail");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressDialog();
                                    ToastUtils.showToast(getString(R.string.merge_video_audio_fail));
                                }
                            });

                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    closeProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getString(R.string.transfer_wav_to_m4a_fail));
                        }
                    });
                }
            });
        }
    }

    private void saveFiles() {
        DebugLog.debug("saveFiles");
        // Removes the intermediates first so only the final m4a (NORMAL) or merged mp4 (MV) is
        // left, along with the join chorus downloads.
        if (recordType == REC_TYPE_NORMAL) {
            deleteAllFiles(outputAudioPath, "", audioPath, "");
        } else if (recordType == REC_TYPE_MV) {
            deleteAllFiles(outputAudioPath, sourceMp4Path, audioPath, m4aAudioPath);
        }

        if (singType == SingType.JOIN_CHORUS) {
            deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
        }

        // The saved row points at the merged mp4 in MV and at the m4a in NORMAL.
        if (recordType == REC_TYPE_MV) {
            saveFileToDatabase(outputMp4Path, recordType, currentTime);
        } else if (recordType == REC_TYPE_NORMAL) {
            saveFileToDatabase(m4aAudioPath, recordType, currentTime);
        }
        closeProgressDialog();
        // Direct PK and competition always upload. Join chorus offers the upload only when at
        // least one whole minute was recorded, for example 119000 ms gives 1. Everything else
        // exits to the local record list.
        if (isDirectPK || singType == SingType.COMPETITION) {
            sendPageStatusMessage(PageStatus.TAKE_UPLOAD_TOKEN);
        } else if (singType == SingType.JOIN_CHORUS) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(songDuration);
            DebugLog.buildMessage("saveFiles TimeUnit.MILLISECONDS %d", minutes);
            //只有一分钟以上才可以上传合唱作品
            if (minutes >= UPLOAD_LIMIT_JOIN_CHORUS_IN_MINUTE) {
                showTwoButtonDialog(this,
                        getString(R.string.record_chorus_upload_title),
                        getString(R.string.record_chorus_upload_message),
                        getString(R.string.cancel),
                        getString(R.string.upload),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendExitMessage(MainRecordActivity.PageStatus.EXIT, EXIT_RECORD_FINISH);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendPageStatusMessage(MainRecordActivity.PageStatus.TAKE_UPLOAD_TOKEN);
                            }
                        });
            } else {
                sendExitMessage(PageStatus.EXIT, EXIT_RECORD_FINISH);
            }
        } else {
            sendExitMessage(PageStatus.EXIT, EXIT_RECORD_FINISH);
        }
    }

    private void bindService() {
        // Flag value 1 is Context.BIND_AUTO_CREATE, so the player service is created if needed;
        // the connection is unbound in onDestroy.
        this.mPlayerServiceConnection = new PlayerServiceConnection();
        Intent activityIntent = new Intent();
        activityIntent.setClass(this, PlayerService.class);
        bindService(activityIntent, this.mPlayerServiceConnection, 1);
    }

    private void initRecordChorusMask() {
        // Each side mask is a quarter of the screen width and matches the parent's height (-1),
        // for example a 1080 px screen gives 540 / 2 = 270 px per side, leaving the middle half
        // uncovered.
        float screenWidth = ScreenUtils.getScreenWidth(this);
        float screenHeight = ScreenUtils.getScreenHeight(this);
        float maskWidth = screenWidth / 2;
        leftMaskLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams leftRP = (RelativeLayout.LayoutParams) leftMaskLayout.getLayoutParams();
        leftRP.width = (int) (maskWidth / 2);
        leftRP.height = (int) -1;
        leftMaskLayout.setLayoutParams(leftRP);

        rightMaskLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rightRP = (RelativeLayout.LayoutParams) rightMaskLayout.getLayoutParams();
        rightRP.width = (int) (maskWidth / 2);
        rightRP.height = (int) -1;
        rightMaskLayout.setLayoutParams(rightRP);
    }

    private void hideRecordChorusMask() {
        // GONE removes both masks from layout; solo and normal-mode chorus use this.
        leftMaskLayout.setVisibility(View.GONE);
        rightMaskLayout.setVisibility(View.GONE);
    }
}
