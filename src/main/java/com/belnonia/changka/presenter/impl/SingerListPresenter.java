/*
 * Loads singers of a given type for a SingerListCallback, implementing WorkPresenter's
 * loadSingersByType and release. The query runs on an io thread and its reply is handled on the
 * main thread. Success passes the whole response model to the view. Return code 1007 resends the
 * query under a three-resend limit kept in retryCount, and other codes and network errors are
 * reported as errors. Every path that ends a chain, including onError, resets retryCount.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.SingerListResponseModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.WorkPresenter;
import com.belnonia.changka.ui.fragment.SingerListCallback;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingerListPresenter extends BasePresenterImpl implements WorkPresenter {

    //Data Members
    private SingerListCallback singerView;
    /**
     * One counter for all calls, so loads of different singer types that overlap share the same
     * resend budget.
     */
    private int retryCount = 0;

    //Constructor
    public SingerListPresenter(SingerListCallback singerView) {
        this.singerView = singerView;
    }

    /**
     * singerType is final so the observer can resend the identical query.
     */
    @Override
    public void loadSingersByType(final String singerType) {
        // Requests go through the provider's singerController service (getWorkApi).
        Subscription subscription = new UserApiProvider().getWorkApi()
                .querySingersByType(singerType, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SingerListResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (singerView != null) {
                            singerView.getSingerListError(-1, e.getMessage());
                        }
                        // Reset on a transport failure so a later loadSingersByType gets the full retry
                        // budget.
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(SingerListResponseModel model) {
                        handleSingerListResponse(model);
                    }

                    private void handleSingerListResponse(SingerListResponseModel model) {
                        if (model.isSuccess()) {
                            if (singerView != null) {
                                // The whole response model is passed, not a list taken out of it.
                                // The callback still gets nothing once release has nulled
                                // singerView, though retryCount is still reset.
                                singerView.getSingerListSuccess(model);
                            }
                            retryCount = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                // Counts 0, 1 and 2 resend the same singerType. The fourth 1007 in a
                                // row is reported.
                                if (retryCount < 3) {
                                    // The resent query's reply is handled by a new observer that
                                    // reads and updates this same retryCount field.
                                    loadSingersByType(singerType);
                                    retryCount += 1;
                                } else {
                                    if (singerView != null) {
                                        singerView.getSingerListError(model.returnCode, model.message);
                                    }
                                    retryCount = 0;
                                }
                            } else {
                                if (singerView != null) {
                                    singerView.getSingerListError(model.returnCode, model.message);
                                }
                                retryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Cancels pending requests and drops the callback. After this, loadSingersByType replies reach no view.
     */
    @Override
    public void release() {
        clearSubscriptions();
        this.singerView = null;
    }
}
