/*
 * Submits an application to an activity with the applicant's details and reports the result to a
 * SignUpEventCallback on the main thread. The request runs on an io thread. A reply with return
 * code 1007 is resent with the same arguments up to three times, tracked in retryCount. Any other
 * outcome is passed to the callback as success or an error code and message. detachView nulls the
 * callback and clears the base presenter's subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.api.ActiveApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.ui.fragment.SignUpEventCallback;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends BasePresenterImpl {

    //Data Members
    private SignUpEventCallback signUpView;
    /**
     * Shared by every signUp call on this presenter, so overlapping submissions count their 1007
     * resends against one budget.
     */
    private int retryCount = 0;

    //Constructor
    public SignUpPresenter(SignUpEventCallback signUpView) {
        this.signUpView = signUpView;
    }

    /**
     * All seven arguments are final because the observer captures them to resend the identical
     * application on a 1007 reply.
     */
    public void signUp(final String activeId,
                       final String reason,
                       final String realName,
                       final String contact,
                       final String checker,
                       final String remark,
                       final int contest) {
        Subscription subscription = new ServiceProvider().createService(ActiveApi.class, ServerConfig.singActiveControllerUrl)
                .applyForActivePage(activeId, reason, realName,
                        contact, checker, remark, contest,
                        appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<ResponseBaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Reset before reporting, so a network failure in the middle of a chain of
                        // resends leaves the next signUp with a fresh count.
                        retryCount = 0;
                        if (signUpView != null) {
                            signUpView.signUpEventError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<ResponseBaseModel> responseModel) {
                        handleSignUpResponse(responseModel);
                    }

                    private void handleSignUpResponse(PageResponseModel<ResponseBaseModel> model) {
                        // Once the callback is detached the reply is ignored, including a 1007
                        // reply: no resend is made and retryCount keeps its value.
                        if (signUpView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            signUpView.signUpEventSuccess();
                            retryCount = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                // Counts 0 to 2 trigger a resend and count 3 reports the error, so
                                // one submission sends at most four requests before the callback
                                // hears of a 1007.
                                if (retryCount < 3) {
                                    signUp(activeId, reason, realName, contact, checker, remark, contest);
                                    retryCount += 1;
                                } else {
                                    signUpView.signUpEventError(model.returnCode, model.message);
                                    retryCount = 0;
                                }
                            } else {
                                signUpView.signUpEventError(model.returnCode, model.message);
                                retryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    public void detachView() {
        this.signUpView = null;
        clearSubscriptions();
    }
}
