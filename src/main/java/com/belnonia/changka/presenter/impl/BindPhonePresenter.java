/*
 * Drives a phone-binding screen in two steps: requestVerifyCode asks the server to send a code to
 * the phone, and bindPhone submits the phone and that code through the user-profile update call.
 * Each request runs on the io scheduler and delivers its result to the BindPhoneCallback on the
 * Android main thread, with -1 as the code for transport errors. A 1007 reply reissues the same
 * request up to three times, each step with its own counter, and the counter goes back to zero
 * after any final outcome. After detachView, replies still arriving are dropped because the view
 * is null.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.UpdateUserDataResponseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.network.VideoApiProvider;
import com.belnonia.changka.ui.fragment.BindPhoneCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定手机的presenter
 */

public class BindPhonePresenter extends BasePresenterImpl {

    /**
     * Set to null by detachView; every callback checks it before use, so late replies reach no
     * screen.
     */
    private BindPhoneCallback view;
    //获取验证码的重试次数
    private int verifyCodeRetryCount = 0;
    //绑定手机和验证码的重试次数
    private int bindPhoneRetryCount = 0;

    public BindPhonePresenter(BindPhoneCallback view) {
        this.view = view;
    }

    public void requestVerifyCode(String phone) {
        VideoApiProvider apiProvider = new VideoApiProvider();
        // The trailing appId, clientVersion, accountToken and platform are request fields
        // inherited from BasePresenterImpl, and the subscription is registered through
        // addSubscription so detachView can clear it.
        addSubscription(apiProvider.getLiveService().sendVerifyCode(phone, 2, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getVerifyCodeError(-1, e.getMessage());
                        }
                        // A transport error ends any retry run, so the next request the user makes
                        // starts with three fresh retries.
                        verifyCodeRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(ResponseBaseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getVerifyCodeSuccess();
                            }
                            verifyCodeRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            // 返回 1007 时最多重试 3 次
                            if (verifyCodeRetryCount < 3) {
                                // The counter is raised after the new request is issued; because
                                // replies are handled on the main thread, the next reply already
                                // sees the raised value. Four 1007 replies in a row see counts 0,
                                // 1, 2 and 3, so the fourth reports the error and resets to zero.
                                requestVerifyCode(phone);
                                verifyCodeRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getVerifyCodeError(responseModel.returnCode, responseModel.message);
                                }
                                verifyCodeRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getVerifyCodeError(responseModel.returnCode, responseModel.message);
                            }
                            // Any code other than success or 1007 is shown at once, and the
                            // counter is cleared for the next attempt.
                            verifyCodeRetryCount = 0;
                        }
                    }
                }));
    }

    public void bindPhone(String phone, String verifyCode) {
        HomeApiProvider apiProvider = new HomeApiProvider();
        // Only the phone and verify code are filled in; the six leading profile arguments are
        // passed as null.
        addSubscription(apiProvider.getUserSocialApi().updateUserProfile(null, null, null, null, null, null,
                phone, verifyCode, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateUserDataResponseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.bindPhoneError(-1, e.getMessage());
                        }
                        bindPhoneRetryCount = 0;
                    }

                    @Override
                    public void onNext(UpdateUserDataResponseModel updateUserDataResponseModel) {
                        handleResponse(updateUserDataResponseModel);
                    }

                    private void handleResponse(UpdateUserDataResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                // Hands the user object carried in the reply to the view.
                                view.bindPhoneSuccess(responseModel.user);
                            }
                            bindPhoneRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            if (bindPhoneRetryCount < 3) {
                                // Same retry rule as the verify-code step, but on
                                // bindPhoneRetryCount, so the two steps never use up each other's
                                // retries.
                                bindPhone(phone, verifyCode);
                                bindPhoneRetryCount++;
                            } else {
                                if (view != null) {
                                    view.bindPhoneError(responseModel.returnCode, responseModel.message);
                                }
                                bindPhoneRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.bindPhoneError(responseModel.returnCode, responseModel.message);
                            }
                            bindPhoneRetryCount = 0;
                        }
                        this.onCompleted();
                    }
                }));
    }

    public void detachView() {
        // The view is dropped before the subscriptions are cleared, so a callback already queued
        // on the main thread finds null and reports nothing.
        view = null;
        clearSubscriptions();
    }

}
