/*
 * Screen that shows a pull-to-refresh list of recommended songs fetched through
 * SixRoomListPresenter. onCreate builds the top bar, the list adapter and the SpringView, then
 * asks the presenter for the list at once. The presenter answers through getRecommendListSuccess
 * or getRecommendListError. isApiCalling is set when a request starts and cleared in both
 * callbacks, so a pull only starts a request when none is pending. A placeholder image shows
 * whenever the adapter holds no rows, and onDestroy releases the views and the adapter.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.AppConfig;
import com.belnonia.changka.model.SixRoomRecommendModel;
import com.belnonia.changka.presenter.impl.SixRoomListPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.ui.fragment.SixRoomContentFragment;
import com.belnonia.changka.ui.item.SixRoomRankItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextView;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

/**
 * 六号房推荐列表
 */

public class SixRoomListActivity extends BaseActivity implements SixRoomListView {

    /**
     * Top bar
     */
    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    /**
     * Ui parent and controller
     */
    private SixRoomListPresenter presenter;
    private LayoutInflater inflater;
    private View rootView;

    /**
     * Room list
     */
    private SpringView springView;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private ImageView noDataImg;
    /**
     * True from a loadRecommendList call until either presenter callback runs. Refresh pulls start
     * no request while it is true.
     */
    private boolean isApiCalling = false;

    /**
     * Starts this screen with an empty extras bundle; onCreate reads no arguments.
     */
    public static void startSixRoomListActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SixRoomListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * For status bar.
     */
    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    /**
     * This is for status bar.
     */
    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view so it already exists when the first load is requested further
        // down.
        presenter = new SixRoomListPresenter(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and kept in rootView, which is also passed to handErrorCode
        // and ViewUtils.release.
        rootView = inflater.inflate(R.layout.activity_six_room, null);
        setContentView(rootView);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        /**
         * Top bar
         */
        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setText(getResources().getText(R.string.hero_rank_six_room));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * Room list
         */
        adapter = new BaseRecyclerAdapter<SixRoomRecommendModel>(SixRoomRankItem.class, -1, null, this) {
            // Binds one row. model.user must be non-null, because avatar and nickname are read
            // from it without a check.
            @Override
            public void bindData(SparseArrayViewHolder holder, final SixRoomRecommendModel model, int position) {
                ImageView avatarView  = ((SixRoomRankItem)holder.itemView).avatarImage;
                FreeTextView nicknameView = ((SixRoomRankItem)holder.itemView).nicknameText;
                FreeTextView songView = ((SixRoomRankItem)holder.itemView).songText;
                FreeTextView playView = ((SixRoomRankItem)holder.itemView).playCountText;
                ImageLoader.load(SixRoomListActivity.this, model.user.avatar, R.mipmap.icon_geren_moren_shouye2, avatarView, true, false);
                nicknameView.setText(model.user.nickname);
                String singer = model.singer;
                String song = model.song;
                // Joins singer and song with a hyphen: singer "A" and song "B" show "A-B". Empty
                // parts still keep the hyphen.
                String mSongString = singer + "-" + song;
                songView.setText(mSongString);
                // Appending an empty string turns the int play count into text, so setText gets a
                // CharSequence and does not treat the int as a resource id.
                playView.setText(model.play + "");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row opens the same model in a dialog fragment, shown with an
                        // empty tag.
                        SixRoomContentFragment.newInstance(model).show(getSupportFragmentManager(), "");
                    }
                });
            }
        };
        recyclerView = (RecyclerView) findViewById(R.id.sixRoomRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        springView = (SpringView) findViewById(R.id.sixRoomSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, AppConfig.PULL_ANIM_SRCS, AppConfig.REFRESH_ANIM_SRCS));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (presenter == null) {
                    return;
                }
                // Skips a second request while one is pending. The pending request's callback
                // still ends the header animation through onFinishFreshAndLoad.
                if (!isApiCalling) {
                    if (presenter != null) {
                        presenter.loadRecommendList();
                        isApiCalling = true;
                    }
                }
            }

            @Override
            public void onLoadmore() {
            }
        });
        // The first load runs as soon as the screen is created. Marking it pending keeps an early
        // pull from starting a duplicate request.
        if (presenter != null) {
            presenter.loadRecommendList();
            isApiCalling = true;
        }
        // Sets the placeholder from whatever the adapter holds before the first response arrives.
        setNoDataImgStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /**
         * Parent
         */
        inflater = null;
        ViewUtils.release(rootView, noDataImg, mTopBar, titleTextView, leftText, leftButton);

        /**
         * List
         */
        ViewUtils.release(springView, recyclerView);
        if (adapter != null) {
            adapter.release();
        }
        // With the adapter nulled, a presenter callback that arrives after destruction skips both
        // the row update and the placeholder logic.
        adapter = null;
    }

    @Override
    public void getRecommendListSuccess(ArrayList<SixRoomRecommendModel> list) {
        // Cleared before any early return, so the next pull can start a request whatever the
        // outcome.
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // A null or empty result keeps the rows already shown rather than clearing them. The
        // placeholder only appears if the adapter was already empty.
        if (list == null || list.size() == 0) {
            setNoDataImgStatus();
            return;
        }
        if (adapter == null || adapter.getData() == null) {
            setNoDataImgStatus();
            return;
        }
        // Clearing first makes each successful load replace the list instead of appending to it:
        // 10 old rows plus 8 new ones leave 8.
        adapter.getData().clear();
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        setNoDataImgStatus();
    }

    @Override
    public void getRecommendListError(int code, String status) {
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        DebugLog.d("GET SIX ROOM RECOMMEND LIST ERROR : " + status);
        // Passes the code, status and root view to the inherited handErrorCode. The rows already
        // shown are left unchanged.
        handErrorCode(rootView, code, status);
        setNoDataImgStatus();
    }

    /**
     * Shows noDataImg when the adapter holds zero rows and hides it otherwise. Does nothing if the
     * adapter, its data or the image is missing.
     */
    private void setNoDataImgStatus() {
        if (adapter == null || adapter.getData() == null || noDataImg == null) {
            return;
        }
        if (adapter.getData().size() == 0) {
            noDataImg.setVisibility(View.VISIBLE);
        } else {
            noDataImg.setVisibility(View.GONE);
        }
    }

    /**
     * An inner, non-static class, so it can read the activity's resources for the spacing sizes.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first row gets no top gap; every other row gets dimens_2 above and below. If
            // dimens_2 were 3 px, two neighbouring rows would sit 6 px apart and the first row
            // would touch the top of the list.
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }else{
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            // Every row, including the first, gets dimens_4 on both sides.
            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }
}
