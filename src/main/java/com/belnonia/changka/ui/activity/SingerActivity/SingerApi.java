/*
 * Retrofit GET endpoints for singer categories and for singer search by name. Each returns an
 * Observable of a BaseModelKm-wrapped list. Both take the signing values appid, sign, signtime and
 * roombindtoken plus start and length for paging. The sign must be computed from the same values
 * that are sent.
 */
package com.belnonia.changka.ui.activity.SingerActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SingerListModel;
import com.belnonia.changka.model.KM.SingerModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SingerApi {
    /**
     * 获取歌手类型
     */
    @GET("KMSinger/SingerInfo/getSingerTypeList")
    Observable<BaseModelKm<List<SingerListModel>>> getSingerTypeList(@Query("appid") String appid,@Query("sign") String sign, @Query("signtime") String signtime, @Query("roombindtoken") String roombindtoken, @Query("start") String start, @Query("length") String length);

    /**
     * Same paging and signing parameters as the category call, plus singername, which the
     * presenter also includes in the signature.
     */
    @GET("KMSinger/SingerInfo/searchSinger")
    Observable<BaseModelKm<List<SingerModel>>> searchSinger(@Query("appid") String appid, @Query("sign") String sign, @Query("signtime") String signtime, @Query("roombindtoken") String roombindtoken, @Query("start") String start, @Query("length") String length, @Query("singername") String singername);


}
