/*
 * Fetches a coupon's detail by id and delivers it to the bound view on the main thread. The
 * request runs on the IO scheduler. handleResponse reports success or failure. On return code 1007
 * it reissues the same query, at most three times in a row.
 */
package com.belnonia.changka.ui.activity.CouponDetailActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.CouponDetailResponseModel;
import com.belnonia.changka.api.CouponApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 優惠券詳情頁面
 */

public class CouponDetailPresenter extends ViewBoundPresenter<CouponDetailContract.View2> implements CouponDetailContract.Presenter {

    /**
     * One counter is shared by every query this presenter issues. It returns to 0 when a result
     * or an error is reported to the view.
     */
    private int retryCount = 0;

    public CouponDetailPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Each call builds a new CouponApi and registers the subscription with the base presenter. The
     * account fields appId, clientVersion, accountToken and platform come from ViewBoundPresenter.
     */
    public void queryCouponDetail(final String couponId) {
        ServiceProvider sp = new ServiceProvider();
        CouponApi api = sp.createService(CouponApi.class, ServerConfig.couponControllerUrl);
        addSubscription(api.fetchCouponDetail(
                couponId,
                appId,
                clientVersion,
                accountToken,
                platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponDetailResponseModel>() {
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
                            view.queryCouponDetailError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(CouponDetailResponseModel couponDetailResponseModel) {
                        handleResponse(couponDetailResponseModel);
                    }

                    private void handleResponse(CouponDetailResponseModel couponDetailResponseModel) {
                        // If the view is gone, the reply is dropped without reporting or retrying.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (couponDetailResponseModel.isSuccess()) {

                            view.queryCouponDetailSuccess(couponDetailResponseModel);
                            retryCount = 0;

                        } else {
                            // return code 1007 is retried up to three times
                            if (couponDetailResponseModel.returnCode == 1007) {
                                // Example: three 1007 replies in a row raise retryCount to 3 and
                                // each reissues the query. A fourth 1007 is reported as an error
                                // and the count goes back to 0.
                                if (retryCount < 3) {
                                    queryCouponDetail(couponId);
                                    retryCount += 1;
                                } else {
                                    view.queryCouponDetailError(couponDetailResponseModel.returnCode, couponDetailResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.queryCouponDetailError(couponDetailResponseModel.returnCode, couponDetailResponseModel.message);
                                retryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

}
