/*
 * Declares the Retrofit calls for works, songs and PK contests. These cover home and feed pages,
 * solo and chorus works for a song, search, publishing, comments, praise, sharing and scoring,
 * plus creating, listing and supporting PKs. Each method maps to one HTTP request, either a GET
 * with query parameters or a form-encoded POST with fields, and emits the parsed body through an
 * rx Observable. Every one ends with appid, version, token and platform. Paged calls take start
 * and limit, and most also take a boxed queryPoint that is omitted when null. Some paths, index
 * and search, are used twice with identical parameters and differ only in the declared result
 * type.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.BaseWorkInfoResponse;
import com.belnonia.changka.model.ChorusWorkResponseModel;
import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.MusicTypeListResponseModel;
import com.belnonia.changka.model.NormalResponseModel;
import com.belnonia.changka.model.PageResponseModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.PublishMusicResponseModel;
import com.belnonia.changka.model.QueryWorkCommentResponseModel;
import com.belnonia.changka.model.RandomScorePkResponse;
import com.belnonia.changka.model.RecommendLeadVocalBaseModel;
import com.belnonia.changka.model.RecommendLeadVocalModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.ResponseBaseModel;
import com.belnonia.changka.model.ResponseCreatePkModel;
import com.belnonia.changka.model.ResponseCreateTargetPkModel;
import com.belnonia.changka.model.ResponseMusicInfo;
import com.belnonia.changka.model.ResponseSingEventSongListModel;
import com.belnonia.changka.model.ResponseWorkCommentModel;
import com.belnonia.changka.model.SearchMusicResponseModel;
import com.belnonia.changka.model.SearchPkResponseModel;
import com.belnonia.changka.model.SingerListResponseModel;
import com.belnonia.changka.model.SingerTypeListResponseModel;
import com.belnonia.changka.model.SoloWorksResponseModel;
import com.belnonia.changka.model.WorkModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The interface holds no state: identity and paging values are passed on every call, so callers
 * keep their own offsets between pages.
 */
public interface WorkApi {

    /**
     * Home data is paged by start and limit alone, without a queryPoint, and each element is read
     * as a RecommendModel.
     */
    @GET("getHomeData")
    Observable<PageResponseModel<RecommendModel>> fetchHomeData(@Query("start") int start, @Query("limit") int limit, @Query("appid") String appid,
                                                  @Query("version") String version, @Query("token") String token, @Query("platform") int platform);


    /**
     * wtype is a primitive int and is always sent. fetchHotChorus takes exactly the same
     * parameters and differs only in the path getHotChorus.
     */
    @GET("getNewChorus")
    Observable<PageResponseModel<WorkModel>> fetchNewChorus(@Query("wtype") int wtype, @Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appId,
                                                  @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    /**
     * One path serves several lookups. queryTarget is an int and is always sent, while uid,
     * workId, activeId, pubId and queryPoint may be null and are then left out of the query.
     */
    @GET("queryUserWork")
    Observable<PageResponseModel<WorkModel>> queryUserWorks(@Query("queryTarget") int queryTarget, @Query("uid") String uid, @Query("wid") String workId,
                                                            @Query("queryPoint") Long queryPoint, @Query("activeId") String activeId, @Query("pubId") String pubId, @Query("start") int start, @Query("limit") int limit,
                                                            @Query("appid") String appId, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

     /**
     * 获取清唱作品
     */
    @FormUrlEncoded
    @POST("querySoloWork")
    Observable<SoloWorksResponseModel> querySoloWorks(@Field("mid") long musicId, @Field("todayQueryLimit") int todayQueryLimit, @Field("queryPoint") Long queryPoint, @Field("start") int start, @Field("limit") int limit,
                                                      @Field("appid") String appId, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * 合唱作品查询
     */
    @FormUrlEncoded
    @POST("queryChorusWork")
    Observable<ChorusWorkResponseModel> queryChorusWorks(@Field("mid") long musicId, @Field("queryPoint") Long queryPoint, @Field("start") int start, @Field("limit") int limit,
                                                      @Field("appid") String appId, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * 推荐跟唱歌曲
     */
    @FormUrlEncoded
    @POST("getRecommendWork")
    Observable<RecommendLeadVocalBaseModel<RecommendLeadVocalModel>> fetchRecommendWork(@Field("mid") long musicId,
                                                      @Field("appid") String appId, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Sends the same request as fetchWorkIndex, the path index with the same query parameters.
     * Only the element type the body is converted to, PkModel here, differs. searchWorks and
     * searchPk likewise share the search path.
     */
    @GET("index")
    Observable<PageResponseModel<PkModel>> fetchPkIndex(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                  @Query("appid") String appid, @Query("version") String version,
                                                  @Query("token") String token, @Query("platform") int platform);

    /**
     * 搜索清唱,合唱
     */
    @FormUrlEncoded
    @POST("search")
    Observable<PageResponseModel<WorkModel>> searchWorks(@Field("input") String key, @Field("start") int start, @Field("limit") int limit,
                                                      @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * 给歌曲打分
     */
    @FormUrlEncoded
    @POST("giveScore")
    Observable<ResponseMusicInfo> giveScore(@Field("mid") String musicId, @Field("score") int score, @Field("appid") String appid,
                                            @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * 发布PK
     */
    @FormUrlEncoded
    @POST("post")
    Observable<ResponseCreatePkModel> createPkPost(@Field("wid") String workId, @Field("limitedSex") Integer sex, @Field("limitedMid") Long musicId,
                                                   @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * 查看用户的PK
     */
    @GET("getUserPkPubs")
    Observable<PageResponseModel<PkPubModel>> fetchUserPkPubs(@Query("uid") String uid, @Query("queryPoint") Long queryPoint, @Query("start") int start,
                                                              @Query("limit") int limit, @Query("appid") String appid, @Query("version") String version,
                                                              @Query("token") String token, @Query("platform") int platform);

    /**
     * 查看评论
     */
    @FormUrlEncoded
    @POST("queryWorkComment")
    Observable<QueryWorkCommentResponseModel> queryWorkComments(@Field("commentId") String commentId, @Field("wid") String workId, @Field("queryPoint") Long queryPoint, @Field("start") int start,
                                                                 @Field("limit") int limit, @Field("appid") String appid, @Field("version") String version,
                                                                 @Field("token") String token, @Field("platform") int platform);

    /**
     * 获取歌手类型列表
     */
    @GET("getSingertypes")
    Observable<SingerTypeListResponseModel> fetchSingerTypes(@Query("appid") String appid, @Query("version") String version,
                                                             @Query("token") String token, @Query("platform") int platform);

    /**
     * 搜索歌曲
     */
    @GET("queryPage")
    Observable<SearchMusicResponseModel> searchMusic(@Query("input") String musicName, @Query("mtype") String musicType, @Query("sid") String singerId, @Query("start") int start, @Query("limit") int limit,
                                                     @Query("appid") String appid, @Query("version") String version,
                                                     @Query("token") String token, @Query("platform") int platform);

    /**
     * Posts only an activeId, not a list of ids, and the song list that comes back is read as
     * ResponseSingEventSongListModel.
     */
    @FormUrlEncoded
    @POST("getMusicByIds")
    Observable<ResponseSingEventSongListModel> fetchMusicByIds(@Field("activeId") String activeId, @Field("appid") String appid, @Field("version") String version,
                                                               @Field("token") String token, @Field("platform") int platform);

    /**
     * 发起挑战
     */
    @FormUrlEncoded
    @POST("createPk")
    Observable<ResponseCreateTargetPkModel> createTargetPk(@Field("wid") String workId, @Field("targetWid") String targetWid, @Field("appid") String appid,
                                                            @Field("version") String version, @Field("token") String token, @Field("platform") int platform);


    /**
     * Publishes a work by referring to files through voiceFileKey and videoFileKey. duration,
     * longitude and latitude are strings, refWorkId is sent as refWid, and wtype and mpart are
     * primitive ints that are always sent.
     */
    @FormUrlEncoded
    @POST("publish")
    Observable<PublishMusicResponseModel> publishWork(@Field("voiceFileKey") String voiceFileKey, @Field("videoFileKey") String videoFileKey,
                                                      @Field("mid") String musicId, @Field("name") String workName, @Field("refWid") String refWorkId, @Field("wtype") int workType,
                                                      @Field("duration") String duration, @Field("desc") String desc, @Field("longitude") String longitude, @Field("latitude") String latitude,
                                                      @Field("mpart") int workPart, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Takes the same parameters as fetchNewChorus, and only the path differs, so the server alone
     * tells the two feeds apart.
     */
    @GET("getHotChorus")
    Observable<PageResponseModel<WorkModel>> fetchHotChorus(@Query("wtype") int wtype, @Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit, @Query("appid") String appId,
                                                            @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    /**
     * 查看一首歌的pk
     */
    @FormUrlEncoded
    @POST("queryPkWork")
    Observable<PageResponseModel<PkModel>> queryPkWorks(@Field("mid") long musicId, @Field("queryPoint") Long queryPoint, @Field("start") int start,
                                                      @Field("limit") int limit, @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /**
     * Same request as fetchPkIndex, but here each element of the page is converted to WorkModel.
     */
    @GET("index")
    Observable<PageResponseModel<WorkModel>> fetchWorkIndex(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                            @Query("appid") String appid, @Query("version") String version,
                                                            @Query("token") String token, @Query("platform") int platform);

    /**
     * 搜索PK
     */
    @FormUrlEncoded
    @POST("search")
    Observable<PageResponseModel<PkModel>> searchPk(@Field("input") String key, @Field("start") int start, @Field("limit") int limit,
                                                           @Field("appid") String appid, @Field("version") String version, @Field("token") String token, @Field("platform") int platform);

    /*
   * 分享接口
   */
    @FormUrlEncoded
    @POST("share")
    Observable<ResponseBaseModel> shareWork(@Field("wid") String workId, @Field("sharePlatform") int sharePlatform, @Field("appid") String appId, @Field("version") String versin,
                                            @Field("token") String token, @Field("platform") int platform);

    /**
     * Takes nothing beyond the four shared values. The parameter named versin is sent under the
     * query key version.
     */
    @GET("getMusicTypes")
    Observable<MusicTypeListResponseModel> fetchMusicTypes(@Query("appid") String appId, @Query("version") String versin,
                                                           @Query("token") String token, @Query("platform") int platform);

    /**
     * The singer type string is sent as stype. If it is null, that key is left out of the query.
     */
    @GET("queryByType")
    Observable<SingerListResponseModel> querySingersByType(@Query("stype") String singType, @Query("appid") String appId, @Query("version") String versin,
                                                           @Query("token") String token, @Query("platform") int platform);

    /**
     * Posts both the pkId and the workId being supported, and the reply is read as
     * GivePkLikeResponse.
     */
    @FormUrlEncoded
    @POST("support")
    Observable<GivePkLikeResponse> supportPk(@Field("pkId") String pkId, @Field("wid") String workId, @Field("appid") String appId, @Field("version") String versin,
                                            @Field("token") String token, @Field("platform") int platform);

    /**
     * Uses the same paging parameters as fetchHotPk, and the two differ only in path, getNewPk
     * versus getHotPk.
     */
    @GET("getNewPk")
    Observable<PageResponseModel<PkModel>> fetchNewPk(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                    @Query("appid") String appid, @Query("version") String version,
                                                    @Query("token") String token, @Query("platform") int platform);

    /**
     * Fetch PK rule.
     */
    @GET("queryPkRule")
    Observable<NormalResponseModel> fetchPkRule(@Query("appid") String appid, @Query("version") String version, @Query("token") String token,
                                   @Query("platform") int platform);

    /**
     * 获取PK信息
     */
    @GET("getPkInfo")
    Observable<RandomScorePkResponse> fetchPkInfo(@Query("pkId") String pkId, @Query("appid") String appid, @Query("version") String version, @Query("token") String token,
                                               @Query("platform") int platform);

    /**
     * Posts the comment text under content for the work wid, and the reply is read as
     * ResponseWorkCommentModel.
     */
    @FormUrlEncoded
    @POST("comment")
    Observable<ResponseWorkCommentModel> commentOnWork(@Field("wid") String wid, @Field("content") String content, @Field("appid") String appid, @Field("version") String version,
                                                       @Field("token") String token, @Field("platform") int platform);

    /**
     * Paged like fetchNewPk, with a nullable queryPoint and start and limit that are always sent.
     */
    @GET("getHotPk")
    Observable<PageResponseModel<PkModel>> fetchHotPk(@Query("queryPoint") Long queryPoint, @Query("start") int start, @Query("limit") int limit,
                                                      @Query("appid") String appid, @Query("version") String version,
                                                      @Query("token") String token, @Query("platform") int platform);

    /**
     * 获取随机PK
     */
    @GET("getRandomPk")
    Observable<SearchPkResponseModel> fetchRandomPk(@Query("appid") String appid, @Query("version") String version, @Query("token") String token, @Query("platform") int platform);

    /**
     * 开始播放该歌曲(作品),获取播放信息
     */
    @GET("play")
    Observable<BaseWorkInfoResponse> playWork(@Query("wid") String workId, @Query("appid") String appid, @Query("version") String version,
                                              @Query("token") String token, @Query("platform") int platform);
    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("deleteComment")
    Observable<ResponseBaseModel> deleteComment(@Field("commentId") String commentId, @Field("appid") String appid, @Field("version") String version,
                                                       @Field("token") String token, @Field("platform") int platform);

    /**
     * 根据musicId获取歌曲信息
     */
    @GET("getMusicById")
    Observable<ResponseMusicInfo> fetchMusicById(@Query("mid") String musicId, @Query("appid") String appid, @Query("version") String version,
                                               @Query("token") String token, @Query("platform") int platform);

    /**
     * praiseWork and unpraiseWork send identical fields and differ only in path, praise versus
     * unPraise.
     */
    @FormUrlEncoded
    @POST("praise")
    Observable<ResponseBaseModel> praiseWork(@Field("wid") String workId, @Field("appid") String appid, @Field("version") String version,
                                             @Field("token") String token, @Field("platform") int platform);

    /**
     * Posts the same wid as praiseWork, but to the unPraise path, with a ResponseBaseModel as the
     * result.
     */
    @FormUrlEncoded
    @POST("unPraise")
    Observable<ResponseBaseModel> unpraiseWork(@Field("wid") String workId, @Field("appid") String appid, @Field("version") String version,
                                               @Field("token") String token, @Field("platform") int platform);

}
