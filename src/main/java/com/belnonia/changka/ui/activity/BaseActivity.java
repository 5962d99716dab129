/*
 * Base for the app's non-MVP screens. Each screen registers with PlayerService and ActivityStack
 * in onCreate and is removed again in onDestroy, and it forwards resume and pause to the
 * MobclickAgent and JPushInterface agents. Subclasses choose a status bar tint through two
 * abstract hooks that onCreate reads once. Background work runs as RxJava subscriptions held in
 * one CompositeSubscription; readUserModelData uses it to load the saved user from disk and then
 * call doSomeThingAfterGetUserModel. The other helpers start activities with bundles, turn server
 * error codes into snackbars, build dialogs, show or hide the keyboard and scale text sizes.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.activity.ActivityStack;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only when isApplyStatusBarColor() returns true. Otherwise it stays null, and onDestroy
     * clears it, so check for null before using it.
     */
    protected com.readystatesoftware.systembartint.SystemBarTintManager tintManager;

    /**
     * Filled on an io scheduler thread by readUserModelData, and null until that read finishes.
     */
    protected ChangKaUserModel mChangKaUserModel;
    /**
     * Created in onCreate. removeCompositeSubscription sets it to null, so call that only when no
     * more subscriptions will be added through addCompositeSubscription or readUserModelData.
     */
    protected CompositeSubscription compositeSubscription;
    public ActivityStack activityManager;

    /**
     * Read once in onCreate. When this returns true, the value from setStatusBarColor() becomes
     * the tint colour.
     */
    protected abstract boolean isApplyStatusBarColor();

    protected abstract int setStatusBarColor();

    /**
     * Called by readUserModelData after the model is loaded and copied to the application. It runs
     * on the io scheduler thread, not the main thread, so any UI work inside must be posted back.
     */
    protected void doSomeThingAfterGetUserModel() {
    }


    protected enum RecyclerViewEnum {
        LOADMORE, REFRESH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before a subclass calls addCompositeSubscription or readUserModelData,
        // because both add to this set.
        compositeSubscription = new CompositeSubscription();
        setStatusBarColor(isApplyStatusBarColor(), setStatusBarColor());
        // The registration with PlayerService and ActivityStack here is undone in onDestroy; keep
        // the two in step.
        PlayerService.addActivity(this);
        activityManager = ActivityStack.getInstance();
        activityManager.push(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These two calls pair with the ones in onPause.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerService.removeActivity(this);
        ActivityStack.pop(this);
        tintManager = null;

    }

    /**
     * 添加到消毁池
     */
    protected void addCompositeSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    /**
     * Unsubscribes every held subscription and drops the set, so nothing can be added afterwards.
     */
    protected void removeCompositeSubscription() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        compositeSubscription = null;
    }


    /**
     * Does nothing when the view is null.
     */
    protected void onFinishFreshAndLoad(SpringView springView) {
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
    }


    /**
     * Returns null when there is no intent or the intent carries no extras.
     */
    protected Bundle getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getExtras();
        }
        return null;
    }


    /**
     * Does nothing if context or cls is null. With isFinish set, context is cast to Activity, so
     * pass an Activity in that case.
     */
    protected void startActivity(Context context, Class<?> cls, boolean isFinish) {
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            startActivity(intent);
            if (isFinish) {
                ((Activity) context).finish();
            }
        }
    }

    protected void startActivity(Context context, Class<?> cls, String key, Bundle bundle, boolean isFinish) {
        if (context != null && cls != null) {


            Intent intent = new Intent(context, cls);
            // With a non-empty key, the whole bundle is nested under that key and must be read
            // back with getBundleExtra(key). With a null or empty key, its entries are merged into
            // the intent's top-level extras.
            if (bundle != null) {
                if (key != null && !TextUtils.isEmpty(key)) {
                    intent.putExtra(key, bundle);
                } else {
                    intent.putExtras(bundle);
                }
            }
            startActivity(intent);
            if (isFinish) {
                ((Activity) context).finish();
            }
        }
    }


    /**
     * Follows the same bundle rules as startActivity. The result comes back through
     * onActivityResult with requestCode.
     */
    protected void startActivityForResult(Context context, Class<?> cls, String key, Bundle bundle, int requestCode) {
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                if (key != null && !TextUtils.isEmpty(key)) {
                    intent.putExtra(key, bundle);
                } else {
                    intent.putExtras(bundle);
                }
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * displays the soft keyboard
     */
    protected void showInputSoft(EditText editText) {
        // SHOW_IMPLICIT is only a request, and the input method may ignore it; the field usually
        // needs focus first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * hides the soft keyboard
     */
    protected void hideInputSoft(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    protected void readUserModelData() {
        // Emits the fixed file name once on an io thread. doOnNext reads the file, unmarshals it,
        // copies the model to the application and calls the hook, and subscribe() with no
        // callbacks starts the chain.
        Subscription subscription = Observable.just("userData.bin").subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        byte[] bytes = ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), s);
                        mChangKaUserModel = ParcelFileUtils.unmarshall(bytes, ChangKaUserModel.CREATOR);
                        ChangKaApplication.getInstance().copyUser(mChangKaUserModel);
                        doSomeThingAfterGetUserModel();
                    }
                }).subscribe();
        // Held so that removeCompositeSubscription can cancel the read.
        compositeSubscription.add(subscription);
    }


    /**
     * Returns without doing anything while finishing or when there is no window. A null view falls
     * back to the decor view as the snackbar anchor. For example, 1001 shows the validate-code
     * hint, while 500 only logs errorMessage and shows nothing.
     */
    public void handErrorCode(View v, int errorCode, String errorMessage) {
        if (isFinishing()) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        if (v == null) {
            v = getWindow().getDecorView();
        }
        switch (errorCode) {
            case -1:
                SnackbarUtils.showSnackbar(v, getString(R.string.no_network));
                break;
            case -2:
                SnackbarUtils.showSnackbar(v, "无法取得资料");
                break;

            case 500:
                DebugLog.debug("ERROR CODE 500 : " + errorMessage);
                break;
            case 544:
                SnackbarUtils.showSnackbar(v, getString(R.string.api_version_unsupport));
                break;
            case 1000:
                // Stays on screen until dismissed. Its login action clears the task and opens
                // SelectLoginActivity.
                SnackbarUtils.showSnackbarWithAction(v, getString(R.string.api_error_code_1000), getString(R.string.login), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        toSelectLoginActivity();
                    }
                });
                break;
            case 1001:
                SnackbarUtils.showSnackbar(v, getString(R.string.hint_validate_code_error));
                break;
            case 1007:
                SnackbarUtils.showSnackbar(v, errorMessage);
                break;
            // Any other code shows the server's message as it is.
            default:
                SnackbarUtils.showSnackbar(v, errorMessage);
        }
    }

    protected void toSelectLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SelectLoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, so the login
        // screen becomes the only one and back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected Observable setViewClick(View view) {
        // Emits the first click and then drops clicks for 500 ms. For example, taps at 0, 200 and
        // 600 ms give events at 0 and 600 ms.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }


    /**
     * params[0] is the directory and params[1] the file name, as in readUserModelData; fewer than
     * two strings throws when the chain runs. just(params) emits the whole array as one item,
     * which flatMap casts back, and nothing is read until a caller subscribes.
     */
    protected Observable<Object> readData(final Parcelable.Creator<? extends Parcelable> creator, String... params) {
        return Observable.just(params).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Object object) {
                        return queryData((String[]) object);
                    }

                    public Observable<Object> queryData(String[] params) {

                        byte[] bytes = ParcelFileUtils.readBytes(params[0], params[1]);
                        Object obj = ParcelFileUtils.unmarshall(bytes, creator);
                        return Observable.just(obj);
                    }

                });
    }


    /**
     * Scans every installed package and compares names ignoring case. A null packageName never
     * matches, so the method returns false.
     */
    protected boolean isInstalledApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pakName = pinfo.get(i).packageName;
                if (pakName.equalsIgnoreCase(packageName))
                    return true;
            }
        }
        return false;
    }


    /**
     * Returns null while finishing. Otherwise it returns the shown dialog, which back or an
     * outside tap cannot close because it is not cancelable.
     */
    public AlertDialog showSingleButtonDialog(Activity activity, String title, String msg, String btnName, DialogInterface.OnClickListener clickListener) {
        AlertDialog singleButtonDialog = null;
        if (!isFinishing()) {
            AlertDialog.Builder singleButtonDialogBuilder = new AlertDialog.Builder(activity);
            singleButtonDialogBuilder.setTitle(title);
            singleButtonDialogBuilder.setMessage(msg);
            singleButtonDialogBuilder.setPositiveButton(btnName, clickListener);
            singleButtonDialogBuilder.setCancelable(false);
            singleButtonDialog = singleButtonDialogBuilder.show();
        }
        return singleButtonDialog;
    }

    /**
     * Returns null while finishing; the dialog is not cancelable.
     */
    public AlertDialog showTwoButtonDialog(Activity activity, String title, String msg, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog twoButtonDialog = null;
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(negativeText, negativeListener);
            builder.setNegativeButton(positiveText, positiveListener);
            twoButtonDialog = builder.show();
        }
        return twoButtonDialog;
    }

    public AlertDialog showTwoButtonWithEdittextDialog(Activity activity, String title, String content, EditText edittext, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog twoButtonDialog = null;
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(content);
            // Places the caller's EditText with 20 px spacing on each side. The field must not
            // already have a parent view.
            builder.setView(edittext, 20, 20, 20, 20);
            builder.setCancelable(false);
            builder.setPositiveButton(negativeText, negativeListener);
            builder.setNegativeButton(positiveText, positiveListener);
            twoButtonDialog = builder.show();
        }
        return twoButtonDialog;
    }


    /**
     * With false nothing happens, and tintManager keeps its current value.
     */
    public void setStatusBarColor(boolean isSettingStatusBarColor, int color) {

        if (isSettingStatusBarColor) {
            tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    protected float getTextSizeFitSp(float pxSize) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scales pxSize by 1.5 and by screen width over 640, then converts. Example: pxSize 20 and
        // width 1080 give 1.5*20*1080/640 = 50.625; with scaledDensity 3 that becomes 50.625/3/1.3
        // ≈ 12.98.
        float sp = px2sp(1.5f * pxSize * dm.widthPixels / 640);
        return sp;
    }

    protected float px2sp(float pxValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Divides by the font scale and then by 1.3, so the result is smaller than a plain
        // px-to-sp conversion.
        return pxValue / fontScale / 1.3f;
    }

}
