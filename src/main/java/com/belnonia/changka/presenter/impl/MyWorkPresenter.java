/*
 * Loads a user's works, created chorus works and created PK entries page by page, plus like
 * toggles, music details and work details, and reports each outcome to a MyWorkListView. For the
 * three list loads, a doOnNext step turns each successful page into Music items and caches them
 * with MusicPlaylistManager under the owner id given at construction, before the page reaches the
 * main-thread observer. Every request subscribes on an io thread, observes on the main thread and
 * is registered with the base class so detachView can cancel it. detachView also removes the
 * cached playlist for that owner.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.api.WorkApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.MyWorkListFragment;
import com.belnonia.changka.ui.fragment.MyWorkListView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWorkPresenter extends BasePresenterImpl {

    /**
     * Key for the playlist cache. It can differ from the userId passed to each load, which only
     * selects whose works are requested.
     */
    private String ownerId = "";
    /**
     * Nulled on detach; every callback checks it before use.
     */
    private MyWorkListView view;

    public MyWorkPresenter(String ownerId, MyWorkListView view) {
        super();
        this.view = view;
        this.ownerId = ownerId;
    }

    /**
     * Type 1 routes a successful page to getMyWorkList.
     */
    public void loadMyWorks(String userId, Long cursor, int pageNum, int pageSize) {
        loadWorks(1, userId, cursor, pageNum, pageSize);
    }

    /**
     * Type 2 routes a successful page to getMyCreateChorusList.
     */
    public void loadMyChorus(String userId, Long cursor, int pageNum, int pageSize) {
        loadWorks(2, userId, cursor, pageNum, pageSize);
    }

    public void loadMyCreatePkList(String userId, Long cursor, final int pageNum, int pageSize) {
        // A new service is built per call from the PK controller URL rather than through
        // UserApiProvider.
        WorkApi workApi = new ServiceProvider().createService(WorkApi.class,
                ServerConfig.workPkControllerUrl);
        // doOnNext sits before observeOn, so caching runs on the emitting background thread and
        // finishes before the view receives the same page.
        Observable<PageResponseModel<PkPubModel>> observable = workApi.fetchUserPkPubs(userId, cursor,
                pageNum, pageSize, appId, clientVersion, accountToken, platform).doOnNext(new Action1<PageResponseModel<PkPubModel>>() {
            @Override
            public void call(PageResponseModel<PkPubModel> pkPubModelPageResponseModel) {
                handleResponse(pkPubModelPageResponseModel);
            }

            public void handleResponse(PageResponseModel<PkPubModel> pageResponseModel) {
                if (pageResponseModel.isSuccess()) {
                    ArrayList<Music> playlist = new ArrayList<>();
                    // A missing page or element list still caches an empty playlist for this
                    // owner, since the cache call below is outside this check.
                    if (pageResponseModel.page != null && pageResponseModel.page.elements != null) {
                        for (PkPubModel single : pageResponseModel.page.elements) {
                            // PK entries fill only workId and isVideo; singer and music names stay
                            // unset.
                            Music musicItem = new Music();
                            musicItem.workId = single.wid;
                            musicItem.isVideo = single.isVideo;
                            playlist.add(musicItem);
                        }
                    }
                    // Page numbers start at zero here: pageNum 0 marks the first page, and pageNum
                    // 1 or more does not.
                    boolean isFirstPage = pageNum == 0;
                    MusicPlaylistManager.getInstance().cachePlaylist(isFirstPage, ownerId, playlist);
                    // The same list object handed to cachePlaylist is emptied right after, so the
                    // manager must have taken what it needs from it by the time the call returns.
                    playlist.clear();
                }
            }
        });
        // The observer runs on the main thread. Success passes the page to getMyCreatePKList, and
        // failure passes the return code and message to getListError.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<PkPubModel>>() {
                    @Override
                    public void onNext(PageResponseModel<PkPubModel> pageResponseModel) {
                        handleResponse(pageResponseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here are not retried, unlike the 1007 handling in the gift and
                        // booking presenters.
                        e.printStackTrace();
                        if (view != null) {
                            view.getListError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(PageResponseModel<PkPubModel> pageResponseModel) {
                        // After detach the response is dropped, with no error path.
                        if (view == null) {
                            onCompleted();
                            return;
                        }
                        if (pageResponseModel.isSuccess()) {
                            // The whole page object is passed on, unlike the gift and booking
                            // presenters, which pass only its elements.
                            view.getMyCreatePKList(pageResponseModel.page);
                        } else {
                            view.getListError(pageResponseModel.returnCode, pageResponseModel.message);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Shared body of loadMyWorks and loadMyChorus. type is both the query's first argument and the
     * switch key that picks the view callback.
     */
    private void loadWorks(final int type, String userId, Long cursor, final int pageNum, final int pageSize) {
        // An empty string and two nulls fill fixed positions of queryUserWorks; cursor is passed
        // as given and may be null.
        Observable<PageResponseModel<WorkModel>> observable = new UserApiProvider().getTopicService().queryUserWorks(type, userId, "",
                cursor, null, null, pageNum, pageSize, appId,
                clientVersion, accountToken, platform).doOnNext(new Action1<PageResponseModel<WorkModel>>() {
            @Override
            public void call(PageResponseModel<WorkModel> pageResponseModel) {
                handleResponse(pageResponseModel);
            }

            public void handleResponse(PageResponseModel<WorkModel> pageResponseModel) {
                if (pageResponseModel.isSuccess()) {
                    ArrayList<Music> playlist = new ArrayList<>();
                    if (pageResponseModel.page != null && pageResponseModel.page.elements != null) {
                        // Unlike the PK path, each Music here also gets singer and music names.
                        for (WorkModel workModel : pageResponseModel.page.elements) {
                            Music musicItem = new Music();
                            musicItem.workId = workModel.wid;
                            musicItem.singerName = workModel.sname;
                            musicItem.musicName = workModel.mname;
                            musicItem.isVideo = workModel.isVideo;
                            playlist.add(musicItem);
                        }
                    }
                    // Same zero-based first-page rule as the PK load.
                    boolean isFirstPage = pageNum == 0;
                    MusicPlaylistManager.getInstance().cachePlaylist(isFirstPage, ownerId, playlist);
                    playlist.clear();
                }
            }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {
                    @Override
                    public void onNext(PageResponseModel<WorkModel> pageResponseModel) {
                        handleResponse(pageResponseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error reaches getListError with code -1 whichever type was
                        // requested, so the view cannot tell the lists apart by callback.
                        e.printStackTrace();
                        if (view != null) {
                            view.getListError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(PageResponseModel<WorkModel> pageResponseModel) {
                        if (pageResponseModel.isSuccess()) {
                            if (view != null) {
                                // Only types 1 and 2 reach the view; any other value ends with no
                                // success callback, although the playlist was still cached
                                // upstream.
                                switch (type) {
                                    case 1:
                                        view.getMyWorkList(pageResponseModel.page);
                                        break;
                                    case 2:
                                        view.getMyCreateChorusList(pageResponseModel.page);
                                        break;
                                }
                            }
                        } else {
                            // A server failure for either type also goes to getListError.
                            if (view != null) {
                                view.getListError(pageResponseModel.returnCode, pageResponseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends a praise or an unpraise for wId. On success the view gets type, like and position
     * back, not the work id, so the row is identified by position.
     */
    public void changeLikeStatus(final MyWorkListFragment.PageType type, final boolean like, String wId, final int position) {
        // The subscription is registered directly, so detachView cancels a pending toggle too.
        addSubscription(buildLikeRequest(like, wId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onNext(ResponseBaseModel responseBaseModel) {
                        handleResponse(responseBaseModel);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // -1 marks a transport error, as opposed to a server return code.
                            view.changeLikeStatusError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(ResponseBaseModel responseBaseModel) {
                        // Only the success flag is read; no field of the response body is passed
                        // on.
                        if (responseBaseModel.isSuccess()) {
                            if (view != null) {
                                view.changeLikeStatusSuccess(type, like, position);
                            }
                        } else {
                            if (view != null) {
                                view.changeLikeStatusError(responseBaseModel.returnCode, responseBaseModel.message);
                            }
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * workInfoModel must be non-null, since its mid is read before any request is built. The same
     * object is handed back with the music on success.
     */
    public void loadMusicInfo(final WorkInfoModel workInfoModel) {
        Observable<ResponseMusicInfo> observable = new UserApiProvider().getFollowService().fetchMusicById(workInfoModel.mid, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {
                    @Override
                    public void onNext(ResponseMusicInfo responseMusicInfo) {
                        handleResponse(responseMusicInfo);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Music info failures go to their own callback, getMusicInfoError, not to
                        // getListError.
                        e.printStackTrace();
                        if (view != null) {
                            view.getMusicInfoError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(ResponseMusicInfo responseMusicInfo) {
                        if (responseMusicInfo.isSuccess()) {
                            if (view != null) {
                                view.getMusicInfoSuccess(responseMusicInfo.music, workInfoModel);
                            }
                        } else {
                            if (view != null) {
                                view.getMusicInfoError(responseMusicInfo.returnCode, responseMusicInfo.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    public void loadWorkInfo(String wid) {
        // playWork returns the work's details, delivered through getWorkInfoSuccess; no playlist
        // caching happens on this path.
        Observable<BaseWorkInfoResponse> observable = new UserApiProvider().getTopicService().playWork(wid, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
                    @Override
                    public void onNext(BaseWorkInfoResponse baseWorkInfoResponse) {
                        handleResponse(baseWorkInfoResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getWorkInfoError(-1, e.getMessage());
                        }
                    }

                    public void handleResponse(BaseWorkInfoResponse baseWorkInfoResponse) {
                        if (baseWorkInfoResponse.isSuccess()) {
                            if (view != null) {
                                view.getWorkInfoSuccess(baseWorkInfoResponse.workInfo);
                            }
                        } else {
                            if (view != null) {
                                view.getWorkInfoError(baseWorkInfoResponse.returnCode, baseWorkInfoResponse.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * A like value of true picks praiseWork and false picks unpraiseWork; both take the same
     * argument order and return a ResponseBaseModel observable. A new UserApiProvider is built per
     * call.
     */
    private Observable<ResponseBaseModel> buildLikeRequest(boolean like, String id) {
        UserApiProvider userApiProvider = new UserApiProvider();
        Observable<ResponseBaseModel> request;
        if (like) {
            request = userApiProvider.getTopicService().praiseWork(id, appId, clientVersion, accountToken,
                    platform);
        } else {
            request = userApiProvider.getTopicService().unpraiseWork(id, appId,
                    clientVersion, accountToken, platform);
        }
        return request;
    }

    /**
     * Clearing subscriptions first cancels pending loads before the owner's playlist is removed,
     * so cancelled requests do not reach their caching step afterwards.
     */
    public void detachView() {
        clearSubscriptions();
        view = null;
        MusicPlaylistManager.getInstance().removePlaylist(ownerId);
    }
}
