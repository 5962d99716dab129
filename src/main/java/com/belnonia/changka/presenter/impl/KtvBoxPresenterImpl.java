/*
 * Handles a KTV box booking flow for a KtvBoxView: loading the boxes for an id, creating a
 * booking, and creating a payment order and then fetching its payment info. Requests run on the io
 * scheduler, report on the main thread and are registered with addSubscription so release() can
 * cancel them and detach the view. A server returnCode of 1007 is retried by re-issuing the
 * request up to three times, with a separate counter per request kind; other failures go straight
 * to the view. The number of a created order is kept in orderNo and reused when payment info is
 * fetched again.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseAddBookingModel;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.model.ResponseStoreBoxModel;
import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.ui.activity.KtvBoxView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 包厢相关的Presenter实现
 */

public class KtvBoxPresenterImpl extends BasePresenterImpl {
    /**
     * Each counter tracks consecutive 1007 replies for one request kind and is reset to 0 on
     * success, on any other failure, on a transport error and after the third retry.
     */
    private int boxRetryCount; //重试次数
    private int paymentRetryCount; //重试次数
    private int bookingRetryCount; //重试次数
    private int orderRetryCount; //重试次数
    private KtvBoxView view;
    /**
     * Set when an order is created and read when payment info is fetched again; empty until the
     * first order succeeds, then it keeps the latest order's number.
     */
    private String orderNo; //订单号


    public KtvBoxPresenterImpl(KtvBoxView view) {
        boxRetryCount = 0;
        paymentRetryCount = 0;
        bookingRetryCount = 0;
        orderRetryCount = 0;
        orderNo = "";
        this.view = view;
    }

    public void loadBoxInfo(final String boxId) {

        /**
         * 获取包厢信息
         */
        AccountApiProvider provider = new AccountApiProvider();
        // The 1007 retry here does not depend on the view; only the view calls are null-checked.
        Subscription subscription = provider.getKtvBookingApi().fetchStoreBoxes(boxId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseStoreBoxModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.getKTVBoxInfoError(-1, e.getMessage());
                        }

                        boxRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseStoreBoxModel responseStoreBoxModel) {
                        handleBoxInfo(responseStoreBoxModel);
                    }

                    private void handleBoxInfo(ResponseStoreBoxModel responseStoreBoxModel) {
                        if (responseStoreBoxModel.isSuccess()) {
                            if (view != null) {
                                view.getKTVBoxInfoSuccess(responseStoreBoxModel.storeBoxes);
                            }
                            boxRetryCount = 0;
                        } else {
                            if (responseStoreBoxModel.returnCode == 1007) {
                                // Example: three 1007 replies in a row re-issue loadBoxInfo with
                                // the counter at 1, 2 and 3; the fourth finds 3, reports the error
                                // and resets it to 0.
                                if (boxRetryCount < 3) {
                                    loadBoxInfo(boxId);
                                    ++boxRetryCount;
                                } else {
                                    if (view != null) {
                                        view.getKTVBoxInfoError(responseStoreBoxModel.returnCode, responseStoreBoxModel.message);
                                    }
                                    boxRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getKTVBoxInfoError(responseStoreBoxModel.returnCode, responseStoreBoxModel.message);
                                }
                                boxRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    public void addBooking(final String boxId, final String bookingDate, final String timeSlot,
                           final int personCount, final int payType,
                           final String contactName, final String contactPhone,
                           final String remark) {
        /**
         * 预定
         */
        AccountApiProvider provider = new AccountApiProvider();
        // A 1007 reply re-sends the identical booking, which is why every argument is captured as
        // final.
        Subscription subscription = provider.getProfileService().createBooking(boxId, bookingDate, timeSlot, personCount,
                payType, contactName, contactPhone, remark,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseAddBookingModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.addKTVBoxBookingError(-1, e.getMessage());
                        }

                        bookingRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseAddBookingModel responseAddBookingModel) {
                        handleBookingResult(responseAddBookingModel);
                    }

                    private void handleBookingResult(ResponseAddBookingModel responseAddBookingModel) {
                        if (responseAddBookingModel.isSuccess()) {
                            if (view != null) {
                                // On success the whole response is passed to the view.
                                view.addKTVBoxBookingSuccess(responseAddBookingModel);
                            }
                            bookingRetryCount = 0;
                        } else {
                            if (responseAddBookingModel.returnCode == 1007) {
                                if (bookingRetryCount < 3) {
                                    addBooking(boxId, bookingDate, timeSlot, personCount, payType, contactName, contactPhone, remark);
                                    ++bookingRetryCount;
                                } else {
                                    if (view != null) {
                                        view.addKTVBoxBookingError(responseAddBookingModel.returnCode, responseAddBookingModel.message);
                                    }
                                    bookingRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.addKTVBoxBookingError(responseAddBookingModel.returnCode, responseAddBookingModel.message);
                                }
                                bookingRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Chains two calls: creates the order with payType, deposit and remark, and on success fetches
     * payment info for the new orderNo with paymentType, so the view receives payment info rather
     * than the order reply.
     */
    public void createPaymentOrder(final int payType, final String deposit,
                                   final String remark, final int paymentType) {
        AccountApiProvider provider = new AccountApiProvider();
        // A second provider is captured by the flatMap callback for the follow-up payment-info
        // request.
        final AccountApiProvider provider1 = new AccountApiProvider();
        Subscription subscription = provider.getWalletService().createPaymentOrder(payType, deposit, remark,null,null,0, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<ResponseCreatePaymentOrder, Observable<ResponsePaymentInfoModel>>() {
                    @Override
                    public Observable<ResponsePaymentInfoModel> call(ResponseCreatePaymentOrder responseCreatePaymentOrder) {
                        return buildPaymentInfo(responseCreatePaymentOrder);
                    }

                    private Observable<ResponsePaymentInfoModel> buildPaymentInfo(ResponseCreatePaymentOrder responseCreatePaymentOrder) {
                        Observable<ResponsePaymentInfoModel> observable;

                        if (responseCreatePaymentOrder.isSuccess()) {
                            // Stored before the info request so a later 1007 on that request can
                            // fetch again with the same order number.
                            orderNo = responseCreatePaymentOrder.orderNo;
                            orderRetryCount = 0;
                            // Success resets the order counter and switches the stream to the
                            // payment-info request, whose reply reaches the observer below.
                            observable = provider1.getMessageService().fetchPaymentInfo(paymentType, orderNo, appId, clientVersion, accountToken, platform);
                        } else {
                            if (responseCreatePaymentOrder.returnCode == 1007) {

                                if (orderRetryCount < 3) {
                                    // A 1007 on order creation restarts the whole chain, creating
                                    // the order again, and counts against orderRetryCount.
                                    createPaymentOrder(payType, deposit, remark, paymentType);
                                    ++orderRetryCount;
                                } else {
                                    if (view != null) {
                                        // The failure is seen off the main thread inside flatMap,
                                        // so postOrderError moves the view call to the main
                                        // thread.
                                        postOrderError(responseCreatePaymentOrder.returnCode, responseCreatePaymentOrder.message);
                                    }
                                    orderRetryCount = 0;
                                }

                            } else {
                                if (view != null) {
                                    postOrderError(responseCreatePaymentOrder.returnCode, responseCreatePaymentOrder.message);
                                }

                                orderRetryCount = 0;
                            }

                            observable = null;
                        }

                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponsePaymentInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.createPaymentOrderError(-1, e.getMessage());
                        }

                        orderRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        handlePaymentInfo(responsePaymentInfoModel);
                    }

                    private void handlePaymentInfo(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        // A null reply or a detached view ends handling without any view call.
                        if (view == null || responsePaymentInfoModel == null) {
                            onCompleted();
                            return;
                        }

                        if (responsePaymentInfoModel.isSuccess()) {
                            view.createPaymentOrderSuccess(responsePaymentInfoModel);
                        } else {
                            // A 1007 on the payment-info step fetches only that step again through
                            // loadPaymentInfo with the stored orderNo, leaving the order itself as
                            // it is; with no order number the error goes to the view.
                            if (responsePaymentInfoModel.returnCode == 1007) {
                                if (orderNo != null && orderNo.length() != 0) {
                                    loadPaymentInfo(paymentType, orderNo);
                                }else {
                                    view.createPaymentOrderError(responsePaymentInfoModel.returnCode, responsePaymentInfoModel.message);
                                }
                            } else {
                                view.createPaymentOrderError(responsePaymentInfoModel.returnCode, responsePaymentInfoModel.message);
                            }
                        }
                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Fetches payment info for an existing order and reports through the same view methods as
     * createPaymentOrder, so the view sees one success or error whichever path delivered it.
     */
    private void loadPaymentInfo(final int payType, final String orderNumber) {
        AccountApiProvider provider = new AccountApiProvider();
        Subscription subscription = provider.getMessageService().fetchPaymentInfo(payType, orderNumber, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponsePaymentInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null) {
                            view.createPaymentOrderError(-1, e.getMessage());
                        }
                        paymentRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        handlePaymentInfo(responsePaymentInfoModel);
                    }

                    private void handlePaymentInfo(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (responsePaymentInfoModel.isSuccess()) {
                            view.createPaymentOrderSuccess(responsePaymentInfoModel);
                            paymentRetryCount = 0;
                        } else {
                            if (responsePaymentInfoModel.returnCode == 1007) {
                                // The retry also needs a non-empty orderNo field, while the
                                // request itself uses orderNumber; three 1007 replies retry with
                                // paymentRetryCount at 1, 2 and 3, and the fourth reports the
                                // error.
                                if (paymentRetryCount < 3 && orderNo != null && orderNo.length() > 0) {
                                    loadPaymentInfo(payType, orderNumber);
                                    ++paymentRetryCount;
                                    onCompleted();
                                    return;
                                } else {
                                    view.createPaymentOrderError(responsePaymentInfoModel.returnCode, responsePaymentInfoModel.message);
                                    paymentRetryCount = 0;
                                }
                            } else {
                                view.createPaymentOrderError(responsePaymentInfoModel.returnCode, responsePaymentInfoModel.message);
                                paymentRetryCount = 0;
                            }
                        }

                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Cancels the registered requests and detaches the view; orderNo and the counters keep their
     * values.
     */
    public void release() {
        clearSubscriptions();
        view = null;
    }

    /**
     * Schedules the view call on the main thread and checks the view again there, since release()
     * may run between scheduling and running.
     */
    private void postOrderError(final int code, final String message) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (view != null) {
                    view.createPaymentOrderError(code, message);
                }
            }
        });
    }
}
