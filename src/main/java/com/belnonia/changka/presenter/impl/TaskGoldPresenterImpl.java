/*
 * Loads the user's task list and gold log into one list view, retrying either request when the
 * server answers with return code 1007. Requests run on an IO thread and report on the main
 * thread. Both lists arrive through the same getDataList and getDataListError callbacks. A
 * separate counter for each list caps retries at three, and a success, a reported error or a
 * thrown error resets it to 0. release() cancels pending requests and drops the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.GoldLogModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.UserTaskResponseModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.fragment.DataListView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskGoldPresenterImpl extends BasePresenterImpl {

    private DataListView view;
    /**
     * Retry counts for the two lists, each kept between 0 and 3.
     */
    private int taskRetryCount = 0;
    private int goldLogRetryCount = 0;

    public TaskGoldPresenterImpl(DataListView view) {
        this.view = view;
    }

    /**
     * Fetches the user's tasks through fetchUserTasks and passes responseModel.tasks to the view.
     * Retries happen whether or not view is set; only the reporting checks it.
     */
    public void loadTaskList(final int page, final int pageSize) {
        HomeApiProvider provider = new HomeApiProvider();

        this.addSubscription(
        provider.getDiscoverService()
                .fetchUserTasks(appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserTaskResponseModel>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getDataListError(-1, throwable.getMessage());
                        }
                        taskRetryCount = 0;
                    }

                    public void onNext(UserTaskResponseModel responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getDataList(responseModel.tasks);
                            }
                            taskRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            // Return code 1007 is retried up to three times
                            if (taskRetryCount < 3) {
                                // Trace: taskRetryCount goes 0, 1, 2, 3 over three retried 1007
                                // responses, and the fourth 1007 reports the error and resets it
                                // to 0. The call re-enters loadTaskList with the same arguments.
                                loadTaskList(page, pageSize);
                                // Raised before the retried request can answer, because responses
                                // are handled on the main thread, where this code also runs.
                                taskRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getDataListError(responseModel.returnCode, responseModel.message);
                                }
                                taskRetryCount = 0;
                            }
                        } else {
                            // Server failures other than 1007 are reported immediately, with no
                            // retry.
                            if (view != null) {
                                view.getDataListError(responseModel.returnCode, responseModel.message);
                            }
                            taskRetryCount = 0;
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * Uses the same retry scheme as loadTaskList with its own counter, but for the paged gold log;
     * on success the page's elements go to getDataList.
     */
    public void loadGoldLogList(final int page, final int pageSize) {
        HomeApiProvider provider = new HomeApiProvider();

        this.addSubscription(
        provider.getRecordService()
                .fetchGoldLogs(page, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<GoldLogModel>>() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.getDataListError(-1, throwable.getMessage());
                        }
                        goldLogRetryCount = 0;
                    }

                    public void onNext(PageResponseModel<GoldLogModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                view.getDataList(responseModel.page.elements);
                            }
                            goldLogRetryCount = 0;
                        } else if (responseModel.returnCode == 1007) {
                            // Return code 1007 is retried up to three times
                            if (goldLogRetryCount < 3) {
                                // Re-requests the same page and pageSize; goldLogRetryCount rises
                                // before the new response can be handled.
                                loadGoldLogList(page, pageSize);
                                goldLogRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getDataListError(responseModel.returnCode, responseModel.message);
                                }
                                goldLogRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getDataListError(responseModel.returnCode, responseModel.message);
                            }
                            goldLogRetryCount = 0;
                        }
                    }
                }));
    }

    /**
     * Cancels pending requests and nulls the view.
     */
    public void release() {
        this.clearSubscriptions();
        this.view = null;
    }
}
