/*
 * Runs the login screen's network work: requesting an SMS verification code, logging in with that
 * code, and fetching the gift list. Each is an RxJava request made on the io scheduler and
 * delivered on the Android main thread, and each is registered through addSubscription so that
 * detachView can cancel all of them. The SMS and login flows each keep their own retry counter in
 * a field shared across calls. That counter lets a 1007 return code re-issue the same request up
 * to three more times before the failure reaches the view. A successful gift list is also cached
 * to a file.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.network.CommonApiProvider;
import com.belnonia.changka.network.VideoApiProvider;
import com.belnonia.changka.ui.activity.LoginView;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter2 extends BasePresenterImpl {
    /**
     * Set to null by detachView; every callback checks it before use, so a response arriving after
     * detach skips the view.
     */
    private LoginView view;

    public LoginPresenter2(LoginView view) {
        this.view = view;
    }

    /**
     * Counts resends made after return code 1007; it is reset to 0 on every final outcome, so the
     * next request the user starts gets a fresh budget of three.
     */
    private int smsRetryCount = 0;
    private int loginRetryCount = 0;

    /**
     * Sends the code request with type 1 plus the base class's appId, clientVersion, accountToken
     * and platform; the result reaches the view through getSMSCodeSuccess or getSMSCodeFail.
     */
    public void requestSmsCode(final String phone) {
        addSubscription(new VideoApiProvider()
                .getLiveService()
                .sendVerifyCode(phone, 1, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            // Network or parse failures carry no server return code, so -1 is
                            // reported together with the exception message.
                            view.getSMSCodeFail(-1, e.getMessage());
                        }
                        smsRetryCount = 0;
                    }

                    @Override
                    public void onNext(ResponseBaseModel t) {
                        handleResult(t);
                    }

                    public void handleResult(ResponseBaseModel model) {
                        if (model.isSuccess()) {
                            if (view != null) {
                                view.getSMSCodeSuccess();
                            }
                            smsRetryCount = 0;
                        } else if (model.returnCode == 1007) {
                            // retry up to three times on return code 1007
                            if (smsRetryCount < 3) {
                                // The request is re-issued before the count is incremented, and
                                // the increment still comes first because the new response is
                                // delivered later on the main thread, after this handler returns.
                                // Example: three 1007 replies in a row push the count to 1, 2 and
                                // 3; a fourth 1007 sees 3, reports the failure and resets it, so
                                // at most four requests go out.
                                requestSmsCode(phone);
                                smsRetryCount++;
                            } else {
                                if (view != null) {
                                    view.getSMSCodeFail(model.returnCode, model.message);
                                }
                                smsRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.getSMSCodeFail(model.returnCode, model.message);
                            }
                            smsRetryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }


    /**
     * Same flow and retry rule as requestSmsCode, but using loginRetryCount; on success the whole
     * LoginModel is handed to view.mobileLogin.
     */
    public void mobileLogin(final String mobile, final String code) {
        addSubscription(new VideoApiProvider()
                .getLoginApi()
                .loginWithVcode(mobile, code, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.mobileLoginFail(-1, e.getMessage());
                        }
                        loginRetryCount = 0;
                    }

                    @Override
                    public void onNext(LoginModel t) {
                        handleResult(t);
                    }

                    public void handleResult(LoginModel model) {

                        if (model.isSuccess()) {
                            if (view != null) {
                                view.mobileLogin(model);
                            }
                            loginRetryCount = 0;
                        } else if (model.returnCode == 1007) {
                            // retry up to three times on return code 1007
                            if (loginRetryCount < 3) {
                                // Resends with the same mobile and code; loginRetryCount is
                                // separate from the SMS counter, so the two flows never use up
                                // each other's retries.
                                mobileLogin(mobile, code);
                                loginRetryCount++;
                            } else {
                                if (view != null) {
                                    view.mobileLoginFail(model.returnCode, model.message);
                                }
                                loginRetryCount = 0;
                            }
                        } else {
                            if (view != null) {
                                view.mobileLoginFail(model.returnCode, model.message);
                            }
                            loginRetryCount = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    public void getGiftList(final String token) {
        // Removes the previous cache before the fetch, so a failed request leaves no stale gift
        // data on disk.
        File file = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
        if (file.exists()) {
            file.delete();
        }
        // Because of subscribeOn, the flatMap below runs on the io scheduler, so the cache file is
        // written off the main thread.
        addSubscription(new CommonApiProvider()
                .getGiftApi()
                .fetchGiftList(1, appId, clientVersion, token, platform)
                .flatMap(new Func1<GiftListModel, Observable<GiftListModel>>() {
                    @Override
                    public Observable<GiftListModel> call(GiftListModel list) {
                        return toGiftList(list);
                    }

                    public Observable<GiftListModel> toGiftList(GiftListModel model) {
                        if (model.isSuccess()) {
                            // Only a response that has a gift list is written to the cache; a
                            // success without gifts still reaches the view, with null gifts.
                            if (model != null && model.gifts != null) {
                                ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "giftData.bin", ParcelFileUtils.marshall(model));
                            }
                            return Observable.just(model);
                        } else {
                            final GiftListModel failed = model;
                            // The failure is reported from here and posted to the main thread,
                            // because this code runs on io. Observable.empty() then completes the
                            // stream without an onNext, so getGiftListSuccess is never called for
                            // a failed response.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    if (view != null) {
                                        view.getGiftListError(failed.returnCode, failed.message);
                                    }
                                }
                            });
                            return Observable.empty();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.getGiftListError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GiftListModel model) {
                        handleResult(model);
                    }

                    public void handleResult(GiftListModel model) {

                        if (model != null) {
                            if (view != null) {
                                view.getGiftListSuccess(model.gifts);
                            }
                        }
                        onCompleted();
                    }
                }));

    }

    /**
     * Cancels every pending request and then drops the view, so callbacks that still run find view
     * null.
     */
    public void detachView() {
        super.clearSubscriptions();
        view = null;
    }
}
