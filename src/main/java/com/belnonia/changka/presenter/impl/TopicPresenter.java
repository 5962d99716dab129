/*
 * Loads a topic's detail and a page of its replies, likes or unlikes the topic, and publishes a
 * reply, sending each result to a TopicReplyView on the Android main thread. Each method builds
 * its request with the appId, clientVersion, accountToken and platform fields inherited from
 * BasePresenterImpl. It subscribes on the io scheduler, observes on the main thread and registers
 * the subscription with addSubscription. A response with return code 1007 sends the same request
 * again with the same arguments, bounded by a counter field kept per operation, and thrown errors
 * reach the view with code -1. release() clears the subscriptions and detaches the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.model.CommentModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PublishCommentResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.TopicDetailResponseModel;
import com.belnonia.changka.ui.fragment.TopicReplyView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicPresenter extends BasePresenterImpl{
    /**
     * Callback target; it is null after release(), so each handler checks it before calling.
     */
    private TopicReplyView view;

    /**
     * Each counter belongs to one operation and is shared by every call of it on this presenter,
     * counting consecutive 1007 responses. It returns to 0 on success, on a final error and on a
     * thrown error.
     */
    private int topicRetryCount = 0;
    private int replyListRetryCount = 0;
    private int likeRetryCount = 0;
    private int unlikeRetryCount = 0;
    private int replyRetryCount = 0;

    public TopicPresenter(TopicReplyView view){
        this.view = view;
    }

    /**
     * Fetches one topic by id and delivers its topic object or an error through the queryTopicById
     * callbacks.
     */
    public void loadTopicDetail(final String topicId){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<TopicDetailResponseModel> topicDetailObservable = homeApiProvider.getMvService()
                .fetchTopicDetail(topicId,appId,clientVersion,accountToken,platform);
        Subscription subscription = topicDetailObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicDetailResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(null != view){
                            // A thrown error has no server code, so -1 marks it.
                            view.queryTopicByIdError(-1,e.getMessage());
                        }
                        topicRetryCount = 0;
                    }

                    @Override
                    public void onNext(TopicDetailResponseModel topicDetailResponseModel) {
                        handleTopicDetail(topicDetailResponseModel);
                    }

                    private void handleTopicDetail(TopicDetailResponseModel topicDetailResponseModel){
                        if(topicDetailResponseModel.isSuccess()){
                            if(null != view){
                                view.queryTopicByIdSuccess(topicDetailResponseModel.topic);
                            }
                            // Reset even with no view attached, so a later call starts with the
                            // full number of retries.
                            topicRetryCount = 0;
                        }else if(topicDetailResponseModel.returnCode == 1007){
                            // return code 1007 is retried up to three times
                            if(topicRetryCount < 3){
                                // Worked example: the counter reads 0, 1 and 2 on the first three
                                // consecutive 1007 responses, each sending the request again and
                                // raising it to 1, 2 and 3. The fourth finds 3, reports the error
                                // and resets, so at most four requests go out. The increment after
                                // the call runs before the new response, which is delivered later
                                // on this same main thread.
                                loadTopicDetail(topicId);
                                topicRetryCount ++;
                            }else{
                                if(null != view){
                                    view.queryTopicByIdError(topicDetailResponseModel.returnCode,topicDetailResponseModel.message);
                                }
                                topicRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.queryTopicByIdError(topicDetailResponseModel.returnCode,topicDetailResponseModel.message);
                            }
                            topicRetryCount = 0;
                        }
                        // Calls this observer's own onCompleted, whose body is empty; the
                        // subscription is not affected.
                        onCompleted();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * Fetches one page of comments for the topic. cursor, page and pageSize are forwarded to the
     * request unchanged.
     */
    public void loadTopicReplies(final String topicId, final Long cursor, final int page, final int pageSize){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<PageResponseModel<CommentModel>> commentObservable = homeApiProvider.getStationService()
                .fetchTopicComments(topicId,cursor,page,pageSize,appId,clientVersion,accountToken,platform);
        Subscription subscription = commentObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<CommentModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.getTopicReplyListError(-1,throwable.getMessage());
                        }
                        replyListRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<CommentModel> commentPageResponseModel) {
                        handleTopicReplies(commentPageResponseModel);
                    }

                    private void handleTopicReplies(PageResponseModel<CommentModel> commentPageResponseModel){
                        if(commentPageResponseModel.isSuccess()){
                            if(null != view){
                                // Hands the page object from the response to the view, not a bare
                                // list.
                                view.getTopicReplyListSuccess(commentPageResponseModel.page);
                            }
                            replyListRetryCount = 0;
                        }else if(commentPageResponseModel.returnCode == 1007){
                            if(replyListRetryCount < 3){
                                // The retry uses the same captured parameters, so a 1007 while
                                // loading page 2 with a given cursor asks for page 2 with that
                                // cursor again.
                                loadTopicReplies(topicId,cursor,page,pageSize);
                                replyListRetryCount ++;
                            }else{
                                if(null != view){
                                    view.getTopicReplyListError(commentPageResponseModel.returnCode,commentPageResponseModel.message);
                                }
                                replyListRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.getTopicReplyListError(commentPageResponseModel.returnCode,commentPageResponseModel.message);
                            }
                            // Any return code other than success or 1007 is reported at once with
                            // no retry.
                            replyListRetryCount = 0;
                        }
                        onCompleted();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * Sends a like for the topic. Success goes to likeTopicSuccess and failures go to
     * changLikeStatusError, an error callback shared with unlikeTopic.
     */
    public void likeTopic(final String topicId){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<ResponseBaseModel> likeObservable = homeApiProvider.getActivityService()
                .praiseTopic(topicId,appId,clientVersion,accountToken,platform);
        Subscription subscription = likeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.changLikeStatusError(-1,throwable.getMessage());
                        }
                        likeRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleLikeResult(responseBaseModel);
                    }

                    // Success is judged by isSuccess(), and 1007 is the only failure code that is
                    // retried.
                    private void handleLikeResult(ResponseBaseModel responseBaseModel){
                        if(responseBaseModel.isSuccess()){
                            if(null != view){
                                view.likeTopicSuccess();
                            }
                            // Kept apart from unlikeRetryCount, so like and unlike retries are
                            // bounded independently.
                            likeRetryCount = 0;
                        }else if(responseBaseModel.returnCode == 1007){
                            if(likeRetryCount < 3){
                                // Counter values 0, 1 and 2 send the like again and raise the
                                // counter; at 3 the error is reported and the counter resets.
                                likeTopic(topicId);
                                likeRetryCount ++;
                            }else{
                                if(null != view){
                                    view.changLikeStatusError(responseBaseModel.returnCode,responseBaseModel.message);
                                }
                                likeRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.changLikeStatusError(responseBaseModel.returnCode,responseBaseModel.message);
                            }
                            likeRetryCount = 0;
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Removes the like through unpraiseTopic and reports success through unLikeTopicSuccess;
     * failures use the same changLikeStatusError callback as likeTopic.
     */
    public void unlikeTopic(final String topicId){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<ResponseBaseModel> likeObservable = homeApiProvider.getActivityService()
                .unpraiseTopic(topicId,appId,clientVersion,accountToken,platform);
        Subscription subscription = likeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.changLikeStatusError(-1,throwable.getMessage());
                        }
                        unlikeRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleLikeResult(responseBaseModel);
                    }

                    private void handleLikeResult(ResponseBaseModel responseBaseModel){
                        if(responseBaseModel.isSuccess()){
                            if(null != view){
                                view.unLikeTopicSuccess();
                            }
                            unlikeRetryCount = 0;
                        }else if(responseBaseModel.returnCode == 1007){
                            if(unlikeRetryCount < 3){
                                // Same bound as likeTopic: at most three more requests, then the
                                // error is reported and the counter is reset.
                                unlikeTopic(topicId);
                                unlikeRetryCount ++;
                            }else{
                                if(null != view){
                                    view.changLikeStatusError(responseBaseModel.returnCode,responseBaseModel.message);
                                }
                                unlikeRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.changLikeStatusError(responseBaseModel.returnCode,responseBaseModel.message);
                            }
                            unlikeRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Publishes the comment text as a reply on the topic and passes the created comment from the
     * response to replyCommentSuccess.
     */
    public void replyComment(final String topicId, final String comment){
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        Observable<PublishCommentResponseModel> commentResponseModelObservable = homeApiProvider.getStationService()
                .publishComment(topicId,comment,appId,clientVersion,accountToken,platform);
        Subscription subscription = commentResponseModelObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PublishCommentResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if(null != view){
                            view.replyCommentError(-1,throwable.getMessage());
                        }
                        replyRetryCount = 0;
                    }

                    @Override
                    public void onNext(PublishCommentResponseModel publishCommentResponseModel) {
                        handleReplyResult(publishCommentResponseModel);
                    }

                    private void handleReplyResult(PublishCommentResponseModel publishCommentResponseModel){
                        if(publishCommentResponseModel.isSuccess()){
                            if(null != view){
                                view.replyCommentSuccess(publishCommentResponseModel.comment);
                            }
                            replyRetryCount = 0;
                        }else if(publishCommentResponseModel.returnCode == 1007){
                            if(replyRetryCount < 3){
                                // A 1007 sends the publish again with the same topicId and
                                // comment. After three such retries, replyCommentError receives
                                // the server code and message.
                                replyComment(topicId,comment);
                                replyRetryCount ++;
                            }else{
                                if(null != view){
                                    view.replyCommentError(publishCommentResponseModel.returnCode,publishCommentResponseModel.message);
                                }
                                replyRetryCount = 0;
                            }
                        }else{
                            if(null != view){
                                view.replyCommentError(publishCommentResponseModel.returnCode,publishCommentResponseModel.message);
                            }
                            replyRetryCount = 0;
                        }
                        onCompleted();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * Clears every subscription registered through addSubscription and drops the view. Any
     * callback that still runs afterwards skips the UI because of the null checks. The retry
     * counters are not reset here.
     */
    public void release(){
        clearSubscriptions();
        view = null;
    }
}
