/*
 * Loads paged song lists by playlist, singer, language or type, and lets the user pick a song or
 * move it to the top. Each list query is signed and sent through Retrofit. The song ids it returns
 * are joined into a comma list and passed to a second signed lookup, loadSongsByIds, whose details
 * fill the songs list that the adapter from bindSongList renders. A start of "0" resets that list,
 * and any other start appends to it. Every signature is the uppercased MD5 hex of the payload that
 * BroadcastControlPresenter.buildSignPayload builds from a map of the request's parameters.
 */
package com.belnonia.changka.ui.activity.SongActivity;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.config.Emun;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.data.BaseModelKmUnwrap;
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

public class SongSearchPresenter extends BaseHttpPresenter<SongContract.SongViewContract> implements SongContract.SongPresenterContract {
    /**
     * Created in bindSongList. Every callback below calls notifyDataSetChanged on it, so
     * bindSongList has to run before any results arrive.
     */
    BaseRecyclerAdapter<SearhSongModel> adapter;
    /**
     * This is the one list the adapter renders. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    List<SearhSongModel> songs;
    SongApi api;
    /**
     * One dialog is shared by all requests. A query shows it, and whichever callback ends that
     * query's flow dismisses it.
     */
    final LoadingDialogHelper loadingHelper = new LoadingDialogHelper();

    public SongSearchPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        // The SongApi client is built once per presenter from the Retrofit passed in.
        api = retrofit.create(SongApi.class);
        songs=new ArrayList<>();
    }

    @Override
    public void searchSongs(String start, String playlistId) {
        // The same signTime string goes into both the signature and the request, so the server can
        // check the MD5 against identical values.
        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String sign =signSongList( signTime, start, playlistId);
        String token = null;
        // The token is sent only when it is non-empty. This matches signSongList, which adds
        // roombindtoken to the signed map under the same condition.
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;//判断token，用户没输入token时，传null
        loadingHelper.show(activity);
        // The page size "20" sent here must equal the length value signed in signSongList, or the
        // signature will not match the request.
        addSubscription(api.searchSongByPlaylist("", sign, signTime, token, start, "20", playlistId).compose(SchedulerTransformers.applySchedulers()).compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()), new Subscriber<List<SearhSongModel>>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();
            }

            @Override
            public void onCompleted() {
                view.refreshComplete();
            }

            @Override
            public void onNext(List<SearhSongModel> songs) {
                // An empty first page (start "0") clears the rows shown before. An empty later
                // page keeps the existing rows and only shows a snackbar.
                if (songs.size()==0){
                    if (start.equals("0")) {
                        SongSearchPresenter.this.songs.clear();
                        adapter.notifyDataSetChanged();
                    }
                    SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");
                    loadingHelper.dismiss();
                }else {
                    // Ids are joined with a leading comma that is then trimmed, e.g. ids 7 and 9
                    // give ",7,9" and then "7,9". That string is the songidlist for
                    // loadSongsByIds.
                    String song="";
                    for (SearhSongModel s:songs){
                        song=song+","+s.getSongid();
                    }
                    if (song.length()>0){
                        song=song.substring(1);
                        // The loading dialog is left open on this path. loadSongsByIds, which
                        // receives the same start, dismisses it when it completes or fails.
                        loadSongsByIds(song,start);
                    }

                }

            }
        });
    }

    /**
     * 按歌单分页查询歌曲的签名
     */
    public static String signSongList(String signtime, String start, String songplaylistid) {
        // The keys mirror the query parameters. roombindtoken enters only when a token exists, so
        // the signature still matches requests that send null instead.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("appid", "");
        requestData.put("signtime", signtime);
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) {
            requestData.put("roombindtoken", com.belnonia.changka.config.SharedConfig.value);
        }
        requestData.put("start", start);
        requestData.put("length", "20");
        requestData.put("songplaylistid", songplaylistid);

        String signRes = BroadcastControlPresenter.buildSignPayload(requestData) + "";//生成加密体
        return Md5Utils.md5HexOfString(signRes).toUpperCase();//md5加密，转大写
    }

    //按歌手、语种或类型分页查询歌曲的签名，为null的条件不参与签名
    public static String signFilteredSongList(String signtime, String start, String singerid, String songlanguageid, String songtypeid) {
        // Each fetch method below fills exactly one of the three filter slots, so only that
        // filter's key enters the signed map alongside the paging fields.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("appid", "");
        requestData.put("signtime", signtime);
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) {
            requestData.put("roombindtoken", com.belnonia.changka.config.SharedConfig.value);
        }
        requestData.put("start", start);
        requestData.put("length", "20");
        if (singerid != null) {
            requestData.put("singerid", singerid);
        }
        if (songlanguageid != null) {
            requestData.put("songlanguageid", songlanguageid);
        }
        if (songtypeid != null) {
            requestData.put("songtypeid", songtypeid);
        }
        String signRes = BroadcastControlPresenter.buildSignPayload(requestData) + "";
        return Md5Utils.md5HexOfString(signRes).toUpperCase();
    }

    /**
     * Same two-step flow as searchSongs, filtered by singer. The id is signed as singerid and sent
     * through searchSongBySinger.
     */
    public void fetchSongsBySinger(String start, String id) {
        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String sign = signFilteredSongList(signTime, start, id, null, null);
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;//判断token，用户没输入token时，传null
        loadingHelper.show(activity);
        addSubscription(api.searchSongBySinger("", sign, signTime, token, start, "20", id).compose(SchedulerTransformers.applySchedulers()).compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()), new Subscriber<List<SearhSongModel>>() {

            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();
            }

            @Override
            public void onCompleted() {
                // Only the refresh indicator is ended here. The loading dialog is closed by the
                // chained loadSongsByIds call or by the empty-page branch.
                view.refreshComplete();

            }

            @Override
            public void onNext(List<SearhSongModel> songs){
                        if (songs.size()==0){
                            if (start.equals("0")) {
                                SongSearchPresenter.this.songs.clear();
                                adapter.notifyDataSetChanged();
                            }
                            SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");
                            loadingHelper.dismiss();
                        }else {
                            String song="";
                            for (SearhSongModel s:songs){
                                song=song+","+s.getSongid();
                            }
                            // This branch has at least one song, so the joined string starts with
                            // a comma, which substring(1) removes.
                            song=song.substring(1);
                            loadSongsByIds(song,start);
                        }

            }
        });
    }



    /**
     * Second step of every list query: it fetches details for the comma-separated ids, then either
     * replaces or extends songs depending on start. It shows no dialog of its own and closes the
     * one the first step left open.
     */
    private void loadSongsByIds(String ids, String start) {
        String signTime = "" + BroadcastControlActivity.getUnixStamp();
        // signSongIds signs exactly this ids string, so the same unchanged string must be passed
        // to getSongInfo.
        String sign = signSongIds(signTime, ids);
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;
        addSubscription(api.getSongInfo("", sign, signTime, token, ids).compose(SchedulerTransformers.applySchedulers()).compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()), new Subscriber<List<SearhSongModel>>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();
            }

            @Override
            public void onCompleted() {
                // Closes the dialog that the first-step query opened.
                loadingHelper.dismiss();
                view.refreshComplete();
            }

            @Override
            public void onNext(List<SearhSongModel> songs) {
                // A first page replaces the list. If that page's detail result is empty, the list
                // stays empty, a snackbar appears, and the return skips addAll.
                if (start.equals("0")) {
                    SongSearchPresenter.this.songs.clear();
                    if (songs.size() == 0) {
                        adapter.notifyDataSetChanged();
                        SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(), "");
                        return;
                    }
                }
                // Later pages append, so rows build up in request order, and bindView numbers them
                // by position.
                SongSearchPresenter.this.songs.addAll(songs);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //按歌曲ID列表查询歌曲信息的签名
    public static String signSongIds(String signtime, String songidlist) {
        // Unlike the list signatures, this one has no start or length fields, only the id list.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("appid", "");
        requestData.put("signtime", signtime);
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) {
            requestData.put("roombindtoken", com.belnonia.changka.config.SharedConfig.value);
        }
        requestData.put("songidlist", songidlist);
        String signRes = BroadcastControlPresenter.buildSignPayload(requestData) + "";
        return Md5Utils.md5HexOfString(signRes).toUpperCase();
    }

    /**
     * Language variant of the two-step list query. The id is signed as songlanguageid and sent
     * through searchSongByLanguage.
     */
    public void fetchSongsByLanguage(String start, String id) {
        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String sign = signFilteredSongList(signTime, start, null, id, null);
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;//判断token，用户没输入token时，传null
        loadingHelper.show(activity);
        addSubscription(api.searchSongByLanguage("", sign, signTime, token, start, "20", id).compose(SchedulerTransformers.applySchedulers()
        ).compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()), new Subscriber<List<SearhSongModel>>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();

            }

            @Override
            public void onCompleted() {
                view.refreshComplete();
            }

            @Override
            public void onNext(List<SearhSongModel> songs) {
                if (songs.size() == 0) {
                    if (start.equals("0")) {
                        SongSearchPresenter.this.songs.clear();
                        adapter.notifyDataSetChanged();
                    }
                    SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(), "");
                    loadingHelper.dismiss();
                } else {
                    String song = "";
                    for (SearhSongModel s : songs) {
                        song = song + "," + s.getSongid();
                    }
                    song = song.substring(1);
                    loadSongsByIds(song, start);
                }

            }
        });
    }


    /**
     * Type variant of the two-step list query. The id is signed as songtypeid and sent through
     * searchSongByType.
     */
    public void fetchSongsByType(String start, String id) {

        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String sign = signFilteredSongList(signTime, start, null, null, id);
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;//判断token，用户没输入token时，传null
        loadingHelper.show(activity);
        addSubscription(api.searchSongByType("", sign, signTime, token, start, "20", id).compose(SchedulerTransformers.applySchedulers()
        ).compose(BaseModelKmUnwrap.<List<SearhSongModel>>unwrap()), new Subscriber<List<SearhSongModel>>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
                view.refreshComplete();

            }

            @Override
            public void onCompleted() {
                view.refreshComplete();
            }

            @Override
            public void onNext(List<SearhSongModel> songs) {
                if (songs.size() == 0) {
                    if (start.equals("0")) {
                        SongSearchPresenter.this.songs.clear();
                        adapter.notifyDataSetChanged();
                    }
                    SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(), "");
                    loadingHelper.dismiss();
                } else {
                    String song = "";
                    for (SearhSongModel s : songs) {
                        song = song + "," + s.getSongid();
                    }
                    song = song.substring(1);
                    loadSongsByIds(song, start);
                }

            }
        });
    }

    @Override
    public void bindSongList(RecyclerView useFragmentSongs) {
        // The adapter holds the songs list itself, so clear and addAll on that list show up after
        // each notifyDataSetChanged.
        adapter = new BaseRecyclerAdapter<SearhSongModel>(null, R.layout.item_song_search_list, songs, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final SearhSongModel song, int position) {
                holder.setText(R.id.tv_name, song.getSongname());
                holder.setText(R.id.tv_songer, song.getSingernamelist());
                // Rows are numbered from 1, e.g. position 0 shows "1".
                holder.setText(R.id.tv_item, "" + (position + 1));
                // The pick and top buttons appear only when a token is set, since both actions
                // sign and send it as roombindtoken.
                if (TextUtils.isEmpty(SharedConfig.value)) {
                    holder.setVisible(R.id.tv_submit, false);
                    holder.setVisible(R.id.tv_top, false);
                } else {
                    holder.setVisible(R.id.tv_submit, true);
                    holder.setVisible(R.id.tv_top, true);
                }

                holder.setOnClick(R.id.tv_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The song id goes first and is signed as songidlist. The "0" fills the
                        // slot signed as songkplist.
                        pickSong(song.getSongid(), "0", Emun.EnumSongControl.Pick.getCode());
                    }
                });

                holder.setOnClick(R.id.tv_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same call shape as pick. Only the action code differs, so only
                        // roomsongaction changes in the signature.
                        topSong(song.getSongid(), "0", Emun.EnumSongControl.Top.getCode());
                    }
                });
            }
        };
        useFragmentSongs.setLayoutManager(new LinearLayoutManager(activity));
        useFragmentSongs.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends one song action. Despite its name, songkplist carries the song id and start carries
     * the value signed as songkplist, following signSongAction's argument order.
     */
    private void pickSong(String songkplist, String start, String pick) {
        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String pickSign = signSongAction(signTime, songkplist, start, pick);//签名
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) token = SharedConfig.value;
        loadingHelper.show(activity);
        // The reply is unwrapped to a String array. onSignResult only shows a snackbar and does
        // not read the array.
        addSubscription(api.songControl("", pickSign, signTime, token, songkplist, start, pick).compose(SchedulerTransformers.applySchedulers()).compose(BaseModelKmUnwrap.<String[]>unwrap()), new Subscriber<String[]>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(String[] result) {
                onSignResult(result);
            }

            @Override
            public void onCompleted() {
                // Ends both the dialog and the refresh indicator once the action finishes.
                loadingHelper.dismiss();
                view.refreshComplete();
            }

            private void onSignResult(String[] result) {
                SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");

            }
        });
    }

    /**
     * Mirrors pickSong, with callers passing the Top code as the action.
     */
    private void topSong(String songkplist, String start, String top) {

        String signTime = "" + BroadcastControlActivity.getUnixStamp();//获取时间戳
        String topSign = signSongAction(signTime, songkplist, start, top);
        String token = null;
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value))
            token = SharedConfig.value;
        loadingHelper.show(activity);
        addSubscription(api.songControl("", topSign, signTime, token, songkplist, start, top).compose(SchedulerTransformers.applySchedulers()).compose(BaseModelKmUnwrap.<String[]>unwrap()), new Subscriber<String[]>() {
            @Override
            public void onError(Throwable e) {
                loadingHelper.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onNext(String[] result) {
                onSignResult(result);
            }

            @Override
            public void onCompleted() {
                loadingHelper.dismiss();
                view.refreshComplete();
            }

            private void onSignResult(String[] result) {
                SnackbarUtils.showSnackbar(activity.getWindow().getDecorView(),"");
            }

        });
    }

    //点歌、置顶等歌曲操作的签名
    public static String signSongAction(String signtime,String songidlist, String songkplist, String roomsongaction) {
        // Parameter names do not follow the call order: the second argument is signed as
        // songidlist and the third as songkplist. Callers therefore pass the song id first and
        // then the list value.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("appid", "");
        requestData.put("signtime", signtime);
        if (!TextUtils.isEmpty(com.belnonia.changka.config.SharedConfig.value)) {
            requestData.put("roombindtoken", com.belnonia.changka.config.SharedConfig.value);
        }
        requestData.put("songidlist", songidlist);
        requestData.put("songkplist", songkplist);
        requestData.put("roomsongaction", roomsongaction);
        String signRes = BroadcastControlPresenter.buildSignPayload(requestData) + "";
        return Md5Utils.md5HexOfString(signRes).toUpperCase();
    }


}
