/*
 * Lists the PK works for one song in a vertical RecyclerView with an empty-state layout.
 * onCreateView registers the fragment with ObserverManager under OBSERVER_KEY, creates the
 * presenter, inflates the layout and requests the first page. Results are appended to the adapter,
 * and the empty state is refreshed after each result or error. Tapping a work opens ScoreActivity
 * with the key and the item position. notifyChange takes a Bundle published under that key and
 * updates the support counts of one item in place. onDestroy unregisters the observer and releases
 * the presenter, the views and the adapter.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.presenter.TimedPresenter;
import com.belnonia.changka.presenter.impl.PkListPresenterImpl;
import com.belnonia.changka.ui.activity.ScoreActivity;
import com.belnonia.changka.ui.adapter.PkListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;

import java.util.ArrayList;

public class PkRankFragment extends BaseFragment implements PkListAdapter.OnPkClickListener, PkListView, ObserverManager.IObserver {

    /**
     * This key is used to register with ObserverManager, is passed to ScoreActivity, and is the
     * only key notifyChange acts on.
     */
    private static final String OBSERVER_KEY = "pkRankFragmentObserverKey";

    public static final String DATA_BUNDLE_KEY = "songBundleKey";

    private RelativeLayout noDataLayout;
    private MusicInfoModel mSongData;

    /* View */
    private View mRootView;

    /* RecyclerView */
    private PkListAdapter mPkListAdapter;
    private RecyclerView soloRecyclerView;

    /* Presenter */
    private TimedPresenter presenter;
    private final int mStartIndex = 0;
    private final int PAGE_ITEM_COUNT = 10;

    public static PkRankFragment newInstance(MusicInfoModel model) {
        PkRankFragment pkRankFragment = new PkRankFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_BUNDLE_KEY, model);

        pkRankFragment.setArguments(bundle);
        return pkRankFragment;
    }

    @Override
    protected View setRootView() {
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the Parcelable set by newInstance. When it is missing, onCreateView returns no
        // view.
        mSongData = getArguments().getParcelable(DATA_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here but removal happens in onDestroy, so the observer stays
        // registered across view re-creation.
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);

        presenter = new PkListPresenterImpl(this);

        mRootView = inflater.inflate(R.layout.fragment_solo_rank, container, false);

        // When there is no song data, null is returned, so the fragment shows nothing. The
        // observer and presenter are already set up at that point.
        if (mSongData == null) {
            return null;
        }
        else {
            noDataLayout = (RelativeLayout)mRootView.findViewById(R.id.noDataLayout);

            mPkListAdapter = new PkListAdapter(getActivity(), this);

            soloRecyclerView = (RecyclerView)mRootView.findViewById(R.id.soloRecyclerView);
            soloRecyclerView.setLayoutManager(
                    new LinearLayoutManager(getActivity())
            );
            soloRecyclerView.setAdapter(mPkListAdapter);
            soloRecyclerView.addItemDecoration(new SpacesItemDecoration());
            soloRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            if (presenter != null) {
                // Requests the first page: offset 0 and PAGE_ITEM_COUNT (10) items for the song's
                // mid.
                presenter.loadPkWorks(mSongData.mid,0,PAGE_ITEM_COUNT);
            }

            return mRootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ObserverManager.getInstance().removeObserver(OBSERVER_KEY);

        mSongData = null;

        // The subscriptions are cleared before the field is dropped.
        compositeSubscription.clear();
        compositeSubscription = null;

        if (presenter != null) {
            presenter.release();
        }
        presenter = null;

        ViewUtils.release(mRootView);
        ViewUtils.release(soloRecyclerView);

        if (mPkListAdapter != null) {
            mPkListAdapter.release();
        }
        mPkListAdapter = null;
    }

    @Override
    public void getPKListSuccess(ArrayList<PkModel> data) {
        if (mPkListAdapter != null && mPkListAdapter.items != null) {
            // Each page is appended to the items already held; nothing is replaced.
            mPkListAdapter.items.addAll(data);
            mPkListAdapter.notifyDataSetChanged();

            setNoDataLayoutVisible();
        }
    }

    @Override
    public void getPKListError(int errorCode, String errorMessage) {
        DebugLog.debug("GET PK LIST ERROR : %s", errorMessage);
        handErrorCode(errorCode,errorMessage);

        // After an error, the empty state is still recomputed from whatever items are already
        // loaded.
        setNoDataLayoutVisible();
    }

    @Override
    public void notifyChange(String key, Object publisherKey, Object value) {
        if (value != null && key.equalsIgnoreCase(OBSERVER_KEY)) {
            if (mPkListAdapter != null && mPkListAdapter.items != null) {
                Bundle bundle = (Bundle)value;

                // A missing position defaults to -1, which skips the update, and missing counts
                // become 0. For example, position 3 with support1 5, support2 7 and total 12
                // rewrites item 3 and rebinds only that row.
                int updatePosition = bundle.getInt("updatePositionKey", -1);
                int updateSupport1 = bundle.getInt("updateSupport1Key", 0);
                int updateSupport2 = bundle.getInt("updateSupport2Key", 0);
                int updateTotalSupport = bundle.getInt("updateTotalSupportKey", 0);

                if (updatePosition != -1) {
                    PkModel pkModel = mPkListAdapter.items.get(updatePosition);
                    pkModel.support1 = updateSupport1;
                    pkModel.support2 = updateSupport2;
                    pkModel.totalSupport = updateTotalSupport;

                    mPkListAdapter.notifyItemChanged(updatePosition);
                }
            }
        }
    }

    @Override
    public void onPKHeaderClick(int position, int userType) {

    }

    public void onUserPhotoClick(PkModel model, boolean isBanner, int pkItemPosition) {

    }

    public void onLikeBtnClick(PkModel model, boolean isBanner, int pkItemPosition) {

    }

    @Override
    public void onPkItemClick(PkModel model, int pkItemPosition) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Passes the pkId, OBSERVER_KEY and the item's adapter position, the same key and kind
            // of position that notifyChange acts on.
            ScoreActivity.startScoreActivity(activity, model.pkId, OBSERVER_KEY, pkItemPosition);
        }
    }

    private void setNoDataLayoutVisible() {
        if (mPkListAdapter != null &&
                mPkListAdapter.items != null &&
                noDataLayout != null) {
            // The empty layout shows while the adapter holds at most one item. Size 1 shows it,
            // and size 2 or more hides it.
            if (mPkListAdapter.items.size() <= 1) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row gets no top offset and a dimens_2 bottom; every other row gets dimens_2 above
     * and below. All rows get dimens_4 on the left and right. The pixel sizes are read from
     * resources on each call.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }

            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }
}
