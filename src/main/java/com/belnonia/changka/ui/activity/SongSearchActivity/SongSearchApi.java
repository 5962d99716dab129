/*
 * Declares, as Retrofit calls returning Rx Observables, the three endpoints used by the search
 * screen. Each response is wrapped in BaseModelKm. Every call carries appid, sign, signtime and
 * roombindtoken. The presenter computes sign from the same values it sends, so any parameter added
 * here must also be added to the matching sign method.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SearhSongModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SongSearchApi {

    /**
     * Returns one page of matches; start and length are passed as strings and give the row offset
     * and the page size.
     */
    @GET("KMSong/SongInfo/searchSong")
    Observable<BaseModelKm<List<SearhSongModel>>> searchSong(
            @Query(value = "appid") String appid,
            @Query(value = "sign") String sign,
            @Query(value = "signtime") String signtime,
            @Query(value = "roombindtoken") String roombindtoken,
            @Query(value = "start") String start,
            @Query(value = "length") String length,
            @Query(value = "searchkeyword") String searchkeyword
    );
    /**
     * songidlist is a comma-separated list of song ids, for example "12,34". The response holds
     * the full details for those songs.
     */
    @GET("KMSong/SongInfo/getInfo")
    Observable<BaseModelKm<List<SearhSongModel>>> getSongInfo(
            @Query(value = "appid") String appid,
            @Query(value = "sign") String sign,
            @Query(value = "signtime") String signtime,
            @Query(value = "roombindtoken") String roombindtoken,
            @Query(value = "songidlist") String songidlist
    );
    /**
     * A form-encoded POST; roomsongaction selects what the room does with the listed songs.
     */
    @FormUrlEncoded
    @POST("KMRoom/PlayCtrl/songCtrl")
    Observable<BaseModelKm<String[]>> pickSong(
            @Field(value = "appid") String appid,
            @Field(value = "sign") String sign,
            @Field(value = "signtime") String signtime,
            @Field(value = "roombindtoken") String roombindtoken,
            @Field(value = "songidlist") String songidlist,
            @Field(value = "songkplist") String songkplist,
            @Field(value = "roomsongaction") String roomsongaction
    );
}
