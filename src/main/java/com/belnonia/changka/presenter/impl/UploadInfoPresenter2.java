/*
 * Asks the album banner service for pre-upload information for a given type and user, then passes
 * the data or the server's error to an UploadInfoView. The request runs on the io scheduler and
 * the result is handled on the Android main thread. There is no retry path, so every failure goes
 * straight to the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.ui.activity.UploadInfoView;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadInfoPresenter2 extends BasePresenterImpl {

    private UploadInfoView view;
    /**
     * Record supplied at construction; the request itself is built only from ty and userId.
     */
    private LocalRecordBean localRecord;

    public UploadInfoPresenter2(UploadInfoView view, LocalRecordBean localRecord) {
        this.view = view;
        this.localRecord = localRecord;
    }

    public void loadUploadInfo(int ty, String userId) {
        // ty and userId are sent to requestPreUploadInfo together with the inherited appId,
        // clientVersion, accountToken and platform.
        addSubscription(new AlbumApiProvider().getBannerService().requestPreUploadInfo(ty, userId, appId, clientVersion, accountToken, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Transport failures are reported as code -1 with the exception message.
                if (view != null) {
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
                        // A non-success response passes its own returnCode and message on
                        // unchanged.
                        view.getUploadInfoError(preUploadInfoResponseModel.returnCode, preUploadInfoResponseModel.message);
                    }
                }
                onCompleted();
            }
        }));
    }

}
