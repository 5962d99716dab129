/*
 * Fetches one page of withdrawal history and hands the result to the bound view on the main
 * thread. Requests run on the IO scheduler. Replies go through handleResponse, which reports
 * success, reports failure, or reissues the same request when the server answers with return code
 * 1007.
 */
package com.belnonia.changka.ui.activity.CashOutHistoryActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.WithDrawHistoryResponseModel;
import com.belnonia.changka.api.WithdrawApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  提现记录页面
 */

public class CashOutHistoryPresenter extends ViewBoundPresenter<CashOutHistoryContract.View2> implements CashOutHistoryContract.Presenter {

    /**
     * One counter is shared by every query this presenter issues. It returns to 0 when a query
     * succeeds or ends in an error.
     */
    private int retryCount = 0;

    public CashOutHistoryPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Each call builds a fresh WithdrawApi and registers its subscription with the base presenter.
     * The account fields appId, clientVersion, accountToken and platform come from
     * ViewBoundPresenter.
     */
    public void queryCashOutHistoryList(final Long queryPoint, final int startIndex, final int pageItemCount) {
        ServiceProvider sp = new ServiceProvider();
        WithdrawApi api = sp.createService(WithdrawApi.class, ServerConfig.withdrawCashControllerUrl);
        addSubscription(api.fetchWithdrawHistory(
                queryPoint,
                startIndex,
                pageItemCount, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WithDrawHistoryResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures carry no server code, so the view gets -1
                        // with the exception message.
                        e.printStackTrace();
                        retryCount = 0;
                        if (view != null) {
                            view.queryCashOutHistoryListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(WithDrawHistoryResponseModel withDrawHistoryResponseModel) {
                        handleResponse(withDrawHistoryResponseModel);
                    }

                    // If the view is gone, the reply is dropped and nothing is reported or
                    // retried.
                    private void handleResponse(WithDrawHistoryResponseModel withDrawHistoryResponseModel) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (withDrawHistoryResponseModel.isSuccess()) {
                            retryCount = 0;
                            view.queryCashOutHistoryListSuccess(withDrawHistoryResponseModel);

                        } else {
                            // return code 1007 is retried up to three times
                            if (withDrawHistoryResponseModel.returnCode == 1007) {
                                // The retry repeats the captured queryPoint, startIndex and
                                // pageItemCount. Example: replies of 1007 move retryCount 0→1→2→3,
                                // and a fourth 1007 then reaches the view as an error. That is one
                                // call plus three repeats.
                                if (retryCount < 3) {
                                    queryCashOutHistoryList(queryPoint, startIndex, pageItemCount);
                                    retryCount += 1;
                                } else {
                                    view.queryCashOutHistoryListError(withDrawHistoryResponseModel.returnCode, withDrawHistoryResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.queryCashOutHistoryListError(withDrawHistoryResponseModel.returnCode, withDrawHistoryResponseModel.message);
                                retryCount = 0;
                            }
                        }
                    }
                }));
    }

}
