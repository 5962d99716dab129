/*
 * Loads one page of live show rooms filtered by keywords and category, running the request on the
 * io scheduler and passing the resulting page to LiveShowListCallback on the Android main thread.
 * A 1007 reply reissues the identical request up to three times, counted in retryCount, before the
 * error is reported; other failures are reported at once with their code, and transport errors
 * with -1. Once detachView has run, a failed reply is dropped without retry.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.network.CircleApiProvider;
import com.belnonia.changka.ui.fragment.LiveShowListCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播间列表 presenter
 */

public class LiveShowListPresenter extends BasePresenterImpl {

    /**
     * Null after detachView; the failure path tests it before retrying.
     */
    private LiveShowListCallback view;
    //获取直播间列表 重试次数
    private int retryCount = 0;

    public LiveShowListPresenter(LiveShowListCallback view) {
        this.view = view;
    }

    public void loadLiveShowList(String keywords, String category, int pageIndex, int pageSize) {
        CircleApiProvider apiProvider = new CircleApiProvider();
        addSubscription(apiProvider.getTaskService().fetchBarShows(keywords, category, pageIndex, pageSize, appId
                , clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<BarShowModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getLiveShowListError(-1, e.getMessage());
                        }
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(PageResponseModel<BarShowModel> responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(PageResponseModel<BarShowModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getLiveShowListSuccess(responseModel.page);
                            }
                            retryCount = 0;
                        } else if (view == null) {
                            // With no view, a failed reply stops here: no retry is started and
                            // retryCount is left as it is.
                            this.onCompleted();
                            return;
                        } else if (responseModel.returnCode == 1007) {
                            // 返回 1007 时最多重试 3 次
                            if (retryCount < 3) {
                                // Retries with the same keywords, category and page; the counter
                                // is raised after the request is issued, and replies are handled
                                // on the main thread, so four 1007 replies in a row see counts 0
                                // to 3 and the fourth is reported.
                                loadLiveShowList(keywords, category, pageIndex, pageSize);
                                retryCount++;
                            } else {
                                // The view is non-null here because the null case returned above.
                                view.getLiveShowListError(responseModel.returnCode, responseModel.message);
                                retryCount = 0;
                            }
                        } else {
                            view.getLiveShowListError(responseModel.returnCode, responseModel.message);
                            retryCount = 0;
                        }
                        this.onCompleted();
                    }
                }));
    }

    public void detachView() {
        // Clears subscriptions before dropping the view.
        clearSubscriptions();
        view = null;
    }

}
