/*
 * Fetches the bar info from the level service and hands it to a BarInfoView. The request runs on
 * the io scheduler and its result is handled on the Android main thread. When the server answers
 * 1007 the presenter retries, and retryCount counts the attempts across the recursive loadBarInfo
 * calls. Success, the final 1007 failure, any other code and a transport error each reset the
 * counter to 0. unbindView clears the subscriptions and drops the view, and after that the
 * handlers skip their view calls.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BarInfoResponseModel;
import com.belnonia.changka.network.CircleApiProvider;
import com.belnonia.changka.ui.activity.BarInfoView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BarInfoPresenter extends BasePresenterImpl {

    private BarInfoView view;
    /**
     * Retries already made in the current failure chain; it runs from 0 to 3 and goes back to 0
     * when the chain ends with a view bound.
     */
    private int retryCount = 0;

    public BarInfoPresenter(BarInfoView view) {
        this.view = view;
    }

    public void loadBarInfo() {
        // The inherited appId, clientVersion, accountToken and platform go with each request, and
        // the subscription goes to addSubscription so unbindView can clear it with
        // clearSubscriptions.
        addSubscription(new CircleApiProvider().getLevelService().fetchBarInfo(appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures reach the view as code -1 with the exception message,
                        // and they are never retried.
                        e.printStackTrace();
                        if (view != null) {
                            view.getBarInfoError(-1, e.getMessage());
                        }
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((BarInfoResponseModel) o);
                    }

                    public void handleResult(BarInfoResponseModel barInfoResponseModel) {
                        if (barInfoResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getBarInfoSuccess(barInfoResponseModel.bar);
                            }
                            retryCount = 0;
                        } else {
                            // With no view bound there is no one to report to, so the chain stops
                            // here and retryCount is left as it is.
                            if (view == null) {
                                onCompleted();
                                return;
                            }
                            // code 1007: retry the request up to three times
                            if (barInfoResponseModel.returnCode == 1007) {
                                if (retryCount < 3) {
                                    // The retry is only queued. Its response is observed on the
                                    // main thread, which is busy running this handler, so the
                                    // increment below happens before that response is handled.
                                    // Trace: counts 0, 1 and 2 each send a retry, and a fourth
                                    // 1007 finds 3 and reports the error.
                                    loadBarInfo();
                                    retryCount += 1;
                                } else {
                                    view.getBarInfoError(barInfoResponseModel.returnCode, barInfoResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.getBarInfoError(barInfoResponseModel.returnCode, barInfoResponseModel.message);
                                retryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    public void unbindView() {
        clearSubscriptions();
        // Callbacks still in flight find a null view and skip their view calls.
        view = null;
    }
}
