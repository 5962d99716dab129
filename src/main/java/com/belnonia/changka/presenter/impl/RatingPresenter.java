/*
 * Sends a score for a work and reports the returned music data or an error code to a
 * RatingCallback on the main thread. The request goes through the follow service of a new
 * UserApiProvider on the io scheduler. A reply with return code 1007 resends the same workId and
 * score up to three times, tracked in ratingRetries, and every other outcome resets that count to
 * 0.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.network.UserApiProvider;
import com.belnonia.changka.ui.fragment.RatingCallback;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RatingPresenter extends BasePresenterImpl {
    private RatingCallback ratingView;
    /**
     * This counter is shared by every rateMusic call on this presenter.
     */
    private int ratingRetries = 0;

    public RatingPresenter(RatingCallback ratingView) {
        this.ratingView = ratingView;
    }

    public void rateMusic(final String workId, final int score) {
        UserApiProvider provider = new UserApiProvider();
        // score is sent as given, with no range check in this method.
        Observable<ResponseMusicInfo> observable = provider.getFollowService().giveScore(workId, score, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseMusicInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != ratingView)
                            ratingView.ratingError(-1, e.getMessage());
                        ratingRetries = 0;
                    }

                    @Override
                    public void onNext(ResponseMusicInfo responseModel) {
                        this.handleResponse(responseModel);
                    }

                    public void handleResponse(ResponseMusicInfo model) {
                        if (model.isSuccess()) {
                            if (null != ratingView)
                                ratingView.ratingSuccess(model.music);
                            ratingRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (ratingRetries < 3) {
                                    rateMusic(workId, score);
                                    ratingRetries++;
                                } else {
                                    if (null != ratingView)
                                        ratingView.ratingError(model.returnCode, model.message);
                                    ratingRetries = 0;
                                }
                            } else {
                                if (null != ratingView)
                                    ratingView.ratingError(model.returnCode, model.message);
                                ratingRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }
}
