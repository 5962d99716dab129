/*
 * Drives a list view of followed accounts and followers, along with the buttons that follow or
 * unfollow a user. Each request is added to the base class's subscriptions, runs on an IO thread
 * and reports back on the main thread through the view. The follow and unfollow calls also disable
 * the tapped button until the request ends, and they report the outcome for the list position they
 * were given. release() cancels pending requests and nulls the view, which every view callback
 * checks before use.
 */
package com.belnonia.changka.presenter.impl;

import android.view.View;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.LikeRelationView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LikesFansPresenterImpl extends BasePresenterImpl {

    private LikeRelationView view;

    public LikesFansPresenterImpl(LikeRelationView view) {
        this.view = view;
    }

    /**
     * Fetches the accounts that userId follows through fetchFollowings and passes the page's
     * elements to view.getLikesList. A failed response reports its returnCode and message through
     * getContentError, and a thrown error reports -1 with the exception's message there as well.
     */
    public void loadLikesList(String userId, final int page, int pageSize) {
        HomeApiProvider provider = new HomeApiProvider();

        this.addSubscription(
        provider.getLyricService()
                .fetchFollowings(userId, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RelationModel>>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getContentError(-1, throwable.getMessage());
                        }
                    }

                    public void onNext(PageResponseModel<RelationModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getLikesList(responseModel.page.elements);
                            }
                        } else {
                            if (view != null) {
                                view.getContentError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Follows the same flow as loadLikesList but fetches the followers of userId through fetchFans
     * and delivers them to view.getMyFansList; errors share getContentError with the followings
     * list.
     */
    public void loadFansList(String userId, final int page, int pageSize) {
        HomeApiProvider provider = new HomeApiProvider();

        this.addSubscription(
        provider.getLyricService()
                .fetchFans(userId, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RelationModel>>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getContentError(-1, throwable.getMessage());
                        }
                    }

                    public void onNext(PageResponseModel<RelationModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getMyFansList(responseModel.page.elements);
                            }
                        } else {
                            if (view != null) {
                                view.getContentError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Sends followUser for contentId. The given button is disabled while the request runs and
     * re-enabled when the stream completes or fails. position is only echoed back to
     * view.changeLikeStatus so the view knows which row to update.
     */
    public void likeContent(final View likeButton, String contentId, final int position) {
        HomeApiProvider provider = new HomeApiProvider();
        this.addSubscription(provider.getLyricService()
                .followUser(contentId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // In RxJava 1, doOnSubscribe runs on the scheduler of the nearest subscribeOn
                    // below it. The later subscribeOn(mainThread) therefore keeps these button
                    // changes on the UI thread, while the earlier subscribeOn(io) still moves the
                    // request itself onto an IO thread.
                    public void call() {
                        likeButton.setEnabled(false);
                        likeButton.setClickable(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    public void onNext(ResponseBaseModel responseModel) {
                        handleLikeResponse(responseModel);
                    }

                    // Re-enabling here ties it to the end of the stream rather than to a response;
                    // onError does the same, so the button comes back on either terminal event.
                    public void onCompleted() {
                        likeButton.setClickable(true);
                        likeButton.setEnabled(true);
                    }

                    // A thrown error is reported the same way as a failed response:
                    // changeLikeStatus(false, position).
                    public void onError(Throwable throwable) {
                        likeButton.setClickable(true);
                        likeButton.setEnabled(true);
                        if (view != null) {
                            view.changeLikeStatus(false,position);
                        }
                    }

                    // The flag passed to changeLikeStatus is whether the request succeeded: true
                    // only when isSuccess() holds, false for any server failure.
                    private void handleLikeResponse(ResponseBaseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.changeLikeStatus(true,position);
                            }
                        } else {
                            if (view != null) {
                                view.changeLikeStatus(false,position);
                            }
                        }
                    }
                }));
    }

    /**
     * Mirror of likeContent that sends unfollowUser. changeLikeStatus still receives true on
     * success, so the flag means the request succeeded, not that the account is now followed.
     */
    public void unlikeContent(final View likeButton, String contentId, final int position) {
        HomeApiProvider provider = new HomeApiProvider();
        this.addSubscription(provider.getLyricService()
                .unfollowUser(contentId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // The thread arrangement matches likeContent: button changes run on the main
                    // thread and the request runs on IO.
                    public void call() {
                        likeButton.setEnabled(false);
                        likeButton.setClickable(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    public void onNext(ResponseBaseModel responseModel) {
                        handleLikeResponse(responseModel);
                    }

                    public void onCompleted() {
                        likeButton.setClickable(true);
                        likeButton.setEnabled(true);
                    }

                    public void onError(Throwable throwable) {
                        likeButton.setClickable(true);
                        likeButton.setEnabled(true);
                        if (view != null) {
                            view.changeLikeStatus(false,position);
                        }
                    }

                    private void handleLikeResponse(ResponseBaseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.changeLikeStatus(true,position);
                            }
                        } else {
                            if (view != null) {
                                view.changeLikeStatus(false,position);
                            }
                        }
                    }
                }));
    }

    /**
     * Cancels pending requests and nulls the view, so any callback that still runs skips its view
     * update.
     */
    public void release() {
        this.clearSubscriptions();
        this.view = null;
    }
}
