/*
 * Fetches coupon pages and deletes coupons through the coupon API, reporting back to the bound
 * CouponListView. Each call builds a fresh service, runs the request on the io scheduler, delivers
 * on the main thread and registers the subscription with addSubscription. queryCoupons reshapes
 * the raw reply in flatMap, so the view gets one list with valid coupons, a divider and expired
 * coupons already flagged. deleteCoupon passes the row position through unchanged, so the view can
 * remove that row.
 */
package com.belnonia.changka.ui.activity.CouponListActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.CouponListResponseModel;
import com.belnonia.changka.model.CouponNumberModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.api.CouponApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CouponListPresenter extends ViewBoundPresenter<CouponListContract.CouponListView> implements CouponListContract.ListPresenterContract{

    public CouponListPresenter(Activity context) {
        super(context);
    }

    /**
     * queryPoint, startIndex and limitSize go to the server as given. appId, clientVersion,
     * accountToken and platform are inherited fields of the base presenter.
     */
    public void queryCoupons(final Long queryPoint, final int startIndex, final int limitSize) {
        ServiceProvider serviceProvider = new ServiceProvider();
        CouponApi couponApi = serviceProvider.createService(CouponApi.class, ServerConfig.couponControllerUrl);
        addSubscription(couponApi.fetchCouponList(queryPoint, startIndex, limitSize, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<CouponListResponseModel, Observable<CouponListResult>>() {
                    @Override
                    public Observable<CouponListResult> call(CouponListResponseModel couponListResponseModel) {
                        CouponListResult couponListResult = new CouponListResult();
                        if (couponListResponseModel.isSuccess()) {
                            couponListResult.success = true;
                            // Only the first page, at offset 0, includes the current coupons from
                            // data. For example, 2 coupons in data and 3 in expireData.elements
                            // give 6 entries: the 2 valid ones flagged not out of date, one
                            // divider, then the 3 expired ones flagged out of date.
                            if (startIndex == 0) {
                                int validCouponCount = 0;//存储未过期优惠券的个数
                                int expireCouponCount = 0;//存储过期优惠券的个数
                                ArrayList<CouponNumberModel> validAppendCoupons = new ArrayList<>();
                                if (couponListResponseModel.data != null && couponListResponseModel.data.size() != 0) {
                                    validAppendCoupons.addAll(couponListResponseModel.data);
                                    validCouponCount = validAppendCoupons.size();
                                    for (CouponNumberModel numberModel : validAppendCoupons) {
                                        numberModel.isOutOfDate = false;
                                        couponListResult.coupons.add(numberModel);
                                    }
                                }

                                // 有过期优惠券时在其前面插入分隔项
                                CouponNumberModel dividerCoupons = new CouponNumberModel();
                                dividerCoupons.isDivider = true;
                                if (couponListResponseModel.expireData != null && couponListResponseModel.expireData.elements != null && couponListResponseModel.expireData.elements.size() != 0) {
                                    couponListResult.coupons.add(dividerCoupons);
                                }

                                ArrayList<CouponNumberModel> expireAppendCoupons = new ArrayList<>();
                                if (couponListResponseModel.expireData != null && couponListResponseModel.expireData.elements != null && couponListResponseModel.expireData.elements.size() != 0) {
                                    expireAppendCoupons.addAll(couponListResponseModel.expireData.elements);
                                    expireCouponCount = expireAppendCoupons.size();
                                    for (CouponNumberModel numberModel : expireAppendCoupons) {
                                        numberModel.isOutOfDate = true;
                                        couponListResult.coupons.add(numberModel);
                                    }
                                }

                                if (expireCouponCount == 0 && validCouponCount == 0) {
                                    couponListResult.coupons.clear();
                                }
                            } else {
                                // Later pages append expired elements only, each marked out of
                                // date as on the first page.
                                if (couponListResponseModel.expireData != null && couponListResponseModel.expireData.elements != null) {
                                    for (CouponNumberModel numberModel : couponListResponseModel.expireData.elements) {
                                        numberModel.isOutOfDate = true;
                                        couponListResult.coupons.add(numberModel);
                                    }
                                }
                            }
                            // Every successful reply takes its base point from expireData when
                            // present, whatever the offset.
                            couponListResult.queryPoint = couponListResponseModel.expireData != null ? couponListResponseModel.expireData.queryPoint : null;
                            return Observable.just(couponListResult);
                        }else {
                            // A failed reply carries the server's code and message on to
                            // onNext, which reports them on the main thread.
                            couponListResult.errorCode = couponListResponseModel.returnCode;
                            couponListResult.errorMessage = couponListResponseModel.message;
                            return Observable.just(couponListResult);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures reach onError instead of onNext, and are
                        // reported with code -1 and the exception's message.
                        e.printStackTrace();
                        if (view != null){
                            view.queryCouponListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(CouponListResult couponListResult) {
                        // With no bound view the result is dropped. Otherwise the success flag set
                        // in flatMap picks which view callback runs.
                        if (view != null && couponListResult != null){
                            if (couponListResult.success){
                               view.queryCouponListSuccess(couponListResult.coupons, couponListResult.queryPoint);
                            }else {
                                view.queryCouponListError(couponListResult.errorCode, couponListResult.errorMessage);
                            }
                            onCompleted();
                        }else {
                            onCompleted();
                        }
                    }
                })
        );
    }

    /**
     * The position is held by the observer and handed back on success, so the view removes the row
     * it asked about. The server reply only decides between success and failure.
     */
    public void deleteCoupon(String id, final int position){
        ServiceProvider serviceProvider = new ServiceProvider();
        CouponApi couponApi = serviceProvider.createService(CouponApi.class, ServerConfig.couponControllerUrl);
        addSubscription(couponApi.deleteCoupon(id, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null){
                            view.requestCouponDeletedSuccessError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        if (view != null) {
                            if (responseBaseModel.isSuccess()){
                                view.requestCouponDeletedSuccess(position);
                            }else {
                                view.requestCouponDeletedSuccessError(responseBaseModel.returnCode, responseBaseModel.message);
                            }
                        } else {
                            onCompleted();
                        }
                    }
                })
        );
    }

    /**
     * Carries one query outcome from the io-thread mapping to the main-thread observer. success
     * defaults to false and errorCode to -1, and only a successful reply sets success. coupons
     * starts as an empty list and is never reassigned, so an empty page arrives as an empty list.
     */
    private class CouponListResult{
        boolean success = false;
        int errorCode = -1;
        String errorMessage = "";
        ArrayList<CouponNumberModel> coupons = new ArrayList<>();
        Long queryPoint = null;
    }
}
