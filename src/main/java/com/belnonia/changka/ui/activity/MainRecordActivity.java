package com.belnonia.changka.ui.activity;
import android.app.ProgressDialog;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.MainRecordPresenter;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.Lyrics.Kas.utils.LyricUtil;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.adapter.SoundEffectAdapter;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.ui.layout.MainRecordMidView;
import com.belnonia.changka.ui.layout.TVLayout;
import com.belnonia.changka.ui.view.HorizontalPickView.HorizontalPickerView;
import com.belnonia.changka.utils.HeadSetReceiver;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.task.ParseLyricsTask;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.android.storage.UploadManager;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Main recording activity: holds the page, mode and recording enums, the constants,
 * and the view, service, adapter and recorder fields that the screen uses.
 */
public class MainRecordActivity extends BaseActivity implements PkPublishView{
    static {
        // Runs once, when the class is first initialized and before any instance exists, so native
        // code used by the recorder is loaded before the screen is built. If the library cannot be
        // found, UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("ChangkaNative");
    }
    /*页面状态相关*/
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

    private enum LeadVocalType {
        VIDEO,
        AUDIO;
    }

    /*不同演唱方式*/
    public static final String ENTER_TYPE = "enterType";
    public enum SingType {
        MYSELF_SING,      //独唱
        CREATE_CHORUS,   //创建合唱
        JOIN_CHORUS,     //加入合唱
        CEPPELA,
        COMPETITION      // 同台竞技
    }

    /* Intent传递的歌曲信息 */
    public static final String SONG_DATA = "songData";

    private long songDuration; /*歌曲时长*/
    private String srcAudioUrl;
    private String kasUrl;
    private String videoUrl;

    private PageStatus pageStatus;

    private ProgressDialog progressDialog;

    //录音管理类
    private NativeRecorder nativeRecorder;
    private String audioPath;
    private String m4aAudioPath;

    private SeekBar skbarAccompanyVolume;
    private SeekBar skbarMicVolume;
    /**
     * Declared float, so dividing by it gives a fractional result instead of integer division.
     */
    private static final float accompanyFactor = 100;

    public static final int VOLUME_ACCOMPANY_ORIGINAL = 70; //accompany
    /**
     * Declared float, so dividing by it gives a fractional result instead of integer division.
     */
    private static final float micFactor = 20;
    public static final int VOLUME_MIC_ORIGINAL = 80; //mic

    private MagicCameraDisplay magicCameraDisplay;
    private MusicInfoModel musicInfoModel;

    private RecommendLeadVocalModel recommendLeadVocalModel;

    private int nowActor;
    //本地视频路径
    private String myworkVideoPath;

    //本地音频路径
    private String myworkAudioPath;


    private String sourceMp4Path;
    private String outputMp4Path;

    private String outputAudioPath;

    private boolean isRecording;
    private boolean isRecorderPause;

    public static final int WAIT_TIME_BEFORE_DELETE_FILE = 500;
    public static final int ACTION_RECORD = 257;

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final int TIME_MAX_LIMIT_CEPPELA = 5 * 60 * 1000;
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    public static final int LEAST_TIME_LIMIT_PK = 60 * 1000;

    // PK ID
    public static final String PK_TARGET_ID = "DIRECT_PK";

    public static final int EXIT_CHORUS_SPLIT_VIDEO_AUDIO_FAIL = 517;

    public static final int EXIT_PK_UPLOADING_FAIL = 517;

    public static final int EXIT_RECORD_FINISH = 513;
    public static final int EXIT_RECORD_GIVEUP = 514;
    public static final int EXIT_RECORD_GOTO_PK = 515;
    public static final int EXIT_RECORD_COMPETITION = 516;

    public static final String WORK_INFO_MODEL = "WORK_INFO_MODEL";

    /**
     * Kept as a string so it has the same type as buffersizeString.
     */
    private static final String DEFAULT_BUFFER_SIZE = "512";
    /**
     * Kept as a string so it has the same type as samplerateString; 44100 is the standard 44.1 kHz
     * audio rate.
     */
    private static final String DEFAULT_SAMPLE_RATE = "44100";

    // 录音类型
    public static final String RECORD_TYPE_LIMIT = "RECORD_TYPE_LIMIT";

    private RecordTypeLimit recordTypeLimit;

    private String ceppelaFileName;

    private boolean isReRecording;

    /**
     * Counted in minutes, not milliseconds like the other time limits.
     */
    private static final int UPLOAD_LIMIT_JOIN_CHORUS_IN_MINUTE = 1;

    public static final String AUDIO_SUFFIX = ".mp3";
    public static final String VIDEO_SUFFIX = "_video.mp4";

    /**
     * This is VIDEO_SUFFIX without the "mp4" extension, so any extension can be added: "song" +
     * "_video." + "mp4" gives "song_video.mp4".
     */
    public static final String VIDEO_SUFFIX_NO_SUBFILENAME = "_video.";
    private static final int RETRY_COUNT_LIMIT = 2;

    private WorkInfoModel workInfoModel;

    public enum RecordTypeLimit {
        LIMIT_AUDIO,
        LIMIT_VIDEO,
        NO_LIMIT
    }

    /**
     * With audio-only join chorus, the sung audio is stored as .m4a.
     */
    public static final String JOIN_CHORUS_LIMIT_AUDIO_AUDIO_SUFFIX = "_join_chorus.m4a";

    /**
     * With video join chorus, the audio is .mp3 and goes with the separate video file below.
     */
    public static final String JOIN_CHORUS_LIMIT_VIDEO_AUDIO_SUFFIX = "_join_chorus.mp3";
    public static final String JOIN_CHORUS_LIMIT_VIDEO_VIDEO_SUFFIX = "_join_chorus_video.mp4";

    private String chorusPureVideoFilePath;

    /**
     * Declared as strings; DEFAULT_BUFFER_SIZE and DEFAULT_SAMPLE_RATE are string values of the
     * same type.
     */
    private String buffersizeString;
    private String samplerateString;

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
    private long currentTime;
    public FreeLayout downloadProgressLayout;
    private FreeLayout filterChooseLayout;
    private FreeLayout functionMenuLayout;
    private GLSurfaceView glSurfaceView;
    private HeadSetReceiver headSetReceiver;
    private Runnable headphonePlugRunnable;
    private HorizontalPickerView horizontalPickerView;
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
    private LocalRecordBean localRecordBean;
    private LyricUtil lyricUtil;
    private FreeLayout lyricsLayout;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private MainRecordLayout mMainRecordLayout;
    private MainRecordMidView mMainRecordMidView;
    private ServiceConnection mPlayerServiceConnection;
    private Handler mainHandler;
    private MainRecordPresenter mainRecordPresenter;
    public FreeLayout modeLayout;
    public FreeLayout mvLayout;
    public LyricView mvLrcView;
    public FreeLayout normalLayout;
    public LyricView normalLrcView;
    private OpenglEffectAdapter openglEffectAdapter;
    private FreeLayout openglEffectLayout;
    private RecyclerView openglRecyclerView;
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
     * These final fields have no initializer, so every constructor must assign each one exactly
     * once, or the class will not compile.
     */
    private final int REC_TYPE_NORMAL;
    private final int REC_TYPE_MV;
    private final int OPENGL_BACKGROUND_COUNT;
    private boolean isFunctionMenuLayoutHide;
    private boolean isTvLayoutHide;
    private String lrcUrl;
    private SingType singType;
    private int recordType;
    private String sourceFolderPath;
    private String videoFilePath;
    private String aacFilePath;
    private String mp3FilePath;
    private String lrcFilePath;
    private String kasFilePath;
    private long songLengthInMs;
    private MagicCameraDisplay.LyricsType lyricsType;
    private String recordSavePath;
    private int saveFileRetryCount;
    private int previousOpenglPosition;
    private boolean isMicrophonePlugIn;
    private boolean isDirectPK;
    private String pkTargetId;
    private String pkId;
    private boolean isLyricsReady;
    private int screenHeight;
    private boolean isSetSoundEffectVisibility;
    private boolean isSetRequestFocus;
    private int prevChoiceSoundEffect;
    private boolean cancelUpload;
    private Handler pageHandler;
    private Runnable tuneAudioLayoutRunnable;
    private Runnable recordTimeRunnable;
    private SeekBar.OnSeekBarChangeListener accompanyVolumeChangeListener;
    private SeekBar.OnSeekBarChangeListener onMicVolumeChangeListener;
    /**
     * Final, so the callback is set once during construction and cannot be replaced later.
     */
    private final OpenglEffectAdapter.OnSelectCallback openglEffectSelectCallback;
    /**
     * Final, so the callback is set once during construction and cannot be replaced later.
     */
    private final SoundEffectAdapter.OnClickCallback soundEffectClickCallback;
    private View.OnClickListener recordTypeOnClickListener;
    private PLMediaPlayer.OnPreparedListener onLeadVocalPreparedListener;
}
