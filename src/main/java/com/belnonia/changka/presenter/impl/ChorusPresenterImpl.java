/*
 * Fetches one page of chorus works for a piece of music, builds a display list whose first row is
 * a header with the total count, and hands that list to a ChorusWorkView on the main thread. While
 * the page is being built on the io thread, the work ids of its non-header rows are cached as a
 * playlist in MusicPlaylistManager under listKey. playByWorkId separately fetches one work's info
 * for playback. Each request is registered with addSubscription so that release() can cancel it,
 * detach the view and drop the cached playlist.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.ChorusWorkResponseModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.presenter.MusicPlayerPresenter;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.ChorusWorkView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChorusPresenterImpl extends BasePresenterImpl implements MusicPlayerPresenter{

    /**
     * Set to null by release(); every callback checks it before use, so a response that arrives
     * after release reaches no view.
     */
    private ChorusWorkView view;
    // 当前list的唯一标示
    private String listKey;
    /**
     * Rebuilt on every loadChorusWorks call, with a header row first and then the page's works. release()
     * sets it to null.
     */
    private ArrayList<WorkModel> works;

    public ChorusPresenterImpl(String listKey, ChorusWorkView view) {
        this.works = new ArrayList<>();
        this.listKey = "";
        this.listKey = listKey;
        this.view = view;
    }

    /**
     * Loads the chorus works for musicId and caches their work ids as the playlist under listKey.
     * No retry is made.
     */
    @Override
    public void loadChorusWorks(long musicId, Long queryPoint, int start, int pageSize) {
        // Created before the request and captured by the flatMap callback, so the field points at
        // it at once and the list is filled when the response arrives on the io thread.
        final ArrayList<WorkModel> pageWorks = new ArrayList<>();
        works = pageWorks;

        UserApiProvider provider = new UserApiProvider();
        Subscription subscription = provider.getFollowService().queryChorusWorks(musicId, queryPoint, start, pageSize,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ChorusWorkResponseModel, Observable<ArrayList<WorkModel>>>() {
                    @Override
                    public Observable<ArrayList<WorkModel>> call(ChorusWorkResponseModel userWorkPageResponseModel) {

                        return buildChorusList(userWorkPageResponseModel);
                    }

                    private Observable<ArrayList<WorkModel>> buildChorusList(ChorusWorkResponseModel userWorkPageResponseModel) {
                        // The header row is added whether or not the request succeeded, so the
                        // view always gets at least one row; on failure that row shows a count of
                        // 0 and no works follow it.
                        WorkModel work = new WorkModel();
                        work.isHeader = true;
                        if (userWorkPageResponseModel.isSuccess()) {
                            // Example: a response with totalCount 12 gives the header the text
                            // with (12), even when this page holds only pageSize of those works.
                            work.infoText = String.format("合唱列表 (%d)", userWorkPageResponseModel.page.totalCount);
                            work.totalCount = userWorkPageResponseModel.page.totalCount;
                            pageWorks.add(work);
                            pageWorks.addAll(userWorkPageResponseModel.page.elements);
                        } else {
                            work.infoText = String.format("合唱列表 (%d)", 0);
                            work.totalCount = 0;
                            pageWorks.add(work);
                        }

                        ArrayList<Music> music = new ArrayList<>();

                        // Only real works with a non-empty wid become playlist entries and the
                        // header row is skipped, so a failed response caches an empty list.
                        for (WorkModel model : pageWorks) {
                            if (model.wid.length() > 0 && !model.isHeader) {
                                Music song = new Music();
                                song.workId = model.wid;
                                music.add(song);
                            }
                        }

                        // Only start 0 counts as a refresh.
                        boolean refresh = start == 0;

                        // Runs inside flatMap, before observeOn, so the playlist is cached before
                        // the view receives the same rows.
                        MusicPlaylistManager.getInstance().cachePlaylist(refresh, listKey, music);
                        music.clear();

                        // Emits the whole list, header included, as a single item.
                        return Observable.just(pageWorks);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<WorkModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or mapping failures reach the view with code -1 and the
                        // exception's message, kept apart from server return codes.
                        e.printStackTrace();

                        if (view != null) {
                            view.getChorusListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ArrayList<WorkModel> workModels) {
                        handleWorks(workModels);
                    }

                    private void handleWorks(ArrayList<WorkModel> workModels) {
                        if (view != null) {
                            view.getChorusListSuccess(workModels);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void playByWorkId(String workId) {

        UserApiProvider provider = new UserApiProvider();
        // On a server success the workInfo goes to the view; a server failure passes its
        // returnCode and message, and a transport failure uses -1.
        Subscription subscription = provider.getTopicService().playWork(workId, appId, clientVersion, accountToken, platform)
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
                    public void onNext(BaseWorkInfoResponse baseWorkInfoResponse) {
                        handleWorkInfo(baseWorkInfoResponse);
                    }

                    private void handleWorkInfo(BaseWorkInfoResponse baseWorkInfoResponse) {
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

    @Override
    public void release() {
        // Cancels the registered requests before the view is detached and the playlist under
        // listKey removed.
        clearSubscriptions();
        view = null;
        MusicPlaylistManager.getInstance().removePlaylist(listKey);
        works = null;
    }
}
