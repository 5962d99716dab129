/*
 * Shows the chorus works recorded for one song, which is passed in as a Parcelable argument.
 * onCreate reads the song, and onCreateView builds the presenter, adapter and list, then asks for
 * a single page of works. The presenter answers through the ChorusWorkView callbacks, which append
 * to the adapter and toggle the empty layout. Tapping a work opens the player screen. Tapping its
 * chorus button fetches work info, guarded by a flag so only one fetch runs at a time, and on
 * success opens the record screen in join-chorus mode. onDestroy releases the presenter, the
 * adapter and the views.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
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
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.MusicPlayerPresenter;
import com.belnonia.changka.presenter.impl.ChorusPresenterImpl;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.ChorusListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class ChorusFragment extends BaseFragment implements ChorusListAdapter.OnChorusEventListener, ChorusWorkView {
    /**
     * The creation time is appended so each fragment instance gets its own key; the same key goes
     * to the presenter and to the player screen so both refer to the same data set.
     */
    private final String MUSIC_DATA_CENTER_KEY = "MUSIC_DETAIL_CHORUS" + System.currentTimeMillis();
    public static final String DATA_BUNDLE_KEY = "songBundleKey";
    private MusicInfoModel mSongData;
    private MusicPlayerPresenter presenter;
    private ChorusListAdapter mChorusListAdapter;
    private RelativeLayout noDataLayout;
    /**
     * Fixed at 0: the only list request in this class is the first page, and nothing here loads
     * further pages.
     */
    private final int mStartIndex = 0;
    private RecyclerView singRecyclerView;
    private final int PAGE_ITEM_COUNT = 10;
    private View mRootView;
    /**
     * Set while a work-info request is pending so repeated chorus-button taps do not start
     * parallel requests and open the record screen twice.
     */
    private boolean isWorkInfoApiCalling = false;

    public ChorusFragment() {
        super();
    }

    /**
     * The song travels in the arguments Bundle, which Android keeps across fragment recreation,
     * rather than in a field.
     */
    public static ChorusFragment newInstance(MusicInfoModel musicInfo) {
        ChorusFragment mChorusFragment = new ChorusFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(DATA_BUNDLE_KEY, musicInfo);
        mChorusFragment.setArguments(mBundle);
        return mChorusFragment;
    }

    @Override
    protected View setRootView() {
        return this.mRootView;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; with the bare constructor the arguments are null
        // and this call throws.
        mSongData = getArguments().getParcelable(DATA_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made for every view creation, with this fragment as its callback
        // target.
        this.presenter = new ChorusPresenterImpl(MUSIC_DATA_CENTER_KEY, this);
        this.mRootView = inflater.inflate(R.layout.fragment_solo_rank, container, false);
        // Without a song no list is built and the fragment returns no view.
        if (mSongData != null) {
            noDataLayout = (RelativeLayout) mRootView.findViewById(R.id.noDataLayout);
            mChorusListAdapter = new ChorusListAdapter(getActivity(), this);
            singRecyclerView = (RecyclerView) mRootView.findViewById(R.id.soloRecyclerView);
            singRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            singRecyclerView.setAdapter(mChorusListAdapter);
            singRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            singRecyclerView.addItemDecoration(new SpacesItemDecoration());
            if (mSongData != null) {
                // Requests the first page: offset 0, up to 10 works, for the song's mid.
                presenter.loadChorusWorks(mSongData.mid, null, mStartIndex, PAGE_ITEM_COUNT);
            }
            return this.mRootView;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mSongData = null;
        // The subscription container is cleared and then dropped, so any later use of it must
        // handle null.
        compositeSubscription.clear();
        compositeSubscription = null;
        if (presenter != null) {
            // Released before the adapter and views are unbound so that late presenter callbacks
            // find the fields already null and skip their work.
            presenter.release();
        }
        presenter = null;
        ViewUtils.unbind(mRootView);
        ViewUtils.unbind(singRecyclerView);
        if (mChorusListAdapter != null) {
            mChorusListAdapter.release();
        }
        mChorusListAdapter = null;
    }

    /**
     * The first row gets no top gap and every other row gets dimens_2 above and below, so two
     * adjacent rows are separated by twice dimens_2; every row is inset by dimens_4 on the left
     * and right.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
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

    @Override
    public void getChorusListSuccess(ArrayList<WorkModel> workList) {
        // Results are appended to whatever the adapter already holds; nothing is cleared first.
        if (mChorusListAdapter != null && mChorusListAdapter.items != null) {
            mChorusListAdapter.items.addAll(workList);
            mChorusListAdapter.notifyDataSetChanged();
            setNoDataLayoutVisible();
        }
    }

    @Override
    public void getChorusListError(int errorCode, String errorMsg) {
        DebugLog.debug(String.format("GET CHORUS LIST ERROR : %s", errorMsg));
        handErrorCode(errorCode, errorMsg);
        setNoDataLayoutVisible();
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfo) {
        Activity mActivity = getActivity();
        // The record screen is only started while the host activity is still alive.
        if (mActivity != null && (!mActivity.isFinishing()) && (!mActivity.isDestroyed())) {
            // The work's isVideo flag decides whether the record screen is limited to video or to
            // audio.
            MainRecordActivity.RecordTypeLimit recordType = workInfo.isVideo ? MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO
                    : MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
            MainRecordActivity.startMainRecordActivity(mActivity, mSongData, MainRecordActivity.SingType.JOIN_CHORUS,
                    recordType, "-1", workInfo);
            // Cleared after the launch so the chorus button works again on return.
            isWorkInfoApiCalling = false;
        }
    }

    @Override

    public void getWorkInfoError(int errorCode, String errorMsg) {
        DebugLog.debug(String.format("GET WORK INFO ERROR : %s", errorMsg));
        handErrorCode(errorCode, errorMsg);
        // Cleared on failure as well, so the user can tap the chorus button again.
        isWorkInfoApiCalling = false;
    }

    @Override

    public void onChorusHeaderItemClick(int type, WorkModel workData, int position) {
        // Header taps are only logged.
        DebugLog.debug("CHORUS HEADER ITEM CLICK : " + type);
    }

    @Override
    public void onChorusItemClick(WorkModel workData, int position) {
        FragmentActivity mFragmentActivity = getActivity();
        if (mFragmentActivity != null) {
            NewPlayMusicActivity.startNewPlayMusicActivity(mFragmentActivity, MUSIC_DATA_CENTER_KEY, workData.wid);
        }
    }

    @Override
    public void onChorusBtnClick(WorkModel workData, int position) {
        // Taps are ignored after release, for a null work, or while a request is still pending.
        if (presenter != null && workData != null && !isWorkInfoApiCalling) {
            isWorkInfoApiCalling = true;
            presenter.playByWorkId(workData.wid);
        }
    }

    private void setNoDataLayoutVisible() {
        //列表数据不超过一条时显示空页面
        if (mChorusListAdapter != null && mChorusListAdapter.items != null && noDataLayout != null) {
            if (mChorusListAdapter.items.size() <= 1) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }
}
