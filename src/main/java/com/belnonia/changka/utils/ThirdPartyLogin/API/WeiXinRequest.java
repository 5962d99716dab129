/*
 * Builds, on first use, one Retrofit client for the WeChat OAuth endpoints and keeps it for later
 * calls. A caller first trades the login code for a token with getWeiXinToken, then passes that
 * token and the openid to getWeiXinInfo. Replies come back as RxJava Observables of the model
 * classes.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.API;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.utils.ThirdPartyLogin.Constants.ThirdPartyConstant;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinTokenModel;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 微信登录请求: code → access_token (sns/oauth2/access_token), then access_token + openid → user
 * info (sns/userinfo).
 */
public class WeiXinRequest {

    /**
     * Paths come from ThirdPartyConstant and are resolved against the base URL set in
     * getWeiXinApi, so each one must be relative to WEIXIN_API_URL.
     */
    public interface WeiXinApi {
        @GET(ThirdPartyConstant.WEIXIN_TOKEN)
        Observable<WeiXinTokenModel> getWeiXinToken(@Query("appid") String appId, @Query("secret") String secret,
                                                    @Query("code") String code, @Query("grant_type") String grantType);

        @GET(ThirdPartyConstant.WEIXIN_INFO)
        Observable<WeiXinInfoModel> getWeiXinInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
    }

    /**
     * Stays null until the first getWeiXinApi call, then holds the same proxy for this instance's
     * lifetime.
     */
    private WeiXinApi weiXinApi;

    public WeiXinApi getWeiXinApi() {
        if (weiXinApi == null) {
            // The RxJava call adapter is what lets the interface methods return Observable, and
            // the Gson converter maps the JSON reply onto WeiXinTokenModel or WeiXinInfoModel.
            weiXinApi = new Retrofit.Builder()
                    .baseUrl(ServerConfig.serverUrl(ThirdPartyConstant.WEIXIN_API_URL))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(WeiXinApi.class);
        }
        return weiXinApi;
    }
}
