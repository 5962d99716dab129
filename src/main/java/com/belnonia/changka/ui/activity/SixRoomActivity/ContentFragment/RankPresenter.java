/*
 * Loads ranking pages of albums and shows them in the fragment's list. The fragment hands over the
 * empty image, pull container and list, then requests page 1. Later pulls go through loadData,
 * which moves the page counter and starts a request. Each response replaces the list on page 1 or
 * appends to it otherwise, toggles the empty image and calls the view back. Failures and empty
 * pages restore the previous page number; the loading flag and the two counters carry this state
 * between calls.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.ContentFragment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.SixRoomAlbumListModel;
import com.belnonia.changka.model.SixRoomBaseResponseModel;
import com.belnonia.changka.api.AlbumApi;
import com.belnonia.changka.network.ServiceProvider;
import com.belnonia.changka.presenter.base.ViewBoundPresenter;
import com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity.SixRoomAlbumDetailActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankPresenter extends ViewBoundPresenter<RankContract.RankView> implements RankContract.RankPresenterContract {

    /**
     * Passed as the last argument of fetchAlbumList with every request.
     */
    private final String includeFields = "user,albums,audios";
    private int pageIndex = 1;
    /**
     * Page to return to when a request fails or brings nothing, so that the next pull asks for the
     * same number again.
     */
    private int previousPageIndex = 0;
    private ImageView emptyView;
    private BaseRecyclerAdapter<SixRoomAlbumListModel> adapter;
    /**
     * True while a pull-started request runs; loadData ignores further pulls until it is reset.
     */
    private boolean loading = false;

    public RankPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void detachView() {
        // Releasing and nulling the adapter makes responses that arrive after detach skip the list
        // updates, which check it for null.
        super.detachView();
        ViewUtils.recycle(emptyView);
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    /**
     * 加载SpringView
     */
    public void setupSpringView(SpringView springView, String apiType) {
        if (null != springView) {
            springView.setType(SpringView.Type.FOLLOW);
            springView.setHeader(new MeituanHeader(activity, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
            springView.setFooter(new MeituanFooter(activity, ServerConfig.defaultIconPair));
            // apiType is captured here, so later pulls reuse the type given at setup.
            springView.setListener(new SpringView.OnFreshListener() {
                @Override
                public void onRefresh() {
                    loadData(apiType, true);
                }

                @Override
                public void onLoadmore() {
                    loadData(apiType, false);

                }
            });
        }
    }

    /**
     * 加载RecyclerView
     */
    public void setupRecyclerView(RecyclerView dataList) {
        adapter = new BaseRecyclerAdapter<SixRoomAlbumListModel>(null, R.layout.fragment_rank_item, null, activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final SixRoomAlbumListModel model, int position) {
                ImageView albumImg = (ImageView) holder.findView(R.id.album_img);
                // Without a user, the default avatar and an empty user name are shown.
                if (model.user != null) {
                    ImageLoader.displayWithListener(activity, model.user.avatar_url, R.mipmap.icon_geren_moren_me4, albumImg, true, true, null);
                    holder.setText(R.id.user_name_text, model.user.nickname);
                } else {
                    ImageLoader.displayWithListener(activity, null, R.mipmap.icon_geren_moren_me4, albumImg, true, true, null);
                    holder.setText(R.id.user_name_text, "");
                }
                holder.setText(R.id.song_name_text, model.name);
                holder.setText(R.id.listen_count_text, model.play + "");
                holder.setText(R.id.comment_count_text, model.comment + "");
                holder.setText(R.id.signature_text, model.summary);
                holder.findView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click opens the album's detail screen only while the activity is
                        // still alive.
                        if (activity != null && !activity.isFinishing()) {
                            SixRoomAlbumDetailActivity.startSixRoomAlbumDetailActivity(activity, model);
                        }
                    }
                });
            }
        };

        dataList.setLayoutManager(new LinearLayoutManager(activity));
        dataList.addItemDecoration(new SpacingItemDecoration());
        dataList.setAdapter(adapter);
    }

    /**
     * 加载默认布局
     */
    public void setEmptyView(ImageView defaultImg) {
        emptyView = defaultImg;
    }

    /**
     * 排行榜数据
     */
    public void requestRankData(String apiType, int pageIndex) {

        // Asks for ten items of the given page on an IO thread and delivers the result on the main
        // thread; the subscription is handed to addSubscription.
        addSubscription(new ServiceProvider().createService(AlbumApi.class, ServerConfig.serverUrl("http://app.example/"))
                .fetchAlbumList(apiType, pageIndex, 10, includeFields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SixRoomBaseResponseModel<List<SixRoomAlbumListModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request restores the page number, then reports code -1 with the
                        // exception message.
                        rollbackPage();
                        if (view != null)
                            view.apiRequestRankDataError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(SixRoomBaseResponseModel<List<SixRoomAlbumListModel>> listSixRoomBaseResponseModel) {
                        if (listSixRoomBaseResponseModel.isSuccess()) {
                            // pageIndex here is this method's parameter, not the field. A first
                            // page clears the list, and previousPageIndex becomes 0. If page 1
                            // then comes back empty, rollbackPage sets the counter to 0, so the
                            // next load-more requests page 1 again.
                            if (pageIndex == 1 && adapter != null) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                                previousPageIndex = 0;
                            }
                            List<SixRoomAlbumListModel> listResult = listSixRoomBaseResponseModel.data;
                            // An empty page moves the counter back, e.g. to 3 after an empty page
                            // 4, so the next load-more asks for page 4 again.
                            if (listResult.isEmpty()) {
                                rollbackPage();
                                if (view != null)
                                    view.apiRequestRankDataSuccess();
                                return;
                            }
                            if (adapter != null) {
                                adapter.getData().addAll(listResult);
                                adapter.notifyDataSetChanged();
                            }
                            updateEmptyView();
                            // The flag is reset only here and in rollbackPage.
                            loading = false;
                            if (view != null)
                                view.apiRequestRankDataSuccess();
                        } else {
                            // A response without success reports code -2 with an empty message.
                            rollbackPage();
                            if (view != null)
                                view.apiRequestRankDataError(-2, "");
                        }
                        onCompleted();
                    }
                })
        );

    }


    private void loadData(String apiType, boolean freshData) {
        // While a load runs, a new pull sends no request; the view is told of success only so that
        // the pull animation stops.
        if (loading) {
            if (view != null)
                view.apiRequestRankDataSuccess();
            return;
        }
        // Example: at page 3, a load-more sets previousPageIndex to 3 and requests page 4. A
        // refresh requests page 1 and falls back to 3 if it fails.
        previousPageIndex = pageIndex;
        if (freshData) {
            pageIndex = 1;
        } else {
            ++pageIndex;
        }
        requestRankData(apiType, pageIndex);
        loading = true;
    }

    private void updateEmptyView() {
        if (emptyView != null && adapter != null) {
            emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void rollbackPage() {
        pageIndex = previousPageIndex;
        updateEmptyView();
        loading = false;
    }

    /**
     * Adds the dimens_2 offset above and below every item except the first, which gets it only
     * below. Neighbouring items therefore sit two offsets apart, and the list starts flush.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public SpacingItemDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // While the activity is finishing, no resources are read and the offsets stay as the
            // superclass left them.
            if (activity != null && !activity.isFinishing()) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                } else {
                    outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                    outRect.bottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                }
            }
        }
    }
}
