/*
 * Searches in two steps. searchSong returns the matching songs, their ids are joined with commas,
 * and getSongInfo returns the details that go into songList, which the adapter from setupList
 * shows. A row's submit button posts pickSong for that song. Every request signs a map of the same
 * keys and values it sends, using an uppercase MD5 hex digest of the payload built by
 * buildSignPayload. The start string "0" marks a first page: for each request, it decides whether
 * the results replace songList or are added to it.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.config.Emun;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data.BaseModelKmUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.BaseModelKm;
import com.belnonia.changka.model.KM.SearhSongModel;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.hash.Md5Utils;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class SongSearchPresenter extends BaseHttpPresenter<SongSearchContract.SearchResultView> implements SongSearchContract.SearchPresenter {

    SongSearchApi songSearchApi;
    /**
     * One dialog helper is shared by all three requests, which each show it and dismiss it when
     * they end.
     */
    final LoadingDialogHelper loadingHelper = new LoadingDialogHelper();

    public SongSearchPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        songSearchApi = retrofit.create(SongSearchApi.class);
        // Created before setupList, which gives this list to the adapter; the result handlers then
        // clear it or add to it and call notifyDataSetChanged.
        songList = new ArrayList<>();
    }

    //搜索歌曲
    public static String searchSign(String signTime, String start, String serchName) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "");
        params.put("signtime", signTime);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            params.put("roombindtoken", SharedConfig.value);
        }
        params.put("start", start);
        params.put("length", "20");
        params.put("searchkeyword", serchName);
        String dataString = BroadcastControlPresenter.buildSignPayload(params);
        return Md5Utils.md5HexOfString(dataString + "").toUpperCase();
    }

    public void requestSearch(final String start, final String serchName) {
        // One timestamp is used for both the sign and the signtime parameter, so that the two
        // match.
        final String sign_time = BroadcastControlActivity.getUnixStamp() + "";

        loadingHelper.show(activity);
        addSubscription(
                songSearchApi.searchSong("", searchSign(sign_time, start, serchName), sign_time,
                        TextUtils.isEmpty(SharedConfig.value) ? null : SharedConfig.value,
                        start,
                        "20",
                        serchName
                ).compose(SchedulerTransformers.<BaseModelKm<List<SearhSongModel>>>applySchedulers())
                        .compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()),
                new Subscriber<List<SearhSongModel>>() {
                    @Override
                    public void onNext(List<SearhSongModel> songs) {
                        // Receives the list already unwrapped from BaseModelKm by the compose
                        // chain above.
                        handleSearchResult(songs);
                    }

                    @Override
                    public void onCompleted() {
                        loadingHelper.dismiss();
                        // Ends the pull animation on the screen once the search call finishes.
                        view.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingHelper.dismiss();
                        // The error is reported first, and the animation is stopped after it, so
                        // the refresh view does not stay open after a failure.
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                    }

                    public void handleSearchResult(List<SearhSongModel> songs) {
                        // No matches: on a first page the old results are cleared, so the previous
                        // keyword's rows do not remain. On a later page the rows already loaded
                        // are kept. A snackbar is shown in both cases.
                        if (songs.size() == 0) {
                            if (start.equals("0")) {
                                songList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(), "");
                        } else {
                            String songListString = "";
                            for (SearhSongModel song : songs) {
                                // Each id is added with a leading comma; for ids 12 and 34 the
                                // string becomes ",12,34".
                                songListString = songListString + "," + song.getSongid();
                            }
                            //去掉起始的逗号
                            songListString = songListString.substring(1);
                            // start is passed on so that the details response can decide whether
                            // to replace or append.
                            fetchSongInfo(songListString, start);
                        }
                    }
                }
        );
    }

    List<SearhSongModel> songList;
    BaseRecyclerAdapter<SearhSongModel> adapter;

    public void setupList(RecyclerView recyclerList) {
        // Each row shows the song name, the singers and a 1-based number, so position 0 shows "1".
        adapter =
                new BaseRecyclerAdapter<SearhSongModel>
                        (null, R.layout.item_song_search_nofouce_list, songList, activity) {
                    @Override
                    public void bindView(SparseArrayViewHolder holder, final SearhSongModel song, int position) {
                        holder.setText(R.id.tv_name, song.getSongname());
                        holder.setText(R.id.tv_songer, song.getSingernamelist());
                        holder.setText(R.id.tv_item, (position + 1) + "");
                        // The submit button is shown only when SharedConfig.value is non-empty,
                        // the same value pickSong sends as roombindtoken.
                        if (TextUtils.isEmpty(SharedConfig.value)) {
                            holder.setVisible(R.id.tv_submit, false);
                        } else {
                            holder.setVisible(R.id.tv_submit, true);
                        }
                        holder.setOnClick(R.id.tv_submit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picks only this row's song, with "0" as the songkplist value.
                                pickSong(song.getSongid(), "0");
                            }
                        });
                    }
                };
        recyclerList.setLayoutManager(new LinearLayoutManager(activity));
        recyclerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the sign for getSongInfo from the same keys it sends, including roombindtoken only
     * when it is non-empty.
     */
    public static String songListSign(String signTime, String songidlist) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "");
        params.put("signtime", signTime);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            params.put("roombindtoken", SharedConfig.value);
        }
        params.put("songidlist", songidlist);
        String dataString = BroadcastControlPresenter.buildSignPayload(params);
        return Md5Utils.md5HexOfString(dataString + "").toUpperCase();
    }

    /**
     * Second step of a search: it fetches details for the joined ids and puts them into songList.
     */
    private void fetchSongInfo(String songListString, final String start) {
        final String sign_time = BroadcastControlActivity.getUnixStamp() + "";
        loadingHelper.show(activity);


        addSubscription(
                songSearchApi.getSongInfo("", songListSign(sign_time, songListString), sign_time,
                        TextUtils.isEmpty(SharedConfig.value) ? null : SharedConfig.value,
                        songListString
                ).compose(SchedulerTransformers.<BaseModelKm<List<SearhSongModel>>>applySchedulers())
                        .compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()),
                new Subscriber<List<SearhSongModel>>() {
                    @Override
                    public void onNext(List<SearhSongModel> songs) {
                        handleSongInfo(songs);
                    }

                    @Override
                    public void onCompleted() {
                        loadingHelper.dismiss();
                        view.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingHelper.dismiss();
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                    }

                    public void handleSongInfo(List<SearhSongModel> songs) {
                        // On a first page the list is replaced; otherwise the rows are appended.
                        // For example, a load-more with start "20" adds the new songs after the 20
                        // already shown.
                        if (start.equals("0")) {
                            songList.clear();
                        }
                        songList.addAll(songs);
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }


    /**
     * Asks the room to play the given song with the Pick action. The same action code is used in
     * pickSign, so the sign matches the form.
     */
    private void pickSong(String songidlist, String songkplist) {
        final String sign_time = BroadcastControlActivity.getUnixStamp() + "";
        loadingHelper.show(activity);

        addSubscription(
                songSearchApi.pickSong("",
                        pickSign(sign_time, songidlist, songkplist),
                        sign_time,
                        TextUtils.isEmpty(SharedConfig.value) ? null : SharedConfig.value,
                        songidlist,
                        songkplist,
                        Emun.EnumSongControl.Pick.getCode()
                ).compose(SchedulerTransformers.<BaseModelKm<String[]>>applySchedulers())
                        .compose(BaseModelKmUnwrap.<String[]>unwrap()),
                new Subscriber<String[]>() {
                    @Override
                    public void onNext(String[] result) {
                        handlePickResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        loadingHelper.dismiss();
                        view.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingHelper.dismiss();
                        ErrorHandler.handleError(e, activity, null);
                    }

                    public void handlePickResult(String[] result) {
                        // A snackbar confirms the pick; the contents of result are not used.
                        SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(), "");
                    }
                }
        );

    }

    /**
     * Signs the pickSong form. The roomsongaction value included here must be the same one
     * pickSong sends.
     */
    public static String pickSign(String signTime, String songidlist, String songkplist) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "");
        params.put("signtime", signTime);
        if (!TextUtils.isEmpty(SharedConfig.value)) {
            params.put("roombindtoken", SharedConfig.value);
        }
        params.put("songidlist", songidlist);
        params.put("songkplist", songkplist);
        params.put("roomsongaction", Emun.EnumSongControl.Pick.getCode());
        String dataString = BroadcastControlPresenter.buildSignPayload(params);
        return Md5Utils.md5HexOfString(dataString + "").toUpperCase();
    }
}
