/*
 * Backs a local-record upload screen: it fetches pre-upload info and work info from the server and
 * reads the user's saved recordings from the local database, sorted newest first. Each path does
 * its work on the io scheduler and reports to the same LocalRecordUploadView on the Android main
 * thread. Thrown errors are reported with code -1 and server failures with the server's code, and
 * no path retries. The local query is the only path that keeps state: it stores the sorted list in
 * localRecords as well as emitting it.
 */
package com.belnonia.changka.presenter.impl;

import android.content.Context;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.fragment.LocalRecordUploadView;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkListPresenter3 extends BasePresenterImpl {

    private LocalRecordUploadView view;
    /**
     * The last list loaded by loadLocalRecords, already sorted; it is written on the io thread.
     */
    private List<LocalRecordBean> localRecords;
    // orders records newest first (createDate)
    private Comparator<LocalRecordBean> recordComparator = new Comparator<LocalRecordBean>() {
        @Override
        public int compare(LocalRecordBean lhs, LocalRecordBean rhs) {
            // Sorts by createDate, newest first: keys 5, 9, 7 come out as 9, 7, 5. Comparing instead
            // of subtracting means large keys cannot overflow. Equal keys return 0, so the stable
            // Collections.sort keeps them in query order.
            return rhs.createDate > lhs.createDate ? 1 : rhs.createDate == lhs.createDate ? 0 : -1;
        }
    };

    public WorkListPresenter3(LocalRecordUploadView view) {
        this.view = view;
    }

    /**
     * ty and userId go to requestPreUploadInfo with the inherited request parameters, and the
     * response data or its error goes to the view without any retry.
     */
    public void loadUploadInfo(int ty, String userId) {
        addSubscription(new AlbumApiProvider().getBannerService().requestPreUploadInfo(ty, userId, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    // Transport failures are reported as code -1 with the exception message.
                    view.getUploadInfoError(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((PreUploadInfoResponseModel) o);
            }

            public void handleResult(PreUploadInfoResponseModel preUploadInfoResponseModel) {
                if (preUploadInfoResponseModel.isSuccess()) {
                    if (view != null) {
                        view.getUploadInfoSuccess(preUploadInfoResponseModel.data);
                    }
                } else {
                    if (view != null) {
                        view.getUploadInfoError(preUploadInfoResponseModel.returnCode, preUploadInfoResponseModel.message);
                    }
                }
                onCompleted();
            }
        }));
    }

    public void loadLocalRecords(Context context, String userId) {
        // Observable.just("") only provides a starting item, so the database query inside flatMap
        // runs on the io scheduler set below rather than on the caller's thread. The string itself
        // is ignored.
        addSubscription(Observable.just("").flatMap(new Func1<String, Observable<List<LocalRecordBean>>>() {
            @Override
            public Observable<List<LocalRecordBean>> call(String s) {
                LocalRecordDao recordDao = new LocalRecordDao(context);
                localRecords = recordDao.queryByUserId(userId);
                // The sort works in place, so the field and the emitted value are the same ordered
                // list.
                Collections.sort(localRecords, recordComparator);
                return Observable.just(localRecords);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures thrown by the query or the sort are reported as code -1.
                e.printStackTrace();
                if (view != null) {
                    view.getLocalRecordListError(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
                handleRecords((List<LocalRecordBean>) o);
            }

            // The parameter hides the field of the same name but holds the list that was emitted
            // above.
            public void handleRecords(List<LocalRecordBean> localRecords) {
                if (view != null) {
                    view.getLocalRecordListSuccess(localRecords);
                }
                onCompleted();
            }
        }));
    }

    /**
     * Requests playWork info for topicId from the user topic service; the view gets workInfo or
     * the server's code and message.
     */
    public void loadWorkInfo(String topicId) {
        addSubscription(new UserApiProvider().getTopicService().playWork(topicId, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (view != null) {
                    // Transport failures are reported as code -1, with no retry.
                    view.getWorkInfoError(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseWorkInfoResponse) o);
            }

            public void handleResult(BaseWorkInfoResponse workInfoResponse) {
                if (workInfoResponse.isSuccess()) {
                    if (view != null) {
                        view.getWorkInfoSuccess(workInfoResponse.workInfo);
                    }
                } else {
                    if (view != null) {
                        view.getWorkInfoError(workInfoResponse.returnCode, workInfoResponse.message);
                    }
                }
                onCompleted();
            }
        }));
    }

}
