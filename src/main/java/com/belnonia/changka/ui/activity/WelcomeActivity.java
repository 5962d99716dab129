/*
 * Runs the start-up sequence that decides where the app goes after launch. onCreate restores the
 * stored API key and, after an optional first-run guide, either shows a retrying no-network dialog
 * or starts login. startAppLogin may ask for storage and location permissions, then asks the
 * presenter for the app version. The presenter answers through the HomeView callbacks: a required
 * update opens a dialog that either downloads the APK or kills the process; otherwise location is
 * requested and the background animates, and the end of that animation triggers the token check. A
 * stored token leads to user info, LoginInitializer and the gift list, whose answer opens
 * MainTabActivity, while a missing token or failed login opens SelectLoginActivity.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.ResponseVersionInfoModel;
import com.belnonia.changka.presenter.impl.HomePresenter;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.fragment.LeaderPageFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.DownloadApkTask;
import com.belnonia.changka.utils.LocationHelper;
import com.belnonia.changka.utils.LoginInitializer;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.WifiBrocastReceiver;
import com.belnonia.changka.utils.service.ServiceUtils;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 進入APP的歡迎畫面。
 */
public class WelcomeActivity extends BaseActivity implements HomeView, PermissionHelper.PermissionCallback {

    private CoordinatorLayout coordinatorLayout;
    private ImageView backgroundImg;

    /**
     * Created in onCreate and nulled in onDestroy, which is why several callbacks check it for
     * null before use.
     */
    private HomePresenter homePresenter;
    /**
     * Holds the last version answer; the update dialog's download button reads the link from here.
     */
    private ResponseVersionInfoModel mResponseVersionInfoModel;

    /**
     * Set only once user info has arrived, and released in onDestroy.
     */
    private LoginInitializer loginInitializer;
    /**
     * Its own callbacks release and null it once a location or an error arrives, so the null
     * checks there guard against a helper that is already gone.
     */
    private LocationHelper locationHelper;

    private WifiBrocastReceiver wifiReceiver = null;
    private IntentFilter wifiIntentFilter = null;


    @Override
    protected boolean isApplyStatusBarColor() {
        // The welcome screen opts out of the status bar tint that the base activity can apply.
        return false;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welecome);

        homePresenter = new HomePresenter(this);

        coordinatorLayout = findViewById(R.id.backgroundLayout);
        backgroundImg = findViewById(R.id.backgroundImg);

        // Preferences hold the token, IDs and API key saved by earlier logins. A non-empty key is
        // copied to the application singleton; an empty one leaves the singleton's value
        // untouched.
        final AppPrefs appPrefs =  new AppPrefs();

        String apiKey = appPrefs.getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            ChangKaApplication.getInstance().apiKey = apiKey;
        }

        // True means both mobile and Wi-Fi are down. The value is sampled once here, so the
        // guide's cancel callback acts on the network state as it was at creation.
        final boolean noNetwork = checkNetworkStatus();

        // On first open the guide dialog comes first, and the network branch waits until it is
        // cancelled. At that point the first-open flag is cleared so the guide does not return on
        // later launches.
        if (appPrefs.getFirstOpen()) {
            final LeaderPageFragment leaderPageFragment = new LeaderPageFragment();
            leaderPageFragment.setCancel(new LeaderPageFragment.CancelCallback() {
                @Override
                public void onCancel() {
                    leaderPageFragment.dismiss();

                    appPrefs.markFirstOpenDone();

                    if (noNetwork) {
                        showNoNetworkDialog();
                    }
                    else {
                        startAppLogin();
                    }
                }
            });
            leaderPageFragment.show(getSupportFragmentManager(),null);
        }
        else {
            if (noNetwork) {
                showNoNetworkDialog();
            }
            else {
                startAppLogin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name goes to start and end so the two analytics calls mark a single visit.
        MobclickAgent.onPageStart("Welcome_歡迎頁");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Welcome_歡迎頁");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only when both it and its filter are set. Both are then
        // cleared so a second pass cannot unregister twice.
        if (wifiReceiver != null && wifiIntentFilter != null){
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
            wifiIntentFilter = null;
        }

        locationHelper = null;

        // The initializer is released before its reference is dropped, and the presenter is
        // detached from this view before being nulled.
        if (loginInitializer != null) {
            loginInitializer.release();
        }

        loginInitializer = null;


        if (homePresenter != null) {
            homePresenter.detachView();
        }

        homePresenter = null;

    }


    /**
     * Permission success continues to the token check. Failure only shows a toast and goes no
     * further.
     */
    @Override
    public void onPermissionGetSuccess() {
        checkUserRegister();
    }

    @Override
    public void onPermissionGetFail(String[] requestedPermissions) {
        ToastUtils.showToast(getString(R.string.permission_storage_fail));
    }

    @Override
    public void getUserInfoSuccess(final LoginModel loginModel) {
        //處理登入部分

        AppPrefs appPrefs = new AppPrefs();

        // The session values saved on this device overwrite the matching fields of the returned
        // model, so LoginInitializer receives the stored token, rongToken, apiKey, jpushUid and
        // rongUid.
        loginModel.token = appPrefs.getAccessToken();
        loginModel.rongToken = appPrefs.getRongCloudToken();
        loginModel.apiKey = appPrefs.getApiKey();
        loginModel.jpushUid = appPrefs.getJpushId();
        loginModel.rongUid = appPrefs.getRongId();
        // On success the gift list is loaded with the stored token, and its answer leads to the
        // main screen. On failure the user is sent to login selection.
        loginInitializer = new LoginInitializer(getApplicationContext(), loginModel, new LoginInitializer.LoginCallback() {
            @Override
            public void onSuccess() {
                if (homePresenter != null) {
                    homePresenter.loadGiftList(loginModel.token);
                }
            }

            @Override
            public void onFailure(String error) {
                startActivity(WelcomeActivity.this, SelectLoginActivity.class, true);
            }
        });
    }

    @Override
    public void getUserInfoFail(int errorCode, String message) {
        // Code -1 shows the no-network snackbar with an indefinite retry that repeats the token
        // check. Every other code goes to the shared error handler.
        switch (errorCode) {
            case -1:
                SnackbarUtils.showSnackbarWithAction(coordinatorLayout, getString(R.string.no_network),
                        getString(R.string.retry_text), BaseTransientBottomBar.LENGTH_INDEFINITE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkUserRegister();
                            }
                        });
                break;
            default:
                handErrorCode(coordinatorLayout, errorCode, message);
                break;
        }
    }

    @Override
    public void getAppVerSuccess(ResponseVersionInfoModel versionInfoModel) {
        mResponseVersionInfoModel = versionInfoModel;

        checkAppVersion(mResponseVersionInfoModel);

    }

    @Override
    public void getAppVerError(int errorCode, String message) {
        DebugLog.debug("GET APP VER ERROR :" + message);

        // Follows the same pattern as the user-info failure, but the retry asks for the version
        // again, and start-up goes no further until that succeeds.
        switch (errorCode) {
            case -1:
                SnackbarUtils.showSnackbarWithAction(coordinatorLayout, getString(R.string.no_network),
                        getString(R.string.retry_text), BaseTransientBottomBar.LENGTH_INDEFINITE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (homePresenter != null) {
                                    homePresenter.checkAppVersion();
                                }
                            }
                        });
                break;
            default:
                handErrorCode(coordinatorLayout, errorCode, message);
                break;
        }
    }

    /**
     * Success and failure both open the main tab screen, so a failed gift request never blocks
     * start-up. The returned list is not used here.
     */
    @Override
    public void getGiftListSuccess(ArrayList<GoodsModel> goodsModelArray) {
        startActivity(this, MainTabActivity.class, true);
    }

    @Override
    public void getGiftListError(int errorCode, String message) {
        startActivity(this, MainTabActivity.class, true);
    }

    /**
     * Returns true only when no network is usable. Mobile counts as down when its info is missing
     * or its state is DISCONNECTED or DISCONNECTING; Wi-Fi counts as down in the same two states.
     * Any other state, such as CONNECTING, counts as up. For example, mobile DISCONNECTED with
     * Wi-Fi CONNECTED gives false.
     */
    public boolean checkNetworkStatus() {
        ConnectivityManager ConnectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = ConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobileStatus = mobileInfo == null || mobileInfo.getState() == State.DISCONNECTED || mobileInfo.getState() == State.DISCONNECTING;
        boolean wifiStatus = ConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.DISCONNECTED || ConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.DISCONNECTING;
        return mobileStatus && wifiStatus;
    }

    private void startAppLogin() {
        // When VersionUtils reports that runtime permissions are needed, storage and both location
        // permissions are requested. The version check runs whether they are granted or refused;
        // refusal only adds a toast.
        if (VersionUtils.needRequestPermission()) {
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    homePresenter.checkAppVersion();
                }

                @Override
                public void onPermissionGetFail(String[] requestedPermissions) {
                    ToastUtils.showToast(getString(R.string.apk_update_no_permission));
                    homePresenter.checkAppVersion();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        }
        else {
            homePresenter.checkAppVersion();
        }
    }

    private void showNoNetworkDialog() {
        // The retry button dismisses this dialog, samples the network again, and either opens a
        // fresh copy or starts login. The loop continues until a connection is found.
        final ShowInfoDialog showInfoDialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                getString(R.string.app_tip),getString(R.string.api_error_no_network), getString(R.string.retry));
        showInfoDialog.show(getSupportFragmentManager(),"");
        showInfoDialog.setEnableDisMissShowInfoDialog(false);
        showInfoDialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
            @Override
            public void onConfirmClick() {
                showInfoDialog.dismiss();
                if (checkNetworkStatus()) {
                    showNoNetworkDialog();
                }
                else {
                    startAppLogin();
                }
            }

            @Override
            public void onCancelClick() {}
        });
    }

    private void checkAppVersion(ResponseVersionInfoModel versionInfoModel) {
        // Without a required update, the location lookup, the background zoom and the player
        // service all start here. The token check waits for the animation to end.
        if (!versionInfoModel.updateable) {
            // Either callback releases and drops the helper, so location is taken once. Only a
            // successful fix updates the coordinates, which are stored both on the application's
            // user and on the application itself.
            locationHelper = new LocationHelper(getApplicationContext(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(String latitude, String longitude) {
                    ChangKaApplication.getInstance().user.lat = latitude;
                    ChangKaApplication.getInstance().user.lng = longitude;
                    ChangKaApplication.getInstance().latitude = latitude;
                    ChangKaApplication.getInstance().longitude = longitude;
                    DebugLog.debug(String.format("getUserLocation: lat: %s, lng: %s",latitude,longitude));
                    if (locationHelper != null) {
                        locationHelper.release();
                    }
                    locationHelper = null;
                }

                @Override
                public void onError(String error) {
                    DebugLog.debug("getUserLocation onError: ");
                    if (locationHelper != null) {
                        locationHelper.release();
                    }
                    locationHelper = null;
                }
            });
            locationHelper.startLocation(getApplicationContext());

            // Scales the background to 112% over 1800 ms after a 300 ms delay, so the token check
            // begins about 2.1 s after the version answer arrives.
            backgroundImg.animate().scaleX(1.12f).scaleY(1.12f).setDuration(1800).setStartDelay(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    checkUserRegister();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();

            // The player service is started only if it is not already running, so a running
            // instance is left alone.
            startIjkMediaPlayerService();

        }
        else {
            // 開啟APK 更新dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // With an update required, the dialog cannot be cancelled. "Later" finishes and kills
            // the process; "now" checks the link and the connection before downloading.
            builder.setTitle(R.string.app_tip);
            builder.setMessage(R.string.apk_update_message);
            // 稍後更新
            builder.setNegativeButton(R.string.apk_update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // 立刻更新
            builder.setPositiveButton(R.string.apk_update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // An empty link makes the button do nothing beyond closing the dialog. With no
                    // active network, a second non-cancellable dialog ends the app when confirmed.
                    if (mResponseVersionInfoModel != null && mResponseVersionInfoModel.link.length() != 0) {
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                            startDownload(mResponseVersionInfoModel.link);
                        }
                        else {
                            AlertDialog.Builder checkDialog = new AlertDialog.Builder(WelcomeActivity.this);
                            checkDialog.setTitle(R.string.app_tip);
                            checkDialog.setMessage(R.string.download_apk_check_network);
                            // 確認
                            checkDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                            checkDialog.setCancelable(false);
                            checkDialog.show();
                        }
                    }
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * From HONEYCOMB on, the download runs on the thread pool executor rather than queuing on the
     * default serial one. A successful download hands the file to the package installer.
     */
    private void startDownload(String url) {
        DebugLog.debug(String.format("Download Task URL : %s", url));
        DownloadApkTask downloadApkTask = new DownloadApkTask(this, new DownloadApkTask.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                ToastUtils.showToast("下载成功");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Where VersionUtils says a FileProvider is required, a content URI is built with
                // the authority packageName + ".fileprovider", and read and write grants are
                // added. For example, package com.belnonia.changka gives
                // com.belnonia.changka.fileprovider. Otherwise a plain file URI is used with
                // NEW_TASK.
                if (VersionUtils.isFileProviderRequired()) {
                    final String fileProviderAuth = getPackageName();
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(WelcomeActivity.this, String.format(
                            "%s.%s", fileProviderAuth, "fileprovider"), file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                else {
                    intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast("下载失败");
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadApkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        else {
            downloadApkTask.execute(url);
        }
    }

    /**
     * A missing or empty token sends the user to login selection. Otherwise user info is
     * requested, and the answer arrives in getUserInfoSuccess or getUserInfoFail.
     */
    private void checkUserRegister() {
        AppPrefs appPrefs = new AppPrefs();
        String token = appPrefs.getAccessToken();
        if (token == null || TextUtils.isEmpty(token)) {
            startActivity(WelcomeActivity.this, SelectLoginActivity.class, true);
        }
        else {
            DebugLog.debug("checkUserLogin");
            if (homePresenter != null) {
                homePresenter.getUserInfo(token);
            }
        }
    }

    private void startIjkMediaPlayerService() {
        if(!ServiceUtils.isServiceRunning(this, PlayerService.class)) {
            Intent startPlayerServiceIntent = new Intent();
            startPlayerServiceIntent.setClass(this, PlayerService.class);
            startService(startPlayerServiceIntent);
        }
    }

}
