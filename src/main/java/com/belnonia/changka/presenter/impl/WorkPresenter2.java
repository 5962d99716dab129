/*
 * Loads a ranked work list, a single work's details and the music behind a work, running each
 * request on the io scheduler and reporting to WorkRankView on the Android main thread, with -1 as
 * the code for transport errors. For the ranked list the type picks one of two list endpoints, and
 * each successful page is also converted into Music entries and cached with MusicPlaylistManager
 * under this presenter's tag. The tag ties that cached playlist to the presenter: detachView
 * removes it as well as clearing subscriptions and the view. None of the calls retries.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.WorkRankView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 英雄榜作品列表、作品信息、歌曲信息相关请求的 presenter
 */

public class WorkPresenter2 extends BasePresenterImpl {

    /**
     * Null after detachView; every callback checks it before use.
     */
    private WorkRankView view;
    /**
     * Key of this presenter's playlist in MusicPlaylistManager; the same value is used when
     * caching a page and when removing the playlist in detachView.
     */
    private String tag = "";

    public WorkPresenter2(String tag, WorkRankView view) {
        this.view = view;
        this.tag = tag;
    }

    public void loadWorkList(int type, final int currentPage, int pageSize) {
        addSubscription(createWorkListObservable(type, currentPage, pageSize)
                .doOnNext(new Action1<PageResponseModel<WorkModel>>() {
                    // doOnNext sits above subscribeOn, so the playlist is built and cached on the
                    // io thread before the page reaches the main-thread observer; it runs for
                    // every reply but acts only on successful ones.
                    @Override
                    public void call(PageResponseModel<WorkModel> workModelPageResponseModel) {
                        cacheWorkList(workModelPageResponseModel);
                    }

                    private void cacheWorkList(PageResponseModel<WorkModel> workModelPageResponseModel) {
                        if (workModelPageResponseModel.isSuccess()) {
                            ArrayList<Music> musicList = new ArrayList<>();
                            // Each work on the page becomes one Music with workId, singerName,
                            // musicName and isVideo copied from the WorkModel's wid, sname, mname
                            // and isVideo; no other fields are set.
                            for (WorkModel workModel : workModelPageResponseModel.page.elements) {
                                Music music = new Music();
                                music.workId = workModel.wid;
                                music.singerName = workModel.sname;
                                music.musicName = workModel.mname;
                                music.isVideo = workModel.isVideo;
                                musicList.add(music);
                            }
                            // Page index 0 counts as the first page, so loading page 0 passes true
                            // to cachePlaylist and page 2 passes false.
                            boolean isFirstPage = currentPage == 0;
                            MusicPlaylistManager.getInstance().cachePlaylist(isFirstPage, tag, musicList);
                            musicList.clear();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getHeroRankListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(PageResponseModel<WorkModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                // The view receives the page object from the reply, the same page
                                // whose elements were cached above.
                                view.getHeroRankListSuccess(responseModel.page);
                            }
                        } else {
                            if (view != null) {
                                view.getHeroRankListError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    public void loadWorkInfo(String workId) {
        UserApiProvider apiProvider = new UserApiProvider();
        // Asks for the details of one work by id; only the reply's workInfo reaches the view on
        // success.
        addSubscription(apiProvider.getTopicService().playWork(workId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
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

                    @Override
                    public void onNext(BaseWorkInfoResponse responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(BaseWorkInfoResponse responseModel) {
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

    public void loadMusicInfo(final WorkInfoModel workInfo) {
        UserApiProvider apiProvider = new UserApiProvider();
        // The music id is read from workInfo.mid, and the observer keeps workInfo so it can hand
        // it back beside the music.
        addSubscription(apiProvider.getFollowService().fetchMusicById(workInfo.mid, appId, clientVersion, accountToken, platform)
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
                            view.getMusicInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseMusicInfo responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(ResponseMusicInfo responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                // Passing workInfo back with the music lets the view pair the
                                // result with the work it asked about.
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

    public void detachView() {
        // Clears subscriptions, then drops the view, then removes the playlist cached under this
        // presenter's tag.
        clearSubscriptions();
        view = null;
        // 取消缓存的歌单
        MusicPlaylistManager.getInstance().removePlaylist(this.tag);
    }

    // type 为 0 或 1 时选择对应的榜单接口，其余返回 null
    private Observable<PageResponseModel<WorkModel>> createWorkListObservable(int type, int page, int pageSize) {
        // A new provider is made per call; both endpoints take the same paging and request
        // arguments.
        SongApiProvider apiProvider = new SongApiProvider();
        if (type == 0) {
            return apiProvider.getPlaylistService().fetchNationalWorks(page, pageSize, appId, clientVersion, accountToken, platform);
        } else if (type == 1) {
            return apiProvider.getPlaylistService().fetchGoodChorus(page, pageSize, appId, clientVersion, accountToken, platform);
        } else {
            return null;
        }
    }

}
