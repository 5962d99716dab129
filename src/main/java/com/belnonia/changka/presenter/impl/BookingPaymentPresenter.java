/*
 * Drives a booking screen through three server calls: fetching a booking's details, cancelling a
 * booking, and creating a payment order for a work. Each call runs on an io thread and delivers
 * its reply on the Android main thread. The reply's isSuccess flag and returnCode decide whether
 * the BookingView's success or error callback is used. A reply with return code 1007 resends the
 * same request, counted in a separate retry field per operation, and every reported outcome resets
 * that field. Subscriptions are registered with the base presenter so detachView can clear them,
 * and it then nulls the view that every observer checks before calling it.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseBookingDetailModel;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.ui.activity.BookingView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingPaymentPresenter extends BasePresenterImpl {

    //Data Members
    private BookingView bookingView;
    /**
     * One resend counter per operation, so 1007 replies to a cancel never use up the budget of a
     * payment or detail request. Each is a field rather than a local because every resend is a new
     * request whose observer must see the count left by the previous one.
     */
    private int cancelRetryCount = 0;
    private int payRetryCount = 0;
    private int bookingRetryCount = 0;

    //Constructor
    public BookingPaymentPresenter(BookingView bookingView) {
        this.bookingView = bookingView;
    }

    /**
     * Requests the booking for reserveId. The booking goes to getBookingOrderInfoSuccess, and a
     * failure goes to getBookingOrderInfoError as a code and message. reserveId is final so the
     * observer can resend it unchanged.
     */
    public void loadBookingOrderInfo(final String reserveId) {
        Subscription subscription = new AccountApiProvider().getProfileService()
                .fetchBookingDetail(reserveId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBookingDetailModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (bookingView != null) {
                            // Network or parsing failures come here instead of onNext, so they are
                            // reported with code -1 and the exception's message rather than a
                            // server return code.
                            bookingView.getBookingOrderInfoError(-1, e.getMessage());
                        }
                        // Clearing the counter here means a failure partway through a chain of
                        // resends leaves the next call with its full budget.
                        bookingRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBookingDetailModel model) {
                        handleBookingResponse(model);
                    }

                    private void handleBookingResponse(ResponseBookingDetailModel model) {
                        if (model.isSuccess()) {
                            if (bookingView != null) {
                                bookingView.getBookingOrderInfoSuccess(model.booking);
                            }
                            bookingRetryCount = 0;
                        } else {
                            // Only return code 1007 is retried; any other failure code goes
                            // straight to the view.
                            if (model.returnCode == 1007) {
                                // At counts 0, 1 and 2 the request is resent, so one call makes up
                                // to four requests. A 1007 seen at count 3 is reported, and the
                                // count goes back to 0.
                                if (bookingRetryCount < 3) {
                                    // The resend gets its own observer and subscription, and its
                                    // reply re-enters this handler. The increment below runs
                                    // first, because that reply is posted to the main thread after
                                    // this handler returns.
                                    loadBookingOrderInfo(reserveId);
                                    bookingRetryCount += 1;
                                } else {
                                    if (bookingView != null) {
                                        bookingView.getBookingOrderInfoError(model.returnCode, model.message);
                                    }
                                    bookingRetryCount = 0;
                                }
                            } else {
                                if (bookingView != null) {
                                    bookingView.getBookingOrderInfoError(model.returnCode, model.message);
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
     * Asks the server to cancel reserveId, following the same pattern as loadBookingOrderInfo with
     * cancelRetryCount. Success carries no data, so cancelBookingSuccess takes no arguments.
     */
    public void cancelBooking(final String reserveId) {
        Subscription subscription = new AccountApiProvider().getProfileService()
                .cancelBooking(reserveId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (bookingView != null) {
                            bookingView.cancelBookingError(-1, e.getMessage());
                        }
                        cancelRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel model) {
                        handleCancelResponse(model);
                    }

                    private void handleCancelResponse(ResponseBaseModel model) {
                        if (model.isSuccess()) {
                            if (bookingView != null) {
                                bookingView.cancelBookingSuccess();
                            }
                            cancelRetryCount = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                if (cancelRetryCount < 3) {
                                    cancelBooking(reserveId);
                                    cancelRetryCount += 1;
                                } else {
                                    if (bookingView != null) {
                                        bookingView.cancelBookingError(model.returnCode, model.message);
                                    }
                                    cancelRetryCount = 0;
                                }
                            } else {
                                if (bookingView != null) {
                                    bookingView.cancelBookingError(model.returnCode, model.message);
                                }
                                cancelRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Creates a payment order of payType for workId through the wallet service, with the remaining
     * order arguments passed as null or 0. On success only orderNo is handed to the view.
     */
    public void generateUploadMvPayInfo(final int payType, final String workId) {
        Subscription subscription = new AccountApiProvider().getWalletService()
                .createPaymentOrder(payType, null, null,
                        workId, null, 0,
                        appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseCreatePaymentOrder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (bookingView != null) {
                            bookingView.generateUploadMVPayInfoError(-1, e.getMessage());
                        }
                        payRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseCreatePaymentOrder responseCreatePaymentOrder) {
                        handlePayOrderResponse(responseCreatePaymentOrder);
                    }

                    private void handlePayOrderResponse(ResponseCreatePaymentOrder model) {
                        if (model.isSuccess()) {
                            if (bookingView != null) {
                                bookingView.generateUploadMVPayInfoSuccess(model.orderNo);
                            }
                            payRetryCount = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                if (payRetryCount < 3) {
                                    // Resends with the same payType and workId, so a run of 1007
                                    // replies can make up to three further order requests.
                                    generateUploadMvPayInfo(payType, workId);
                                    payRetryCount += 1;
                                } else {
                                    if (bookingView != null) {
                                        bookingView.generateUploadMVPayInfoError(model.returnCode, model.message);
                                    }
                                    payRetryCount = 0;
                                }
                            } else {
                                if (bookingView != null) {
                                    bookingView.generateUploadMVPayInfoError(model.returnCode, model.message);
                                }
                                payRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Clears pending subscriptions before dropping the view. Any reply handled afterwards finds
     * bookingView null and calls nothing on it.
     */
    public void detachView() {
        clearSubscriptions();
        this.bookingView = null;
    }
}
