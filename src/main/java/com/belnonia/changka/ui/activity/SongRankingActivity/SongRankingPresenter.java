/*
 * Loads song playlists of one type and shows them in one of two row layouts. The activity picks
 * initRankList or initRecommendList, each of which creates the adapter field over the shared
 * playlists list, and then calls loadPlaylists. Its result refills that list in place and
 * refreshes the adapter. Tapping a row in either mode opens SongActivity with the playlist's id
 * and name as extras. Each request is signed by buildSign over its own parameters and shows the
 * loader until the result or error arrives.
 */
package com.belnonia.changka.ui.activity.SongRankingActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.data.BaseModelKmUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.KM.SongPlayListInfoModel;
import com.belnonia.changka.model.KM.SongPlayListModel;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlPresenter;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.LoadingDialogHelper;
import com.belnonia.changka.utils.hash.Md5Utils;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class SongRankingPresenter extends BaseHttpPresenter<SongRankingView> implements SongRankingPresenterContract {
    SongRankingService service;
    /**
     * Shown before the playlist request and dismissed in onNext or onError.
     */
    final LoadingDialogHelper loader = new LoadingDialogHelper();
    /**
     * Handed to whichever adapter is created; cleared and refilled, never reassigned.
     */
    List<SongPlayListModel> playlists;
    /**
     * Holds the adapter from the last init call; loadPlaylists notifies only this one.
     */
    BaseRecyclerAdapter<SongPlayListModel> adapter;

    public SongRankingPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        service = retrofit.create(SongRankingService.class);
        playlists = new ArrayList<>();
    }


    // Upper-case MD5 signature over the playlist request parameters
    private String buildSign(String signtime, String playlistType) {
        // Unlike the song list signature, no roombindtoken is included, in line with
        // getSongPlaylist sending none.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appid", "");
        parameters.put("signtime", signtime);
        parameters.put("songplaylisttype", playlistType);
        String payload = BroadcastControlPresenter.buildSignPayload(parameters);
        String hash = (Md5Utils.md5HexOfString(payload + "")).toUpperCase();
        return hash;
    }

    public void loadPlaylists(String type) {
        // The same stamp string goes into the signature and the signtime parameter, keeping them
        // consistent.
        String signTime = BroadcastControlActivity.getUnixStamp() + "";
        loader.show(activity);
        // type is passed to both buildSign and the query, so the signed value and the sent value
        // are the same.
        addSubscription(service.getSongPlaylist("", buildSign(signTime, type), signTime, type)
                .compose(SchedulerTransformers.applySchedulers())
                .compose(BaseModelKmUnwrap.unwrap()), new Subscriber<List<SongPlayListModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loader.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(List<SongPlayListModel> songPlayListModels) {
                onPlaylistsLoaded(songPlayListModels);
            }

            void onPlaylistsLoaded(List<SongPlayListModel> playlists) {
                loader.dismiss();
                // The outer list is named explicitly because the parameter shadows it.
                SongRankingPresenter.this.playlists.clear();
                SongRankingPresenter.this.playlists.addAll(playlists);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initRankList(RecyclerView rv) {

        // Ranking rows show the playlist image and a nested list of preview songs.
        adapter = new BaseRecyclerAdapter<SongPlayListModel>(null, R.layout.item_songranking_rank, playlists, activity) {
            @Override
            public void bindView(SparseArrayViewHolder helper, final SongPlayListModel item, int position) {
                ImageLoader.displayAvatar(item.getSongplaylistimage(), (ImageView) helper.findView(R.id.iv_photo));

                // Each bind gives the row's nested RecyclerView a fresh layout manager and adapter
                // over this playlist's preview songs, so a recycled row shows the new item's
                // preview.
                RecyclerView rv = (RecyclerView) helper.findView(R.id.rv_list);
                helper.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Extras searchid and searchname carry the playlist id and name to
                        // SongActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("searchid", item.getSongplaylistid());
                        bundle.putString("searchname", item.getSongplaylistname());
                        ActivityNavigator.startActivityWithExtras(activity, SongActivity.class, bundle);
                    }
                });
                BaseRecyclerAdapter<SongPlayListInfoModel> adapter = new BaseRecyclerAdapter<SongPlayListInfoModel>(null, R.layout.item_ranking_list, item.getSongplaylistpreview(), activity) {
                    @Override
                    public void bindView(SparseArrayViewHolder helper, SongPlayListInfoModel item, int position) {
                        // The one-based number is prefixed directly to the song name: position 0
                        // with name Hello shows 1Hello.
                        helper.setText(R.id.tv_title, (position + 1) + item.getSongname());
                        helper.setText(R.id.tv_detail, item.getSingername());

                    }
                };
                rv.setLayoutManager(new LinearLayoutManager(activity));
                rv.setAdapter(adapter);
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);

    }

    public void initRecommendList(RecyclerView rv) {
        // Recommendation rows show the image, the playlist name and the info text, with the same
        // click-through as ranking rows.
        adapter = new BaseRecyclerAdapter<SongPlayListModel>(null, R.layout.item_songranking_rem, playlists, activity) {
            @Override
            public void bindView(SparseArrayViewHolder helper, final SongPlayListModel item, int position) {
                ImageLoader.displayAvatar(item.getSongplaylistimage(), (ImageView) helper.findView(R.id.iv_photo));
                helper.setText(R.id.tv_title, item.getSongplaylistname());
                helper.setText(R.id.tv_detail, item.getSongplaylistinfo());
                helper.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("searchid", item.getSongplaylistid());
                        bundle.putString("searchname", item.getSongplaylistname());
                        ActivityNavigator.startActivityWithExtras(activity, SongActivity.class, bundle);
                    }
                });
            }
        };
        // This replaces any adapter the screen list already had, and the adapter field now points
        // here.
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }
}
