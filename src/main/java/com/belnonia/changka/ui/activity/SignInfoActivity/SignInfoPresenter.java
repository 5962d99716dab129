/*
 * Sends the sign-up form to the event service and reports the result to the bound view.
 * submitSignUp builds an ActiveApi client, runs the request on the io scheduler and delivers
 * results on the Android main thread. A success response maps to querySignUpSuccess, and a failed
 * response or a thrown error maps to querySignUpError.
 */
package com.belnonia.changka.ui.activity.SignInfoActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.api.ActiveApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInfoPresenter extends ViewBoundPresenter<SignInfoContract.ViewContract> implements SignInfoContract.PresenterContract {

    public SignInfoPresenter(Activity activity) {
        super(activity);
    }

    /**
     * storeId and durationId may be null. appId, clientVersion, accountToken and platform come
     * from the base presenter. A new service is created on each call.
     */
    public void submitSignUp(String activeId, String workId, String name, String phone, int sex, String birthday, boolean isOffLine,
                             Integer storeId, Integer durationId, String song1, String song2, String song3) {

        ActiveApi activeApi = new ServiceProvider()
                .createService(ActiveApi.class, ServerConfig.activeControllerUrl);

        // The form fields are passed through unchanged, with the four base-presenter values
        // appended.
        Subscription subscription = activeApi.applyForActive(activeId, workId, name, phone, sex, birthday, isOffLine, storeId, durationId, song1, song2, song3, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures reach the view with code -1 and the
                        // exception's message.
                        e.printStackTrace();
                        if (view != null) {
                            view.querySignUpError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleSignUpResponse(responseBaseModel);
                    }

                    public void handleSignUpResponse(ResponseBaseModel responseBaseModel) {
                        // Skips the callback when no view is bound.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        // A failed response passes the server's returnCode and message to the
                        // view.
                        if (responseBaseModel.isSuccess()) {
                            view.querySignUpSuccess();
                        } else {
                            view.querySignUpError(responseBaseModel.returnCode, responseBaseModel.message);
                        }
                        onCompleted();
                    }
                });

        // Registered with the base presenter's subscriptions.
        addSubscription(subscription);
    }
}
