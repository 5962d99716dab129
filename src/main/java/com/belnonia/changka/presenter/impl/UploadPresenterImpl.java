/*
 * Requests pre-upload info for a file and creates a PK post, passing each result to a
 * PkIdUploadView. Both requests run on the IO scheduler, report on the Android main thread and are
 * registered with addSubscription. Neither request is reissued. An unsuccessful reply goes
 * straight to the view with its return code and message, and a transport failure is reported with
 * code -1.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.ResponseCreatePkModel;
import com.belnonia.changka.ui.activity.PkIdUploadView;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadPresenterImpl extends BasePresenterImpl {

    private PkIdUploadView view;
    private LocalRecordBean localRecord;

    public UploadPresenterImpl(PkIdUploadView view, LocalRecordBean localRecord){
        this.view = view;
        this.localRecord = localRecord;
    }

    /**
     * bizType and fileName are forwarded to the server unchanged.
     */
    public void loadUploadInfo(int bizType, String fileName){
        addSubscription(new AlbumApiProvider().getBannerService().requestPreUploadInfo(bizType, fileName, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                            view.getUploadInfoError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUploadInfo((PreUploadInfoResponseModel)o);
                    }

                    public void handleUploadInfo(PreUploadInfoResponseModel response){
                        if(response.isSuccess()){
                            // response.data is only handed over for a successful reply.
                            if(view != null)
                                view.getUploadInfoSuccess(response.data);
                        } else {
                            if(view != null)
                                view.getUploadInfoError(response.returnCode, response.message);
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * workId, dartId and pkId are forwarded to createPkPost as given.
     */
    public void createPk(String workId, Integer dartId, Long pkId){
        addSubscription(new UserApiProvider().getRankService().createPkPost(workId, dartId, pkId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(view != null)
                        view.getPkIdError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCreatePk((ResponseCreatePkModel)o);
                    }

                    public void handleCreatePk(ResponseCreatePkModel response){
                        // With no view the reply is ignored and no callback runs.
                        if(view == null){
                            onCompleted();
                            return;
                        }
                        if(response.isSuccess()){
                            // A successful reply passes three values to the view: the result, the
                            // new pkId and the work info.
                            view.getPkIdSuccess(response.result, response.pkId, response.workInfo);
                        } else {
                            view.getPkIdError(response.returnCode, response.message);
                        }
                        onCompleted();
                    }
                }));
    }
}
