/*
 * Declares form-encoded POST calls for gifts: listing gifts by goods type, reading a work's gift
 * records over a time window, buying a gift for a live session and work, and looking up goods by
 * code. Every method posts appid, version, token and platform after its own fields. Each emits the
 * parsed response through an rx Observable.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.GiftListModel;
import com.belnonia.changka.model.GoodsResponseModel;
import com.belnonia.changka.model.ListResponseModel;
import com.belnonia.changka.model.SendGiftResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GiftApi {

    /**
     * The int tag is sent under the field name goodsType.
     */
    @FormUrlEncoded
    @POST("getGifts")
    Observable<GiftListModel> fetchGiftList(@Field("goodsType") int tag, @Field("appid") String appid, @Field("version") String version,
                                     @Field("token") String token, @Field("platform") int platform);

    /**
     * Here start and end are long values taken from startTime and endTime, unlike the int start
     * offsets used elsewhere. The primitive limit is always sent.
     */
    @FormUrlEncoded
    @POST("getRecord")
    Observable<ListResponseModel> fetchGiftRecords(@Field("wid") String workId, @Field("start") long startTime, @Field("end") long endTime, @Field("limit") int limit,
                                                    @Field("appid") String appid, @Field("version") String version,
                                                    @Field("token") String token, @Field("platform") int platform);

    /**
     * The boxed moment may be null, and is then omitted from the body. count is a primitive int
     * and is always sent.
     */
    @FormUrlEncoded
    @POST("buy")
    Observable<SendGiftResponseModel> buyGift(@Field("liveId") String liveId, @Field("wid") String workId, @Field("goodsCode") String code, @Field("count") int count,
                                              @Field("ssid") String songId, @Field("content") String content, @Field("moment") Long timeStamp,
                                              @Field("appid") String appid, @Field("version") String version,
                                              @Field("token") String token, @Field("platform") int platform);

    /**
     * Looks goods up by the code string alone, plus the four shared fields.
     */
    @FormUrlEncoded
    @POST("getGoods")
    Observable<GoodsResponseModel> fetchGoods(@Field("code") String code, @Field("appid") String appid, @Field("version") String version,
                                              @Field("token") String token, @Field("platform") int platform);

}
