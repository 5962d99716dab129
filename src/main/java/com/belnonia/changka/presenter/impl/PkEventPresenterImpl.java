/*
 * Loads a PK event's work info and a page of its participating users for a PkEventView.
 * loadPkEventInfo turns a successful reply into a one-item playlist and caches it under sourceId
 * in MusicPlaylistManager before switching to the main thread. It then delivers the work to the
 * view. loadPkUserList fetches users independently of that. Each request reissues on return code
 * 1007 up to three times, using its own counter. detach clears the view, removes the playlist
 * cached under sourceId and cancels the subscriptions.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkActiveUserModel;
import com.belnonia.changka.model.ResponseWorkModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.PkEventView;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PkEventPresenterImpl extends BasePresenterImpl {

    /**
     * Key under which the playlist is cached in loadPkEventInfo and removed in detach.
     */
    private String sourceId = "";
    private PkEventView view;
    /**
     * Reissue count for loadPkEventInfo, reset at every final outcome.
     */
    private int eventInfoRetryCount = 0;
    /**
     * Reissue count for loadPkUserList, separate from the event-info count.
     */
    private int userListRetryCount = 0;

    public PkEventPresenterImpl(String sourceId, PkEventView view){
        this.view = view;
        this.sourceId = sourceId;
    }

    public void loadPkEventInfo(final String workId){
        addSubscription(new SongApiProvider().getCommentService().fetchPkActiveInfo(workId, appId, clientVersion, accountToken, platform)
                .doOnNext(new Action1<ResponseWorkModel>() {
                    @Override
                    public void call(ResponseWorkModel responseWorkModel) {
                        cacheWorkToPlaylist(responseWorkModel);
                    }

                    public void cacheWorkToPlaylist(ResponseWorkModel work){
                        // Only successful replies are cached, and work.work is then read without a
                        // null check.
                        if(work.isSuccess()){
                            ArrayList<Music> playlist = new ArrayList<>();
                            // The single Music takes its work id, singer name, song name and video
                            // flag from the reply's work.
                            Music music = new Music();
                            music.workId = work.work.wid;
                            music.singerName = work.work.sname;
                            music.musicName = work.work.mname;
                            music.isVideo = work.work.isVideo;
                            playlist.add(music);
                            MusicPlaylistManager.getInstance().cachePlaylist(true, sourceId, playlist);
                            playlist.clear();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.getPkEventInfoError(-1, e.getMessage());
                        eventInfoRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleEventInfo((ResponseWorkModel) o);
                    }

                    public void handleEventInfo(ResponseWorkModel response){
                        if(response.isSuccess()){
                            if(view != null)
                                view.getPkEventInfoSuccess(response.work);
                            eventInfoRetryCount = 0;
                        } else if(response.returnCode == 1007){
                            if(eventInfoRetryCount < 3) {
                                // A reissue runs doOnNext again, so a successful retry also caches
                                // the playlist.
                                loadPkEventInfo(workId);
                                eventInfoRetryCount++;
                            } else {
                                if(view != null)
                                    view.getPkEventInfoError(response.returnCode, response.message);
                                eventInfoRetryCount = 0;
                            }
                        } else {
                            if(view != null)
                                view.getPkEventInfoError(response.returnCode, response.message);
                            eventInfoRetryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * workId, minPkId, page and size are forwarded unchanged and reused as given on a reissue.
     */
    public void loadPkUserList(final String workId, final Long minPkId, final int page, final int size){
        addSubscription(new SongApiProvider().getCommentService().fetchPkUsers(workId, minPkId, page, size,
                appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                            view.getPkUserListError(-1, e.getMessage());
                        userListRetryCount = 0;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUserList((PageResponseModel<PkActiveUserModel>)o);
                    }

                    public void handleUserList(PageResponseModel<PkActiveUserModel> response){
                        if(response.isSuccess()){
                            if(view != null)
                                view.getPkUserListSuccess(response.page.elements);
                            userListRetryCount = 0;
                        } else if(response.returnCode == 1007){
                            if(userListRetryCount < 3) {
                                // Counts 0, 1 and 2 reissue; the fourth consecutive 1007 reaches
                                // the view.
                                loadPkUserList(workId, minPkId, page, size);
                                userListRetryCount++;
                            } else {
                                if(view != null)
                                    view.getPkUserListError(response.returnCode, response.message);
                                userListRetryCount = 0;
                            }
                        } else {
                            if(view != null)
                                view.getPkUserListError(response.returnCode, response.message);
                            userListRetryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }


    public void detach(){
        this.view = null;
        // This removes the entry cached by loadPkEventInfo under the same sourceId.
        MusicPlaylistManager.getInstance().removePlaylist(sourceId);
        clearSubscriptions();
    }
}
