/*
 * Retrofit endpoint that fetches one page of rank list items as an RxJava Observable of a wrapped
 * list. The type picks which ranking is fetched, start and limit set the page window, and the
 * remaining query values identify the client.
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

import com.belnonia.changka.model.BaseModel;
import com.belnonia.changka.model.HeroRankListItemModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HeroRankListApi {
    /**
     * start is an item offset and limit is the page size; the presenter always sends 15.
     */
    @GET("rankListController/getElements")
    Observable<BaseModel<List<HeroRankListItemModel>>> getRankList(
            @Query("type")int type,
            @Query("start")int start,
            @Query("limit")int limit,
            @Query("appid")String appid,
            @Query("version")String version,
            @Query("token")String token,
            @Query("platform")int platform);
}
