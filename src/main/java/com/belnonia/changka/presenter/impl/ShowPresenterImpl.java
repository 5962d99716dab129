/*
 * Loads the list of show dates for a music hall between a start date and an end date, and the
 * paged shows for one date, reporting each to a LiveShowView. Both requests run on an io thread
 * and deliver on the Android main thread, and each has its own pair of success and error callbacks
 * on the view. There is no retry: an unsuccessful reply forwards the server's returnCode and
 * message, and a failure reaching onError reports -1 with the exception message. Each subscription
 * is handed to addSubscription.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ShowDateListResponseModel;
import com.belnonia.changka.network.CircleApiProvider;
import com.belnonia.changka.ui.activity.LiveShowView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowPresenterImpl extends BasePresenterImpl {
    private LiveShowView view;

    public ShowPresenterImpl(LiveShowView view) {
        this.view = view;
    }

    // 获取演出计划列表
    public void loadShowDates(String musicHallId, String startDate, String endDate) {
        CircleApiProvider provider = new CircleApiProvider();
        Subscription subscription = provider.getTaskService()
                .fetchShowDates(musicHallId, startDate, endDate, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShowDateListResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // onError has no server return code, so -1 is reported with the
                            // exception message.
                            view.getShowDateListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ShowDateListResponseModel barDateListModel) {
                        // Branching uses only isSuccess(); no return code is retried, so every
                        // other reply goes to the error callback.
                        if (barDateListModel.isSuccess()) {
                            if (view != null) {
                                // Only the values list is forwarded, not the whole response.
                                view.getShowDateListSuccess(barDateListModel.values);
                            }

                        } else {
                            if (view != null) {
                                view.getShowDateListError(barDateListModel.returnCode, barDateListModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }

    // 获取某天演出计划列表中的所有演出
    public void loadLiveShows(String musichallId, String musicDateId, int page, int pageSize) {
        CircleApiProvider provider = new CircleApiProvider();
        Subscription subscription = provider.getTaskService()
                .fetchBarShows(musichallId, musicDateId, page, pageSize, appId, clientVersion, accountToken, platform)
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
                    }

                    @Override
                    public void onNext(PageResponseModel<BarShowModel> barShowModel) {
                        if (barShowModel.isSuccess()) {
                            if (view != null) {
                                // The page object is forwarded whole rather than only its element
                                // list.
                                view.getLiveShowListSuccess(barShowModel.page);
                            }
                        } else {
                            if (view != null) {
                                view.getLiveShowListError(barShowModel.returnCode, barShowModel.message);
                            }
                        }
                        onCompleted();
                    }
                });
        addSubscription(subscription);
    }
}
