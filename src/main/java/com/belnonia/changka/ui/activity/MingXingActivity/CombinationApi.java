/*
 * Declares the Retrofit GET call that fetches one page of combination users as an RxJava
 * Observable. start and limit select the page, and the remaining query parameters carry the
 * client's identity.
 */
package com.belnonia.changka.ui.activity.MingXingActivity;

import com.belnonia.changka.model.ListCombinationUserModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Network API for fetching the list of combination users.
 */
public interface CombinationApi{

    @GET("UserInfoController/combination")
    Observable<ListCombinationUserModel> fetchCombinationUsers(@Query("start") int start, @Query("limit") int limit, @Query("appid") String deviceId,
                                                               @Query("version") String version, @Query("token") String token,
                                                               @Query("platform") int platform);
}
