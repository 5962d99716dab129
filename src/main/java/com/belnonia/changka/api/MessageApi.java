/*
 * Declares Retrofit endpoints for the message centre: listener, comment and gift messages, paged
 * notifications with deletion of a single one, and a pre-upload request for a file. Each returns
 * an RxJava Observable, and all of them take the caller's appid, version, token and platform.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.CommentMessageModel;
import com.belnonia.changka.model.GiftMessageModel;
import com.belnonia.changka.model.NotificationModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PreUploadInfoResponseModel;
import com.belnonia.changka.model.RecentAudienceModel;
import com.belnonia.changka.model.ResponseBaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The query name MyFollow starts with a capital letter. Retrofit sends the annotation text, not
 * the Java name, so renaming myFollow changes nothing on the wire, and the boolean goes out as the
 * text true or false. fetchNotifications takes a boxed queryPoint that is left out of the URL when
 * null. requestPreUploadInfo sends fileType and suffix as form fields, not in the URL.
 */
public interface MessageApi {
    // 获取听友消息
    @GET("getListenMessage")
    Observable<PageResponseModel<RecentAudienceModel>> fetchListenMessages(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取评论消息
    @GET("getCommentMessage")
    Observable<PageResponseModel<CommentMessageModel>> fetchCommentMessages(@Query("start") int start, @Query("limit") int limit, @Query("MyFollow") boolean myFollow, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 预上传file
    @FormUrlEncoded
    @POST("getPreUploadInfo")
    Observable<PreUploadInfoResponseModel> requestPreUploadInfo(@Field("fileType") int fileType, @Field("suffix") String suffix, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取消息通知
    @GET("query")
    Observable<PageResponseModel<NotificationModel>> fetchNotifications(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 删除某条站内消息
    @FormUrlEncoded
    @POST("delete")
    Observable<ResponseBaseModel> deleteNotification(@Field("notifyId") String notifyId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取礼物消息
    @GET("getGiftMessage")
    Observable<PageResponseModel<GiftMessageModel>> fetchGiftMessages(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);
}
