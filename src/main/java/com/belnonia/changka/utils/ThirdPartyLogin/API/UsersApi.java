/*
 * show builds a GET address from url("2/users/show.json") with source, access_token and uid query
 * parameters and passes it, with the listener, to the inherited request method.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.API;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 微博用户接口: the user's public profile by uid (2/users/show.json), answered as JSON text.
 */
public class UsersApi extends WeiboOpenApi {

    public UsersApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(appKey, accessToken);
    }

    public void show(long uid, RequestListener listener) {
        // HttpUrl.parse returns null for text it cannot parse, so url must give an absolute http
        // or https address; addQueryParameter encodes each value, and uid 123 adds uid=123.
        HttpUrl url = HttpUrl.parse(url("2/users/show.json")).newBuilder()
                .addQueryParameter("source", appKey)
                .addQueryParameter("access_token", accessToken.getToken())
                .addQueryParameter("uid", String.valueOf(uid))
                .build();
        request(new Request.Builder().url(url).get().build(), listener);
    }
}
