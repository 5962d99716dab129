/*
 * Fetches the diamond gift list, creates a payment order and then gets its payment info, and
 * updates a user property, sending each outcome to a DiamondPaymentView on the Android main
 * thread. Each request is built with the appId, clientVersion, accountToken and platform fields
 * inherited from BasePresenterImpl. It runs on the io scheduler and is registered through
 * addSubscription, so release() can clear it. A response with return code 1007 sends the same
 * request again, bounded per operation by its own retry counter field. createPaymentOrder chains
 * order creation into the payment info request and keeps the order number in a field that
 * loadPaymentInfo checks before it retries.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.network.CommonApiProvider;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.model.UpdatePropertyResponseModel;
import com.belnonia.changka.ui.fragment.DiamondPaymentView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiamondPresenter extends BasePresenterImpl{
    /**
     * Target of every callback; release() sets it to null, which is why each handler checks it
     * before calling into it.
     */
    private DiamondPaymentView view;
    /**
     * One counter per operation, shared by every call of that operation on this presenter. Each
     * counts consecutive 1007 responses and is set back to 0 on success, on a final error or on a
     * thrown error.
     */
    private int listRetryCount = 0;
    private int orderRetryCount = 0;
    private int paymentRetryCount = 0;
    private int propertyRetryCount = 0;

    /**
     * Order number from the last successful order creation. It starts empty and release() sets it
     * to null, so readers check both null and length before using it for a payment info retry.
     */
    private String orderNo = "";

    public DiamondPresenter(DiamondPaymentView view){
        this.view = view;
    }

    /**
     * Requests the gift list with the literal 3 as its first argument and reports either the gifts
     * or an error to the view.
     */
    public void loadDiamondList(){
        CommonApiProvider commonApiProvider = new CommonApiProvider();
        Observable<GiftListModel> giftListObservable = commonApiProvider.getGiftApi()
                .fetchGiftList(3,appId,clientVersion,accountToken,platform);
        Subscription subscription = giftListObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            // A thrown error, such as a network or parsing failure, carries no
                            // server code, so -1 is passed as the code.
                            view.getDiamondListError(-1,throwable.getMessage());
                            listRetryCount = 0;
                        }
                    }

                    @Override
                    public void onNext(GiftListModel giftListModel) {
                        handleGiftList(giftListModel);
                    }

                    // Called from onNext, which observeOn delivers on the main thread, so
                    // listRetryCount is only read and changed on that thread here.
                    private void handleGiftList(GiftListModel giftListModel){
                        if(giftListModel.isSuccess()){
                            if(null != view){
                                view.getDiamondListSuccess(giftListModel.gifts);
                                listRetryCount = 0;
                            }else{
                                return;
                            }
                        }else if(giftListModel.returnCode == 1007){
                            // return code 1007 is retried up to three times
                            if(listRetryCount < 3){
                                // Worked example: with the counter at 0, 1 and 2 the request is
                                // sent again and the counter rises to 1, 2 and 3. A fourth
                                // consecutive 1007 finds 3, reports the error and resets to 0, so
                                // at most four requests are sent. The increment after the call
                                // still happens before the new response is handled, because that
                                // response is posted to this same main thread later.
                                loadDiamondList();
                                listRetryCount ++;
                            }else{
                                if(null != view){
                                    view.getDiamondListError(giftListModel.returnCode,giftListModel.message);
                                }
                                listRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.getDiamondListError(giftListModel.returnCode,giftListModel.message);
                            }
                            listRetryCount = 0;
                        }
                        // Invokes this observer's own onCompleted, whose body is empty; it does
                        // not end the subscription.
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Fetches payment info for an order that already exists. createPaymentOrder's subscriber uses
     * it as the retry path when the payment info response has code 1007, and it also calls itself
     * for further retries.
     */
    private void loadPaymentInfo(final int paymentType, final String orderNo){
        AccountApiProvider accountProvider = new AccountApiProvider();
        Observable<ResponsePaymentInfoModel> paymentInfoObservable = accountProvider.getMessageService()
                .fetchPaymentInfo(paymentType,orderNo,appId,clientVersion,accountToken,platform);
        Subscription subscription = paymentInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponsePaymentInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            // Failures here go to the same createPaymentOrderError callback as
                            // order creation errors, so the view sees one error path for the whole
                            // payment flow.
                            view.createPaymentOrderError(-1,throwable.getMessage());
                        }
                        paymentRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        handlePaymentInfo(responsePaymentInfoModel);
                    }

                    private void handlePaymentInfo(ResponsePaymentInfoModel responsePaymentInfoModel){
                        // With no view attached, the response is dropped and paymentRetryCount is
                        // left unchanged.
                        if(null == view){
                            onCompleted();
                            return;
                        }
                        if(responsePaymentInfoModel.isSuccess()){
                            view.createPaymentOrderSuccess(responsePaymentInfoModel);
                            paymentRetryCount = 0;
                        }else if(responsePaymentInfoModel.returnCode == 1007
                                && paymentRetryCount < 3 && null != DiamondPresenter.this.orderNo
                                && DiamondPresenter.this.orderNo.length() > 0){
                            // Retries only while fewer than three retries have been made and the
                            // presenter still holds a non-empty order number. After release() that
                            // field is null, so no retry starts. The counter is not reset on this
                            // path, so the next 1007 sees the raised value.
                            loadPaymentInfo(paymentType,orderNo);
                            paymentRetryCount ++;
                            onCompleted();
                            return;
                        }else {
                            view.createPaymentOrderError(responsePaymentInfoModel.returnCode,responsePaymentInfoModel.message);
                            paymentRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Creates a wallet order for the goods and, on success, switches through flatMap to the
     * payment info request for the new order number, so the view receives a single
     * ResponsePaymentInfoModel. Both stages run under one subscription.
     */
    public void createPaymentOrder(final int goodsType, final String goodsId, final int amount, final int payType){
        AccountApiProvider orderProvider = new AccountApiProvider();
        // Final because the flatMap function captures it to build the second-stage request.
        final AccountApiProvider paymentProvider = new AccountApiProvider();
        Observable<ResponseCreatePaymentOrder> createPaymentObservable = orderProvider.getWalletService()
                .createPaymentOrder(goodsType,null,goodsId,null,null,amount,appId,clientVersion,accountToken,platform);
        // This function sits before observeOn in the chain, so it is not guaranteed to run on the
        // main thread. That is why its error reports go through postOrderError, which schedules
        // them on the main thread.
        Subscription subscription = createPaymentObservable.flatMap(new Func1<ResponseCreatePaymentOrder, Observable<ResponsePaymentInfoModel>>() {
            @Override
            public Observable<ResponsePaymentInfoModel> call(ResponseCreatePaymentOrder createPaymentOrder) {
                Observable<ResponsePaymentInfoModel> responsePaymentInfoModelObservable = null;
                if(createPaymentOrder.isSuccess()){
                    // Stored in the field so that loadPaymentInfo's retry guard and this
                    // subscriber's 1007 branch can both see it.
                    orderNo = createPaymentOrder.orderNo;
                    orderRetryCount = 0;
                    // The payment info request becomes the inner observable, and its response
                    // reaches onNext below.
                    responsePaymentInfoModelObservable = paymentProvider.getMessageService()
                            .fetchPaymentInfo(payType,orderNo,appId,clientVersion,accountToken,platform);
                }else if(createPaymentOrder.returnCode == 1007){
                    if(orderRetryCount < 3){
                        // Starts a separate order-creation chain with the same arguments. With the
                        // counter at 0, 1 and 2 this happens and the counter becomes 1, 2 and 3; a
                        // 1007 that finds 3 reports the error instead.
                        createPaymentOrder(goodsType,goodsId,amount,payType);
                        orderRetryCount ++;
                    }else{
                        // postOrderError delivers the code and message to the view on the main
                        // thread.
                        postOrderError(createPaymentOrder.returnCode,createPaymentOrder.message);
                        orderRetryCount = 0;
                    }
                }else{
                    postOrderError(createPaymentOrder.returnCode,createPaymentOrder.message);
                    orderRetryCount = 0;
                }
                return responsePaymentInfoModelObservable;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponsePaymentInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.createPaymentOrderError(-1,throwable.getMessage());
                        }
                        // A thrown error in either stage ends the chain here, so the order counter
                        // starts fresh for the next call.
                        orderRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponsePaymentInfoModel responsePaymentInfoModel) {
                        handlePaymentInfo(responsePaymentInfoModel);
                    }

                    private void handlePaymentInfo(ResponsePaymentInfoModel model){
                        // A missing view or a null model ends handling with no call to the view.
                        if(null == view || null == model){
                            onCompleted();
                            return;
                        }
                        if(model.isSuccess()){
                            view.createPaymentOrderSuccess(model);
                        }else if(model.returnCode == 1007
                                && null != orderNo && orderNo.length() > 0){
                            // A 1007 with a known order number hands off to loadPaymentInfo, whose
                            // paymentRetryCount limits further attempts; the order itself is not
                            // created again.
                            loadPaymentInfo(payType,orderNo);
                            onCompleted();
                            return;
                        }else {
                            view.createPaymentOrderError(model.returnCode,model.message);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends the update for propertyType. On success it passes propertyType back with the returned
     * value, so the view knows which property changed.
     */
    public void updateUserProperty(final int propertyType){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<UpdatePropertyResponseModel> updatePropertyObservable = homeApiProvider.getUserSocialApi()
                .updateProperty(propertyType,appId,clientVersion,accountToken,platform);
        Subscription subscription = updatePropertyObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdatePropertyResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.updateUserInfoPropertyError(-1,throwable.getMessage());
                            propertyRetryCount = 0;
                        }
                    }

                    @Override
                    public void onNext(UpdatePropertyResponseModel updatePropertyResponseModel) {
                        handleUpdateProperty(updatePropertyResponseModel);
                    }

                    private void handleUpdateProperty(UpdatePropertyResponseModel updatePropertyResponseModel){
                        if(updatePropertyResponseModel.isSuccess()){
                            if(null != view){
                                propertyRetryCount = 0;
                                view.updateUserInfoPropertySuccess(propertyType,updatePropertyResponseModel.value);
                            }else{
                                onCompleted();
                                return;
                            }
                        }else if(updatePropertyResponseModel.returnCode == 1007){
                            if(propertyRetryCount < 3){
                                // Same bound as the gift list: counter values 0, 1 and 2 send the
                                // update again, and at 3 the error is reported and the counter
                                // resets.
                                updateUserProperty(propertyType);
                                propertyRetryCount ++;
                            }else{
                                if(null != view){
                                    view.updateUserInfoPropertyError(updatePropertyResponseModel.returnCode,updatePropertyResponseModel.message);
                                }
                                propertyRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.updateUserInfoPropertyError(updatePropertyResponseModel.returnCode,updatePropertyResponseModel.message);
                            }
                            propertyRetryCount = 0;
                        }
                        onCompleted();
                    }


                });
        addSubscription(subscription);
    }

    /**
     * Clears the subscriptions registered through addSubscription, then drops the view and the
     * order number. Any callback that still runs sees a null view and skips the UI, and
     * loadPaymentInfo will not retry without an order number.
     */
    public void release(){
        clearSubscriptions();
        view = null;
        orderNo = null;
    }

    /**
     * Scheduling on a main-thread worker makes the view call run on the main thread. The null
     * check runs at that later time, so a release() in between suppresses the call.
     */
    private void postOrderError(final int code, final String message){
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if(null != view){
                    view.createPaymentOrderError(code,message);
                }
            }
        });
    }
}
