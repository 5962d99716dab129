/*
 * Runs the steps of an upload flow against several services and reports each step to a
 * StoreUploadView. The steps are fetching pre-upload info for a work, a paged store search, the
 * upload of a work to a store, and creating a payment order. Each method sends one request on an
 * io thread, delivers on the Android main thread and calls the matching success or error callback
 * on the view. The methods share no state besides the view, so the caller decides their order.
 * There are no retries, and this class has no method that releases the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.model.UploadToKtvResponseModel;
import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.ui.activity.StoreUploadView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only the view; each request method creates a fresh provider instance.
 */
public class UploadPresenterImpl2 extends BasePresenterImpl {
    private StoreUploadView view;

    public UploadPresenterImpl2(StoreUploadView view) {
        this.view = view;
    }

    // 上传作品的预上传
    public void loadPreUploadInfo(int workId, String code) {
        Subscription subscription = new AlbumApiProvider().getBannerService()
                .requestPreUploadInfo(workId, code, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreUploadInfoResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // onError has no server return code, so every error callback in this class
                        // is given -1 with the exception message.
                        if (view != null) {
                            view.getUploadInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PreUploadInfoResponseModel preUploadInfoResponseModel) {
                        // Success is judged by isSuccess(); on success only the reply's data
                        // reaches the view. Any other reply sends its returnCode and message to
                        // getUploadInfoError without a retry.
                        if (preUploadInfoResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getUploadInfoSuccess(preUploadInfoResponseModel.data);
                            }
                        } else {
                            if (view != null) {
                                view.getUploadInfoError(preUploadInfoResponseModel.returnCode, preUploadInfoResponseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    // 获取门店信息
    public void loadStoreInfo(String key, String provinceId, String areaId, int page, int pageSize) {
        Subscription subscription = new AccountApiProvider().getKtvBookingApi()
                .searchStores(key, provinceId, areaId, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<StoreModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getStoreInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<StoreModel> storeModelPageResponseModel) {
                        if (storeModelPageResponseModel.isSuccess()) {
                            if (view != null) {
                                // Only the page's elements reach the view, not the page object
                                // itself.
                                view.getStoreInfoSuccess(storeModelPageResponseModel.page.elements);
                            }
                        } else {
                            if (view != null) {
                                view.getStoreInfoError(storeModelPageResponseModel.returnCode, storeModelPageResponseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    // 上传作品
    public void uploadKtv(String code, long stoneId, String songCode, String songName, String barId, String bossUserId) {
        Subscription subscription = new AccountApiProvider().getReportService()
                .uploadToKtv(code, stoneId, songCode, songName, barId, bossUserId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadToKtvResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.uploadKTVError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UploadToKtvResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                // The server-side iworkId and the needPay flag of a successful
                                // upload are passed to the view together.
                                view.uploadKTVSuccess(responseModel.iworkId, responseModel.needPay);
                            }
                        } else {
                            if (view != null) {
                                view.uploadKTVError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    // 生成支付订单
    public void generatePayInfo(int tradeNo, String code) {
        Subscription subscription = new AccountApiProvider().getWalletService()
                .createPaymentOrder(tradeNo, null, null, code, null, 0, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseCreatePaymentOrder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.generatePayInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseCreatePaymentOrder payOrder) {
                        if (payOrder.isSuccess()) {
                            if (view != null) {
                                // Only the orderNo of the created order reaches the view.
                                view.generatePayInfoSuccess(payOrder.orderNo);
                            }
                        } else {
                            if (view != null) {
                                view.generatePayInfoError(payOrder.returnCode, payOrder.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }
}
