/*
 * Loads a page of works related to a song code and switches the like state of a work, reporting
 * both to a RelationListView. Each request runs on an io thread and delivers on the Android main
 * thread. Each operation keeps its own retry counter, listRetryCount or likeRetryCount, and sends
 * the same arguments again when the server answers 1007, up to three times. The counter is reset
 * on success, on any other error, on onError and when the retries run out. releaseView clears the
 * subscriptions and nulls the view, and every view call is guarded by a null check.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.ui.activity.RelationListView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RelationPresenterImpl extends BasePresenterImpl {
    private RelationListView view;

    /**
     * Separate counters keep list retries and like retries from using up each other's three
     * attempts.
     */
    private int listRetryCount = 0;
    private int likeRetryCount = 0;

    public RelationPresenterImpl(RelationListView view) {
        this.view = view;
    }

    // 加载关联作品列表
    public void loadRelationList(final int page, final int pageSize, final String songCode) {
        SongApiProvider provider = new SongApiProvider();
        Subscription subscription = provider.getPlaylistService()
                .searchUsers(page, pageSize, appId, clientVersion, accountToken, platform, songCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RelationModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getListError(-1, e.getMessage());
                        }
                        // Reset even when no view is attached, so the next load again starts with
                        // three retries available.
                        listRetryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<RelationModel> relationModelPageResponseModel) {
                        // On success the whole page response goes to the view, not only its
                        // elements.
                        if (relationModelPageResponseModel.isSuccess()) {
                            if (view != null) {
                                view.getListSuccess(relationModelPageResponseModel);
                            }
                            listRetryCount = 0;
                        } else if (relationModelPageResponseModel.returnCode == 1007) {
                            // Counts 0, 1 and 2 each retry; the fourth 1007 in a row reaches the
                            // error branch with count 3 and resets the counter to 0.
                            if (listRetryCount < 3) {
                                loadRelationList(page, pageSize, songCode);
                                listRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getListError(relationModelPageResponseModel.returnCode, relationModelPageResponseModel.message);
                                }
                                listRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getListError(relationModelPageResponseModel.returnCode, relationModelPageResponseModel.message);
                            }
                            listRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    // 点赞、取消点赞
    public void changeLikeStatus(final boolean isLike, final String workId, final int position) {
        // buildLikeRequest chooses the endpoint from isLike, so a retry with the same isLike goes
        // to the same endpoint.
        Subscription subscription = buildLikeRequest(isLike, workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.changeLikeStatusError(-1, e.getMessage());
                        }
                        likeRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        if (responseBaseModel.isSuccess()) {
                            if (view != null) {
                                view.changeLikeStatusSuccess(workId, position);
                            }
                            likeRetryCount = 0;
                        } else if (responseBaseModel.returnCode == 1007) {
                            // Same three-retry limit as the list request, counted separately in
                            // likeRetryCount.
                            if (likeRetryCount < 3) {
                                changeLikeStatus(isLike, workId, position);
                                likeRetryCount++;
                            } else {
                                if (view != null) {
                                    view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                                }
                                likeRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                            }
                            likeRetryCount = 0;
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Subscriptions are cleared before the view is nulled; the callbacks still check for a null
     * view themselves.
     */
    public void releaseView() {
        clearSubscriptions();
        view = null;
    }

    /**
     * Only builds the Observable, with true selecting followUser and false selecting unfollowUser,
     * both given workId; the caller adds the schedulers and subscribes. A new HomeApiProvider is
     * created on every call.
     */
    private Observable<ResponseBaseModel> buildLikeRequest(boolean isLike, String workId) {
        Observable<ResponseBaseModel> like;
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        if (isLike) {
            like = homeApiProvider.getLyricService().followUser(workId, appId, clientVersion, accountToken, platform);
        } else {
            like = homeApiProvider.getLyricService().unfollowUser(workId, appId, clientVersion, accountToken, platform);
        }
        return like;
    }
}
