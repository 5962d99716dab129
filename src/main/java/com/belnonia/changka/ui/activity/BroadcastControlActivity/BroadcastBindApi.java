/*
 * Declares two form-encoded Retrofit POST calls that return RxJava Observables. One turns a
 * scanned room bind code into a BindModel. The other sends a playback-control type together with a
 * room bind token. Both calls send appid, sign and signtime fields.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.BindModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface BroadcastBindApi {

    @FormUrlEncoded
    @POST("KMRoom/PlayCtrl/bindRoom")
    Observable<BaseModelKm<BindModel>> bindRoom(
            @Field("appid") String appid,
            @Field("sign") String sign,
            @Field("signtime") String signtime,
            @Field("apppackageid") String apppackageid,
            @Field("roombindcode") String roombindcode);

    /**
     * This call sends the bind token rather than the package id, and its response payload is
     * parsed as a string array.
     */
    @FormUrlEncoded
    @POST("KMRoom/PlayCtrl/playCtrl")
    Observable<BaseModelKm<String[]>> reportPlayCtrl(
            @Field("appid") String appid,
            @Field("sign") String sign,
            @Field("signtime") String signtime,
            @Field("roombindtoken") String roombindtoken,
            @Field("roomplayctrltype") String roomplayctrltype);
}
