/*
 * Declares Retrofit endpoints for discovery lists, user search and PK data. Retrofit builds the
 * implementation, and each call returns an RxJava Observable that carries the parsed response.
 * Every method takes the same trailing appid, version, token and platform values, and nothing here
 * adds them, so the caller supplies them on each call. Most methods are GETs whose arguments
 * become query parameters. The two POSTs send form fields, so they need @FormUrlEncoded alongside
 * @Field.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.HotSingerListModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkActiveUserModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.model.ResponseWorkModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.model.WorkModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths have no leading slash, so they resolve against the base URL the interface is built with,
 * and the same path names in other interfaces can reach different endpoints. In fetchPkUsers the
 * boxed queryPoint may be null, and Retrofit then leaves that field out of the form. The primitive
 * start and limit are always sent: start 0 and limit 20 become start=0&limit=20. The sort value of
 * fetchTopUsers goes to the server as given.
 */
public interface DiscoverApi {
    // 获取榜单
    @GET("getTopUser")
    Observable<PageResponseModel<RichOrPopularModel>> fetchTopUsers(@Query("sort") int sort, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取热门歌手
    @GET("getHotSinger")
    Observable<HotSingerListModel<HotSingerData>> fetchHotSingers(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 搜索用户
    @GET("user")
    Observable<PageResponseModel<RelationModel>> searchUsers(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform, @Query("uname") String uname);

    // 获取pk用户
    @FormUrlEncoded
    @POST("getPkUser")
    Observable<PageResponseModel<PkActiveUserModel>> fetchPkUsers(@Field("wid") String wid, @Field("queryPoint") Long queryPoint, @Field("start") int start, @Field("limit") int limit, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取作品的pk活动信息
    @FormUrlEncoded
    @POST("queryPkActiveInfo")
    Observable<ResponseWorkModel> fetchPkActiveInfo(@Field("wid") String wid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取推荐
    @GET("index")
    Observable<PageResponseModel<RecommendModel>> fetchRecommendations(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取全国作品
    @GET("national")
    Observable<PageResponseModel<WorkModel>> fetchNationalWorks(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取优秀合唱
    @GET("getGoodChorus")
    Observable<PageResponseModel<WorkModel>> fetchGoodChorus(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取pk排行榜
    @GET("getPkRankList")
    Observable<PageResponseModel<PkModel>> fetchPkRankList(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);
}
