/*
 * Base for the app's plain fragments, with the same helpers as BaseDialogFragment but no theme or
 * show and dismiss handling. The subclass's setRootView result is captured in onActivityCreated
 * and passed to a BaseActivity host by handErrorCode. One CompositeSubscription created in the
 * constructor holds Rx subscriptions and is cleared in onDestroy rather than onDestroyView, so
 * they outlive a destroyed and recreated view. Other helpers start activities, read the saved user
 * model and other parcel files on the IO scheduler, throttle clicks and scale text sizes.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.activity.BaseActivity;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.liaoinstan.springview.widget.SpringView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {

    //View
    private View mRootView;

    protected CompositeSubscription compositeSubscription;
    /**
     * Assigned on an IO thread by readUserModelData.
     */
    protected ChangKaUserModel mChangKaUserModel;

    public BaseFragment() {
        compositeSubscription = new CompositeSubscription();
    }

    protected abstract View setRootView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view is null until this point and again after onDestroyView.
        setRootView(setRootView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so subscriptions end with the fragment, not with its
        // view.
        compositeSubscription.clear();
        super.onDestroy();
    }

    private void setRootView(View rootView) {
        mRootView = rootView;
    }

    protected void onFinishFreshAndLoad(SpringView mSpringView){
        if(mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
    }

    /**
     * read User Data
     */
    protected void readUserModelData(){

        // Without observeOn the read, the copy into ChangKaApplication and the hook all run on an
        // IO thread.
        Subscription mSubscription = Observable.just("userData.bin")
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        loadUserModel((String) o);
                    }

                    private void loadUserModel(String fileName){
                        byte[] bytes = ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), fileName);
                        mChangKaUserModel = ParcelFileUtils.unmarshall(bytes, ChangKaUserModel.CREATOR);
                        //這邊要加入到全域變數
                        ChangKaApplication.getInstance().copyUser(mChangKaUserModel);

                        //做某相的事情...
                        doSomeThingAfterGetUserModel();
                    }
                })
                .subscribe();
        compositeSubscription.add(mSubscription);
    }

    /**
     * Empty hook called on the IO thread after the user model is loaded and copied to
     * ChangKaApplication; overrides must not touch views directly.
     */
    protected void doSomeThingAfterGetUserModel(){

    }

    /**
     * Example: sp 12 becomes 18, on a 720 px wide screen 720*18/640 = 20.25 px, and with
     * scaledDensity 2 px2sp gives 20.25/2/1.3 ≈ 7.79.
     */
    protected float getTextSizeFitSp(float sp){

        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        float fitFontSize = sp * 1.5f;
        float fitScreenFontSize = 1.0f*mDisplayMetrics.widthPixels * fitFontSize / 640;
        float fitSp = px2sp(fitScreenFontSize);
        return fitSp;
    }

    protected float px2sp(float pxValue) {

        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        float calProportion = 1.3f;

        // Convert pixels to sp with the scaled density, then shrink by the proportion
        return (pxValue / mDisplayMetrics.scaledDensity / calProportion);
    }

    /**
     * A null context or class does nothing; with isFinish true the context must be an Activity,
     * since it is cast to finish it.
     */
    protected void startActivity(Context context, Class<?> activity, boolean isFinish) {
        if (context == null || activity == null) {
            return;
        }

        Intent intent = new Intent(context, activity);
        startActivity(intent);

        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    protected void startActivity(Context context, Class<?> activity, String bundleJsonName, Bundle mBundle, boolean isFinish) {
        if (context == null || activity == null) {
            return;
        }

        Intent intent = new Intent(context, activity);
        if (mBundle != null) {
            // A non-empty name nests the whole bundle under that key; otherwise each entry is
            // copied into the intent's extras.
            if (bundleJsonName != null && !TextUtils.isEmpty(bundleJsonName)) {
                intent.putExtra(bundleJsonName, mBundle);
            } else {
                intent.putExtras(mBundle);
            }
        }
        startActivity(intent);

        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    protected void handErrorCode(int errorCode, String errorMessage) {

        FragmentActivity mActivity = getActivity();

        if (mActivity != null) {
            // Only a BaseActivity host receives the error, and mRootView is null before
            // onActivityCreated or after onDestroyView.
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).handErrorCode(mRootView, errorCode, errorMessage);
            }
        }
    }

    protected void hideInputSoft(EditText editText) {
        // Does nothing when the fragment is detached.
        if (getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Expects params[0] as folder path and params[1] as file name; the read runs on the IO
     * scheduler only on subscription and emits one unmarshalled object.
     */
    protected Observable<Object> readData(final Parcelable.Creator<? extends Parcelable> creator, String... params) {
        return Observable
                .just(params)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String[], Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String[] params) {
                        return loadData(params);
                    }

                    private Observable<Object> loadData(String[] params) {
                        String foldPath = params[0];
                        String fileName = params[1];
                        byte[] bytes = ParcelFileUtils.readBytes(foldPath, fileName);
                        Object listObject = ParcelFileUtils.unmarshall(bytes, creator);
                        return Observable.just(listObject);
                    }
                });
    }

    //去除重複點復數次
    protected Observable setViewClick(View view){
        // Clicks at 0, 200 and 600 ms give events at 0 and 600, since throttleFirst drops clicks
        // for 500 ms after each passed one.
        return RxView
                .clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS);
    }
}
