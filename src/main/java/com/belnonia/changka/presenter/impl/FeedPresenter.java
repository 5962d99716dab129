/*
 * Loads the user's topic feed page by page and likes or unlikes a topic, reporting both to a
 * FeedLikeView. Both requests run on the io scheduler and are handled on the Android main thread.
 * Each handler does one of three things: it reports success, it retries by calling its own public
 * method again with the same arguments, or it reports the server's code and message. The feed and
 * the like requests keep separate counters, so a chain of like retries never uses up the feed's
 * retries. Null-view checks in every handler let results that arrive after unbindView pass without
 * effect.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.FeedLikeView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPresenter extends BasePresenterImpl {

    private FeedLikeView view;
    /**
     * Retries made in the current feed-loading chain, from 0 to 3.
     */
    private int feedsRetryCount = 0;
    /**
     * Retries made in the current like or unlike chain, from 0 to 3.
     */
    private int likeRetryCount = 0;

    public FeedPresenter(FeedLikeView view) {
        this.view = view;
    }

    /**
     * userId is not sent in the request; it is only passed along when a retry calls this method
     * again. lastId, pageNum and pageSize go to fetchMyTopics unchanged.
     */
    public void loadUserFeeds(Long userId, String lastId, int pageNum, int pageSize) {
        addSubscription(new HomeApiProvider().getMvService().fetchMyTopics(lastId, pageNum, pageSize
                , appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    // Network or parsing failures are reported with code -1 and end the chain
                    // without a retry.
                    view.getUserFeedsListError(-1, e.getMessage());
                }
                feedsRetryCount = 0;
            }

            @Override
            public void onNext(Object o) {
                handleResult((PageResponseModel<TopicModel>) o);
            }

            public void handleResult(PageResponseModel<TopicModel> topicModelPage) {
                if (topicModelPage.isSuccess()) {
                    if (view != null) {
                        // Only the page part of the response reaches the view.
                        view.getUserFeedsListSuccess(topicModelPage.page);
                    }
                    feedsRetryCount = 0;
                } else {
                    // code 1007: retry the request up to three times
                    if (topicModelPage.returnCode == 1007) {
                        if (feedsRetryCount < 3) {
                            // Requests the same lastId, pageNum and pageSize again. The counter is
                            // raised after the call but before that response can be handled,
                            // because both run on the main thread. Counts 0, 1 and 2 retry, so at
                            // most four requests go out.
                            loadUserFeeds(userId, lastId, pageNum, pageSize);
                            feedsRetryCount += 1;
                        } else {
                            if (view != null) {
                                view.getUserFeedsListError(topicModelPage.returnCode, topicModelPage.message);
                            }
                            feedsRetryCount = 0;
                        }
                    } else {
                        if (view != null) {
                            view.getUserFeedsListError(topicModelPage.returnCode, topicModelPage.message);
                        }
                        feedsRetryCount = 0;
                    }
                }
                onCompleted();
            }
        }));
    }

    /**
     * like chooses praise or unpraise. ty is not sent to the server; on success it goes back to
     * the view together with like.
     */
    public void changeLikeStatus(final boolean like, final String feedId, final int ty) {
        addSubscription(buildLikeRequest(like, feedId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Thrown errors use code -1 and are not retried.
                if (view != null) {
                    view.changLikeFeedStatusError(-1, e.getMessage());
                }
                likeRetryCount = 0;
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseBaseModel) o);
            }

            public void handleResult(ResponseBaseModel responseBaseModel) {
                if (responseBaseModel.isSuccess()) {
                    if (view != null) {
                        // This response carries no payload, so the view gets back only the
                        // arguments it passed in.
                        view.changLikeFeedStatusSuccess(like, ty);
                    }
                    likeRetryCount = 0;
                } else {
                    // code 1007: retry the request up to three times
                    if (responseBaseModel.returnCode == 1007) {
                        if (likeRetryCount < 3) {
                            // Sends the same praise or unpraise request again through
                            // buildLikeRequest with the original arguments, and raises
                            // likeRetryCount afterwards.
                            changeLikeStatus(like, feedId, ty);
                            likeRetryCount += 1;
                        } else {
                            if (view != null) {
                                view.changLikeFeedStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                            }
                            likeRetryCount = 0;
                        }
                    } else {
                        if (view != null) {
                            view.changLikeFeedStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                        }
                        likeRetryCount = 0;
                    }
                }
                onCompleted();
            }
        }));
    }

    /**
     * Returns praiseTopic when like is true and unpraiseTopic otherwise. Both take the same feedId
     * and the inherited request parameters.
     */
    private Observable<ResponseBaseModel> buildLikeRequest(boolean like, String feedId) {
        Observable<ResponseBaseModel> compositeObservable = null;
        HomeApiProvider apiProvider = new HomeApiProvider();
        if (like) {
            compositeObservable = apiProvider.getActivityService().praiseTopic(feedId
                    , appId, clientVersion, accountToken, platform);
        } else {
            compositeObservable = apiProvider.getActivityService().unpraiseTopic(feedId
                    , appId, clientVersion, accountToken, platform);
        }
        return compositeObservable;
    }


    public void unbindView() {
        // The view is nulled before the subscriptions are cleared; from then on the handlers skip
        // their view calls.
        this.view = null;
        clearSubscriptions();
    }
}
