/*
 * Fetches a random PK id, loads a PK's data by id, and sends a like for a target within a PK,
 * reporting each result to a RandomPkView on the main thread. Each of the three methods builds its
 * own UserApiProvider request, runs it on the io scheduler and routes the reply through an inner
 * handleResponse. A reply with return code 1007 repeats the same call with the same arguments up
 * to three times, counted in a field owned by that method. Success, other codes, exhausted retries
 * and thrown errors reset that field, and destroy() clears subscriptions and drops pkView.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.RandomScorePkResponse;
import com.belnonia.changka.model.SearchPkResponseModel;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.activity.RandomPkView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PkPresenter extends BasePresenterImpl {
    private RandomPkView pkView;
    /**
     * There is one counter per request type, so retries of getRandomPkId do not use up giveLike's
     * limit. Calls of the same method do share its counter.
     */
    private int randomPkIdRetries = 0;
    private int randomPkDataRetries = 0;
    private int giveLikeRetries = 0;

    public PkPresenter(RandomPkView pkView) {
        this.pkView = pkView;
    }

    public void getRandomPkId() {
        UserApiProvider commProvider = new UserApiProvider();
        // The random PK id comes from the search service, while PK data and likes use the rank
        // service.
        Observable<SearchPkResponseModel> observable = commProvider.getSearchService().fetchRandomPk(appId, clientVersion, accountToken, platform);
        // Replies arrive on the main thread, where handleResponse reads and updates
        // randomPkIdRetries.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchPkResponseModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != pkView)
                            pkView.getRandomPkIdError(-1, e.getMessage());
                        randomPkIdRetries = 0;
                    }

                    @Override
                    public void onNext(SearchPkResponseModel responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(SearchPkResponseModel model) {
                        if (model.isSuccess()) {
                            if (null != pkView)
                                pkView.getRandomPkIdSuccess(model.pkId);
                            randomPkIdRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (randomPkIdRetries < 3) {
                                    // The method takes no arguments, so the retry is the same
                                    // parameterless request.
                                    getRandomPkId();
                                    // The increment runs after the retry has subscribed. The
                                    // retry's reply is posted to the main thread and handled only
                                    // after this handler returns, so it sees the updated count.
                                    randomPkIdRetries++;
                                } else {
                                    if (null != pkView)
                                        pkView.getRandomPkIdError(model.returnCode, model.message);
                                    randomPkIdRetries = 0;
                                }
                            } else {
                                if (null != pkView)
                                    pkView.getRandomPkIdError(model.returnCode, model.message);
                                randomPkIdRetries = 0;
                            }
                        }
                        // This reaches only this observer's empty onCompleted.
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void getRandomPkData(final String pkId) {
        UserApiProvider commProvider = new UserApiProvider();
        // pkId goes to fetchPkInfo unchanged and is captured as a final so that retries resend it.
        Observable<RandomScorePkResponse> observable = commProvider.getRankService().fetchPkInfo(pkId, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RandomScorePkResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != pkView)
                            pkView.getRandomPkDataError(-1, e.getMessage());
                        randomPkDataRetries = 0;
                    }

                    @Override
                    public void onNext(RandomScorePkResponse responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(RandomScorePkResponse response) {
                        if (response.isSuccess()) {
                            if (null != pkView)
                                pkView.getRandomPkDataSuccess(response);
                            randomPkDataRetries = 0;
                        } else {
                            if (response.returnCode == 1007) {
                                //要重试的操作
                                if (randomPkDataRetries < 3) {
                                    getRandomPkData(pkId);
                                    randomPkDataRetries++;
                                } else {
                                    if (null != pkView)
                                        pkView.getRandomPkDataError(response.returnCode, response.message);
                                    randomPkDataRetries = 0;
                                }
                            } else {
                                if (null != pkView)
                                    pkView.getRandomPkDataError(response.returnCode, response.message);
                                randomPkDataRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void giveLike(final String pkId, final String targetId, final boolean like) {
        UserApiProvider provider = new UserApiProvider();
        // like is not part of the request; only pkId and targetId are sent with the client fields.
        Observable<GivePkLikeResponse> observable = provider.getRankService().supportPk(pkId,
                targetId, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GivePkLikeResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != pkView)
                            pkView.giveLikeError(-1, e.getMessage());
                        giveLikeRetries = 0;
                    }

                    @Override
                    public void onNext(GivePkLikeResponse responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(GivePkLikeResponse response) {
                        if (response.isSuccess()) {
                            if (null != pkView)
                                pkView.giveLikeSuccess(like, response);
                            giveLikeRetries = 0;
                        } else {
                            if (response.returnCode == 1007) {
                                //要重试的操作
                                if (giveLikeRetries < 3) {
                                    // The retry resends the same pkId, targetId and like.
                                    giveLike(pkId, targetId, like);
                                    giveLikeRetries++;
                                } else {
                                    if (null != pkView)
                                        pkView.giveLikeError(response.returnCode, response.message);
                                    giveLikeRetries = 0;
                                }
                            } else {
                                if (null != pkView)
                                    pkView.giveLikeError(response.returnCode, response.message);
                                giveLikeRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    /**
     * Subscriptions are cleared first and pkView is nulled afterwards. Callbacks still queued then
     * see null and skip the view.
     */
    public void destroy() {
        this.clearSubscriptions();
        this.pkView = null;
    }
}
