/*
 * Loads pages of received gift messages from the chat message API and reports the elements or an
 * error to a ReceiveGiftView. Requests run on an io thread with results on the main thread, and
 * each is registered with the base class so detachView cancels it. A return code of 1007
 * re-requests the same page up to three times before the error is shown.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.GiftMessageModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.network.ChatApiProvider;
import com.belnonia.changka.ui.activity.ReceiveGiftView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReceivedGiftPresenter extends BasePresenterImpl {

    /**
     * One counter for all gift loads of this presenter, reset after a success or a final error.
     */
    private int retryCount = 0;
    private ReceiveGiftView view;

    public ReceivedGiftPresenter(ReceiveGiftView view) {
        super();
        this.view = view;
    }

    public void loadReceivedGifts(final int pageNum, final int pageSize) {
        Observable<PageResponseModel<GiftMessageModel>> observable = new ChatApiProvider().getMessageApi().fetchGiftMessages(pageNum, pageSize,
                appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<PageResponseModel<GiftMessageModel>>() {
                    @Override
                    public void onNext(PageResponseModel<GiftMessageModel> pageResponseModel) {
                        handleResponse(pageResponseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error is reported at once and resets the count.
                        retryCount = 0;
                        e.printStackTrace();
                        if (view != null) {
                            view.getReceiveGiftListError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(PageResponseModel<GiftMessageModel> pageResponseModel) {
                        // Once the view is gone, the response is dropped before any retry, and
                        // retryCount keeps its current value.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (pageResponseModel.isSuccess()) {
                            // Only the page's elements reach the view; paging fields are not
                            // passed.
                            view.getReceiveGiftListSuccess(pageResponseModel.page.elements);
                            retryCount = 0;
                        } else {
                            if (pageResponseModel.returnCode == 1007) {
                                // With the counter at 2, a 1007 response raises it to 3 and
                                // retries; the next 1007 finds 3 and reports the error instead.
                                if (retryCount < 3) {
                                    retryCount++;
                                    loadReceivedGifts(pageNum, pageSize);
                                } else {
                                    view.getReceiveGiftListError(pageResponseModel.returnCode, pageResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.getReceiveGiftListError(pageResponseModel.returnCode, pageResponseModel.message);
                                retryCount = 0;
                            }
                        }
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Clears subscriptions first, then drops the view, the reverse of BookingOrderPresenter's
     * order.
     */
    public void detachView() {
        clearSubscriptions();
        view = null;
    }

}
