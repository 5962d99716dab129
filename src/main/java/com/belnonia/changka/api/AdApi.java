/*
 * Declares one Retrofit GET for the ad list, sending appid, version, token and platform as query
 * parameters.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.ResponseADModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AdApi {
    // 获取广告列表
    @GET("getAdList")
    Observable<ResponseADModel> fetchAdList(@Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);
}
