package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.RecommendLeadVocalBaseModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.layout.MainRecordLayout;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import java.util.ArrayList;

public class MainRecordActivity extends BaseActivity implements PkPublishView {

    private MainRecordLayout mMainRecordLayout;

    private boolean isDirectPK;
    private String pkTargetId;
    private MusicInfoModel musicInfoModel;
    private RecommendLeadVocalModel recommendLeadVocalModel;
    private LeadVocalType leadVocalType;
    private SingType singType;

    private String pkId;
    private LocalRecordBean localRecordBean;

    public static void startMainRecordActivity(final Activity activity, final MusicInfoModel musicInfoModel,
                                               final SingType singType, final RecordTypeLimit recordTypeLimit,
                                               final String pkTargetId, final WorkInfoModel workInfoModel) {
        // Below Android M, permissions are granted at install, so the activity starts directly. If
        // either permission is refused, only a toast is shown and nothing is started.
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

    private static void startActivity(final Activity activity, final MusicInfoModel musicInfoModel,
                                      final SingType singType, final RecordTypeLimit recordTypeLimit,
                                      final String pkTargetId, final WorkInfoModel workInfoModel) {
        Intent intent = new Intent();
        intent.setClass(activity, MainRecordActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("songData", musicInfoModel);
        bundle.putString("DIRECT_PK", pkTargetId);
        // Both enums travel as Serializable, which encodes constants by name, so renaming a
        // constant breaks this extra.
        bundle.putSerializable("RECORD_TYPE_LIMIT", recordTypeLimit);
        bundle.putSerializable("enterType", singType);
        // WORK_INFO_MODEL is optional, so the receiving side must cope with it being absent;
        // DIRECT_PK may also be null.
        if (workInfoModel != null) {
            bundle.putParcelable("WORK_INFO_MODEL", workInfoModel);
        }
        intent.putExtras(bundle);
        // The caller receives this activity's result in onActivityResult under request code 257.
        activity.startActivityForResult(intent, 257);
    }

    /**
     * Message for the page-status handler. For CREATE_PK, firstPath carries the id to build the PK
     * from and extra the target id.
     */
    private class PageMessage {
        PageStatus status;
        String firstPath;
        String extra;
    }

    /**
     * Carries the pre-upload infos for the UPLOAD_FILE_TO7COW step.
     */
    private class PreUploadState {
        PageStatus status;
        ArrayList<PreUploadInfoModel> preUploadInfos;
    }

    private class PlayerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            MainRecordActivity.this.playerService = ((PlayerService.PlayerBinder) binder).getService();
            // Once bound, any playback already running in the service is paused and its
            // notification hidden.
            MainRecordActivity.this.playerService.pausePlayback();
            MainRecordActivity.this.playerService.hideNotification();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> preUploadInfos) {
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
        closeProgressDialog();

        this.localRecordBean = localRecordBean;
        Bundle bundle = new Bundle();
        // Event key 0 with the saved bean tells the local record list to refresh; createPKSuccess
        // sends the same notification.
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", localRecordBean);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);

        // A direct PK takes priority over the sing type. Without one, only JOIN_CHORUS and
        // COMPETITION exit here; MYSELF_SING, CREATE_CHORUS and CEPPELA get no exit message from
        // this method.
        if (isDirectPK) {
            PageMessage pageMessage = new PageMessage();
            pageMessage.firstPath = musicId;
            pageMessage.extra = pkTargetId;
            pageMessage.status = PageStatus.CREATE_PK;
            sendCustomPageStatusMessage(pageMessage);
        } else if (singType == SingType.JOIN_CHORUS) {
            sendExitMessage(PageStatus.EXIT, 513);
        } else if (singType == SingType.COMPETITION) {
            sendExitMessage(PageStatus.EXIT, 516);
        }
    }

    @Override
    public void publishMusicError(int errorStatus, String errorMessage) {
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
                                sendExitMessage(PageStatus.EXIT, 517);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retry goes back to TAKE_UPLOAD_TOKEN, so the whole token, upload
                                // and publish sequence runs again, not just the publish call.
                                sendPageStatusMessage(PageStatus.TAKE_UPLOAD_TOKEN);
                            }
                        });
                // Back and outside touches are blocked, so the flow only continues through one of
                // the two buttons.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    @Override
    public void createPKSuccess(String pkId, final LocalRecordBean localRecordBean) {
        this.pkId = pkId;
        this.localRecordBean = localRecordBean;
        Bundle bundle = new Bundle();
        bundle.putInt("updateEventKey", 0);
        bundle.putParcelable("updateDataKey", localRecordBean);
        ObserverManager.getInstance().notify("updateLocalRecordFragment", this, bundle);
        sendExitMessage(PageStatus.EXIT, 515);
    }

    @Override
    public void createPKError(int errorStatus, String errorMessage, final String pkId, final String pkTargetId) {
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
                                // Retry sends the pkId received by this callback as firstPath, the
                                // slot that carries musicId on the first CREATE_PK attempt.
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
        // The song list is only told to refresh when a song model was supplied at launch.
        if (musicInfoModel != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_KEY_MUSIC_INFO_MODEL", musicInfoModel);
            ObserverManager.getInstance().notify("KEY_UPDATE_SINGLIST_DATA", this, bundle);
        }
    }

    @Override
    public void errorAddMusic(int errorStatus, String errorMessage) {
        DebugLog.debug(String.format("errorAddMusic errorStatus %d, errorMessage %s", Integer.valueOf(errorStatus), errorMessage));
        // -1 shows the no-network text, 1503 is silent, and any other code shows the server
        // message as given.
        if (errorStatus == -1) {
            ToastUtils.showToast(getString(R.string.api_error_no_network));
        } else if (errorStatus != 1503) {
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void getRecormmendWorkSucess(RecommendLeadVocalBaseModel<RecommendLeadVocalModel> recommendLeadVocalBaseModel) {
        recommendLeadVocalModel = recommendLeadVocalBaseModel.workInfo;
        // Video wins when both URLs are set. When neither is set, leadVocalType keeps whatever
        // value it had before, which may still be null.
        if (!TextUtils.isEmpty(recommendLeadVocalModel.videoUrl)) {
            DebugLog.debug("getRecormmendWorkSucess Video: %s", recommendLeadVocalModel.videoUrl);
            leadVocalType = LeadVocalType.VIDEO;
        } else
        if (!TextUtils.isEmpty(recommendLeadVocalModel.audioUrl)) {
            DebugLog.debug("getRecormmendWorkSucess Audio: %s", recommendLeadVocalModel.audioUrl);
            leadVocalType = LeadVocalType.AUDIO;
        }
        // The lead vocal is played right after the type is chosen, so playLeadVocal sees the
        // updated leadVocalType.
        showTvLayout(false);
        playLeadVocal();
    }

    @Override
    public void errorGetRecommendWork(int errorStatus, String errorMessage) {
        DebugLog.debug("errorGetRecommendWork: %d %s", Integer.valueOf(errorStatus), errorMessage);
        // The server message is compared with a localized string, so that match only works when
        // the server text and the device language agree; code 1403 matches regardless.
        if (errorStatus == 1403 ||
                (!TextUtils.isEmpty(errorMessage) && errorMessage.equals(getString(R.string.record_no_lead_vocal_work_message)))) {
            handErrorCode(mMainRecordLayout, errorStatus, getString(R.string.record_no_lead_vocal));
        } else {
            handErrorCode(mMainRecordLayout, errorStatus, errorMessage);
        }
    }

    public enum SingType {
        MYSELF_SING, CREATE_CHORUS, JOIN_CHORUS, CEPPELA, COMPETITION
    }

    enum PageStatus {
        DOWNLOAD_FILES, DEMUX_VIDEO, INIT, START_RECORDING, STOP_RECORDING, RESTART_RECORDING,
        GIVEUP_RECORDING, MERGE_FILES, SAVE_FILES, TAKE_UPLOAD_TOKEN, UPLOAD_FILE_TO7COW,
        PUBLISH_WORK, CREATE_PK, GIVEUP_SAVE_FILES, EXIT
    }

    public enum RecordTypeLimit {
        LIMIT_AUDIO, LIMIT_VIDEO, NO_LIMIT
    }
    
    private enum LeadVocalType {
        VIDEO, AUDIO
    }

    public class AudioRecordTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast needs the array itself to be a Boolean[], so callers must pass one, e.g.
            // execute(new Boolean[]{true}); a plain Object[] holding Booleans fails here, and a
            // null first element fails on unboxing.
            return setAudioRecording((Boolean[]) params);
        }

        protected Void setAudioRecording(Boolean... params) {
            if (params[0]) {
                // isEOF is cleared before every start; stopping leaves it as the recorder sets it.
                nativeRecorder.isEOF = false;
                nativeRecorder.startRecord();
            } else {
                nativeRecorder.stopRecord();
            }
            return null;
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
}
