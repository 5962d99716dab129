/*
 * Requests a work's info through the topic service's playWork call and reports model.workInfo or
 * an error to a WorkInfoView on the main thread. Return code 1007 repeats the request with the
 * same id up to three times, tracked in workInfoRetries. Success, other codes, thrown errors and
 * an exhausted count set that counter back to 0, and destroy() clears subscriptions and drops the
 * view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.WorkInfoView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkInfoPresenter extends BasePresenterImpl {
    private WorkInfoView workInfoView;
    /**
     * This counter is shared by every getWorkInfo call on this presenter.
     */
    private int workInfoRetries = 0;

    public WorkInfoPresenter(WorkInfoView workInfoView) {
        this.workInfoView = workInfoView;
    }

    public void getWorkInfo(final String id) {
        UserApiProvider provider = new UserApiProvider();
        Observable<BaseWorkInfoResponse> observable = provider.getTopicService().playWork(id, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // -1 marks an error thrown by the Observable rather than a returnCode sent
                        // by the server.
                        if (null != workInfoView) workInfoView.getWorkInfoError(-1, e.getMessage());
                        workInfoRetries = 0;
                    }

                    @Override
                    public void onNext(BaseWorkInfoResponse responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(BaseWorkInfoResponse model) {
                        if (model.isSuccess()) {
                            // Only the workInfo field of the response reaches the view.
                            if (null != workInfoView) workInfoView.getWorkInfoSuccess(model.workInfo);
                            workInfoRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (workInfoRetries < 3) {
                                    // The retry is issued before the count rises. Its reply is
                                    // handled later on the main thread, after the increment.
                                    getWorkInfo(id);
                                    workInfoRetries++;
                                } else {
                                    if (null != workInfoView)
                                        workInfoView.getWorkInfoError(model.returnCode, model.message);
                                    workInfoRetries = 0;
                                }
                            } else {
                                if (null != workInfoView)
                                    workInfoView.getWorkInfoError(model.returnCode, model.message);
                                workInfoRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void destroy() {
        // Subscriptions are cleared before workInfoView is nulled. Callbacks already queued then
        // find null and skip the view.
        this.clearSubscriptions();
        this.workInfoView = null;
    }
}
