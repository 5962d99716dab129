package com.belnonia.changka.ui.activity.RecordingPlayMusicActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter.SingType;
import com.belnonia.changka.ui.activity.RecordingPlayMusicActivity.RecordingPlayMusicContract;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.activity.SingEventSelectWorkActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.AacEncoder.AACAudioEncoder;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.AudioPropertyUtils;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.FileUtils2;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.record.LocalRecordUpdater;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
import com.belnonia.changka.utils.wave.WaveMixer;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uses the inherited activity, view, subscriptions and addSubscription, and the request fields
 * appId, clientVersion, accountToken and platform that every server call here passes along.
 */
public class RecordingPlayMusicPresenter extends BaseHttpPresenter<RecordingPlayMusicContract.RecordingPlayMusicView> implements RecordingPlayMusicContract.RecordingPlayMusicPresenterContract {

    /**
     * Parcelable from the "MUSIC_DATA" extra. publishWork, uploadToQiniu and the non-a-cappella
     * branch of saveLocalRecord read its fields, so it must be set before any of those run.
     */
    private MusicInfoModel musicInfo;
    private WorkInfoModel workInfo;

    /**
     * Plays sourceFilePath (the "BGM_FILE" extra). The equalizer and every reverb attach to this
     * player's audio session, so only this track gets effects. Both players are null after
     * releasePlayers.
     */
    private MediaPlayer recordingPlayer;
    /**
     * Plays musicFilePath (the "MUSIC_FILE" extra) without effects.
     */
    private MediaPlayer musicPlayer;
    /**
     * Null until the first style tap. After that applyReverb replaces it on every tap, and
     * releasePlayers releases it.
     */
    EnvironmentalReverb reverb;
    /**
     * Bound at priority 0 to recordingPlayer's session in the constructor, so the player has to
     * exist before this field is built.
     */
    Equalizer equalizer;

    Uri musicUri;
    Uri recordingUri;

    /**
     * Taken from recordingPlayer after its synchronous prepare. It stays 0 when the intent has no
     * extras. It feeds the one-minute chorus check in finishSaving and localRecord.recordTimes.
     */
    private long durationMillis;
    /**
     * Filled by loadUserData, or lazily from the application in the a-cappella branch of
     * saveLocalRecord.
     */
    protected ChangKaUserModel user;

    private String songName;
    private String musicFilePath;
    private String sourceFilePath;
    /**
     * Destination of the WAV mix, which is also the encoder's input.
     */
    private String outputFilePath;
    private String joinChorusFilePath;
    /**
     * The encoded m4a. saveLocalRecord stores it as the record's filePath, and that is the file
     * uploaded later.
     */
    private String mergedFilePath;
    private String basePath = "";
    /**
     * Passed through Integer.parseInt when encoding, so it must always hold a decimal integer
     * string.
     */
    private String sampleRate = "";
    private String bufferSize = "";
    /**
     * Indexed by the adapter position of the tapped style, so entry i here belongs to entry i of
     * musicStyles. Keep both lists in the same order.
     */
    private List<ReverbPreset> reverbPresets = new ArrayList<>();
    /**
     * "-1" or empty means no PK target. Any other value sets hasPkTarget in readIntentExtras.
     */
    private String pkTargetId = "-1";
    /**
     * Holds the PK id set by showScore. navigateByPage opens the score page only when it is
     * non-empty.
     */
    private String scoreId = "";
    /**
     * When true, finishSaving uploads whatever the sing type is, publishWork publishes, and
     * onRecordSaved creates the PK.
     */
    private boolean hasPkTarget = false;
    /**
     * Overwritten from the "SING_TYPE" extra. saveLocalRecord stores its ordinal in the record.
     */
    private NewRecordingSongPresenter.SingType singType = NewRecordingSongPresenter.SingType.MYSELF_SING;
    private String saveDirectory = ServerConfig.getSourcesDir();
    private int recordType;
    /**
     * Set when the mix succeeds. It is used both as the suffix of the m4a name and as the record's
     * createDate, so the two always match.
     */
    private long recordTimestamp;
    /**
     * Null until saveLocalRecord inserts a record. finishSaving stops while it is null, and the
     * upload, publish and PK steps all read it.
     */
    private LocalRecordBean localRecord;
    private ProgressDialog progressDialog;
    /**
     * Counts user reloads. The first two saves that find no user trigger loadUserData, and later
     * ones show a failure toast instead.
     */
    private int loginRetryCount = 0;
    /**
     * The Qiniu cancellation signal reports the upload as cancelled when this is false.
     */
    private boolean uploadRunning = true;

    /**
     * Pixel sizes derived from 33dp and 1dp in the constructor and used for every style item's
     * background.
     */
    int cornerRadius;
    int strokeWidth;
    BaseRecyclerAdapter<MusicStyle> adapter;
    private List<MusicStyle> musicStyles = new ArrayList<>();
    /**
     * Fill for unselected style items. Selected items are filled with their own stroke colour.
     */
    int unselectedColor = Color.parseColor("#10ffffff");
    //////////////////////////////////////////////////////////////////////////
    ///                    For Qiniu upload
    //////////////////////////////////////////////////////////////////////////

    private UploadManager uploadManager;


    /**
     * Order matters here. The players must exist before the equalizer asks for a session id, and
     * before readIntentExtras sets their data sources and prepares them.
     */
    public RecordingPlayMusicPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);

        // Twelve styles, each with a hex colour, a label and a selected flag. Only the first
        // starts selected, but no reverb is applied until an item is tapped.
        musicStyles.add(new MusicStyle("#eb6d6d", "流行", true));
        musicStyles.add(new MusicStyle("#d9b422", "R&B", false));
        musicStyles.add(new MusicStyle("#51c557", "摇滚", false));
        musicStyles.add(new MusicStyle("#753ee5", "舞曲", false));
        musicStyles.add(new MusicStyle("#4898ea", "电音", false));
        musicStyles.add(new MusicStyle("#a93ee6", "留声机", false));
        musicStyles.add(new MusicStyle("#f047a6", "机器人", false));
        musicStyles.add(new MusicStyle("#aff13c", "迷幻", false));
        musicStyles.add(new MusicStyle("#f8a54d", "新世纪", false));
        musicStyles.add(new MusicStyle("#53ebe9", "合唱团", false));
        musicStyles.add(new MusicStyle("#f5d236", "原音", false));
        musicStyles.add(new MusicStyle("#ef2135", "我的\n音效", false));


        // Arguments follow the field order of ReverbPreset: decayHFRatio, decayTime, density,
        // diffusion, reflectionsDelay, reflectionsLevel, reverbDelay, reverbLevel, roomHFLevel,
        // roomLevel. They are copied unchanged into EnvironmentalReverb.Settings.
        reverbPresets.add(new ReverbPreset((short) 110, 120, (short) 140, (short) 120, 12, (short) -123, 10, (short) -1111, (short) -1111, (short) -121));
        reverbPresets.add(new ReverbPreset((short) 150, 6000, (short) 70, (short) 888, 53, (short) -1231, 22, (short) -2323, (short) -2323, (short) -2323));
        reverbPresets.add(new ReverbPreset((short) 300, 12000, (short) 20, (short) 222, 23, (short) -2352, 33, (short) -3434, (short) -343, (short) -1231));
        reverbPresets.add(new ReverbPreset((short) 500, 10000, (short) 500, (short) 111, 53, (short) -7454, 44, (short) -4545, (short) -4545, (short) -2222));
        reverbPresets.add(new ReverbPreset((short) 600, 15000, (short) 700, (short) 160, 56, (short) -3434, 55, (short) -5656, (short) -5656, (short) -4444));
        reverbPresets.add(new ReverbPreset((short) 800, 5000, (short) 140, (short) 777, 78, (short) -6565, 66, (short) -6767, (short) -777, (short) -5555));
        reverbPresets.add(new ReverbPreset((short) 1000, 2000, (short) 200, (short) 999, 89, (short) -8787, 77, (short) -7878, (short) -5454, (short) -5656));
        reverbPresets.add(new ReverbPreset((short) 1210, 8000, (short) 140, (short) 222, 98, (short) -8989, 88, (short) -8989, (short) -454, (short) -7676));
        reverbPresets.add(new ReverbPreset((short) 1250, 19000, (short) 700, (short) 111, 90, (short) 900, 99, (short) 212, (short) -333, (short) -6767));
        reverbPresets.add(new ReverbPreset((short) 1205, 14000, (short) 300, (short) 120, 34, (short) 200, 12, (short) 141, (short) -1231, (short) -8787));
        reverbPresets.add(new ReverbPreset((short) 1500, 1600, (short) 600, (short) 333, 42, (short) -3434, 66, (short) 666, (short) -33, (short) -7878));
        reverbPresets.add(new ReverbPreset((short) 1800, 500, (short) 99, (short) 444, 67, (short) -7676, 22, (short) -121, (short) -8888, (short) -8989));
        reverbPresets.add(new ReverbPreset((short) 1900, 18000, (short) 999, (short) 555, 23, (short) 989, 11, (short) -222, (short) -787, (short) -22));

        uploadManager = new UploadManager();
        // Converts dp to pixels for this activity's display density, so the rounded style chips
        // look the same across screens.
        cornerRadius = DensityUtils.dpToPx(activity, 33f);
        strokeWidth = DensityUtils.dpToPx(activity, 1f);

        recordingPlayer = new MediaPlayer();
        musicPlayer = new MediaPlayer();

        // Create an equalizer and gain the main audio from player
        equalizer = new Equalizer(0, recordingPlayer.getAudioSessionId());
        equalizer.setEnabled(true);

        // Extras come first so the players are prepared and durationMillis is known. The audio
        // config only sets the sample rate and buffer size strings.
        readIntentExtras();
        detectDeviceAudioConfig();
    }

    /**
     * Reads every intent extra the screen needs and prepares both players synchronously. With no
     * extras nothing is set, the paths stay null and durationMillis stays 0. An IOException from
     * setup or prepare is only printed, and the duration is read anyway.
     */
    private void readIntentExtras() {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            musicFilePath = extras.getString("MUSIC_FILE");
            sourceFilePath = extras.getString("BGM_FILE");
            recordType = extras.getInt("RECORD_TYPE");
            outputFilePath = extras.getString("OUT_AUDIO_FILE");
            pkTargetId = extras.getString("PK_TARGET_ID", "-1");
            basePath = ServerConfig.getAudioDir();
            singType = (NewRecordingSongPresenter.SingType) extras.getSerializable("SING_TYPE");
            // For example "42" sets hasPkTarget, while "" or the default "-1" leaves it false.
            if (!TextUtils.isEmpty(pkTargetId) && !pkTargetId.equals("-1"))
                hasPkTarget = true;

            workInfo = extras.getParcelable("WORK_INFO_MODEL");

            musicUri = Uri.fromFile(new File(musicFilePath));
            recordingUri = Uri.fromFile(new File(sourceFilePath));
            musicInfo = extras.getParcelable("MUSIC_DATA");


            // The stream type is set before setDataSource, since MediaPlayer accepts it only
            // before the player is prepared.
            recordingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                recordingPlayer.setDataSource(activity.getApplicationContext(), recordingUri);
                musicPlayer.setDataSource(activity.getApplicationContext(), musicUri);
                // prepare blocks until the file is ready, so the getDuration call below sees the
                // real length.
                recordingPlayer.prepare();
                musicPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            durationMillis = recordingPlayer.getDuration();

        }
    }

    /**
     * Reads the device's native output sample rate and buffer size as strings and logs them with
     * the brand and model. It then replaces them with fixed values for four brand and model pairs.
     */
    private void detectDeviceAudioConfig() {
        sampleRate = AudioPropertyUtils.getOutputSampleRate(activity.getApplicationContext());
        bufferSize = AudioPropertyUtils.getOutputBufferSize(activity.getApplicationContext());

        DebugLog.buildMessage("getDeviceSampleRate samplerateString: " + sampleRate);
        DebugLog.buildMessage("getDeviceSampleRate buffersizeString: " + bufferSize);
        DebugLog.buildMessage("getDeviceSampleRate Build.Brand: " + Build.BRAND + ", MODEL: " + Build.MODEL);

        // device-specific audio overrides
        if(Build.BRAND.equalsIgnoreCase("Meizu") && Build.MODEL.equalsIgnoreCase("m3")) {
            sampleRate = "44100";
            bufferSize = "512";
        }else if(Build.MODEL.equalsIgnoreCase("Coolpad B770")) {
            sampleRate = "44100";
            bufferSize = String.valueOf(960);
        } else if(Build.BRAND.equalsIgnoreCase("vivo") && Build.MODEL.equalsIgnoreCase("vivo X9i")) {
            bufferSize = String.valueOf(1024);
        } else if(Build.BRAND.equalsIgnoreCase("OPPO") && Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")) {
            sampleRate = "44100";
            bufferSize = String.valueOf(960);
        }
    }

    /**
     * Builds a four-column grid over musicStyles. Each item gets a rounded background stroked in
     * its colour, filled with that colour when selected and with unselectedColor otherwise.
     * Tapping an item moves the selection to it and applies the reverb preset at the same
     * position.
     */
    public void setupStyleList(RecyclerView styleListRecyclerView) {
        adapter = new BaseRecyclerAdapter<MusicStyle>(null, R.layout.item_recording_play_music, musicStyles, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, MusicStyle style, final int position) {
                holder.setText(R.id.tv_item, style.getLabel());
                // A new drawable is made on every bind, so recycled views never share or keep
                // another item's background state.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(cornerRadius);
                drawable.setStroke(strokeWidth, Color.parseColor(style.getColor()));
                TextView item = (TextView) holder.findView(R.id.tv_item);
                if(style.isSelected()) {
                    drawable.setColor(Color.parseColor(style.getColor()));
                } else {
                    drawable.setColor(unselectedColor);
                }
                item.setBackground(drawable);
                holder.setOnClick(R.id.tv_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every flag first so exactly one style is selected, then redraws
                        // all items. For example, tapping position 2 selects the third style and
                        // applies reverbPresets.get(2).
                        clearStyleSelection();
                        style.selected = true;
                        adapter.notifyDataSetChanged();
                        applyReverb(
                                reverbPresets.get(position).getDecayHFRatio(),
                                reverbPresets.get(position).getDecayTime(),
                                reverbPresets.get(position).getDensity(),
                                reverbPresets.get(position).getDiffusion(),
                                reverbPresets.get(position).getReflectionsDelay(),
                                reverbPresets.get(position).getReflectionsLevel(),
                                reverbPresets.get(position).getReverbDelay(),
                                reverbPresets.get(position).getReverbLevel(),
                                reverbPresets.get(position).getRoomHFLevel(),
                                reverbPresets.get(position).getRoomLevel()
                        );
                    }
                });
            }
        };
        // Four columns lay the twelve styles out in three rows.
        styleListRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        styleListRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts or pauses both players in the same call so vocal and accompaniment move together. It
     * does no seek, so they resume from wherever each one stopped.
     */
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            recordingPlayer.start();
            musicPlayer.start();
        } else {
            recordingPlayer.pause();
            musicPlayer.pause();
        }
    }

    /**
     * Stops and releases both players and the reverb, then drops the references. After this,
     * setPlaying, setupEqualizerBands and applyReverb would dereference null players.
     */
    public void releasePlayers() {
        recordingPlayer.stop();
        musicPlayer.stop();
        recordingPlayer.release();
        musicPlayer.release();
        musicPlayer = null;
        recordingPlayer = null;
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
    }

    /**
     * Adds one row per equalizer band. Each seek bar is shifted so progress 0 means the lowest
     * band level. For example, a range of -1500..1500 millibels gives max 3000, and a current
     * level of 0 shows as progress 1500 with labels "-15dB" and "15dB".
     */
    public void setupEqualizerBands(LinearLayout equalizerContainer) {
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        short numberOfBands = equalizer.getNumberOfBands();
        for(int band = 0; band < numberOfBands; band++) {
            View eqItem = activity.getLayoutInflater().inflate(R.layout.item_e, null);
            TextView currentFrequency = (TextView) eqItem.findViewById(R.id.eCurrent);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz. For example, 60000
            // becomes "60Hz".
            currentFrequency.setText((equalizer.getCenterFreq((short) band) / 1000) + "Hz");
            TextView minFrequency = (TextView) eqItem.findViewById(R.id.eMin);
            minFrequency.setText((minLevel / 100) + "dB");
            TextView maxFrequency = (TextView) eqItem.findViewById(R.id.eMax);
            maxFrequency.setText((maxLevel / 100) + "dB");
            SeekBar seekBar = (SeekBar) eqItem.findViewById(R.id.eSeekBar);
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(equalizer.getBandLevel((short) band) - minLevel);
            // The band index rides on the tag so the shared listener code knows which band to
            // change.
            seekBar.setTag(band);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Integer tag = (Integer) seekBar.getTag();
                    // Turns progress back into millibels by adding the minimum again. For example,
                    // progress 2000 with a minimum of -1500 sets the band to 500.
                    equalizer.setBandLevel((short) ((int) tag), (short) (minLevel + progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            equalizerContainer.addView(eqItem);
        }
    }
    /**
     * Clears the flag on every style. Callers then mark the new choice and refresh the adapter.
     */
    private void clearStyleSelection() {
        for(MusicStyle style : musicStyles) {
            style.selected = false;
        }
    }
    /**
     * Copies the ten preset values into a Settings object and attaches a fresh reverb, at priority
     * 1, to recordingPlayer's session. Only the vocal track is affected, and only one reverb is
     * active at a time.
     */
    private void applyReverb(
            short decayHFRatio,
            int decayTime,
            short density,
            short diffusion,
            int reflectionsDelay,
            short reflectionsLevel,
            int reverbDelay,
            short reverbLevel,
            short roomHFLevel,
            short roomLevel
    ) {
        EnvironmentalReverb.Settings settings = new EnvironmentalReverb.Settings();
        settings.decayHFRatio = decayHFRatio;
        settings.decayTime = decayTime;
        settings.density = density;
        settings.diffusion = diffusion;
        settings.reflectionsDelay = reflectionsDelay;
        settings.reflectionsLevel = reflectionsLevel;
        settings.reverbDelay = reverbDelay;
        settings.reverbLevel = reverbLevel;
        settings.roomHFLevel = roomHFLevel;
        settings.roomLevel = roomLevel;
        // The previous preset's effect is released before a new one replaces it.
        if (reverb != null) {
            reverb.release();
        }
        reverb = new EnvironmentalReverb(1, recordingPlayer.getAudioSessionId());
        reverb.setEnabled(true);
        reverb.setProperties(settings);
    }

    /**
     * Shows a blocking progress dialog, then mixes and encodes on a plain background thread. Each
     * failure path only dismisses the dialog and leaves the user on this screen. On success the
     * flow goes on to promptSongName on the UI thread.
     */
    public void mergeAndEncodeAudio() {
        showProgressDialog("", activity.getString(R.string.merging_audio_hint), false, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                WaveMixer mixer = new WaveMixer(sourceFilePath, musicFilePath, outputFilePath);
                final boolean merged = mixer.mixWav();
                // Buffers are released whether or not the mix succeeded.
                mixer.releaseBuffers();
                if (merged) {
                    DebugLog.buildMessage(String.format("saveEffectFromNative Bravo~!! %s", outputFilePath));
                    recordTimestamp = System.currentTimeMillis();

                    if (outputFilePath.endsWith(".wav")) {
                        // Swaps the ".wav" ending for a timestamp and ".m4a". For example,
                        // "/a/song.wav" with timestamp 123 becomes "/a/song_123.m4a". Any other
                        // name is used unchanged.
                        mergedFilePath = String.format("%s_%d.m4a", outputFilePath.substring(0, outputFilePath.length() - 4), recordTimestamp);
                    } else {
                        mergedFilePath = outputFilePath;
                    }

                    DebugLog.debug("m4aAudioPath: %s", mergedFilePath);

                    // An existing file at the destination is removed first, so the encoder writes
                    // a fresh file.
                    File mergedFile = new File(mergedFilePath);
                    if (mergedFile.exists()) {
                        mergedFile.delete();
                    }

                    AACAudioEncoder encoder = new AACAudioEncoder();
                    // Encodes at the device sample rate chosen in detectDeviceAudioConfig. The
                    // string is parsed here, so a non-numeric value would throw on this thread.
                    encoder.encodeFile(AACAudioEncoder.FinalFileType.AUDIO, outputFilePath, mergedFilePath, Integer.parseInt(sampleRate), new AACAudioEncoder.EncodeCallback() {
                        @Override
                        public void onSuccess() {
                            dismissProgressDialog();
                            // The encoder calls back on this thread; the dialogs that follow need the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    promptSongName();
                                }
                            });

                        }

                        @Override
                        public void onError(int error, String desc) {
                            // An encoder error ends the flow after dismissing the dialog. No
                            // record is saved.
                            dismissProgressDialog();
                        }
                    });
                } else {
                    dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Only a-cappella sings ask for a name. Cancel deletes the m4a, the music file and the source
     * file, then leaves through RETRY_UPLOAD, which only finishes the activity. Confirm stores the
     * text, possibly empty, and continues. Every other sing type saves straight away.
     */
    private void promptSongName() {
        if (singType == NewRecordingSongPresenter.SingType.CEPPELA) {
            final EditText input = new EditText(activity);
            input.setSingleLine(true);
            createEditDialog(activity, activity.getString(R.string.record_input_song_name), activity.getString(R.string.record_input_song_name_message), input,
                    activity.getString(R.string.cancel), activity.getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            navigateByPage(RETRY_UPLOAD);
                            FileUtils2.deleteFiles(mergedFilePath, musicFilePath, sourceFilePath);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            songName = input.getText().toString();
                            finishSaving();

                        }
                    });
        } else {
            finishSaving();
        }

    }

    /**
     * Entry point for saving and for the uploads that follow. It is called again by loadUserData
     * after a user reload, so everything before the localRecord check must be safe to repeat.
     */
    private void finishSaving() {
        DebugLog.buildMessage("saveFiles");

        if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            // Builds a path like "/src/X/X_join_chorus.m4a" for a song named "X" in source
            // directory "/src", then deletes that file.
            joinChorusFilePath = String.format("%s%s%s%s%s%s", saveDirectory, File.separator, musicInfo.name, File.separator, musicInfo.name, "_join_chorus.m4a");
            FileUtils2.deleteFiles(joinChorusFilePath);

        }

        saveLocalRecord(mergedFilePath, recordTimestamp);
        // A pending user reload resumes here once the record can be saved.
        if (localRecord == null) {
            return;
        }

        // PK and competition sings upload right away. A join-chorus sing asks first, but only when
        // it is at least a minute long, and every other case returns to the main tab. For example,
        // 59999 ms gives 0 minutes and exits, while 60000 ms gives 1 and shows the dialog.
        if (hasPkTarget || singType == NewRecordingSongPresenter.SingType.COMPETITION) {
            requestUploadToken();
        } else if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS) {
            long minute = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
            DebugLog.debug("saveFiles TimeUnit.MILLISECONDS %d", minute);
            if (minute >= 1) {
                createConfirmDialog(activity, activity.getString(R.string.record_chorus_upload_title),
                        activity.getString(R.string.record_chorus_upload_message), activity.getString(R.string.cancel), activity.getString(R.string.upload),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                navigateByPage(EXIT); // 返回
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUploadToken();
                            }
                        });

            } else {
                navigateByPage(EXIT);
            }

        } else {
            navigateByPage(EXIT);
        }
    }

    /**
     * Inside this method sourceFilePath and recordTimestamp are the parameters (the m4a path and
     * its timestamp), not the fields. It has three outcomes: reload the user, give up with a
     * toast, or insert a new record and notify the local-record list.
     */
    private void saveLocalRecord(final String sourceFilePath, final long recordTimestamp) {
        ChangKaUserModel currentUser = ChangKaApplication.getInstance().user;
        // The third and later calls without a user only toast. The inserting branch also needs
        // currentUser, since it reads uid and, for a-cappella, uname and headpic.
        if (currentUser == null && loginRetryCount < 2) {
            loadUserData();
            loginRetryCount++;
        } else if (currentUser == null && loginRetryCount >= 2) {
            // The toast is posted to the UI thread so this path is safe from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity.getString(R.string.record_retry_fail_hint));
                }
            });
        } else {
            localRecord = new LocalRecordBean();
            // The file name is the last path segment. For example, "/a/b/song_123.m4a" gives
            // "song_123.m4a".
            String[] fileNameFragments = sourceFilePath.split("/");
            if (singType == NewRecordingSongPresenter.SingType.CEPPELA) {
                if (this.user == null) {
                    this.user = ChangKaApplication.getInstance().user;
                }
                if (TextUtils.isEmpty(songName)) {
                    // An empty name becomes the user's name followed by a string resource, which
                    // gives a unique default per user.
                    songName = String.format("%s%s", this.user.uname, activity.getString(R.string.record_ceppela_product));
                }
                localRecord.songName = songName;
                localRecord.singerName = currentUser.uname;
                localRecord.musicId = 0L;
                localRecord.singerId = 0L;
                localRecord.songCover = currentUser.headpic;
            } else {
                // Chorus partner fields are filled only for join-chorus with a work to join, and
                // are empty strings otherwise.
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
                if (singType == NewRecordingSongPresenter.SingType.JOIN_CHORUS && workInfo != null) {
                    localRecord.refWorkId = workInfo.wid;
                } else {
                    localRecord.refWorkId = "0";
                }
            }

            // The enum ordinal is what gets stored, so reordering SingType would change the
            // meaning of records already saved.
            localRecord.singType = singType.ordinal();

            localRecord.fileName = fileNameFragments[fileNameFragments.length - 1];
            localRecord.filePath = sourceFilePath;
            localRecord.isMv = false;
            localRecord.isUploaded = false;
            localRecord.createDate = recordTimestamp;
            localRecord.recordTimes = durationMillis;
            localRecord.workType = 1;
            localRecord.workId = 0;
            localRecord.belongUserId = currentUser.uid;


            // Insert first and notify afterwards, so the list refreshed by the
            // "updateLocalRecordFragment" observers (event key 1) already contains the new row.
            LocalRecordDao localRecordDao = new LocalRecordDao(activity.getApplicationContext());
            localRecordDao.insert(localRecord);

            Bundle data = new Bundle();
            data.putInt("updateEventKey", 1);
            ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, data);
        }
    }

    /**
     * Reads the serialized user on an io thread, copies it into the application, then resumes
     * finishSaving on the UI thread, which retries saveLocalRecord.
     */
    private void loadUserData() {
        Subscription subscribe = Observable.just("userData.bin")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fileName) {
                        byte[] buff = ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), fileName);
                        // The field user is overwritten here. copyUser puts the model into the
                        // application, where saveLocalRecord reads it on the next pass.
                        user = ParcelFileUtils.unmarshall(buff, ChangKaUserModel.CREATOR);
                        ChangKaApplication.getInstance().copyUser(user);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishSaving();
                            }
                        });
                    }
                }).subscribe();
        // Tracked in the inherited subscriptions so it can be cleared with the presenter.
        subscriptions.add(subscribe);
    }

    /**
     * Asks the server for upload slots for an m4a file on an io thread and handles the reply on
     * the main thread. A server-side failure is wrapped as a ServerException and goes to the same
     * ErrorHandler path as a network error, so no retry dialog is shown.
     */
    private void requestUploadToken() {
        String extension = "m4a";

        Observable<PreUploadInfoResponseModel> observable = new AlbumApiProvider().getBannerService().requestPreUploadInfo(3, extension, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addSubscription(observable, new Subscriber<PreUploadInfoResponseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(PreUploadInfoResponseModel responseModel) {
                if (responseModel.isSuccess()) {
                    uploadToQiniu(responseModel.data);
                } else {
                    onError(new ServerException("" + responseModel.returnCode, responseModel.message));
                }
                    onCompleted();
            }
        });
    }

    /**
     * Uses only the first slot's key and token. A null or empty list does nothing, which leaves
     * the user on this screen. The file uploaded is localRecord.filePath, the merged m4a.
     */
    private void uploadToQiniu(ArrayList<PreUploadInfoModel> data) {
        if (data != null && !data.isEmpty()) {
            File uploadFile = new File(localRecord.filePath);
            PreUploadInfoModel uploadInfo = data.get(0);
            String inviteText = String.format(activity.getResources().getString(R.string.invite_pk), musicInfo.name);

            uploadFileToQiniu(uploadFile, uploadInfo.key, uploadInfo.uploadToken, inviteText);

        }
    }

    /**
     * Uploads the file under the server-issued key while a non-cancelable wait dialog is showing.
     * The progress handler is empty, so the dialog only shows a fixed message. On success the key
     * goes to publishWork; on failure the view's startDialog is called.
     */
    private void uploadFileToQiniu(File file, final String key, String qiniuToken, final String inviteText) {

        UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return !uploadRunning;
            }
        });
        final ProgressDialog waitDialog = new ProgressDialog(activity);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setMessage(activity.getString(R.string.uploading_file_please_wait));
        waitDialog.show();

        uploadManager.put(file.getAbsolutePath(), key, qiniuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        // When the activity is already finishing, nothing further happens after a
                        // successful upload.
                        if (info.isOK()) {
                            if (!activity.isFinishing()) {
                                UploadParams uploadParams = new UploadParams();
                                uploadParams.audioKey = null;
                                uploadParams.videoKey = null;
                                uploadParams.inviteText = inviteText;
                                uploadParams.pageStatus = PageStatus.PUBLISH_WORK;
                                // The duration is truncated to whole seconds. For example, 95400
                                // ms gives "95".
                                uploadParams.durationSeconds = "" + TimeUnit.MILLISECONDS.toSeconds(localRecord.recordTimes);
                                uploadParams.musicId = String.valueOf(localRecord.musicId);
                                // saveLocalRecord sets isMv false, so the key is sent as audioKey
                                // here.
                                if (localRecord.isMv) {
                                    uploadParams.videoKey = key;
                                } else {
                                    uploadParams.audioKey = key;
                                }
                                publishWork(uploadParams);
                                if(waitDialog != null) {
                                    waitDialog.dismiss();
                                }
                            }
                        } else {
                            if(waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            if (!activity.isFinishing()) {
                                Log.e("Asda", info.error);
                                view.startDialog();

                            }
                        }
                    }
                }, options);
    }

    /**
     * Every code finishes the activity. EXIT first opens MainTabActivity with CLEAR_TOP, plus a
     * flag that opens the local-record tab. PK_FINISH_AND_TO_SCORE opens the score page only when
     * scoreId is set. COMPETITION_FINISH_AND_TO_VOTE opens the event work picker. Other codes,
     * RETRY_UPLOAD included, only finish.
     */
    private void navigateByPage(int msg) {
        DebugLog.buildMessage("pageHandler: EXIT");
        if (msg == EXIT) {
            Intent intent = new Intent(activity, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ACTION_GOTO_LOCAL_RECORD_FRAGMENT", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (msg == PK_FINISH_AND_TO_SCORE) {
            if (!TextUtils.isEmpty(scoreId)) {
                ScoreActivity.startScoreActivity(activity, scoreId, null, -1);
            }
        } else if (msg == COMPETITION_FINISH_AND_TO_VOTE) {
            SingEventSelectWorkActivity.startSingEventSelectSongActivity(activity, null, null);
        }
        activity.finish();
    }

    /**
     * Maps the sing type to the server work type: MYSELF_SING 1, CREATE_CHORUS 2, JOIN_CHORUS 3,
     * CEPPELA 4, and COMPETITION keeps the default 1. Only PK, competition and join-chorus sings
     * are published here, and other types make no request.
     */
    private void publishWork(UploadParams uploadParams) {
        String inviteText = String.format(activity.getResources().getString(R.string.invite_pk), musicInfo.name);
        int workType = 1;
        String chorusWorkId = "";
        String ceppelaName = "";
        if (singType == SingType.MYSELF_SING) {
            workType = 1;
        } else if (singType == SingType.JOIN_CHORUS) {
            workType = 3;
            // A refWorkId of "0" means no joined work, so the chorus id is sent as "".
            if (localRecord.refWorkId != null && !localRecord.refWorkId.equalsIgnoreCase("0"))
                chorusWorkId = localRecord.refWorkId;
        } else if (singType == SingType.CEPPELA) {
            workType = 4;
            ceppelaName = localRecord.songName;
        } else if (singType == SingType.CREATE_CHORUS) {
            workType = 2;
        } else if (singType == SingType.COMPETITION) {

        }
        if (hasPkTarget
                || singType == SingType.COMPETITION
                || singType == SingType.JOIN_CHORUS) {
            publishMusic(localRecord, uploadParams.audioKey, uploadParams.videoKey, uploadParams.musicId,
                    ceppelaName, chorusWorkId, workType,
                    uploadParams.durationSeconds, inviteText,
                    ChangKaApplication.getInstance().longitude, ChangKaApplication.getInstance().latitude, REQUEST_UNKOWN);
        }
    }

    /**
     * Publishes the work on an io thread. The flatMap turns the reply into the new work id string,
     * and on success it first marks the local record through LocalRecordUpdater. A rejected reply
     * shows the retry dialog and emits "", which onNext skips. A network error shows the same
     * dialog with code -1.
     */
    private void publishMusic(final LocalRecordBean record, String audioKey, String videoKey, String musicId, String fakeSongName, String originWorkId, final int workType,
                              String time, String inviteText, String longitude, String latitude, int pressureRequestId) {
        Subscription subscribe = new UserApiProvider().getTopicService()
                .publishWork(audioKey, videoKey, musicId, fakeSongName, originWorkId, workType,
                        time, inviteText, longitude, latitude, pressureRequestId, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<PublishMusicResponseModel, Observable<String>>() {
                    @Override
                    public Observable<String> call(PublishMusicResponseModel responseModel) {
                        Observable<String> observable;
                        if (responseModel.isSuccess()) {
                            if (record != null) {
                                LocalRecordUpdater.markRecordStatus(workType, record, responseModel.wid);
                            }
                            observable = Observable.just(Long.toString(responseModel.wid));
                        } else {
                            // This runs on the io thread, which is why showUploadPkFailDialog
                            // posts its work to the UI thread.
                            showUploadPkFailDialog(responseModel.returnCode, responseModel.message);
                            observable = Observable.just("");
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e("Asdad", e.toString());
                        showUploadPkFailDialog(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(String workId) {
                        // Only a non-empty id, meaning a successful publish, moves on to
                        // onRecordSaved.
                        if (!(workId == null || workId.length() == 0))
                            onRecordSaved(workId, record);
                        onCompleted();
                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * The code and message are not shown to the user. Retry starts again from the token request,
     * so the whole file is uploaded again. Cancel shows a toast and finishes the activity.
     */
    public void showUploadPkFailDialog(final int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AlertDialog dialog = createConfirmDialog(
                        activity, activity.getString(R.string.app_tip), activity.getString(R.string.record_upload_file_to_pk_fail),
                        activity.getString(R.string.cancel), activity.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ToastUtils.showToast(activity.getString(R.string.record_cancel_uploading));
                                navigateByPage(RecordingPlayMusicPresenter.RETRY_UPLOAD);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUploadToken();
                            }
                        });

                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });

    }

    /**
     * Notifies the local-record list with event key 0 and the updated record. It then creates the
     * PK when a target exists; otherwise join-chorus returns to the main tab and competition opens
     * the vote page. Other types stay on this screen.
     */
    private void onRecordSaved(final String workId, final LocalRecordBean record) {
        dismissProgressDialog();
        this.localRecord = record;

        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", record);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, bundle);
        if (hasPkTarget) {
            createPkTarget(localRecord, workId, pkTargetId);
        } else {
            if (singType == SingType.JOIN_CHORUS) {
                navigateByPage(EXIT);
            } else if (singType == SingType.COMPETITION) {
                navigateByPage(COMPETITION_FINISH_AND_TO_VOTE);
            }
        }
        Log.e("Asda", "ok");
    }


    /**
     * Returns null without showing anything when the presenter's activity is finishing. That check
     * uses this.activity, not the parameter, and callers test for null before changing the dialog.
     */
    public AlertDialog createConfirmDialog(Activity activity, String title, String message,
                                           String negativeText, String positiveText,
                                           DialogInterface.OnClickListener cancelClick,
                                           DialogInterface.OnClickListener confirmClick) {
        AlertDialog dialog = null;
        if (!this.activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveText, confirmClick);
            builder.setNegativeButton(negativeText, cancelClick);
            dialog = builder.show();
        }
        return dialog;
    }

    public AlertDialog createEditDialog(Activity activity, String title, String message, EditText input,
                                        String negativeText, String positiveText,
                                        DialogInterface.OnClickListener cancelClick,
                                        DialogInterface.OnClickListener confirmClick) {
        AlertDialog dialog = null;
        if (!this.activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            // Wraps the text field with 20px spacing on every side.
            builder.setView(input, 20, 20, 20, 20);
            builder.setCancelable(false);
            builder.setPositiveButton(positiveText, confirmClick);
            builder.setNegativeButton(negativeText, cancelClick);
            dialog = builder.show();
        }
        return dialog;
    }

    /**
     * Links the published work to the PK target. On success it stores pkId in the record, saves
     * the row, and opens the score page through showScore. A rejected reply or an error shows the
     * retry dialog.
     */
    private void createPkTarget(final LocalRecordBean record, final String workId, final String pkTargetId) {
        Subscription subscribe = new UserApiProvider().getRankService()
                .createTargetPk(workId, pkTargetId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseCreateTargetPkModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showCreatePkFailDialog(-1, e.getMessage(), workId, pkTargetId);
                    }

                    @Override
                    public void onNext(ResponseCreateTargetPkModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (record != null && responseModel != null) {
                                record.pkId = responseModel.pkId;
                                LocalRecordDao localRecordDao = new LocalRecordDao(ChangKaApplication.getInstance());
                                localRecordDao.update(record);
                            }
                            showScore(responseModel.pkId, record);
                        } else {
                            showCreatePkFailDialog(responseModel.returnCode, responseModel.message, workId, pkTargetId);
                        }
                        onCompleted();
                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * Retry reuses the same work id and target but reads the localRecord field, which
     * onRecordSaved has already set to the published record. Cancel toasts and finishes the
     * activity.
     */
    private void showCreatePkFailDialog(final int code, final String message, final String workId, final String pkTargetId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = createConfirmDialog(
                        activity, activity.getString(R.string.app_tip), activity.getString(R.string.record_create_pk_fail),
                        activity.getString(R.string.cancel), activity.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ToastUtils.showToast(activity.getString(R.string.record_cancel_pk));
                                navigateByPage(RETRY_UPLOAD);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                createPkTarget(localRecord, workId, pkTargetId);
                            }
                        });
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }

    /**
     * scoreId holds the PK id here; navigateByPage opens ScoreActivity only when it is
     * non-empty.
     */
    private void showScore(String pkTargetRankId, LocalRecordBean record) {
        this.scoreId = pkTargetRankId;
        this.localRecord = record;

        // Same event key 0 refresh as onRecordSaved, now carrying the record with its pkId.
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", record);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", activity, bundle);
        navigateByPage(PK_FINISH_AND_TO_SCORE);
    }

    /**
     * Builds the dialog every time but shows it only while the activity is alive. It calls show
     * directly, so callers must be on the UI thread.
     */
    private void showProgressDialog(String title, String message, boolean cancelable, boolean cancelableOutSide) {
        progressDialog = new ProgressDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);

        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelableOutSide);
        if (!activity.isFinishing()) {
            if (!activity.isDestroyed()) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * Safe to call from any thread because it posts to the UI thread. The dialog is cleared only
     * when it is showing.
     */
    private void dismissProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    if (!activity.isDestroyed()) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * One entry in the style grid. The colour is a hex string that Color.parseColor must accept.
     * The outer class writes selected directly when the choice changes.
     */
    public class MusicStyle {
        private String color;
        private String label;
        private boolean selected;
        public MusicStyle(String color, String label, boolean selected) {
            this.color = color;
            this.label = label;
            this.selected = selected;
        }
        public String getColor() {
            return color;
        }
        public String getLabel() {
            return label;
        }
        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Holds the ten reverb values for one style, in the same order as the applyReverb parameters.
     */
    private class ReverbPreset {
        private short decayHFRatio;
        private int decayTime;
        private short density;
        private short diffusion;
        private int reflectionsDelay;
        private short reflectionsLevel;
        private int reverbDelay;
        private short reverbLevel;
        private short roomHFLevel;
        private short roomLevel;
        public ReverbPreset(
                short decayHFRatio,
                int decayTime,
                short density,
                short diffusion,
                int reflectionsDelay,
                short reflectionsLevel,
                int reverbDelay,
                short reverbLevel,
                short roomHFLevel,
                short roomLevel) {
            this.decayHFRatio = decayHFRatio;
            this.decayTime = decayTime;
            this.density = density;
            this.diffusion = diffusion;
            this.reflectionsDelay = reflectionsDelay;
            this.reflectionsLevel = reflectionsLevel;
            this.reverbDelay = reverbDelay;
            this.reverbLevel = reverbLevel;
            this.roomHFLevel = roomHFLevel;
            this.roomLevel = roomLevel;
        }
        public short getDecayHFRatio() {
            return decayHFRatio;
        }
        public int getDecayTime() {
            return decayTime;
        }
        public short getDensity() {
            return density;
        }
        public short getDiffusion() {
            return diffusion;
        }
        public int getReflectionsDelay() {
            return reflectionsDelay;
        }
        public short getReflectionsLevel() {
            return reflectionsLevel;
        }
        public int getReverbDelay() {
            return reverbDelay;
        }
        public short getReverbLevel() {
            return reverbLevel;
        }
        public short getRoomHFLevel() {
            return roomHFLevel;
        }
        public short getRoomLevel() {
            return roomLevel;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ///                inner static fields
    //////////////////////////////////////////////////////////////////////////

    public static final int PK_FINISH_AND_TO_SCORE = 515;
    /**
     * Codes handled by navigateByPage. RETRY_UPLOAD has no branch of its own, so it only finishes
     * the activity. REQUEST_UNKOWN is sent as publishMusic's pressureRequestId.
     */
    public static final int COMPETITION_FINISH_AND_TO_VOTE = 516;
    public static final int EXIT = 513;
    public static final int REQUEST_UNKOWN = -1;
    public static final int RETRY_UPLOAD = 517;

    /**
     * Stored in UploadParams.pageStatus. uploadFileToQiniu sets PUBLISH_WORK.
     */
    enum PageStatus {
        DOWNLOAD_FILES,
        DEMUX_VIDEO,
        INIT,
        START_RECORDING,
        STOP_RECORDING,
        RESTART_RECORDING,
        GIVEUP_RECORDING,
        CUT_LYRICS,
        CUT_LYRICS_ALL_SONG,
        CUT_LYRICS_PRACTICE_ONE_TIME,
        CUT_LYRICS_PRACTICE_RECYCLE,
        CUT_LYRICS_CANCEL,
        CUT_LYRICS_FINISH,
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
     * Carries the upload result from the Qiniu callback to publishWork. Only one of audioKey and
     * videoKey is set, chosen by the record's isMv, and the duration and music id are sent as
     * strings.
     */
    public class UploadParams {
        PageStatus pageStatus;
        String audioKey;
        String videoKey;
        String inviteText;
        String durationSeconds;
        String musicId;
    }
}
