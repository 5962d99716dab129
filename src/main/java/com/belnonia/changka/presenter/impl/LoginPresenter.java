/*
 * Sends three kinds of sign-in request and a gift-list fetch for a GiftLoginView. Each request is
 * built from the method's arguments plus the inherited appId, clientVersion, accountToken and
 * platform, and is handed to addSubscription. Each runs with subscribeOn(Schedulers.io()) and
 * delivers its reply on the Android main thread, where a handler turns it into a success or
 * failure callback on the view. A reply with return code 1007 makes the method call itself again
 * with the same arguments, counted on its own retry field, so up to three retries follow the first
 * request. Every view callback checks view for null, because releaseView clears it while replies
 * may still arrive.
 */
package com.belnonia.changka.presenter.impl;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.network.CommonApiProvider;
import com.belnonia.changka.network.VideoApiProvider;
import com.belnonia.changka.ui.activity.GiftLoginView;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenterImpl {

    /**
     * Set by the constructor and cleared by releaseView; every use is guarded by a null check, so
     * replies that arrive after release reach no view.
     */
    private GiftLoginView view;
    /**
     * Each retry counter belongs to one request method and is shared by all of that method's
     * in-flight calls; it goes back to 0 on success, on any failure reported to the view and on a
     * stream error.
     */
    private int qqLoginRetries = 0;
    private int weiboLoginRetries = 0;
    private int registerRetries = 0;
    private int giftRetries = 0;

    public LoginPresenter(GiftLoginView view) {
        this.view = view;
    }

    /**
     * Sends loginWithWechat with 1 as its first argument plus the given profile fields; on success
     * the view gets thirdPartyLoginSuccess with that same 1.
     */
    public void loginWithQQ(final String nickName, final String headImgUrl, final int sex,
                            final String qqUid) {
        addSubscription(new VideoApiProvider().getLoginApi().loginWithWechat(1,
                nickName, headImgUrl, sex, qqUid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from the stream itself is reported as code -1 with the
                        // exception message and is never retried; only return code 1007 leads to a
                        // retry.
                        e.printStackTrace();
                        if (view != null)
                            view.thirdPartyLoginFail(-1, e.getMessage());
                        qqLoginRetries = 0;
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        handleLoginResult(loginModel);
                    }

                    // Chooses among three outcomes: success goes to the view, return code 1007
                    // retries while the budget lasts, and any other code goes to the view with the
                    // server's returnCode and message.
                    public void handleLoginResult(LoginModel loginModel) {
                        if (loginModel.isSuccess()) {
                            if (view != null)
                                view.thirdPartyLoginSuccess(1, loginModel);
                            qqLoginRetries = 0;
                        } else {
                            if (loginModel.returnCode == 1007) {
                                // Worked trace: the first 1007 reply sees qqLoginRetries at 0 and
                                // retries, leaving it at 1; replies at 1 and 2 retry again, and a
                                // fourth 1007 reply sees 3, so the view gets the failure and the
                                // counter returns to 0, for at most four requests.
                                if (qqLoginRetries < 3) {
                                    // This only subscribes a new request whose reply is delivered
                                    // later on the main thread, so the increment on the next line
                                    // has run before that reply is handled.
                                    loginWithQQ(nickName, headImgUrl, sex, qqUid);
                                    qqLoginRetries++;
                                } else {
                                    if (view != null)
                                        view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                    qqLoginRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                qqLoginRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                })
        );
    }

    /**
     * Same flow as loginWithQQ, but calls loginWithSinaWeibo with 3, reports success with 3 and
     * counts retries on weiboLoginRetries; the parameter named qqUid is forwarded unchanged.
     */
    public void loginWithWeibo(final String nickName, final String headImgUrl, final int sex,
                               final String qqUid) {
        addSubscription(new VideoApiProvider().getLoginApi().loginWithSinaWeibo(3,
                nickName, headImgUrl, sex, qqUid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.thirdPartyLoginFail(-1, e.getMessage());
                        weiboLoginRetries = 0;
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        handleLoginResult(loginModel);
                    }

                    public void handleLoginResult(LoginModel loginModel) {
                        if (loginModel.isSuccess()) {
                            if (view != null)
                                view.thirdPartyLoginSuccess(3, loginModel);
                            weiboLoginRetries = 0;
                        } else {
                            if (loginModel.returnCode == 1007) {
                                // Same budget of three retries as loginWithQQ, counted on
                                // weiboLoginRetries, so the two login methods never use up each
                                // other's budget.
                                if (weiboLoginRetries < 3) {
                                    loginWithWeibo(nickName, headImgUrl, sex, qqUid);
                                    weiboLoginRetries++;
                                } else {
                                    if (view != null)
                                        view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                    weiboLoginRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                weiboLoginRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                })
        );
    }

    /**
     * load data from network register with qq information
     */
    public void registerWithQQ(String aNickName, String aHeadImgUrl, int aSex, String aQQUid) {
        // The 2 logged here matches the first argument sent to loginWithQq below; the access token
        // is logged as "***" instead of its value.
        DebugLog.buildMessage("registerQQ RegistQQ %d", 2);
        DebugLog.debug(new Object[]{"registerQQ aNickName %s", aNickName});
        DebugLog.debug(new Object[]{"registerQQ aHeadImgUrl %s", aHeadImgUrl});
        DebugLog.buildMessage("registerQQ aSex %d", aSex);
        DebugLog.debug(new Object[]{"registerQQ aQQUid %s", aQQUid});
        DebugLog.debug(new Object[]{"registerQQ appId %s", appId});
        DebugLog.debug(new Object[]{"registerQQ appVersion %s", clientVersion});
        DebugLog.debug(new Object[]{"registerQQ apiAccessToken %s", "***"});
        DebugLog.buildMessage("registerQQ appPlatform %d", platform);
        // Sends loginWithQq with 2, and on success the view gets thirdPartyLoginSuccess with 2;
        // the parameters are effectively final, which lets the anonymous observer read them again
        // for a retry.
        addSubscription(new VideoApiProvider().getLoginApi()
                .loginWithQq(2, aNickName, aHeadImgUrl, aSex,
                        aQQUid, appId, clientVersion, accountToken, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null)
                            view.thirdPartyLoginFail(-1, e.getMessage());
                        registerRetries = 0;
                    }

                    @Override
                    public void onNext(LoginModel loginModel) {
                        handleLoginResult(loginModel);
                    }

                    public void handleLoginResult(LoginModel loginModel) {
                        if (loginModel.isSuccess()) {
                            if (view != null)
                                view.thirdPartyLoginSuccess(2, loginModel);
                            registerRetries = 0;
                        } else {
                            if (loginModel.returnCode == 1007) {
                                // Retries are counted on registerRetries, so registration has a
                                // budget separate from both login methods.
                                if (registerRetries < 3) {
                                    registerWithQQ(aNickName, aHeadImgUrl, aSex, aQQUid);
                                    registerRetries++;
                                } else {
                                    if (view != null)
                                        view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                    registerRetries = 0;
                                }
                            } else {
                                if (view != null)
                                    view.thirdPartyLoginFail(loginModel.returnCode, loginModel.message);
                                registerRetries = 0;
                            }
                        }
                        onCompleted();
                    }
                })
        );
    }

    /**
     * The token passed in is used for this request and for every retry, in place of the inherited
     * accountToken that the other requests send.
     */
    public void loadGiftList(final String aApiAccessToken) {
        // drop the cached gift list so it is always fetched again
        File giftFile = new File(ServerConfig.getUsersDir() + File.separator + "giftData.bin");
        // Deleting before the request means a failed fetch, or one without gifts, leaves no file
        // from an earlier fetch behind.
        if (giftFile.exists())
            giftFile.delete();

        // fetchGiftList is called with 1 as its first argument; the flatMap step lets
        // processGiftList write the file before the result moves to the main thread.
        addSubscription(new CommonApiProvider().getGiftApi().fetchGiftList(1,
                appId, clientVersion, aApiAccessToken, platform)
                .flatMap(new Func1<GiftListModel, Observable<GiftListModel>>() {
                    @Override
                    public Observable<GiftListModel> call(GiftListModel gifUidModel) {
                        return processGiftList(gifUidModel);
                    }

                    // Only a successful reply whose gifts list is non-null is marshalled and
                    // written to giftData.bin in the users directory, the same path deleted above;
                    // in both branches the model itself is emitted downstream once.
                    public Observable<GiftListModel> processGiftList(GiftListModel gifUidModel) {
                        Observable<GiftListModel> observable = Observable.empty();
                        if (gifUidModel.isSuccess()) {
                            if (gifUidModel != null && gifUidModel.gifts != null) {
                                ParcelFileUtils.writeBytes(
                                        ServerConfig.getUsersDir(),
                                        "giftData.bin",
                                        ParcelFileUtils.marshall(gifUidModel));
                            }
                            observable = Observable.just(gifUidModel);
                        } else {
                            // Failures are passed on and handled on the main thread.
                            observable = Observable.just(gifUidModel);
                        }
                        return observable;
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
                        if (view != null)
                            view.getGiftListError(-1, e.getMessage());
                        giftRetries = 0;
                    }

                    @Override
                    public void onNext(GiftListModel gifUidModel) {
                        handleGiftList(gifUidModel);
                    }

                    // Return-code handling matches the login methods, with giftRetries as the
                    // counter and getGiftListError as the failure callback.
                    public void handleGiftList(GiftListModel gifUidModel) {
                        if (gifUidModel.isSuccess()) {
                            giftRetries = 0;
                            if (gifUidModel != null && view != null) {
                                view.getGiftListSuccess(gifUidModel.gifts);
                            }
                        } else if (gifUidModel.returnCode == 1007) {
                            if (giftRetries < 3) {
                                // A retry runs the whole of loadGiftList again, so it deletes the
                                // file once more and refetches with the same token.
                                loadGiftList(aApiAccessToken);
                                giftRetries++;
                            } else {
                                if (view != null)
                                    view.getGiftListError(gifUidModel.returnCode, gifUidModel.message);
                                giftRetries = 0;
                            }
                        } else {
                            if (view != null)
                                view.getGiftListError(gifUidModel.returnCode, gifUidModel.message);
                            giftRetries = 0;
                        }
                        onCompleted();
                    }
                }));
    }

    /**
     * With view null, every handler skips its view callback for replies still delivered;
     * clearSubscriptions is inherited from BasePresenterImpl.
     */
    public void releaseView() {
        view = null;
        clearSubscriptions();
    }
}
