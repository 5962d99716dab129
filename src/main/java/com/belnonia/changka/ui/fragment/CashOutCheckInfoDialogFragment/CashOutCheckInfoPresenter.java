/*
 * Sends one withdrawal request per call on an IO thread and reports the result on the main thread
 * to the bound view. A return code of 1007 triggers an automatic resend with the same arguments,
 * counted in retryCount. Success, any other failure code, a network error, or running out of
 * retries each reset the count. When no view is bound, a result is dropped without effect.
 */
package com.belnonia.changka.ui.fragment.CashOutCheckInfoDialogFragment;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.WithDrawResponseModel;
import com.belnonia.changka.api.WithdrawApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashOutCheckInfoPresenter extends ViewBoundPresenter<CashOutCheckInfoContract.CashOutView> implements CashOutCheckInfoContract.CashOutPresenterContract {

    /**
     * Counts automatic retries for code 1007. It is shared by every request from this presenter
     * and is reset to 0 whenever a result or an error is reported.
     */
    private int retryCount = 0;

    public CashOutCheckInfoPresenter(Activity activity) {
        super(activity);
    }

    public void requestCashOut(final int ticketCount, final int accountType) {
        // A new service is built on each call, including each retry; credential fields such as
        // appId and accountToken are inherited from the base presenter.
        WithdrawApi api = new ServiceProvider().createService(WithdrawApi.class, ServerConfig.withdrawCashControllerUrl);
        Subscription requestSubscription = api.withdraw(ticketCount, accountType, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WithDrawResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        retryCount = 0;
                        if (view == null) {
                            // With no view, the error is only printed and nothing is reported.
                            onCompleted();
                        } else {
                            // -1 marks a failure that has no server return code; the message is
                            // the exception's own.
                            view.requestCashOutError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(WithDrawResponseModel withDrawResponseModel) {
                        handleWithdrawResult(withDrawResponseModel);
                    }

                    private void handleWithdrawResult(WithDrawResponseModel withDrawResponseModel) {
                        // With no view, the result is ignored, retryCount is left as it is, and no
                        // resend happens, even for 1007.
                        if (view == null) {
                            onCompleted();
                        } else {
                            if (withDrawResponseModel.isSuccess()) {
                                //当提现成功
                                view.requestCashOutSuccess(withDrawResponseModel.ticketRemain);
                                retryCount = 0;
                            } else if (withDrawResponseModel.returnCode == 1007) {
                                //返回码为1007时最多自动重试三次，其他情况下不自动重试
                                if (retryCount < 3) {
                                    // Worked case: 1007 four times in a row gives three resends
                                    // (counts 0, 1 and 2 pass the check, reaching 3) and then the
                                    // error. The increment runs right after the resend starts and
                                    // before its reply, which is delivered later on the main
                                    // thread.
                                    requestCashOut(ticketCount, accountType);
                                    retryCount++;
                                } else {
                                    view.requestCashOutError(withDrawResponseModel.returnCode, withDrawResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.requestCashOutError(withDrawResponseModel.returnCode, withDrawResponseModel.message);
                                retryCount = 0;
                            }
                        }
                    }
                });

        // Each call, retries included, adds its own subscription.
        addSubscription(requestSubscription);
    }

}
