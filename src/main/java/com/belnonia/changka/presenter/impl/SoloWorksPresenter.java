/*
 * Loads a music's solo works and turns each reply into one flat list for a SoloListCallback. The
 * list holds a header for today's works followed by those works, then a header for the history
 * page followed by its entries. Each entry is numbered from 1 within its section. The list is
 * built on the io thread inside flatMap, where the non-header entries are also cached as a
 * playlist under playlistName. It is then stored in the public soloWorks field and handed to the
 * view on the main thread. release clears subscriptions, drops the view and removes the cached
 * playlist.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.SoloWorksResponseModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.SeekPresenter;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.SoloListCallback;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SoloWorksPresenter extends BasePresenterImpl implements SeekPresenter {

    //Data Members
    public ArrayList<WorkModel> soloWorks = new ArrayList<>();
    private SoloListCallback soloView;
    private String playlistName = "";

    //Constructor
    public SoloWorksPresenter(String playlistName, SoloListCallback soloView) {
        this.soloView = soloView;
        this.playlistName = playlistName;
    }

    /**
     * todayQueryLimit, page and pageSize are forwarded to the query, and the third query argument
     * is always null. page is final because the flatMap step reads it to choose replace or append
     * for the playlist.
     */
    @Override
    public void loadSoloWorks(long musicId, int todayQueryLimit, final int page, int pageSize) {
        // Emptied on every load, so rows from an earlier result never carry over.
        if (soloWorks.size() != 0 && soloWorks != null) {
            soloWorks = new ArrayList<>();
        }
        Subscription subscription = new UserApiProvider().getFollowService()
                .querySoloWorks(musicId, todayQueryLimit, null, page,
                        pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SoloWorksResponseModel, Observable<ArrayList<WorkModel>>>() {
                    @Override
                    public Observable<ArrayList<WorkModel>> call(SoloWorksResponseModel model) {
                        return buildSoloWorkItems(model);
                    }

                    private Observable<ArrayList<WorkModel>> buildSoloWorkItems(SoloWorksResponseModel model) {
                        // A local list with the same name as the field. The field is only assigned
                        // on the main thread once the list is delivered.
                        ArrayList<WorkModel> soloWorks = new ArrayList<>();
                        //parse today solo works
                        WorkModel todaySoloModel = new WorkModel();
                        todaySoloModel.isHeader = true;
                        todaySoloModel.isTodaySoloHeader = true;
                        if (model.isSuccess()) {
                            // The header count is the size of todayWorks, so five works give (5)
                            // and totalCount 5; a missing list counts as 0.
                            todaySoloModel.infoText = String.format("今日最佳独唱 (%d)", model.todayWorks != null ? model.todayWorks.size() : 0);
                            todaySoloModel.totalCount = model.todayWorks != null ? model.todayWorks.size() : 0;
                            soloWorks.add(todaySoloModel);
                            if (model.todayWorks != null) {
                                for (int index = 0; index < model.todayWorks.size(); index++) {
                                    WorkModel workModel = model.todayWorks.get(index);
                                    // Numbering restarts in each section, so the first history
                                    // entry is numbered 1 again after today's entries.
                                    workModel.numberIndex = index + 1;
                                    soloWorks.add(workModel);
                                }
                            }
                        } else {
                            // A failed reply still yields both headers with count 0 and no
                            // entries, so the view gets a two-row list through getSoloListSuccess
                            // rather than an error.
                            todaySoloModel.infoText = String.format("今日最佳独唱 (%s)", "0");
                            todaySoloModel.totalCount = 0;
                            soloWorks.add(todaySoloModel);
                        }
                        //parse history solo works
                        WorkModel historyModel = new WorkModel();
                        historyModel.isHeader = true;
                        historyModel.isTodaySoloHeader = false;
                        if (model.isSuccess()) {
                            // The history header shows the page's totalCount, which can differ
                            // from the entries on this page; for example totalCount 40 with 20
                            // elements shows 40.
                            historyModel.infoText = String.format("历史最佳独唱 (%d)", model.page != null ? model.page.totalCount : 0);
                            historyModel.isHistoryModel = true;
                            historyModel.totalCount = model.page != null ? model.page.totalCount : 0;
                            soloWorks.add(historyModel);
                            if (model.page != null && model.page.elements != null) {
                                for (int index = 0; index < model.page.elements.size(); index++) {
                                    WorkModel workModel = model.page.elements.get(index);
                                    workModel.numberIndex = index + 1;
                                    soloWorks.add(workModel);
                                }
                            }
                        } else {
                            historyModel.infoText = String.format("历史最佳独唱 (%s)", "0");
                            historyModel.totalCount = 0;
                            soloWorks.add(historyModel);
                        }
                        //cache playlist
                        ArrayList<Music> playlist = new ArrayList<>();
                        // Header rows and entries whose wid is empty are left out, so the playlist
                        // holds only playable works in display order.
                        for (WorkModel workModel : soloWorks) {
                            if (workModel.wid.length() > 0 && !workModel.isHeader) {
                                Music music = new Music();
                                music.workId = workModel.wid;
                                playlist.add(music);
                            }
                        }
                        boolean replacePlaylist = false;
                        // Page 0 replaces the cached playlist, and every later page passes false.
                        if (page == 0) {
                            replacePlaylist = true;
                        }
                        MusicPlaylistManager.getInstance().cachePlaylist(replacePlaylist, playlistName, playlist);
                        playlist.clear();
                        // Emits the list as one item, so onNext runs once per reply.
                        return Observable.just(soloWorks);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<WorkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (soloView != null) {
                            // Errors thrown while building the list in flatMap end here as well as
                            // network errors, all reported with code -1.
                            soloView.getSoloListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ArrayList<WorkModel> workModels) {
                        handleSoloWorksResponse(workModels);
                    }

                    private void handleSoloWorksResponse(ArrayList<WorkModel> workModels) {
                        // Stored even when the view has been released, so soloWorks always
                        // reflects the latest delivered reply.
                        soloWorks = workModels;
                        if (soloView != null) {
                            soloView.getSoloListSuccess(workModels);
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void release() {
        clearSubscriptions();
        this.soloView = null;
        MusicPlaylistManager.getInstance().removePlaylist(this.playlistName); //remove playlist
    }
}
