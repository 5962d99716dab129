/*
 * Lists the solo recordings of one song, passed in as a MusicInfoModel through newInstance and
 * read back in onCreate. onCreateView builds the RecyclerView and asks the SoloWorksPresenter for
 * the first page; the presenter answers through the SoloListCallback methods, which append results
 * to the adapter and update the empty-page view. Tapping an item opens the player activity with
 * this fragment's data key and the work's id. onDestroy releases the presenter, adapter,
 * subscriptions and views.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.SeekPresenter;
import com.belnonia.changka.presenter.impl.SoloWorksPresenter;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.SoloListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 说明：单人唱榜页面
 */
public class SoloRankFragment extends BaseFragment implements SoloListAdapter.OnSoloItemListener, SoloListCallback {

    public static final String DATA_BUNDLE_KEY = "songBundleKey";

    /**
     * Made unique per instance by the current time; the same key is given to the presenter and to
     * the player activity.
     */
    private final String MUSIC_DATA_CENTER_KEY = "MUSIC_DETAIL_SOLO" + System.currentTimeMillis();

    private final int PAGE_ITEM_COUNT = 10;

    /**
     * Stays 0 in this code, so only the first page is ever requested.
     */
    private int mHistoryQueryStartIndex = 0;

    private View mRootView;

    private MusicInfoModel mSongData;

    private RecyclerView soloRecyclerView;

    private SoloListAdapter mSoloListAdapter;

    private RelativeLayout noDataLayout;

    private SeekPresenter presenter;

    public SoloRankFragment() {
    }

    public static SoloRankFragment newInstance(MusicInfoModel data) {
        SoloRankFragment fragment = new SoloRankFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_BUNDLE_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments built by newInstance; getArguments() is read without a null check.
        mSongData = getArguments().getParcelable(DATA_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化
        presenter = new SoloWorksPresenter(MUSIC_DATA_CENTER_KEY, this);

        mRootView = inflater.inflate(R.layout.fragment_solo_rank, container, false);

        //歌曲数据检查
        if (mSongData == null) {
            // Without song data the fragment shows no view; the inflated root is kept only so it
            // can be unbound later.
            return null;
        }

        //初始化noData空页面
        noDataLayout = (RelativeLayout) mRootView.findViewById(R.id.noDataLayout);

        mSoloListAdapter = new SoloListAdapter(getActivity(), this);

        //列表项
        soloRecyclerView = (RecyclerView) mRootView.findViewById(R.id.soloRecyclerView);
        soloRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        soloRecyclerView.setAdapter(mSoloListAdapter);
        soloRecyclerView.addItemDecoration(new SpacesItemDecoration());
        soloRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        //初始化数据
        if (presenter != null) {
            // Requests the first page for the song's mid, starting at index 0 with 10 items.
            presenter.loadSoloWorks(mSongData.mid, PAGE_ITEM_COUNT, mHistoryQueryStartIndex, PAGE_ITEM_COUNT);
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSongData = null;
        // The base class's subscriptions are cleared and the field nulled, so nothing may use
        // compositeSubscription after onDestroy.
        compositeSubscription.clear();
        compositeSubscription = null;

        if (presenter != null) {
            presenter.release();
        }
        presenter = null;

        ViewUtils.unbindViews(mRootView);
        ViewUtils.unbindViews(soloRecyclerView);
        if (mSoloListAdapter != null) {
            mSoloListAdapter.destroy();
        }
        mSoloListAdapter = null;
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets no top gap; every other item gets dimens_2 above and below, so
            // two neighbouring items are separated by twice dimens_2, and every item is inset by
            // dimens_4 on each side.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            } else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }

    /**
     * 获取歌曲数据结果
     */
    @Override
    public void getSoloListSuccess(ArrayList<WorkModel> data) {
        if (mSoloListAdapter != null) {
            // Results are appended, not replacing the list, so each successful call adds to what
            // is already shown; nothing happens once the adapter is gone.
            mSoloListAdapter.workModels.addAll(data);
            mSoloListAdapter.notifyDataSetChanged();

            setNoDataLayoutVisible();
        }
    }

    /**
     * 获取歌曲数据结果
     */
    @Override
    public void getSoloListError(int errorCode, String errorMessage) {
        DebugLog.debug(String.format("GET SOLO LIST ERROR : %s", errorMessage));
        // After the base class handles the error, the empty-page check runs on whatever the list
        // already holds.
        handErrorCode(errorCode, errorMessage);
        setNoDataLayoutVisible();
    }

    @Override
    public void onSoloHeaderItemClick(boolean isHistoryModel, int headerModel, WorkModel item, int position) {

    }

    @Override
    public void onSoloItemClick(WorkModel item, int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity check skips the launch when the fragment is no longer attached.
            NewPlayMusicActivity.startNewPlayMusicActivity(activity, MUSIC_DATA_CENTER_KEY, item.wid);
        }
    }

    /**
     * 检查是否是空列表，如果是展示空列表页面
     */
    private void setNoDataLayoutVisible() {
        if (mSoloListAdapter != null && mSoloListAdapter.workModels != null) {
            if (noDataLayout != null) {
                // Hidden first, then shown only if some header item belongs to the history section
                // and reports a totalCount of zero or less; an empty list or other headers leave
                // it hidden.
                noDataLayout.setVisibility(View.GONE);

                for (WorkModel item : mSoloListAdapter.workModels) {
                    if (item.isHeader) {
                        if (item.isHistoryModel && item.totalCount <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }
}
