/*
 * Base for presenters bound to a PresenterView. It snapshots the app's token, version, brand and
 * platform at construction, and it tracks Rx subscriptions so that detachView can drop the view
 * and cancel them together. Subclasses register each request through addSubscription.
 */
package com.belnonia.changka.presenter.base;

import android.app.Activity;
import android.view.View;

import com.belnonia.changka.app.ChangKaApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 需要绑定到定义好的View上面的Presenter
 *
 * @param <T> View的类型
 */
public abstract class ViewBoundPresenter<T extends PresenterView>
        implements PresenterLifecycle<T> {
    protected CompositeSubscription subscriptions;
    protected T view;
    protected String accountToken = "";
    protected String clientVersion = "";
    protected String appId = "";
    protected int platform = -1;
    protected Activity activity;

    /**
     * Values are copied once here, so a token the application changes later is not seen by this
     * presenter.
     */
    public ViewBoundPresenter(Activity activity) {
        accountToken = ChangKaApplication.getInstance().token;
        clientVersion = ChangKaApplication.getInstance().versionName;
        appId = ChangKaApplication.getInstance().brand;
        platform = ChangKaApplication.getInstance().platform;
        this.activity = activity;
    }

    @Override
    public void attachView(T mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
        unsubscribeAll();
    }

    protected void addSubscription(Subscription s) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    /**
     * The composite is discarded after unsubscribe because an unsubscribed CompositeSubscription
     * cancels anything added to it later; the next addSubscription builds a fresh one.
     */
    protected void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
    }

    /**
     * throttleFirst passes the first click of each window, for example 500 ms, and drops the rest
     * of that window.
     */
    protected Observable throttleClicks(View view, int time, TimeUnit unit) {
        return com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(time, unit);
    }
}
