/*
 * Declares Retrofit endpoints for sing activities: paging through activities and their rank lists,
 * loading an activity's details, and submitting an application. Each method returns an rx
 * Observable that emits the response body converted to the declared model type. Paged calls send
 * queryPoint, start and limit together. Two pairs of methods share a relative path: apply is
 * posted with two different field sets, and getActiveInfo is reached both by POST and by GET.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.ActiveInfoModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.SingActiveModel;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.model.SingRankModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every call ends with appid, version, token and platform, which the caller supplies each time
 * because the interface holds no state.
 */
public interface ActiveApi {
    /**
     * Form-encoded POST. queryPoint is a boxed Long, so passing null leaves that field out of the
     * body.
     */
    @FormUrlEncoded
    @POST("query")
    Observable<PageResponseModel<SingActiveModel>> querySingActives(@Field("queryPoint") Long queryPoint, @Field("start") int start,
                                                                    @Field("limit") int limit, @Field("appid") String appid,
                                                                    @Field("version") String version, @Field("token") String token,
                                                                    @Field("platform") int platform);

    /**
     * The int rankSort is sent under the field name sort, next to the activeId whose rank list is
     * paged.
     */
    @FormUrlEncoded
    @POST("getRankList")
    Observable<PageResponseModel<SingRankModel>> fetchRankList(@Field("activeId") String activeId, @Field("sort") int rankSort,
                                                               @Field("queryPoint") Long queryPoint, @Field("start") int start,
                                                               @Field("limit") int limit, @Field("appid") String appid,
                                                               @Field("version") String version, @Field("token") String token,
                                                               @Field("platform") int platform);

    /**
     * Posts activeId as a form field. fetchActiveSummary reaches the same path by GET, with the id
     * as query parameter aid.
     */
    @FormUrlEncoded
    @POST("getActiveInfo")
    Observable<SingEventModel> fetchActiveInfo(@Field("activeId") String activeId, @Field("appid") String appid,
                                               @Field("version") String version, @Field("token") String token,
                                               @Field("platform") int platform);

    /**
     * Boxed storeCode and duration may be null, and are then omitted. applyOffline is sent as the
     * string form of the boolean.
     */
    @FormUrlEncoded
    @POST("apply")
    Observable<ResponseBaseModel> applyForActive(@Field("aid") String activeId, @Field("wid") String workId, @Field("uname") String name,
                                                 @Field("mobile") String cellphone, @Field("sex") int gender, @Field("birthday") String birthday,
                                                 @Field("applyOffline") boolean isOffline, @Field("storeCode") Integer storeCode, @Field("duration") Integer timeLength,
                                                 @Field("song1") String music1, @Field("song2") String music2, @Field("song3") String music3,
                                                 @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Uses the same apply path as applyForActive, but sends activeId, name, age, region and tag
     * instead of aid, uname and the song fields.
     */
    @FormUrlEncoded
    @POST("apply")
    Observable<PageResponseModel<ResponseBaseModel>> applyForActivePage(@Field("activeId") String activeId, @Field("wid") String workId, @Field("name") String name,
                                                 @Field("mobile") String cellphone, @Field("age") String age, @Field("region") String region, @Field("tag") int tag,
                                                 @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * GET variant: every argument becomes a query parameter, and the result is parsed as
     * ActiveInfoModel rather than SingEventModel.
     */
    @GET("getActiveInfo")
    Observable<ActiveInfoModel> fetchActiveSummary(@Query("aid") String activeId, @Query("appid") String appid, @Query("version") String version,
                                                   @Query("token") String token, @Query("platform") int platform);

}
