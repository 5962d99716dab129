/*
 * Declares Retrofit calls for a user's coupons: a paged list, one coupon's details, and deletion
 * by id. Reads are GETs with query parameters, and deletion is a form-encoded POST. Each call
 * carries appid, version, token and platform.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.CouponDetailResponseModel;
import com.belnonia.changka.model.CouponListResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Each method maps to one HTTP request and emits the parsed response through an rx Observable.
 */
public interface CouponApi {
    /**
     * 优惠券列表
     */
    @GET("getCoupon")
    Observable<CouponListResponseModel> fetchCouponList(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                        @Query("appid") String appid, @Query("version") String version,
                                                        @Query("token") String token, @Query("platform") int platform);

    /**
     * 获取优惠券详情
     */
    @GET("getCouponDelete")
    Observable<CouponDetailResponseModel> fetchCouponDetail(@Query("id") String couponId, @Query("appid") String appid, @Query("version") String version,
                                                            @Query("token") String token, @Query("platform") int platform);

    /**
     * Deletion sends the coupon id as a form field, whereas the detail lookup sends it as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("delete")
    Observable<ResponseBaseModel> deleteCoupon(@Field("id") String couponId, @Field("appid") String appid, @Field("version") String version,
                                               @Field("token") String token, @Field("platform") int platform);
}
