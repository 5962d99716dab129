/*
 * Fetches the user's sign-in days from the ad service and passes them to a SignInView, retrying
 * when the server answers 1007. The request runs on the io scheduler and is handled on the Android
 * main thread. signInRetryCount carries the attempt number across the recursive loadSignInData
 * calls. It goes back to 0 when the chain ends in success, a final error or a transport failure.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.SignInDayResponseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.SignInView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInPresenter extends BasePresenterImpl {

    private SignInView view;
    /**
     * Retries already made in the current chain; a 1007 response that finds this at 3 is reported
     * instead of retried.
     */
    private int signInRetryCount = 0;
    public SignInPresenter(SignInView view) {
        this.view = view;
    }

    public void loadSignInData() {
        addSubscription(new HomeApiProvider().getAdService().fetchSignInDetail(appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    // Transport errors use code -1 and are not retried.
                    view.getSignInDataError(-1, e.getMessage());
                }
                signInRetryCount = 0;
            }

            @Override
            public void onNext(Object o) {
                handleResult((SignInDayResponseModel) o);
            }

            public void handleResult(SignInDayResponseModel signInDayResponseModel) {
                if (signInDayResponseModel.isSuccess()) {
                    if (view != null) {
                        // Only signDays from the response reaches the view.
                        view.getSignInData(signInDayResponseModel.signDays);
                    }
                    signInRetryCount = 0;
                } else {
                    // code 1007: retry the request up to three times
                    if (signInDayResponseModel.returnCode == 1007) {
                        if (signInRetryCount < 3) {
                            // The increment below runs before this retry's response can be
                            // handled, since both run on the main thread. Counts 0, 1 and 2 retry,
                            // and count 3 reports the error.
                            loadSignInData();
                            signInRetryCount += 1;
                        } else {
                            if (view != null) {
                                view.getSignInDataError(signInDayResponseModel.returnCode, signInDayResponseModel.message);
                            }
                            signInRetryCount = 0;
                        }
                    } else {
                        if (view != null) {
                            view.getSignInDataError(signInDayResponseModel.returnCode, signInDayResponseModel.message);
                        }
                        signInRetryCount = 0;
                    }
                }
                onCompleted();
            }
        }));
    }

    public void unbindView() {
        clearSubscriptions();
        // Later callbacks find a null view and skip their view calls.
        this.view = null;
    }
}
