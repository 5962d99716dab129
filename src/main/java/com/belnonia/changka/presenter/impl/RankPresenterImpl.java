/*
 * Loads the popular or rich top-user list and the hot-singer list for a view, retrying a request
 * when the server answers with return code 1007. Each request runs on an IO thread, reports on the
 * main thread and is added to the base class's subscriptions. Three counters (popular, rich, hot
 * singers) record how many retries have been made. A success or a reported error resets the
 * relevant counter to 0. All handling, retries included, happens only while view is non-null.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.HotSingerListModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.network.SongApiProvider;
import com.belnonia.changka.ui.activity.HotSingerView;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.belnonia.changka.utils.DebugLog;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankPresenterImpl extends BasePresenterImpl {

    private HotSingerView view;
    /**
     * Each retry count stays between 0 and 3, because it is raised only while it is below 3.
     */
    private int richRetryCount = 0;
    private int popularRetryCount = 0;
    private int hotSingerRetryCount = 0;
    /**
     * Set from type on each call and read by the callbacks when they run.
     */
    private TopHeroRankItem.ItemType itemType;

    public RankPresenterImpl(HotSingerView view) {
        this.view = view;
    }

    /**
     * Type 1 means popular and type 2 means rich, both for itemType and for choosing which retry
     * counter applies. Other types cause no itemType change, no retries and no counter reset.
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
        this.addSubscription(
        provider.getSingerService()
                .fetchTopUsers(type, page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<RichOrPopularModel>>() {

                    public void onCompleted() {

                    }

                    // A thrown error is never retried; it is reported with code -1 and resets the
                    // counter for type 1 or 2.
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.getRichOrPopularityUserListError(itemType, -1, throwable == null ? "Network Error" : throwable.getMessage());
                            if (type == 1) {
                                popularRetryCount = 0;
                            } else if (type == 2) {
                                richRetryCount = 0;
                            }
                        }
                    }

                    public void onNext(PageResponseModel<RichOrPopularModel> responseModel) {
                        if (view != null) {
                            if (responseModel.isSuccess()) {
                                view.getRichOrPopularityUserListSucess(itemType, responseModel.page.elements);
                                if (type == 1) {
                                    popularRetryCount = 0;
                                } else if (type == 2) {
                                    richRetryCount = 0;
                                }
                            } else if (responseModel.returnCode == 1007) {
                                // Return code 1007 is retried up to three times per list type
                                if (type == 1 && popularRetryCount < 3) {
                                    // Trace for type 1: the first 1007 with popularRetryCount 0
                                    // starts a retry and sets the count to 1. After the third
                                    // retry the count is 3, so a fourth 1007 falls through to the
                                    // error report and resets it to 0, making four requests in
                                    // all.
                                    loadRichOrPopularList(type, page, pageSize);
                                    // The counter rises right after the new request is subscribed,
                                    // before that request can answer, because responses are
                                    // handled on the main thread, where this code also runs.
                                    popularRetryCount++;
                                } else if (type == 2 && richRetryCount < 3) {
                                    loadRichOrPopularList(type, page, pageSize);
                                    richRetryCount++;
                                } else {
                                    if (view != null) {
                                        view.getRichOrPopularityUserListError(itemType, responseModel.returnCode, responseModel.message);
                                    }
                                    if (type == 1) {
                                        popularRetryCount = 0;
                                    } else if (type == 2) {
                                        richRetryCount = 0;
                                    }
                                }
                            } else {
                                // Any other server failure is reported at once, with no retry.
                                if (view != null) {
                                    view.getRichOrPopularityUserListError(itemType, responseModel.returnCode, responseModel.message);
                                }
                                if (type == 1) {
                                    popularRetryCount = 0;
                                } else if (type == 2) {
                                    richRetryCount = 0;
                                }
                            }
                            this.onCompleted();
                        }
                    }
                }));
    }

    /**
     * Uses the same retry scheme for hot singers with hotSingerRetryCount: up to three extra
     * requests on code 1007, after which the error is reported. On success the data field, not a
     * page, goes to getHotSingerListSucess.
     */
    public void loadHotSingerList(final int page, final int pageSize) {
        DebugLog.buildMessage("getHotSingerList");
        SongApiProvider provider = new SongApiProvider();
        this.addSubscription(
        provider.getDiscoverApi()
                .fetchHotSingers(page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotSingerListModel<HotSingerData>>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        DebugLog.buildMessage("getHotSingerList onError");
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getHotSingerListError(-1, throwable == null ? "Network Error" : throwable.getMessage());
                            hotSingerRetryCount = 0;
                        }
                    }

                    public void onNext(HotSingerListModel<HotSingerData> responseModel) {
                        DebugLog.buildMessage("getHotSingerList onNext");
                        if (view != null) {
                            if (responseModel.isSuccess()) {
                                view.getHotSingerListSucess(responseModel.data);
                                hotSingerRetryCount = 0;
                            } else if (responseModel.returnCode == 1007) {
                                // Return code 1007 is retried up to three times
                                if (hotSingerRetryCount < 3) {
                                    // The same page and pageSize are requested again.
                                    // hotSingerRetryCount is raised before the new response can
                                    // arrive, since responses are handled on the main thread.
                                    loadHotSingerList(page, pageSize);
                                    hotSingerRetryCount++;
                                } else {
                                    if (view != null) {
                                        view.getHotSingerListError(responseModel.returnCode, responseModel.message);
                                    }
                                    hotSingerRetryCount = 0;
                                }
                            } else {
                                if (view != null) {
                                    view.getHotSingerListError(responseModel.returnCode, responseModel.message);
                                }
                                hotSingerRetryCount = 0;
                            }
                            this.onCompleted();
                        }
                    }
                }));
    }
}
