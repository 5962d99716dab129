/*
 * Declares Retrofit endpoints for a user's social side: gold coin logs, profile and property
 * updates, follows and fans, topics with comments and praise, visitors, tasks, sign-in and the
 * user's music. Every method returns an RxJava Observable and needs the caller's appid, version,
 * token and platform. GETs put their arguments in the query string, while POSTs are form encoded.
 * Toggles come in pairs that take the same single id: follow and unfollow, praise and unpraise.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.BaseResponseMode2;
import com.belnonia.changka.model.CommentModel;
import com.belnonia.changka.model.GoldLogModel;
import com.belnonia.changka.model.LoginModel;
import com.belnonia.changka.model.LookModel;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PublishCommentResponseModel;
import com.belnonia.changka.model.RelationModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.SignInDayResponseModel;
import com.belnonia.changka.model.TopicDetailResponseModel;
import com.belnonia.changka.model.TopicModel;
import com.belnonia.changka.model.UpdatePropertyResponseModel;
import com.belnonia.changka.model.UpdateUserDataResponseModel;
import com.belnonia.changka.model.UserProfileModel;
import com.belnonia.changka.model.UserTaskResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Several relative paths are bound twice with POST: delete by deleteMusic and deleteTopic, and
 * publish by publishTopic and publishComment. On one base URL each pair reaches the same endpoint
 * and differs only in its form fields, mid against topicid, or imgKeys against topicid. Boxed and
 * String arguments can be null and are then left out. updateUserProfile with only nickname set
 * sends nickname plus the four shared fields, and drops sex, phone and the rest. A null queryPoint
 * in fetchFollowedTopics, fetchTopicComments or fetchVisitors likewise drops that parameter, while
 * the primitive start and limit are always present. publishTopic sends imgKeys as a single field
 * value, in whatever joined form the caller builds. fetchFollowings, fetchFans and fetchMyTopics
 * take a uid. fetchMyComments, fetchMyPraises, fetchMyVisitors and fetchUserMusicList name no
 * user, so any user selection can come only from the shared fields.
 */
public interface UserSocialApi {

    // 获取金币记录
    @GET("queryGoldLog")
    Observable<PageResponseModel<GoldLogModel>> fetchGoldLogs(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 更新用户属性
    @FormUrlEncoded
    @POST("getProperty")
    Observable<UpdatePropertyResponseModel> updateProperty(@Field("property") int property, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 删除作品
    @FormUrlEncoded
    @POST("delete")
    Observable<ResponseBaseModel> deleteMusic(@Field("mid") long mid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取关注的动态
    @GET("getFollowTopic")
    Observable<PageResponseModel<TopicModel>> fetchFollowedTopics(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取关注列表
    @GET("myfollows")
    Observable<PageResponseModel<RelationModel>> fetchFollowings(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取动态评论列表
    @GET("queryTopicComments")
    Observable<PageResponseModel<CommentModel>> fetchTopicComments(@Query("topicid") String topicid, @Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取登录用户的信息
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<LoginModel> fetchLoginUserInfo(@Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 更新用户信息
    @FormUrlEncoded
    @POST("update")
    Observable<UpdateUserDataResponseModel> updateUserProfile(@Field("headpicKey") String headpicKey, @Field("suffix") String suffix, @Field("nickname") String nickname, @Field("sex") Integer sex, @Field("birthday") String birthday, @Field("signature") String signature, @Field("phone") String phone, @Field("vcode") String vcode, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * The annotation standing above the existing comment changes nothing, because Retrofit reads
     * annotations wherever comments sit. fetchLoginUserInfo is a form POST that carries only the
     * shared fields, while this is a GET keyed by uid, so the user shown is chosen by that
     * argument. A null uid drops the uid parameter from the URL rather than sending an empty
     * value.
     */
    @GET("homePage")
    // 获取用户主页信息
    Observable<UserProfileModel> fetchUserHomePage(@Query("uid") String uid, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 发布动态
    @FormUrlEncoded
    @POST("publish")
    Observable<ResponseBaseModel> publishTopic(@Field("content") String content, @Field("imgKeys") String imgKeys, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取我的评论
    @GET("queryMyComments")
    Observable<PageResponseModel<TopicModel>> fetchMyComments(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 添加到我的作品
    @FormUrlEncoded
    @POST("addMusic")
    Observable<BaseResponseMode2> addMusic(@Field("mid") long mid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取看过我的用户
    @GET("queryLookMeUsers")
    Observable<PageResponseModel<LookModel>> fetchVisitors(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取粉丝列表
    @GET("myfans")
    Observable<PageResponseModel<RelationModel>> fetchFans(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取任务列表
    @GET("getUserTask")
    Observable<UserTaskResponseModel> fetchUserTasks(@Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 关注用户
    @FormUrlEncoded
    @POST("follow")
    Observable<ResponseBaseModel> followUser(@Field("targetUid") String targetUid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 评论
    @FormUrlEncoded
    @POST("publish")
    Observable<PublishCommentResponseModel> publishComment(@Field("topicid") String topicid, @Field("content") String content, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取我看过的用户
    @GET("queryMyLookUsers")
    Observable<PageResponseModel<LookModel>> fetchMyVisitors(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取用户动态
    @GET("getMyTopic")
    Observable<PageResponseModel<TopicModel>> fetchMyTopics(@Query("uid") String uid, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 获取签到详情
    @GET("getSignDetail")
    Observable<SignInDayResponseModel> fetchSignInDetail(@Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 取消关注
    @FormUrlEncoded
    @POST("unfollow")
    Observable<ResponseBaseModel> unfollowUser(@Field("targetUid") String targetUid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 我的点赞
    @GET("getMyPraises")
    Observable<PageResponseModel<TopicModel>> fetchMyPraises(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 删除动态
    @FormUrlEncoded
    @POST("delete")
    Observable<ResponseBaseModel> deleteTopic(@Field("topicid") String topicid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取用户的作品
    @GET("queryUserMusicList")
    Observable<PageResponseModel<MusicInfoModel>> fetchUserMusicList(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 点赞
    @FormUrlEncoded
    @POST("praise")
    Observable<ResponseBaseModel> praiseTopic(@Field("topicid") String topicid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 取消点赞
    @FormUrlEncoded
    @POST("unpraise")
    Observable<ResponseBaseModel> unpraiseTopic(@Field("topicid") String topicid, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    // 获取动态详情
    @GET("getTopicDetail")
    Observable<TopicDetailResponseModel> fetchTopicDetail(@Query("topicid") String topicid, @Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    // 为某条访问记录支付
    @FormUrlEncoded
    @POST("pay")
    Observable<ResponseBaseModel> payForVisit(@Field("visitId") String visitId, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);
}
