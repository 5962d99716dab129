/*
 * Serves a work-publishing screen with four separate loads: works saved on the device for a user,
 * works already published on the server, creation of a PK between a work and a target, and the
 * pre-upload information for a file. The local load queries the record DAO on the io scheduler,
 * keeps the sorted result in localRecords and gives the view a copy; the three network loads also
 * run on io. Every result reaches WorkPublishView on the Android main thread, with -1 as the code
 * for transport errors. None of these calls retries, and once detachView has cleared the view,
 * results reach no screen.
 */
package com.belnonia.changka.presenter.impl;

import android.content.Context;

import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.ResponseCreateTargetPkModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.WorkPublishView;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 作品列表相关请求的presenter
 */

public class WorkListPresenter2 extends BasePresenterImpl {

    /**
     * Null after detachView; every callback checks it before use.
     */
    private WorkPublishView view;
    //本地保存的作品
    private List<LocalRecordBean> localRecords;

    //排序记录的比较器
    private Comparator<LocalRecordBean> recordTimeComparator = new Comparator<LocalRecordBean>() {
        @Override
        public int compare(LocalRecordBean localRecordBean, LocalRecordBean t1) {
            // Orders records newest first: with createDate 5 for the first argument and 9 for t1,
            // t1 is larger, so 1 is returned and the record dated 9 sorts ahead. Equal dates
            // return 0, and Collections.sort keeps such records in their existing order.
            if (t1.createDate > localRecordBean.createDate) {
                return 1;
            } else if (t1.createDate == localRecordBean.createDate) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    public WorkListPresenter2(WorkPublishView view) {
        this.view = view;
    }

    /**
     * 加载本地保存的作品
     * @param context 上下文
     * @param userId 用户id
     */
    public void loadLocalWorks(final Context context, String userId) {
        // Wrapping userId in just and querying inside flatMap puts the database read inside the
        // stream, so subscribeOn moves it onto the io scheduler instead of the caller's thread.
        addSubscription(Observable.just(userId)
                .flatMap(new Func1<String, Observable<List<LocalRecordBean>>>() {
                    @Override
                    public Observable<List<LocalRecordBean>> call(String s) {
                        return queryRecords(s);
                    }

                    private Observable<List<LocalRecordBean>> queryRecords(String userId) {
                        // A new DAO is built from the given context on each load.
                        LocalRecordDao recordDao = new LocalRecordDao(context);
                        // The field is replaced on every load and then sorted in place with the
                        // newest-first comparator.
                        localRecords = recordDao.queryByUserId(userId);
                        Collections.sort(localRecords, recordTimeComparator);
                        return Observable.just(localRecords);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LocalRecordBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getWorkListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<LocalRecordBean> localRecords) {
                        handleResponse(localRecords);
                    }

                    private void handleResponse(List<LocalRecordBean> localRecords) {
                        if (view != null) {
                            // The view receives a new ArrayList holding the same records, so
                            // adding or removing items in it does not change the localRecords
                            // field.
                            ArrayList<LocalRecordBean> records = new ArrayList<LocalRecordBean>(localRecords);
                            view.getLocalWorkListSuccess(records);
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * 加载已经发布的作品
     */
    public void loadPublishedWorks(String userToken, String extraToken, Long lastId, final int currentPage, int pageSize) {
        UserApiProvider apiProvider = new UserApiProvider();
        // lastId, extraToken, currentPage and pageSize are passed through as given; the other
        // request arguments are fixed here.
        addSubscription(apiProvider.getTopicService().queryUserWorks(4, userToken, "", lastId, null,
                extraToken, currentPage, pageSize, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResponseModel<WorkModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getWorkListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PageResponseModel<WorkModel> responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(PageResponseModel<WorkModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            if (view != null) {
                                // The page object from the reply goes to the view as is; a failed
                                // reply passes its own code and message instead.
                                view.getPublishWorkListSuccess(responseModel.page);
                            }
                        } else {
                            if (view != null) {
                                view.getWorkListError(responseModel.returnCode, responseModel.message);
                            }
                        }
                        this.onCompleted();
                    }
                }));
    }

    /**
     * 创建PK
     * @param wId 作品id
     * @param targetId 目标id
     */
    public void createTargetPk(String wId, String targetId) {
        UserApiProvider apiProvider = new UserApiProvider();
        // Sends the work id and target id; the reply handler reports to the view only while it is
        // attached.
        addSubscription(apiProvider.getRankService().createTargetPk(wId, targetId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseCreateTargetPkModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.createTargetPKError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseCreateTargetPkModel responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(ResponseCreateTargetPkModel responseModel) {
                        if (view != null) {
                            if (responseModel.isSuccess()) {
                                // Success passes both the work info and the new PK id from the
                                // reply.
                                view.createTargetPKSuccess(responseModel.workInfo, responseModel.pkId);
                            } else {
                                view.createTargetPKError(responseModel.returnCode, responseModel.message);
                            }
                            this.onCompleted();
                        } else {
                            this.onCompleted();
                        }
                    }
                }));
    }

    public void loadUploadInfo(int type, String file) {
        AlbumApiProvider apiProvider = new AlbumApiProvider();
        // type and file are passed through unchanged to the pre-upload request.
        addSubscription(apiProvider.getBannerService().requestPreUploadInfo(type, file, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreUploadInfoResponseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getUploadInfoError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PreUploadInfoResponseModel responseModel) {
                        handleResponse(responseModel);
                    }

                    private void handleResponse(PreUploadInfoResponseModel responseModel) {
                        if (view != null) {
                            if (responseModel.isSuccess()) {
                                // Only the reply's data field reaches the view on success.
                                view.getUploadInfoSuccess(responseModel.data);
                            } else {
                                view.getUploadInfoError(responseModel.returnCode, responseModel.message);
                            }
                            this.onCompleted();
                        } else {
                            this.onCompleted();
                        }
                    }
                }));
    }

    public void detachView() {
        // Clears subscriptions before dropping the view; localRecords keeps the last loaded list.
        clearSubscriptions();
        view = null;
    }

}
