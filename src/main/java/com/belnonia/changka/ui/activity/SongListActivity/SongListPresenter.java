/*
 * Loads the room's selected songs into a RecyclerView and sends delete or move-to-top actions for
 * single songs. Each request is signed by buildSign or buildActionSign over the same parameters it
 * carries, and shows the loader until its result or error arrives. initList creates the adapter
 * over the shared songs list, and loadSongList refills that list in place and refreshes the
 * adapter, so initList must come first. A successful song action reloads the whole list from the
 * server rather than editing it locally.
 */
package com.belnonia.changka.ui.activity.SongListActivity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.config.Emun;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data.BaseModelKmUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.KM.SongListModel;
import com.belnonia.changka.model.KM.SongModel;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.hash.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class SongListPresenter extends BaseHttpPresenter<SongListView> implements SongListPresenterContract {
    /**
     * Retrofit implementation of SongListService, created in the constructor.
     */
    SongListService service;
    /**
     * One dialog helper is shared by the list load and the song actions; each shows it before its
     * request and dismisses it in onNext or onError.
     */
    final LoadingDialogHelper loader = new LoadingDialogHelper();
    /**
     * This same list object is passed to the adapter; it is cleared and refilled, never
     * reassigned.
     */
    List<SongModel> songs;
    BaseRecyclerAdapter<SongModel> adapter;

    public SongListPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        service = retrofit.create(SongListService.class);
        songs = new ArrayList<>();

    }


    public void loadSongList() {
        // The stamp as text goes both into the signature and into the signtime parameter, so the
        // two always match.
        String signTime = BroadcastControlActivity.getUnixStamp() + "";
        loader.show(activity);
        // The response goes through SchedulerTransformers.applySchedulers and then
        // BaseModelKmUnwrap.unwrap before the subscriber sees a SongListModel.
        addSubscription(service.getSelectedList("", buildSign(signTime), signTime, SharedConfig.value)
                .compose(SchedulerTransformers.applySchedulers())
                .compose(BaseModelKmUnwrap.unwrap()), new Subscriber<SongListModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The loader is dismissed before the error is handed to ErrorHandler, so the
                // dialog does not stay up.
                loader.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(SongListModel songListModel) {
                onSongsLoaded(songListModel);
            }


            void onSongsLoaded(SongListModel songListModel) {
                loader.dismiss();
                // Clearing first means a null record leaves the list empty instead of keeping the
                // old songs.
                songs.clear();
                if (songListModel.getRecord() != null)
                    songs.addAll(songListModel.getRecord());
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void initList(RecyclerView rv) {
        // The adapter is kept in a field because onSongsLoaded refreshes it.
        adapter = new BaseRecyclerAdapter<SongModel>(null, R.layout.item_havesong_list, songs, activity) {
            @Override
            public void bindView(SparseArrayViewHolder helper, final SongModel item, int position) {

                // Rows are numbered from one: position 0 shows "1", position 4 shows "5".
                helper.setText(R.id.tv_num, (position + 1) + "");
                helper.setText(R.id.tv_name, item.getSingernamelist());
                helper.setText(R.id.tv_music, item.getSongname());

                // Both buttons send the tapped item's song id, kp and session id; only the action
                // code from Emun.EnumSongControl differs.
                helper.setOnClick(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删歌
                        sendSongAction(item.getSongid(), item.getSongkp(), item.getSongsessionid(), Emun.EnumSongControl.Delete.getCode());
                    }
                });
                helper.setOnClick(R.id.tv_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //置顶
                        sendSongAction(item.getSongid(), item.getSongkp(), item.getSongsessionid(), Emun.EnumSongControl.Top.getCode());
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }

    /**
     * Posts one action for one song, signing the same four song fields it sends, and reloads the
     * list on success so the order comes from the server.
     */
    private void sendSongAction(String songid, String songkp, String songsessionid, String roomsongaction) {
        String signTime = BroadcastControlActivity.getUnixStamp() + "";
        loader.show(activity);
        addSubscription(service.sendSongAction("", buildActionSign(signTime, songid, songkp, songsessionid, roomsongaction),
                signTime, SharedConfig.value, songid, songkp, songsessionid, roomsongaction)
                .compose(SchedulerTransformers.applySchedulers())
                .compose(BaseModelKmUnwrap.unwrap()), new Subscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loader.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(String[] strings) {
                onActionDone(strings);
            }

            // The returned strings are not read; success alone triggers the reload, which shows
            // the loader again.
            void onActionDone(String[] action) {
                loader.dismiss();
                loadSongList();
            }
        });

    }

    // Upper-case MD5 signature over the song action request parameters
    public static String buildActionSign(String signtime, String songidlist, String songkplist, String songsessionidlist, String roomsongaction) {
        // Keys must match the form field names of sendSongAction, since the signature covers every
        // field except sign itself.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appid", "");
        parameters.put("signtime", signtime);
        parameters.put("roombindtoken", SharedConfig.value);
        parameters.put("songidlist", songidlist);
        parameters.put("songkplist", songkplist);
        parameters.put("songsessionidlist", songsessionidlist);
        parameters.put("roomsongaction", roomsongaction);
        String payload = BroadcastControlPresenter.buildSignPayload(parameters);
        String hash = (Md5Utils.md5HexOfString(payload + "")).toUpperCase();
        return hash;
    }

    // Upper-case MD5 signature over the selected list request parameters
    public static String buildSign(String signtime) {
        // Same scheme as buildActionSign, but with only appid, signtime and roombindtoken, the
        // three query parameters getSelectedList sends besides sign.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appid", "");
        parameters.put("signtime", signtime);
        parameters.put("roombindtoken", SharedConfig.value);
        String payload = BroadcastControlPresenter.buildSignPayload(parameters);
        String hash = (Md5Utils.md5HexOfString(payload + "")).toUpperCase();
        return hash;
    }
}
