/*
 * logout posts the token as the form field access_token to the address url gives for
 * oauth2/revokeoauth2 and passes the request and listener to the inherited request method.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.API;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 微博注销: revokes the stored access token (oauth2/revokeoauth2).
 */
public class LogoutApi extends WeiboOpenApi {

    public LogoutApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(appKey, accessToken);
    }

    public void logout(RequestListener listener) {
        // accessToken must be non-null when logout is called, since its token is read here.
        request(new Request.Builder().url(url("oauth2/revokeoauth2"))
                .post(new FormBody.Builder().add("access_token", accessToken.getToken()).build())
                .build(), listener);
    }
}
