/*
 * Declares the Retrofit GET request for rank list data, paged by start offset and limit, returning
 * an RxJava Observable of the response model.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import com.belnonia.changka.model.NewHeroRankModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RankListApi {
    @GET("rankListController/getRankListData")
    Observable<NewHeroRankModel> fetchRankList(@Query("start") int start, @Query("limit") int limit, @Query("appid") String customerAppId, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

}
