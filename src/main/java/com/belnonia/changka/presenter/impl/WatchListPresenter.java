/*
 * Loads pages of visitors, either for the current account or for a given user, and pays for a
 * visit through sendLibi, all reporting to one WatchListView. Each of the three requests runs on
 * the io scheduler, is handled on the Android main thread, and keeps its own retry counter for
 * code 1007. Because the counters are separate, chains of different requests never share a retry
 * budget. Both visitor loaders report to the same getWatchList and getWatchListError callbacks, so
 * the view cannot tell which loader answered. unbindView clears the subscriptions and then drops
 * the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.LookModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.WatchListView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WatchListPresenter extends BasePresenterImpl {


    /**
     * One retry counter per request kind. Each runs from 0 to 3 within a chain and goes back to 0
     * when the chain ends in success, a final error or a transport failure.
     */
    private int watchListRetryCount = 0;
    private int watchByUserRetryCount = 0;
    private int sendLibiRetryCount = 0;
    private WatchListView view;

    public WatchListPresenter(WatchListView view) {
        this.view = view;
    }

    /**
     * Fetches the current account's visitors with fetchMyVisitors; no user id is sent.
     */
    public void loadWatchList(int pageNum, int pageSize) {
        addSubscription(new HomeApiProvider().getTagService().fetchMyVisitors(pageNum, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // Transport errors are reported with code -1 and end the chain with no
                            // retry.
                            view.getWatchListError(-1, e.getMessage());
                        }
                        watchListRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((PageResponseModel<LookModel>) o);
                    }

                    public void handleResult(PageResponseModel<LookModel> lookModelPageResponseModel) {
                        if (lookModelPageResponseModel.isSuccess()) {
                            if (view != null) {
                                // Only the page part of the response is handed to the view.
                                view.getWatchList(lookModelPageResponseModel.page);
                            }
                            watchListRetryCount = 0;
                        } else {
                            // code 1007: retry the request up to three times
                            if (lookModelPageResponseModel.returnCode == 1007) {
                                if (watchListRetryCount < 3) {
                                    // Asks for the same page again. The counter is raised before
                                    // that response arrives, because both handlers run on the main
                                    // thread. With counts 0, 1 and 2 a retry is sent; the fourth
                                    // 1007 response finds 3 and is reported as an error.
                                    loadWatchList(pageNum, pageSize);
                                    watchListRetryCount += 1;
                                } else {
                                    if (view != null) {
                                        view.getWatchListError(lookModelPageResponseModel.returnCode, lookModelPageResponseModel.message);
                                    }
                                    watchListRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getWatchListError(lookModelPageResponseModel.returnCode, lookModelPageResponseModel.message);
                                }
                                watchListRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Same flow as loadWatchList, but for uid through fetchVisitors and with watchByUserRetryCount
     * as its counter; results go to the same view callbacks.
     */
    public void loadWatchListByUser(Long uid, int pageNum, int pageSize) {
        addSubscription(new HomeApiProvider().getTagService().fetchVisitors(uid, pageNum, pageSize
                , appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getWatchListError(-1, e.getMessage());
                        }
                        watchByUserRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((PageResponseModel<LookModel>) o);
                    }

                    public void handleResult(PageResponseModel<LookModel> lookModelPageResponseModel) {
                        if (lookModelPageResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getWatchList(lookModelPageResponseModel.page);
                            }
                            watchByUserRetryCount = 0;
                        } else {
                            // code 1007: retry the request up to three times
                            if (lookModelPageResponseModel.returnCode == 1007) {
                                if (watchByUserRetryCount < 3) {
                                    // Retries with the same uid and page arguments.
                                    loadWatchListByUser(uid, pageNum, pageSize);
                                    watchByUserRetryCount += 1;
                                } else {
                                    if (view != null) {
                                        view.getWatchListError(lookModelPageResponseModel.returnCode, lookModelPageResponseModel.message);
                                    }
                                    watchByUserRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getWatchListError(lookModelPageResponseModel.returnCode, lookModelPageResponseModel.message);
                                }
                                watchByUserRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Sends payForVisit for lookId. look and position are not sent; on success they go back to the
     * view.
     */
    public void sendLibi(final String lookId, final LookModel look, final int position) {
        addSubscription(new HomeApiProvider().getStatService().payForVisit(lookId
                , appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // Thrown errors are reported as code -1, and the payment is not
                            // re-sent.
                            view.sendLibiError(-1, e.getMessage());
                        }
                        sendLibiRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResponseBaseModel) o);
                    }

                    public void handleResult(ResponseBaseModel responseBaseModel) {
                        if (responseBaseModel.isSuccess()) {
                            if (view != null) {
                                // Nothing is read from the response body; success reaches the view
                                // only as the caller's own look and position.
                                view.sendLibiSuccess(look, position);
                            }
                            sendLibiRetryCount = 0;
                        } else {
                            // code 1007: retry the request up to three times
                            if (responseBaseModel.returnCode == 1007) {
                                if (sendLibiRetryCount < 3) {
                                    // A 1007 answer sends the same payment request again, up to
                                    // three times, so a single sendLibi call can lead to four
                                    // payForVisit requests.
                                    sendLibi(lookId, look, position);
                                    sendLibiRetryCount += 1;
                                } else {
                                    if (view != null) {
                                        view.sendLibiError(responseBaseModel.returnCode, responseBaseModel.message);
                                    }
                                    sendLibiRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.sendLibiError(responseBaseModel.returnCode, responseBaseModel.message);
                                }
                                sendLibiRetryCount = 0;
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    public void unbindView() {
        clearSubscriptions();
        // Late callbacks find the null view and skip their view calls.
        view = null;
    }
}
