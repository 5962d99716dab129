/*
 * Base presenter with the same view and subscription handling as the HTTP variant; it takes a
 * Retrofit instance and an activity and copies session values from the application. It adds a
 * fragment field that FragmentPresenterInjector fills in. Requests started through addSubscription
 * are stopped when detachView clears the composite.
 */
package com.belnonia.changka.ui.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belnonia.changka.app.ChangKaApplication;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Abstract Presenter class with base implementation.
 * Takes care of managing subscriptions using {@link CompositeSubscription}.
 */
public abstract class BasePresenter<T extends MvpView> implements Presenter<T> {

    protected
    T view;
    protected
    Retrofit retrofit;
    protected
    String accountToken = "";
    protected
    String clientVersion = "";
    protected
    String appId = "";
    protected
    int platform = -1;
    protected
    Activity activity;
    protected
    CompositeSubscription subscriptions;
    /**
     * Null unless FragmentPresenterInjector.injectMembers has been run on this presenter.
     */
    protected
    Fragment fragment;

    public BasePresenter(Retrofit retrofit, Activity activity){
        this.retrofit = retrofit;
        this.activity = activity;

        // Read once here; changes to the application's values afterwards are not picked up.
        accountToken = ChangKaApplication.getInstance().token;
        clientVersion = ChangKaApplication.getInstance().versionName;
        appId = ChangKaApplication.getInstance().brand;
        platform = ChangKaApplication.getInstance().platform;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {

        this.view = null;
        unsubscribe();

    }

    /**
     * Creates the composite on first use, subscribes at once and keeps the subscription so
     * detachView can stop it.
     */
    public void addSubscription(Observable observable, Subscriber subscriber){
        if(subscriptions == null){
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(observable.subscribe(subscriber));
    }

    /**
     * The composite is cleared, not unsubscribed, so subscriptions added after this call still run.
     */
    protected void unsubscribe(){
        if(subscriptions != null){
            subscriptions.clear();
        }
    }

}
