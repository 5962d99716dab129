package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.Emun;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.MicRecordData;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.BaseParentModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.recordvideolibrary.beauty.core.MediaType;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicActivity;
import com.belnonia.changka.ui.activity.RecordingPlayMvActivity.RecordingPlayMvActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.view.MyTabLayout;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.AudioPropertyUtils;
import com.belnonia.changka.utils.AudioVideoMerger;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.FileUtils2;
import com.belnonia.changka.utils.HeadSetReceiver;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.task.DownloadTask;
import com.belnonia.changka.utils.task.ParseLyricsTask2;
import com.belnonia.changka.utils.wave.WaveFileMerger;
import com.belnonia.changka.utils.wave.WaveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class NewRecordingSongPresenter extends BaseHttpPresenter<NewRecordingSongContract.View2> implements NewRecordingSongContract.RecordingView {
    /**
     * Chosen again in init: KAS when the song has a kasUrl, LRC otherwise, and NONE only when no
     * song data arrived. It selects which url and file path pair prepareSongFiles and parseLyrics
     * use.
     */
    private LyricsType lyricsType = LyricsType.KAS;
    /**
     * Only the pair matching lyricsType is filled by init, for example appMusicDir plus
     * /Song/Song.kas for a song named Song; the other pair stays empty.
     */
    private String kasUrl = "";
    private String kasFilePath = "";
    private String lrcUrl = "";
    private String lrcFilePath = "";
    private String videoUrl = "";
    private String audioUrl = "";
    /**
     * Set only by initRecorder, so both stay null until the recorder has been prepared; the merged
     * mic take is written to micFilePath and both paths are passed on to the playback screens.
     */
    private String micFilePath;
    private String bgmFilePath;
    /**
     * The recorder's combined output, <audioDir>/<base>.wav; deleteOldRecordFiles removes a
     * leftover one before a new take and MergeMicTask deletes it after merging for every type
     * except CEPPELA.
     */
    private String recordedWavPath = "";
    /**
     * Join chorus paths: joinVideoPath receives the downloaded video, joinChorusVideoPath the
     * video track AudioVideoMerger extracts from it, and joinAudioPath the downloaded audio of an
     * audio-only chorus.
     */
    private String joinVideoPath = "";
    private String joinChorusVideoPath = "";
    private String joinAudioPath = "";
    /**
     * Backing track the recorder plays; for a video join chorus it is not downloaded but extracted
     * from joinVideoPath as <name>_join_chorus.mp3, and for CEPPELA initRecorder clears it.
     */
    private String musicPath = "";
    private String appMusicDir = ServerConfig.getSourcesDir();
    private SingType singType = SingType.MYSELF_SING;
    private DownloadTask downloadTask;
    private ProgressDialog progressDialog;
    private final int recordTypeAudio = 0;
    private final int recordTypeVideo = 1;
    /**
     * Holds one of the two constants above; parseLyrics tests it against the literal 1 for video,
     * while startRecording maps its own argument 1 and 2 onto them.
     */
    private int recordType = recordTypeAudio;
    private ParseLyricsTask2 parseLyricsTask;
    private boolean lyricsParsed = false;
    /**
     * Lyrics layout handed to cameraDisplay.initLyricsUtil: setSingType sets 0 for solo and 1 for
     * a new chorus, and init sets 2 for a video join chorus.
     */
    private int singMode = 0;
    /**
     * Starting level for both the backing track and the microphone, applied in initRecorder; the
     * volume setters later map 0–100 onto the same 0.0–1.0 scale.
     */
    private float volume = 0.5f;
    MagicCameraDisplay cameraDisplay;
    /**
     * Playback position in ms, polled from the recorder by pauseCheckRunnable; mergeMicFiles
     * compares it against the PK minimum and against songLength.
     */
    private long currentPosition;
    private boolean isTimerRunning = false;
    /**
     * One entry per recorded segment, appended by addMicRecord and consumed and cleared by
     * MergeMicTask, so the list describes only the segments of the current take.
     */
    private ArrayList<MicRecordData> micRecords = new ArrayList<>();
    private String micFileName = "";
    /**
     * 用來檢視目前pk模式
     */
    private boolean isPkMode = false;
    private HeadSetReceiver headSetReceiver;
    private String mvFilePath = "";/*mv output path*/
    /**
     * "-1" means no PK target; init turns isPkMode on for any other non-empty value from the
     * DIRECT_PK extra.
     */
    private String pkTargetId = "-1";
    private MusicInfoModel musicInfo;
    /**
     * Total length in ms: read from the recorder for songs and fixed at 300000 for CEPPELA.
     * Competition takes may only be merged once currentPosition reaches it.
     */
    private long songLength = 0;
    private RecordTypeLimit recordTypeLimit;
    private WorkInfoModel workInfo;
    /**
     * No method here assigns it, so it stays 0 and the window checked in pauseCheckRunnable spans
     * the first 5000 ms of playback.
     */
    private long pauseStartPosition = 0;
    private long savedPosition = 0;
    private long pausedPosition = 0;
    private long countdownStart = 0;
    private boolean isPaused = false;
    /**
     * Whether pausing is currently allowed; pauseCheckRunnable re-enables it inside the window and
     * openPauseRunnable clears it one second after the window closes.
     */
    private boolean isPauseAllowed = true;
    private int currentLineIndex = 0;
    private int lastLineIndex = 0;
    private boolean hasRecordStarted = false;
    /**
     * Highest background drawable number scanned by initBackgroundList; nine numbers in 1..25 are
     * skipped there.
     */
    private final int BACKGROUND_COUNT = 25;
    private ArrayList<Integer> backgroundIds = new ArrayList<>();
    private int currentBackground = 0;
    private int magicFilterIndex = MagicFilterType.NONE.ordinal();
    /**
     * Index into pitchItems; 4 is the entry whose pitch is 0, the one initPitchItems marks
     * selected, and changePitch keeps it within 0..8.
     */
    private int pitchIndex = 4;
    private List<PitchItem> pitchItems;
    private BaseRecyclerAdapter<PitchItem> pitchAdapter;
    private OpenglEffectAdapter effectAdapter;
    /**
     * Read from AudioManager in the constructor and kept current by the HeadSetReceiver registered
     * in initRecorder, which also forwards each change to the native recorder.
     */
    private boolean isWiredHeadset = false;
    /**
     * Strings from detectDeviceConfig that initRecorder parses with Integer.parseInt, so they must
     * hold digits before the recorder is prepared.
     */
    private String sampleRate = "";
    private String bufferSize = "";
    private int screenWidth;
    private boolean isExporting = false;
    private PlayerService playerService;
    private ServiceConnection serviceConnection;
    private boolean isCanceled = false;
    /**
     * Polling step started by startRecording: it re-posts itself every 50 ms while isTimerRunning,
     * pushes the recorder's position to the view and checks the pause window. In CEPPELA mode it
     * instead advances currentPosition by 50 ms per run while isCeppelaPlaying and posts nothing
     * further.
     */
    private Runnable pauseCheckRunnable = new Runnable() {
        // One-shot flags on this single runnable instance; nothing resets them, so the pause line
        // is marked at most once per presenter.
        private boolean controlTriggered = false;
        private boolean controlDone = false;

        @Override
        public void run() {
            if (singType != SingType.CEPPELA) {
                currentPosition = nativeRecorder.getCurrentPosition();

                // Once isTimerRunning is false the runnable finishes this run but stops
                // re-posting; release clears the flag.
                if (isTimerRunning) {
                    view.setTime(currentPosition);
                    handler.postDelayed(this, 50);
                }
                currentLineIndex = view.getLyricsPick().getLineIndex();

                if (!controlDone) {
                    // Worked case with pauseStartPosition 0: at 3000 ms a disallowed pause is
                    // allowed again. At the first run past 5000 ms, say 5050, the line before the
                    // current lyric line is marked and setPauseWindow schedules openPauseRunnable,
                    // which clears isPauseAllowed 1000 ms later.
                    if (!isPauseAllowed && currentPosition > pauseStartPosition && currentPosition < pauseStartPosition + 5000) {
                        isPauseAllowed = true;
                    } else if (!controlTriggered && currentPosition > pauseStartPosition + 5000) {
                        int line = view.getLyricsPick().getLineIndex();
                        int lastLine = line - 1;
                        view.getLyricsPick().markPauseLine(lastLine);
                        controlTriggered = true;
                        controlDone = true;
                        DebugLog.debug("openPauseFunctionRunnable controlPauseFunction");
                        setPauseWindow(true);
                    }
                }
            } else if (isCeppelaPlaying) {
                currentPosition = currentPosition + 50;
            }
        }
    };
    private String recordVideoDir = "";
    private String recordAudioDir = "";
    private NativeRecorder nativeRecorder;
    private boolean isCeppelaPlaying = false;
    private SpecialProcess specialProcess = SpecialProcess.NONE;
    /**
     * Posted one second later by setPauseWindow(true) and cancelled by setPauseWindow(false); it
     * closes the pause option.
     */
    private Runnable openPauseRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.debug("openPauseFunctionRunnable isCountDown false");
            isPauseAllowed = false;
        }
    };
    /**
     * Resumes after a pause: continues the lyrics from the current line when a paused position is
     * stored, unpauses the camera recording in video mode and reopens the pause window. It needs
     * at least one entry in micRecords, as get(size - 1) throws on an empty list.
     */
    private Runnable resumeRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.debug("resumeRecordingRunnable");
            int lineIndex = view.getLyricsPick().getLineIndex();
            MicRecordData data = micRecords.get(micRecords.size() - 1);
            if (pausedPosition != 0) {
                view.getLyricsPick().resumeFromLine(lineIndex);
                pausedPosition = 0;
            }

            if (recordType == recordTypeVideo) {
                DebugLog.debug("RESUME_RECORDING resumeRecordingRunnable pauseRecording false");
                cameraDisplay.pauseRecording(false);
            }

            setPauseWindow(true);

        }
    };
    private AddMusicApi songApi;
    /**
     * Consumes down, move and up events on the GL view and keeps their X positions, unless
     * touchDisabled is set; startRecording sets that flag for video takes and initRecorder clears
     * it. Other actions return false so the view handles them.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float startX = 0;
        private float currentX = 0;
        private float velocityX = 0;
        private float scrollX = 0;
        private boolean dragging = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            if (!touchDisabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        scrollX = 0;
                        velocityX = 0;
                        handled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getX();
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        dragging = false;
                        startX = 0;
                        currentX = 0;
                        handled = true;
                        break;
                }
            }
            return handled;
        }
    };
    private Handler handler;
    private boolean touchDisabled;

    /**
     * Must be built on a thread with a Looper, since new Handler() binds to the current one; the
     * headset state read here is only the starting value that initRecorder's receiver keeps
     * current.
     */
    public NewRecordingSongPresenter(Activity activity, OkHttpClient httpClient, Retrofit retrofit) {
        super(activity, httpClient, retrofit);
        songApi = retrofit.create(AddMusicApi.class);
        handler = new Handler();
        nativeRecorder = new NativeRecorder(activity);

        initPitchItems();
        isWiredHeadset = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();

        if (!isWiredHeadset) {
            doNothing();
        }
    }

    /**
     * Builds nine steps from -12 to +12 in steps of 3: -12, -9, -6, -3, 0, 3, 6, 9, 12. Only the 0
     * entry, at index 4, starts selected, matching pitchIndex.
     */
    private void initPitchItems() {
        pitchItems = new ArrayList<>();

        int pitch = -12;

        for (int i = 0; i < 9; i++) {
            PitchItem item = new PitchItem();
            item.pitch = pitch;
            item.selected = false;

            if (pitch == 0) {
                item.selected = true;
            }

            pitchItems.add(item);

            pitch += 3;
        }
    }

    /**
     * Entry point to call once the view is attached, and its order matters. Extras are read before
     * paths are derived. createDirectories runs before prepareSongFiles so recordAudioDir is set
     * when old files are deleted and the recorder is prepared. detectDeviceConfig also runs before
     * prepareSongFiles because that step may call initRecorder right away.
     */
    public void init(GLSurfaceView glView) {
        bindPlayerService();

        handler = new Handler();

        Intent intent = activity.getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // Lines below dereference musicInfo before the later null check, so the songData
                // extra has to be present.
                musicInfo = bundle.getParcelable("songData");
                view.setTitle(musicInfo.name, musicInfo.sname);
                singType = (SingType) bundle.getSerializable("enterType");
                pkTargetId = bundle.getString("DIRECT_PK", "-1");
                recordTypeLimit = (RecordTypeLimit) bundle.getSerializable("RECORD_TYPE_LIMIT");
                workInfo = bundle.getParcelable("WORK_INFO_MODEL");
            }
        }

        // A PK target switches on PK mode and notifies typeSingerObserverKey observers with
        // typeSingerBundleCloseKey set to true.
        if (!TextUtils.isEmpty(pkTargetId) && !pkTargetId.equals("-1")) {
            isPkMode = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("typeSingerBundleCloseKey", true);
            ObserverManager.getInstance().notify("typeSingerObserverKey", this, bundle);
        }

        // Starts the song request before the local setup; its result only notifies observers and
        // does not change any path here.
        fetchSongInfo(Long.valueOf(musicInfo.mid));

        if (musicInfo != null) {
            if (!TextUtils.isEmpty(musicInfo.kasUrl)) {
                lyricsType = LyricsType.KAS;
                kasUrl = musicInfo.kasUrl;
                // Example: a song named Song gives <appMusicDir>/Song/Song.kas; createDirectories
                // creates the Song folder it lives in.
                kasFilePath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, ".kas");
            } else {
                lyricsType = LyricsType.LRC;
                lrcUrl = musicInfo.lrcUrl;
                lrcFilePath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, ".lrc");
            }
        } else {
            lyricsType = LyricsType.NONE;
            lrcUrl = "";
            lrcFilePath = "";
        }

        // Picks what to download. Solo, new chorus and competition use the song's musicUrl saved
        // as <name>.mp3. A video join chorus uses the work's videoUrl, and an audio join chorus
        // uses the work's audioUrl saved as <name>_join_chorus.m4a. CEPPELA downloads nothing.
        if (singType != SingType.CEPPELA) {
            if (singType != SingType.JOIN_CHORUS) {
                audioUrl = musicInfo.musicUrl;
                musicPath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, ".mp3");
            } else {
                if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    videoUrl = workInfo.videoUrl;

                    // The extension is the text after the last dot of the url, so .../clip.mp4
                    // yields Song.mp4 for the download, Song_video.mp4 for the extracted video and
                    // Song_join_chorus.mp3 for the extracted audio.
                    String[] videoUrlList = videoUrl.split("\\.");
                    joinVideoPath = String.format("%s%s%s%s%s.%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, videoUrlList[videoUrlList.length - 1]);
                    musicPath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, "_join_chorus.mp3");
                    joinChorusVideoPath = String.format("%s%s%s%s%s_video.%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, videoUrlList[videoUrlList.length - 1]);
                } else {
                    audioUrl = workInfo.audioUrl;
                    joinAudioPath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, "_join_chorus.m4a");
                }
            }
        }

        createDirectories();

        // Captures the GL view's width after its first layout pass and then removes itself so it
        // runs once.
        glView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = glView.getWidth();
                glView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        glView.setOnTouchListener(touchListener);

        initCamera(glView);

        // Read before initRecorder loads the track; initRecorder reads it again afterwards for
        // song modes.
        if (singType != SingType.CEPPELA) {
            songLength = nativeRecorder.getSongLengthInMs();
        } else {
            songLength = 300000;
        }

        cameraDisplay.setSongTotalLength(songLength);

        if (isPkMode || singType == SingType.JOIN_CHORUS || singType == SingType.COMPETITION) {
            if (isPkMode || singType == SingType.COMPETITION) {
                /**
                 * 如果為pk 或者 正式比賽,依照開唱前的選擇 設定錄音類型 以載入提示
                 */
                switch (recordTypeLimit) {
                    case LIMIT_AUDIO:
                        recordType = recordTypeAudio;
                        break;
                    case LIMIT_VIDEO:
                        recordType = recordTypeVideo;
                        break;
                }
            } else if (singType == SingType.JOIN_CHORUS) {
                if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    recordType = recordTypeVideo;
                    singType = SingType.JOIN_CHORUS;

                    singMode = 2;

                    // initCamera has no JOIN_CHORUS case, so this delayed call is where a video
                    // join chorus gets its enter type.
                    glView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.JOIN_CHORUS);
                        }
                    }, 500);
                } else if (recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                    recordType = recordTypeAudio;
                }
            }

            // Video recording opens the camera once more after 500 ms, in addition to the call
            // initCamera posted; view.hidden receives 2 for video and 1 for audio.
            if (recordType == recordTypeVideo) {
                view.hidden(2);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraDisplay.openCamera(activity);
                    }
                }, 500);
            } else if (recordType == recordTypeAudio) {
                view.hidden(1);
            }

        }

        detectDeviceConfig();

        prepareSongFiles();
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service exists for the connection; release unbinds it and
     * clears playerService.
     */
    private void bindPlayerService() {
        serviceConnection = new PlayerServiceConnection();
        Intent intent = new Intent();
        intent.setClass(activity, PlayerService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * As soon as the binding is made, the service's playback is paused and its notification
     * hidden; a disconnection is ignored.
     */
    private class PlayerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.PlayerBinder) service).getService();
            playerService.pause();
            playerService.hideNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Derives the take's file names from the track being played and prepares the native recorder.
     * Example: musicPath <dir>/Song/Song.mp3 gives base Song, so recordedWavPath is
     * <audioDir>/Song.wav, bgmFilePath <audioDir>/Song_bgm.wav and micFilePath
     * <audioDir>/Song_mic.wav. CEPPELA uses Cepplla_bgm and Cepplla_mic instead. It can run more
     * than once per screen, for example from a download callback and again from onLyricsReady.
     */
    private void initRecorder() {
        String outputFileName = "";
        String micFileName2 = "";
        String bgmFileName = "";
        String audioPath = "";

        if (singType == SingType.CEPPELA) {
            musicPath = "";
            bgmFileName = "/Cepplla_bgm";
            micFileName = "/Cepplla_mic";

            recordedWavPath = String.format("%s%s.wav", recordAudioDir, bgmFileName);
        } else {
            if (singType == SingType.JOIN_CHORUS) {
                // An audio-only join chorus plays the downloaded work audio; a video join chorus
                // plays the audio extracted into musicPath.
                audioPath = recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO ? joinAudioPath : musicPath;
            } else {
                audioPath = musicPath;
            }

            outputFileName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
            // The name is cut at its first dot, so a file named My.Song.mp3 would give My.
            outputFileName = outputFileName.substring(0, outputFileName.indexOf("."));

            DebugLog.debug(new Object[]{"onActivityResult: inputAudioPath %s", audioPath});
            DebugLog.debug(new Object[]{"onActivityResult: fileName %s", outputFileName});

            micFileName2 = String.format("/%s", outputFileName);
            bgmFileName = String.format("/%s_bgm", outputFileName);
            micFileName = String.format("/%s_mic", outputFileName);
        }

        recordedWavPath = String.format("%s/%s.wav", recordAudioDir, outputFileName);
        bgmFilePath = String.format("%s%s.wav", recordAudioDir, bgmFileName);
        micFilePath = String.format("%s%s.wav", recordAudioDir, micFileName);

        // sampleRate and bufferSize must already hold numbers from detectDeviceConfig; parsing an
        // empty string throws NumberFormatException, which this catch does not handle.
        try {
            view.getNowVolume();

            // The recorder plays audioPath and leaves the take's sources beside
            // "<audioDir>/<base>.wav": bgmFilePath and the numbered mic segments.
            nativeRecorder.init(Integer.parseInt(sampleRate), Integer.parseInt(bufferSize), singType.ordinal(),
                    audioPath, micFileName2, recordAudioDir, volume);
            if (singType != SingType.CEPPELA) songLength = nativeRecorder.getSongLengthInMs();
            nativeRecorder.setMicrophonePlugStatus(isWiredHeadset);
            nativeRecorder.onFxOriginalSetting();

            // A receiver from an earlier call is unregistered first, since initRecorder may run
            // again, so only one receiver is registered at a time.
            if (headSetReceiver != null) {
                activity.unregisterReceiver(headSetReceiver);
            }
            headSetReceiver = new HeadSetReceiver(new HeadSetReceiver.HeadSetCallback() {
                @Override
                public void onHeadsetPlugged() {
                    DebugLog.debug("ivHeadPhoneHint HeadSetReceiver plug");

                    isWiredHeadset = true;

                    if (nativeRecorder != null) {
                        nativeRecorder.setMicrophonePlugStatus(isWiredHeadset);
                    }
                }

                @Override
                public void onHeadsetUnplugged() {
                    DebugLog.debug("ivHeadPhoneHint HeadSetReceiver unplug");

                    isWiredHeadset = false;

                    if (nativeRecorder != null) {
                        nativeRecorder.setMicrophonePlugStatus(isWiredHeadset);
                    }
                }
            });

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

            activity.registerReceiver(headSetReceiver, intentFilter);
            // Resets the recorder's state flags and nowPitch before a new take.
            nativeRecorder.nowPitch = 0;
            nativeRecorder.isRecording = false;
            nativeRecorder.isEOF = false;
            nativeRecorder.isCleanUp = false;

            // Touch on the GL view works again until the next video take starts.
            touchDisabled = false;
            nativeRecorder.changeVolume(volume);
            nativeRecorder.changeMicSoundLevel(volume);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The chorus player reads the video that splitChorusVideo extracted, so for a video join
        // chorus this must follow that split.
        if (singType == SingType.JOIN_CHORUS) {
            if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                cameraDisplay.initChorusPlayer(joinChorusVideoPath);
            }
        }
    }

    /**
     * Starts from the output sample rate and buffer size the platform reports through
     * AudioPropertyUtils and replaces them for four specific brand and model pairs. Three of them
     * get 44100 Hz; one keeps the reported rate and changes only the buffer size.
     */
    private void detectDeviceConfig() {
        sampleRate = AudioPropertyUtils.getOutputSampleRate(ChangKaApplication.getInstance());
        bufferSize = AudioPropertyUtils.getOutputBufferSize(ChangKaApplication.getInstance());

        if (Build.BRAND.equalsIgnoreCase("Meizu") && Build.MODEL.equalsIgnoreCase("m3")) {
            sampleRate = "44100";
            bufferSize = "512";
        } else if (Build.MODEL.equalsIgnoreCase("Coolpad B770")) {
            sampleRate = "44100";
            bufferSize = String.valueOf(960);
        } else if (Build.BRAND.equalsIgnoreCase("vivo") && Build.MODEL.equalsIgnoreCase("vivo X9i")) {
            bufferSize = String.valueOf(1024);
        } else if (Build.BRAND.equalsIgnoreCase("OPPO") && Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")) {
            sampleRate = "44100";
            bufferSize = String.valueOf(960);
        }
    }

    /**
     * Removes leftovers of a previous take, then either uses the backing file and lyrics already
     * on disk or downloads both; CEPPELA skips files and lyrics and prepares the recorder
     * directly.
     */
    private void prepareSongFiles() {
        deleteOldRecordFiles();

        if (singType != SingType.CEPPELA) {
            // For a join chorus the check uses joinVideoPath: in audio mode it is empty, and in
            // video mode deleteOldRecordFiles has just removed it, so a join chorus always takes
            // the download branch.
            String pathA = singType == SingType.JOIN_CHORUS ? joinVideoPath : musicPath;
            String pathB = lyricsType == LyricsType.KAS ? kasFilePath : lrcFilePath;
            File fileA = new File(pathA);
            File fileB = new File(pathB);

            if (fileA.exists() && fileB.exists()) {
                try {
                    view.downSuccess();
                    parseLyrics();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The lyrics parse runs in the background and onLyricsReady calls initRecorder
                // again; this call prepares the recorder without waiting for it.
                try {
                    initRecorder();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.e("downFile", e.getMessage());
                }
            } else {
                downloadTask = new DownloadTask(activity, new DownloadTask.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            view.downOn(100);

                            parseLyrics();
                            // A video join chorus waits for onLyricsReady, which splits the
                            // downloaded video and only then prepares the recorder.
                            if (!(singType == SingType.JOIN_CHORUS && recordType == recordTypeVideo)) {
                                initRecorder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        view.downOn(percent);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // The dialog cannot be cancelled, so confirming is the only way on;
                        // handlePage then removes join chorus files and finishes the screen.
                        showConfirmDialog(activity,
                                activity.getString(R.string.download_task_fail_title),
                                activity.getString(R.string.download_task_fail_hint),
                                activity.getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handlePage(514);
                                    }
                                });
                    }
                });

                // These locals shadow the fields; this.audioUrl below reads the field set by init.
                String audioUrl = "";
                String audioPath = "";

                if (singType == SingType.JOIN_CHORUS) {
                    if (recordType == recordTypeVideo) {
                        audioUrl = workInfo.videoUrl;
                        audioPath = joinVideoPath;
                    } else if (recordType == recordTypeAudio) {
                        audioUrl = workInfo.audioUrl;
                        audioPath = joinAudioPath;
                    }
                } else {
                    audioUrl = this.audioUrl;
                    audioPath = musicPath;
                }

                // The download task receives the media url and target first, then the lyrics url
                // and target.
                if (lyricsType == LyricsType.KAS) {
                    DownloadTask.start(downloadTask, audioUrl, kasUrl, audioPath, kasFilePath);
                } else {
                    DownloadTask.start(downloadTask, audioUrl, lrcUrl, audioPath, lrcFilePath);
                }
            }
        } else {
            initRecorder();
        }
    }

    /**
     * Starts a background parse of the lyrics file; lyricsParsed is set only in onLyricsReady, so
     * the guard skips a new parse only after one has succeeded.
     */
    private void parseLyrics() throws Exception {
        if (!lyricsParsed) {
            if (!lyricsParsed) {
                // The field value 1 is recordTypeVideo; this local of the task's own type shadows
                // the field for everything inside the callback below.
                ParseLyricsTask2.RecordType recordType = this.recordType == 1 ? ParseLyricsTask2.RecordType.MV : ParseLyricsTask2.RecordType.NORMAL;

                parseLyricsTask = new ParseLyricsTask2(activity, recordType, new ParseLyricsTask2.LyricsTask2Callback() {

                    @Override
                    public void onLyricsReady(LyricsRenderer lyricsRenderer, ProgressDialog innerDialog) {

                        String lyricsPath = "";
                        MagicCameraDisplay.LyricsType displayLyricsType = null;

                        switch (lyricsType) {
                            case LRC:
                                displayLyricsType = MagicCameraDisplay.LyricsType.LRC;
                                lyricsPath = lrcFilePath;
                                break;
                            case KAS:
                                displayLyricsType = MagicCameraDisplay.LyricsType.KAS;
                                lyricsPath = kasFilePath;
                                break;
                        }

                        cameraDisplay.initLyricsUtil(activity, displayLyricsType, lyricsPath, singMode);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (lyricsType) {
                                    case LRC:
                                        view.setLyricUtil(lyricsRenderer,
                                                lrcFilePath,
                                                lyricsType,
                                                nativeRecorder.getSongLengthInMs());
                                        break;
                                    case KAS:
                                        view.setLyricUtil(lyricsRenderer,
                                                kasFilePath,
                                                lyricsType,
                                                nativeRecorder.getSongLengthInMs());
                                        break;
                                }
                            }
                        });

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Storing the task's dialog in the shared field lets
                                // dismissProgressDialog close it.
                                progressDialog = innerDialog;
                                dismissProgressDialog();
                            }
                        });

                        lyricsParsed = true;

                        // Qualified with the outer instance because the local recordType above
                        // shadows the field here.
                        if (singType == SingType.JOIN_CHORUS && NewRecordingSongPresenter.this.recordType == recordTypeVideo) {
                            splitChorusVideo();
                        } else {
                            initRecorder();
                        }
                    }

                    @Override
                    public void onError(ProgressDialog innerDialog) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog = innerDialog;
                                dismissProgressDialog();
                            }
                        });
                    }
                });

                String lyricsPath = "";

                // LyricsType.NONE leaves the path empty.
                switch (lyricsType) {
                    case LRC:
                        lyricsPath = lrcFilePath;
                        break;
                    case KAS:
                        lyricsPath = kasFilePath;
                        break;
                }

                if (VersionUtils.isExecutorSupported()) {
                    parseLyricsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lyricsType, lyricsPath);
                } else {
                    parseLyricsTask.execute(lyricsType, lyricsPath);
                }
            }
        }
    }

    /**
     * Runs for a video join chorus: it extracts the audio of joinVideoPath into musicPath, then
     * its video into joinChorusVideoPath, and only after both succeed prepares the recorder on the
     * UI thread. Either failure closes the processing dialog and shows a dialog whose confirm
     * button leaves the screen through handlePage(517).
     */
    private void splitChorusVideo() {
        showProgressDialog("", activity.getString(R.string.record_file_processing), false, false);

        AudioVideoMerger.extractAudio(joinVideoPath, musicPath, new AudioVideoMerger.MergeCallback() {
            @Override
            public void onSuccess() {
                AudioVideoMerger.extractVideo(joinVideoPath, joinChorusVideoPath, new AudioVideoMerger.MergeCallback() {
                    @Override
                    public void onSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                initRecorder();
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showConfirmDialog(activity,
                                        "",
                                        activity.getString(R.string.record_split_video_audio_fail),
                                        activity.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                handlePage(517);
                                            }
                                        });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showConfirmDialog(activity,
                                "",
                                activity.getString(R.string.record_split_video_audio_fail),
                                activity.getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handlePage(517);
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Leaves the screen. For any join chorus it deletes the downloaded and extracted files. Code
     * 513 opens MainTabActivity with ACTION_GOTO_LOCAL_RECORD_FRAGMENT and
     * FLAG_ACTIVITY_CLEAR_TOP, and 516 opens the event song selection. Every code ends by
     * finishing the activity.
     */
    private void handlePage(int msg) {
        DebugLog.debug("pageHandler: EXIT");

        if (singType == SingType.JOIN_CHORUS) {
            // The file set chosen follows recordTypeLimit, not the current recordType.
            boolean isVideo = recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO;
            deleteJoinChorusFiles(isVideo);
        }

        if (msg == 513) {
            Intent intent = new Intent(activity, MainTabActivity.class); /*返回主頁*/
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            bundle.putBoolean("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", true);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        } else if (msg == 516) {
            SingEventSelectWorkActivity.startSingEventSelectSongActivity(activity, null, null);
        }

        activity.finish();
    }

    private void doNothing() {

    }

    /**
     * Clears files from an earlier attempt before prepareSongFiles checks or downloads;
     * recordAudioDir and recordVideoDir must already be set by createDirectories.
     */
    private void deleteOldRecordFiles() {
        if (singType == SingType.JOIN_CHORUS) {
            // A video join chorus recomputes its three paths with the same formulas as init and
            // deletes them, so the video is downloaded and split again.
            if (recordType == recordTypeVideo) {
                String[] record_array = videoUrl.split("\\.");
                joinVideoPath = String.format("%s%s%s%s%s.%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, record_array[record_array.length - 1]);
                musicPath = String.format("%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, "_join_chorus.mp3");
                joinChorusVideoPath = String.format("%s%s%s%s%s%s%s", appMusicDir, File.separator, musicInfo.name, File.separator, musicInfo.name, "_video.", record_array[record_array.length - 1]);

                try {
                    File fileA = new File(joinVideoPath);
                    File fileB = new File(musicPath);
                    File fileC = new File(joinChorusVideoPath);

                    if (fileA.exists()) {
                        fileA.delete();
                    }

                    if (fileB.exists()) {
                        fileB.delete();
                    }

                    if (fileC.exists()) {
                        fileC.delete();
                    }
                } catch (NullPointerException exc) {
                    exc.printStackTrace();
                }
            }
        }

        if (singType != SingType.CEPPELA) {
            String audioPath = "";

            if (singType == SingType.JOIN_CHORUS) {
                audioPath = recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO ? joinAudioPath : musicPath;
            } else {
                audioPath = musicPath;
            }

            // Same base-name rule as initRecorder: <dir>/Song/Song.mp3 gives /Song, so the
            // leftovers are <videoDir>/Song_video.mp4 and <audioDir>/Song.wav; an audio join
            // chorus uses Song_join_chorus instead.
            String outputFileName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
            outputFileName = outputFileName.substring(0, outputFileName.indexOf("."));
            String fileNameFormat = String.format("/%s", outputFileName);

            recordedWavPath = String.format("%s%s.wav", recordAudioDir, fileNameFormat);

            String prevRecordVideoFailPath = String.format("%s%s%s", recordVideoDir, fileNameFormat, "_video.mp4");
            String prevRecordAudioFailPath = String.format("%s%s.wav", recordAudioDir, fileNameFormat);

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

    /**
     * Creates the GL camera display for recording and maps the sing type to its enter type;
     * JOIN_CHORUS has no case here and is set by init. The camera opens 500 ms later on the
     * handler.
     */
    private void initCamera(GLSurfaceView glView) {
        cameraDisplay = new MagicCameraDisplay(activity, glView, MediaType.MEDIA_RECORD);

        switch (singType) {
            case MYSELF_SING:
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.SELF_SING);
                break;
            case CREATE_CHORUS:
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CREATE_CHORUS);
                break;
            case CEPPELA:
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CEPELLA);
                break;
            case COMPETITION:
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.COMPETITION);
                break;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraDisplay.openCamera(activity);
            }
        }, 500);
    }

    /**
     * Teardown: stops recording and unregisters the headset receiver, catching
     * IllegalArgumentException when none is registered. It then unbinds the player service,
     * cancels pending runnables and deletes the mv, bgm and merged mic files. Finally it frees the
     * camera and the native recorder unless that is already cleaned up, and clears the paths.
     */
    public void release() {
        stopRecording();

        try {
            this.activity.unregisterReceiver(headSetReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
            serviceConnection = null;
            playerService = null;
        }

        // pauseCheckRunnable re-posts itself every 50 ms, so it is removed before the recorder it
        // polls is cleaned up and set to null.
        handler.removeCallbacks(pauseCheckRunnable);
        handler.removeCallbacks(resumeRecordingRunnable);
        deleteOutputFiles();

        if (cameraDisplay != null) {
            cameraDisplay.releaseCamera(true);
            cameraDisplay.onDestroy();
            isTimerRunning = false;
        }

        // isCleanUp is reset to false in initRecorder; nulling the field afterwards makes the
        // headset callbacks skip the recorder.
        if (nativeRecorder != null && !nativeRecorder.isCleanUp) {
            nativeRecorder.cleanup();
            nativeRecorder = null;
        }

        musicPath = null;
        lrcFilePath = null;
        kasFilePath = null;
        recordVideoDir = "";
        recordAudioDir = "";
    }

    /**
     * Ensures the per-song folder (except for CEPPELA) and the shared video and audio folders
     * exist, then names the mv output. Song gives <videoDir>/Song_video.mp4, a join chorus gives
     * <videoDir>/Song_join_chorus_video.mp4, and CEPPELA gives <videoDir>/Ceppala_video.mp4.
     */
    private void createDirectories() {
        if (singType != SingType.CEPPELA) {
            File file = new File(appMusicDir + File.separator + musicInfo.name);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        recordVideoDir = ServerConfig.getVideoDir();
        recordAudioDir = ServerConfig.getAudioDir();

        File videoDirFile = new File(recordVideoDir);
        File audioDirFile = new File(recordAudioDir);

        if (!videoDirFile.exists()) {
            videoDirFile.mkdirs();
        }

        if (!audioDirFile.exists()) {
            audioDirFile.mkdirs();
        }

        String fileName = "";

        if (singType == SingType.CEPPELA) {
            fileName = String.format("%s%s", "Ceppala", "_video.mp4");
        } else if (singType == SingType.JOIN_CHORUS) {
            fileName = String.format("%s%s", musicInfo.name, "_join_chorus_video.mp4");
        } else {
            fileName = String.format("%s%s", musicInfo.name, "_video.mp4");
        }

        mvFilePath = recordVideoDir + "/" + fileName;
    }

    public void switchCamera() {
        cameraDisplay.switchCamera(activity);
    }

    /**
     * Type 1 selects audio and 2 selects video; any other value keeps the current recordType. A
     * video take also disables touch handling on the GL view.
     */
    public void startRecording(int type) {
        if (type == 1) {
            recordType = recordTypeAudio;
        } else if (type == 2) {
            recordType = recordTypeVideo;
            touchDisabled = true;
        }

        // The segment entry is added before the recorder starts; it is skipped when initRecorder
        // has not yet set micFileName, which leaves micRecords without an entry for this take.
        addMicRecord(MicRecordData.MicDataCategory.START_RECORDING);
        nativeRecorder.startRecord();
        if (recordType == recordTypeVideo) cameraDisplay.startRecording(mvFilePath);
        isTimerRunning = true;
        // Starts the 50 ms polling loop; isTimerRunning must be true first or the runnable will
        // not re-post.
        handler.post(pauseCheckRunnable);
    }

    /**
     * Maps a 0–100 slider value to the recorder's 0.0–1.0 scale, for example 75 becomes 0.75;
     * setSongVolume does the same for the backing track.
     */
    public void setMicVolume(int volume) {
        nativeRecorder.changeMicSoundLevel(volume / 100.0f);
    }

    public void setSongVolume(int volume) {
        nativeRecorder.changeVolume(volume / 100.0f);
    }

    /**
     * Stops the camera recording and the native recorder; release calls it too.
     */
    public void stopRecording() {
        cameraDisplay.stopRecording();
        nativeRecorder.stopRecord();
    }

    /**
     * Selects one of five native voice effects by number; 1 calls onFxOriginalSetting, the same
     * effect initRecorder applies, and other numbers are ignored.
     */
    public void applyEffect(int type) {
        switch (type) {
            case 1:
                nativeRecorder.onFxOriginalSetting();
                break;
            case 2:
                nativeRecorder.onFxEffectMoyinGuaika();
                break;
            case 3:
                nativeRecorder.onFxEffectChangjiang();
                break;
            case 4:
                nativeRecorder.onFxEffectGeshou();
                break;
            case 5:
                nativeRecorder.onFxEffectGeshen();
                break;
        }
    }

    /**
     * Hands the take to the audio playback screen with the mic, bgm and song details.
     */
    public void openPlayMusicPage() {
        Bundle bundle = new Bundle();
        bundle.putString("MUSIC_FILE", micFilePath);
        bundle.putString("BGM_FILE", bgmFilePath);
        bundle.putParcelable("MUSIC_DATA", musicInfo);
        bundle.putInt("RECORD_TYPE", recordType);
        bundle.putString("PK_TARGET_ID", pkTargetId);
        bundle.putSerializable("SING_TYPE", singType);
        bundle.putParcelable("WORK_INFO_MODEL", workInfo);

        String fileName = "";

        if (singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
            // An audio-only join chorus names its output after the downloaded work audio and every
            // other mode after musicPath. This is the base-name rule initRecorder uses, so for
            // song modes OUT_AUDIO_FILE equals recordedWavPath, for example <audioDir>/Song.wav or
            // <audioDir>/Song_join_chorus.wav.
            int index = joinAudioPath.lastIndexOf("/");
            fileName = joinAudioPath.substring(index + 1);
        } else {
            int index = musicPath.lastIndexOf("/");
            fileName = musicPath.substring(index + 1);
        }

        fileName = fileName.substring(0, fileName.indexOf("."));

        bundle.putString("OUT_AUDIO_FILE", String.format("%s/%s.wav", recordAudioDir, fileName));

        ActivityNavigator.startActivityWithExtras(activity, RecordingPlayMusicActivity.class, bundle);
    }

    /**
     * Binds pitchItems to a horizontal list; the selected step shows iv_large and the others
     * iv_marge, so changePitch only needs to flip flags and refresh.
     */
    public void initPitchList(RecyclerView newRecylerView) {
        pitchAdapter = new BaseRecyclerAdapter<PitchItem>(null, R.layout.item_biandian, pitchItems, activity) {
            @Override
            public void bindView(final SparseArrayViewHolder holder, PitchItem bean, int position) {
                if (bean.selected) {
                    holder.setVisible(R.id.iv_large, true);
                    holder.setVisible(R.id.iv_marge, false);
                } else {
                    holder.setVisible(R.id.iv_large, false);
                    holder.setVisible(R.id.iv_marge, true);
                }
            }
        };

        // 设置布局管理器
        newRecylerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // 设置适配器
        newRecylerView.setAdapter(pitchAdapter);
    }

    /**
     * Moves the selection one step within indexes 0..8 and sends that step's pitch to the
     * recorder; for example index 4 moved up becomes 5, pitch 3. At either end nothing moves, but
     * the list is refreshed and the same pitch is sent again.
     */
    public void changePitch(boolean shouldBeUp) {
        if (shouldBeUp && pitchIndex < 8) {
            pitchIndex++;

            pitchItems.get(pitchIndex).selected = true;
            pitchItems.get(pitchIndex - 1).selected = false;
        } else if (!shouldBeUp && pitchIndex > 0) {
            pitchIndex--;

            pitchItems.get(pitchIndex).selected = true;
            pitchItems.get(pitchIndex + 1).selected = false;
        }

        pitchAdapter.notifyDataSetChanged();
        nativeRecorder.setPitch(pitchItems.get(pitchIndex).pitch);
    }

    /**
     * Adds one tab per EnumFilter value and preselects the one whose type is F4.
     */
    public void initFilterTabs(MyTabLayout layout) {
        for (Emun.EnumFilter en : Emun.EnumFilter.values()) {
            TabLayout.Tab tab = layout.newTab();
            tab.setText(en.getType());

            if (en.getType().equals("F4"))
                layout.addTab(tab, true);
            else
                layout.addTab(tab, false);
        }

        layout.adjustPaddingAndScroll();
    }

    /**
     * Like openPlayMusicPage but also passes MV_FILE. OUT_AUDIO_FILE always derives from
     * musicPath, so a video join chorus gets <audioDir>/Song_join_chorus.wav from the extracted
     * audio.
     */
    public void openPlayMvPage() {
        Bundle bundle = new Bundle();
        bundle.putString("MUSIC_FILE", micFilePath);
        bundle.putString("BGM_FILE", bgmFilePath);
        bundle.putParcelable("MUSIC_DATA", musicInfo);
        bundle.putInt("RECORD_TYPE", recordType);
        Log.e("asdad", "" + recordType);
        bundle.putString("MV_FILE", mvFilePath);
        bundle.putString("PK_TARGET_ID", pkTargetId);
        bundle.putSerializable("SING_TYPE", singType);
        bundle.putParcelable("WORK_INFO_MODEL", workInfo);

        int index = musicPath.lastIndexOf("/");
        String fileName = musicPath.substring(index + 1);
        fileName = fileName.substring(0, fileName.indexOf("."));
        bundle.putString("OUT_AUDIO_FILE", String.format("%s/%s.wav", recordAudioDir, fileName));

        ActivityNavigator.startActivityWithExtras(activity, RecordingPlayMvActivity.class, bundle);
    }

    /**
     * 1 selects solo singing and any other value a new chorus; both the enter type and singMode
     * change, and singMode reaches the lyrics only through initLyricsUtil in onLyricsReady.
     */
    public void setSingType(int singType) {
        if (singType == 1) {
            this.singType = SingType.MYSELF_SING;

            cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.SELF_SING);

            singMode = 0;
        } else {
            this.singType = SingType.CREATE_CHORUS;
            cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CREATE_CHORUS);

            singMode = 1;
        }
    }

    /**
     * Index 0 holds 0 for no background. The numbers 1..25 minus the nine skipped below add 16
     * drawables, so the list has 17 entries and a click index matches a list position.
     */
    public void initBackgroundList(RecyclerView newRecylerView) {
        String backgroundName;
        backgroundIds.add(0, 0);

        for (int i = 1; i <= BACKGROUND_COUNT; i++) {
            if (i != 1
                    && i != 3
                    && i != 6
                    && i != 8
                    && i != 12
                    && i != 13
                    && i != 17
                    && i != 18
                    && i != 20) {
                // Numbers below 10 are zero-padded: 2 becomes @drawable/background02, while 14
                // stays @drawable/background14.
                if (i <= 9) {
                    backgroundName = String.format("@drawable/background0%d", i);
                } else {
                    backgroundName = String.format("@drawable/background%d", i);
                }

                int resource = activity.getResources().getIdentifier(backgroundName, null, activity.getPackageName());
                backgroundIds.add(resource);
            }
        }

        effectAdapter = new OpenglEffectAdapter(activity, backgroundIds, new OpenglEffectAdapter.EffectClickListener() {
            @Override
            public void onEffectClick(int index) {
                // Reselecting the current background does nothing; currentBackground starts at 0,
                // the empty entry.
                if (currentBackground != index) {
                    cameraDisplay.changeBackground(index);
                    currentBackground = index;
                }
            }
        });

        // 设置布局管理器
        newRecylerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        //添加分隔线
        newRecylerView.addItemDecoration(new OpenGLItemDecoration(activity.getResources()
                .getDimensionPixelOffset(R.dimen.dimens_6)));
        // 设置适配器
        newRecylerView.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * Gives each item half the spacing on each side and above and below, except that the first
     * item has no left gap; with a spacing of 12 px that is 6 px.
     */
    public class OpenGLItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public OpenGLItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);

            if (pos == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else if (pos == backgroundIds.size() - 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }

            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

    /**
     * true schedules openPauseRunnable 1000 ms ahead and false cancels a pending one; without a
     * handler it does nothing.
     */
    private void setPauseWindow(boolean shouldOpen) {
        if (handler != null) {
            if (openPauseRunnable != null) {
                if (shouldOpen) {
                    handler.postDelayed(openPauseRunnable, 1000);
                } else {
                    handler.removeCallbacks(openPauseRunnable);
                }
            }
        }
    }

    /**
     * 合併所有分段的 Mic 錄音檔, 完成後回呼
     *
     * @param callback 合併完成時呼叫
     */
    public void mergeMicFiles(final MergeCallback callback) {
        // Refuses with a toast, without calling back, when a PK take is shorter than 60000 ms or a
        // competition take has not reached songLength. Otherwise it stops a running recorder for
        // non-competition takes and merges the segments in the background.
        if (isPkMode) {
            if (currentPosition < 60000) {
                ToastUtils.showToast(activity.getString(R.string.record_pk_work_at_least_one_min));
                return;
            }
        }

        if (singType != SingType.COMPETITION) {
            // Only a recorder still recording is stopped here; competition takes reach this point
            // only after the song's end.
            if (nativeRecorder != null && nativeRecorder.isRecording) {
                stopRecording();
            }
        } else {
            if (currentPosition < songLength) {
                ToastUtils.showToast(activity.getString(R.string.record_competition_must_finish));
                return;
            }
        }
        // The camera's MP4 is finished too, also when the track ended by itself (the recorder stopped on its own).
        if (recordType == recordTypeVideo) cameraDisplay.stopRecording();

        // A new task per call, since an AsyncTask instance can be executed only once.
        new MergeMicTask(callback).execute();
    }

    /**
     * Called on the main thread from onPostExecute once the merged mic file is written and the
     * dialog dismissed.
     */
    public interface MergeCallback {
        void onMergeComplete();
    }

    /**
     * Shows a progress dialog, merges or renames the mic segments off the main thread, then closes
     * the dialog and calls back.
     */
    private class MergeMicTask extends AsyncTask<Void, Void, Void> {
        private NativeRecorder recorder;
        private MergeCallback callback;

        public MergeMicTask(MergeCallback callback) {
            this.callback = callback;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recorder = new NativeRecorder(activity);
            showProgressDialog("", "合併 Mic 檔案中", false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return mergeMicFiles(params);
        }

        protected Void mergeMicFiles(Void... params) {
            DebugLog.buildMessage("pageHandler: MergeMicTask size = %d", micRecords.size());

            for (MicRecordData data : micRecords) {
                DebugLog.debug(new Object[]{"MergeMicTask full Path: %s", data.title});
            }

            // Several segments are joined into micFilePath; a single one is just renamed to it. At
            // least one segment is required, as get(0) throws on an empty list.
            if (micRecords.size() > 1) {
                WaveFileMerger.mergeWavFiles(recordType, micRecords, micFilePath);
            } else {
                FileUtils2.renameFile(micRecords.get(0).title, micFilePath);
                DebugLog.debug("pageHandler: MERGE_MIC_FILES No File Need to be merged");
            }

            // Clearing restarts segment numbering at _1 for the next take.
            micRecords.clear();

            // For song modes the recorder's combined wav is deleted once the mic track exists.
            if (singType != SingType.CEPPELA) {
                WaveUtils.getWaveFileTimeInMs(micFilePath);
                FileUtils2.deleteFiles(recordedWavPath);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMergeFinished(aVoid);
        }

        protected void onMergeFinished(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            callback.onMergeComplete();
        }
    }

    /**
     * Sends the song id with the presenter's appId, clientVersion, accountToken and platform to
     * addMusic, applies the shared scheduler and unwrap transformers, and reports errors through
     * ErrorHandler. On success it notifies KEY_UPDATE_SINGLIST_DATA observers with the local
     * musicInfo, not with the response.
     */
    private void fetchSongInfo(Long mid) {
        addSubscription(songApi.addMusic(mid,
                appId,
                clientVersion,
                accountToken,
                platform).compose(SchedulerTransformers.applySchedulers())
                .compose(BaseParentModelUnwrap.unwrap()), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(Object o) {
                onSongInfo((BaseParentModel) o);
            }

            public void onSongInfo(BaseParentModel o) {
                if (musicInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_KEY_MUSIC_INFO_MODEL", musicInfo);
                    ObserverManager.getInstance().notify("KEY_UPDATE_SINGLIST_DATA", activity, bundle);
                }
            }
        });
    }

    // 新增一段 Mic 錄音檔的暫存路徑
    private void addMicRecord(MicRecordData.MicDataCategory recordCategory) {
        if (micRecords == null) {
            micRecords = new ArrayList<>();
        }

        DebugLog.buildMessage("getTmpMicPath myworkAudioPath isEmpty %b", !TextUtils.isEmpty(recordAudioDir));
        DebugLog.buildMessage("getTmpMicPath micFileName isEmpty %b", !TextUtils.isEmpty(micFileName));

        // Names segments by count: with micFileName /Song_mic the first entry gets title
        // <audioDir>/Song_mic_1.wav and filePath /Song_mic_1, the second _2, and so on. Nothing is
        // added while recordAudioDir or micFileName is empty.
        if (!TextUtils.isEmpty(recordAudioDir) && !TextUtils.isEmpty(micFileName)) {
            String tmpMicName = String.format("%s_%d", micFileName, micRecords.size() + 1);
            MicRecordData data = new MicRecordData();
            data.title = String.format("%s%s.wav", recordAudioDir, tmpMicName);
            data.filePath = tmpMicName;
            data.category = recordCategory;

            micRecords.add(data);
        }
    }

    enum SpecialProcess {
        PASS_PRELUDE,
        CUT_LYRICS_ALL_SONG,
        CUT_LYRICS_PRACTIVE_ONE_TIME,
        CUT_LYRICS_PRACTIVE_RECYCLE,
        CHOOSE_SPECIFIC_LYRICS,
        NONE
    }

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
     * Comes from the RECORD_TYPE_LIMIT extra and fixes audio or video for PK, competition and join
     * chorus; NO_LIMIT leaves recordType to startRecording.
     */
    public enum RecordTypeLimit {
        LIMIT_AUDIO,
        LIMIT_VIDEO,
        NO_LIMIT
    }

    /**
     * Its ordinal is passed to nativeRecorder.init, so reordering the constants changes the value
     * the native side receives.
     */
    public enum SingType {
        MYSELF_SING,
        CREATE_CHORUS,
        JOIN_CHORUS,
        CEPPELA,
        COMPETITION
    }

    /**
     * Passed to ParseLyricsTask2 and the view; NONE is chosen only when init receives no song
     * data.
     */
    public enum LyricsType {
        LRC,
        KAS,
        NONE
    }

    /**
     * One pitch step: pitch is the value passed to nativeRecorder.setPitch, and selected marks the
     * step the list highlights.
     */
    private class PitchItem {
        public int pitch;
        public boolean selected;
    }

    public enum MicDataCategory {
        START_RECORDING,
        PAUSE,
        PASS_PRELUDE
    }

    /**
     * A non-cancellable dialog with one positive button, so pressing it is the only way out; the
     * caller's listener decides what follows.
     */
    private AlertDialog showConfirmDialog(Activity activity, String title, String message, String positive, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, listener);
        builder.setCancelable(false);

        return builder.show();
    }

    /**
     * The mv file is deleted only in video mode. bgmFilePath and micFilePath are skipped until
     * initRecorder has set them, because new File(null) throws NullPointerException.
     */
    private void deleteOutputFiles() {
        if (recordType == recordTypeVideo) {
            File videoFile = new File(mvFilePath);

            if (videoFile.exists()) {
                videoFile.delete();
            }
        }

        if (bgmFilePath == null || micFilePath == null) {
            return;
        }

        File bgmFile = new File(bgmFilePath);

        if (bgmFile.exists()) {
            DebugLog.debug(new Object[]{"deleteOutputFiles: %s", bgmFilePath});
            bgmFile.delete();
        }

        File micFile = new File(micFilePath);

        if (micFile.exists()) {
            DebugLog.debug(new Object[]{"deleteOutputFiles: %s", micFilePath});
            micFile.delete();
        }
    }

    /**
     * Builds and shows the dialog on the UI thread and stores it in the shared progressDialog
     * field, replacing any earlier reference. An empty title or message is left unset, and nothing
     * is shown while the activity is finishing or destroyed.
     */
    private void showProgressDialog(final String title, final String message, final boolean cancelable, final boolean canceledOnTouchOutside) {
        if (activity != null && title != null && message != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(activity);

                    if (!TextUtils.isEmpty(title)) {
                        progressDialog.setTitle(title);
                    }

                    if (!TextUtils.isEmpty(message)) {
                        progressDialog.setMessage(message);
                    }

                    progressDialog.setCancelable(cancelable);
                    progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

                    if (!activity.isFinishing() && !activity.isDestroyed() && progressDialog != null) {
                        progressDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Dismisses on the UI thread and clears the field, so each call needs a dialog stored
     * beforehand, by showProgressDialog or a lyrics callback, by the time the runnable runs.
     */
    private void dismissProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    /**
     * Video mode removes the downloaded video, the extracted audio in musicPath and the extracted
     * video; audio mode removes only the downloaded work audio. Empty paths are skipped.
     */
    private void deleteJoinChorusFiles(boolean isVideo) {
        if (isVideo) {
            if (!TextUtils.isEmpty(joinVideoPath)) {
                File file = new File(joinVideoPath);
                if (file.exists())
                    file.delete();
            }

            if (!TextUtils.isEmpty(musicPath)) {
                File file = new File(musicPath);
                if (file.exists())
                    file.delete();
            }

            if (!TextUtils.isEmpty(joinChorusVideoPath)) {
                File file = new File(joinChorusVideoPath);

                if (file.exists())
                    file.delete();
            }
        } else {
            if (!TextUtils.isEmpty(joinAudioPath)) {
                File file = new File(joinAudioPath);
                if (file.exists())
                    file.delete();
            }
        }
    }

    static {
        // Loads the native library when the class is initialised, which happens before the
        // constructor creates a NativeRecorder.
        System.loadLibrary("ChangkaNative");
    }
}
