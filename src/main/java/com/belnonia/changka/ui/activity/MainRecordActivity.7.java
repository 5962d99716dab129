package com.belnonia.changka.ui.activity;

import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.recordvideolibrary.beauty.utils.MagicFilterType;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.layout.MainRecordMidView;
import com.belnonia.changka.utils.AudioPropertyUtils;
import com.belnonia.changka.utils.DebugLog;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

import java.io.File;

public class MainRecordActivity extends BaseActivity implements PkPublishView{

    public enum SingType {MYSELF_SING, CREATE_CHORUS, JOIN_CHORUS, CEPPELA, COMPETITION}
    public enum RecordTypeLimit {LIMIT_AUDIO, LIMIT_VIDEO, NO_LIMIT}

    private MusicInfoModel musicInfoModel;
    private MagicCameraDisplay magicCameraDisplay;

    public FreeTextButton btnChooseMode;
    private MainRecordMidView mMainRecordMidView;
    public LyricView normalLrcView;//lyric view for normal mode
    public LyricView mvLrcView;//lyric view for mv mode

    private FreeLayout soundEffectLayout;

    private FreeLayout openglEffectLayout;
    private FreeLayout filterChooseLayout;
    private FreeLayout tuneAudioLayout;

    public FreeLayout modeLayout;
    public FreeLayout mvLayout;

    private LyricsRenderer lyricUtil;//load lyric file and analysising
    private NativeRecorder nativeRecorder;//used for audio recorder

    private Handler recordTimeHandler;
    private Runnable recordTimeRunnable;

    private boolean isRecording;

    private SingType singType;
    private RecordTypeLimit recordTypeLimit;

    private AudioManager audioManager;

    private String samplerateString = null, buffersizeString = null;
    /**
     * 0 is audio-only with the camera released, 1 is video with the camera open; changeRecordMode
     * toggles between them.
     */
    private int recordType;

    private String myworkVideoPath;
    private String myworkAudioPath;
    private String sourceFolderPath;
    private String chorusPureVideoFilePath;
    private String videoUrl;
    private String aacFilePath;
    private String videoFilePath;
    private String mp3FilePath;
    private String outputAudioPath;
    private String sourceMp4Path;

    public class AudioRecordTask extends AsyncTask<Boolean, Void, Void> {
        @Override
        protected Void doInBackground(Boolean... params) {
            return setAudioRecording(params);
        }

        /**
         * flag[0] true starts, false stops. AsyncTask.execute runs tasks one after another, so a
         * stop queued after a start runs after it.
         */
        protected Void setAudioRecording(Boolean... flag) {
            if (flag[0]) {
                // isEOF is cleared before starting so stopRecording sees a live recording.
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
            return setVideoRecording(params);
        }

        protected Void setVideoRecording(Boolean... flag) {
            if (flag[0]) {
                magicCameraDisplay.startRecording(sourceMp4Path);
            } else {
                magicCameraDisplay.stopRecording();
            }
            return null;
        }
    }

    private class PageMessage {

        PageStatus status;

        String firstPath;

        String extra;
    }

    /**
     * Toggle for the sound effect panel. Taps while its slide animation is running are ignored, so
     * the two slides never overlap.
     */
    private void controlSoundEffectLayoutVisibility() {
        boolean isRunningAnimation = checkAnimationRunning(soundEffectLayout);
        if (null != soundEffectLayout && !isRunningAnimation) {
            // Only INVISIBLE counts as hidden; a GONE panel takes the slide-out branch.
            if (soundEffectLayout.getVisibility() == View.INVISIBLE) {
                DebugLog.buildMessage("controlSoundEffectPannel : INVISIBLE");
                Animation slideInAnimation =
                        AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        DebugLog.buildMessage("controlSoundEffectPannel : onAnimationStart");
                        // Shown at the start of slide-in but hidden only at the end of slide-out,
                        // so the panel stays visible during both animations.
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

    /**
     * Same toggle and guard as the sound effect panel, applied to the filter panel.
     */
    private void controlFilterLayoutVisibility() {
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

    /**
     * Same toggle and guard as the sound effect panel, applied to the OpenGL effect panel.
     */
    private void controlOpenglEffectPannel() {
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

    /**
     * Same show/hide sequence as the other panels, but with no null check and no running-animation
     * check.
     */
    private void controlTuneAudioLayoutVisibility() {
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

    /**
     * Toggles recordType between 0 and 1. Any other value changes no mode, but the button still
     * animates as if switching to video.
     */
    private void changeRecordMode() {
        if (recordType == 0) {
            btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_lulian);
            if(null != magicCameraDisplay) {
                magicCameraDisplay.openCamera(this);
            }
            magicCameraDisplay.setFilter(MagicFilterType.NONE);
            recordType = 1;
            // Runs after the same 500 ms as the button slide below, so the mid view and chorus
            // mask switch once the slide has finished.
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
        } else if (recordType == 1) {
            btnChooseMode.setBackgroundResource(R.mipmap.luzhi_anniu_bululian);
            recordType = 0;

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

        ObjectAnimator objectAnimator;
        if (recordType == 0) {
            // Slide span is the free width of modeLayout, e.g. 300 px layout and 100 px button
            // move 200 px. Back to 0 in audio mode, out to the right end in video mode.
            objectAnimator = ObjectAnimator.ofFloat(btnChooseMode, "translationX", modeLayout.getWidth() - btnChooseMode.getWidth(), 0);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(btnChooseMode, "translationX", 0f, modeLayout.getWidth() - btnChooseMode.getWidth());
        }

        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * Returns true only for an attached animation that has started and not ended; a null view or a
     * finished animation gives false.
     */
    private boolean checkAnimationRunning(View targetView) {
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
     * Values are kept as strings. They are null until this runs.
     */
    private void getDeviceSampleRate() {
        // Read the device's output sample rate and buffer size; some devices get fixed values below.
        samplerateString = AudioPropertyUtils.getOutputSampleRate(getApplicationContext());
        buffersizeString = AudioPropertyUtils.getOutputBufferSize(getApplicationContext());
        DebugLog.buildMessage("getDeviceSampleRate samplerateString: " + samplerateString);
        DebugLog.buildMessage("getDeviceSampleRate buffersizeString: " + buffersizeString);

        DebugLog.buildMessage("getDeviceSampleRate Build.Brand: " + Build.BRAND + ", MODEL: " + Build.MODEL);
        // Brand and model are compared ignoring case; the Coolpad rule matches on model alone.
        if (Build.BRAND.equalsIgnoreCase("Meizu") && Build.MODEL.equalsIgnoreCase("m3")){
            samplerateString = "44100";
            buffersizeString = "512";
        } else if(Build.MODEL.equalsIgnoreCase("Coolpad B770")) {
            samplerateString = "44100";
            buffersizeString = String.valueOf(960);
        } else if (Build.BRAND.equalsIgnoreCase("vivo") && Build.MODEL.equalsIgnoreCase("vivo X9i")) {
            // Only the buffer size is forced here; the sample rate reported by the device is kept.
            buffersizeString = String.valueOf(1024);
        } else if (Build.BRAND.equalsIgnoreCase("OPPO") && Build.MODEL.equalsIgnoreCase("OPPO R9s Plus")) {
            samplerateString = "44100";
            buffersizeString = String.valueOf(960);
        }
    }

    /**
     * Returns the music stream volume as a fraction of its maximum, e.g. 9 of 15 gives 0.6. The
     * audio manager is fetched once and cached.
     */
    private float getNowVolume() {
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Float division, so a zero max gives NaN or Infinity rather than an exception.
        float percentage = (float) now / max;

        DebugLog.buildMessage("NowValue: %d, Max volume: %d, superpowered: %f", now, max, percentage);

        return percentage;
    }

    /**
     * All of the stop work is posted to the UI thread, so it may run after this method returns.
     */
    private void stopRecording() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != recordTimeHandler
                        && null != recordTimeRunnable) {
                    recordTimeHandler.removeCallbacks(recordTimeRunnable);
                }

                // The video stop is decided from isRecording before it is cleared below; moving
                // "isRecording = false" above this check would leave video recording running.
                if(null != magicCameraDisplay
                        && recordType == 1
                        && isRecording) {
                    new RecordingTask().execute(false);
                }

                if(singType == SingType.JOIN_CHORUS
                        && recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO) {
                    magicCameraDisplay.stopChorusMediaPlayer();
                }

                isRecording = false;
                if (null != nativeRecorder) {
                    // Stop audio only while it is still capturing and has not reached its end;
                    // isEOF is then cleared so the next start begins from a clean state.
                    if(!nativeRecorder.isEOF && nativeRecorder.isRecording) {
                        new AudioRecordTask().execute(false);
                    }

                    nativeRecorder.isEOF = false;

                    // Lyric reset is skipped for a cappella and also whenever nativeRecorder is
                    // null. Only the lyric view of the current mode is reset.
                    if(singType != SingType.CEPPELA) {
                        if (recordType == 1) {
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

        if(recordType == 1) {
            // Video mode only; sourceMp4Path is the file RecordingTask hands to startRecording.
            File videoFile = new File(sourceMp4Path);
            if(videoFile.exists()) {
                videoFile.delete();
            }
        }

        // outputAudioPath is set by deletePrevFailFiles, so that must run first; with a null path
        // the File constructor throws NullPointerException.
        File file = new File(outputAudioPath);
        if(file.exists()) {
            DebugLog.debug("deleteOutputFiles: %s",outputAudioPath);
            file.delete();
        }
    }

    //删除上次录制但刚才制作失败的文件
    private void deletePrevFailFiles() {
        if (singType == SingType.JOIN_CHORUS
                && recordType == 1) {
            // The last point-separated piece of videoUrl is used as the extension, e.g. "x/y.mp4"
            // gives "mp4". With no point, the whole url becomes the extension, and a null videoUrl
            // throws here, outside the try.
            String[] videoTypeArray = videoUrl.split("\\.");
            // Layout is <sourceFolderPath>/<name>/<name>.<ext>; the mp3 and pure-video paths below
            // share that folder and add "_join_chorus.mp3" or "_video.<ext>".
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

            // Only the File constructors and deletes are guarded; a null path skips the remaining
            // deletes, not the work after the try.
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

            // Audio-only join chorus keys its output names on the aac file, every other
            // non-a-cappella case on mp3FilePath. In video join chorus, mp3FilePath was just
            // rebuilt above, so this block must stay after that one.
            if (singType == SingType.JOIN_CHORUS && recordTypeLimit == RecordTypeLimit.LIMIT_AUDIO) {
                prevTempAudioPath = aacFilePath;
            } else {
                prevTempAudioPath = mp3FilePath;
            }

            // file name without its directory, then cut at the first point
            String prevRecordAudioFilePath = prevTempAudioPath.substring(prevTempAudioPath.lastIndexOf("/") + 1);
            // The name must contain a point, or substring(0, -1) throws. Example:
            // ".../song/song_join_chorus.mp3" gives "song_join_chorus", so this value is
            // "/song_join_chorus".
            String prevRecordAudioBaseFilePath = String.format("/%s", prevRecordAudioFilePath.substring(0, prevRecordAudioFilePath.indexOf(".")));
            // For that example this is myworkAudioPath + "/song_join_chorus.wav". It is the same
            // string as prevRecordAudioFailPath below, so the delete there removes the file at
            // outputAudioPath.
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

    /**
     * true clears the downloaded join chorus video, mp3 and pure video; false clears only the aac
     * file. Null or empty paths are skipped.
     */
    private void deleteJoinChorusFiles(boolean isVideo) {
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
        // Not wrapped in a try, so a null argument throws from the File constructor, unlike
        // deleteAllFiles.
        File originSoundFile = new File(originSoundName);
        if(originSoundFile.exists()) {
            originSoundFile.delete();
        }
        // The no-effect video is removed in both modes; the camera and beauty videos only exist in
        // video mode.
        File originVideoFile = new File(beautyVideoName_noEffect);
        if(originVideoFile.exists()) {
            originVideoFile.delete();
        }

        if(recordType == 1) {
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
        // Any failure here is only printed, and the deletes after it are skipped.
        try {
            File myRecordedFile = new File(savePath);
            if(myRecordedFile.exists()) {
                myRecordedFile.delete();
            }

            File originVideoFile = new File(beautyVideoName_noEffect);
            if(originVideoFile.exists()) {
                originVideoFile.delete();
            }

            if(recordType == 1) {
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

}
