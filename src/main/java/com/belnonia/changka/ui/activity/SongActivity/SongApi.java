/*
 * Retrofit service for the song backend, where each call returns an RxJava Observable of a
 * BaseModelKm wrapper. Every request carries the same four values: appid, sign, signtime and
 * roombindtoken. Four search variants hit the same searchSong endpoint. They differ only in which
 * filter parameter they add alongside the start and length paging values. getSongInfo looks songs
 * up by an id list, and songControl posts a form-encoded song action with songidlist, songkplist
 * and roomsongaction.
 */
package com.belnonia.changka.ui.activity.SongActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SearhSongModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SongApi {

    /**
     * 获取歌曲信息
     */
    @GET("KMSong/SongInfo/getInfo")
    Observable<BaseModelKm<List<SearhSongModel>>> getSongInfo(
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("signtime") String signtime,
            @Query("roombindtoken") String roombindtoken,
            @Query("songidlist") String songidlist
    );

    /**
     * 根据所属名据ID搜索歌曲
     */
    @GET("KMSong/SongInfo/searchSong")
    Observable<BaseModelKm<List<SearhSongModel>>> searchSongByPlaylist(
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("signtime") String signtime,
            @Query("roombindtoken") String roombindtoken,
            @Query("start") String start,
            @Query("length") String length,
            @Query("songplaylistid") String songplaylistid
    );

    /**
     * 根据演唱者ID搜索歌曲
     */
    @GET("KMSong/SongInfo/searchSong")
    Observable<BaseModelKm<List<SearhSongModel>>> searchSongBySinger(
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("signtime") String signtime,
            @Query("roombindtoken") String roombindtoken,
            @Query("start") String start,
            @Query("length") String length,
            @Query("singerid") String songsingerid
    );

    /**
     * 根据演唱语种ID搜索歌曲
     */
    @GET("KMSong/SongInfo/searchSong")
    Observable<BaseModelKm<List<SearhSongModel>>> searchSongByLanguage(
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("signtime") String signtime,
            @Query("roombindtoken") String roombindtoken,
            @Query("start") String start,
            @Query("length") String length,
            @Query("songlanguageid") String songlanguageid
    );

    /**
     * 根据歌曲类型ID搜索歌曲
     */
    @GET("KMSong/SongInfo/searchSong")
    Observable<BaseModelKm<List<SearhSongModel>>> searchSongByType(
            @Query("appid") String appid,
            @Query("sign") String sign,
            @Query("signtime") String signtime,
            @Query("roombindtoken") String roombindtoken,
            @Query("start") String start,
            @Query("length") String length,
            @Query("songtypeid") String songtypeid
    );

    /**
     * 歌曲操作
     */
    @FormUrlEncoded
    @POST("KMRoom/PlayCtrl/songCtrl")
    Observable<BaseModelKm<String[]>> songControl(
            @Field("appid") String appid,
            @Field("sign") String sign,
            @Field("signtime") String signtime,
            @Field("roombindtoken") String roombindtoken,
            @Field("songidlist") String songidlist,
            @Field("songkplist") String songkplist,
            @Field("roomsongaction") String roomsongaction
    );
}
