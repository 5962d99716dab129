/*
 * Retrofit interface fetching playlists of a given songplaylisttype, returned as an Observable of
 * the BaseModelKm envelope around a list.
 */
package com.belnonia.changka.ui.activity.SongRankingActivity;

import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SongPlayListModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SongRankingService {

    /**
     * sign must cover appid, signtime and songplaylisttype.
     */
    @GET("KMSong/SongInfo/getSongPlaylist")
    Observable<BaseModelKm<List<SongPlayListModel>>> getSongPlaylist(@Query("appid") String appid, @Query("sign") String sign,
                                                                     @Query("signtime") String signtime, @Query("songplaylisttype") String songplaylisttype);
}
