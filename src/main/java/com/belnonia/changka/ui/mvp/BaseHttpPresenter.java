/*
 * Base presenter that keeps the attached view, the HTTP clients and session values, and collects
 * Rx subscriptions so they can be stopped together. Subclasses call attachView, start requests
 * through addSubscription, and detachView nulls the view and stops every subscription added so
 * far.
 */
package com.belnonia.changka.ui.mvp;

import android.app.Activity;

import com.belnonia.changka.app.ChangKaApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Abstract Presenter class with base implementation.
 * Takes care of managing subscriptions using {@link CompositeSubscription}.
 */
public abstract class BaseHttpPresenter<T extends MvpView> implements Presenter<T> {
	
	protected T view;
	protected Retrofit retrofit;
    protected String accountToken = "";
    protected String clientVersion = "";
    protected String appId = "";
    protected int platform = -1;
	
	protected CompositeSubscription subscriptions;
    protected Activity activity;
    protected OkHttpClient httpClient;

    public BaseHttpPresenter(Activity activity,OkHttpClient httpClient, Retrofit retrofit){
        this.activity = activity;
        this.httpClient = httpClient;
        this.retrofit = retrofit;

        // Session values are copied once from the application instance; a later change to its
        // token is not seen by this presenter.
        this.accountToken = ChangKaApplication.getInstance().token;
        this.clientVersion = ChangKaApplication.getInstance().versionName;
        this.appId = ChangKaApplication.getInstance().brand;
        this.platform = ChangKaApplication.getInstance().platform;

    }

    @Override
	public void attachView(T view) {
		this.view = view;
	}
	
	@Override
	public void detachView() {

		this.view = null;
        // From here until the next attachView, view is null.
        unsubscribe();

	}

    /**
     * The composite is created on first use. subscribe runs at once, so the request starts when
     * this is called, and the returned subscription is kept so unsubscribe can stop it.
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
