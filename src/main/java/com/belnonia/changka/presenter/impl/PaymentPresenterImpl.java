/*
 * Creates a payment order and then fetches its payment info, reporting the info or an error to a
 * PaymentOrderView. createPaymentOrder chains both calls with flatMap upstream of the main-thread
 * switch. A successful create stores orderNo and switches to fetchPaymentInfo. A failed create
 * reports through postCreateError and returns null from the function. If the payment info reply
 * carries return code 1007, control passes to queryPaymentInfo, which reissues only the query, up
 * to three times, with its own counter. detach drops the view and cancels every subscription added
 * here.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.ui.fragment.PaymentOrderView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PaymentPresenterImpl extends BasePresenterImpl {

    /**
     * Order number from the last successful create, starting empty. The 1007 branch of the first
     * info reply only hands it to queryPaymentInfo when it is non-empty.
     */
    private String orderNo = "";
    /**
     * Reissue count for the create step. It is reset on success, on a final error and on transport
     * failure.
     */
    private int createRetryCount = 0;
    /**
     * Reissue count for queryPaymentInfo, kept apart from the create count.
     */
    private int queryRetryCount = 0;
    private PaymentOrderView view;

    public PaymentPresenterImpl(PaymentOrderView view){
        this.view = view;
    }


    public void createPaymentOrder(final int productType, final String productId, final String productName, final int payType){
        final AccountApiProvider createApi = new AccountApiProvider();
        // createApi issues the create call, and queryApi is captured by the flatMap function for
        // the follow-up query.
        final AccountApiProvider queryApi = new AccountApiProvider();
        addSubscription(createApi.getWalletService().createPaymentOrder(productType, productId, productName, null, null, 0, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1() {
                    @Override
                    public Observable<ResponsePaymentInfoModel> call(Object o) {
                        return handleCreateResult((ResponseCreatePaymentOrder)o);
                    }

                    public Observable<ResponsePaymentInfoModel> handleCreateResult(ResponseCreatePaymentOrder result){
                        // This runs upstream of observeOn, off the main thread, so errors reach
                        // the view through postCreateError instead of being called on it directly.
                        if (result.isSuccess()) {
                            //step 2: query
                            orderNo = result.orderNo;
                            createRetryCount = 0;
                            return queryApi.getMessageService().fetchPaymentInfo(payType, orderNo, appId,
                                    clientVersion, accountToken, platform);
                        } else if(result.returnCode == 1007){
                            if(createRetryCount < 3) {
                                // This starts a whole new create-and-query chain, and the count
                                // rises after it is launched. Counts 0, 1 and 2 reissue; a fourth
                                // 1007 in a row posts the error.
                                createPaymentOrder(productType, productId, productName, payType);
                                createRetryCount++;
                            }
                            else
                            {
                                postCreateError(result.returnCode, result.message);
                                createRetryCount = 0;
                            }
                        } else {
                            postCreateError(result.returnCode, result.message);
                            createRetryCount = 0;
                        }
                        // This is reached by every unsuccessful create, including the reissue
                        // case.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                            view.createPaymentOrderError(-1, e.getMessage());
                        createRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePaymentInfo((ResponsePaymentInfoModel) o);
                    }

                    public void handlePaymentInfo(ResponsePaymentInfoModel result){
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        // A null result is passed over with no view call.
                        if (result != null) {
                            if (result.isSuccess()) {
                                view.createPaymentOrderSuccess(result);
                            } else if (result.returnCode == 1007
                                    && orderNo != null && orderNo.length() > 0) {
                                //step 3: query again with the saved order number
                                queryPaymentInfo(orderNo, payType);
                                onCompleted();
                                return;
                            } else {
                                // This is also reached for 1007 when no order number was saved.
                                view.createPaymentOrderError(result.returnCode, result.message);
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * The parameter orderNo shadows the field. Reissues pass the parameter, so every retry queries
     * the same order as the first call.
     */
    public void queryPaymentInfo(final String orderNo, final int payType){
        addSubscription(new AccountApiProvider().getMessageService().fetchPaymentInfo(payType, orderNo, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.createPaymentOrderError(-1, e.getMessage());
                        queryRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePaymentInfo((ResponsePaymentInfoModel) o);
                    }

                    public void handlePaymentInfo(ResponsePaymentInfoModel result){
                        // When the view or the result is null, nothing is reported and
                        // queryRetryCount is left unchanged.
                        if (view != null && result != null) {
                            if (result.isSuccess()) {
                                queryRetryCount = 0;
                                view.createPaymentOrderSuccess(result);
                            } else if (result.returnCode == 1007
                                    && queryRetryCount < 3) {
                                // Counts 0, 1 and 2 reissue. A 1007 at count 3 falls to the else
                                // branch, which reports the error and resets the count.
                                queryPaymentInfo(orderNo, payType);
                                queryRetryCount++;
                                onCompleted();
                                return;
                            } else {
                                view.createPaymentOrderError(result.returnCode, result.message);
                                queryRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * The error is scheduled on a main-thread worker so the view is called on the UI thread, even
     * when this runs inside the flatMap function.
     */
    private void postCreateError(final int code, final String message) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // The view is checked when the task runs, because detach may have cleared it after
                // scheduling.
                if (view != null)
                    view.createPaymentOrderError(code, message);
            }
        });
    }

    public void detach(){
        this.view = null;

        clearSubscriptions();
    }


}
