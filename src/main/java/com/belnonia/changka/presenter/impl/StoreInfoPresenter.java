/*
 * Searches stores by name, city, sub-city and page through the booking API, and hands the list of
 * StoreModel to a StoreInfoView on the main thread. It uses the same retry rule as the other
 * presenters: return code 1007 re-sends the identical request up to three times, and after that
 * the error is reported with the server's code and message. detachView cancels registered
 * subscriptions and drops the view, after which every callback skips its view call through the
 * null checks.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.network.AccountApiProvider;
import com.belnonia.changka.ui.fragment.StoreInfoView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreInfoPresenter extends BasePresenterImpl{

    private StoreInfoView view;

    /**
     * Re-requests made after return code 1007. It is reset to 0 on success, on a reported error
     * and on a transport failure.
     */
    private int retryCount = 0;

    public StoreInfoPresenter(StoreInfoView view) {
        this.view = view;
    }

    public void loadStoreInfo(final String storeName,
                                    final String city, final String subCity,
                                    final int page, final int pageSize){
        Subscription subscription = new AccountApiProvider().getKtvBookingApi()
                .searchStores(storeName, city, subCity, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<StoreModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.getStoreInfoError(-1, e.getMessage());
                        }
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<StoreModel> responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                // Only the page's elements list reaches the view, not the paging
                                // data around it.
                                view.getStoreInfoSuccess(responseModel.page.elements);
                            }
                            retryCount = 0;
                        }
                        else if(responseModel.returnCode == 1007) {
                            // With retryCount at 0, 1 or 2 the search is sent again. A fourth
                            // consecutive 1007 finds 3 and falls through to the error report.
                            if (retryCount < 3) {
                                loadStoreInfo(storeName, city, subCity, page, pageSize);
                                retryCount++;
                            }
                            else {
                                if(view != null){
                                    view.getStoreInfoError(responseModel.returnCode, responseModel.message);
                                }
                                retryCount = 0;
                            }
                        }
                        else{
                            if(view != null){
                                view.getStoreInfoError(responseModel.returnCode, responseModel.message);
                            }
                            retryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Call when the view goes away; any callback still delivered afterwards finds view null and
     * does nothing.
     */
    public void detachView() {
        clearSubscriptions();
        this.view = null;
    }
}
