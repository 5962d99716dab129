/*
 * Loads a user's chorus works, searches works, and fetches music and work details, reporting each
 * result to a ChorusSearchWorkView on the main thread. The list load and the search both turn each
 * returned WorkModel into a Music entry. They store that list in the shared MusicPlaylistManager
 * under requestTag before the switch to the main thread, with isRefresh true only for page 0. None
 * of the requests here are retried. detachView cancels registered subscriptions, drops the view
 * and removes this presenter's playlist from the manager.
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
import com.belnonia.changka.ui.activity.ChorusSearchWorkView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的合唱曲目列表
 */
public class WorkPresenter extends BasePresenterImpl{

    /**
     * Receives every result; each callback checks it for null, because detachView sets it to null.
     */
    private ChorusSearchWorkView view;

    /**
     * Key for this presenter's playlist in MusicPlaylistManager. The constructor sets it, and it
     * is used both to cache pages and to remove them in detachView, so two presenters given the
     * same tag use the same key.
     */
    private String requestTag = "";

    public WorkPresenter(String requestTag, ChorusSearchWorkView view) {
        this.view = view;
        this.requestTag = requestTag;
    }

    /**
     * Fetches one page of works for id. The flatMap caches the playlist and turns a non-success
     * response into null, which onNext skips.
     */
    public void loadChorusList(final Long id, final int page, final int pageSize){
        Subscription subscription = new UserApiProvider().getFeedService()
                .fetchWorkIndex(id, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .flatMap(new Func1<PageResponseModel<WorkModel>, Observable<PageResponseModel<WorkModel>>>() {
                    @Override
                    public Observable<PageResponseModel<WorkModel>> call(PageResponseModel<WorkModel> workModelPageResponseModel) {
                        // Only successful pages are cached.
                        if(workModelPageResponseModel.isSuccess()){
                            ArrayList<Music> playlist = new ArrayList<>();
                            // A missing page or elements list still caches an empty playlist.
                            if(workModelPageResponseModel.page != null && workModelPageResponseModel.page.elements != null){
                                for(WorkModel workModel : workModelPageResponseModel.page.elements){
                                    Music music = new Music();
                                    music.workId = workModel.wid;
                                    music.singerName = workModel.sname;
                                    music.musicName = workModel.mname;
                                    music.isVideo = workModel.isVideo;
                                    playlist.add(music);
                                }
                            }
                            // Page 0 gives isRefresh true; any later page, for example 3, gives
                            // false.
                            boolean isRefresh = page==0;
                            MusicPlaylistManager.getInstance().cachePlaylist(isRefresh, requestTag, playlist);
                            playlist.clear();
                        }
                        else {
                            // Emitting null in place of the failed response means a server-side
                            // failure produces no view callback at all; only transport errors
                            // reach the view, through onError.
                            workModelPageResponseModel = null;
                        }
                        return Observable.just(workModelPageResponseModel);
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
                        if(view != null){
                            view.getChorusListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        // Null here means the response was not a success; see the flatMap above.
                        if(responseModel != null){
                            if(view != null){
                                view.getChorusListSuccess(responseModel.page);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Search counterpart of loadChorusList. doOnNext caches the playlist as a side effect and
     * passes the response on unchanged, so a failed response still reaches onNext and is reported.
     */
    public void searchWorks(String searchTerm, final int page, int pageSize){
        Subscription subscription = new UserApiProvider().getFeedService()
                .searchWorks(searchTerm, page, pageSize,
                        appId,
                        clientVersion,
                        accountToken,
                        platform)
                .doOnNext(new Action1<PageResponseModel<WorkModel>>() {
                    @Override
                    public void call(PageResponseModel<WorkModel> workModelPageResponseModel) {
                        if(workModelPageResponseModel.isSuccess()){
                            ArrayList<Music> playlist = new ArrayList<>();
                            if(workModelPageResponseModel.page != null && workModelPageResponseModel.page.elements != null){
                                for(WorkModel workModel : workModelPageResponseModel.page.elements){
                                    Music music = new Music();
                                    music.workId = workModel.wid;
                                    music.singerName = workModel.sname;
                                    music.musicName = workModel.mname;
                                    music.isVideo = workModel.isVideo;
                                    playlist.add(music);
                                }
                            }
                            // Same rule as the list load: only page 0 is passed as a refresh.
                            boolean isRefresh = page==0;
                            MusicPlaylistManager.getInstance().cachePlaylist(isRefresh, requestTag, playlist);
                            playlist.clear();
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
                        if(view != null){
                            view.getChorusListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        // Success goes to getSearchListSuccess, but failures share
                        // getChorusListError with the list load.
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getSearchListSuccess(responseModel.page);
                            }
                        }
                        else {
                            if(view != null){
                                view.getChorusListError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * workInfo must not be null, since its mid is read at once. It is handed back with the fetched
     * music so the view can pair the two.
     */
    public void loadMusicInfo(final WorkInfoModel workInfo){
        Subscription subscription = new UserApiProvider().getFollowService()
                .fetchMusicById(workInfo.mid,
                        appId,
                        clientVersion,
                        accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.getMusicInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseMusicInfo responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getMusicInfoSuccess(responseModel.music, workInfo);
                            }
                        }
                        else {
                            if(view != null){
                                view.getMusicInfoError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Fetches work details for objectId through playWork and gives the view the workInfo from a
     * successful response.
     */
    public void loadWorkInfo(final String objectId){
        Subscription subscription = new UserApiProvider().getTopicService()
                .playWork(objectId,
                        appId,
                        clientVersion,
                        accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null){
                            view.getWorkInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseWorkInfoResponse responseModel) {
                        if(responseModel.isSuccess()){
                            if(view != null){
                                view.getWorkInfoSuccess(responseModel.workInfo);
                            }
                        }
                        else {
                            if(view != null){
                                view.getWorkInfoError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * On top of cancelling subscriptions and dropping the view, this removes the playlist cached
     * under requestTag from the shared manager.
     */
    public void detachView() {
        clearSubscriptions();
        this.view = null;
        MusicPlaylistManager.getInstance().removePlaylist(requestTag);
    }
}
