/*
 * Loads pages of a user's works for a uid and topic for a WorkListView. On the io thread, each
 * successful page is turned into Music items carrying workId, singerName, musicName and isVideo.
 * Those items are cached under playlistName, with page 0 replacing the playlist. The page object
 * then reaches the view on the main thread. Failed replies are reported once without any resend.
 * detachView removes the playlist and nulls the name and the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.WorkListView;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WorkListPresenter extends BasePresenterImpl {

    //Data Members
    private WorkListView workView;
    /**
     * Read by the io-thread caching step and nulled by detachView; the two are not synchronized
     * with each other.
     */
    private String playlistName = "";

    //Constructor
    public WorkListPresenter(WorkListView workView, String playlistName) {
        this.workView = workView;
        this.playlistName = playlistName;
    }

    /**
     * The first query argument is fixed at 5 and three other arguments are passed as null. uid,
     * topic, page and size come from the caller, and page is final for the replace decision below.
     */
    public void loadWorkList(Long uid, String topic, final int page, int size) {
        Subscription subscription = new UserApiProvider().getTopicService()
                .queryUserWorks(5, null, null, uid,
                        topic, null, page, size,
                        appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<PageResponseModel<WorkModel>>() {
                    @Override
                    public void call(PageResponseModel<WorkModel> model) {
                        buildWorkItems(model);
                    }

                    // Runs on the io thread only for successful replies, before the view callback.
                    // A failed reply leaves the cached playlist unchanged.
                    private void buildWorkItems(PageResponseModel<WorkModel> model) {
                        if (model.isSuccess()) {
                            ArrayList<Music> playlist = new ArrayList<>();
                            if (model.page != null && model.page.elements != null) {
                                for (WorkModel workModel : model.page.elements) {
                                    Music music = new Music();
                                    music.workId = workModel.wid;
                                    music.singerName = workModel.sname;
                                    music.musicName = workModel.mname;
                                    music.isVideo = workModel.isVideo;
                                    playlist.add(music);
                                }
                            }
                            boolean replacePlaylist = false;
                            // Only page 0 sets replace; page 1 and above pass false.
                            if (page == 0) {
                                replacePlaylist = true;
                            }
                            //cache playlist
                            MusicPlaylistManager.getInstance().cachePlaylist(replacePlaylist, playlistName, playlist);
                            playlist.clear();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (workView != null) {
                            workView.getWorkListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<WorkModel> pageResponseModel) {
                        handleWorkListResponse(pageResponseModel);
                    }

                    private void handleWorkListResponse(PageResponseModel<WorkModel> model) {
                        // Replies after detachView are dropped here, but the io step above does
                        // not check the view and may already have run for this reply.
                        if (workView == null) {
                            onCompleted();
                            return;
                        }
                        if (model.isSuccess()) {
                            workView.getWorkListSuccess(model.page);
                        } else {
                            workView.getWorkListError(model.returnCode, model.message);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    public void detachView() {
        // The playlist is removed by its name, so this must come before the name is nulled on the
        // next line.
        MusicPlaylistManager.getInstance().removePlaylist(this.playlistName);
        this.playlistName = null;
        this.workView = null;
        clearSubscriptions();
    }
}
