/*
 * Drives the hero rank screen. It builds the menu header and the rank grid, then fetches their
 * data through a chain of requests in which each success starts the next step. A load begins with
 * hot singers, then the popular users (sort 1), then the rich users (sort 2), and ends with a page
 * of 10 ranked works, after which the view gets getRankListSuccess. The ranked works are also
 * cached as a playlist under listKey so the player screen can open them. The presenter also serves
 * as the adapter's click listeners and routes each tap to a detail or list screen.
 */
package com.belnonia.changka.ui.fragment.HeroRanksFragment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.data.BaseModelUnwrap;
import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.data.exception.ServerException;
import com.belnonia.changka.model.ChangPageModelL;
import com.belnonia.changka.model.HeroMenuData;
import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.mvp.BasePresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.HeroRankMoreActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SubPkActivity;
import com.belnonia.changka.ui.activity.UserRankActivity;
import com.belnonia.changka.ui.activity.WorkListActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.adapter.HeroRankAdapter;
import com.belnonia.changka.ui.fragment.SearchSongFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.HeroMenuItem;
import com.belnonia.changka.ui.item.HeroMenuView;
import com.belnonia.changka.ui.item.TopHeroRankItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

import rx.Subscriber;

public class HeroRankPresenter extends BasePresenter<HeroRankContract.View2> implements HeroRankAdapter.ItemClickListener, HeroRankAdapter.ListMoreListener, HeroRankAdapter.PhotoClickListener, HeroRankContract.Presenter {


    /**
     * One adapter serves the whole list: the chain steps fill its singerList, popularList,
     * richList and recommendList, and the menu view is handed to it for display.
     */
    private HeroRankAdapter rankAdapter;
    private HeroMenuView menuView;
    private HeroRankService service;
    private GridLayoutManager layoutManager;
    private RecyclerView menuRecycler;
    private BaseRecyclerAdapter menuAdapter;
    /**
     * The timestamp makes the key differ between presenter instances, so separate screens get
     * separate cached playlists. The same key goes to the player and is removed in
     * releasePlaylist.
     */
    private final String listKey = "HERO_RANK_HOME_PAGE_LIST_KEY" + System.currentTimeMillis();
    /**
     * Records which top-user list the latest loadRichOrPopularUsers call asked for. The callbacks
     * read this field when they run, so it matches their data only while one top-user request is
     * outstanding, which the chain keeps true.
     */
    private TopHeroRankItem.ItemType rankType;

    public HeroRankPresenter(Retrofit retrofit, Activity activity) {
        super(retrofit, activity);
        // Retrofit builds the HeroRankService implementation from its annotations.
        service = retrofit.create(HeroRankService.class);
        menuView = new HeroMenuView(this.activity);

        rankAdapter = new HeroRankAdapter(this.activity, menuView, this, this, this);

        menuRecycler = menuView.recyclerView;

        // Two columns: with the lookup below, positions 0 to 4 each fill a row, and later items
        // sit two to a row.
        layoutManager = new GridLayoutManager(this.activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // the first five adapter positions span both columns
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
    }

    public void setupMenu(final Fragment parentFragment) {
        // Each menu cell shows its data's big icon and, on tap, dispatches on menuFunction to a
        // screen or dialog.
        menuAdapter = new BaseRecyclerAdapter<HeroMenuData>(HeroMenuItem.class, -1, null, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final HeroMenuData data, int position) {
                HeroMenuItem item = (HeroMenuItem) holder.itemView;
                item.icon.setImageResource(data.getMenuBigBtnImg());
                item.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (data.menuFunction) {
                            case 0: {
                                MobclickAgent.onEvent(activity, "Rank_Work");
                                // The work list and the chorus list (case 3) open the same list
                                // screen, with types 0 and 1.
                                WorkListActivity.startWorkListActivity(activity, 0);
                                break;
                            }
                            case 1: {
                                if (null != activity) {
                                    MobclickAgent.onEvent(activity, "Rank_User");
                                    UserRankActivity.startUserRankActivity(activity);
                                }
                                break;
                            }
                            case 2: {
                                if (null != activity) {
                                    MobclickAgent.onEvent(activity, "Rank_Pk");
                                    SubPkActivity.startSubPkActivity(activity, 2);
                                }
                                break;
                            }
                            case 3: {
                                MobclickAgent.onEvent(activity, "Rank_Chorus");
                                WorkListActivity.startWorkListActivity(activity, 1);
                                break;
                            }
                            case 4: {
                                if (null != activity) {
                                    // The hint dialog is shown through the parent fragment's child
                                    // fragment manager, so it belongs to that fragment.
                                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, activity.getResources().getString(R.string.app_tip), activity.getResources().getString(R.string.hld_rank_hint), activity.getResources().getString(R.string.confirm)).show(parentFragment.getChildFragmentManager(), "");
                                }
                                break;
                            }
                            case 5: {
                                if (null != activity) {
                                    SixRoomListActivity.startSixRoomListActivity(activity);
                                }
                                break;
                            }
                            case 6: {
                                // Function 6 takes no action either way.
                                if (null == activity) {
                                    break;
                                }
                                break;
                            }
                        }
                    }
                });
            }
        };
        // Four columns hold the four entries from addMenuItems in one row.
        menuRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        menuRecycler.setAdapter(menuAdapter);
        // Items are added only after the adapter exists, because addMenuItems skips them while
        // menuAdapter is null.
        addMenuItems();
    }

    public void setupRankList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(layoutManager);
        // Each call adds one more decoration, so this should run once per RecyclerView.
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setAdapter(rankAdapter);
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public GridSpacingDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no spacing. Odd positions get dimens_4 on the left and even ones get
            // it on the right. Position 5 starts the first two-item row on the left and position 6
            // fills the right, so outer edges get dimens_4 and the inner gap is dimens_2 plus
            // dimens_2.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else if (pos % 2 == 0) {
                outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.left = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            } else if (pos % 2 == 1) {
                outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.left = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_4);
                outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
        }
    }

    /**
     * Fetches one page of ranked works starting at startIndex. The page replaces the list when
     * startIndex is 0 and is appended otherwise, and then the view is told the load ended.
     */
    public void loadRankList(final int startIndex, int pageSize) {

        Subscriber<ChangPageModelL<RecommendModel>> subscriber = new Subscriber<ChangPageModelL<RecommendModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e, activity, null);
                // Every error stops the spinner; only a server error also asks the view to roll
                // back its page offset.
                mView.getRankListSuccess();
                if (e instanceof ServerException) {
                    mView.getRankListError();
                }

            }

            @Override
            public void onNext(ChangPageModelL<RecommendModel> recommendModel) {
                handleRankList(recommendModel);

            }

            public void handleRankList(ChangPageModelL<RecommendModel> recommendModel) {

                // Only the work ids are copied into Music objects for the playlist cache.
                ArrayList<Music> temp = new ArrayList<>();
                if (null != recommendModel) {
                    for (RecommendModel recommend : recommendModel.getElements()) {
                        Music music = new Music();
                        music.wid = recommend.wid;
                        temp.add(music);
                    }
                }

                // True only for the first page, the same case in which recommendList is cleared
                // below; later pages pass false with the same key.
                boolean isBaseCache = startIndex == 0 ? true : false;
                MusicPlaylistManager.getInstance().cachePlaylist(isBaseCache, listKey, temp);
                temp.clear();

                if (startIndex == 0) {
                    rankAdapter.recommendList.clear();
                }
                rankAdapter.recommendList.addAll(recommendModel.getElements());
                rankAdapter.notifyDataSetChanged();
                mView.getRankListSuccess();
            }
        };
        addSubscription(service
                .getRankList(startIndex, pageSize, appId, clientVersion, accountToken, platform)
                .compose(SchedulerTransformers.ioToMainPage())
                .compose(BaseParentModelUnwrap.unwrap()), subscriber);

    }

    /**
     * First step of the chain; its last parameter is the page size, and the fragment passes 3. On
     * error the view is told the load ended, and the later steps do not start.
     */
    public void loadHotSingers(final int startIndex, int PAGE_OF_ITEM_COUNT) {
        Subscriber subscriber = new Subscriber<List<HotSingerData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e, activity, null);
                mView.getRankListSuccess();
            }

            @Override
            public void onNext(List<HotSingerData> hotSingerData) {
                handleHotSingers(hotSingerData);

            }

            public void handleHotSingers(List<HotSingerData> hotSingerData) {

                // A refresh restarts the chain, so the old singers are replaced.
                rankAdapter.singerList.clear();
                rankAdapter.singerList.addAll(hotSingerData);
                // Continues the chain with the popular list, at the same start offset and with
                // size 3.
                loadRichOrPopularUsers(1, startIndex, 3);
            }
        };
        addSubscription(service
                .getHotSingers(startIndex, PAGE_OF_ITEM_COUNT, appId, clientVersion, accountToken, platform)
                .compose(SchedulerTransformers.ioToMain())
                .compose(BaseModelUnwrap.unwrap()), subscriber);
    }

    /**
     * Requests the top users for sort 1 (popular) or 2 (rich). rankType is set first so the
     * callbacks know which list they fill; any other sort leaves rankType at its last value.
     */
    public void loadRichOrPopularUsers(int sort, final int startIndex, int PAGE_OF_ITEM_COUNT) {

        switch (sort) {
            case 1:
                rankType = TopHeroRankItem.ItemType.POPULAR;
                break;
            case 2:
                rankType = TopHeroRankItem.ItemType.RICH;
                break;
        }

        Subscriber<ChangPageModelL<RichOrPopularModel>> subscriber = new Subscriber<ChangPageModelL<RichOrPopularModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.handleError(e, activity, null);
                // A server error hands control to the view, which continues with the next list;
                // any other error just ends the load.
                if (e instanceof ServerException) {
                    mView.getRichOrPopularityUserError(rankType);
                } else {
                    mView.getRankListSuccess();
                }
            }

            @Override
            public void onNext(ChangPageModelL<RichOrPopularModel> model) {

                handleRichOrPopular(model);

            }

            public void handleRichOrPopular(ChangPageModelL<RichOrPopularModel> model) {
                // The popular result starts the rich request, and the rich result starts the rank
                // page of 10, so the requests run one after another rather than in parallel.
                switch (rankType) {
                    case POPULAR:
                        rankAdapter.popularList.clear();
                        rankAdapter.popularList.addAll(model.getElements());
                        loadRichOrPopularUsers(2, startIndex, 3);
                        break;
                    case RICH:
                        rankAdapter.richList.clear();
                        rankAdapter.richList.addAll(model.getElements());
                        loadRankList(startIndex, 10);
                        // Redraws the grid with the singer, popular and rich lists without waiting
                        // for the rank page.
                        rankAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        addSubscription(service
                .getTopUsers(sort, startIndex, PAGE_OF_ITEM_COUNT, appId, clientVersion, accountToken, platform)
                .compose(SchedulerTransformers.ioToMainPage())
                .compose(BaseParentModelUnwrap.unwrap()), subscriber);
    }

    /**
     * Frees the playlist cached under this presenter's key; the fragment calls this from
     * onDestroyView.
     */
    public void releasePlaylist() {
        if (!TextUtils.isEmpty(listKey)) {
            MusicPlaylistManager.getInstance().removePlaylist(listKey);
        }
    }

    @Override
    public void onItemClick(RecommendModel model, int position) {
        // Opens the player with this screen's playlist key and the tapped work's id, which relies
        // on loadRankList having cached the list.
        NewPlayMusicActivity.startNewPlayMusicActivity(activity, listKey, model.wid);
    }

    @Override
    public void onSingerMoreClick(ArrayList<HotSingerData> list) {
        HeroRankMoreActivity.startActivity(activity, HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.SINGER_LIST);
    }

    @Override
    public void onHotUserListMoreClick(TopHeroRankItem.ItemType pageEnum, ArrayList<RichOrPopularModel> list) {
        // Popular and rich users each map to their own list type on the same "more" screen.
        switch (pageEnum) {

            case POPULAR:
                HeroRankMoreActivity.startActivity(activity, HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.POPULAR_LIST);
                break;
            case RICH:
                HeroRankMoreActivity.startActivity(activity, HeroRankMoreActivity.class, HeroRankMoreActivity.ListType.RICH_LIST);
                break;

        }

    }

    @Override
    public void onSingerPhotoClick(HotSingerData model) {
        if (null != model) {
            // Opens a song search dialog keyed by the singer id as a string; a null model does
            // nothing.
            SearchSongFragment.newInstance(String.valueOf(model.sid), 0, 0, "", false, -1).show(fragment.getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onHotUserPhotoClick(RichOrPopularModel model) {
        if (null != model) {
            // Opens the user's profile with the id, name, avatar and sex from the list entry.
            FriendProfileActivity.startFriendProfileActivity(activity, String.valueOf(model.uid), model.uname, model.headpic, model.sex, null);
        }
    }

    /**
     * Adds the four menu entries, functions 0 to 3 in that order, which fixes their places in the
     * menu grid.
     */
    private void addMenuItems() {
        HeroMenuData workMenu = new HeroMenuData(R.mipmap.pkbang_zuopin);
        workMenu.menuFunction = 0;
        HeroMenuData userMenu = new HeroMenuData(R.mipmap.pkbang_yonghu);
        userMenu.menuFunction = 1;
        HeroMenuData pkMenu = new HeroMenuData(R.mipmap.pkbang_leitai);
        pkMenu.menuFunction = 2;

        HeroMenuData chorusMenu = new HeroMenuData(R.mipmap.pkbang_hechang);
        chorusMenu.menuFunction = 3;

        if (menuAdapter != null && menuAdapter.getData() != null) {
            menuAdapter.getData().add(workMenu);
            menuAdapter.getData().add(userMenu);
            menuAdapter.getData().add(pkMenu);
            menuAdapter.getData().add(chorusMenu);

            menuAdapter.getData();
        }

    }

}
