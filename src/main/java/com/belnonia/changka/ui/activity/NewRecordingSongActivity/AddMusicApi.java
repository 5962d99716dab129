/*
 * Retrofit declaration of a form-encoded POST that sends five form fields and emits the parsed
 * BaseParentModel. The request runs when the returned Observable is subscribed, not when the
 * method is called.
 */
package com.belnonia.changka.ui.activity.NewRecordingSongActivity;

import com.belnonia.changka.model.BaseParentModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AddMusicApi {

    @FormUrlEncoded
    @POST("userMusicListController/addMusic")
    Observable<BaseParentModel> addMusic(@Field("mid") long mid, @Field("appid") String appid, @Field("version") String version,
                        @Field("token") String token, @Field("platform") int platform);

}
