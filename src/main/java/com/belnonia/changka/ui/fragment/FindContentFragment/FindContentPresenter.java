/*
 * Loads three kinds of discovery content from FindContentService: a recommendation feed, nearby
 * users and nearby works. It shows the results in RecyclerView adapters and reports refresh and
 * empty states through View2. setupRecommendList or setupFriendsList must run before the matching
 * load call, because the load callbacks notify the adapters those methods create. Works from the
 * recommend feed and the nearby-works list are also cached in MusicPlaylistManager under
 * playlistId, which setListType assigns, and the player activity is opened with that same id. A
 * start or distance of 0 marks a first page, which replaces the list and playlist; other values
 * append to them.
 */
package com.belnonia.changka.ui.fragment.FindContentFragment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.data.BaseModelUnwrap;
import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.FindNearUserModel;
import com.belnonia.changka.model.FindRecommendModel;
import com.belnonia.changka.model.FindWorkModel;
import com.belnonia.changka.model.ResponseGetMusicByIdModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.mvp.BasePresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.adapter.FindFriendsAdapter;
import com.belnonia.changka.ui.fragment.SongDetailFragment;
import com.belnonia.changka.utils.TimeFormatter;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

import rx.Subscriber;

public class FindContentPresenter extends BasePresenter<FindContentContract.View2> implements FindFriendsAdapter.OnItemClickListener, FindContentContract.Presenter {

    /**
     * Retrofit proxy built in the constructor; every load method goes through it.
     */
    FindContentService findService;

    /**
     * Created by setupRecommendList; loadRecommend calls notifyDataSetChanged on it, so it must
     * exist before a recommend response arrives.
     */
    private BaseRecyclerAdapter<FindRecommendModel> recommendAdapter;
    /**
     * This list is passed to recommendAdapter at setup, and loadRecommend clears and appends to
     * it.
     */
    private List<FindRecommendModel> recommendList;
    /**
     * Key for the cached playlist; setListType assigns it, and the same value is passed to the
     * player so both refer to one cached list.
     */
    private String playlistId = "";
    /**
     * Set while a getMusicById request is pending, so repeated taps on a song row start at most
     * one request; it is reset on success or on error.
     */
    private boolean fetchingMusic = false;

    /**
     * Serves both the nearby users list and the nearby works list; the load methods clear and
     * append its items directly.
     */
    FindFriendsAdapter friendsAdapter;
    /**
     * Set by setListType, not by setupFriendsList; onItemClick uses it to decide how to cast a
     * tapped item.
     */
    private int listType;

    public FindContentPresenter(Retrofit retrofit, Activity activity) {
        super(retrofit, activity);
        findService = retrofit.create(FindContentService.class);
        recommendList = new ArrayList<>();
    }

    /**
     * The listType argument picks only the layout: 0 gives a vertical list with
     * RecommendItemDecoration, and any other value gives a 2-column grid with
     * SpacesItemDecoration.
     */
    public void setupFriendsList(RecyclerView recyclerView, int listType) {
        friendsAdapter = new FindFriendsAdapter(activity, this, listType);
        if (listType == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new RecommendItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.dimens_5)));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.addItemDecoration(new SpacesItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.dimens_5)));
        }
        recyclerView.setAdapter(friendsAdapter);
    }

    /**
     * start and limit page the feed; start == 0 means a fresh load that replaces both
     * recommendList and the cached playlist.
     */
    public void loadRecommend(int start, int limit) {
        addSubscription(
                findService.getUserRecommend(start, limit, appId, clientVersion, accountToken, platform)
                        .compose(SchedulerTransformers.applyBaseModelSchedulers())
                        .compose(BaseModelUnwrap.unwrap()),
                new Subscriber<List<FindRecommendModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page shows the empty image, but a failed later page
                        // leaves the rows already shown in place.
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                        if (start == 0) {
                            view.setShowNoImg(true);
                        }
                    }

                    @Override
                    public void onNext(List<FindRecommendModel> findRecommendModels) {
                        onRecommendLoaded(findRecommendModels);
                    }

                    // Example: a page of [type "1" wid A, type "2", type "1" wid B] caches Music
                    // entries A and B and adds all three items to recommendList.
                    public void onRecommendLoaded(List<FindRecommendModel> recommendS) {
                        view.refreshComplete();
                        ArrayList<Music> musicList = new ArrayList<>();
                        if (recommendS != null) {
                            for (FindRecommendModel workS : recommendS) {
                                // Only type "1" items are works that open the player, so the
                                // playlist holds only their wids.
                                if (workS.getType().equals("1")) {
                                    Music music = new Music();
                                    music.workId=workS.getWid();
                                    musicList.add(music);
                                }
                            }
                        }

                        // On the first page this replaces the cached playlist; on later pages it
                        // extends it, matching the clear-or-append of recommendList below.
                        boolean clear = start == 0;
                        MusicPlaylistManager.getInstance().cachePlaylist(clear, playlistId, musicList);
                        if (start == 0) {
                            recommendList.clear();
                        }

                        if (recommendS != null) {
                            recommendList.addAll(recommendS);
                        }

                        // The empty image is hidden first and shown again only for an empty first
                        // page, so an empty later page keeps the earlier rows visible.
                        view.setShowNoImg(false);
                        if (start == 0 && recommendList.size() == 0) {
                            view.setShowNoImg(true);
                        }

                        recommendAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void setupRecommendList(RecyclerView recyclerView) {
        // Type "1" rows fill rl_type1 as a user's work and open the player, while other rows fill
        // rl_type2 as a song and fetch its details on tap.
        recommendAdapter = new BaseRecyclerAdapter<FindRecommendModel>(null, R.layout.item_find_recommend, recommendList, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final FindRecommendModel item, final int position) {
                if (item.getType().equals("1")) {
                    holder.setVisible(R.id.rl_type1, true);
                    holder.setVisible(R.id.rl_type2, false);
                    holder.setText(R.id.tv_name, item.getUname());
                    holder.setText(R.id.tv_title, item.getMname());
                    holder.setText(R.id.tv_miaoshu, item.getDesc());
                    holder.setVisible(R.id.iv_xinge, false);
                    // isVideo is compared as the string "true", so any other value, including
                    // differently cased text, hides iv_mv.
                    if (item.getIsVideo().equals("true")) {
                        holder.setVisible(R.id.iv_mv, true);
                    } else {
                        holder.setVisible(R.id.iv_mv, false);
                    }
                    // createTime is parsed as a long; type "1" rows show a formatted date, and
                    // type "2" rows use a relative "time ago" format instead.
                    holder.setText(R.id.tv_time, TimeFormatter.formatDate(Long.parseLong(item.getCreateTime())));
                    ImageLoader.displayCircleAvatar(item.getHeadpic(), (ImageView) holder.findView(R.id.iv_photo));
                    holder.setOnClick(R.id.rl_type1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player receives playlistId and the tapped wid, so it can move
                            // through the works cached by loadRecommend.
                            NewPlayMusicActivity.startNewPlayMusicActivity(activity, playlistId, item.getWid());
                        }
                    });
                } else {
                    holder.setVisible(R.id.rl_type1, false);
                    holder.setVisible(R.id.rl_type2, true);
                    ImageLoader.displayAvatar(item.getImgUrl(), (ImageView) holder.findView(R.id.iv_mic_photo));
                    holder.setText(R.id.tv_mic_name, item.getMname());
                    holder.setText(R.id.tv_sname, item.getSname());
                    holder.setVisible(R.id.iv_mv, false);
                    holder.setVisible(R.id.iv_xinge, true);
                    holder.setText(R.id.tv_mic_time, TimeFormatter.formatTimeAgo(Long.parseLong(item.getCreateTime())));
                    holder.setOnClick(R.id.rl_type2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored while a detail request is in flight, and a row with
                            // no mid shows the hint dialog instead of calling the server.
                            if (!fetchingMusic) {
                                if (item != null && item.getMid() != null && !TextUtils.isEmpty(item.getMid())) {
                                    loadSongDetail(item.getMid());
                                    fetchingMusic = true;
                                } else {
                                    if (view != null) {
                                        view.showHintDialog();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(recommendAdapter);

    }

    /**
     * Drops the cached playlist for this screen; it is skipped when no id was assigned, as with
     * list type 1.
     */
    public void clearPlaylist() {
        if (!TextUtils.isEmpty(playlistId)) {
            MusicPlaylistManager.getInstance().removePlaylist(playlistId);
        }
    }

    //type : 0  为推荐列表  1为附近好友列表  2为附近作品列表
    public void setListType(int listType) {
        // The nearby users list (type 1) has no playlist. The timestamp suffix gives each new id a
        // distinct key in the playlist cache.
        if (listType != 1) {
            if (listType == 2) {
                playlistId = "nearWorkList" + System.currentTimeMillis();
            } else if (listType == 0) {
                playlistId = "nearRecommendWorkList" + System.currentTimeMillis();
            }
        }
        this.listType = listType;
    }

    /**
     * distance acts as the paging cursor. Example: with distance 0 the reply [120, 340, 800]
     * replaces the list and reports 800 to the view. A later call with 800 keeps the list and
     * appends the new users.
     */
    public void loadNearUsers(String longitude, String latitude, final long distance, int limit) {
        addSubscription(
                findService.getNearByUser(longitude, latitude, distance, limit, appId, clientVersion, accountToken, platform)
                        .compose(SchedulerTransformers.applyBaseParentModelSchedulers())
                        .compose(BaseParentModelUnwrap.unwrap()),
                new Subscriber<FindNearUserModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                    }

                    @Override
                    public void onNext(FindNearUserModel findNearUserModel) {
                        onNearUsersLoaded(findNearUserModel);
                    }

                    public void onNearUsersLoaded(FindNearUserModel nearUserModel) {
                        view.refreshComplete();

                        if (distance == 0) {
                            friendsAdapter.items.clear();
                        }

                        view.setShowNoImg(false);
                        // The empty image is shown only for an empty first page; later empty pages
                        // leave the list unchanged.
                        if (distance == 0 && nearUserModel.getNearByUsers().size() == 0) {
                            view.setShowNoImg(true);
                        }

                        // An empty page leaves the distance unchanged and skips the adapter
                        // refresh.
                        if (nearUserModel.getNearByUsers().size() != 0) {
                            // The last user's distance is reported, because each response is
                            // treated as ordered and this value marks how far the list reaches.
                            view.setDistance(nearUserModel.getNearByUsers().get(nearUserModel.getNearByUsers().size() - 1).getDistance());
                            friendsAdapter.items.addAll(nearUserModel.getNearByUsers());
                            friendsAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Pages the same way as loadNearUsers, using distance as the cursor, and also caches the works
     * as the playlist the player opens.
     */
    public void loadNearWorks(String longitude, String latitude, final long distance, int limit) {
        addSubscription(
                findService.getNearbyWork(longitude, latitude, distance, limit, appId, clientVersion, accountToken, platform)
                        .compose(SchedulerTransformers.applyBaseParentModelSchedulers())
                        .compose(BaseParentModelUnwrap.unwrap()),
                new Subscriber<FindWorkModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                    }

                    @Override
                    public void onNext(FindWorkModel findWorkModel) {
                        onNearWorksLoaded(findWorkModel);
                    }

                    public void onNearWorksLoaded(FindWorkModel nearWorkModel) {
                        view.refreshComplete();

                        ArrayList<Music> musicList = new ArrayList<>();

                        // Unlike the recommend feed, every nearby work becomes a playlist entry,
                        // since this list contains only works.
                        if (nearWorkModel != null) {
                            for (FindWorkModel.WorkS workS : nearWorkModel.getWorks()) {
                                Music music = new Music();
                                music.workId=workS.getWid();
                                musicList.add(music);
                            }
                        }

                        // A first page (distance 0) replaces the cached playlist; later pages
                        // append to it, in step with friendsAdapter.items.
                        boolean clear = distance == 0;
                        MusicPlaylistManager.getInstance().cachePlaylist(clear, playlistId, musicList);

                        if (distance == 0) {
                            friendsAdapter.items.clear();
                        }

                        view.setShowNoImg(false);
                        if (distance == 0 && nearWorkModel.getWorks().size() == 0) {
                            view.setShowNoImg(true);
                        }

                        if (nearWorkModel.getWorks().size() != 0) {
                            view.setDistance(nearWorkModel.getWorks().get(nearWorkModel.getWorks().size() - 1).getDistance());
                            friendsAdapter.items.addAll(nearWorkModel.getWorks());
                            friendsAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * The casts depend on listType matching the data loaded into friendsAdapter: type 1 holds
     * FindNearUserModel.Distance, type 2 holds FindWorkModel.WorkS, and type 0 clicks do nothing
     * here.
     */
    @Override
    public void onItemClick(Object item, int position) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (listType == 1) {
            FindNearUserModel.Distance distance = (FindNearUserModel.Distance) item;
            // The user's sex string is converted with Integer.parseInt, so a value that is not
            // numeric throws NumberFormatException.
            FriendProfileActivity.startFriendProfileActivity(activity, distance.getUser().getUid(), distance.getUser().getUname(), distance.getUser().getHeadpic(), Integer.parseInt(distance.getUser().getSex()), null);
        } else if (listType == 2) {
            if (null == activity || activity.isFinishing()) {
                return;
            }
            FindWorkModel.WorkS model = (FindWorkModel.WorkS) item;
            NewPlayMusicActivity.startNewPlayMusicActivity(activity, playlistId, model.getWid());
        }
    }

    /**
     * Fetches one song by mid and shows its details; only the type "2" row click calls it, after
     * checking fetchingMusic.
     */
    private void loadSongDetail(String mid) {
        addSubscription(
                findService.getMusicById(mid, appId, clientVersion, accountToken, platform)
                        .compose(SchedulerTransformers.applyBaseParentModelSchedulers())
                        .compose(BaseParentModelUnwrap.unwrap()),
                new Subscriber<ResponseGetMusicByIdModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handleError(e, activity, null);
                        fetchingMusic = false;
                    }

                    @Override
                    public void onNext(ResponseGetMusicByIdModel responseGetMusicByIdModel) {
                        onSongDetailLoaded(responseGetMusicByIdModel);
                    }

                    public void onSongDetailLoaded(ResponseGetMusicByIdModel model) {
                        // Shows the song detail through fragment's FragmentManager, then clears
                        // fetchingMusic so the next tap can fetch again.
                        SongDetailFragment.newInstance(model.music, 0, "", false, -1).show(fragment.getFragmentManager(), null);
                        fetchingMusic = false;
                    }
                });
    }

    /**
     * Space around cells in the 2-column grid. Example: with spacing 15, every cell gets 5 on the
     * left and right. Positions 0 and 1 (the top row) get top 0 and bottom 5, and every other cell
     * gets 5 above and below.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                   View view, RecyclerView parent, RecyclerView.State state) {

            // Both columns receive the same horizontal inset, so the columns share the width
            // evenly.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = spacing / 3;
                outRect.right = spacing / 3;
            } else {
                outRect.left = spacing / 3;
                outRect.right = spacing / 3;
            }

            // Positions 0 and 1 form the first row of the 2-column grid, so they get no top offset
            // and sit flush with the list's top edge.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = 0;
                outRect.bottom = spacing / 3;
            } else {
                outRect.top = spacing / 3;
                outRect.bottom = spacing / 3;
            }
        }
    }

    /**
     * Vertical list spacing. Example: with spacing 10, each row gets 10 on both sides and 5 above
     * and below, so adjacent rows end up 10 apart.
     */
    public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public RecommendItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

}
