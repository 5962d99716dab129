/*
 * Drives the hero rank screen and builds three lists for it. One is a fixed grid of menu
 * shortcuts. Another is a vertical list of rank categories, each with its own horizontal strip of
 * entries. The third is a spanned grid of recommended works, and this and the categories are
 * filled from a paged rank request. Each data adapter wraps a list field directly, so loadRank
 * changes those lists in place and then notifies the adapter. It also caches music playlists keyed
 * by category title and by a fixed recommendation key, recording the keys so releaseMusic can
 * remove them. The setup methods must run before loadRank delivers data.
 */
package com.belnonia.changka.ui.fragment.NewHeroRankFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.data.BaseParentModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.HeroMenuData;
import com.belnonia.changka.model.NewHeroRankFirstItemModel;
import com.belnonia.changka.model.NewHeroRankFirstModel;
import com.belnonia.changka.model.NewHeroRankModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.HeroRankListActivity.HeroRankListActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomListActivity;
import com.belnonia.changka.ui.activity.SubPkActivity;
import com.belnonia.changka.ui.activity.UserRankActivity;
import com.belnonia.changka.ui.activity.WorkListActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.SearchSongFragment;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.ui.item.HeroMenuItem;
import com.belnonia.changka.ui.mvp.BasePresenter;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.image.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

import rx.Subscriber;

public class NewHeroRankPresenterImpl extends BasePresenter<NewHeroRankContract.NewHeroRankView> implements NewHeroRankContract.NewHeroRankPresenter {

    /**
     * Raw type, because its element type differs from its declared data type; it is built with no
     * backing list.
     */
    private BaseRecyclerAdapter menuAdapter;
    private BaseRecyclerAdapter<NewHeroRankFirstModel> rankAdapter;
    private BaseRecyclerAdapter<RecommendModel> recommendAdapter;

    /**
     * Backing list of recommendAdapter; it is cleared on a first page and appended to on later
     * pages.
     */
    private List<RecommendModel> recommendList = new ArrayList<>();
    /**
     * Keys of every playlist this presenter cached, so releaseMusic can remove exactly those.
     */
    private List<String> playlistKeys = new ArrayList<>();
    /**
     * Backing list of rankAdapter; only a first-page response replaces it.
     */
    private List<NewHeroRankFirstModel> rankModels = new ArrayList<>();

    private RankListApi rankApi;

    public NewHeroRankPresenterImpl(Retrofit retrofit, Activity activity) {
        super(retrofit, activity);
        // Builds the Retrofit implementation of the rank API once, for all later loadRank calls.
        rankApi = retrofit.create(RankListApi.class);
    }

    public void setupRankList(RecyclerView rv) {
        // Each category row shows its title, a horizontal strip of its elements, and a more
        // button.
        rankAdapter = new BaseRecyclerAdapter<NewHeroRankFirstModel>(null, R.layout.item_new_hero_rank_content, rankModels, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final NewHeroRankFirstModel model, int position) {
                holder.setText(R.id.tv_title, model.getTitle());
                RecyclerView rv_list = (RecyclerView) holder.findView(R.id.rv_list);
                rv_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                // Copied into finals because the inner bindView parameter, also named model,
                // shadows the category inside the strip's click handler.
                final String scoreName = model.getScoreName();
                final String title = model.getTitle();
                // A new inner adapter is made each time a row is bound, so a recycled row always
                // shows the current category's elements.
                rv_list.setAdapter(new BaseRecyclerAdapter<NewHeroRankFirstItemModel>(null, R.layout.item_item_new_hero_rank_common, model.getElements(), activity) {
                    @Override
                    public void bindView(SparseArrayViewHolder holder, final NewHeroRankFirstItemModel model, int position) {
                        ImageLoader.displayAvatar(model.getCoverUrl(), (ImageView) holder.findView(R.id.iv_photo));
                        holder.setText(R.id.tv_name, model.getName());
                        // Shows the category's score label and the entry's value joined by a
                        // colon, for example a label "Score" and value 120 give "Score:120".
                        holder.setText(R.id.tv_num, scoreName+":"+model.getScoreVal());
                        holder.setOnClick(R.id.iv_photo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entry type picks the screen: 1 opens a song search dialog, 2
                                // or 3 a user profile, and 4 plays the work; any other type does
                                // nothing.
                                if (model.getType() == 1) {
                                    SearchSongFragment.newInstance(String.valueOf(model.getRefid()),
                                            0, 0, "", false, -1).show(fragment.getFragmentManager(), "dialog");
                                } else if (model.getType() == 2 || model.getType() == 3) {
                                    FriendProfileActivity.startFriendProfileActivity(activity, String.valueOf(model.getRefid()), model.getName(), model.getCoverUrl(),
                                            0, null);
                                } else if (model.getType() == 4) {
                                    // Passes the category title, which loadRank also uses as the
                                    // key for that category's cached playlist of type-4 works.
                                    NewPlayMusicActivity.startNewPlayMusicActivity(activity, title, model.getRefid() + "");
                                }
                            }
                        });
                    }
                });
                // Here model is the outer category, because the strip's model parameter is out of
                // scope at this point.
                holder.setOnClick(R.id.tv_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Name", model.getTitle());
                        bundle.putInt("TypeId", model.getId());
                        bundle.putString("ScroName", model.getScoreName());
                        // The list screen gets the category's name, id and score label in the
                        // bundle.
                        ActivityNavigator.startActivityWithExtras(activity, HeroRankListActivity.class, bundle);
                    }
                });
            }
        };
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(llm);
        rv.setAdapter(rankAdapter);
    }

    public void setupMenu(RecyclerView rv) {
        // Uses an item view class with no layout id, so each cell is a HeroMenuItem whose icon and
        // title are set directly.
        menuAdapter = new BaseRecyclerAdapter<HeroMenuData>(HeroMenuItem.class, -1, null, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final HeroMenuData menuData, int position) {
                ImageView iv = ((HeroMenuItem) holder.itemView).icon;
                iv.setImageResource(menuData.getMenuBigBtnImg());
                ((HeroMenuItem) holder.itemView).title.setText(menuData.menuTitle);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // menuFunction chooses the target. Cases 0 and 3 open the same work list
                        // with mode 0 or 1, and case 4 shows an info dialog. Only the four entries
                        // added below reach this switch.
                        switch (menuData.menuFunction) {
                            case 1:
                                if (activity != null) {
                                    // The event names go to analytics and are logged before
                                    // navigation.
                                    MobclickAgent.onEvent(activity, "Rank_User");
                                    UserRankActivity.startUserRankActivity(activity);
                                }
                                break;
                            case 0:
                                MobclickAgent.onEvent(activity, "Rank_Work");
                                WorkListActivity.startWorkListActivity(activity, 0);
                                break;
                            case 3:
                                MobclickAgent.onEvent(activity, "Rank_Chorus");
                                WorkListActivity.startWorkListActivity(activity, 1);
                                break;
                            case 2:
                                if (activity != null) {
                                    MobclickAgent.onEvent(activity, "Rank_Pk");
                                    SubPkActivity.startSubPkActivity(activity, 2);
                                }
                                break;
                            case 4:
                                if (activity != null) {
                                    ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true,
                                            activity.getResources().getString(R.string.app_tip),
                                            activity.getResources().getString(R.string.hld_rank_hint),
                                            activity.getResources().getString(R.string.confirm)
                                    ).show(fragment.getChildFragmentManager(), "");
                                }
                                break;
                            case 5:
                                if (activity != null) {
                                    SixRoomListActivity.startSixRoomListActivity(activity);
                                }
                                break;
                            case 6:
                                if (activity != null) {
                                }
                                break;
                        }
                    }
                });
            }
        };
        // Four columns, so the four entries below fill one row.
        rv.setLayoutManager(new GridLayoutManager(activity, 4));
        rv.setAdapter(menuAdapter);
        // Entries show in the order they are added: work, user, arena and chorus lists (functions
        // 0, 1, 2 and 3).
        HeroMenuData m5 = new HeroMenuData(R.mipmap.pkbang_zuopin);
        m5.menuFunction = 0;
        m5.menuTitle = activity.getString(R.string.hero_menu_work);

        HeroMenuData m3 = new HeroMenuData(R.mipmap.pkbang_yonghu);
        m3.menuFunction = 1;
        m3.menuTitle = activity.getString(R.string.hero_menu_user);
        HeroMenuData m2 = new HeroMenuData(R.mipmap.pkbang_leitai);
        m2.menuFunction = 2;
        m2.menuTitle = activity.getString(R.string.fun_2);
        HeroMenuData m1 = new HeroMenuData(R.mipmap.pkbang_hechang);
        m1.menuFunction = 3;
        m1.menuTitle = activity.getString(R.string.fun_3);

        // Built but not added to the menu
        HeroMenuData m4 = new HeroMenuData(R.mipmap.yingxiongbang_anniu_6haobaoxiang);
        m4.menuFunction = 5;

        if (menuAdapter != null) {
            if (menuAdapter.getData() != null) {
                menuAdapter.getData().add(m5);
                menuAdapter.getData().add(m3);
                menuAdapter.getData().add(m2);
                menuAdapter.getData().add(m1);
                menuAdapter.getData();
            }
        }
        // The entries go straight into the adapter's own list, so a notify is needed to show them.
        menuAdapter.notifyDataSetChanged();
    }


    public void setupRecommend(RecyclerView recyclerView) {
        recommendAdapter = new BaseRecyclerAdapter<RecommendModel>(null, R.layout.item_new_hero_rank_list, recommendList, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final RecommendModel model, int position) {
                // The first three positions get crown icons 1 to 3; other positions set resource 0
                // so a recycled cell does not keep an old crown.
                if (position == 0) {
                    holder.setImageResource(R.id.iv_level, R.mipmap.icon_huangguan1);
                } else if (position == 1) {
                    holder.setImageResource(R.id.iv_level, R.mipmap.icon_huangguan2);
                } else if (position == 2) {
                    holder.setImageResource(R.id.iv_level, R.mipmap.icon_huangguan3);
                } else {
                    holder.setImageResource(R.id.iv_level, 0);
                }
                // Positions 0 to 6 use iv_img and later ones iv_img2, matching the span change at
                // position 7 in the layout manager below.
                if (position < 7) {
                    holder.setVisible(R.id.iv_img, true);
                    holder.setVisible(R.id.iv_img2, false);
                    ImageLoader.displayAvatar(model.headpic, (ImageView) holder.findView(R.id.iv_img));
                } else {
                    holder.setVisible(R.id.iv_img, false);
                    holder.setVisible(R.id.iv_img2, true);
                    ImageLoader.displayAvatar(model.headpic, (ImageView) holder.findView(R.id.iv_img2));
                }
                holder.setText(R.id.tv_name, model.mname);
                holder.setText(R.id.tv_uname, model.uname);
                holder.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the same key under which loadRank caches the recommendation
                        // playlist.
                        NewPlayMusicActivity.startNewPlayMusicActivity(activity, "NEW_HERO_RANK2", model.wid + "");
                    }
                });
            }
        };
        GridLayoutManager manager = new GridLayoutManager(activity, 6);
        // First item fills the row, the next six take half a row, the rest a third
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 6 spans, position 0 takes a full row, positions 1 to 6 fill three rows of
                // two, and from position 7 on there are three per row.
                if (position == 0) {
                    return 6;
                } else if (position > 0 && position < 7) {
                    return 3;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(recommendAdapter);
    }

    /**
     * Requests 15 entries from the start offset. The app id, version, token and platform come from
     * the base presenter. The response is moved onto the configured schedulers and unwrapped to
     * the inner model.
     */
    public void loadRank(final int start) {
        addSubscription(rankApi.fetchRankList(start, 15, appId, clientVersion, accountToken, platform)
                        .compose(SchedulerTransformers.applySchedulers())
                        .compose(BaseParentModelUnwrap.unwrap())
                , new Subscriber<NewHeroRankModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the error, stops the refresh animation, then lets the view roll
                        // back its offset.
                        ErrorHandler.handleError(e, activity, null);
                        view.refreshComplete();
                        view.getError();
                    }

                    @Override
                    public void onNext(NewHeroRankModel model) {
                        handleModel(model);
                    }

                    public void handleModel(NewHeroRankModel model) {
                        // The spring animation stops before the lists change, on success as on
                        // error.
                        view.refreshComplete();
                        boolean isFirst = false;
                        // Only a first page (start 0) resets the categories and all cached
                        // playlist keys. Later pages leave the categories alone and add only
                        // recommendations.
                        if (start == 0) {
                            isFirst = true;
                            playlistKeys.clear();
                            rankModels.clear();
                            recommendList.clear();

                            rankModels.addAll(model.getData());
                            // For each category, its type-4 entries become a playlist under the
                            // category title. A category without such entries gets no playlist and
                            // no key.
                            for (NewHeroRankFirstModel rm : model.getData()) {
                                ArrayList<Music> tmp = new ArrayList<>();
                                for (NewHeroRankFirstItemModel m : rm.getElements()) {
                                    if (m.getType() == 4) {
                                        Music music = new Music();
                                        music.workId = m.getRefid() + "";
                                        tmp.add(music);
                                    }
                                }
                                if (tmp.size() > 0) {
                                    playlistKeys.add(rm.getTitle());
                                    MusicPlaylistManager.getInstance().cachePlaylist(true, rm.getTitle(), tmp);
                                }
                            }
                            // Added only on a first page, so the recommendation playlist key is
                            // recorded once per refresh.
                            playlistKeys.add("NEW_HERO_RANK2");
                            rankAdapter.notifyDataSetChanged();
                        }

                        recommendList.addAll(model.getRecommendData());

                        ArrayList<Music> tmp = new ArrayList<>();
                        // Only this page's recommendations: a first page replaces the playlist and
                        // a later page is appended to it, in step with recommendList.
                        for (RecommendModel mm : model.getRecommendData()) {
                            Music music = new Music();
                            music.workId = mm.wid + "";
                            tmp.add(music);
                        }
                        // isFirst true replaces the playlist; false adds this page's works.
                        MusicPlaylistManager.getInstance().cachePlaylist(isFirst, "NEW_HERO_RANK2", tmp);
                        recommendAdapter.notifyDataSetChanged();
                    }

                }
        );
    }

    public void releaseMusic() {
        // Removes every playlist recorded since the last first-page load.
        for (String str : playlistKeys) {
            MusicPlaylistManager.getInstance().removePlaylist(str);
        }
    }
}
