/*
 * Retrofit interface with one GET, to homePage; it sends the uid, app id, version, token and
 * platform as query parameters.
 */
package com.belnonia.changka.ui.activity.CaptureActivity;

import com.belnonia.changka.model.NewUserProfileModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserProfileApi {
    @GET("UserInfoController/homePage")
    Observable<NewUserProfileModel> getHomePage(@Query("uid") String userId, @Query("appid") String appId, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);
}
