/*
 * Retrofit interface for the room play-control endpoints: fetching the selected song list and
 * sending a song action. Each returns an RxJava Observable of the BaseModelKm envelope.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SongListModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SongListService {

    /**
     * All four values travel as query parameters; sign must be built over the other three.
     */
    @GET("KMRoom/PlayCtrl/getSelectedList")
    Observable<BaseModelKm<SongListModel>> getSelectedList(@Query("appid") String appid, @Query("sign") String sign,
                                                           @Query("signtime") String signtime, @Query("roombindtoken") String roombindtoken);

    /**
     * Form-encoded POST; when called from SongListPresenter, the list-named fields carry one
     * song's values.
     */
    @FormUrlEncoded
    @POST("KMRoom/PlayCtrl/songCtrl")
    Observable<BaseModelKm<String[]>> sendSongAction(@Field("appid") String appid, @Field("sign") String sign,
                                                     @Field("signtime") String signtime, @Field("roombindtoken") String roombindtoken,
                                                     @Field("songidlist") String songidlist, @Field("songkplist") String songkplist,
                                                     @Field("songsessionidlist") String songsessionidlist, @Field("roomsongaction") String roomsongaction);
}
