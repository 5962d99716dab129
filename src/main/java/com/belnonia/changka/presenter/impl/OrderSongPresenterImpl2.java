/*
 * Fetches the song list for one show date and reports it to an OrderSongView, sending the same
 * request again when the server answers 1007. Every call to loadOrderSongs shares retryCount. It
 * is reset to 0 on success, on any other error and once the retries run out. Results arrive on the
 * Android main thread after an io-thread request, and releaseView clears the subscriptions and
 * nulls the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ShowSongResponseModel;
import com.belnonia.changka.network.CircleApiProvider;
import com.belnonia.changka.ui.activity.OrderSongView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderSongPresenterImpl2 extends BasePresenterImpl {
    private OrderSongView view;
    /**
     * Counts consecutive 1007 retries; it is read and written only in the callbacks, which
     * observeOn puts on the main thread.
     */
    private int retryCount = 0;

    public OrderSongPresenterImpl2(OrderSongView view) {
        this.view = view;
    }

    // 拉取演出点歌信息
    public void loadOrderSongs(final String musicDateId) {
        CircleApiProvider provider = new CircleApiProvider();
        Subscription subscription = provider.getTaskService()
                .fetchShowSongs(musicDateId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShowSongResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getOrderSongListError(-1, e.getMessage());
                            retryCount = 0;
                        }
                    }

                    @Override
                    public void onNext(ShowSongResponseModel showSongResponseModel) {
                        if (view == null) {
                            onCompleted();
                        } else {
                            if (showSongResponseModel.isSuccess()) {
                                view.getOrderSongListSuccess(showSongResponseModel.songs);
                                retryCount = 0;
                            } else if (showSongResponseModel.returnCode == 1007) {
                                // Allows three retries. Replies seen with counts 0, 1 and 2 each
                                // start a new request, and a fourth 1007 in a row, seen with count
                                // 3, is reported to the view. The increment after the call still
                                // comes before the new reply, because that reply is delivered
                                // later on the main thread.
                                if (retryCount < 3) {
                                    loadOrderSongs(musicDateId);
                                    retryCount++;
                                } else {
                                    view.getOrderSongListError(showSongResponseModel.returnCode, showSongResponseModel.message);
                                    retryCount = 0;
                                }
                            } else {
                                view.getOrderSongListError(showSongResponseModel.returnCode, showSongResponseModel.message);
                                retryCount = 0;
                            }
                            onCompleted();
                        }
                    }
                });
        addSubscription(subscription);
    }

    public void releaseView() {
        clearSubscriptions();
        view = null;
    }
}
