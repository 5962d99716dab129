/*
 * Loads paged booking orders or work orders from the account API and reports each page or failure
 * to a BookingOrderListView. Each load subscribes on an io thread, observes on the main thread and
 * registers its subscription with the base class so detachView can cancel it. A response with
 * return code 1007 triggers a fresh request for the same page, up to three times per counter,
 * before the error is shown. Each kind of load has its own counter, reset after every success or
 * final failure. The view may be null after detach, so every callback checks it.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.ui.fragment.BookingOrderListView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingOrderPresenter extends BasePresenterImpl {

    /**
     * Counts 1007 retries for booking loads; it is shared by all in-flight booking loads, not kept
     * per call.
     */
    private int bookingRetryCount = 0;
    /**
     * Separate counter for work-order loads, so the two kinds of retries never interfere.
     */
    private int workRetryCount = 0;
    private BookingOrderListView view;

    public BookingOrderPresenter(BookingOrderListView view) {
        super();
        this.view = view;
    }

    public void loadBookingOrders(final int pageNum, final int pageSize) {
        // A new AccountApiProvider is built per call; the base-class token, version, app id and
        // platform travel with every request.
        Observable<PageResponseModel<BookingModel>> observable = new AccountApiProvider().getProfileService().fetchBookingList(pageNum, pageSize,
                appId, clientVersion, accountToken, platform);
        // Network work runs on the io scheduler, while the callbacks below run on the Android main
        // thread, where the view is touched.
        Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<PageResponseModel<BookingModel>>() {
                    @Override
                    public void onNext(PageResponseModel<BookingModel> pageResponseModel) {
                        handleResponse(pageResponseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getBookingOrderListError(-1, e.getMessage());
                        }
                        // A transport error is not retried; it reports code -1 with the exception
                        // message and resets the counter.
                        bookingRetryCount = 0;
                    }

                    public void handleResponse(PageResponseModel<BookingModel> pageResponseModel) {
                        if (pageResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getBookingOrderListSuccess(pageResponseModel.page.elements);
                            }
                            bookingRetryCount = 0;
                        } else {
                            // Trace: four 1007 responses in a row move the counter from 0 to 1, 2
                            // and 3, with a re-request each time. The fourth finds 3, reports the
                            // error and resets to 0, so at most four requests are sent.
                            if (pageResponseModel.returnCode == 1007) {
                                if (bookingRetryCount < 3) {
                                    bookingRetryCount++;
                                    // The retry re-enters this method and adds a second
                                    // subscription to the composite while this one finishes.
                                    loadBookingOrders(pageNum, pageSize);
                                } else {
                                    if (view != null) {
                                        view.getBookingOrderListError(pageResponseModel.returnCode, pageResponseModel.message);
                                    }
                                    bookingRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getBookingOrderListError(pageResponseModel.returnCode, pageResponseModel.message);
                                }
                                bookingRetryCount = 0;
                            }
                        }
                        // onCompleted is empty here, so this call has no effect on the stream.
                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Same flow as loadBookingOrders but against the report service and with its own counter;
     * results go to the same view callbacks.
     */
    public void loadWorkOrders(final int pageNum, final int pageSize) {
        Observable<PageResponseModel<IWorkModel>> observable = new AccountApiProvider().getReportService().fetchWorks(pageNum, pageSize,
                appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<PageResponseModel<IWorkModel>>() {
                    @Override
                    public void onNext(PageResponseModel<IWorkModel> pageResponseModel) {
                        handleResponse(pageResponseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getBookingOrderListError(-1, e.getMessage());
                        }
                        workRetryCount = 0;
                    }

                    public void handleResponse(PageResponseModel<IWorkModel> pageResponseModel) {
                        if (pageResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getBookingOrderListSuccess(pageResponseModel.page.elements);
                            }
                            workRetryCount = 0;
                        } else {
                            if (pageResponseModel.returnCode == 1007) {
                                if (workRetryCount < 3) {
                                    workRetryCount++;
                                    loadWorkOrders(pageNum, pageSize);
                                } else {
                                    if (view != null) {
                                        view.getBookingOrderListError(pageResponseModel.returnCode, pageResponseModel.message);
                                    }
                                    workRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getBookingOrderListError(pageResponseModel.returnCode, pageResponseModel.message);
                                }
                                workRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                });

        addSubscription(subscription);
    }

    /**
     * The view is dropped before subscriptions are cleared; any callback still delivered sees null
     * and skips the view.
     */
    public void detachView() {
        view = null;
        clearSubscriptions();
    }

}
