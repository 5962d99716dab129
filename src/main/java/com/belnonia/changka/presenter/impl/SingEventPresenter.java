/*
 * Loads an event's info and pages of its two ranking lists for an EventRankView. Each rank page is
 * handled in two steps. On the io thread, each ranked entry's wid becomes a Music item cached in
 * MusicPlaylistManager under the playlist name for rankType 1 or 2. On the main thread, the page
 * is then given to the view. The playlist names are shared between that io step and detachView,
 * which takes the same lock on the presenter to remove both playlists and null the names. No
 * request here is retried, so a 1007 reply is reported like any other failure.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingRankModel;
import com.belnonia.changka.api.ActiveApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.EventRankView;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SingEventPresenter extends BasePresenterImpl {

    //Data Members
    private EventRankView rankView;
    /**
     * Names of the cached playlists for rank types 1 and 2. A null name makes the caching step
     * skip that rank type.
     */
    private String firstPlaylistName = "";
    private String secondPlaylistName = "";

    //Constructor
    public SingEventPresenter(String firstPlaylistName,
                              String secondPlaylistName,
                              EventRankView rankView) {
        this.rankView = rankView;
        this.firstPlaylistName = firstPlaylistName;
        this.secondPlaylistName = secondPlaylistName;
    }

    /**
     * Fetches the event's info for registId and passes the whole model to the view on success.
     * Failure codes are reported once, with no resend.
     */
    public void loadSingEventInfo(String registId) {
        Subscription subscription = new ServiceProvider().createService(ActiveApi.class, ServerConfig.singActiveControllerUrl)
                .fetchActiveInfo(registId,
                        appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SingEventModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (rankView != null) {
                            rankView.getEventInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(SingEventModel responseModel) {
                        handleSingEventResponse(responseModel);
                    }

                    private void handleSingEventResponse(SingEventModel model) {
                        if (rankView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            rankView.getEventInfoSuccess(model);
                        } else {
                            rankView.getEventInfoError(model.returnCode, model.message);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * rankType picks the playlist for the page: 1 uses the first name and 2 the second. Any other
     * value caches nothing, but the page still reaches the view.
     */
    public void loadRankList(String registId,
                             final int rankType,
                             Long uid,
                             final int page,
                             int size) {
        Subscription subscription = new ServiceProvider().createService(ActiveApi.class, ServerConfig.singActiveControllerUrl)
                .fetchRankList(registId, rankType, uid,
                        page, size, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<PageResponseModel<SingRankModel>>() {
                    @Override
                    public void call(PageResponseModel<SingRankModel> model) {
                        handleRankResponse(model);
                    }

                    private void handleRankResponse(PageResponseModel<SingRankModel> model) {
                        if (model.isSuccess()) {
                            boolean replacePlaylist = false;
                            // Only workId is set on each Music item.
                            ArrayList<Music> playlist = new ArrayList<>();
                            // A missing page or element list leaves the playlist empty, and it is
                            // still passed to cachePlaylist with the replace flag.
                            if (model.page != null && model.page.elements != null) {
                                for (SingRankModel rankModel : model.page.elements) {
                                    Music music = new Music();
                                    music.workId = rankModel.wid;
                                    playlist.add(music);
                                }
                            }
                            // Page 0 is passed with replace true and every later page with false.
                            // For example, page 2 for rank type 1 goes to the first playlist with
                            // replace false.
                            if (page == 0) {
                                replacePlaylist = true;
                            }
                            // Locks the presenter so the name checks and cachePlaylist calls
                            // cannot interleave with detachView removing and nulling the same
                            // names.
                            synchronized (SingEventPresenter.this) {
                            switch (rankType) {
                                case 1: {
                                    //cache first rank playlist
                                    if (firstPlaylistName != null) {
                                        MusicPlaylistManager.getInstance()
                                                .cachePlaylist(replacePlaylist, firstPlaylistName, playlist);
                                    }
                                    break;
                                }
                                case 2: {
                                    //cache second rank playlist
                                    if (secondPlaylistName != null) {
                                        MusicPlaylistManager.getInstance()
                                                .cachePlaylist(replacePlaylist, secondPlaylistName, playlist);
                                    }
                                    break;
                                }
                            }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<SingRankModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (rankView != null) {
                            rankView.getRankListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<SingRankModel> responseModel) {
                        handleRankListResponse(responseModel);
                    }

                    private void handleRankListResponse(PageResponseModel<SingRankModel> model) {
                        // Null after detachView, which removes the playlist cached above or makes
                        // it skip caching.
                        if (rankView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            rankView.getRankListSuccess(model.page);
                        } else {
                            rankView.getRankListError(model.returnCode, model.message);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * This lock is the one the caching step takes, so removing the playlists and nulling their
     * names happen as one step relative to any page being cached.
     */
    public void detachView() {
        synchronized (this) {
            MusicPlaylistManager.getInstance().removePlaylist(this.firstPlaylistName);
            MusicPlaylistManager.getInstance().removePlaylist(this.secondPlaylistName);
            this.firstPlaylistName = null;
            this.secondPlaylistName = null;
        }
        // The view is cleared outside the lock; the main-thread handlers check it for null before
        // use.
        this.rankView = null;
        clearSubscriptions();
    }
}
