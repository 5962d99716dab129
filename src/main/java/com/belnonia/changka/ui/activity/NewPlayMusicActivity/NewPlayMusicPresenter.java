/*
 * Sends the play screen's network requests (comments, likes, follows, gifts and music info) and
 * reports each outcome to NewPlayMusicView. Each public method builds a fresh Retrofit service
 * through ServiceProvider, runs the call on the io scheduler, delivers on the Android main thread,
 * and registers the subscription with addSubscription. Each observer turns a request failure into
 * an error callback with code -1 and the exception message. A reply becomes the success callback
 * when isSuccess holds, or the error callback with the server's returnCode and message otherwise.
 * Results are dropped while view is null.
 */
package com.belnonia.changka.ui.activity.NewPlayMusicActivity;

import android.app.Activity;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsRecordModel;
import com.belnonia.changka.model.ListResponseModel;
import com.belnonia.changka.model.QueryWorkCommentResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.ResponseWorkCommentModel;
import com.belnonia.changka.model.SendGiftResponseModel;
import com.belnonia.changka.api.GiftApi;
import com.belnonia.changka.api.UserSocialApi;
import com.belnonia.changka.api.WorkApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewPlayMusicPresenter extends ViewBoundPresenter<NewPlayMusicContract.NewPlayMusicView> implements NewPlayMusicContract.NewPlayMusicPresenterContract {
    /**
     * Only hands the activity to ViewBoundPresenter; no service is created here, because each
     * request builds its own.
     */
    public NewPlayMusicPresenter(Activity context) {
        super(context);
    }

    /**
     * load Work Comments
     *
     * @param workId workId
     * @param login  login
     * @param after  after
     * @param start  start
     * @param limit  limit
     */
    public void loadWorkComments(final String workId, final String login, final Long after, final int start, final int limit) {
        // A new ServiceProvider and WorkApi are built on every call against workControllerUrl. The
        // paging arguments after, start and limit are forwarded exactly as the caller gives them.
        addSubscription(((WorkApi) new ServiceProvider().createService(WorkApi.class, ServerConfig.workControllerUrl)).queryWorkComments(
                workId,
                login,
                after,
                start,
                limit,
                appId,
                clientVersion,
                accountToken,
                platform)
                .subscribeOn((Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryWorkCommentResponseModel>() {
                    // Left empty; the reply handlers below call it after reporting, so no
                    // completion work runs for these requests.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failures of the request itself end up here instead of in onNext. They
                        // are reported with code -1 and the exception message, and only when a
                        // view is present.
                        if (view != null) {
                            view.requestWorkCommentListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(QueryWorkCommentResponseModel queryWorkCommentResponseModel) {
                        handleWorkComments(queryWorkCommentResponseModel);
                    }

                    private void handleWorkComments(QueryWorkCommentResponseModel responseModel) {
                        if (view == null) {
                            // This runs the empty onCompleted above, so nothing follows; the reply
                            // is dropped because there is no view to show it.
                            onCompleted();
                            return;
                        }

                        if (responseModel.isSuccess()) {
                            // Only page.elements of the reply reaches the view.
                            view.requestWorkCommentListSuccess(responseModel.page.elements);
                        } else {
                            // A reply the server marks as failed is reported with the server's own
                            // returnCode and message, rather than with -1.
                            view.requestWorkCommentListError(responseModel.returnCode, responseModel.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * 改变关注状态
     *
     * @param userId   userId
     * @param isFollow isFollow
     */
    public void changeFollowStatus(final String userId, boolean isFollow) {
        // isFollow is the current state: true builds an unfollow call and false a follow call, so
        // each call toggles it.
        Observable<ResponseBaseModel> followRequest = buildFollowRequest(userId, isFollow);
        addSubscription(followRequest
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
                            view.requestChangeFollowStatusError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleFollowResponse(responseBaseModel);
                    }

                    private void handleFollowResponse(ResponseBaseModel responseModel) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (responseModel.isSuccess()) {
                            // The success callback carries no data, so the new state is simply the
                            // one the view asked for.
                            view.requestChangeFollowStatusSuccess();
                        } else {
                            view.requestChangeFollowStatusError(responseModel.returnCode, responseModel.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * change like
     *
     * @param workId workId
     * @param isLike isLike
     */
    public void changeLikeStatus(final String workId, boolean isLike) {
        // This is the same toggle as for follow: true sends unpraise and false sends praise, both
        // for workId.
        Observable<ResponseBaseModel> likeRequest = buildLikeRequest(workId, isLike);
        addSubscription(likeRequest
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
                            view.requestChangeLikeStatusError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleLikeResponse(responseBaseModel);
                    }

                    private void handleLikeResponse(ResponseBaseModel responseModel) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (responseModel.isSuccess()) {
                            view.requestChangeLikeStatusSuccess();
                        } else {
                            view.requestChangeLikeStatusError(responseModel.returnCode, responseModel.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Get Gift List
     */
    public void loadGiftList() {
        addSubscription(
                ((GiftApi) new ServiceProvider().createService(GiftApi.class, ServerConfig.goodsStoreUrl))
                        .fetchGiftList(1, appId, clientVersion, accountToken, platform)
                        .flatMap(new Func1<GiftListModel, Observable<GiftListModel>>() {
                            @Override
                            public Observable<GiftListModel> call(GiftListModel giftListModel) {
                                // The flatMap runs upstream of observeOn and therefore on the io
                                // scheduler, which keeps the file write below off the main thread.
                                Observable<GiftListModel> observable = null;

                                // Only a successful reply whose gifts list is non-null is written
                                // to giftData.bin under the users directory. A failed reply leaves
                                // any earlier file untouched. If marshalling or writing throws,
                                // RxJava routes the exception to onError, and the view then gets
                                // an error with code -1 instead of the list.
                                if (giftListModel.isSuccess()) {
                                    if (null != giftListModel && null != giftListModel.gifts) {
                                        // cache the gift list on disk
                                        ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "giftData.bin", ParcelFileUtils.marshall(giftListModel));
                                    }
                                    // A successful model is passed downstream as is.
                                    observable = Observable.just(giftListModel);
                                } else {
                                    // A failed model is passed downstream and reported on the main thread.
                                    observable = Observable.just(giftListModel);
                                }

                                return observable;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<GiftListModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (view != null) {
                                    view.requestGetGiftListError(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(GiftListModel giftList) {

                                handleGiftList(giftList);
                            }

                            private void handleGiftList(GiftListModel giftList) {
                                // Unlike most of the other handlers, this one also drops a null
                                // reply.
                                if (giftList == null ||
                                        view == null) {
                                    onCompleted();
                                    return;
                                }
                                if (giftList.isSuccess()) {
                                    view.requestGetGiftListSuccess(giftList.gifts);
                                } else {
                                    view.requestGetGiftListError(giftList.returnCode, giftList.message);
                                }
                                onCompleted();
                            }
                        })
        );
    }

    /**
     * Send gift
     *
     * @param workId     workId
     * @param toLogin    toLogin
     * @param giftId     giftId
     * @param count      count
     * @param totalPrice totalPrice
     */
    public void sendGift(final String workId, final String toLogin, final String giftId, final int count, final long totalPrice) {
        // Each call builds a new ServiceProvider and GiftApi against goodsStoreUrl, the same base
        // URL used for the gift list and the gift records.
        GiftApi giftApi = (GiftApi) new ServiceProvider().createService(GiftApi.class, ServerConfig.goodsStoreUrl);
        // msgId and pkgName are always sent empty from this method.
        String msgId = "";
        String pkgName = "";
        addSubscription(giftApi.buyGift(workId, toLogin, giftId, count, msgId, pkgName, Long.valueOf(totalPrice), appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendGiftResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.requestSendGiftError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(SendGiftResponseModel sendGiftResponseModel) {
                        handleSendGift(sendGiftResponseModel);
                    }

                    private void handleSendGift(SendGiftResponseModel responseModel) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (responseModel.isSuccess()) {
                            // On success the view receives coinRemain and targetTicket from the
                            // reply, in the order requestSendGiftSuccess(remain, ticket) expects.
                            view.requestSendGiftSuccess(responseModel.coinRemain, responseModel.targetTicket);
                        } else {
                            view.requestSendGiftError(responseModel.returnCode, responseModel.message);
                        }
                        onCompleted();
                    }
                })
        );
    }

    /**
     * Publish a comment
     *
     * @param workId  workId
     * @param content content
     */
    public void publishComment(final String workId, final String content) {
        // Posts content for workId through the work controller. On success the view receives the
        // comment model from the server's reply rather than one built locally.
        addSubscription(
                ((WorkApi) new ServiceProvider().createService(WorkApi.class, ServerConfig.workControllerUrl))
                        .commentOnWork(workId, content, appId, clientVersion, accountToken, platform)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseWorkCommentModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (view != null) {
                                    view.requestPublishCommentError(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(ResponseWorkCommentModel responseWorkCommentModel) {

                                handlePublishComment(responseWorkCommentModel);
                            }

                            private void handlePublishComment(ResponseWorkCommentModel responseModel) {
                                if (view == null) {
                                    onCompleted();
                                    return;
                                }

                                if (responseModel.isSuccess()) {
                                    view.requestPublishCommentSuccess(responseModel.comment);
                                } else {
                                    view.requestPublishCommentError(responseModel.returnCode, responseModel.message);
                                }
                                onCompleted();
                            }
                        })
        );
    }

    /**
     * load music info
     *
     * @param musicId musicId
     */
    public void loadMusicInfo(String musicId) {
        // Music info uses musicControllerUrl, which is a different base URL from the other WorkApi
        // calls here; those use workControllerUrl.
        addSubscription(
                ((WorkApi) new ServiceProvider().createService(WorkApi.class, ServerConfig.musicControllerUrl))
                        .fetchMusicById(musicId, appId, clientVersion, accountToken, platform)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseMusicInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (view != null) {
                                    view.requestMusicInfoError(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(ResponseMusicInfo responseMusicInfo) {

                                handleMusicInfo(responseMusicInfo);
                            }

                            private void handleMusicInfo(ResponseMusicInfo responseModel) {
                                if (view == null) {
                                    onCompleted();
                                    return;
                                }

                                if (responseModel.isSuccess()) {
                                    view.requestMusicInfoSuccess(responseModel.music);
                                } else {
                                    view.requestMusicInfoError(responseModel.returnCode, responseModel.message);
                                }
                                onCompleted();
                            }
                        })
        );
    }

    /**
     * load gift records
     *
     * @param startIndex startIndex
     * @param userId     userId
     * @param duration   duration
     * @param startTime  startTime
     * @param pageSize   pageSize
     */
    public void loadGiftRecords(final int startIndex, String userId, long duration, long startTime, int pageSize) {
        // startIndex is not sent to the server; it is only passed back to requestGiftRecordSuccess
        // along with the records. userId, duration, startTime and pageSize are the values that
        // select the records.
        addSubscription(
                ((GiftApi) new ServiceProvider().createService(GiftApi.class, ServerConfig.goodsStoreUrl))
                        .fetchGiftRecords(userId, duration, startTime, pageSize, appId, clientVersion, accountToken, platform)
                        .flatMap(new Func1<ListResponseModel, Observable<ListResponseModel>>() {
                            @Override
                            public Observable<ListResponseModel> call(ListResponseModel responseModel) {

                                // The function emits exactly one model per reply through
                                // Observable.just, so it acts as a map that may reorder the page.
                                return sortGiftRecords(responseModel);
                            }

                            // A successful page is copied into a new list and sorted by moment in
                            // ascending order. It is then written back into the same page list, so
                            // the reply object itself carries the new order. For example, moments
                            // 300, 100, 200 come out as 100, 200, 300. A failed reply passes
                            // through untouched.
                            private Observable<ListResponseModel> sortGiftRecords(ListResponseModel responseModel) {
                                if (responseModel.isSuccess()) {
                                    ArrayList<GoodsRecordModel> elements = new ArrayList<>();
                                    elements.addAll(responseModel.page);
                                    Collections.sort(elements, new GiftRecordComparator());
                                    // clear and addAll change page in place, so page must be a
                                    // mutable list. An unmodifiable one would throw here, and the
                                    // view would receive an error with code -1 through onError.
                                    responseModel.page.clear();
                                    responseModel.page.addAll(elements);
                                    return Observable.just(responseModel);
                                } else {
                                    return Observable.just(responseModel);
                                }

                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ListResponseModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (view != null) {
                                    view.requestGiftRecordError(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(ListResponseModel responseModel) {

                                handleGiftRecords(responseModel);
                            }

                            private void handleGiftRecords(ListResponseModel responseModel) {
                                if (view == null
                                        || null == responseModel) {
                                    onCompleted();
                                    return;
                                }

                                if (responseModel.isSuccess()) {
                                    view.requestGiftRecordSuccess(startIndex, responseModel.page);
                                } else {
                                    view.requestGiftRecordError(responseModel.returnCode, responseModel.message);
                                }
                                onCompleted();
                            }
                        })
        );
    }

    /**
     * build follow request
     *
     * @param userId     userId
     * @param isFollowed isFollowed
     * @return
     */
    private Observable<ResponseBaseModel> buildFollowRequest(String userId, boolean isFollowed) {
        // isFollowed true maps to unfollowUser and false to followUser. Both go to
        // followControllerUrl with the same client parameters.
        UserSocialApi userSocialApi = (UserSocialApi) new ServiceProvider().createService(UserSocialApi.class, ServerConfig.followControllerUrl);
        return isFollowed ? userSocialApi.unfollowUser(userId, appId, clientVersion, accountToken, platform) :
                userSocialApi.followUser(userId, appId, clientVersion, accountToken, platform);
    }

    /**
     * Build like request
     *
     * @param userId     userId
     * @param isLiked    isLiked
     * @return
     */
    private Observable<ResponseBaseModel> buildLikeRequest(String userId, boolean isLiked) {
        // The userId parameter is passed to the praise calls as the work id; changeLikeStatus
        // supplies its workId here.
        WorkApi workApi = (WorkApi) new ServiceProvider().createService(WorkApi.class, ServerConfig.workControllerUrl);
        return isLiked ? workApi.unpraiseWork(userId, appId, clientVersion, accountToken, platform) :
                workApi.praiseWork(userId, appId, clientVersion, accountToken, platform);
    }

    /**
     * Orders gift records by moment, ascending, for sortGiftRecords. It is a raw Comparator, so
     * each argument is cast to GoodsRecordModel, and any other type throws ClassCastException.
     */
    private class GiftRecordComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            GoodsRecordModel left = (GoodsRecordModel) o1;
            GoodsRecordModel right = (GoodsRecordModel) o2;
            // Equal moments compare as 0, and Collections.sort is stable, so records with the same
            // moment keep the order the server sent them in.
            Long leftValue = new Long(left.moment);
            Long rightValue = new Long(right.moment);
            return leftValue.compareTo(rightValue);
        }
    }
}
