/*
 * Declares Retrofit calls for cashing out: submitting a withdrawal, paging through past
 * withdrawals, binding a payout account and querying cash-out information. Writes are form-encoded
 * POSTs and reads are GETs with query parameters. Each call ends with appid, version, token and
 * platform, and emits the parsed body through an rx Observable.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.QueryCashOutInfoResponseModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.WithDrawHistoryResponseModel;
import com.belnonia.changka.model.WithDrawResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 提现相关接口
 */
public interface WithdrawApi {

    /**
     * ticket and accountType are both primitive ints, so both fields are always present in the
     * body.
     */
    @FormUrlEncoded
    @POST("withdraw")
    Observable<WithDrawResponseModel> withdraw(@Field("ticket") int ticket, @Field("accountType") int accountType,
                                               @Field("appid") String appid, @Field("version") String version,
                                               @Field("token") String token, @Field("platform") int platform);

    /**
     * queryPoint is a boxed Long. A null value drops it from the query string, while start and
     * limit are always sent.
     */
    @GET("withdrawList")
    Observable<WithDrawHistoryResponseModel> fetchWithdrawHistory(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                                  @Query("appid") String appid, @Query("version") String version,
                                                                  @Query("token") String token, @Query("platform") int platform);

    /**
     * The int bindAccountType is sent as accountType and vCode as verifyCode, next to the phone
     * and account strings.
     */
    @FormUrlEncoded
    @POST("bindAccount")
    Observable<ResponseBaseModel> bindAccount(@Field("phone") String phone, @Field("accountType") int bindAccountType, @Field("account") String account,
                                              @Field("verifyCode") String vCode, @Field("appid") String appid, @Field("version") String version,
                                              @Field("token") String token, @Field("platform") int platform);

    /**
     * 提现信息查询
     */
    @GET("withdrawcashinfoqry")
    Observable<QueryCashOutInfoResponseModel> fetchCashOutInfo(@Query("appid") String appid, @Query("version") String version,
                                                               @Query("token") String token, @Query("platform") int platform);
}
