/*
 * Loads one page of activities for an id and hands the page to an EventListView on the main
 * thread. A reply with return code 1007 requests the same id, page and size again, at most three
 * times in a row as counted by retryCount. Other failure codes go to getEventListError, and
 * network errors go there with code -1. detachView nulls the view and clears subscriptions, and
 * the reply handler then returns without acting.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.SingActiveModel;
import com.belnonia.changka.api.ActiveApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.ui.activity.EventListView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingActivePresenter extends BasePresenterImpl {

    //Data Members
    private EventListView activeView;
    /**
     * Shared by all queries on this presenter; success, a reported error and a network failure all
     * set it back to 0.
     */
    private int retryCount = 0;

    //Constructor
    public SingActivePresenter(EventListView activeView) {
        this.activeView = activeView;
    }

    /**
     * page and size are passed through to the query unchanged, and id is boxed and passed as
     * given. All three are final so a 1007 resend repeats the exact same page request.
     */
    public void queryActiveSings(final Long id, final int page, final int size) {
        Subscription subscription = new ServiceProvider().createService(ActiveApi.class, ServerConfig.singActiveControllerUrl)
                .querySingActives(id, page, size,
                       appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<SingActiveModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        retryCount = 0;
                        if (activeView != null) {
                            activeView.getEventListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<SingActiveModel> responseModel) {
                        handleActiveResponse(responseModel);
                    }

                    private void handleActiveResponse(PageResponseModel<SingActiveModel> model) {
                        // After detach a 1007 reply is neither resent nor counted, and retryCount
                        // is not reset.
                        if (activeView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            // Only the page object is forwarded, not the whole reply.
                            activeView.getEventListSuccess(model.page);
                            retryCount = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                if (retryCount < 3) {
                                    // Each resend adds a new subscription whose reply comes back
                                    // into this handler with the shared counter. At count 2 the
                                    // third resend is made and the count becomes 3, so a further
                                    // 1007 is reported.
                                    queryActiveSings(id, page, size);
                                    retryCount += 1;
                                } else {
                                    activeView.getEventListError(model.returnCode, model.message);
                                    retryCount = 0;
                                }
                            } else {
                                activeView.getEventListError(model.returnCode, model.message);
                                retryCount = 0;
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    public void detachView() {
        this.activeView = null;
        clearSubscriptions();
    }
}
