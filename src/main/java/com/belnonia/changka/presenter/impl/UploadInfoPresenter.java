/*
 * Fetches pre-upload information for a work and publishes a work as a feed, either without or with
 * an extra string, reporting each result to an UploadFeedView on the main thread. getUploadInfo
 * uses the album provider's banner service. Both post methods call publishTopic on the home
 * provider's MV service and differ only in whether extra is null. Every method retries the same
 * call up to three times on return code 1007, each with its own counter. Other failures are
 * reported with the server's code, or with -1 for thrown errors.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.AlbumApiProvider;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.UploadFeedView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadInfoPresenter extends BasePresenterImpl {
    private UploadFeedView uploadView;
    /**
     * Reset to 0 on every outcome of getUploadInfo except a retry.
     */
    private int uploadInfoRetries = 0;
    /**
     * postFeed and postFeedWithExtra keep separate counters even though they report through the
     * same view methods.
     */
    private int postFeedRetries = 0;
    private int postFeedWithExtraRetries = 0;

    public UploadInfoPresenter(UploadFeedView uploadView) {
        this.uploadView = uploadView;
    }

    public void getUploadInfo(final int type, final String workId) {
        AlbumApiProvider albumApi = new AlbumApiProvider();
        // type and workId are sent as given and captured as finals so that retries reuse them.
        Observable<PreUploadInfoResponseModel> observable = albumApi.getBannerService().requestPreUploadInfo(type, workId, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreUploadInfoResponseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != uploadView)
                            uploadView.getUploadInfoError(-1, e.getMessage());
                        uploadInfoRetries = 0;
                    }

                    @Override
                    public void onNext(PreUploadInfoResponseModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(PreUploadInfoResponseModel model) {
                        if (model.isSuccess()) {
                            if (null != uploadView)
                                uploadView.getUploadInfoSuccess(model.data);
                            uploadInfoRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (uploadInfoRetries < 3) {
                                    getUploadInfo(type, workId);
                                    uploadInfoRetries++;
                                } else {
                                    if (null != uploadView)
                                        uploadView.getUploadInfoError(model.returnCode, model.message);
                                    uploadInfoRetries = 0;
                                }
                            } else {
                                if (null != uploadView)
                                    uploadView.getUploadInfoError(model.returnCode, model.message);
                                uploadInfoRetries = 0;
                            }
                        }
                        // This reaches only the empty onCompleted of this observer.
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void postFeed(final String workId) {
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        // Passing null as the extra argument is the only difference from postFeedWithExtra.
        Observable<ResponseBaseModel> observable = homeApiProvider.getMvService().publishTopic(workId, null, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != uploadView)
                            uploadView.postFeedError(-1, e.getMessage());
                        postFeedRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(ResponseBaseModel model) {
                        if (model.isSuccess()) {
                            if (null != uploadView)
                                uploadView.postFeedSuccess();
                            postFeedRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (postFeedRetries < 3) {
                                    // The retry keeps the null extra because it calls postFeed
                                    // again.
                                    postFeed(workId);
                                    postFeedRetries++;
                                } else {
                                    if (null != uploadView)
                                        uploadView.postFeedError(model.returnCode, model.message);
                                    postFeedRetries = 0;
                                }
                            } else {
                                if (null != uploadView)
                                    uploadView.postFeedError(model.returnCode, model.message);
                                postFeedRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void postFeedWithExtra(final String workId, final String extra) {
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        // extra is passed as given; a null extra makes this request identical to the one postFeed
        // sends.
        Observable<ResponseBaseModel> observable = homeApiProvider.getMvService().publishTopic(workId, extra, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != uploadView)
                            uploadView.postFeedError(-1, e.getMessage());
                        postFeedWithExtraRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(ResponseBaseModel model) {
                        if (model.isSuccess()) {
                            if (null != uploadView)
                                uploadView.postFeedSuccess();
                            postFeedWithExtraRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (postFeedWithExtraRetries < 3) {
                                    // Retries resend the same workId and extra. The counter climbs
                                    // from 0 to 3, and a 1007 reply arriving at 3 is reported.
                                    postFeedWithExtra(workId, extra);
                                    postFeedWithExtraRetries++;
                                } else {
                                    if (null != uploadView)
                                        uploadView.postFeedError(model.returnCode, model.message);
                                    postFeedWithExtraRetries = 0;
                                }
                            } else {
                                if (null != uploadView)
                                    uploadView.postFeedError(model.returnCode, model.message);
                                postFeedWithExtraRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    /**
     * Subscriptions are cleared first and the view is nulled afterwards. Queued callbacks then
     * reach their null checks and skip the view.
     */
    public void destroy() {
        this.clearSubscriptions();
        this.uploadView = null;
    }
}
