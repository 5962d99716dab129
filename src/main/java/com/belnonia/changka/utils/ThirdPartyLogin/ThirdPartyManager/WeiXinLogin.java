/*
 * Runs WeChat login: sends an authorization request through the WeChat SDK, waits for the auth
 * code to arrive through ObserverManager, then exchanges the code for a token and the token for
 * user info over the network. The constructor registers the instance under the WeChat observer
 * key, so creating an instance is enough to receive codes; clearResource unregisters it and
 * cancels pending requests. The request chain runs on an io thread and delivers on the main
 * thread, where user info or an error string goes to the ILoginCallBack.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belnonia.changka.utils.ThirdPartyLogin.API.WeiXinRequest;
import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.IThirdPartyLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinTokenModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 微信登录
 * <p/>
 */
public class WeiXinLogin implements IThirdPartyLogin, ObserverManager.IObserver {

    private ILoginCallBack iLoginCallBack;
    public IWXAPI api;
    /**
     * Collects each request subscription so clearResource can cancel any that are still running.
     */
    private CompositeSubscription compositeSubscription;

    public WeiXinLogin() {
        // Registration happens at construction, which ThirdPartyLoginManager performs by
        // reflection. The instance stays registered until clearResource, even if no login is ever
        // started.
        ObserverManager.getInstance().addObserver(ThirdPartyConstant.WEIXIN_OBSERVER_KEY, this);
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void thirdPartyLogin(Activity mActivity, ILoginCallBack iLoginCallBack) {
        this.iLoginCallBack = iLoginCallBack;
        // The app must be registered with the app id before sendReq is called in login.
        api = WXAPIFactory.createWXAPI(mActivity, ThirdPartyConstant.WEIXIN_APP_ID);
        api.registerApp(ThirdPartyConstant.WEIXIN_APP_ID);
        login();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims every result as handled whenever a callback is held, whatever the request code.
        return iLoginCallBack != null;
    }

    @Override
    public void clearResource() {

        api = null;
        iLoginCallBack = null;
        // Clearing the subscriptions unsubscribes requests still in flight, so no result reaches
        // the callback after this.
        if (compositeSubscription != null)
            compositeSubscription.clear();
        compositeSubscription = null;
        ObserverManager.getInstance().removeObserver(ThirdPartyConstant.WEIXIN_OBSERVER_KEY, this);
    }

    private void login() {
        SendAuth.Req req = new SendAuth.Req();
        // The state is a fixed value, and nothing here compares it when the code returns.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);

    }

    @Override
    public void notifyChange(String filtrate, Object arg1, Object arg2) {
        // Case-insensitive, so the key still matches if the notifier changes its letter case.
        if (filtrate.equalsIgnoreCase(ThirdPartyConstant.WEIXIN_OBSERVER_KEY)) {

            // The code is read from arg2 and arg1 is ignored. A value that is not a String throws
            // ClassCastException.
            String code = (String) arg2;
            // A null or empty code is ignored without any callback.
            if (!TextUtils.isEmpty(code)) {

                final WeiXinRequest request = new WeiXinRequest();
                Subscription subscription = request.getWeiXinApi()
                        .getWeiXinToken(ThirdPartyConstant.WEIXIN_APP_ID, ThirdPartyConstant.WEIXIN_APP_SECRET, code, "authorization_code")
                        .flatMap(new Func1<WeiXinTokenModel, Observable<WeiXinInfoModel>>() {
                            @Override
                            public Observable<WeiXinInfoModel> call(WeiXinTokenModel tokenModel) {

                                String token = tokenModel.access_token;
                                String openId = tokenModel.openid;
                                Observable<WeiXinInfoModel> weiXinInfoModel = null;

                                // This runs upstream of observeOn, so a missing token is passed on
                                // as an error and reported once by onError on the main thread.
                                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                                    // For example, an errmsg of "invalid code" reaches the
                                    // callback as "java.lang.RuntimeException: invalid code", the
                                    // form Throwable.toString gives.
                                    weiXinInfoModel = Observable.error(new RuntimeException(tokenModel.errmsg));
                                } else {
                                    weiXinInfoModel = request.getWeiXinApi().getWeiXinInfo(token, openId);
                                }
                                return weiXinInfoModel;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<WeiXinInfoModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                e.printStackTrace();
                                if (iLoginCallBack != null)
                                    iLoginCallBack.onInfoErrorCallBack(e.toString());
                            }

                            @Override
                            public void onNext(WeiXinInfoModel weiXinInfoModel) {
                                handleInfo(weiXinInfoModel);
                            }

                            public void handleInfo(WeiXinInfoModel infoModel) {
                                // An empty errmsg marks a successful info reply; any text is
                                // passed to the error callback instead.
                                if (infoModel.errmsg.length() == 0) {
                                    if (iLoginCallBack != null)
                                        iLoginCallBack.onInfoCallBack(infoModel);
                                } else {
                                    if (iLoginCallBack != null)
                                        iLoginCallBack.onInfoErrorCallBack(infoModel.errmsg);
                                }
                                // Calls the empty onCompleted above, so it has no effect.
                                onCompleted();
                            }
                        });

                // Null after clearResource, in which case the new subscription is not tracked and
                // cannot be cancelled here.
                if (compositeSubscription != null)
                    compositeSubscription.add(subscription);
            }
        }
    }


}
