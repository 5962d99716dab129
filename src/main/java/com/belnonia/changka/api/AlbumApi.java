/*
 * Declares one Retrofit GET for a list of albums, returned as an RxJava Observable and paged by
 * page and pageSize rather than the start and limit used by the other interfaces.
 */
package com.belnonia.changka.api;

import com.belnonia.changka.model.SixRoomAlbumListModel;
import com.belnonia.changka.model.SixRoomBaseResponseModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AlbumApi {
    // 获取六间房专辑列表
    @GET("api/v1/album/list")
    Observable<SixRoomBaseResponseModel<List<SixRoomAlbumListModel>>> fetchAlbumList(@Query("type") String type, @Query("page") int page, @Query("pageSize") int pageSize, @Query("expand") String expand);
}
