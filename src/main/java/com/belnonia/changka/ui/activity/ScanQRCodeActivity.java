/*
 * Scans a QR code with the camera and acts on it in one of two modes chosen at launch. Callers use
 * the two static starters, which ask for the camera permission when the platform version needs it;
 * the for-result starter tags the intent so onCreate sets Broadcast. In that mode, a decoded text
 * carrying at least 14 characters after "barcode=" is returned to the caller, and other texts hand
 * off to a separate app. Otherwise the text is read as JSON and its app version is checked against
 * this app's. The presenter then fetches the user, whose profile opens through getUserInfoSuccess.
 * The camera follows onStart and onStop, and decoding restarts after each rejected scan.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.Gson;
import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.model.QRCodeContentModel;
import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.presenter.impl.UserProfilePresenter;
import com.belnonia.changka.utils.ActivityStack;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.ViewUtils;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ScanQRCodeActivity extends BaseActivity implements QRCodeView.Delegate,UserInfoView{

    /**
     * Extra key under which the scanned barcode is returned; its value differs from the constant's
     * name, so callers must read the result through this constant.
     */
    public static final String RESULT_STRING = "RESULT_ID";

    /**
     * Request code passed to startActivityForResult; the caller matches it in its own
     * onActivityResult.
     */
    public static final int QR_RESULT = 1;

    /**
     * True when launched by startScanQRCodeActivityForResult; it switches onScanQRCodeSuccess from
     * profile lookup to returning a barcode.
     */
    private boolean Broadcast = false;

    /**
     * Fetches the scanned user's profile and answers through the UserInfoView callbacks; it is
     * nulled in onDestroy, so each use checks it first.
     */
    private UserProfilePresenter presenter;

    private Button leftButton;
    private TextView leftText;
    private Button rightButton;
    private TextView rightText;
    private TextView titleTextView;
    private View mTopBar;
    private QRCodeView mQRCodeView;
    private LayoutInflater inflater;

    private View rootView;
    /**
     * Signed-in user, taken from the application in onCreate and reloaded from disk in onResume
     * when that is null.
     */
    private ChangKaUserModel mChangKaUserModel;

    /**
     * Opens the scanner with no result expected. On versions needing runtime permissions, the
     * activity starts only after the camera permission is granted, and a refusal shows a hint
     * toast instead.
     */
    public static void startScanQRCodeActivity(final Activity a){
        if(!VersionUtils.isPermissionRequired()){
            startActivity(a);
        }else{
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    startActivity(a);
                }

                @Override
                public void onPermissionGetFail(String[] permission) {
                    ToastUtils.showToast(ChangKaApplication.getInstance().getString(R.string.open_camera_permission_hint));
                }
            },Manifest.permission.CAMERA);
        }
    }

    /**
     * Same permission flow as startScanQRCodeActivity, but the scanner reports back to the calling
     * activity under QR_RESULT.
     */
    public static void startScanQRCodeActivityForResult(final Activity a){
        if(!VersionUtils.isPermissionRequired()){
            startActivityForResult(a);
        }else{
            PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGetSuccess() {
                    startActivityForResult(a);
                }

                @Override
                public void onPermissionGetFail(String[] permission) {
                    ToastUtils.showToast(ChangKaApplication.getInstance().getString(R.string.open_camera_permission_hint));
                }
            },Manifest.permission.CAMERA);
        }
    }

    private static void startActivityForResult(Activity activity){
        Intent intent = new Intent();
        Bundle bundle =new Bundle();
        // The non-empty "QR" extra is what onCreate checks to enter result mode.
        bundle.putString("QR", "qr");
        intent.setClass(activity, ScanQRCodeActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, QR_RESULT);
    }

    private static void startActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, ScanQRCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the for-result starter adds extras, so a plain start leaves Broadcast false.
        if(getIntent().getExtras() !=null
                && !getIntent().getExtras().getString("QR").isEmpty()){
            Broadcast = true;
        }

        presenter = new UserProfilePresenter(this);
        mChangKaUserModel = ChangKaApplication.getInstance().user;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_scan_qrcode, null);
        setContentView(rootView);

        mTopBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView)mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setText(getResources().getText(R.string.scan_qr_code));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        leftText = (TextView)mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button)mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText = (TextView)mTopBar.findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);
        rightButton = (Button)mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);

        mQRCodeView = (QRCodeView)rootView.findViewById(R.id.scanView);
        mQRCodeView.setDelegate(this);
        // A delay of zero starts decoding as soon as the preview delivers frames.
        mQRCodeView.startSpotDelay(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens here and closes in onStop, so it is released whenever the screen is
        // fully hidden.
        if(mQRCodeView != null)
            mQRCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mQRCodeView != null)
            mQRCodeView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mQRCodeView != null)
            mQRCodeView.startSpot();
        // If the application has no user, read it back from the saved file, deliver it on the main
        // thread and store a copy in the application so later screens see it.
        if(mChangKaUserModel == null){
            addCompositeSubscription(readData(ChangKaUserModel.CREATOR, ServerConfig.getUsersDir(), "userData.bin").observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    mChangKaUserModel = (ChangKaUserModel)o;
                    ChangKaApplication.getInstance().copyUser(mChangKaUserModel);
                    onCompleted();
                }
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed first so no callback reaches a torn-down view, then the
        // scanner and the cached views are released.
        if(presenter !=null)
            presenter.destroy();
        presenter = null;
        mChangKaUserModel = null;
        if(mQRCodeView != null)
            mQRCodeView.onDestroy();
        mQRCodeView = null;
        inflater = null;
        ViewUtils.release(rootView);
        ViewUtils.release(mTopBar);
        ViewUtils.release(titleTextView);
        ViewUtils.release(leftButton);
        ViewUtils.release(leftText);
        ViewUtils.release(rightButton);
        ViewUtils.release(rightText);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A short vibration confirms each decode, valid or not.
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        if(vibrator != null)
            vibrator.vibrate(200);
        // Empty decodes are rejected and scanning restarts at once, leaving the screen open.
        if(result == null || result.length() == 0){
            ToastUtils.showToast(getString(R.string.qrcode_error));
            if(mQRCodeView != null)
                mQRCodeView.startSpotDelay(0);
            return;
        }
        if(Broadcast){
            Intent intent = new Intent();
            // Decoding stops before either branch so a later frame cannot fire another result.
            if(mQRCodeView != null)
                mQRCodeView.stopSpot();
            // Results without "barcode=", with fewer than 14 characters after it, or ending in the
            // 8-character marker, open the other app instead of returning.
            if(!result.contains("barcode=")
                    || result.substring(result.indexOf("barcode=")+8).length() < 14
                    || result.substring(result.length()-8).equals("好乐迪ktv||")){
                // When the other app is installed it is launched in a new task with a theme extra;
                // otherwise a store page opens in a browser and this screen closes.
                if(isAvilible(ScanQRCodeActivity.this,"com.belnonia.diange")) {
                    Intent packIntent = getMainIntent(getApplicationContext(),"com.belnonia.diange");
                    packIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    packIntent.putExtra("THEME_ID", "themeId");
                    startActivity(packIntent);
                }else{
                    Intent download = new Intent();
                    download.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.wandoujia.com/apps/com.belnonia.diange");
                    download.setData(content_url);
                    startActivity(download);
                    ActivityStack.getInstance().finishActivity(ScanQRCodeActivity.this);
                }
            }else{
                // Return the 14 characters that follow "barcode=" to the caller.
                intent.putExtra(RESULT_STRING, result.substring(result.indexOf("barcode=")+8,result.indexOf("barcode=") + 22));
                // Example: with "barcode=" at index 10, characters 18 to 31 are returned; this
                // branch is reached only with at least 14 characters after the prefix.
                setResult(RESULT_OK, intent);
                ActivityStack.getInstance().finishActivity(ScanQRCodeActivity.this);
            }
        }else {
            QRCodeContentModel qrCodeContentModel;
            try {
                // Gson throws on malformed JSON; that case is treated like an invalid code and
                // scanning resumes.
                qrCodeContentModel = new Gson().fromJson(result, QRCodeContentModel.class);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showToast(getString(R.string.qrcode_error));
                if (mQRCodeView != null)
                    mQRCodeView.startSpotDelay(0);
                return;
            }
            // A code made by a different app version is refused, compared ignoring case; for
            // example "1.2.0" against versionName "1.2.0" passes, while "1.1.9" does not.
            if (qrCodeContentModel == null || qrCodeContentModel.appVersion == null
                    || !qrCodeContentModel.appVersion.equalsIgnoreCase(ChangKaApplication.getInstance().versionName)) {
                ToastUtils.showToast(getString(R.string.qrcode_error));
                if (mQRCodeView != null)
                    mQRCodeView.startSpotDelay(0);
            } else {
                if(mQRCodeView != null)
                    mQRCodeView.stopSpot();
                // The outcome arrives later in getUserInfoSuccess or getUserInfoError.
                if(presenter != null)
                    presenter.getUserInfo(qrCodeContentModel.userId);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast(getString(R.string.open_scan_error));
    }

    @Override
    public void getUserInfoSuccess(UserProfileModel userProfileModel) {
        // Opens the friend profile from the fetched user and closes the scanner, so back returns
        // to the screen before it.
        FriendProfileActivity.startFriendProfileActivity(ScanQRCodeActivity.this, userProfileModel.user.uid,
                userProfileModel.user.uname, userProfileModel.user.headpic, userProfileModel.user.sex, null);
        ScanQRCodeActivity.this.finish();
    }

    @Override
    public void getUserInfoError(int statusCode, String exception) {
        DebugLog.debug("SCAN QR CODE GET USER INFO ERROR : " + exception);
        // Error display is delegated to the base class using the window's root view; scanning
        // stays stopped.
        handErrorCode(getWindow().getDecorView(), statusCode, exception);
    }

    /**
     * Walks every installed package and compares names ignoring case; returns false when none
     * match.
     */
    public boolean isAvilible(Context context, String packageName) {
        boolean isAvilible = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for(int i=0;i<packageInfos.size();i++){
            if(packageInfos.get(i).packageName.equalsIgnoreCase(packageName))
            {
                isAvilible = true;
                break;
            }
        }
        return isAvilible;
    }
    /**
     * Asks the package manager for the package's launcher intent.
     */
    public static Intent getMainIntent(Context context,String packageName ) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(packageName);
    }
}
