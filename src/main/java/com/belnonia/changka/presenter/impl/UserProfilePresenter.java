/*
 * Loads a user's home page profile by id through the home provider's social API and passes the
 * whole profile model or an error to a UserInfoView on the main thread. Return code 1007 repeats
 * the request for the same userId up to three times, counted in userInfoRetries, and every final
 * outcome resets it. destroy() clears subscriptions and drops the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.UserInfoView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfilePresenter extends BasePresenterImpl {
    private UserInfoView userProfileView;
    /**
     * This counter is shared across getUserInfo calls, so two profile loads in flight count
     * against the same limit.
     */
    private int userInfoRetries = 0;

    public UserProfilePresenter(UserInfoView userProfileView) {
        this.userProfileView = userProfileView;
    }

    public void getUserInfo(final String userId) {
        HomeApiProvider homeApiProvider = new HomeApiProvider();
        // userId is sent unchanged, along with the inherited appId, clientVersion, accountToken
        // and platform fields.
        Observable<UserProfileModel> observable = homeApiProvider.getUserSocialApi().fetchUserHomePage(userId, appId, clientVersion, accountToken, platform);
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != userProfileView)
                            userProfileView.getUserInfoError(-1, e.getMessage());
                        userInfoRetries = 0;
                    }

                    @Override
                    public void onNext(UserProfileModel userProfileModel) {
                        this.handleResponse(userProfileModel);
                    }

                    public void handleResponse(UserProfileModel model) {
                        if (model.isSuccess()) {
                            if (null != userProfileView)
                                userProfileView.getUserInfoSuccess(model);
                            userInfoRetries = 0;
                        } else {
                            if (model.returnCode == 1007) {
                                //要重试的操作
                                if (userInfoRetries < 3) {
                                    getUserInfo(userId);
                                    userInfoRetries++;
                                } else {
                                    if (null != userProfileView)
                                        userProfileView.getUserInfoError(model.returnCode, model.message);
                                    userInfoRetries = 0;
                                }
                            } else {
                                if (null != userProfileView)
                                    userProfileView.getUserInfoError(model.returnCode, model.message);
                                userInfoRetries = 0;
                            }
                        }
                        this.onCompleted();
                    }
                });

        this.addSubscription(subscription);
    }

    public void destroy() {
        // After this, callbacks still queued see a null view and do nothing further with it.
        this.clearSubscriptions();
        this.userProfileView = null;
    }
}
