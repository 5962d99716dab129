/*
 * Publishes and deletes comments, and reports each outcome to a CommentPublishView on the Android
 * main thread. Each request builds a fresh UserApiProvider call and runs it on the io scheduler.
 * An inner handleResponse sorts the reply into success, a retry or an error. A reply with return
 * code 1007 reissues the same call, counted in a field kept for that operation. Other codes,
 * exhausted retries and thrown errors go to the view's error method, and every callback checks the
 * view for null before using it.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseWorkCommentModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.fragment.CommentPublishView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentPresenter extends BasePresenterImpl {
    private CommentPublishView commentView;
    /**
     * Each counter is shared by every call of its matching method on this presenter. It is reset
     * to 0 on success, on a reported error and in onError.
     */
    private int deleteCommentRetries = 0;
    private int publishCommentRetries = 0;

    public CommentPresenter(CommentPublishView commentView) {
        this.commentView = commentView;
    }

    public void publishComment(final String workId, final String content) {
        UserApiProvider provider = new UserApiProvider();
        // appId, clientVersion, accountToken and platform are inherited fields. They travel with
        // every request alongside the work id and comment text.
        Observable<ResponseWorkCommentModel> observable = provider.getTopicService().commentOnWork(workId, content, appId, clientVersion, accountToken, platform);
        // subscribeOn(io) keeps the network call off the main thread. observeOn(mainThread)
        // delivers onNext and onError on the main thread, so the view is touched directly and the
        // retry counter is only read and written there.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseWorkCommentModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != commentView)
                            commentView.publishCommentError(-1, e.getMessage());
                        publishCommentRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseWorkCommentModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(ResponseWorkCommentModel model) {
                        if (model.isSuccess()) {
                            if (null != commentView)
                                commentView.publishCommentSuccess(model.comment);
                            publishCommentRetries = 0;
                        } else {
                            // 1007 is the only code retried. Because the test is counter < 3,
                            // there are at most three retries: 1007 replies one to three raise the
                            // count from 0 to 3, and a fourth 1007 reply is reported and resets
                            // the count to 0.
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (publishCommentRetries < 3) {
                                    // The retry subscribes at once, but its reply is queued on the
                                    // main thread. The increment on the next line has therefore
                                    // already run when that reply is handled.
                                    publishComment(workId, content);
                                    publishCommentRetries++;
                                } else {
                                    if (null != commentView)
                                        commentView.publishCommentError(model.returnCode, model.message);
                                    publishCommentRetries = 0;
                                }
                            } else {
                                if (null != commentView)
                                    commentView.publishCommentError(model.returnCode, model.message);
                                publishCommentRetries = 0;
                            }
                        }
                        // This reaches only the empty onCompleted of this observer; it does not
                        // end the subscription.
                        this.onCompleted();
                    }
                });

        // Every attempt, including each retry, passes its own subscription to addSubscription.
        this.addSubscription(subscription);
    }

    /**
     * token is not sent to the server. It is only handed back to deleteCommentSuccess so the
     * view can tell which entry the reply belongs to.
     */
    public void deleteComment(final String commentId, final int token) {
        UserApiProvider provider = new UserApiProvider();
        // The request carries only commentId and the inherited client fields, not token.
        Observable<ResponseBaseModel> observable = provider.getTopicService().deleteComment(commentId, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != commentView)
                            commentView.deleteCommentError(-1, e.getMessage());
                        deleteCommentRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(ResponseBaseModel model) {
                        if (model.isSuccess()) {
                            if (null != commentView)
                                commentView.deleteCommentSuccess(token);
                            deleteCommentRetries = 0;
                        } else {
                            // Retries reuse the captured commentId and token, with no delay
                            // between attempts.
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (deleteCommentRetries < 3) {
                                    deleteComment(commentId, token);
                                    deleteCommentRetries++;
                                } else {
                                    if (null != commentView)
                                        commentView.deleteCommentError(model.returnCode, model.message);
                                    deleteCommentRetries = 0;
                                }
                            } else {
                                if (null != commentView)
                                    commentView.deleteCommentError(model.returnCode, model.message);
                                deleteCommentRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    /**
     * Subscriptions are cleared before the view is dropped. Any callback already queued finds
     * commentView null and returns without reaching the view.
     */
    public void destroy() {
        this.clearSubscriptions();
        this.commentView = null;
    }
}
