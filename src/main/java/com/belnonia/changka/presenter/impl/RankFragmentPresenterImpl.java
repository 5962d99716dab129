/*
 * Loads three ranking lists for a view: top users by type (popular or rich), hot singers, and
 * recommended works. Requests run on an IO thread and report on the main thread. Each is added to
 * the base class's subscriptions so that release() can cancel it. Successful recommendation pages
 * are also cached as a playlist of work ids under sourceKey before the view sees them, and
 * release() removes that playlist.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.HotSingerListModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.RankView;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.belnonia.changka.utils.DebugLog;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RankFragmentPresenterImpl extends BasePresenterImpl {

    private RankView view;
    /**
     * Playlist key for the recommended works; it is set by the constructor and used both when
     * caching and when removing in release().
     */
    private String sourceKey = "";
    /**
     * Kind of top-user list last requested; the callbacks read it when they run and pass it to the
     * view along with the result.
     */
    private TopHeroRankItem.ItemType itemType;

    public RankFragmentPresenterImpl(String sourceKey, RankView view) {
        this.sourceKey = sourceKey;
        this.view = view;
    }

    /**
     * Type 1 selects the popular list and type 2 the rich list. Any other value leaves itemType as
     * it was from the previous call, or null before any call. The same type is sent to
     * fetchTopUsers. The page's elements go to getRichOrPopularityUserListSuccess, and errors go
     * to the matching error callback with the server's code or -1.
     */
    public void loadRichOrPopularList(final int type, final int page, final int pageSize) {
        switch (type) {
            case 1:
                itemType = TopHeroRankItem.ItemType.POPULAR;
                break;
            case 2:
                itemType = TopHeroRankItem.ItemType.RICH;
                break;
        }
        SongApiProvider provider = new SongApiProvider();
        this.addSubscription(provider.getSingerService()
                .fetchTopUsers(type, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RichOrPopularModel>>() {

                    public void onNext(PageResponseModel<RichOrPopularModel> responseModel) {
                        // Nothing is reported once release() has nulled the view.
                        if (view != null) {
                            if (responseModel.isSuccess()) {
                                view.getRichOrPopularityUserListSuccess(itemType, responseModel.page.elements);
                            } else if (view != null) {
                                view.getRichOrPopularityUserListError(itemType, responseModel.returnCode, responseModel.message);
                            }
                            this.onCompleted();
                        }
                    }

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // A null throwable is reported as "Network Error"; otherwise the
                            // exception's own message is used.
                            view.getRichOrPopularityUserListError(itemType, -1, throwable == null ? "Network Error" : throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Fetches hot singers from the discover API and hands responseModel.data, not a page, to
     * getHotSingerListSuccess. Failures go to getHotSingerListError with the server's code, or
     * with -1 for a thrown error.
     */
    public void loadHotSingerList(final int page, final int pageSize) {
        SongApiProvider provider = new SongApiProvider();
        this.addSubscription(
                provider.getDiscoverApi()
                        .fetchHotSingers(page, pageSize, appId, clientVersion, accountToken, platform)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HotSingerListModel<HotSingerData>>() {
                            public void onNext(HotSingerListModel<HotSingerData> responseModel) {
                                DebugLog.buildMessage("getHotSingerList onNext");
                                if (view != null) {
                                    if (responseModel.isSuccess()) {
                                        view.getHotSingerListSuccess(responseModel.data);
                                    } else if (view != null) {
                                        view.getHotSingerListError(responseModel.returnCode, responseModel.message);
                                    }
                                    this.onCompleted();
                                }
                            }

                            public void onCompleted() {
                            }

                            public void onError(Throwable throwable) {
                                DebugLog.buildMessage("getHotSingerList onError");
                                throwable.printStackTrace();
                                if (view != null) {
                                    view.getHotSingerListError(-1, throwable == null ? "Network Error" : throwable.getMessage());
                                }
                            }
                        }));
    }

    /**
     * Fetches recommended works and caches them as a playlist. It then reports the page to
     * getRankListSuccess, or the error to getRankListError.
     */
    public void loadRecommendList(final int page, int pageSize) {
        SongApiProvider provider = new SongApiProvider();
        this.addSubscription(provider.getPlaylistService()
                .fetchRecommendations(page, pageSize, appId, clientVersion, accountToken, platform)
                .doOnNext(new Action1<PageResponseModel<RecommendModel>>() {
                    // doOnNext sits before observeOn, so caching happens before the response is
                    // handed to the main thread and before onNext sees it.
                    public void call(PageResponseModel<RecommendModel> responseModel) {
                        prepareRecommendMusic(responseModel);
                    }

                    // Caches the returned works as a playlist under this presenter's key
                    private void prepareRecommendMusic(PageResponseModel<RecommendModel> responseModel) {
                        // Failed responses cache nothing, and only workId is filled in each Music
                        // entry. An empty or absent element list still caches an empty playlist.
                        if (responseModel.isSuccess()) {
                            ArrayList<Music> playlist = new ArrayList<>();
                            if (responseModel.page != null && responseModel.page.elements != null) {
                                for (RecommendModel item : responseModel.page.elements) {
                                    Music music = new Music();
                                    music.workId = item.wid;
                                    playlist.add(music);
                                }
                            }

                            // Page 0 gives isFirst true and every later page gives false; the flag
                            // and the entries go to cachePlaylist under sourceKey.
                            boolean isFirst = (page == 0);
                            MusicPlaylistManager.getInstance().cachePlaylist(isFirst, sourceKey, playlist);
                            playlist.clear();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RecommendModel>>() {
                    public void onNext(PageResponseModel<RecommendModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getRankListSuccess(responseModel.page);
                            }
                        } else if (view != null) {
                            view.getRankListError(responseModel.returnCode, responseModel.message);
                        }
                        this.onCompleted();
                    }

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getRankListError(-1, throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Cancels pending loads, nulls the view and removes the recommendation playlist cached under
     * sourceKey.
     */
    public void release() {
        this.clearSubscriptions();
        this.view = null;
        MusicPlaylistManager.getInstance().removePlaylist(sourceKey);
    }
}
