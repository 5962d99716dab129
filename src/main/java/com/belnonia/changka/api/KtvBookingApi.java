/*
 * Declares Retrofit endpoints for KTV room bookings, payment orders, store and box lookup, uploads
 * to a KTV, work lists and digital album downloads, each returning an RxJava Observable. The
 * methods are linked only through identifiers the caller passes along. storeId goes to
 * fetchStoreBoxes and storeBoxId to createBooking. bookingId goes to createPaymentOrder,
 * fetchBookingDetail and cancelBooking, orderNo to fetchPaymentInfo, and audioId to downloadAudio
 * and fetchAudioProgress. As in the other interfaces, every method also needs appid, version,
 * token and platform from the caller.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.AudioProgressResponseModel;
import com.belnonia.changka.model.BookingModel;
import com.belnonia.changka.model.HLDAudioApiModel;
import com.belnonia.changka.model.IWorkModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.ResponseAddBookingModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseBookingDetailModel;
import com.belnonia.changka.model.ResponseCreatePaymentOrder;
import com.belnonia.changka.model.ResponsePaymentInfoModel;
import com.belnonia.changka.model.ResponseStoreBoxModel;
import com.belnonia.changka.model.StoreModel;
import com.belnonia.changka.model.UploadToKtvResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The relative path query is bound twice. fetchWorks is a GET with start and limit in the URL, and
 * fetchBookingDetail is a form POST with bookingId in the body, so within one instance both reach
 * the same URL and only the HTTP method differs. searchStores takes longitude and latitude as
 * strings, so the caller formats them, for example "116.40" and "39.90", and Retrofit passes them
 * into the query unchanged apart from URL encoding. createBooking and uploadToKtv likewise take
 * startTime, endTime and onlineTime as preformatted strings. uploadToKtv's mid is a primitive
 * long, so it is always sent, even as 0, as is count in createPaymentOrder.
 */
public interface KtvBookingApi {

    // 获取预订列表
    @GET("queryList")
    Observable<PageResponseModel<BookingModel>> fetchBookingList(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取订单支付信息
    @FormUrlEncoded
    @POST("getPayInfo")
    Observable<ResponsePaymentInfoModel> fetchPaymentInfo(@Field("payPlatform") int payPlatform, @Field("orderNo") String orderNo, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 创建支付订单号
    @FormUrlEncoded
    @POST("create")
    Observable<ResponseCreatePaymentOrder> createPaymentOrder(@Field("orderType") int orderType, @Field("bookingId") String bookingId, @Field("goodsCode") String goodsCode, @Field("iworkId") String iworkId, @Field("ssid") String ssid, @Field("count") int count, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 上传到ktv
    @FormUrlEncoded
    @POST("upload")
    Observable<UploadToKtvResponseModel> uploadToKtv(@Field("videoFileKey") String videoFileKey, @Field("mid") long mid, @Field("uname") String uname, @Field("phone") String phone, @Field("storeId") String storeId, @Field("onlineTime") String onlineTime, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 根据关键词搜索门店
    @GET("queryStore")
    Observable<PageResponseModel<StoreModel>> searchStores(@Query("input") String input, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 创建预订
    @FormUrlEncoded
    @POST("booking")
    Observable<ResponseAddBookingModel> createBooking(@Field("remark") String remark, @Field("mobile") String mobile, @Field("contactor") String contactor, @Field("gender") int gender, @Field("customerCount") int customerCount, @Field("storeBoxId") String storeBoxId, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取门店包间
    @GET("queryBox")
    Observable<ResponseStoreBoxModel> fetchStoreBoxes(@Query("storeId") String storeId, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取作品列表
    @GET("query")
    Observable<PageResponseModel<IWorkModel>> fetchWorks(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 取消预订
    @FormUrlEncoded
    @POST("cancel")
    Observable<ResponseBaseModel> cancelBooking(@Field("bookingId") String bookingId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取数字专辑列表
    @GET("getAudioList")
    Observable<PageResponseModel<HLDAudioApiModel>> fetchAudioList(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取预订详情
    @FormUrlEncoded
    @POST("query")
    Observable<ResponseBookingDetailModel> fetchBookingDetail(@Field("bookingId") String bookingId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 下载数字专辑歌曲
    @GET("downloadAudio")
    Observable<ResponseBaseModel> downloadAudio(@Query("audioId") String audioId, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取数字专辑下载进度
    @GET("getAudioProgress")
    Observable<AudioProgressResponseModel> fetchAudioProgress(@Query("audioId") String audioId, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);
}
