/*
 * Asks the live-show API to join one live room and reports the result to an EnterLiveView. The
 * request runs on an io thread and its result is delivered on the Android main thread, so the view
 * callbacks run there. The subscription is handed to addSubscription. releaseView nulls the view
 * and calls clearSubscriptions, so any result that still arrives finds a null view and is ignored.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.network.CircleApiProvider;
import com.belnonia.changka.ui.activity.EnterLiveView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveEnterPresenterImpl extends BasePresenterImpl {
    private EnterLiveView view;

    public LiveEnterPresenterImpl(EnterLiveView view) {
        this.view = view;
    }

    /**
     * isForceEnter is never sent to the server; it is only passed back unchanged to
     * apiEnterLiveSuccess.
     */
    public void enterLive(String liveId, final boolean isForceEnter) {
        CircleApiProvider apiProvider = new CircleApiProvider();
        Subscription subscription = apiProvider.getLiveShowApi()
                .joinLive
                        (liveId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JoinLiveModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // A failure that reaches onError has no server return code, so -1 is
                            // passed with the exception message.
                            view.apiEnterLiveError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JoinLiveModel joinLiveModel) {
                        if (view == null) {
                            onCompleted();
                        } else {
                            // An unsuccessful reply forwards the server's returnCode and message
                            // as they are, and no code leads to a retry.
                            if (joinLiveModel.isSuccess()) {
                                view.apiEnterLiveSuccess(joinLiveModel, isForceEnter);
                            } else {
                                view.apiEnterLiveError(joinLiveModel.returnCode, joinLiveModel.message);
                            }
                            onCompleted();
                        }
                    }
                });
        addSubscription(subscription);
    }

    public void releaseView() {
        view = null;
        clearSubscriptions();
    }
}
