/*
 * Base presenter that copies the app's token, version, brand and platform into request fields at
 * construction and collects Rx subscriptions in a lazily created composite.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.app.ChangKaApplication;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenterImpl {
    private CompositeSubscription subscriptions;
    protected String accountToken = "";
    protected String clientVersion = "";
    protected String appId = "";
    protected int platform = -1;

    public BasePresenterImpl() {
        accountToken = ChangKaApplication.getInstance().token;
        clientVersion = ChangKaApplication.getInstance().versionName;
        appId = ChangKaApplication.getInstance().brand;
        platform = ChangKaApplication.getInstance().platform;
    }

    public void addSubscription(Subscription s) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    /**
     * clear cancels the held subscriptions, and nulling the field then makes the next
     * addSubscription start a new composite. Calling this twice is harmless.
     */
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    public enum ResponseErrorStatus {
        RESPONSE_NULL, RESPONSE_WITH_ERROR_CODE, NO_RESPONSE
    }

}
