/*
 * Retrofit declaration of the signed singer search. Each argument becomes one query parameter of a
 * GET, relative to the base URL of the Retrofit instance that creates it.
 */
package com.belnonia.changka.ui.activity.SingerListActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SingerModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SingerSearchApi {

    /**
     * Retrofit leaves a null roombindtoken out of the URL entirely.
     */
    @GET("KMSinger/SingerInfo/searchSinger")
    Observable<BaseModelKm<List<SingerModel>>> searchSinger(@Query("appid") String appid, @Query("sign") String sign,
                                                            @Query("signtime") String signtime, @Query("roombindtoken") String roombindtoken,
                                                            @Query("start") String start, @Query("length") String length,
                                                            @Query("singertypeid") String singertypeid);

}
