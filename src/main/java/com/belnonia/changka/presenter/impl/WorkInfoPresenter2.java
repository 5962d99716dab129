/*
 * Fetches a work's info and, separately, the music details for a given WorkInfoModel, for a
 * MusicWorkInfoCallback. Both requests run on Schedulers.io() and deliver on the Android main
 * thread. Neither retries: any failure code or stream error goes straight to the matching error
 * callback, with -1 for stream errors. loadMusicInfo reads the model's mid for its request and
 * passes the same model back with the music, so the view gets the two together.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.fragment.MusicWorkInfoCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkInfoPresenter2 extends BasePresenterImpl {

    private MusicWorkInfoCallback view;

    public WorkInfoPresenter2(MusicWorkInfoCallback view) {
        this.view = view;
    }

    /**
     * Load song info for display by workId
     *
     * @param workId
     */
    public void loadWorkInfo(String workId) {
        // playWork is the request used to load the info; on success the reply's workInfo field is
        // what reaches getWorkInfoSuccess.
        addSubscription(new UserApiProvider().getTopicService().playWork(workId,
                appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseWorkInfoResponse>() {
                    @Override
                    public void onNext(BaseWorkInfoResponse baseResponseSquash) {
                        handleWorkInfo(baseResponseSquash);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null)
                            view.getWorkInfoError(-1, e.getMessage());
                    }

                    public void handleWorkInfo(BaseWorkInfoResponse baseResponseSquash) {
                        // With no view the reply is dropped before isSuccess is read, so nothing
                        // is reported and nothing is sent again.
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (baseResponseSquash.isSuccess()) {
                            view.getWorkInfoSuccess(baseResponseSquash.workInfo);
                        } else {
                            view.getWorkInfoError(baseResponseSquash.returnCode, baseResponseSquash.message);
                        }
                        onCompleted();
                    }
                })
        );
    }

    public void loadMusicInfo(WorkInfoModel workInfoModel) {
        // workInfoModel must not be null, since its mid is read while the request is built; the
        // same object is captured for the success callback.
        addSubscription(new UserApiProvider().getFollowService().fetchMusicById(workInfoModel.mid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {
                    @Override
                    public void onNext(ResponseMusicInfo responseMusicInfo) {
                        handleMusicInfo(responseMusicInfo);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (view != null)
                            view.getMusicInfoError(-1, e.getMessage());
                    }

                    public void handleMusicInfo(ResponseMusicInfo model) {
                        if (view == null) {
                            onCompleted();
                            return;
                        }

                        if (model.isSuccess()) {
                            // The captured workInfoModel is passed back as it is, alongside
                            // model.music.
                            view.getMusicInfoSuccess(model.music, workInfoModel);
                        } else {
                            view.getMusicInfoError(model.returnCode, model.message);
                        }
                        onCompleted();
                    }
                })
        );
    }
}
