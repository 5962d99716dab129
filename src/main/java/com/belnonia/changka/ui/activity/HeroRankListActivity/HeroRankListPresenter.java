/*
 * Loads rank list pages over Retrofit, collects them in a list shared with a grid adapter, and
 * binds each row. loadRankList replaces the list when start is 0 and appends to it otherwise. It
 * caches the type-4 entries of each page as a playlist under "SIX_TIME_SINGER" and then notifies
 * the adapter, so setupRecyclerView must run before any result arrives. Tapping a row's image
 * opens a search dialog, a profile or the player, depending on the item type.
 */
package com.belnonia.changka.ui.activity.HeroRankListActivity;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.data.BaseModelUnwrap;
import com.belnonia.changka.data.ErrorHandler;
import com.belnonia.changka.data.SchedulerTransformers;
import com.belnonia.changka.model.BaseModel;
import com.belnonia.changka.model.HeroRankListItemModel;
import com.belnonia.changka.service.playerService.MusicPlaylistManager;
import com.belnonia.changka.service.playerService.model.Music;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.Subscriber;

public class HeroRankListPresenter extends BaseHttpPresenter<HeroRankListContract.View2> implements HeroRankListContract.Presenter {
    BaseRecyclerAdapter<HeroRankListItemModel> adapter;
    /**
     * A single list for the presenter's lifetime; it is handed to the adapter, and handleResult
     * changes it and then notifies.
     */
    List<HeroRankListItemModel>items;
    HeroRankListApi api;
    /**
     * Prefix for each row's score text; if setScoreLabel is never called, string concatenation
     * shows "null:" before the score.
     */
    private String scoreLabel;

    public HeroRankListPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        api = retrofit.create(HeroRankListApi.class);
        items = new ArrayList<>();
    }
    public void loadRankList(final int start, int typeId){
        // The page size of 15 here must match the activity's step of 15, or load-more would skip
        // or repeat items.
        addSubscription(api.getRankList(typeId,start,15,appId,clientVersion,accountToken,platform)
                .compose(SchedulerTransformers.<BaseModel<List<HeroRankListItemModel>>>applySchedulers())
                .compose(BaseModelUnwrap.<List<HeroRankListItemModel>>unwrap()),new Subscriber<List<HeroRankListItemModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // After the error is handled, the spring animation is stopped and the view steps
                // its offset back by one page.
                ErrorHandler.handleError(throwable,activity,null);
                view.refreshComplete();
                view.gerError();
            }

            @Override
            public void onNext(List<HeroRankListItemModel> heroRankListItemModels) {
                handleResult(heroRankListItemModels);
            }

            public void handleResult(List<HeroRankListItemModel> models){
                view.refreshComplete();
                // Example: start 15 with 15 results grows items from 15 to 30, while start 0 first
                // drops every earlier page.
                if (start==0)items.clear();
                items.addAll(models);
                // True only for the first page; it is passed to cachePlaylist along with this
                // page's songs.
                boolean first = start==0;
                ArrayList<Music>list = new ArrayList<>();
                for (HeroRankListItemModel temp : models){
                    // Only type 4 entries become playable songs. Each Music carries just the refid
                    // as its work id.
                    if (temp.getType() == 4){
                        Music music = new Music();
                        music.workId = temp.getRefid()+""; //传递播放歌曲的refID
                        list.add(music);
                    }
                }
                // A page with no type-4 items leaves the cached playlist untouched.
                if (list.size()>0){
                    MusicPlaylistManager.getInstance().cachePlaylist(first,"SIX_TIME_SINGER",list); //SIX_TIME_SINGER唯一标识符
                }
                // Notifies the whole data set because items may have just been cleared.
                adapter.notifyDataSetChanged();
            }
        });
    }
    public void setupRecyclerView(RecyclerView recyclerView){
        adapter= new BaseRecyclerAdapter<HeroRankListItemModel>(null,R.layout.item_new_hero_rank_list,items,activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final HeroRankListItemModel item, int position) {
                // Both image visibilities are set on every bind, so a recycled holder always shows
                // iv_img and hides iv_img2.
                holder.setVisible(R.id.iv_img,true);
                holder.setVisible(R.id.iv_img2,false);
                ImageLoader.displayAvatar(item.getCoverUrl(), (ImageView) holder.findView(R.id.iv_img));
                holder.setText(R.id.tv_name,item.getName());
                holder.setText(R.id.tv_uname,scoreLabel +":"+item.getScoreVal());
                holder.setOnClick(R.id.iv_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 opens the search dialog through the view, types 2 and 3 open a
                        // friend profile, and type 4 starts the player with the same playlist key
                        // the cache uses. Any other type does nothing.
                        if (item.getType() == 1){
                            view.showFragment(item.getRefid());
                        }else if (item.getType() == 2||item.getType() == 3){
                            FriendProfileActivity.startFriendProfileActivity(activity,String.valueOf(item.getRefid()),item.getName(),item.getCoverUrl(),0,null);
                        }else if (item.getType() == 4){
                            NewPlayMusicActivity.startNewPlayMusicActivity(activity, "SIX_TIME_SINGER", item.getRefid()+"");
                        }
                    }
                });
            }
        };
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));
        recyclerView.setAdapter(adapter);
    }

    public void setScoreLabel(String label) {
        this.scoreLabel = label;
    }
}
