package com.belnonia.changka.ui.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.JniInterface.NativeRecorder;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.utils.AACAudioEncoder;
import com.belnonia.changka.utils.AudioVideoMerger;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ScreenUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.evlavan.views.FreeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.concurrent.TimeUnit;

/**
 * Screen that drives recording, then encoding, merging, saving and upload. Steps are handed
 * between threads by posting a PageStatus, or another object, in msg.obj to pageHandler.
 */
public class MainRecordActivity extends BaseActivity implements RecordView {
    /**
     * The first item gets the full spacing on its left and half on its right. Every other item
     * gets half on each side, so two neighbours end up a full spacing apart. Top and bottom are
     * zero.
     */
    public class SoundEffectItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public SoundEffectItemDecoration(int paramInt) {
            this.spacing = paramInt;
        }

        @Override
        public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState) {
            super.getItemOffsets(paramRect, paramView, paramRecyclerView, paramState);
            int i = paramRecyclerView.getChildAdapterPosition(paramView);
            if (i == 0) {
                paramRect.left = this.spacing;
                paramRect.right = (this.spacing / 2);
            } else if (i == -1 + MainRecordActivity.this.openglResList.size()) {
                paramRect.left = (this.spacing / 2);
                paramRect.right = (this.spacing / 2);
            } else {
                paramRect.left = (this.spacing / 2);
                paramRect.right = (this.spacing / 2);
            }
            paramRect.top = 0;
            paramRect.bottom = 0;
        }
    }

    public enum FunctionLayoutType {
        FRAME, SOUND_EFFECT, TUNE_AUDIO, FILTER, MODE
    }

    public enum RecordTypeLimit {
        LIMIT_AUDIO, LIMIT_VIDEO, NO_LIMIT
    }

    public enum SingType {
        MYSELF_SING, CREATE_CHORUS, JOIN_CHORUS, CEPPELA, COMPETITION
    }

    enum PageStatus {
        DOWNLOAD_FILES, DEMUX_VIDEO, INIT, START_RECORDING, STOP_RECORDING,
        RESTART_RECORDING, GIVEUP_RECORDING, MERGE_FILES,
        SAVE_FILES, TAKE_UPLOAD_TOKEN, UPLOAD_FILE_TO7COW, PUBLISH_WORK, CREATE_PK, GIVEUP_SAVE_FILES, EXIT
    }

    private enum LeadVocalType {
        VIDEO,
        AUDIO
    }

    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    public class UploadResultMessage {
        PageStatus status;
        String audioPath;
        String mvWorkUrl;
        String outputPath;
        String durationSeconds;
        String recordSize;
    }

    /**
     * Once bound, this pauses whatever the player service is playing and hides its notification. A
     * disconnect leaves playerService as it was.
     */
    private class PlayerServiceConnection
            implements ServiceConnection {

        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            MainRecordActivity.this.playerService = ((PlayerService.PlayerBinder) paramIBinder).getService();
            MainRecordActivity.this.playerService.pause();
            MainRecordActivity.this.playerService.hideNotification();
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
        }
    }

    /**
     * Pass one Boolean: true clears isEOF and starts native recording, false stops it. The params
     * array must be a Boolean[] at runtime. A plain varargs call on this raw type builds an
     * Object[], and the cast then throws.
     */
    public class AudioRecordTask extends AsyncTask {

        protected Object doInBackground(Object[] paramArrayOfObject) {
            return setAudioRecording((Boolean[]) paramArrayOfObject);
        }

        protected Void setAudioRecording(Boolean... paramVarArgs) {
            if (paramVarArgs[0].booleanValue()) {
                // isEOF must be reset before starting, because recordFinish sets it to true when a
                // take ends.
                MainRecordActivity.this.nativeRecorder.isEOF = false;
                MainRecordActivity.this.nativeRecorder.startRecord();
                return null;
            }
            MainRecordActivity.this.nativeRecorder.stopRecord();
            return null;
        }
    }

    public class RecordingTask extends AsyncTask {

        protected Object doInBackground(Object[] paramArrayOfObject) {
            return setVideoRecording((Boolean[]) paramArrayOfObject);
        }

        /**
         * True starts camera recording into sourceMp4Path, so that path must already be set. False
         * stops it.
         */
        protected Void setVideoRecording(Boolean... paramVarArgs) {
            if (paramVarArgs[0].booleanValue()) {
                MainRecordActivity.this.magicCameraDisplay.startRecording(MainRecordActivity.this.sourceMp4Path);
                return null;
            }
            MainRecordActivity.this.magicCameraDisplay.stopRecording();
            return null;
        }
    }

    private class PreUploadState {
        PageStatus status;
        ArrayList<PreUploadInfoModel> preUploadInfos;
    }

    /**
     * The first item has no left inset. Every other item gets half the spacing on each side. All
     * items get half the spacing above and below.
     */
    public class OpenGLItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public OpenGLItemDecoration(int paramInt) {
            this.spacing = paramInt;
        }

        @Override
        public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState) {
            super.getItemOffsets(paramRect, paramView, paramRecyclerView, paramState);
            int i = paramRecyclerView.getChildAdapterPosition(paramView);
            if (i == 0) {
                paramRect.left = 0;
                paramRect.right = (this.spacing / 2);
            } else if (i == -1 + MainRecordActivity.this.openglResList.size()) {
                paramRect.left = (this.spacing / 2);
                paramRect.right = (this.spacing / 2);
            } else {
                paramRect.left = (this.spacing / 2);
                paramRect.right = (this.spacing / 2);
            }
            paramRect.top = (this.spacing / 2);
            paramRect.bottom = (this.spacing / 2);
        }
    }

    private ServiceConnection mPlayerServiceConnection;
    private PlayerService playerService;
    private RecordTypeLimit recordTypeLimit;
    public FreeLayout leftMaskLayout;
    public FreeLayout rightMaskLayout;
    private boolean isDirectPK;

    /**
     * Carries the status in obj and a result code in what, for example 513. Like the other send
     * methods, it does nothing while pageHandler is null.
     */
    private void sendExitMessage(PageStatus exit, int result) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj =exit;
            msg.what = result;
            pageHandler.sendMessage(msg);
        }
    }

    private void sendPageStatusMessage(PageStatus status) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj = status;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * msg.obj may be any object here, not only a PageStatus, so the handler has to check its type.
     */
    private void sendCustomPageStatusMessage(Object status) {
        if(pageHandler != null){
            Message msg = Message.obtain();
            msg.obj = status;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * Safe to call from background callbacks because the work runs on the UI thread. Each call
     * replaces progressDialog with a new instance. The dialog is only shown while the activity is
     * neither finishing nor destroyed.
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
     * While the activity is finishing or destroyed, this does nothing and keeps the progressDialog
     * reference.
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
     * Turns milliseconds into "H:MM:SS" when there is at least one hour, otherwise "MM:SS".
     * Examples: 3,725,000 ms gives 3725 s, which is "1:02:05". 125,000 ms gives "02:05". Returns
     * "" until mFormatBuilder exists.
     */
    private String stringForTime(int paramInt) {
        if (mFormatBuilder == null) {
            return "";
        }
        paramInt /= 1000;
        int i = paramInt % 60;
        int j = paramInt / 60 % 60;
        paramInt /= 3600;
        mFormatBuilder.setLength(0);
        if (paramInt > 0) {
            return this.mFormatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(paramInt), Integer.valueOf(j), Integer.valueOf(i)}).toString();
        }
        return this.mFormatter.format("%02d:%02d", new Object[]{Integer.valueOf(j), Integer.valueOf(i)}).toString();
    }

    public void updateUI() {

    }

    public void togglePlayerFromNative(boolean paramBoolean1, boolean paramBoolean2) {
    }

    public void playerErrorCallbackFromNative(String paramString) {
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

    /**
     * Sets isEOF, then posts STOP_RECORDING from the UI thread.
     */
    public void recordFinish() {
        DebugLog.debug("GetEnv: recordFinish.");
        this.nativeRecorder.isEOF = true;
        runOnUiThread(new Runnable() {
            public void run() {
                sendPageStatusMessage(PageStatus.STOP_RECORDING);
            }
        });
    }

    private long currentTime;
    private String m4aAudioPath;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    /**
     * If no user is loaded, the first two calls only reload user data and save nothing, and the
     * caller has to call again. Once saveFileRetryCount reaches 2, a null user gets a toast
     * instead.
     */
    private void saveFileToDatabase(String path, int recordType, final long currentTime) {
        ChangKaUserModel userModel = ChangKaApplication.getInstance().user;
        if (userModel == null && saveFileRetryCount < 2) {
            readUserModelData();
            saveFileRetryCount++;
        } else if (userModel == null && saveFileRetryCount >= 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(MainRecordActivity.this.getString(R.string.record_retry_fail_hint));
                }
            });
        } else {
            localRecordBean = new LocalRecordBean();
            // The stored fileName is the last path segment, e.g. "/a/b/rec_1234.m4a" gives
            // "rec_1234.m4a".
            String[] pathSplit = path.split("/");
            if (singType == SingType.CEPPELA) {
                if (mChangKaUserModel == null) {
                    mChangKaUserModel = ChangKaApplication.getInstance().user;
                }
                // The a cappella name is the user name plus a resource suffix. It is built once
                // and reused on later saves.
                if (TextUtils.isEmpty(ceppelaFileName)) {
                    ceppelaFileName = String.format("%s%s",mChangKaUserModel.uname,getString(R.string.record_ceppela_product));
                }
                localRecordBean.songName =  ceppelaFileName;
                localRecordBean.singerName = userModel.uname;
                localRecordBean.musicId = 0;
                localRecordBean.singerId = 0;
                localRecordBean.songCover = userModel.headpic;
            } else {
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
                // refWorkId is "0" for anything but a joined chorus.
                if (singType == SingType.JOIN_CHORUS) {
                    localRecordBean.refWorkId = workInfoModel.wid;
                } else {
                    localRecordBean.refWorkId = "0";
                }
            }
            // Stored by ordinal, so reordering SingType changes the meaning of records already
            // saved.
            localRecordBean.singType = singType.ordinal();
            localRecordBean.fileName = pathSplit[pathSplit.length - 1];
            localRecordBean.filePath = path;

            // recordType 1 is a video (MV) and 0 is audio only. Any other value leaves isMv at its
            // default.
            if (recordType == 1) {
                localRecordBean.isMv = true;
            } else if (recordType == 0) {
                localRecordBean.isMv = false;
            }
            localRecordBean.isUploaded = false;
            localRecordBean.createDate = currentTime;
            localRecordBean.recordTimes = songDuration;
            localRecordBean.workType = 1;
            localRecordBean.workId = 0;
            localRecordBean.belongUserId = userModel.uid;
            LocalRecordDao localRecordDao = new LocalRecordDao(getApplicationContext());
            localRecordDao.insert(localRecordBean);
            Bundle bundle = new Bundle();
            // Observers of "updateLocalRecordFragment" get updateEventKey = 1 after the insert.
            bundle.putInt("updateEventKey", 1);
            ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);
        }
    }

    private String outputMp4Path;

    /**
     * A ".wav" input is encoded to a sibling ".m4a" named with the current time. For example,
     * "/x/rec.wav" at time 1234 becomes "/x/rec_1234.m4a". That time is also kept in currentTime,
     * and saveFiles later stores it as createDate.
     */
    public void mergeFiles(final String path) {
        DebugLog.debug(String.format("saveEffectFromNative Bravo~!! %s", path));
        currentTime = System.currentTimeMillis();
        if (path.endsWith(".wav")) {
            m4aAudioPath = String.format("%s_%d.m4a", path.substring(0, path.length() - 4), currentTime);
        } else {
            m4aAudioPath = path;
        }
        DebugLog.buildMessage(new Object[]{"m4aAudioPath: %s", m4aAudioPath});
        File m4aWorkFile = new File(m4aAudioPath);
        // Any stale file at the target is removed before encoding writes there.
        if (m4aWorkFile.exists()) {
            m4aWorkFile.delete();
        }
        if (recordType == 0) {
            AACAudioEncoder aacAudioEncoder = new AACAudioEncoder();
            // samplerateString must parse as an int, or this throws NumberFormatException before
            // encoding starts.
            aacAudioEncoder.encode(AACAudioEncoder.FinalFileType.AUDIO, path, m4aAudioPath, Integer.parseInt(samplerateString), new AACAudioEncoder.EncodeCallback() {
                @Override
                public void onSuccess() {
                    // audioPath keeps the original input path, not the m4a. saveFiles deletes it.
                    audioPath = path;
                    sendPageStatusMessage(PageStatus.SAVE_FILES);
                }

                @Override
                public void onError(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                        }
                    });
                }
            });
        } else if (recordType == 1) {
            AACAudioEncoder aacAudioEncoder = new AACAudioEncoder();
            aacAudioEncoder.encode(AACAudioEncoder.FinalFileType.VIDEO, path, m4aAudioPath, Integer.parseInt(samplerateString), new AACAudioEncoder.EncodeCallback() {
                @Override
                public void onSuccess() {
                    // This local currentTime shadows the field, so the mp4 name can carry a later
                    // time than the stored createDate.
                    long currentTime = System.currentTimeMillis();
                    // "_video.mp4" is stripped from sourceMp4Path and a timestamp is added. For
                    // example, "/x/s_video.mp4" at 1234 gives "/x/s_1234.mp4".
                    outputMp4Path = String.format("%s_%d.mp4", sourceMp4Path.replace("_video.mp4", ""), currentTime);
                    DebugLog.buildMessage(new Object[]{"outputMp4Path: %s", outputMp4Path});
                    File outputResultFile = new File(outputMp4Path);
                    if (outputResultFile.exists()) {
                        outputResultFile.delete();
                    }
                    // Merges the camera video with the encoded m4a. SAVE_FILES is only posted
                    // after the merge succeeds.
                    AudioVideoMerger.merge(sourceMp4Path, m4aAudioPath, outputMp4Path, new AudioVideoMerger.MergeCallback() {
                        @Override
                        public void onFinish() {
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
                public void onError(String msg) {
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

    /**
     * Order matters. Intermediates are deleted first, then the record is inserted, then the dialog
     * closes, then the next step is chosen. For audio the m4a is kept. For video the m4a is
     * deleted too, and only outputMp4Path remains.
     */
    private void saveFiles() {
        DebugLog.debug("saveFiles");
        if (recordType == 0) {
            deleteAllFiles(outputAudioPath, "", audioPath, "");
        } else if (recordType == 1) {
            deleteAllFiles(outputAudioPath, sourceMp4Path, audioPath, m4aAudioPath);
        }

        if (singType == SingType.JOIN_CHORUS) {
            deleteJoinChorusFiles(recordTypeLimit == RecordTypeLimit.LIMIT_VIDEO);
        }

        if (recordType == 1) {
            saveFileToDatabase(outputMp4Path, recordType, currentTime);
        } else if (recordType == 0) {
            saveFileToDatabase(m4aAudioPath, recordType, currentTime);
        }
        closeProgressDialog();
        // Direct PK and competition go straight to fetching the upload token. Other non-chorus
        // takes exit with result 513.
        if (isDirectPK || singType == SingType.COMPETITION) {
            sendPageStatusMessage(PageStatus.TAKE_UPLOAD_TOKEN);
        } else if (singType == SingType.JOIN_CHORUS) {
            // toMinutes truncates, so 59,999 ms gives 0 and the take exits without offering
            // upload. 60,000 ms gives 1 and opens the dialog.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(songDuration);
            DebugLog.buildMessage("saveFiles TimeUnit.MILLISECONDS %d", minutes);
            //只有一分钟以上才可以上传合唱作品
            if (minutes >= 1) {
                showTwoButtonDialog(this,
                        getString(R.string.record_chorus_upload_title),
                        getString(R.string.record_chorus_upload_message),
                        getString(R.string.cancel),
                        getString(R.string.upload),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendExitMessage(MainRecordActivity.PageStatus.EXIT, 513);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendPageStatusMessage(MainRecordActivity.PageStatus.TAKE_UPLOAD_TOKEN);
                            }
                        });
            } else {
                sendExitMessage(PageStatus.EXIT, 513);
            }
        } else {
            sendExitMessage(PageStatus.EXIT, 513);
        }
    }

    private void bindService() {
        this.mPlayerServiceConnection = new PlayerServiceConnection();
        Intent activityIntent = new Intent();
        activityIntent.setClass(this, PlayerService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is not running.
        bindService(activityIntent, this.mPlayerServiceConnection, 1);
    }

    /**
     * Each mask is a quarter of the screen width and full height, since -1 is MATCH_PARENT. On a
     * 1080 px wide screen each mask is 270 px, which leaves the middle 540 px uncovered.
     */
    private void initRecordChorusMask() {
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
        leftMaskLayout.setVisibility(View.GONE);
        rightMaskLayout.setVisibility(View.GONE);
    }

    private WorkInfoModel workInfoModel;
    private MusicInfoModel musicInfoModel;
    private SingType singType;
    private int recordType;
    private String samplerateString;
    private String sourceMp4Path;
    private String outputAudioPath;
    private String audioPath;
    private Handler pageHandler;
    private ArrayList<Integer> openglResList;
    private int saveFileRetryCount;
    private NativeRecorder nativeRecorder;
    private ProgressDialog progressDialog;
    private String ceppelaFileName;

    private LocalRecordBean localRecordBean;

    private MagicCameraDisplay magicCameraDisplay;
    private long songDuration;
}
