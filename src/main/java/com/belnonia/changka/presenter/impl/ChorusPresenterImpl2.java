/*
 * Loads chorus works for a view: two paged feeds (new and hot), the details of one work, and the
 * music behind a work. Each load registers its subscription with the base class so that release()
 * can cancel it. The network call runs on an IO thread and results are delivered on the main
 * thread. The two feed loads also turn each successful page into a list of Music entries and cache
 * it with MusicPlaylistManager under userId, which release() later removes. Every callback checks
 * view for null, so results arriving after release() has nulled it are dropped.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.ChorusMusicInfoView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChorusPresenterImpl2 extends BasePresenterImpl {

    private ChorusMusicInfoView view;
    /**
     * Key under which feed pages are cached as a playlist and later removed; both feed loads use
     * it, so new and hot pages go into the same playlist.
     */
    private String userId = "";

    private boolean loading = false;

    public ChorusPresenterImpl2(String userId, ChorusMusicInfoView view) {
        this.view = view;
        this.userId = userId;
    }

    /**
     * Requests the new-chorus feed through fetchNewChorus with orderBy, latestId, page and
     * pageSize plus the client fields inherited from BasePresenterImpl. A successful page is first
     * cached as a playlist and then handed to view.getChorusListSuccess. A server-side failure
     * goes to getChorusListError with its own return code, and a thrown error goes there with code
     * -1 and the exception's message.
     */
    public void loadChorusList(int orderBy, final Long latestId, final int page, final int pageSize) {
        UserApiProvider provider = new UserApiProvider();

        this.addSubscription(provider.getFeedService()
                .fetchNewChorus(orderBy, latestId, page, pageSize, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<PageResponseModel<WorkModel>, Observable<PageResponseModel<WorkModel>>>() {
                    public Observable<PageResponseModel<WorkModel>> call(PageResponseModel<WorkModel> responseModel) {
                        return prepareChorusMusic(responseModel);
                    }

                    // Caches the works as a playlist; a failed response is reported and passed on as null
                    private Observable<PageResponseModel<WorkModel>> prepareChorusMusic(PageResponseModel<WorkModel> responseModel) {
                        // This step runs upstream of observeOn, so it is not guaranteed to be on
                        // the main thread; that is why the failure report below is scheduled on a
                        // main-thread worker instead of calling the view directly.
                        if (responseModel.isSuccess()) {
                            ArrayList<Music> playlist = new ArrayList<>();
                            // An absent page or element list still leads to an empty playlist
                            // being cached.
                            if (responseModel.page != null && responseModel.page.elements != null) {
                                for (WorkModel item : responseModel.page.elements) {
                                    Music music = new Music();
                                    music.workId = item.wid;
                                    music.singerName = item.sname;
                                    music.musicName = item.mname;
                                    music.isVideo = item.isVideo;
                                    playlist.add(music);
                                }
                            }

                            // Only page 0 counts as first: page 0 gives isFirst true, page 3 gives
                            // false; the flag goes to cachePlaylist together with the page's
                            // entries.
                            boolean isFirst = (page == 0);
                            MusicPlaylistManager.getInstance().cachePlaylist(isFirst, userId, playlist);
                            playlist.clear();
                        } else {
                            // Captured in a final local because responseModel is set to null just
                            // below, while the scheduled action reads returnCode and message
                            // later.
                            final PageResponseModel<WorkModel> failed = responseModel;
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                public void call() {
                                    if (view != null) {
                                        view.getChorusListError(failed.returnCode, failed.message);
                                    }
                                }
                            });
                            // A null item tells onNext to skip the success callback, since the
                            // error has already been posted to the view.
                            responseModel = null;
                        }
                        return Observable.just(responseModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {

                    public void onCompleted() {

                    }

                    // Errors thrown by the request or by the mapping step arrive here and are
                    // reported with code -1 instead of a server return code.
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getChorusListError(-1, throwable.getMessage());
                        }
                    }

                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        // Null marks a failed response that the flatMap step has already reported.
                        if (responseModel != null && view != null) {
                            view.getChorusListSuccess(responseModel.page);
                        }
                        // Calls this observer's own empty onCompleted directly, which does not end
                        // the subscription.
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Follows the same flow as loadChorusList but requests the hot-chorus feed through
     * fetchHotChorus. Pages are cached under the same userId key and reported through the same
     * view callbacks, so the callback alone does not show which feed answered.
     */
    public void loadChorusPage(int orderBy, final Long latestId, final int page, final int pageSize) {
        UserApiProvider provider = new UserApiProvider();
        this.addSubscription(provider.getFeedService()
                .fetchHotChorus(orderBy, latestId, page, pageSize, appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<PageResponseModel<WorkModel>, Observable<PageResponseModel<WorkModel>>>() {
                    public Observable<PageResponseModel<WorkModel>> call(PageResponseModel<WorkModel> responseModel) {
                        return prepareChorusMusic(responseModel);
                    }

                    // Caches the works as a playlist; a failed response is reported and passed on as null
                    private Observable<PageResponseModel<WorkModel>> prepareChorusMusic(PageResponseModel<WorkModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            ArrayList<Music> playlist = new ArrayList<>();
                            if (responseModel.page != null && responseModel.page.elements != null) {
                                for (WorkModel item : responseModel.page.elements) {
                                    Music music = new Music();
                                    music.workId = item.wid;
                                    music.singerName = item.sname;
                                    music.musicName = item.mname;
                                    music.isVideo = item.isVideo;
                                    playlist.add(music);
                                }
                            }

                            // Page 0 sets isFirst; any other page passes false.
                            boolean isFirst = (page == 0);
                            MusicPlaylistManager.getInstance().cachePlaylist(isFirst, userId, playlist);
                            playlist.clear();
                        } else {
                            // Copied into a final local for the deferred error report, because
                            // responseModel is set to null next.
                            final PageResponseModel<WorkModel> failed = responseModel;
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                public void call() {
                                    if (view != null) {
                                        view.getChorusListError(failed.returnCode, failed.message);
                                    }
                                }
                            });
                            responseModel = null;
                        }
                        return Observable.just(responseModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getChorusListError(-1, throwable.getMessage());
                        }
                    }

                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        if (responseModel != null && view != null) {
                            view.getChorusListSuccess(responseModel.page);
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Fetches a single work through playWork and reports its workInfo on success. A failed
     * response passes the server's returnCode and message to getWorkInfoError, and a thrown error
     * passes -1; no playlist is cached here.
     */
    public void loadWorkInfo(String workId) {
        UserApiProvider provider = new UserApiProvider();

        this.addSubscription(provider.getTopicService()
                .playWork(workId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getWorkInfoError(-1, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseWorkInfoResponse responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getWorkInfoSuccess(responseModel.workInfo);
                            }
                        } else {
                            if (view != null) {
                                view.getWorkInfoError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Fetches the music for workInfo.mid, so workInfo must not be null. The same workInfo is
     * passed back with the fetched music to getMusicInfoSuccess, which lets the view pair the two.
     * Errors use the same -1 versus server-code split as the other loads.
     */
    public void loadMusicInfo(final WorkInfoModel workInfo) {
        UserApiProvider provider = new UserApiProvider();

        this.addSubscription(provider.getFollowService()
                .fetchMusicById(workInfo.mid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getMusicInfoError(-1, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseMusicInfo responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getMusicInfoSuccess(responseModel.music, workInfo);
                            }
                        } else {
                            if (view != null) {
                                view.getMusicInfoError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Cancels all pending requests, drops the view and removes the playlist cached under userId.
     */
    public void release() {
        this.clearSubscriptions();
        this.view = null;
        MusicPlaylistManager.getInstance().removePlaylist(userId);
    }
}
