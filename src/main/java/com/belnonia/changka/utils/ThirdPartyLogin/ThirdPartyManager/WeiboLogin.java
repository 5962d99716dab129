/*
 * Runs a Weibo sign-in and reports each outcome to an ILoginCallBack. thirdPartyLogin stores the
 * activity and callback and builds an SsoHandler. checkToken then either logs out a saved token
 * first or goes straight to login, which opens authorization with AuthListener. A valid token is
 * saved and handed to onTokenCallBack, then used to fetch the user's profile through mListener,
 * which delivers a parsed WeiboUserModel to onInfoCallBack. The host activity must pass its
 * results to onActivityResult for authorization to finish, and clearResource drops the shared
 * state, after which results are no longer forwarded.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnonia.changka.utils.ThirdPartyLogin.API.LogoutApi;
import com.belnonia.changka.utils.ThirdPartyLogin.API.UsersApi;
import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.IThirdPartyLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiboUserModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Util.AccessTokenKeeper;
import com.belnonia.changka.utils.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLogin implements IThirdPartyLogin {

    /**
     * These four fields are shared by the login flow and its listeners; clearResource nulls all of
     * them, which is why each listener checks iLoginCallBack before calling it.
     */
    private Activity mActivity;
    private ILoginCallBack iLoginCallBack;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    @Override
    public void thirdPartyLogin(Activity activity, ILoginCallBack iCallBack) {
        mActivity = activity;
        iLoginCallBack = iCallBack;

        // 创建授权认证信息
        AuthInfo mAuthInfo = new AuthInfo(mActivity, ThirdPartyConstant.WEIBO_APP_KEY, ThirdPartyConstant.WEIBO_REDIRECT_URL, ThirdPartyConstant.WEIBO_APP_SCOPE);

        mSsoHandler = new SsoHandler(mActivity, mAuthInfo);

        checkToken();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        // Forwards only while a login is set up; before thirdPartyLogin or after clearResource it
        // returns false, so the host can handle the result itself.
        if (iLoginCallBack != null && mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            ret = true;
        }
        return ret;
    }

    @Override
    public void clearResource() {
        mActivity = null;
        iLoginCallBack = null;
        mSsoHandler = null;
        mAccessToken = null;
    }

    /**
     * Does nothing if clearResource ran while the logout request was pending, since mSsoHandler is
     * then null.
     */
    private void login() {
        if (mSsoHandler != null) {
            mSsoHandler.authorize(new AuthListener());
        }
    }

    private void checkToken() {
        if (mActivity == null) {
            if (iLoginCallBack != null) {
                iLoginCallBack.onInfoErrorCallBack("Activity is null");
            }
            return;
        }
        mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
        // A stored token is logged out and cleared before authorizing again
        if (mAccessToken.getExpiresTime() != 0) {
            LogoutApi mLogoutAPI = new LogoutApi(mActivity, ThirdPartyConstant.WEIBO_APP_KEY, mAccessToken);
            mLogoutAPI.logout(new RequestListener() {
                @Override
                public void onComplete(String s) {
                    AccessTokenKeeper.clear(mActivity);
                    mAccessToken = null;
                    login();
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // A failed logout ends the flow here: the stored token is kept and login is
                    // not attempted.
                    e.printStackTrace();
                    if (iLoginCallBack != null) {
                        iLoginCallBack.onInfoErrorCallBack(e.toString());
                    }
                }
            });
        } else {
            login();
        }
    }

    /**
     * 微博授权认证回调接口
     */
    private class AuthListener implements WeiboAuthListener {

        /**
         * 用户与微博交互完成后，认证信息的回调接口
         */
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A session that is not valid shows a toast and reports the message to the callback
            // through onInfoErrorCallBack.
            if (mAccessToken.isSessionValid()) {

                if (mActivity == null) {
                    if (iLoginCallBack != null) {
                        iLoginCallBack.onInfoErrorCallBack("Activity is null");
                    }
                    return;
                }
                // The token is saved before the callbacks, so a later checkToken finds it and logs
                // it out first.
                AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
                if (iLoginCallBack != null) {
                    iLoginCallBack.onTokenCallBack(mAccessToken);
                }
                UsersApi mUsersAPI = new UsersApi(mActivity, ThirdPartyConstant.WEIBO_APP_KEY, mAccessToken);
                // onTokenCallBack fires before this profile request, so the caller gets the token
                // first and the WeiboUserModel later through mListener; the uid must be a decimal
                // number or Long.parseLong throws.
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showToast(message);
                if (iLoginCallBack != null) {
                    iLoginCallBack.onInfoErrorCallBack(message);
                }
            }
        }

        /**
         * 授权取消的回调函数
         */
        @Override
        public void onCancel() {
            // Cancellation is reported as an error with the message "Cancel", so callers see it
            // through the same path as failures.
            if (iLoginCallBack != null) {
                iLoginCallBack.onInfoErrorCallBack("Cancel");
            }
        }

        /**
         * 授权错误的回调函数
         */
        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            if (iLoginCallBack != null) {
                iLoginCallBack.onInfoErrorCallBack(e.toString());
            }
        }
    }

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response reports nothing to the callback, neither info nor error.
            if (!TextUtils.isEmpty(response)) {
                WeiboUserModel model = WeiboUserModel.parse(response);
                if (iLoginCallBack != null) {
                    iLoginCallBack.onInfoCallBack(model);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            if (iLoginCallBack != null) {
                iLoginCallBack.onInfoErrorCallBack(e.toString());
            }
        }
    };

}
