/*
 * Declares the three form-encoded POST endpoints the hero rank presenter calls through Retrofit:
 * the ranked works page, the top-user list and the hot singer list. Each one takes start and limit
 * for paging, plus the shared appid, version, token and platform fields.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import com.belnonia.changka.model.BaseModel;
import com.belnonia.changka.model.ChangPageModelL;
import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HeroRankService {
    @FormUrlEncoded
    @POST("rankListController/index")
    Observable<ChangPageModelL<RecommendModel>> getRankList(
            @Field("start") int start,
            @Field("limit") int limit,
            @Field("appid") String channeName,
            @Field("version") String version,
            @Field("token") String token,
            @Field("platform") int platform
    );

    /**
     * sort selects the list; the presenter sends 1 for popular users and 2 for rich users.
     */
    @FormUrlEncoded
    @POST("UserInfoController/getTopUser")
    Observable<ChangPageModelL<RichOrPopularModel>> getTopUsers(
            @Field("sort") int sort,
            @Field("start") int start,
            @Field("limit") int limit,
            @Field("appid") String channeName,
            @Field("version") String version,
            @Field("token") String token,
            @Field("platform") int platform
    );

    /**
     * Unlike the other two, this result is a BaseModel wrapping a plain list, so the presenter
     * unwraps it with BaseModelUnwrap.
     */
    @FormUrlEncoded
    @POST("singerController/getHotSinger")
    Observable<BaseModel<List<HotSingerData>>> getHotSingers(
            @Field("start") int start,
            @Field("limit") int limit,
            @Field("appid") String channeName,
            @Field("version") String version,
            @Field("token") String token,
            @Field("platform") int platform
    );

}
