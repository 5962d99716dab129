/*
 * Drives the screen that previews a recorded MV and turns it into a saved, and sometimes
 * published, work. The constructor reads file paths and song data from the launching intent and
 * prepares a MediaPlayer on the vocal file; setupVideoView must then run so the track length is
 * known before saving. mergeAndEncodeAudio starts a chain that mixes the vocal and backing WAVs on
 * a worker thread, encodes the mix to m4a, muxes it with the silent video, may ask for a product
 * name, and stores a LocalRecordBean. For a PK, a competition or an accepted chorus upload, the
 * chain goes on through an upload token request, a Qiniu upload, a publish call and, with a PK
 * target, a PK creation before leaving the screen.
 */
package com.belnonia.changka.ui.activity.RecordingPlayMvActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.exception.ServerException;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.PublishMusicResponseModel;
import com.belnonia.changka.model.ResponseCreateTargetPkModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.view.GuanGaoViewPager.RecordingViewPagerAdapter;
import com.belnonia.changka.utils.AacEncoder.AACAudioEncoder;
import com.belnonia.changka.utils.AudioPropertyUtils;
import com.belnonia.changka.utils.AudioVideoMerger;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.FileUtils2;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.record.LocalRecordUpdater;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.wave.WaveMixer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the RecordingPlayMv contract; the activity, view, request credential fields and
 * subscription helpers it uses come from BaseHttpPresenter. Much of the work finishes in callbacks
 * from a worker thread, the encoder, the merger, the upload manager or Rx observers. So the steps
 * that touch dialogs either post to the UI thread with runOnUiThread or observe on the Android
 * main scheduler.
 */
public class RecordingPlayMvPresenter extends BaseHttpPresenter<RecordingPlayMvContract.RecordingPlayMvView>
        implements RecordingPlayMvContract.RecordingPlayMvPresenterContract {

    //当前选中的音效
    EffectTag selectedEffect;
    /**
     * Set from the MUSIC_DATA parcelable. Its name, singer, ids and cover fill the local record
     * for accompanied songs, and its name is formatted into the invite text before an upload and
     * before a publish.
     */
    private MusicInfoModel musicInfo;//返回的是歌曲数据的信息
    /**
     * Length of the vocal file in milliseconds, read from the MediaPlayer in setupVideoView; it
     * stays 0 until then. It becomes the record's recordTimes and the uploaded duration in
     * seconds, and it decides whether a chorus join is offered for upload.
     */
    private long durationMillis;
    /**
     * Three pages of four effect tags each, handed to the view-pager adapter as its list; only the
     * first tag of the first page starts selected.
     */
    private List<List<EffectTag>> effectCategories;

    /**
     * 输入的文件路径，合成完就会自动删除
     */
    private String musicFilePath;
    private String bgmFilePath;//伴奏路径
    private String mvFilePath;//合成无音频的视频文件路径
    /**
     * Comes from OUT_AUDIO_FILE. WaveMixer writes the mix here, and when the path ends in .wav the
     * m4a path is derived from it.
     */
    private String outputAudioPath;//最后合成的音频路径
    private String m4aAudioPath;//音频转码成m4a的格式
    /**
     * Built in the encoder's success callback from mvFilePath plus a fresh timestamp. After saving
     * it is the file the record points to, while the WAV mix, the m4a and the silent video are
     * deleted.
     */
    private String outputMp4Path;//最后合成的视频路径

    /**
     * Taken right after a successful mix; it names the m4a file and later becomes the record's
     * createDate.
     */
    private long mergeTimestamp;

    private int recordType;
    /**
     * Defaults to MYSELF_SING and is replaced by SING_TYPE when extras exist. It picks the naming
     * dialog (CEPPELA), the record's fields, whether saving ends in an upload, and the work type
     * sent on publish.
     */
    private NewRecordingSongPresenter.SingType singType;
    private String storageDir;
    /**
     * Created only when the intent has extras, and read here for the vocal file's duration.
     * releasePlayer nulls it, so setupVideoView has to run before releasePlayer.
     */
    MediaPlayer mediaPlayer;
    Uri mediaUri;
    /**
     * Filled lazily the first time a CEPPELA record is saved, only to build a default product
     * name.
     */
    private ChangKaUserModel cachedUser;
    /**
     * Output sample rate as a decimal string. detectDeviceAudioConfig sets it, and
     * Integer.parseInt turns it into the encoder's rate.
     */
    private String sampleRate;
    private String bufferSize;
    private WorkInfoModel workInfo;
    private String productName;
    /**
     * PK id from a successful PK creation; navigateAfterSave(515) opens the score screen only when
     * this is non-empty.
     */
    private String scoreId;
    /**
     * Set by saveLocalRecord once a record is inserted; null on the first save means no record was
     * stored, which brings up the retry dialog. The upload, publish and PK steps all read the file
     * path, times, ids and refWorkId from here.
     */
    private LocalRecordBean localRecord;
    /**
     * Stays "-1" unless PK_TARGET_ID carries another id; it is passed as the target when the PK is
     * created.
     */
    private String pkTargetId;
    private RecordingViewPagerAdapter viewPagerAdapter;
    /**
     * The merge progress dialog. It stays up from mergeAndEncodeAudio until a failure, the save
     * step or a publish failure dismisses it, and dismissProgress then clears it to null.
     */
    private ProgressDialog progressDialog;

    private final int minIndex = 0;// 最小值
    private final int selectedIndex = 1;//选中值
    private final int maxIndex = 25;// 最大值
    /**
     * True only when the constructor found a PK target id that is neither empty nor "-1". It
     * forces an upload right after saving and a PK creation after publishing.
     */
    private boolean hasPkTarget;

    /**
     * 七牛云上传对象
     */
    private UploadManager qiniuUploader;

    /**
     * Counts saveLocalRecord calls that found no logged-in user; once it reaches 2, later calls
     * show a failure toast instead of only counting.
     */
    private int retryCount;

    Handler handler = new Handler();

    public RecordingPlayMvPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        // Defaults are set first so the fields hold values even when the intent has no extras;
        // paths, song data and the MediaPlayer are set up only when extras exist.
        sampleRate = "";
        bufferSize = "";
        singType = NewRecordingSongPresenter.SingType.MYSELF_SING;
        storageDir = ServerConfig.getSourcesDir();
        productName = "";
        scoreId = "";

        pkTargetId = "-1";
        hasPkTarget = false;
        retryCount = 0;

        //代码中添加EffectTag 属性
        effectCategories = new ArrayList<>();
        List<EffectTag> effectsA = new ArrayList<>();
        // Each tag holds a color string, a title and a selected flag. This first tag starts
        // selected, and setupViewPager relies on that when nothing has been picked yet.
        effectsA.add(new EffectTag("#eb6d6d", "流行", true));
        effectsA.add(new EffectTag("#d9b422", "R&B", false));
        effectsA.add(new EffectTag("#51c557", "摇滚", false));
        effectsA.add(new EffectTag("#753ee5", "舞曲", false));

        List<EffectTag> effectsB = new ArrayList<>();
        effectsB.add(new EffectTag("#4898ea", "电音", false));
        effectsB.add(new EffectTag("#a93ee6", "留声机", false));
        effectsB.add(new EffectTag("#f047a6", "机器人", false));
        effectsB.add(new EffectTag("#aff13c", "迷幻", false));
        List<EffectTag> effectsC = new ArrayList<>();
        effectsC.add(new EffectTag("#f8a54d", "新世纪", false));
        effectsC.add(new EffectTag("#53ebe9", "合唱团", false));
        effectsC.add(new EffectTag("#f5d236", "原音", false));
        effectsC.add(new EffectTag("#ef2135", "我的\n音效", false));
        effectCategories.add(effectsA);
        effectCategories.add(effectsB);
        effectCategories.add(effectsC);

        // One upload manager, reused by every upload attempt, including retries from the failure
        // dialog.
        qiniuUploader = new UploadManager();
        Intent intent = activity.getIntent();
        // Without extras no paths are read and no MediaPlayer is created, so setupVideoView and
        // releasePlayer need a launch that carries extras.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            mvFilePath = bundle.getString("MV_FILE");
            musicFilePath = bundle.getString("MUSIC_FILE");
            bgmFilePath = bundle.getString("BGM_FILE");
            DebugLog.debug("PATH: RecordingPlayMvPresenter: musicFile %s", musicFilePath);
            DebugLog.debug("PATH: RecordingPlayMvPresenter: bgmFile %s", bgmFilePath);
            outputAudioPath = bundle.getString("OUT_AUDIO_FILE");
            // The "-1" default for a missing key matches the no-target check below.
            pkTargetId = bundle.getString("PK_TARGET_ID", "-1");
            musicInfo = bundle.getParcelable("MUSIC_DATA");
            recordType = bundle.getInt("RECORD_TYPE");
            workInfo = bundle.getParcelable("WORK_INFO_MODEL");
            // The Serializable is cast and toString is called on it right away, so SING_TYPE must
            // be present whenever extras exist.
            singType = (NewRecordingSongPresenter.SingType) bundle.getSerializable("SING_TYPE");
            Log.e("singType", singType.toString());
            // The player is prepared synchronously on the vocal file so its duration can be read
            // later; an IOException is printed and leaves the player unprepared.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaUri = Uri.fromFile(new File(musicFilePath));
            try {
                mediaPlayer.setDataSource(activity.getApplicationContext(), mediaUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Example: "-1" or an empty id keeps hasPkTarget false, while "42" sets it true.
            if (!TextUtils.isEmpty(pkTargetId) && !pkTargetId.equals("-1")) {
                hasPkTarget = true;
            }
            // Device output settings are queried only in the extras branch; without extras
            // sampleRate stays "".
            detectDeviceAudioConfig();
        }
    }

    /**
     * Builds the effect pager. The adapter gets the three tag lists, serves as both the pager's
     * adapter and its page-change listener, and reports picks through OnFreshListener.
     */
    public void setupViewPager(ViewPager mViewPager, LinearLayout llIndicator) {
        viewPagerAdapter = new RecordingViewPagerAdapter(mViewPager, llIndicator, activity);
        viewPagerAdapter.setList(effectCategories);
        viewPagerAdapter.setOnFresh(new RecordingViewPagerAdapter.OnFreshListener() {
            @Override
            public void onItemSelected(EffectTag item) {
                // Before the first pick selectedEffect is null, so the first tag of the first
                // page, which was created selected, is taken as the previous pick and has its flag
                // cleared.
                if (selectedEffect == null) {
                    selectedEffect = effectCategories.get(0).get(0);
                }
                // The listener clears the old tag's flag and records the new tag without setting
                // any flag on it; notifyDataSetChanged then asks the adapter to redraw.
                selectedEffect.setSelected(false);
                selectedEffect = item;
                viewPagerAdapter.notifyDataSetChanged();
            }
        });
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.addOnPageChangeListener(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Points the VideoView at the silent video and sends the vocal's length to the view.
     */
    public void setupVideoView(VideoView videoView) {
        videoView.setVideoPath(mvFilePath);
        // The duration comes from the audio player rather than the video, so the displayed total
        // and the saved recordTimes both follow the vocal file.
        durationMillis = mediaPlayer.getDuration();
        view.setAllTime(durationMillis);
        videoView.requestFocus();
    }

    /**
     * Stops and frees the player and drops the reference. Call it once, after setupVideoView,
     * because a second call or a later setupVideoView would find the player null.
     */
    public void releasePlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Reads the device's output sample rate and buffer size as strings, then replaces them for
     * four brand and model pairs, with case ignored in the comparisons. Three pairs force 44100
     * Hz; one keeps the reported rate and changes only the buffer.
     */
    private void detectDeviceAudioConfig() {
        sampleRate = AudioPropertyUtils.getOutputSampleRate(activity.getApplicationContext());
        bufferSize = AudioPropertyUtils.getOutputBufferSize(activity.getApplicationContext());
        DebugLog.buildMessage("getDeviceSampleRate samplerateString: " + sampleRate);
        DebugLog.buildMessage("getDeviceSampleRate buffersizeString: " + bufferSize);
        DebugLog.buildMessage("getDeviceSampleRate Build.Brand: " + android.os.Build.BRAND + ", MODEL: " + android.os.Build.MODEL);

        // 部分机型使用固定的采样率和缓冲区大小
        if (android.os.Build.BRAND.equalsIgnoreCase("Meizu") && android.os.Build.MODEL.equalsIgnoreCase("m3")) {
            sampleRate = "44100";
            bufferSize = "512";
        } else if (android.os.Build.MODEL.equalsIgnoreCase("Coolpad B770")) {
            sampleRate = "44100";
            bufferSize = String.valueOf(960);
        } else if (android.os.Build.BRAND.equalsIgnoreCase("vivo") && android.os.Build.MODEL.equalsIgnoreCase("vivo X9i")) {
            // 1024 << 0 is 1024. This is the only override that leaves the sample rate as
            // reported.
            bufferSize = String.valueOf(1024 << 0);
        } else if (android.os.Build.BRAND.equalsIgnoreCase("OPPO") && android.os.Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")) {
            sampleRate = "44100";
            // 480 * 2 gives 960, the same buffer as the previous model.
            bufferSize = String.valueOf(480 * 2);
        }
    }

    /**
     * Shows a non-cancelable merge progress dialog and runs the mix, encode and mux off the UI
     * thread. Each stage starts only from the previous stage's success. A failure dismisses the
     * dialog and shows a toast, and full success reaches askSongNameThenSave on the UI thread.
     */
    public void mergeAndEncodeAudio() {
        showProgress("", activity.getString(R.string.merging_video_hint), false, false);
        //混音逻辑开始执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mixes the backing WAV and the vocal WAV into outputAudioPath. The mixer's
                // buffers are released right after, whatever the result.
                WaveMixer mixer =
                        new WaveMixer(bgmFilePath, musicFilePath, outputAudioPath);

                // Only a successful mix continues. On failure the progress dialog is dismissed
                // and a failure toast is shown.
                boolean result = mixer.mixWav();
                mixer.releaseBuffers();
                if (!result) {
                    // dismissProgress posts itself to the UI thread, so it can be called here from
                    // the worker thread.
                    dismissProgress();
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(activity.getString(R.string.merge_video_audio_fail));
                                }
                            });
                }
                if (result) {
                    DebugLog.buildMessage(String.format("saveEffectFromNative Bravo~!! %s", outputAudioPath));
                    // The timestamp keeps each m4a name distinct and later becomes the record's
                    // createDate.
                    mergeTimestamp = System.currentTimeMillis();
                    // Example: "/x/out.wav" with timestamp 123 becomes "/x/out_123.m4a"; the
                    // substring drops the last four characters, ".wav", before the suffix is
                    // added.
                    if (outputAudioPath.endsWith(".wav")) {
                        m4aAudioPath = String.format("%s_%d.m4a", outputAudioPath.substring(0, outputAudioPath.length() - 4), mergeTimestamp);
                    } else {
                        m4aAudioPath = outputAudioPath;
                    }
                    DebugLog.debug("m4aAudioPath: %s", m4aAudioPath);
                    //先删除之前生成的音频文件
                    File file = new File(m4aAudioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The WAV is encoded at the device sample rate parsed from sampleRate. The
                    // encoder's callbacks decide whether muxing runs.
                    new AACAudioEncoder().encodeFile(AACAudioEncoder.FinalFileType.VIDEO, outputAudioPath, m4aAudioPath, Integer.parseInt(sampleRate), new AACAudioEncoder.EncodeCallback() {
                        @Override
                        public void onSuccess() {
                            long timestamp = System.currentTimeMillis();
                            // Example: mvFilePath "/x/song_video.mp4" at time 456 gives
                            // "/x/song_456.mp4". replace removes every "_video.mp4" occurrence
                            // before the timestamp and extension are appended.
                            outputMp4Path = String.format("%s_%d.mp4", mvFilePath.replace("_video.mp4", ""), timestamp);
                            DebugLog.debug("outputMp4Path: %s", outputMp4Path);
                            // Clears any existing file at the output path before muxing.
                            FileUtils2.deleteFiles(outputMp4Path);
                            // Muxes the silent video track and the new m4a into outputMp4Path.
                            AudioVideoMerger.merge(mvFilePath, m4aAudioPath, outputMp4Path, new AudioVideoMerger.MergeCallback() {
                                @Override
                                public void onSuccess() {
                                    DebugLog.buildMessage("MergeAudioVideo Finish");
                                    activity.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The progress dialog is still showing here; the
                                                    // save step dismisses it.
                                                    askSongNameThenSave();
                                                }
                                            });
                                }

                                @Override
                                public void onFail(String error) {
                                    DebugLog.buildMessage("MergeAudioVideo fail");
                                    activity.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgress();
                                                    ToastUtils.showToast(activity.getString(R.string.merge_video_audio_fail));

                                                }
                                            });

                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // When encoding fails no mux runs, so outputMp4Path stays unset and
                            // nothing is saved.
                            dismissProgress();
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(activity.getString(R.string.transfer_wav_to_m4a_fail));
                                        }
                                    });
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A CEPPELA recording has no song data to name it, so only that type asks for a product name
     * first; every other type saves at once.
     */
    private void askSongNameThenSave() {
        if (singType == NewRecordingSongPresenter.SingType.CEPPELA) {
            final EditText etProduct = new EditText(activity);
            etProduct.setSingleLine(true);
            // The edit dialog is non-cancelable, so the user has to press one of its two buttons.
            createEditDialog(activity,
                    activity.getString(R.string.record_input_song_name),
                    activity.getString(R.string.record_input_song_name_message),
                    etProduct,
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining the name abandons the work. navigateAfterSave(517) matches
                            // no branch and only finishes the activity, and then the m4a, the
                            // final MP4, the WAV mix and the silent video are all deleted.
                            navigateAfterSave(517);
                            DebugLog.debug("deleteAllFiles m4aAudioPath %s", m4aAudioPath);
                            DebugLog.debug("deleteAllFiles outputMp4Path %s", outputMp4Path);
                            DebugLog.debug("deleteAllFiles outputAudioPath %s", outputAudioPath);
                            DebugLog.debug("deleteAllFiles outputVideoPath %s", mvFilePath);
                            FileUtils2.deleteFiles(m4aAudioPath, outputMp4Path, outputAudioPath, mvFilePath);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // An empty name is accepted here, and saveLocalRecord then builds a
                            // default from the user's name.
                            productName = etProduct.getText().toString();
                            saveRecordFiles();
                        }
                    });
        } else {
            saveRecordFiles();
        }
    }

    /**
     * Shows a non-cancelable two-button dialog and returns it. It returns null without showing
     * anything when the presenter's activity is finishing, and callers that style the result check
     * for that. The finishing check uses this.activity, while the builder uses ctx.
     */
    public AlertDialog createConfirmDialog(Activity ctx,
                                           String title,
                                           String message,
                                           String negativeLabel,
                                           String positiveLabel,
                                           DialogInterface.OnClickListener onNegativeClick,
                                           DialogInterface.OnClickListener onPositiveclick) {
        AlertDialog.Builder builder = null;
        AlertDialog alert = null;
        if (!this.activity.isFinishing()) {
            builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveLabel, onPositiveclick);
            builder.setNegativeButton(negativeLabel, onNegativeClick);
            alert = builder.show();
        }
        return alert;
    }

    /**
     * Works like createConfirmDialog but places editText in the dialog with 20 pixels of spacing
     * on each side. A finishing activity again gives null.
     */
    public AlertDialog createEditDialog(Activity ctx,
                                        String title,
                                        String message,
                                        EditText editText,
                                        String negativeLabel,
                                        String positiveLabel,
                                        DialogInterface.OnClickListener onNegativeClick,
                                        DialogInterface.OnClickListener onPositiveclick) {
        AlertDialog.Builder builder = null;
        AlertDialog alert = null;
        if (!this.activity.isFinishing()) {
            builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setView(editText, 20, 20, 20, 20);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveLabel, onPositiveclick);
            builder.setNegativeButton(negativeLabel, onNegativeClick);
            alert = builder.show();
        }
        return alert;
    }

    /**
     * Maps a result code to the next screen and always finishes this activity. 513 opens
     * MainTabActivity with CLEAR_TOP and ACTION_GOTO_LOCAL_RECORD_FRAGMENT set to true. 515 opens
     * the score screen only when scoreId is set, and 516 opens SingEventSelectWorkActivity. Any
     * other value, such as the 517 used on cancel paths, only finishes.
     */
    private void navigateAfterSave(int saveFileState) {
        if (saveFileState == 513) {
            Intent intent = new Intent(activity, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (saveFileState == 515) {
            if (!TextUtils.isEmpty(scoreId)) {
                ScoreActivity.startScoreActivity(activity, scoreId, null, -1);
            }
        } else if (saveFileState == 516) {
            SingEventSelectWorkActivity.startSingEventSelectSongActivity(activity, null, null);
        }
        activity.finish();
    }


    /**
     * Stores the muxed MP4 as a local record and chooses what follows. With no record, a retry
     * dialog appears. A PK target or a competition uploads at once, a chorus join of at least one
     * minute asks before uploading, and every other case goes to navigateAfterSave(513).
     */
    private void saveRecordFiles() {
        DebugLog.buildMessage("saveFiles");
        // Only outputMp4Path is kept, because it is the file the record points to.
        FileUtils2.deleteFiles(outputAudioPath, mvFilePath, m4aAudioPath);

        if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            handleChorusFlag(true);
        }

        saveLocalRecord(outputMp4Path, recordType, mergeTimestamp);

        // The merge dialog goes away before any follow-up dialog or upload dialog appears.
        dismissProgress();
        // Example: with no logged-in user, the first two attempts only raise retryCount and the
        // third also shows a toast. localRecord stays null on the first save, so each of those
        // attempts ends here.
        if (localRecord == null) {
            createConfirmDialog(activity,
                    activity.getString(R.string.app_tip),
                    activity.getString(R.string.record_retry_fail_hint),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel finishes the activity through the no-match code 517; the MP4
                            // itself is not deleted on this path.
                            navigateAfterSave(517);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry runs this whole method again, including its file deletions and
                            // a fresh saveLocalRecord attempt.
                            saveRecordFiles();
                        }
                    });
            return;
        }
        // 有 PK 或比赛时直接上传
        if (hasPkTarget || singType == NewRecordingSongPresenter.SingType.COMPETITION) {
            requestUploadToken();
        } else if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            // 时长不少于1分钟才询问是否上传
            long minute = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
            DebugLog.debug("saveFiles TimeUnit.MILLISECONDS %d", minute);
            if (minute >= 1) {
                createConfirmDialog(activity,
                        activity.getString(R.string.record_chorus_upload_title),
                        activity.getString(R.string.record_chorus_upload_message),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.upload),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining the upload keeps the record local and goes to
                                // navigateAfterSave(513).
                                navigateAfterSave(513);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUploadToken();
                            }
                        });
            } else {
                navigateAfterSave(513);
            }
        } else {
            navigateAfterSave(513);
        }
    }

    private void handleChorusFlag(boolean isUsed) {
    }

    /**
     * Builds a LocalRecordBean for the MP4, inserts it through LocalRecordDao, and tells the local
     * record fragment to refresh with updateEventKey 1. The parameters shadow the same-named
     * fields. With no logged-in user nothing is built: the first two such calls only raise
     * retryCount, and later ones post a toast to the UI thread.
     */
    private void saveLocalRecord(String outputMp4Path, int recordType, long mergeTimestamp) {
        ChangKaUserModel currentUser = ChangKaApplication.getInstance().user;
        if (currentUser == null && retryCount < 2) {
            retryCount++;
        } else if (currentUser == null && retryCount >= 2) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity.getString(R.string.record_retry_fail_hint));
                        }
                    });
        } else {

            localRecord = new LocalRecordBean();
            // The file name is the last "/"-separated part of the path, for example "song_456.mp4"
            // from "/x/song_456.mp4".
            String[] fileParts = outputMp4Path.split("/");

            // CEPPELA has no song data, so the names and cover come from the user and both ids are
            // 0.
            if (singType == NewRecordingSongPresenter.SingType.CEPPELA) {
                if (cachedUser == null) {
                    cachedUser = ChangKaApplication.getInstance().user;
                }
                if (TextUtils.isEmpty(productName)) {
                    // Example: user name U with no typed name gives U followed by the
                    // record_ceppela_product string, and that value is kept in productName for
                    // publishing.
                    productName = String.format("%s%s", cachedUser.uname, activity.getString(R.string.record_ceppela_product));
                }
                localRecord.songName = productName;
                localRecord.singerName = currentUser.uname;
                localRecord.musicId = 0L;
                localRecord.singerId = 0L;
                localRecord.songCover = currentUser.headpic;
            } else {
                // Chorus fields are copied from the joined work only for a chorus join that has
                // workInfo; every other case stores empty strings.
                if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS && workInfo != null) {
                    localRecord.chorusUid = workInfo.user.uid;
                    localRecord.chorusUname = workInfo.user.uname;
                    localRecord.chorusHeadpic = workInfo.user.headpic;
                } else {
                    localRecord.chorusUid = "";
                    localRecord.chorusUname = "";
                    localRecord.chorusHeadpic = "";
                }
                localRecord.songName = musicInfo.name;
                localRecord.singerName = musicInfo.sname;
                localRecord.musicId = musicInfo.mid;
                localRecord.singerId = musicInfo.sid;
                localRecord.songCover = musicInfo.imgUrl;

                // refWorkId "0" marks that there is no referenced work, and publishUploadedWork
                // sends "" in that case.
                if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS && workInfo != null) {
                    localRecord.refWorkId = workInfo.wid;
                } else {
                    localRecord.refWorkId = "0";
                }
            }
            // The sing type is stored as its enum ordinal, so the stored number depends on
            // SingType's declaration order.
            localRecord.singType = singType.ordinal();
            localRecord.fileName = fileParts[fileParts.length - 1];
            localRecord.filePath = outputMp4Path;
            localRecord.isMv = true;
            localRecord.isUploaded = false;
            localRecord.createDate = mergeTimestamp;
            // recordTimes is in milliseconds; uploadFile converts it to whole seconds for the
            // publish request.
            localRecord.recordTimes = durationMillis;
            localRecord.workType = 1;
            localRecord.workId = 0L;
            localRecord.belongUserId = currentUser.uid;
            // The insert happens only in this branch, so on a first save localRecord is non-null
            // afterwards exactly when a logged-in user was found.
            new LocalRecordDao(activity.getApplicationContext()).insert(localRecord);
            DebugLog.buildMessage("saveFiles OK, prepare refresh local record list");
            Bundle bundle = new Bundle();
            bundle.putInt("updateEventKey", 1);
            ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, bundle);
        }
    }


    /**
     * Asks the server for upload credentials for an mp4 file, subscribing on the io scheduler and
     * delivering on the main thread through addSubscription. On success the first token is used to
     * upload localRecord's file. Transport errors and non-success responses both end in
     * ErrorHandler.
     */
    private void requestUploadToken() {
        /*
         达到 条件 上传七牛云
         */
        addSubscription(new AlbumApiProvider().getBannerService().requestPreUploadInfo(3, "mp4",
                appId, clientVersion, accountToken, platform)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                , new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(e, activity, null);
                    }

                    @Override
                    public void onNext(Object o) {
                        PreUploadInfoResponseModel r = (PreUploadInfoResponseModel) o;
                        handleUploadToken(r);
                    }

                    // A failed response becomes a ServerException carrying the return code and
                    // message and goes through the same onError. The explicit onCompleted call
                    // does nothing.
                    public void handleUploadToken(PreUploadInfoResponseModel r) {
                        if (r.isSuccess()) {
                            startUpload(r.data);
                        } else {
                            onError(new ServerException("" + r.returnCode, r.message));
                        }
                        onCompleted();
                    }
                }
        );
    }

    /**
     * A null or empty token list ends the flow silently, and by then no progress dialog is
     * showing. Only the first entry's key and token are used, and the invite text is built from
     * the song name for the later publish.
     */
    private void startUpload(ArrayList<PreUploadInfoModel> tokenList) {
        if (tokenList == null || tokenList.isEmpty()) {
            return;
        }
        File file = new File(localRecord.filePath);
        PreUploadInfoModel preUploadInfo = tokenList.get(0);
        String inviteText = String.format(activity.getResources().getString(R.string.invite_pk), musicInfo.name);
        uploadFile(file, preUploadInfo.key, preUploadInfo.uploadToken, inviteText);
    }


    /**
     * Uploads the file under the given key behind its own blocking progress dialog. The options
     * supply a progress handler that ignores updates and a cancellation signal that always returns
     * false, so the attempt ends only in the completion callback.
     */
    private void uploadFile(final File file, final String key, final String token, final String inviteText) {


        UploadOptions opt = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String progressKey, double percent) {
                    }
                },
                new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });

        // This non-cancelable dialog is separate from progressDialog, and only this method's
        // callback dismisses it.
        final ProgressDialog uploadProgressDialog = new ProgressDialog(activity);
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setCanceledOnTouchOutside(false);
        uploadProgressDialog.setMessage(activity.getString(R.string.uploading_file_please_wait));
        uploadProgressDialog.show();
        qiniuUploader.put(file.getAbsolutePath(), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    // A successful upload is acted on only while the activity is not finishing.
                    if (!activity.isFinishing()) {
                        UploadInfo uploadInfo = new UploadInfo();
                        uploadInfo.videoKey = null;
                        uploadInfo.audioKey = null;
                        uploadInfo.inviteText = inviteText;
                        // Example: recordTimes 95500 ms gives "95", because toSeconds truncates.
                        uploadInfo.durationSeconds = "" + TimeUnit.MILLISECONDS.toSeconds(localRecord.recordTimes);
                        uploadInfo.musicId = String.valueOf(localRecord.musicId);
                        // Records saved by this presenter always have isMv set, so the key goes
                        // into videoKey and audioKey stays null.
                        if (localRecord.isMv == true) {
                            uploadInfo.videoKey = key;
                        } else {
                            uploadInfo.audioKey = key;
                        }
                        uploadInfo.status = PageStatus.PUBLISH_WORK;
                        //发布文件
                        publishUploadedWork(uploadInfo);
                        if (uploadProgressDialog != null) {
                            uploadProgressDialog.dismiss();
                        }
                    }
                } else {
                    // 出现问题，弹个框，取消或者重试
                    if (uploadProgressDialog != null) {
                        uploadProgressDialog.dismiss();
                    }
                    if (!activity.isFinishing()) {
                        // On an upload failure control passes to the view's dialog, and the
                        // presenter starts no retry here itself.
                        view.showDialog();
                    }
                }
            }
        }, opt);
    }

    /**
     * 发布作品。
     */
    private void publishWork(final LocalRecordBean localRecord, String videoKey, String audioKey, String musicId, String productName, String refWorkId, final int workType,
                             String recordSeconds, String inviteText, String longitude, String latitude, int isPripublic) {

        // Sends the publish request for the uploaded keys. flatMap turns the response into the new
        // work id as a string, or into "" after posting the failure dialog. It runs on the io
        // scheduler, which is why showPublishFailDialog posts to the UI thread. The observer
        // passes non-empty ids to onRecordSaved, and transport errors show the same failure dialog
        // with code -1.
        Subscription subscription = new UserApiProvider().getTopicService().publishWork(audioKey, videoKey, musicId,
                productName, refWorkId, workType, recordSeconds, inviteText, longitude, latitude, isPripublic,
                appId, clientVersion, accountToken, platform)
                .flatMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return handlePublish((PublishMusicResponseModel) o);
                    }

                    public Observable<String> handlePublish(PublishMusicResponseModel r) {
                        Observable<String> observable = null;
                        if (r.isSuccess()) {
                            if (localRecord != null) {
                                // On success the local record's status is updated with the
                                // returned work id before the id is passed on.
                                LocalRecordUpdater.markRecordStatus(workType, localRecord, r.wid);
                            }
                            observable = Observable.just(Long.toString(r.wid));
                        } else {
                            showPublishFailDialog(r.returnCode, r.message);
                            // The empty string tells the observer to skip onRecordSaved, because
                            // the failure dialog has already been posted.
                            observable = Observable.just("");
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 展示 发布失败的提示。
                        showPublishFailDialog(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePublishedId((String) o);
                    }

                    public void handlePublishedId(String wid) {
                        if (wid != null && wid.length() != 0) {
                            onRecordSaved(wid, localRecord);
                        }
                        onCompleted();
                    }
                });
        // The subscription is kept in subscriptions directly, as createPkTarget also does, rather
        // than through addSubscription.
        subscriptions.add(subscription);
    }

    //发布上传完成的作品
    private void publishUploadedWork(final UploadInfo uploadInfo) {
        // Chooses the server work type from the sing type. MYSELF_SING and any type not listed
        // below, COMPETITION included, keep 1; CREATE_CHORUS gives 2, JOIN_CHORUS 3 and CEPPELA 4.
        int parseWorkType = 1;
        final String inviteText = String.format(activity.getResources().getString(R.string.invite_pk), musicInfo.name);
        String refWorkId = "";
        String productName = "";
        if (singType != NewRecordingSongPresenter.SingType.MYSELF_SING) {
            if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {   // 加入 合唱
                parseWorkType = 3;
                // A chorus join sends its referenced work id unless that id is null or "0", in
                // which case refWorkId stays "".
                if (localRecord.refWorkId != null && !localRecord.refWorkId.equalsIgnoreCase("0")) {
                    refWorkId = localRecord.refWorkId;
                }
            } else if (singType == NewRecordingSongPresenter.SingType.CEPPELA) {      // 无伴奏
                parseWorkType = 4;
                // CEPPELA sends the saved song name, which is the typed or default product name,
                // as productName.
                productName = localRecord.songName;
            } else if (singType == NewRecordingSongPresenter.SingType.CREATE_CHORUS) {
                parseWorkType = 2;

            } else if (singType == NewRecordingSongPresenter.SingType.COMPETITION) {
            }
        }
        // 向服务器 发布 作品
        if (hasPkTarget || singType == NewRecordingSongPresenter.SingType.COMPETITION
                || singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            publishWork(localRecord, uploadInfo.videoKey, uploadInfo.audioKey, uploadInfo.musicId,
                    productName, refWorkId, parseWorkType, uploadInfo.durationSeconds, inviteText,
                    ChangKaApplication.getInstance().longitude,
                    ChangKaApplication.getInstance().latitude, -1);
        }
    }

    /**
     * Creates a PK between the published work and targetId. On success the PK id is written onto
     * the local record in the database, and showScoreResult leaves for the score screen. On
     * failure or error a retry dialog offers to call this method again with the same ids.
     */
    private void createPkTarget(final LocalRecordBean localRecord, final String workId, final String targetId) {

        Subscription subscription = (new UserApiProvider()).getRankService().createTargetPk(workId, targetId,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 展示 PK 发起失败，与用户进行交互。
                        showCreatePkFailDialog(-1, e.getMessage(), workId, targetId);
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePkResponse((ResponseCreateTargetPkModel) o);
                    }

                    public void handlePkResponse(ResponseCreateTargetPkModel r) {
                        if (r.isSuccess()) {
                            if (localRecord != null && r != null) {
                                localRecord.pkId = r.pkId;
                                new LocalRecordDao(ChangKaApplication.getInstance()).update(localRecord);
                            }
                            showScoreResult(r.pkId, localRecord);
                        } else {
                            showCreatePkFailDialog(r.returnCode, r.message, workId, targetId);
                        }
                        onCompleted();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Posted to the UI thread because it is also called from the publish flatMap on the io
     * scheduler. Cancel shows a toast and finishes through 517. Retry restarts at
     * requestUploadToken, so a new token is fetched and the file is uploaded again.
     */
    private void showPublishFailDialog(final int errorCode, final String message) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        AlertDialog alert = createConfirmDialog(activity,
                                activity.getString(R.string.app_tip),
                                activity.getString(R.string.record_upload_file_to_pk_fail),
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ToastUtils.showToast(activity.getString(R.string.record_cancel_uploading));
                                        navigateAfterSave(517);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        requestUploadToken();
                                    }
                                }
                        );
                        // The dialog is already non-cancelable; these calls also stop an outside
                        // touch from dismissing it.
                        if (alert != null) {
                            alert.setCancelable(false);
                            alert.setCanceledOnTouchOutside(false);
                        }
                    }
                }
        );
    }

    /**
     * Follows the same pattern as the publish failure dialog. Retry re-sends only the PK creation
     * with the kept workId and targetId, using whatever the localRecord field holds at retry time.
     */
    private void showCreatePkFailDialog(final int errorCode, final String message, final String workId, final String targetId) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alert = createConfirmDialog(activity,
                                activity.getString(R.string.app_tip),
                                activity.getString(R.string.record_create_pk_fail),
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ToastUtils.showToast(activity.getString(R.string.record_cancel_pk));
                                        navigateAfterSave(517);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        createPkTarget(localRecord, workId, targetId);
                                    }
                                });
                        if (alert != null) {
                            alert.setCancelable(false);
                            alert.setCanceledOnTouchOutside(false);
                        }
                    }
                }
        );
    }

    /**
     * Runs after a successful publish. It stores the record, sends it to the local record fragment
     * with updateEventKey 0, then continues by case: a PK target goes on to createPkTarget,
     * otherwise a chorus join goes to 513 and a competition to 516. Publishing happens only in
     * these three cases, so each call reaches one of the branches.
     */
    private void onRecordSaved(String workId, LocalRecordBean localRecord) {
        dismissProgress();
        this.localRecord = localRecord;
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", localRecord);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, bundle);
        if (hasPkTarget) {
            createPkTarget(this.localRecord, workId, pkTargetId);
        } else if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            navigateAfterSave(513);
        } else if (singType == NewRecordingSongPresenter.SingType.COMPETITION) {
            navigateAfterSave(516);
        }
    }

    /**
     * Stores the PK id as scoreId, repeats the fragment refresh for the updated record, then
     * leaves. scoreId has to be set first, because navigateAfterSave(515) reads it to decide
     * whether to open ScoreActivity.
     */
    private void showScoreResult(String scoreId, LocalRecordBean localRecord) {
        this.scoreId = scoreId;
        this.localRecord = localRecord;
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", localRecord);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, bundle);
        navigateAfterSave(515);
    }

    /**
     * Replaces progressDialog with a new dialog on each call and shows it only while the activity
     * is neither finishing nor destroyed. An empty title or message is left unset. Unlike
     * dismissProgress, it does not post itself to the UI thread.
     */
    private void showProgress(String messageTitle, String message, boolean cancelable, boolean cancelTouchOutside) {
        progressDialog = new ProgressDialog(activity);
        if (!TextUtils.isEmpty(messageTitle)) {
            progressDialog.setTitle(messageTitle);
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelTouchOutside);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Always posts to the UI thread, so worker-thread and Rx callbacks can call it directly. It
     * dismisses only a showing dialog while the activity is alive, then clears the field, so a
     * second call does nothing.
     */
    private void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * 录制页面的各个状态
     */
    enum PageStatus {
        /**
         * Of these states, only PUBLISH_WORK is used in this presenter, as UploadInfo's status.
         */
        DOWNLOAD_FILES,
        DEMUX_VIDEO,
        INIT,
        START_RECORDING,
        STOP_RECORDING,
        RESTART_RECORDING,
        GIVEUP_RECORDING,
        CUT_LYRICS, //剪切歌词
        CUT_LYRICS_ALL_SONG, // 原唱歌曲
        CUT_LYRICS_PRACTICE_ONE_TIME, // 只听伴奏/ 只听原唱 只跟唱一次
        CUT_LYRICS_PRACTICE_RECYCLE, // 单句跟唱
        CUT_LYRICS_CANCEL,   //   取消剪切
        CUT_LYRICS_FINISH,  //完成音轨剪切
        MERGE_FILES,  // 把 剪切歌词和视频合并
        SAVE_FILES,    //  保存录制好的MV
        TAKE_UPLOAD_TOKEN,
        UPLOAD_FILE_TO7COW,
        PUBLISH_WORK,
        CREATE_PK,
        GIVEUP_SAVE_FILES,
        EXIT
    }

    /**
     * Carries the upload result to publishUploadedWork. The key goes into videoKey or audioKey,
     * and the duration and music id are held as strings for the request. As a non-static inner
     * class, each instance is tied to this presenter.
     */
    public class UploadInfo {

        PageStatus status;
        String videoKey;
        String audioKey;
        String inviteText;
        String durationSeconds;
        String musicId;
    }

    /**
     * One effect button for the pager: a color string, a title and a mutable selected flag. The
     * presenter creates all twelve tags once and clears the previous tag's flag when another is
     * picked. As a non-static inner class, each tag needs a presenter instance.
     */
    public class EffectTag {
        private String color;//颜色
        private String title;//标题
        private boolean selected;
        public EffectTag(String color, String title, boolean selected) {
            this.color = color;
            this.title = title;
            this.selected = selected;
        }

        public String getColor() {
            return color;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
