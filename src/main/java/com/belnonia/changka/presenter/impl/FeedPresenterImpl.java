/*
 * Runs the feed screen's network requests (four kinds of topic page, like, unlike and delete) and
 * reports each outcome to a FeedListView. Every public method builds a request from a new
 * HomeApiProvider and passes the inherited appId, clientVersion, accountToken and platform. It
 * runs the request on an IO thread, delivers the reply on the Android main thread and registers
 * the subscription with addSubscription. Each reply goes through an inner handleResult that
 * reports success, repeats the same call on return code 1007 up to three times, or reports the
 * error. Retry counts live in per-operation fields, and detachView drops the view and cancels the
 * subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.FeedListView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPresenterImpl extends BasePresenterImpl {
    /**
     * One counter per operation, shared by every call of that method on this presenter. Each
     * counts consecutive 1007 replies and goes back to 0 on success, on any other failure code, on
     * a thrown error, or once the retry limit is reached.
     */
    private int myFeedRetries = 0;
    private int userFeedRetries = 0;
    private int friendsFeedRetries = 0;
    private int topicFeedRetries = 0;
    private int deleteFeedRetries = 0;
    private int unlikeTopicRetries = 0;
    private int likeTopicRetries = 0;

    /**
     * Receives every outcome. detachView sets it to null, so each callback checks it before use
     * and a reply arriving after detach is dropped.
     */
    private FeedListView feedView;

    public FeedPresenterImpl(FeedListView feedView) {
        this.feedView = feedView;
    }


    /**
     * 获取我的动态
     *
     * @param page
     * @param pageSize
     */
    public void loadMyFeed(final int page, final int pageSize) {
        // The station service's fetchMyComments query is sent with the page numbers unchanged. The
        // returned subscription is handed to addSubscription, which lets detachView cancel a
        // request that is still in flight.
        addSubscription(new HomeApiProvider().getStationService()
                .fetchMyComments(page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<TopicModel>>() {
                    @Override
                    public void onNext(PageResponseModel<TopicModel> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are not retried. They reach the view with
                        // code -1 and the exception's message, which may be null.
                        e.printStackTrace();
                        if (feedView != null) {
                            feedView.getListError(-1, e.getMessage());
                            myFeedRetries = 0;
                            onCompleted();
                        }
                    }

                    // Worked retry trace: replies of 1007 with the counter at 0, 1 and 2 each
                    // start a new request. A fourth 1007 in a row finds the counter at 3, so it is
                    // reported through getListError and the counter is reset. That is at most four
                    // requests in total.
                    public void handleResult(PageResponseModel<TopicModel> result) {
                        if (result.isSuccess()) {
                            if (feedView != null) {
                                // The page object from the reply is handed over as it is; no
                                // element is inspected or filtered here.
                                feedView.getMyFeedListSuccess(result.page);
                            }
                            myFeedRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (myFeedRetries < 3) {//执行重试操作
                                // The counter is raised only after the new request is issued. Its
                                // reply is delivered through the main-thread scheduler, so it is
                                // handled after this method has already returned and incremented.
                                loadMyFeed(page, pageSize);
                                myFeedRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.getListError(result.returnCode, result.message);
                                myFeedRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.getListError(result.returnCode, result.message);
                            myFeedRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * 获取用户的动态
     *
     * @param userId
     * @param page
     * @param pageSize
     */
    public void loadUserFeed(final String userId, final int page, final int pageSize) {
        // Uses the mv service's fetchMyTopics with the given userId. Success is delivered through
        // the same getMyFeedListSuccess callback that loadMyFeed uses.
        addSubscription(new HomeApiProvider().getMvService()
                .fetchMyTopics(userId, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<TopicModel>>() {
                    @Override
                    public void onNext(PageResponseModel<TopicModel> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loadMyFeed, the error path resets the counter whether or not a
                        // view is attached.
                        e.printStackTrace();
                        if (feedView != null)
                            feedView.getListError(-1, e.getMessage());
                        userFeedRetries = 0;
                    }

                    // The rule is the same as loadMyFeed but counted in userFeedRetries, so
                    // repeats of one operation never consume the other's allowance.
                    public void handleResult(PageResponseModel<TopicModel> result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.getMyFeedListSuccess(result.page);
                            userFeedRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (userFeedRetries < 3) {//执行重试操作
                                loadUserFeed(userId, page, pageSize);
                                userFeedRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.getListError(result.returnCode, result.message);
                                userFeedRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.getListError(result.returnCode, result.message);
                            userFeedRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * 获取好友动态
     *
     * @param lastFeedId
     * @param lastActiveId
     * @param page
     * @param pageSize
     */
    public void loadFriendsFeed(final Long lastFeedId, final String lastActiveId, final int page, final int pageSize) {
        // lastFeedId is a boxed Long and is forwarded to fetchFollowedTopics as it is, including
        // null, together with page and pageSize.
        addSubscription(new HomeApiProvider().getMvService()
                .fetchFollowedTopics(lastFeedId, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<TopicModel>>() {
                    @Override
                    public void onNext(PageResponseModel<TopicModel> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (feedView != null)
                            feedView.getListError(-1, e.getMessage());
                        friendsFeedRetries = 0;
                    }

                    public void handleResult(PageResponseModel<TopicModel> result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.getFriendsFeedListSuccess(result.page);
                            friendsFeedRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (friendsFeedRetries < 3) {//执行重试操作
                                // A repeat sends the same lastFeedId, page and pageSize, so it
                                // asks for exactly the same slice again.
                                loadFriendsFeed(lastFeedId, lastActiveId, page, pageSize);
                                friendsFeedRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.getListError(result.returnCode, result.message);
                                friendsFeedRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.getListError(result.returnCode, result.message);
                            friendsFeedRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * 获取话题动态
     */
    public void loadTopicFeed(final int pageNumber, final int pageSize) {
        // Calls the activity service's fetchMyPraises with pageNumber. A successful page is
        // delivered through getMyFeedListSuccess, like loadMyFeed and loadUserFeed.
        addSubscription(new HomeApiProvider().getActivityService()
                .fetchMyPraises(pageNumber, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<TopicModel>>() {
                    @Override
                    public void onNext(PageResponseModel<TopicModel> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (feedView != null)
                            feedView.getListError(-1, e.getMessage());
                        topicFeedRetries = 0;
                    }

                    public void handleResult(PageResponseModel<TopicModel> result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.getMyFeedListSuccess(result.page);
                            topicFeedRetries = 0;
                        } else if (result.returnCode == 1007) {
                            // Counted in topicFeedRetries: three repeats at most, then the 1007
                            // result is reported as an error.
                            if (topicFeedRetries < 3) {//执行重试操作
                                loadTopicFeed(pageNumber, pageSize);
                                topicFeedRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.getListError(result.returnCode, result.message);
                                topicFeedRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.getListError(result.returnCode, result.message);
                            topicFeedRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * like a topic
     *
     * @param position
     * @param topicId
     */
    public void likeTopic(final int position, final String topicId) {
        // Only topicId is sent to praiseTopic. position is never part of the request; it is just
        // handed back to likeTopicSuccess with the id.
        addSubscription(new HomeApiProvider().getActivityService()
                .praiseTopic(topicId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Like and unlike share changeTopicStatusError, with -1 standing for a
                        // thrown error instead of a server return code.
                        if (feedView != null)
                            feedView.changeTopicStatusError(-1, e.getMessage());
                        likeTopicRetries = 0;
                    }

                    public void handleResult(ResponseBaseModel result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.likeTopicSuccess(position, topicId);
                            likeTopicRetries = 0;
                        } else if (result.returnCode == 1007) {
                            if (likeTopicRetries < 3) {//执行重试操作
                                // The repeat sends praiseTopic again with the same position and
                                // topicId, counted in likeTopicRetries.
                                likeTopic(position, topicId);
                                likeTopicRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.changeTopicStatusError(result.returnCode, result.message);
                                likeTopicRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.changeTopicStatusError(result.returnCode, result.message);
                            likeTopicRetries = 0;
                        }
                    }
                }));
    }

    /**
     * unlike a topic
     *
     * @param position
     * @param topicId
     */
    public void unlikeTopic(final int position, final String topicId) {
        // Mirrors likeTopic but calls unpraiseTopic and keeps its own counter. Interleaved like
        // and unlike requests therefore keep separate 1007 retry counts.
        addSubscription(new HomeApiProvider().getActivityService()
                .unpraiseTopic(topicId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (feedView != null)
                            feedView.changeTopicStatusError(-1, e.getMessage());
                        unlikeTopicRetries = 0;
                    }

                    public void handleResult(ResponseBaseModel result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.unlikeTopicSuccess(position, topicId);
                            unlikeTopicRetries = 0;
                        } else if (result.returnCode == 1007) {
                            // Three repeats at most. With the counter at 3, a further 1007 goes to
                            // changeTopicStatusError and the count restarts at 0.
                            if (unlikeTopicRetries < 3) {//执行重试操作
                                unlikeTopic(position, topicId);
                                unlikeTopicRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.changeTopicStatusError(result.returnCode, result.message);
                                unlikeTopicRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.changeTopicStatusError(result.returnCode, result.message);
                            unlikeTopicRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * delete a feed
     *
     * @param position
     * @param feedId
     */
    public void deleteFeed(final int position, final String feedId) {
        // feedId is sent to the mv service's deleteTopic. On success, only the list position is
        // passed back through deletedFeedSuccess.
        addSubscription(new HomeApiProvider().getMvService()
                .deleteTopic(feedId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (feedView != null)
                            feedView.deletedFeedError(-1, e.getMessage());
                        deleteFeedRetries = 0;
                    }

                    public void handleResult(ResponseBaseModel result) {
                        if (result.isSuccess()) {
                            if (feedView != null)
                                feedView.deletedFeedSuccess(position);
                            deleteFeedRetries = 0;
                        } else if (result.returnCode == 1007) {
                            // Each repeat re-sends the delete for the same feedId, up to three
                            // times, before deletedFeedError is called with the 1007 result.
                            if (deleteFeedRetries < 3) {//执行重试操作
                                deleteFeed(position, feedId);
                                deleteFeedRetries++;
                            } else {
                                if (feedView != null)
                                    feedView.deletedFeedError(result.returnCode, result.message);
                                deleteFeedRetries = 0;
                            }
                        } else {
                            if (feedView != null)
                                feedView.deletedFeedError(result.returnCode, result.message);
                            deleteFeedRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Clears the view first, then cancels the registered subscriptions. Counters are not reset
     * here, so a 1007 sequence cut short by detach leaves its count in place for the next call on
     * this presenter.
     */
    public void detachView() {
        feedView = null;
        clearSubscriptions();
    }
}
