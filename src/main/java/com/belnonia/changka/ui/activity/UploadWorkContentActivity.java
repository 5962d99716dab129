/*
 * Lets the user write text for a locally recorded work and publish it in two stages: the presenter
 * supplies an upload key and token, the Qiniu UploadManager sends the local file, then
 * PublishRecordService publishes the record with the entered text. Two flags drive the flow.
 * isGetUploadToken covers the pending token request, and isUploading covers the file upload and
 * publish, during which leaving the screen is blocked. The record bean arrives as a Parcelable
 * extra and is read in onCreate before the presenter is built. On success the updated bean is sent
 * to observers of "updateLocalRecordFragment" and the activity finishes.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.presenter.impl.UploadInfoPresenter2;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.ui.layout.UploadWorkContentLayout;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.publish.PublishRecordService;
import com.evlavan.views.FreeEditText;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

public class UploadWorkContentActivity extends BaseActivity implements UploadInfoView {

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * Extras key shared by startUploadWorkContentActivity, which writes the bean, and onCreate,
     * which reads it back.
     */
    private static final String DATA_KEY = "dataKey";
    /**
     * Builds an explicit intent carrying the record bean as a Parcelable under DATA_KEY and starts
     * this activity from the given one.
     */
    public static void startUploadWorkContentActivity(Activity activity, LocalRecordBean data) {
        Intent startIntent = new Intent();
        startIntent.setClass(activity, UploadWorkContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_KEY, data);
        startIntent.putExtras(bundle);
        activity.startActivity(startIntent);
    }

    //data
    private LocalRecordBean mLocalRecordBean;
    private PublishRecordService publishUtil;

    /**
     * True from the start of the file upload until the upload fails or the publish callback
     * reports back; while true, both back paths show a tip dialog instead of closing.
     */
    private boolean isUploading = false;
    /**
     * True between the loadUploadInfo call and the presenter's success or error callback, so a
     * second tap cannot start another token request.
     */
    private boolean isGetUploadToken = false;

    private UploadManager uploadManager;
    /**
     * Polled by the upload's cancellation signal; onDestroy sets it so a running upload is asked
     * to stop once the activity is gone.
     */
    private boolean cancelUpload = false;

    //view
    private UploadWorkContentLayout mUploadWorkContentLayout;
    private TopBarLayout topBarLayout;
    private Button leftBtn; //exit button
    private Button rightBtn; //upload data button
    private FreeEditText contentEditText;
    //own view
    private ShowInfoDialog showInfoDialog;

    private UploadInfoPresenter2 uploadInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent or extras the bean stays null, which the click handler and
        // getUploadInfoSuccess both check for.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mLocalRecordBean = bundle.getParcelable(DATA_KEY);
            }
        }

        publishUtil = new PublishRecordService(this);
        uploadManager = new UploadManager();
        // The presenter receives the bean as read, possibly null, and reports back through
        // getUploadInfoSuccess or getUploadInfoError.
        uploadInfoPresenter = new UploadInfoPresenter2(this, mLocalRecordBean);

        mUploadWorkContentLayout = new UploadWorkContentLayout(this);
        setContentView(mUploadWorkContentLayout);

        topBarLayout = mUploadWorkContentLayout.topBar;

        leftBtn = topBarLayout.backButton;
        // Each click on the top-bar back button arrives as onNext; the subscription goes into
        // compositeSubscription with the right button's.
        Subscription clickLeftBtn = setViewClick(leftBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
                // The existing dialog is dismissed before a new one is shown, so only one tip
                // dialog is open at a time.
                if (isUploading) {

                    if (showInfoDialog != null) {
                        showInfoDialog.dismiss();
                    }
                    showInfoDialog = null;
                    showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                    showInfoDialog.show(getSupportFragmentManager(), "");

                } else {
                    finish();
                }
            }
        });
        compositeSubscription.add(clickLeftBtn);

        rightBtn = topBarLayout.rightButton;
        Subscription clickRightBtn = setViewClick(rightBtn).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Void empty) {
                // contentEditText is assigned only at the end of onCreate, after this handler is
                // registered, so a click is ignored until both it and the bean exist.
                if (mLocalRecordBean != null && contentEditText != null) {
                    String content = contentEditText.getText().toString();
                    // Empty text shows a hint toast and stops before any network request.
                    if (content.length() == 0 || content == null) {
                        ToastUtils.showToast(getString(R.string.toast_post_work_hint));
                        return;
                    }

                    // Three cases: nothing pending leads to a token request, an upload in progress
                    // shows the "uploading" tip, and a pending token request shows the "getting
                    // info" tip.
                    if (!isGetUploadToken) {
                        if (!isUploading) {
                            if (uploadInfoPresenter != null && mLocalRecordBean != null) {
                                // The file type comes from isMv, "mp4" when it is set and "m4a"
                                // otherwise, and is passed to the presenter together with 3.
                                String fileType = mLocalRecordBean.isMv ? "mp4" : "m4a";
                                uploadInfoPresenter.loadUploadInfo(3, fileType);
                                // Set after the request is issued; only getUploadInfoSuccess and
                                // getUploadInfoError clear it again.
                                isGetUploadToken = true;
                            }
                        } else {
                            if (showInfoDialog != null) {
                                showInfoDialog.dismiss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");
                        }
                    } else {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismiss();
                        }
                        showInfoDialog = null;
                        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.getting_info), getResources().getString(R.string.confirm));
                        showInfoDialog.show(getSupportFragmentManager(), "");
                    }
                }
            }
        });
        compositeSubscription.add(clickRightBtn);

        contentEditText = mUploadWorkContentLayout.contentEditText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancellation signal now returns true, so an upload still running is cancelled.
        cancelUpload = true;

        if (uploadInfoPresenter != null) {
            uploadInfoPresenter.clearSubscriptions();
        }
        uploadInfoPresenter = null;

        if (publishUtil != null) {
            publishUtil.release();
        }
        publishUtil = null;

        if (mUploadWorkContentLayout != null) {
            mUploadWorkContentLayout.releaseViews();
        }
        mUploadWorkContentLayout = null;

        if (topBarLayout != null) {
            topBarLayout.release();
        }
        topBarLayout = null;

        // The completion handler checks isFinishing before touching the UI or publishing.
        uploadManager = null;

        ViewUtils.release(leftBtn);
        ViewUtils.release(rightBtn);
        ViewUtils.release(contentEditText);

        mLocalRecordBean = null;
    }

    @Override
    public void onBackPressed() {
        // Same guard as the top-bar back button: while uploading, system back shows the tip
        // instead of closing.
        if (isUploading) {
            if (showInfoDialog != null) {
                showInfoDialog.dismiss();
            }
            showInfoDialog = null;
            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
            showInfoDialog.show(getSupportFragmentManager(), "");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> pre) {
        // Cleared first so that a later tap can request again, even if one of the checks below
        // returns early.
        isGetUploadToken = false;

        if (mLocalRecordBean == null) {
            DebugLog.debug("RECORD BEAN NOT EXIST");
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
            return;
        }

        // The bean's filePath must point to an existing file; if not, an error dialog is shown and
        // isUploading stays false, so the user can still leave or retry.
        File uploadFile = new File(mLocalRecordBean.filePath);
        if (!uploadFile.exists()) {
            DebugLog.debug("FILE NOT EXIST");
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.can_not_get_work_info), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
            return;
        }

        // Only the first entry is used; an empty list would throw IndexOutOfBoundsException at
        // get(0).
        String uploadFileKey = pre.get(0).key;
        String uploadToken = pre.get(0).uploadToken;


        // Set before the upload starts so both back paths are blocked for its whole duration.
        isUploading = true;
        if (showInfoDialog != null) {
            showInfoDialog.dismiss();
        }
        showInfoDialog = null;
        showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
        showInfoDialog.show(getSupportFragmentManager(), "");


        // No extra params, no MIME type and no CRC check; the progress handler only logs the
        // percentage, and the cancellation signal reports cancelUpload.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                DebugLog.debug("UPLOAD PERCENT : " + percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelUpload;
            }
        });

        // Uploads the file under the server-given key with its token; the key passed to complete
        // is the one forwarded to publishRecord.
        uploadManager.put(uploadFile, uploadFileKey, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The upload succeeded, and the work is published only if the activity is not
                // finishing.
                if (info.isOK()) {
                    if (!isFinishing()) {
                        if (showInfoDialog != null) {
                            showInfoDialog.dismiss();
                        }

                        // If any of these has been cleared, nothing is published and isUploading
                        // stays true.
                        if (mLocalRecordBean != null && contentEditText != null && publishUtil != null) {
                            if (showInfoDialog != null) {
                                showInfoDialog.dismiss();
                            }
                            showInfoDialog = null;
                            showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.uploading_my_work), getResources().getString(R.string.confirm));
                            showInfoDialog.show(getSupportFragmentManager(), "");

                            isUploading = true;

                            // The text is read now, after the upload, so edits made while it ran
                            // are included.
                            String data = contentEditText.getText().toString();
                            publishUtil.publishRecord(key, mLocalRecordBean, data, new PublishRecordService.PublishCallback() {
                                @Override
                                public void onSuccess(String content, LocalRecordBean mLocalRecordBean) {
                                    if (showInfoDialog != null) {
                                        showInfoDialog.dismiss();
                                    }
                                    // The bean returned by the publish replaces the activity's
                                    // copy, so the notification below carries the updated record.
                                    UploadWorkContentActivity.this.mLocalRecordBean = mLocalRecordBean;

                                    isUploading = false;
                                    ToastUtils.showToast(getString(R.string.upload_my_work_success));

                                    Bundle bundle = new Bundle();
                                    // Event code 0 and the updated bean go to observers registered
                                    // under "updateLocalRecordFragment", with this activity as the
                                    // sender.
                                    bundle.putInt("updateEventKey", 0);
                                    bundle.putParcelable("updateDataKey", UploadWorkContentActivity.this.mLocalRecordBean);
                                    ObserverManager.getInstance().notify("updateLocalRecordFragment", UploadWorkContentActivity.this, bundle);

                                    // Finishes only after the notification, so observers get the
                                    // new record before this screen closes.
                                    UploadWorkContentActivity.this.finish();
                                }

                                @Override
                                public void onFailure(int code, String error) {
                                    if (showInfoDialog != null) {
                                        showInfoDialog.dismiss();
                                    }
                                    DebugLog.debug("PUBLISH MUSIC ERROR : " + error);
                                    isUploading = false;
                                    // Clearing isUploading first lets the user leave or retry
                                    // after the error is shown.
                                    handErrorCode(getWindow().getDecorView(), code, error);
                                }
                            });

                        }
                    }
                } else {
                    // Upload failure: the progress dialog gives way to a failure dialog and
                    // isUploading is cleared so a new attempt can start; this is skipped while
                    // finishing.
                    if (!isFinishing()) {

                        if (showInfoDialog != null) {
                            showInfoDialog.dismiss();
                        }
                        ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip), getResources().getString(R.string.upload_file_fail), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
                        isUploading = false;
                    }

                }
            }
        }, uploadOptions);

    }

    @Override
    public void getUploadInfoError(int code, String error) {
        // Clearing the flag lets the next tap on the right button request a token again.
        isGetUploadToken = false;
        handErrorCode(getWindow().getDecorView(), code, error);
    }
}
