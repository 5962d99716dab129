/*
 * Base activity that ties an MVP presenter and shared app services to the Android lifecycle. In
 * onCreate, subclasses inject dependencies through setupActivityComponent, which must leave
 * presenter non-null because attachView is called right after it. onCreate then creates the
 * CompositeSubscription, applies the optional status bar tint, and registers with PlayerService
 * and ActivityStack. onResume and onPause forward to MobclickAgent and JPushInterface, and
 * onDestroy undoes the registration, detaches the presenter, clears the subscriptions and nulls
 * the fields. handErrorCode turns server result codes into snackbars.
 */
package com.belnonia.changka.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.activity.ActivityStack;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 描AActivity基类，包含了MVPPresenter的生命周期的基本实现
 */
public abstract class MVPBaseActivity<T extends PresenterLifecycle> extends AppCompatActivity
        implements PresenterView {

    /**
     * Weak reference to this activity, set in onCreate and cleared in onDestroy.
     */
    protected WeakReference<Context> mContext;
    protected T presenter;
    protected CompositeSubscription compositeSubscription;
    protected ActivityStack activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = new WeakReference<Context>(this);
        //依赖注入绑定
        setupActivityComponent(ChangKaApplication.getComponent(), new ActivityModule(this));

        presenter.attachView(this);
        compositeSubscription = new CompositeSubscription();
        // The tint is applied only when isApplyStatusBarColor returns true, but the colour from
        // setStatusBarColor is evaluated either way.
        setStatusBarColor(isApplyStatusBarColor(), setStatusBarColor());
        PlayerService.addActivity(this);
        activityManager = ActivityStack.getInstance();
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Removes what onCreate registered, keeping PlayerService and the stack in step with live
        // activities.
        ActivityStack.pop(this);
        if (null != presenter) {
            presenter.detachView();
        }
        if (null != compositeSubscription) {
            // clear unsubscribes every held subscription. The field is then nulled, so
            // addCompositeSubscription must not be called after this point.
            compositeSubscription.clear();
        }
        activityManager = null;
        mContext = null;
        presenter = null;
        compositeSubscription = null;
    }

    private void setStatusBarColor(boolean isApplyNativeBar, int nativeBarColor) {
        if (isApplyNativeBar) {
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(nativeBarColor);
        }
    }

    public void handErrorCode(View layout, int code, String errorMsg) {
        // No snackbar is shown once the activity is finishing or has no window; when layout is
        // null, the decor view is used as the anchor.
        if (isFinishing() || null == getWindow()) {
            return;
        }

        View bindView = null != layout ? layout : getWindow().getDecorView();

        // Codes -1, 1001 and 544 show fixed string resources, and 1007 and unknown codes show the
        // server message as is. Code -2 shows a fixed literal, 500 is only logged, and 1000 shows
        // an indefinite snackbar whose login action calls toSelectLoginActivity.
        switch (code) {
            case -1:
                SnackbarUtils.showSnackbar(bindView, getString(R.string.no_network));
                break;
            case 500:
                DebugLog.debug("ERROR CODE 500 : " + errorMsg);
                break;
            case 1000:
                SnackbarUtils.showSnackbarWithAction(bindView,
                        getString(R.string.api_error_code_1000),
                        getString(R.string.login), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toSelectLoginActivity();
                            }
                        });
                break;
            case 1001:
                SnackbarUtils.showSnackbar(bindView, getString(R.string.hint_validate_code_error));
                break;
            case 1007:
                SnackbarUtils.showSnackbar(bindView, errorMsg);
                break;
            case 544:
                SnackbarUtils.showSnackbar(bindView, getString(R.string.api_version_unsupport));
                break;
            case -2:
                SnackbarUtils.showSnackbar(bindView, "无法取得资料");
                break;
            default:
                SnackbarUtils.showSnackbar(bindView, errorMsg);
                break;
        }
    }

    protected abstract boolean isApplyStatusBarColor();

    protected abstract int setStatusBarColor();

    protected abstract void setupActivityComponent(NetworkProvider networkProvider, ActivityModule module);

    protected Observable setViewClick(View view) {
        // throttleFirst passes the first click and drops further clicks for 500 ms, e.g. clicks at
        // 0, 200 and 600 ms emit only those at 0 and 600.
        return com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    protected void addCompositeSubscription(Subscription subscription) {
        // compositeSubscription is non-null only between onCreate and either
        // removeCompositeSubscription or onDestroy; adding outside that span throws.
        compositeSubscription.add(subscription);
    }

    protected void removeCompositeSubscription() {
        if (null != compositeSubscription) {
            compositeSubscription.clear();
        }
        compositeSubscription = null;
    }

    protected void toSelectLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SelectLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task, so the
        // login screen starts as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
