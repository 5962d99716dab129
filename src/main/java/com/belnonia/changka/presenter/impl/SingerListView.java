/*
 * Runs the network calls for publishing a recorded work: fetching pre-upload info, publishing the
 * work, creating a PK, adding a music item and fetching recommended work for a music id. Each call
 * is an RxJava request subscribed on the io scheduler, observed on the Android main thread and
 * registered with addSubscription. Results go to the PkPublishView as success or error callbacks
 * carrying a return code and message, with -1 when the request itself threw. publishMusic and
 * createPK also update the caller's LocalRecordBean with the server's work id or PK id.
 * clearSubscriptions cancels all requests and detaches the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.model.BaseResponseMode2;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.PublishMusicResponseModel;
import com.belnonia.changka.model.RecommendLeadVocalBaseModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.ResponseCreateTargetPkModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.PkPublishView;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;
import com.belnonia.changka.utils.record.LocalRecordUpdater;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SingerListView extends BasePresenterImpl {
    /**
     * Set to null by clearSubscriptions; after that, the callbacks that check it skip the view.
     */
    private PkPublishView view;

    public SingerListView(PkPublishView view) {
        this.view = view;
    }

    /**
     * Asks the server for pre-upload info for the given type and ext; on success model.data is
     * handed to the view.
     */
    public void loadUploadInfo(int type, String ext) {
        addSubscription(new AlbumApiProvider()
                .getBannerService()
                .requestPreUploadInfo(type, ext, appId, clientVersion, accountToken, platform)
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
                    public void onNext(PreUploadInfoResponseModel bean) {
                        handleResult(bean);
                    }

                    public void handleResult(PreUploadInfoResponseModel model) {
                        if (model.isSuccess()) {
                            if (view != null) {
                                view.getUploadInfoSuccess(model.data);
                            }
                        } else {
                            if (view != null) {
                                view.getUploadInfoError(model.returnCode, model.message);
                            }
                        }
                        onCompleted();
                    }
                }));

    }

    /**
     * Publishes the work and, when a local record is passed, marks it with the given status and
     * the returned work id before the view is told. The work id travels down the stream as a
     * string, and an empty string marks a failure that has already been reported.
     */
    public void publishMusic(final LocalRecordBean record, String aid, String title, String singerNmae, String musicUrl
            , String leadUrl, final int status, String category, String tag, String videoUrl,
                             String source, final int downPart) {
        addSubscription(new UserApiProvider()
                .getTopicService()
                .publishWork(aid, title, singerNmae, musicUrl, leadUrl, status, category, tag, videoUrl, source, downPart
                        , appId, clientVersion, accountToken, platform)
                .flatMap(new Func1<PublishMusicResponseModel, Observable<String>>() {
                    @Override
                    public Observable<String> call(PublishMusicResponseModel publishMusicResponseModel) {
                        return toPublishResult(publishMusicResponseModel);
                    }

                    public Observable<String> toPublishResult(final PublishMusicResponseModel model) {
                        if (model.isSuccess()) {
                            if (record != null) {
                                // Runs on the io scheduler inside flatMap, so the local record is
                                // updated before the success result is delivered to the main
                                // thread.
                                LocalRecordUpdater.markRecordStatus(status, record, model.wid);
                            }
                            // Example: a wid of 42 becomes "42", which handleResult treats as
                            // success.
                            return Observable.just(Long.toString(model.wid));
                        } else {
                            // Emits an empty string instead of an error so that the stream
                            // completes normally. The doOnNext after observeOn reports the server
                            // code and message on the main thread, and the subscriber then ignores
                            // the empty value.
                            return Observable.just("").observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            if (view != null) {
                                                view.publishMusicError(model.returnCode, model.message);
                                            }
                                        }
                                    });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.publishMusicError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String wid) {
                        handleResult(wid);
                    }

                    public void handleResult(String wid) {
                        // an empty id means publishing failed and was already reported
                        if (view != null && wid != null && wid.length() != 0) {
                            view.publishMusicSuccess(wid, record);
                        }
                        onCompleted();
                    }
                })

        );
    }


    /**
     * Creates a PK with the given title and content; both are passed back to the view with every
     * error.
     */
    public void createPK(final LocalRecordBean record, final String title, final String content) {
        addSubscription(new UserApiProvider()
                .getRankService()
                .createTargetPk(title, content, appId, clientVersion, accountToken, platform)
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
                            view.createPKError(-1, e.getMessage(), title, content);
                        }
                    }

                    @Override
                    public void onNext(ResponseCreateTargetPkModel bean) {
                        handleResult(bean);
                    }

                    public void handleResult(ResponseCreateTargetPkModel model) {

                        if (model.isSuccess()) {
                            if (record != null && model != null) {
                                // Stores the new PK id on the record and persists it with
                                // LocalRecordDao before notifying the view, so the record the view
                                // receives already carries pkId. This database write runs on the
                                // main thread.
                                record.pkId = model.pkId;
                                new LocalRecordDao(ChangKaApplication.getInstance()).update(record);
                            }
                            if (view != null) {
                                view.createPKSuccess(model.pkId, record);
                            }
                        } else {
                            if (view != null) {
                                view.createPKError(model.returnCode, model.message, title, content);
                            }
                        }
                        onCompleted();
                    }

                }));
    }

    /**
     * Adds the music id; BaseResponseMode2 is checked with checkResponseSucess rather than
     * isSuccess, and a null response is reported as -1 with the message "error".
     */
    public void addMusic(long musicId) {
        addSubscription(new HomeApiProvider()
                .getEventService()
                .addMusic(musicId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseMode2>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.errorAddMusic(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponseMode2 t) {
                        handleResult(t);
                    }

                    public void handleResult(BaseResponseMode2 model) {

                        if (model != null && model.checkResponseSucess()) {
                            view.sucessAddMusic();
                        } else if (model == null) {
                            if (view != null) {
                                view.errorAddMusic(-1, "error");
                            }
                        } else {
                            if (view != null) {
                                view.errorAddMusic(model.returnCode, model.message);
                            }
                        }
                        onCompleted();
                    }

                }));

    }

    /**
     * Fetches recommended work for the music id; on success the whole model, not just its data,
     * goes to getRecormmendWorkSucess.
     */
    public void getRecommendWork(long musicId) {
        addSubscription(new UserApiProvider()
                .getSettingService()
                .fetchRecommendWork(musicId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendLeadVocalBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable is reported with the fixed message "error" instead of
                        // its own message.
                        if (e != null) {
                            view.errorGetRecommendWork(-1, e.getMessage());
                        } else {
                            view.errorGetRecommendWork(-1, "error");
                        }
                    }

                    @Override
                    public void onNext(RecommendLeadVocalBaseModel t) {
                        handleResult(t);
                    }

                    public void handleResult(RecommendLeadVocalBaseModel<RecommendLeadVocalModel> model) {

                        if (model.isSuccess()) {
                            if (view != null) {
                                view.getRecormmendWorkSucess(model);
                            }
                        } else {
                            if (view != null) {
                                view.errorGetRecommendWork(model.returnCode, model.message);
                            }
                        }
                        onCompleted();
                    }

                }));
    }


    /**
     * Extends the base cleanup to also drop the view, so the callbacks that check for null stop
     * reaching it.
     */
    @Override
    public void clearSubscriptions() {
        super.clearSubscriptions();
        view = null;
    }
}
