/*
 * Loads a user's home-page profile by user id on the io scheduler and delivers it on the Android
 * main thread to a UserProfileView. A retryCount field shared across calls re-issues the request
 * up to three times when the server returns code 1007. detachView cancels pending requests and
 * drops the view.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.network.HomeApiProvider;
import com.belnonia.changka.ui.activity.UserProfileView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfilePresenter2 extends BasePresenterImpl {

    private UserProfileView view;

    public UserProfilePresenter2(UserProfileView view) {
        this.view = view;
    }

    /**
     * Counts resends made for return code 1007; it is reset to 0 on success, on a final failure
     * and in onError, so each finished sequence leaves it at 0.
     */
    private int retryCount = 0;


    public void getUserProfile(final String userId) {
        addSubscription(new HomeApiProvider()
                .getUserSocialApi()
                .fetchUserHomePage(userId, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfileModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getUserProfileError(-1, e.getMessage());
                        }
                        retryCount = 0;
                    }

                    @Override
                    public void onNext(UserProfileModel t) {
                        handleResult(t);
                    }

                    public void handleResult(UserProfileModel model) {
                        if (model.isSuccess()) {
                            if (view != null) {
                                view.getUserProfileSuccess(model.user);
                            }
                            retryCount = 0;
                        } else if (model.returnCode == 1007) {
                            // retry up to three times on return code 1007
                            if (retryCount < 3) {
                                // Example: after three 1007 replies the count is 3, so the next
                                // 1007 reports the error and resets it, and at most four requests
                                // are made. The increment follows the resend but still comes
                                // before the next response, which arrives later on the main
                                // thread.
                                getUserProfile(userId);
                                retryCount++;
                            } else {
                                if (view != null) {
                                    view.getUserProfileError(model.returnCode, model.message);
                                }
                                retryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getUserProfileError(model.returnCode, model.message);
                            }
                            retryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }


    /**
     * Cancels pending requests through the base clearSubscriptions, then nulls the view so any
     * callback already queued skips it.
     */
    public void detachView(){
        clearSubscriptions();
        this.view = null;
    }



}
