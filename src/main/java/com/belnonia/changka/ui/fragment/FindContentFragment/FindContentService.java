/*
 * Retrofit service for the find screen: four GET endpoints, each returning an RxJava Observable
 * resolved against the Retrofit instance's base URL. Every call carries the shared appid, version,
 * token and platform query parameters, which the presenter supplies from its base class. The two
 * nearby endpoints take coordinates as strings, plus a distance and a limit. The recommend
 * endpoint pages by start and limit and returns a BaseModel wrapping a list, which the presenter
 * unwraps with BaseModelUnwrap. The other three return their model types directly and are
 * unwrapped with BaseParentModelUnwrap.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import com.belnonia.changka.model.BaseModel;
import com.belnonia.changka.model.FindNearUserModel;
import com.belnonia.changka.model.FindRecommendModel;
import com.belnonia.changka.model.FindWorkModel;
import com.belnonia.changka.model.ResponseGetMusicByIdModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FindContentService {

    /**
     * The presenter sends distance 0 for a first page and otherwise passes a distance taken from a
     * loaded item as the cursor.
     */
    @GET("UserInfoController/getNearByUser")
    Observable<FindNearUserModel> getNearByUser(@Query("longitude") String longitude,
                                                @Query("latitude") String latitude,
                                                @Query("distance") long dis,
                                                @Query("limit") int limit,
                                                @Query("appid") String appid,
                                                @Query("version") String version,
                                                @Query("token") String token,
                                                @Query("platform") int platform);

    @GET("workController/getNearbyWork")
    Observable<FindWorkModel> getNearbyWork(@Query("longitude") String longitude,
                                            @Query("latitude") String latitude,
                                            @Query("distance") long dis,
                                            @Query("limit") int limit,
                                            @Query("appid") String appid,
                                            @Query("version") String version,
                                            @Query("token") String token,
                                            @Query("platform") int platform);

    /**
     * start is an offset into the feed; the presenter treats start 0 as a full reload.
     */
    @GET("UserInfoController/getUserRecommend")
    Observable<BaseModel<List<FindRecommendModel>>> getUserRecommend(
            @Query("start") int start,
            @Query("limit") int limit,
            @Query("appid") String appid,
            @Query("version") String version,
            @Query("token") String token,
            @Query("platform") int platform);

    @GET("musicController/getMusicById")
    Observable<ResponseGetMusicByIdModel> getMusicById(@Query("mid") String mid,
                                                       @Query("appid") String appid,
                                                       @Query("version") String version,
                                                       @Query("token") String token,
                                                       @Query("platform") int platform);
}
