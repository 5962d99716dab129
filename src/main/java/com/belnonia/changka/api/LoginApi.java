/*
 * Declares form-encoded POST calls for signing in and out: sending a verification code, logging in
 * with phone and code, logging in through three social platforms, and logging out. The code login
 * and all three social logins emit a LoginModel, while sending a code and logging out emit a
 * ResponseBaseModel. The social logins share the thirdParty path and the same fields, differing
 * only in the name of the uid field. loginPlatform is passed in by the caller.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.ResponseBaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every method ends with appid, version, token and platform, and none keeps state between calls.
 */
public interface LoginApi {

    /**
     * The int statusCode is sent under the field name type, alongside the phone number.
     */
    @FormUrlEncoded
    @POST("sendVcode")
    Observable<ResponseBaseModel> sendVerifyCode(@Field("phone") String phoneNum, @Field("type") int statusCode,
                                                 @Field("appid") String appid, @Field("version") String version,
                                                 @Field("token") String token, @Field("platform") int platform);

    @FormUrlEncoded
    @POST("vcode")
    Observable<LoginModel> loginWithVcode(@Field("phone") String phoneNum, @Field("vcode") String vcode,
                                          @Field("appid") String appid, @Field("version") String version,
                                          @Field("token") String token, @Field("platform") int platform);

    /**
     * Sends the account id as wechatUid. The primitive sex and loginPlatform are always present in
     * the body.
     */
    @FormUrlEncoded
    @POST("thirdParty")
    Observable<LoginModel> loginWithWechat(@Field("loginPlatform") int loginPlatform, @Field("nickname") String nickname,
                                           @Field("headimgurl") String headimgurl, @Field("sex") int sex,
                                           @Field("wechatUid") String wechatUid, @Field("appid") String appid,
                                           @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Identical to loginWithWechat, except that the account id goes under sinaWbUid.
     */
    @FormUrlEncoded
    @POST("thirdParty")
    Observable<LoginModel> loginWithSinaWeibo(@Field("loginPlatform") int loginPlatform, @Field("nickname") String nickname,
                                              @Field("headimgurl") String headimgurl, @Field("sex") int sex,
                                              @Field("sinaWbUid") String sinaUid, @Field("appid") String appid,
                                              @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Identical to loginWithWechat, except that the account id goes under qqUid.
     */
    @FormUrlEncoded
    @POST("thirdParty")
    Observable<LoginModel> loginWithQq(@Field("loginPlatform") int loginPlatform, @Field("nickname") String nickname,
                                              @Field("headimgurl") String headimgurl, @Field("sex") int sex,
                                              @Field("qqUid") String qqUid, @Field("appid") String appid,
                                              @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

     /**
     * 登出.
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<ResponseBaseModel> logout(@Field("appid") String appid, @Field("version") String version,
                                                      @Field("token") String token, @Field("platform") int platform);

}
