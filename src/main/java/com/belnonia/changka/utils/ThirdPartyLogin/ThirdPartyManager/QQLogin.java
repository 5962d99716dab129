/*
 * Runs QQ login through the Tencent SDK in two stages and reports each one to the ILoginCallBack.
 * thirdPartyLogin stores the activity and callback, creates a token-stage listener and the Tencent
 * instance, then starts login. The host must forward onActivityResult so the SDK result reaches
 * that listener. On success the listener parses the token with Gson, reports it, sets the open id
 * and token on the Tencent instance, and requests user info with a second, info-stage listener
 * whose result is reported as a QQInfoModel. Errors, cancellation and missing token fields all
 * reach onInfoErrorCallBack as strings.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.IThirdPartyLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQTokenModel;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录
 * <p/>
 */
public class QQLogin implements IThirdPartyLogin {

    /**
     * TOKEN and INFO are passed to BaseUiListener to pick which response type it parses.
     */
    private final int TOKEN = 0;
    private final int INFO = 1;
    private Tencent mTencent;
    private BaseUiListener baseUiListener;
    private Activity mActivity;
    private ILoginCallBack iLoginCallback;
    /**
     * Created lazily in handleResponse and set to null in clearResource.
     */
    private Gson gson;

    @Override
    public void thirdPartyLogin(Activity mActivity, ILoginCallBack iLoginCallback) {
        this.mActivity = mActivity;
        this.iLoginCallback = iLoginCallback;
        baseUiListener = new BaseUiListener(this.mActivity,TOKEN);
        mTencent = Tencent.createInstance(ThirdPartyConstant.QQ_APP_ID, this.mActivity);
        login();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // QQ 登录请求码
        if (requestCode == 11101) {
            // Results go to the token-stage listener. Any other request code returns false so the
            // caller can route it elsewhere; resultCode is not checked.
            Tencent.handleResultData(data, baseUiListener);
            handled = true;
        }
        return handled;
    }

    @Override
    public void clearResource() {
        // Every callback report checks iLoginCallback for null, so once this runs, later listener
        // results report nothing.
        mActivity = null;
        iLoginCallback = null;
        mTencent = null;
        baseUiListener = null;
        gson = null;
    }

    private void login() {

        // Reports an error string and returns without contacting the SDK when either of them is
        // null.
        if (mActivity == null || baseUiListener == null) {
            if (iLoginCallback != null)
                iLoginCallback.onInfoErrorCallBack("mContext ot baseUiListener is Null");
            return;
        }

        mTencent.login(mActivity, "all", baseUiListener);
    }

    /**
     * Inner class that uses the outer gson, callback and mTencent. requestType decides whether a
     * response is parsed as a token or as user info.
     */
    class BaseUiListener implements IUiListener {

        private Context context;
        private int requestType;

        public BaseUiListener(Context context, int requestType) {
            this.context = context;
            this.requestType = requestType;
        }

        @Override
        public void onComplete(Object response) {
            // Assumes the SDK delivers a JSONObject; any other type throws ClassCastException.
            JSONObject jsonObject = (JSONObject) response;
            handleResponse(jsonObject);
        }

        protected void handleResponse(JSONObject response) {
            if (gson == null)
                gson = new Gson();
            // The token is reported before it is validated, so a caller can receive a token model
            // and then an error for the same login.
            if (requestType == TOKEN) {
                QQTokenModel tokenModel = gson.fromJson(response.toString(), QQTokenModel.class);
                if (iLoginCallback != null)
                    iLoginCallback.onTokenCallBack(tokenModel);

                if (context == null) {
                    if (iLoginCallback != null)
                        iLoginCallback.onInfoErrorCallBack("mContext is Null");
                    return;
                }

                String token = tokenModel.access_token;
                String expire = tokenModel.expires_in;
                String openId = tokenModel.openid;
                // If the token, expiry or open id is empty, the chain stops with an error and no
                // user-info request is sent.
                if (token.length() == 0 || expire.length() == 0 || openId.length() == 0) {
                    if (iLoginCallback != null)
                        iLoginCallback.onInfoErrorCallBack("token or openId or expire is Null");
                    return;
                }

                // The open id and token must be set before getQQToken is read, because UserInfo is
                // built from that token.
                mTencent.setOpenId(tokenModel.openid);
                mTencent.setAccessToken(tokenModel.access_token, tokenModel.expires_in);
                UserInfo info = new UserInfo(context, mTencent.getQQToken());
                // A fresh listener tagged INFO makes the user-info response take the else branch
                // below.
                info.getUserInfo(new BaseUiListener(context,INFO));
            } else {
                QQInfoModel qqInfoModel = gson.fromJson(response.toString(), QQInfoModel.class);
                if (iLoginCallback != null)
                    iLoginCallback.onInfoCallBack(qqInfoModel);
            }

        }

        @Override
        public void onError(UiError error) {
            if (iLoginCallback != null)
                iLoginCallback.onInfoErrorCallBack(error.errorMessage);
        }

        @Override
        public void onCancel() {
            // A cancel arrives as the error text "Cancel", which a caller cannot tell apart from
            // an SDK error message with the same text.
            if (iLoginCallback != null)
                iLoginCallback.onInfoErrorCallBack("Cancel");
            return;
        }
    }
}
