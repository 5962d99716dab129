package com.belnonia.changka.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.presenter.impl.WorkPresenter3;
import com.belnonia.changka.recordvideolibrary.beauty.core.MediaType;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.adapter.OpenglEffectAdapter;
import com.belnonia.changka.ui.adapter.SoundEffectAdapter;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.ui.layout.MainRecordMidView;
import com.belnonia.changka.ui.layout.TVLayout;
import com.belnonia.changka.ui.view.HorizontalPickView.HorizontalPickerView;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.ScreenUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import rx.Observer;

/**
 * 主界面-录制歌曲
 */
public  class MainRecordActivity extends BaseActivity implements IMainRecordView {

    private NativeRecorder nativeRecorder;

    /**
     * Compared with songDuration on the record button. A competition take cannot be stopped while
     * songDuration is below this value.
     */
    private long songLengthInMs;
    private long songDuration;

    private Handler mainHandler;

    private boolean isRecording; // 是否在录制过程中
    private boolean isRecorderPause; //是否暂停录制

    private Handler recordTimeHandler;

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private AudioManager audioManager;

    private MainRecordLayout mMainRecordLayout;
    private FreeLayout recordingLayout;
    public FreeLayout topBarLayout;

    public FreeTextView tvBigSongName;
    public FreeTextView tvSongDetail;

    public FreeLayout normalLayout;
    public FreeLayout mvLayout;
    private FreeLayout previewLayout;
    public FreeLayout leftMaskLayout;
    public FreeLayout rightMaskLayout;

    private FreeLayout typeLayout;
    private FreeLayout lyricsLayout;

    public LyricView normalLrcView;
    public LyricView mvLrcView;
    public FreeTextButton btnSingle;
    public FreeTextButton btnChorus;

    private FreeLayout btnSingleLayout;
    private FreeLayout btnChorusLayout;

    private boolean isFunctionMenuLayoutHide;
    private boolean isTvLayoutHide;


    private SeekBar skbarAccompanyVolume;
    public FreeLayout controlLayout;
    private MainRecordMidView mMainRecordMidView;

    public ImageView ivSwitchCamera;
    public ImageView ivFlashLight;
    public FreeTextButton btnRecord;
    public FreeTextButton btnChooseMode;

    public FreeLayout modeLayout;

    private FreeTextView tvAccompanyValue;
    private FreeTextView tvMicValue;
    private HorizontalPickerView horizontalPickerView;

    private SeekBar skbarMicVolume;

    /**
     * 0 pairs with LIMIT_AUDIO; 1 pairs with LIMIT_VIDEO and camera recording. Filter and frame
     * panels are refused while it is 0. The record button does nothing while it is -1.
     */
    private int recordType;

    private SingType singType;

    private RecommendLeadVocalModel recommendLeadVocalModel;
    private MusicInfoModel musicInfoModel;
    private WorkPresenter3 mainRecordPresenter;

    private boolean isVolumeGetHeight;
    private boolean isMicGetHeight;

    private String videoFilePath;
    private String mp3FilePath;
    private String aacFilePath;
    private String lrcFilePath;
    private String kasFilePath;
    private String chorusPureVideoFilePath;

    private MagicCameraDisplay.LyricsType lyricsType;

    private ArrayList<Integer> openglResList;
    private OpenglEffectAdapter openglEffectAdapter;

    private boolean isDirectPK;
    private String pkTargetId;

    private RecordTypeLimit recordTypeLimit;
    private WorkInfoModel workInfoModel;

    private String videoUrl;
    private String srcAudioUrl;
    private String lrcUrl;
    private String kasUrl;

    private String sourceFolderPath;

    private boolean isSetSoundEffectVisibility;

    private ArrayList<Integer> soundEffectList;

    public FreeTextButton btnEnableChangeMode;
    public FreeTextButton btnEnableFilter;
    public FreeTextButton btnEnableFrame;
    public FreeTextButton btnEnableSoundEffect;
    public FreeLayout downloadProgressLayout;
    private FreeLayout filterChooseLayout;
    private FreeLayout functionMenuLayout;
    private GLSurfaceView glSurfaceView;
    public ImageView ivClose;
    public ImageView ivDownloadProgress;
    public ImageView ivHeadPhoneHint;
    private ImageView ivLeadVocalClose;
    private ImageView ivLeadVocalHeadPic;
    private MagicCameraDisplay magicCameraDisplay;
    private FreeLayout openglEffectLayout;
    private RecyclerView openglRecyclerView;
    private SoundEffectAdapter soundEffectAdapter;
    private FreeLayout soundEffectLayout;
    private RecyclerView soundEffectRecyclerView;
    private FreeLayout tuneAudioLayout;
    public FreeTextView tvDownloadProgress;
    private TVLayout tvLayout;
    private FreeTextView tvLeadVocal;
    private FreeTextView tvLeadVocalOnInit;
    private FreeTextView tvTuneAudio;
    private UploadManager uploadManager;
    private PLVideoView videoView;
    private int nowActor;
    private Runnable tuneAudioLayoutRunnable;
    private SeekBar.OnSeekBarChangeListener accompanyVolumeChangeListener;
    private SeekBar.OnSeekBarChangeListener onMicVolumeChangeListener;
    private final OpenglEffectAdapter.OnEffectSelectCallback openglEffectSelectCallback;
    private final SoundEffectAdapter.OnEffectClickCallback soundEffectClickCallback;
    private View.OnClickListener recordTypeOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //设置录制的UI不会灭屏
        super.onCreate(savedInstanceState);
        bindService();

        uploadManager = new UploadManager();
        mainHandler = new Handler();

        //获取页面数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle intentBundle = intent.getExtras();
            if (intentBundle != null) {
                musicInfoModel = intentBundle.getParcelable("songData");
                //获取进入类型
                singType = (SingType) intentBundle.getSerializable("enterType");
                // Defaults to "-1" when the key is absent. Any other non-empty value marks a
                // direct PK.
                pkTargetId = intentBundle.getString("DIRECT_PK", "-1");
                recordTypeLimit = (RecordTypeLimit) intentBundle.getSerializable("RECORD_TYPE_LIMIT");
                workInfoModel = intentBundle.getParcelable("WORK_INFO_MODEL");
            }
        }



        //判断是否是PK挑战
        if (!TextUtils.isEmpty(pkTargetId) && !pkTargetId.equals("-1")) {
            isDirectPK = true;

            // Observers registered under "typeSingerObserverKey" receive this activity and a
            // bundle with the close flag set to true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("typeSingerBundleCloseKey", true);
            ObserverManager.getInstance().notify("typeSingerObserverKey", this, bundle);
        }

        mainRecordPresenter = new WorkPresenter3(this);

        if (musicInfoModel != null) {
            mainRecordPresenter.addMusic(musicInfoModel.mid);
        }

        // KAS lyrics win whenever kasUrl is non-empty, and LRC is used otherwise. With no song
        // model, lyricsType is NONE and the LRC URL and path are empty strings.
        if (musicInfoModel != null) {
            if (!TextUtils.isEmpty(musicInfoModel.kasUrl)) {
                lyricsType = MagicCameraDisplay.LyricsType.KAS;
                kasUrl = musicInfoModel.kasUrl;
                // Path layout is <sourceFolderPath>/<name>/<name>.kas. For a song named "Song"
                // this gives .../Song/Song.kas. The LRC, MP3 and M4A paths below use the same
                // folder and file stem and change only the suffix.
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

        // CEPPELA gets no accompaniment URL or local audio path. Every other type reads
        // musicInfoModel here and needs it non-null.
        if (singType != SingType.CEPPELA) {
            if (singType == SingType.JOIN_CHORUS) {
                // Joining a chorus as video pulls the partner's video and a separate
                // "_join_chorus.mp3". Otherwise the partner's audio is stored as
                // "_join_chorus.m4a".
                if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    videoUrl = workInfoModel.videoUrl;
                    // Splits on a literal dot and keeps the last piece as the file extension. For
                    // ".../clip.mp4" the extension is "mp4". A URL with no dot gives back the
                    // whole URL.
                    String[] vUrlS = videoUrl.split("\\.");
                    videoFilePath = String.format("%s%s%s%s%s.%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator,musicInfoModel.name, vUrlS[vUrlS.length - 1]);
                    mp3FilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name,  "_join_chorus.mp3");
                    // The "%s_video.%s" pattern gives a second file with the same extension. For
                    // "Song" and "mp4" it is .../Song/Song_video.mp4.
                    chorusPureVideoFilePath = String.format("%s%s%s%s%s_video.%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name, vUrlS[vUrlS.length - 1]);

                }else {
                    srcAudioUrl = workInfoModel.audioUrl;
                    aacFilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name,  "_join_chorus.m4a");
                }
            } else {
                srcAudioUrl = musicInfoModel.musicUrl;
                mp3FilePath = String.format("%s%s%s%s%s%s", sourceFolderPath, File.separator, musicInfoModel.name, File.separator, musicInfoModel.name, ".mp3");
            }
        }

        createFolder();

        //判断是否为全面屏
        boolean fullScreenReal = false;
        Point[] point = null;
        try {
            point = DensityUtils.getScreenSizes(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // When both sizes from getScreenSizes share the same height, MainRecordLayout is built in
        // its full-screen form.
        if (point[1].y == point[0].y)
            fullScreenReal = true;

        mMainRecordLayout = new MainRecordLayout(this, singType, fullScreenReal);
        setContentView(mMainRecordLayout);

        recordingLayout = mMainRecordLayout.recordingView;

        topBarLayout = mMainRecordLayout.recordingView.topBarLayout;
        tvBigSongName = mMainRecordLayout.recordingView.tvBigSongName;
        tvSongDetail = mMainRecordLayout.recordingView.tvSongDetail;

        mMainRecordMidView = mMainRecordLayout.recordingView.midView;
        normalLayout = mMainRecordLayout.recordingView.midView.normalLayout;
        mvLayout = mMainRecordLayout.recordingView.midView.mvLayout;
        previewLayout = mMainRecordLayout.recordingView.previewLayout;

        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width and height are both set to the screen width, so the preview is square. A
                // 1080 px wide screen gives a 1080x1080 preview. The listener removes itself after
                // the first layout pass.
                RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                surfaceParams.width = ScreenUtils.getScreenWidth(MainRecordActivity.this);
                surfaceParams.height = ScreenUtils.getScreenWidth(MainRecordActivity.this);
                previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        leftMaskLayout = mMainRecordLayout.recordingView.leftMaskLayout;
        rightMaskLayout = mMainRecordLayout.recordingView.rightMaskLayout;

        typeLayout = mMainRecordLayout.recordingView.typeLayout;
        lyricsLayout = mMainRecordLayout.recordingView.lyricsLayout;
        normalLrcView = mMainRecordLayout.recordingView.normalLrcView;
        mvLrcView = mMainRecordLayout.recordingView.mvLrcView;

        btnChooseMode = mMainRecordLayout.recordingView.btnChooseMode;

        modeLayout = mMainRecordLayout.recordingView.modeLayout;

        btnRecord = mMainRecordLayout.recordingView.btnRecord;

        tvAccompanyValue = mMainRecordLayout.recordingView.tvAccompanyValue;
        tvMicValue = mMainRecordLayout.recordingView.tvMicValue;
        openglEffectLayout = mMainRecordLayout.recordingView.openglEffectLayout;
        openglRecyclerView = mMainRecordLayout.recordingView.openglEffectLayout.recyclerView;

        soundEffectLayout = mMainRecordLayout.recordingView.soundEffectLayout;
        soundEffectRecyclerView = mMainRecordLayout.recordingView.soundEffectLayout.recyclerView;

        downloadProgressLayout = mMainRecordLayout.recordingView.downloadProgressLayout;
        ivDownloadProgress = mMainRecordLayout.recordingView.ivDownloadProgress;
        tvDownloadProgress = mMainRecordLayout.recordingView.tvDownloadProgress;

        glSurfaceView = mMainRecordLayout.recordingView.midView.glSurfaceView;
        magicCameraDisplay = new MagicCameraDisplay(this, glSurfaceView, MediaType.MEDIA_RECORD);

        tuneAudioLayout = mMainRecordLayout.recordingView.tuneAudioLayout;

        ivClose = mMainRecordLayout.recordingView.ivClose;
        tvLeadVocalOnInit = mMainRecordLayout.recordingView.tvLeadVocalOnInit;

        filterChooseLayout = mMainRecordLayout.recordingView.filterChooseLayout;
        audioControlLayout = mMainRecordLayout.recordingView.audioControlLayout;
        functionMenuLayout = mMainRecordLayout.recordingView.functionMenuLayout;
        tvTuneAudio = mMainRecordLayout.recordingView.tvTuneAudio;
        tvLeadVocal = mMainRecordLayout.recordingView.tvLeadVocal;

        tvLayout = mMainRecordLayout.recordingView.tvLayout;
        videoView = mMainRecordLayout.recordingView.tvLayout.videoView;
        ivLeadVocalHeadPic = mMainRecordLayout.recordingView.tvLayout.coverImage;
        ivLeadVocalClose = mMainRecordLayout.recordingView.tvLayout.closeImage;

        btnEnableChangeMode = mMainRecordLayout.recordingView.btnEnableChangeMode;
        btnEnableFrame = mMainRecordLayout.recordingView.btnEnableFrame;
        btnEnableSoundEffect = mMainRecordLayout.recordingView.btnEnableSoundEffect;
        btnEnableFilter = mMainRecordLayout.recordingView.btnEnableFilter;

        ivHeadPhoneHint = mMainRecordLayout.recordingView.ivHeadPhoneHint;

        btnSingle = mMainRecordLayout.recordingView.btnSingle;
        btnChorus = mMainRecordLayout.recordingView.btnChorus;
        btnSingleLayout = mMainRecordLayout.recordingView.btnSingleLayout;
        btnChorusLayout = mMainRecordLayout.recordingView.btnChorusLayout;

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
        openglRecyclerView.addItemDecoration(new OpenGLItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimens_6)));
        openglResList = new ArrayList<>();

        // Indices 1 to 25 with nine of them skipped leave 16 frame drawables. Indices up to 9 are
        // zero-padded, so 2 becomes "background02" and 10 becomes "background10".
        for (int i = 1; i <= 25; i++) {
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

        // A 0 is put at position 0 ahead of the frames, so the list holds 17 entries. Adapter
        // position 0 therefore stands for the 0 entry, and real frames start at position 1.
        openglResList.add(0, 0);
        openglEffectAdapter = new OpenglEffectAdapter(MainRecordActivity.this, openglResList, openglEffectSelectCallback);
        openglRecyclerView.setAdapter(openglEffectAdapter);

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
                        // Mode choice is open only when idle and not joining a chorus. The other
                        // panels are closed first, and this button alone is marked selected.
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
                        // The other panels are closed before the visibility check. The flag is set
                        // before the toggle call reads it.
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

                        // Filter and frame are refused in recordType 0. Frames are also refused
                        // for both chorus types.
                        if (recordType == 0) {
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
                        if (recordType == 0) {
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
                        // Toggles the function menu: true is passed while it is shown and false
                        // while it is hidden.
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
                        if (singType == SingType.CEPPELA) {
                            onCompleted();
                        } else {
                            // The first tap with no recommended lead vocal only requests one.
                            // Later taps toggle the lead-vocal view: showTvLayout(false) goes with
                            // playback and showTvLayout(true) goes with stop. The
                            // tvLeadVocalOnInit handler below repeats this logic.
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
                        showTvLayout(true);
                        stopLeadVocal();
                    }
                }));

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
                        // Lead-vocal playback is stopped before leaving. While recording, a
                        // competition asks through a dialog, and every other type gives up and
                        // saves files. When not recording, the page simply exits.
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

        skbarAccompanyVolume = mMainRecordLayout.recordingView.skbarAccompanyVolume;
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        skbarAccompanyVolume.setMax(100);
        skbarAccompanyVolume.setOnSeekBarChangeListener(accompanyVolumeChangeListener);

        skbarAccompanyVolume.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drawable2 = getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian);
                float scaleF = (float) 2;
                // The thumb is sized to twice the bar's measured height. A 30 px tall bar gets a
                // 60x60 thumb. Before measurement the height is 0, so nothing happens and the
                // listener stays registered. It is removed only once a real size has been applied,
                // and isVolumeGetHeight is then set.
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

        skbarMicVolume = mMainRecordLayout.recordingView.skbarMicVolume;
        skbarMicVolume.setMax(100);
        skbarMicVolume.setOnSeekBarChangeListener(onMicVolumeChangeListener);

        skbarMicVolume.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drawable2 = getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian);
                float scaleF = (float) 2;
                // Same sizing as the accompaniment bar: twice the measured height, retried on each
                // layout pass until that height is positive, then isMicGetHeight is set.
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

        mainHandler.post(tuneAudioLayoutRunnable);
        btnChooseMode = mMainRecordLayout.recordingView.btnChooseMode;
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
                        // Mode changes are refused while recording, when joining a chorus, and for
                        // a direct PK or competition whose recordTypeLimit is not NO_LIMIT. The
                        // modeLayout handler below repeats the same rules and must be kept in step
                        // with this one.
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

        controlLayout = mMainRecordLayout.recordingView.controlLayout;
        btnRecord = mMainRecordLayout.recordingView.btnRecord;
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
                        // While recording, a direct PK refuses to stop before 60 * 1000 = 60000
                        // ms. For a competition, this branch only refuses an early stop and sends
                        // no stop message itself. For other types, STOP_RECORDING is sent only if
                        // the native recorder reports that it is recording.
                        if (isRecording) {
                            if (isDirectPK && songDuration < 60 * 1000) {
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
                            // Starting needs a known singType and a recordType other than -1. An
                            // open sound effect panel is toggled closed first. START_RECORDING is
                            // sent only if the native recorder exists and is idle.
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
                            // The check runs before switchCamera, so it reports the camera being
                            // left. Leaving the front camera shows the flash icon, and leaving the
                            // back camera hides it, each after 500 ms.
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
                        if (isRecording) {
                            // The flag flips before the toast, so the message matches the new
                            // state. pauseRecord is called on both pause and resume.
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
                        if (isRecording) {
                            // Same toggle as normalLayout. In this layout the camera recording is
                            // also paused or resumed with the new flag before the native recorder
                            // is called.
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


        horizontalPickerView = mMainRecordLayout.recordingView.horizontalPickerView;
        // The initial picker position is set before the filter listener is attached.
        horizontalPickerView.setSelectedItem(3);
        horizontalPickerView.setOnItemSelectedListener(new HorizontalPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectIndex) {
                if (magicCameraDisplay != null)
                    magicCameraDisplay.setFilter(MagicFilterType.getValues(selectIndex));
            }
        });


        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The music stream is set to half its maximum, using integer division. A maximum of 15
        // gives 7. Flag 0 means no volume UI is shown.
        int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume / 2, 0);

        recordTimeHandler = new Handler();

        // JOIN_CHORUS has no case here and keeps the default. Its enter type is set later, after a
        // delay, in the branch below.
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

        // Direct PK, joining a chorus and competition hide the single/chorus type picker. The
        // record type then comes from recordTypeLimit, not from the user.
        if (isDirectPK || singType == SingType.JOIN_CHORUS || singType == SingType.COMPETITION) {
            typeLayout.setVisibility(View.GONE);

            if (!isDirectPK && singType != SingType.COMPETITION) {
                if (singType == SingType.JOIN_CHORUS) {
                    if (recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                        // Joining a chorus as video always records with the camera (recordType 1)
                        // as actor 2. The enter type is applied 500 ms later, after the switch
                        // above has left it unset.
                        recordType = 1;
                        singType = SingType.JOIN_CHORUS;
                        nowActor = 2;
                        glSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                magicCameraDisplay.setEnterType(MagicCameraDisplay.EnterType.JOIN_CHORUS);
                            }
                        }, 500);
                    } else if (recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                        recordType = 0;
                    }
                }
            } else {
                // For PK and competition, LIMIT_AUDIO maps to 0 and LIMIT_VIDEO maps to 1.
                // NO_LIMIT leaves recordType at its current value.
                switch (recordTypeLimit) {
                    case LIMIT_AUDIO:
                        recordType = 0;
                        break;
                    case LIMIT_VIDEO:
                        recordType = 1;
                        break;
                    default:
                        break;
                }
            }

            if (recordType == 1) {

                ivSwitchCamera.setVisibility(View.VISIBLE);

                if (mMainRecordMidView != null)
                    mMainRecordMidView.setDisplayMode(1);

                // The camera is opened 500 ms after this point, and the filter is reset to NONE
                // right away.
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
                        // Pushes the mode button to the right edge of modeLayout. A 200 px layout
                        // with an 80 px button gives a 120 px left margin. The listener removes
                        // itself after one pass.
                        int leftMargin = modeLayout.getWidth() - btnChooseMode.getWidth();
                        layoutParams.leftMargin = leftMargin;
                        btnChooseMode.setLayoutParams(layoutParams);
                        btnChooseMode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_lulian);
            } else if (recordType == 0) {
                btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_bululian);
            }

        }
       // Sent last, after every URL and local path above has been worked out for the current
       // singType and recordTypeLimit.
       sendPageStatusMessage(PageStatus.DOWNLOAD_FILES);

    }

    /**
     * 在后台开始或停止视频录制
     */
    public  class RecordingTask extends AsyncTask{
        /**
         * The varargs Object[] is cast to Boolean[], so callers must pass Boolean values only.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            // Hands the Boolean arguments to setVideoRecording, which starts or stops camera
            // recording.
            return setVideoRecording((Boolean[]) objects);
        }

        /**
         * Runs on the AsyncTask worker thread, not the UI thread. The first Boolean picks the
         * action: true starts recording into sourceMp4Path, false stops it. Only b[0] is read, so
         * one argument is enough. The return value is always null.
         */
        protected Void setVideoRecording(Boolean... b){
            if (b[0]) {
                magicCameraDisplay.startRecording(sourceMp4Path);
            }else{
                magicCameraDisplay.stopRecording();
            }
            return null;
        }
    }
}
