/*
 * Declares Retrofit endpoints for live rooms and bar shows: listing a room's users, joining,
 * sending messages, bar info, show dates, the shows on a date and the songs of a show. Each call
 * returns an RxJava Observable and needs the shared appid, version, token and platform values from
 * the caller.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.BarInfoResponseModel;
import com.belnonia.changka.model.BarShowModel;
import com.belnonia.changka.model.JoinLiveModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.SendGiftResponseModel;
import com.belnonia.changka.model.ShowDateListResponseModel;
import com.belnonia.changka.model.ShowSongResponseModel;
import com.belnonia.changka.model.SimpleUserModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Identifiers move between calls only through the caller. liveId is shared by joinLive,
 * fetchLiveUsers and sendLiveMessage, bid by fetchShowDates and fetchBarShows, and showId feeds
 * fetchShowSongs. Dates go out as strings exactly as given, so startDate, endDate and showDate
 * must already be in the form the server expects. The int type of sendLiveMessage is sent as its
 * decimal text.
 */
public interface LiveShowApi {
    // 获取直播间用户
    @GET("getUser")
    Observable<PageResponseModel<SimpleUserModel>> fetchLiveUsers(@Query("liveId") String liveId, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取酒吧演出
    @GET("query")
    Observable<PageResponseModel<BarShowModel>> fetchBarShows(@Query("bid") String bid, @Query("showDate") String showDate, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 发送直播间消息
    @FormUrlEncoded
    @POST("sendMessage")
    Observable<SendGiftResponseModel> sendLiveMessage(@Field("liveId") String liveId, @Field("content") String content, @Field("type") int type, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取酒吧信息
    @GET("getBarInfo")
    Observable<BarInfoResponseModel> fetchBarInfo(@Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 加入直播间
    @FormUrlEncoded
    @POST("join")
    Observable<JoinLiveModel> joinLive(@Field("liveId") String liveId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取演出日期列表
    @GET("getShowDate")
    Observable<ShowDateListResponseModel> fetchShowDates(@Query("bid") String bid, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取演出歌曲列表
    @FormUrlEncoded
    @POST("getSongList")
    Observable<ShowSongResponseModel> fetchShowSongs(@Field("showId") String showId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);
}
