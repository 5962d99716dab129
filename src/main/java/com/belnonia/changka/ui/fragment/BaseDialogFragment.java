/*
 * Base for the app's dialog fragments. Subclasses supply a theme through setTheme, applied in
 * onCreate, and a root view through setRootView, captured in onActivityCreated and passed to the
 * host activity by handErrorCode. One CompositeSubscription, made in the constructor, collects Rx
 * subscriptions and is cleared in onDestroyView. show and dismiss allow state loss, and the other
 * helpers start activities, read parcel files on the IO scheduler, throttle clicks and scale text
 * sizes.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.activity.BaseActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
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

public abstract class BaseDialogFragment extends DialogFragment {

    //SpringView的请求状态：LOADMORE（加载更多）、REFRESH（刷新）
    protected enum RecyclerViewEnum {
        LOADMORE, REFRESH
    }

    /**
     * Cleared rather than unsubscribed in onDestroyView, so the same instance still accepts new
     * subscriptions when the view is created again.
     */
    protected CompositeSubscription compositeSubscription;
    /**
     * Written on an IO thread by readUserModelData.
     */
    protected ChangKaUserModel mChangKaUserModel;

    /**
     * Set in onActivityCreated and nulled in onDestroyView; outside that window handErrorCode
     * passes null to the activity.
     */
    private View mRootView;

    public BaseDialogFragment() {
        compositeSubscription = new CompositeSubscription();
    }

    protected abstract int setTheme();
    protected abstract View setRootView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(setTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRootView() is the subclass hook; the private overload with a parameter stores its
        // result.
        setRootView(setRootView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeSubscription.clear();
        mRootView = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets the dialog be added after the host saved its state; an
            // IllegalStateException raised here is printed and the dialog is not shown.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing after the host saved its state does not throw.
        dismissAllowingStateLoss();
    }

    protected void onFinishFreshAndLoad(SpringView mSpringView){
        if(mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
    }

    /**
     * A null context or class does nothing; when isFinish is true the context must be an Activity,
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
            // A non-empty name nests the whole bundle as one extra under that key; a null or empty
            // name copies each bundle entry into the intent's extras.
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

    /**
     * read User Data
     */
    protected void readUserModelData(){

        // No observeOn is applied, so the file read, the copy into ChangKaApplication and
        // doSomeThingAfterGetUserModel all run on an IO thread; an override must not touch views
        // directly.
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
     * Hook that runs after the user model is read, on the IO thread; empty by default.
     */
    protected void doSomeThingAfterGetUserModel(){

    }

    /**
     * Expects params[0] as folder path and params[1] as file name; fewer than two values fail with
     * an index error inside the stream. Nothing is read until subscription, the read runs on the
     * IO scheduler, and the stream emits the single unmarshalled object.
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
        // throttleFirst passes the first click and drops the rest for 500 ms: clicks at 0, 200 and
        // 600 ms give events at 0 and 600.
        return RxView
                .clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 個人的method或property
    ///////////////////////////////////////////////////////////////////////////
    private void setDialogStyle(int style) {
        // Runs from onCreate, before the dialog is built, so the subclass theme is in place when
        // it is.
        setStyle(STYLE_NORMAL, style);
    }

    private void setRootView(View rootView) {
        mRootView = rootView;
    }

    protected void handErrorCode(int errorCode, String errorMessage) {

        FragmentActivity mActivity = getActivity();

        if (mActivity != null) {
            // MVPBaseActivity is checked before BaseActivity; a host of neither type gets no call.
            if (mActivity instanceof MVPBaseActivity) {
                ((MVPBaseActivity) mActivity).handErrorCode(mRootView, errorCode, errorMessage);
            } else if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).handErrorCode(mRootView, errorCode, errorMessage);
            }
        }
    }

    /**
     * Scales a size against a 640 px wide baseline screen, then converts through px2sp. Example:
     * sp 10 becomes 15, on a 1080 px wide screen 1080*15/640 = 25.3125 px, and with scaledDensity
     * 3 px2sp gives 25.3125/3/1.3 ≈ 6.49.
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

    protected void hideInputSoft(EditText editText) {
        // Does nothing when detached; flag 0 hides the keyboard with no extra conditions.
        if (getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
