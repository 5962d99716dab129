/*
 * Builds the rows of a user's works page from three chained requests: solo works, chorus works and
 * PK publications. It also caches a short play queue for each section. loadWorksList runs the
 * three queries one after another on an IO thread. Each step appends a header, up to four preview
 * items or an empty marker to the shared listItems, then starts the next query. The final list is
 * handed to WorksMusicView on the main thread. loadWorkInfo and loadMusicInfo are single requests
 * whose results go straight to the view, with no retries. detachView cancels work, drops the list
 * and removes the cached playlist.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.api.WorkApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.fragment.WorksMusicView;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkPresenterImpl extends BasePresenterImpl {
    /**
     * Caps both the preview rows shown per section and the Music entries cached per section at 4.
     */
    private final int maxPreviewItems = 4;
    /**
     * Raw list mixing header rows, WorkModel items, PkPubModel items and empty markers in section
     * order. It is emptied when page 0 loads, appended to on every load and is null after detachView.
     */
    private ArrayList listItems = new ArrayList();
    private WorksMusicView workView;
    /**
     * Key under which the play queue is cached and removed; it is fixed at construction and is
     * separate from the targetUserId each load queries.
     */
    private String userId = "";
    /**
     * Replaced by loadWorksList on every call; the chorus query in the second step is issued
     * through whatever instance this field holds at that moment.
     */
    private UserApiProvider workApi = null;

    public WorkPresenterImpl(String userId, WorksMusicView worksMusicView) {
        this.userId = userId;
        this.workView = worksMusicView;
    }

    /**
     * The first query passes 1 and the chorus query passes 2 as the first argument to
     * queryUserWorks; the PK query uses a separate WorkApi service. page and pageSize are sent
     * unchanged to all three. For pages after 0, the sections are appended after rows that are
     * already listed, each with a new header.
     */
    public void loadWorksList(final String targetUserId, final int page, final int pageSize) {
        workApi = new UserApiProvider();
        addSubscription(workApi.getTopicService()
                .queryUserWorks(1, targetUserId, null, null, null, null, page, pageSize, appId, clientVersion, accountToken, platform)
                .flatMap(
                        new Func1<PageResponseModel<WorkModel>, Observable<PageResponseModel<WorkModel>>>() {
                            @Override
                            public Observable<PageResponseModel<WorkModel>> call(PageResponseModel<WorkModel> myWorks) {
                                return fetchMyWorkSection(myWorks);
                            }

                            public Observable<PageResponseModel<WorkModel>> fetchMyWorkSection(PageResponseModel<WorkModel> myWorks) {
                                // Page 0 starts over, so the items listed so far and the playlist
                                // cached for userId are removed before new previews are added.
                                if (page == 0) {
                                    // After detachView the list is null, so the clear is skipped.
                                    if (listItems != null) {
                                        listItems.clear();
                                    }
                                    MusicPlaylistManager.getInstance().removePlaylist(userId);
                                }
                                // Header text comes from the application's string resources.
                                WorkModel headerModel = createHeaderModel(ChangKaApplication.getInstance()
                                        .getString(R.string.profile_my_work));
                                if (myWorks.isSuccess()) {
                                    addSectionItems(headerModel, myWorks);
                                    // A successful reply with no page, no elements or zero
                                    // elements gets a single empty marker row under its header.
                                    if (myWorks.page == null
                                            || myWorks.page.elements == null
                                            || myWorks.page.elements.size() == 0) {
                                        addEmptyItem();
                                    } else {
                                        // count starts at 1 and rows are added while count <= 4.
                                        // With 6 elements, elements 1 to 4 are added and 5 and 6
                                        // are skipped. The header added above already has
                                        // hasMoreItem true, because 6 > 4.
                                        int count = 1;
                                        for (WorkModel item : myWorks.page.elements) {
                                            // Every element is tagged with item type 0, including
                                            // the ones not added as preview rows.
                                            item.itemType = 0;
                                            if (listItems != null && count <= maxPreviewItems) {
                                                listItems.add(item);
                                                count++;
                                            }
                                        }
                                    }
                                } else {
                                    addSectionItems(headerModel, null);
                                    addEmptyItem();
                                }
                                // The play queue is refreshed whenever the reply carries elements,
                                // even if isSuccess was false.
                                if (myWorks.page != null && myWorks.page.elements != null) {
                                    updatePlayerPlaylist(myWorks.page.elements);
                                }
                                return workApi.getTopicService().queryUserWorks(2, targetUserId, null, null, null, null, page, pageSize, appId, clientVersion, accountToken, platform);
                            }
                        })
                .flatMap(
                        new Func1<PageResponseModel<WorkModel>, Observable<PageResponseModel<PkPubModel>>>() {
                            @Override
                            public Observable<PageResponseModel<PkPubModel>> call(PageResponseModel<WorkModel> myChorus) {
                                return fetchChorusSection(myChorus);
                            }

                            public Observable<PageResponseModel<PkPubModel>> fetchChorusSection(PageResponseModel<WorkModel> myChorus) {
                                WorkModel headerModel = createHeaderModel(ChangKaApplication
                                        .getInstance().getString(R.string.my_chorus_list));
                                if (myChorus.isSuccess()) {
                                    addSectionItems(headerModel, myChorus);
                                    if (myChorus.page == null
                                            || myChorus.page.elements == null
                                            || myChorus.page.elements.size() == 0) {
                                        addEmptyItem();
                                    } else {
                                        int count = 1;
                                        for (WorkModel item : myChorus.page.elements) {
                                            // Chorus rows are tagged with item type 1, which
                                            // separates them from solo works (0) and empty markers
                                            // (3).
                                            item.itemType = 1;
                                            if (listItems != null && count <= maxPreviewItems) {
                                                listItems.add(item);
                                                count++;
                                            }
                                        }
                                    }
                                } else {
                                    addSectionItems(headerModel, null);
                                    addEmptyItem();
                                }
                                if (myChorus.page != null && myChorus.page.elements != null) {
                                    updatePlayerPlaylist(myChorus.page.elements);
                                }
                                // PK publications come from a service created on the spot for
                                // ServerConfig.workPkControllerUrl, not through workApi.
                                return new ServiceProvider().createService(WorkApi.class, ServerConfig.workPkControllerUrl)
                                        .fetchUserPkPubs(targetUserId, null, page, pageSize, appId, clientVersion, accountToken, platform);
                            }
                        })
                .flatMap(
                        new Func1<PageResponseModel<PkPubModel>, Observable<ArrayList>>() {
                            @Override
                            public Observable<ArrayList> call(PageResponseModel<PkPubModel> myPks) {
                                return fetchPkSection(myPks);
                            }

                            public Observable<ArrayList> fetchPkSection(PageResponseModel<PkPubModel> myPks) {
                                WorkModel headerModel = createHeaderModel(ChangKaApplication
                                        .getInstance().getString(R.string.my_pk_list));
                                if (myPks.isSuccess()) {
                                    addSectionItems(headerModel, myPks);
                                    if (myPks.page == null
                                            || myPks.page.elements == null
                                            || myPks.page.elements.size() == 0) {
                                        addEmptyItem();
                                    } else {
                                        int count = 1;
                                        // PK rows are added without setting any item type.
                                        for (PkPubModel item : myPks.page.elements) {
                                            if (listItems != null && count <= maxPreviewItems) {
                                                listItems.add(item);
                                                count++;
                                            }
                                        }
                                    }
                                } else {
                                    addSectionItems(headerModel, null);
                                    addEmptyItem();
                                }
                                if (myPks.page != null && myPks.page.elements != null) {
                                    updatePlayerPlaylist(myPks.page.elements);
                                }
                                // Emits the presenter's own listItems object, not a copy. The view
                                // receives the same list that later loads will clear or append to.
                                return Observable.just(listItems);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error from any of the three requests or section steps ends the chain with
                    // code -1. Rows already appended before the failure stay in listItems.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (workView != null) {
                            workView.getWorksListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onListLoaded((ArrayList) o);
                    }

                    // Called on the main thread because of observeOn; a detached view means the
                    // list is dropped.
                    public void onListLoaded(ArrayList list) {
                        if (workView != null) {
                            workView.getWorksListSuccess(list);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Single playWork request for wid. There is no retry, so any unsuccessful reply is passed
     * straight to getWorkInfoError with its own code.
     */
    public void loadWorkInfo(String wid) {
        addSubscription(new UserApiProvider().getTopicService()
                .playWork(wid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
                    @Override
                    public void onNext(BaseWorkInfoResponse result) {
                        onWorkInfo(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (workView != null) {
                            workView.getWorkInfoError(-1, e.getMessage());
                        }
                    }

                    public void onWorkInfo(BaseWorkInfoResponse result) {
                        if (result.isSuccess()) {
                            if (workView != null) {
                                workView.getWorkInfoSuccess(result.workInfo);
                            }
                        } else if (workView != null) {
                            workView.getWorkInfoError(result.returnCode, result.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * workInfo must be non-null, because its mid is read before the request is built. The same
     * object is handed back with the music on success.
     */
    public void loadMusicInfo(final WorkInfoModel workInfo) {
        addSubscription(new UserApiProvider().getFollowService()
                .fetchMusicById(workInfo.mid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {
                    @Override
                    public void onNext(ResponseMusicInfo result) {
                        onMusicInfo(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (workView != null) {
                            workView.getMusicInfoError(-1, e.getMessage());
                        }
                    }

                    public void onMusicInfo(ResponseMusicInfo result) {
                        if (result.isSuccess()) {
                            if (workView != null) {
                                workView.getMusicInfoSuccess(result.music, workInfo);
                            }
                        } else if (workView != null) {
                            workView.getMusicInfoError(result.returnCode, result.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * Also removes the playlist cached under userId. After this, listItems is null, and the
     * helpers below skip every append.
     */
    public void detachView() {
        clearSubscriptions();
        workView = null;
        listItems = null;
        MusicPlaylistManager.getInstance().removePlaylist(userId);
    }

    /**
     * hasMoreItem is left for addSectionItems to set before the header is listed.
     */
    private WorkModel createHeaderModel(String headerText) {
        WorkModel headerModel = new WorkModel();
        headerModel.isHeader = true;
        headerModel.infoText = headerText;
        return headerModel;
    }

    /**
     * Item type 3 marks a section with nothing to show. It is only added while the list exists.
     */
    private void addEmptyItem() {
        WorkModel emptyWork = new WorkModel();
        emptyWork.itemType = 3;
        if (listItems != null) {
            listItems.add(emptyWork);
        }
    }

    /**
     * hasMoreItem is true only when a successful page holds more than maxPreviewItems elements.
     * For example, 5 elements give true and 4 give false. Passing null, as the failure paths do,
     * always gives false.
     */
    private void addSectionItems(WorkModel headerWork, PageResponseModel responseModel) {
        if (responseModel != null && responseModel.isSuccess()
                && responseModel.page != null && responseModel.page.elements != null) {
            headerWork.hasMoreItem = responseModel.page.elements.size() > maxPreviewItems;
        } else {
            headerWork.hasMoreItem = false;
        }
        if (listItems != null) {
            listItems.add(headerWork);
        }
    }

    /**
     * Converts at most the first four WorkModel or PkPubModel entries into Music items; elements
     * of any other type are skipped and not counted. PK entries carry only workId and isVideo,
     * with no singer or music name.
     */
    private void updatePlayerPlaylist(ArrayList pages) {
        ArrayList<Music> localPlaylist = new ArrayList<>();
        int count = 0;
        for (Object object : pages) {
            if (count >= maxPreviewItems) {
                break;
            }
            if (object instanceof WorkModel) {
                Music item = new Music();
                item.workId = ((WorkModel) object).wid;
                item.singerName = ((WorkModel) object).sname;
                item.musicName = ((WorkModel) object).mname;
                item.isVideo = ((WorkModel) object).isVideo;
                localPlaylist.add(item);
                count++;
            } else if (object instanceof PkPubModel) {
                Music item = new Music();
                item.workId = ((PkPubModel) object).wid;
                item.isVideo = ((PkPubModel) object).isVideo;
                localPlaylist.add(item);
                count++;
            }
        }
        // Each section caches its own list under the same userId with the flag false. The local
        // list is then cleared after the call.
        MusicPlaylistManager.getInstance().cachePlaylist(false, userId, localPlaylist);
        localPlaylist.clear();
    }
}
