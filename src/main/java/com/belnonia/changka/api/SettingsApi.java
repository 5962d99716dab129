/*
 * Declares three Retrofit endpoints, for the latest version info, a user's settings and the two
 * search visibility switches, each returning an RxJava Observable.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.AppSettingResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseVersionInfoModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * updateSearchSettings takes primitive booleans, so both flags are always sent together as true or
 * false. There is no way to send just one, so changing one switch means passing the current value
 * of the other.
 */
public interface SettingsApi {
    // 获取版本信息
    @FormUrlEncoded
    @POST("getLastVersionInfo")
    Observable<ResponseVersionInfoModel> fetchLastVersionInfo(@Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取用户设置信息
    @GET("getUserSettings")
    Observable<AppSettingResponseModel> fetchUserSettings(@Query("uid") String uid, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 更新设置
    @FormUrlEncoded
    @POST("update")
    Observable<ResponseBaseModel> updateSearchSettings(@Field("nearbySearchEnable") boolean nearbySearchEnable, @Field("phoneSearchEnable") boolean phoneSearchEnable, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);
}
