/*
 * Fetches the user's cash-out info and reports it to the bound view. queryCashOutInfo builds the
 * withdraw API service, runs the request on an I/O thread and delivers the result on the main
 * thread. A successful model goes to queryCashOutInfoSuccess; other outcomes go to
 * queryCashOutInfoError. Return code 1007 re-issues the same request, counted in retryCount, which
 * is reset whenever a final outcome is delivered.
 */
package com.belnonia.changka.ui.activity.ShowCashOutInfoActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.QueryCashOutInfoResponseModel;
import com.belnonia.changka.api.WithdrawApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowCashOutInfoPresenter extends ViewBoundPresenter<ShowCashOutInfoContract.View2> implements ShowCashOutInfoContract.Presenter {
	
	/**
	 * Number of re-requests made for return code 1007. It lives in a field because each retry is a
	 * fresh queryCashOutInfo call with its own subscriber.
	 */
	private int retryCount = 0;
	
	public ShowCashOutInfoPresenter(Activity activity) {
		super(activity);
	}
	
	public void queryCashOutInfo() {
		addSubscription(new ServiceProvider().createService(WithdrawApi.class, ServerConfig.withdrawCashControllerUrl)
			.fetchCashOutInfo(appId, clientVersion, accountToken, platform)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<QueryCashOutInfoResponseModel>() {
				@Override
				public void onCompleted() {
				
				}
				
				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
					// Transport or parsing failures reach the view with code -1 and the
					// exception's message.
					retryCount = 0;
					if (view != null) {
						view.queryCashOutInfoError(-1, e.getMessage());
					}
				}
				
				@Override
				public void onNext(QueryCashOutInfoResponseModel queryCashOutInfoResponseModel) {
					handleQueryResult(queryCashOutInfoResponseModel);
				}
				
				public void handleQueryResult(QueryCashOutInfoResponseModel queryCashOutInfoResponseModel) {
					// A detached view drops the result without any callback.
					if (view == null) {
						onCompleted();
						return;
					}
					if (queryCashOutInfoResponseModel.isSuccess()) {
						retryCount = 0;
						view.queryCashOutInfoSuccess(queryCashOutInfoResponseModel);
					} else if (queryCashOutInfoResponseModel.returnCode == 1007) {
						// 1007の場合、最大3回まで再試行する
						if (retryCount < 3) {
							queryCashOutInfo();
							retryCount++;
						} else {
							view.queryCashOutInfoError(queryCashOutInfoResponseModel.returnCode, queryCashOutInfoResponseModel.message);
							retryCount = 0;
						}
					} else {
						view.queryCashOutInfoError(queryCashOutInfoResponseModel.returnCode, queryCashOutInfoResponseModel.message);
						retryCount = 0;
						onCompleted();
					}
				}
			}));
	}
}
