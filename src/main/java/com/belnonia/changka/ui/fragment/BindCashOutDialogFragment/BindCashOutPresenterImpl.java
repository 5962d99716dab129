/*
 * Sends the SMS verification request and the cash-out bind request on the io scheduler and
 * delivers their results on the main thread to the bound BindCashOutView. Both methods treat
 * return code 1007 as retryable. They re-issue the same request, count attempts in a field kept
 * across calls, and report an error once three retries have failed. Each subscription is
 * registered through addSubscription. A result that arrives while no view is bound is dropped.
 */
package com.belnonia.changka.ui.fragment.BindCashOutDialogFragment;

import android.app.Activity;

import com.belnonia.changka.api.LoginApi;
import com.belnonia.changka.api.WithdrawApi;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * appId, clientVersion, accountToken and platform are inherited from ViewBoundPresenter and are
 * sent with every request.
 */
public class BindCashOutPresenterImpl extends ViewBoundPresenter<BindCashOutContract.BindCashOutView> implements BindCashOutContract.BindCashOutPresenter {

    /**
     * Counters belong to the presenter, not to one call. They reset to 0 when a result or an
     * error is reported to the view.
     */
    private int smsRetryCount = 0;
    private int bindRetryCount = 0;

    public BindCashOutPresenterImpl(Activity context) {
        super(context);
    }

    /**
     * A new LoginApi service is created on each call, retries included, against the SMS controller
     * URL.
     */
    public void sendSmsCode(final String phoneNum) {
        LoginApi loginApi = new ServiceProvider().createService(LoginApi.class, ServerConfig
                .smsControllerUrl);
        Subscription smsCodeSubscription = loginApi
                .sendVerifyCode(phoneNum, 3, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Transport failures reset the counter and are reported with code -1 and
                        // the exception message.
                        smsRetryCount = 0;
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        view.getSMSCodeError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBaseModel response) {
                        // With no bound view the response is ignored and the retry counter keeps
                        // its value.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (response.isSuccess()) {
                            view.getSMSCodeSuccess();
                            smsRetryCount = 0;
                        } else {
                            if (response.returnCode == 1007) {
                                // The counter is raised after the retry is issued. This works
                                // because the retry's response is handled later on the main
                                // thread, after the increment. Trace: codes 1007 with counts 0, 1
                                // and 2 retry, and at 3 the error is reported and the count reset,
                                // so one tap can send up to four requests.
                                if (smsRetryCount < 3) {
                                    sendSmsCode(phoneNum);
                                    smsRetryCount++;
                                } else {
                                    view.getSMSCodeError(response.returnCode, response.message);
                                    smsRetryCount = 0;
                                }
                            } else {
                                view.getSMSCodeError(response.returnCode, response.message);
                                smsRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(smsCodeSubscription);
    }

    /**
     * phoneNum is null when the user already has a bound phone. Retries resend the same four
     * values.
     */
    public void bindCashOutAccount(final String phoneNum, final int accountType, final String account, final String smsCode) {
        WithdrawApi withdrawApi = new ServiceProvider().createService(WithdrawApi.class,
                ServerConfig
                        .withdrawCashControllerUrl);
        Subscription subscription = withdrawApi.bindAccount(phoneNum, accountType, account, smsCode, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bindRetryCount = 0;
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        view.bindCashOutAccountError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBaseModel response) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (response.isSuccess()) {
                            view.bindCashOutAccountSuccess();
                            bindRetryCount = 0;
                        } else {
                            if (response.returnCode == 1007) {
                                // Follows the same pattern as sendSmsCode, with up to three
                                // retries on return code 1007, tracked in bindRetryCount.
                                if (bindRetryCount < 3) {
                                    bindCashOutAccount(phoneNum, accountType, account, smsCode);
                                    bindRetryCount++;
                                } else {
                                    view.bindCashOutAccountError(response.returnCode, response.message);
                                    bindRetryCount = 0;
                                }
                            } else {
                                view.bindCashOutAccountError(response.returnCode, response.message);
                                bindRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }
}
