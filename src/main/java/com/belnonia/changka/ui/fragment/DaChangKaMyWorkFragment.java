/*
 * Shows the signed-in user's works as a paged list with pull-to-refresh and load-more, with a
 * presenter supplying the data and a RecyclerView adapter displaying it. onCreateView builds the
 * presenter and adapter, starts the first load, and wires SpringView callbacks that reset or
 * advance the paging offset before calling loadMyWorks. The presenter reports back through
 * getMyWorkListSuccess or getMyWorkError, which replace or append items, undo the offset on
 * failure, and toggle the empty-list image. Like taps go to changeLikeStatus and come back through
 * changeLikeStatusSuccess or changeLikeStatusError; isApiLikeIng blocks new like requests while
 * one is pending. onDetach releases the presenter, views and adapter and nulls them.
 */
package com.belnonia.changka.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.MyWorkListPresenter;
import com.belnonia.changka.presenter.impl.MyWorkPresenterImpl;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.MyWorkListAdapter;
import com.belnonia.changka.ui.fragment.MyWorkListFragment.PageType;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;

public class DaChangKaMyWorkFragment extends BaseFragment implements MyWorkListAdapter.ItemActionListener,
        MyWorkView {
    /**
     * The current time makes the key distinct per fragment instance; the same key goes to the
     * presenter and to the player activity in playWork, linking the two.
     */
    private final String MUSIC_DATA_CENTER_KEY = "DA_CHANG_KA_MY_WORK_LIST" + System.currentTimeMillis();
    private View rootView;
    private SpringView springView;
    private RecyclerView recyclerView;
    private ImageView noDataImg;

    private MyWorkListPresenter myWorkPresenter;
    private MyWorkListAdapter myWorkListAdapter;
    private boolean isShowBtn = false;

    private String mUserId = "";
    /**
     * Items per request; every offset change below moves by this amount.
     */
    private int pageSize = 10;
    /**
     * Offset of the page last requested: 0 for the first page, 10 after one load-more, 20 after
     * two.
     */
    private int mStartIndex = 0;
    /**
     * Null on a fresh instance and after refresh; otherwise it holds the queryPoint of the last
     * non-empty page and is sent with later load-more requests.
     */
    private Long mQueryPoint = null;

    /**
     * True while a like request is in flight; onLikeButtonClick ignores taps until a success or
     * error callback clears it.
     */
    private boolean isApiLikeIng = false;

    public static DaChangKaMyWorkFragment newInstance() {
        return new DaChangKaMyWorkFragment();
    }

    @Override
    protected View setRootView() {
        return this.rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before the loadMyWorks call at the end of this method and
        // before either SpringView callback can fire.
        myWorkPresenter = new MyWorkPresenterImpl(this, MUSIC_DATA_CENTER_KEY);
        // The user id is read once here and reused for every page request.
        mUserId = ChangKaApplication.getInstance().user.uid;
        rootView = inflater.inflate(R.layout.fragment_my_work_list, container, false);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen
                .dimens_6), getResources().getDimensionPixelOffset(R.dimen.dimens_7)));

        myWorkListAdapter = new MyWorkListAdapter(getContext(), isShowBtn, PageType.MY_WORK, this);
        recyclerView.setAdapter(myWorkListAdapter);

        springView = (SpringView) rootView.findViewById(R.id.eventSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        //自定义header:
        springView.setHeader(new MeituanHeader(getContext(), ServerConfig
                .defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        //自定义footer:
        springView.setFooter(new MeituanFooter(getContext(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (null != myWorkPresenter) {
                    // Clearing the query point and offset makes getListSuccess treat the reply as
                    // a first page, so it replaces the list instead of appending.
                    mQueryPoint = null;
                    mStartIndex = 0;
                    myWorkPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
                }
            }

            @Override
            public void onLoadmore() {
                if (null != myWorkPresenter) {
                    // The offset advances before the request; getMyWorkError or an empty page in
                    // getListSuccess moves it back so a retry asks for the same page.
                    mStartIndex += pageSize;
                    myWorkPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
                }
            }
        });

        // The first load always starts at offset 0, sending whatever mQueryPoint holds, which is
        // null on a fresh instance.
        mStartIndex = 0;
        myWorkPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DaChangKaMyWorkFragment_大唱咖_作品");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DaChangKaMyWorkFragment_大唱咖_作品");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != myWorkPresenter) {
            myWorkPresenter.release();
        }
        myWorkPresenter = null;
        // The presenter is released first so it stops reporting back before the views and adapter
        // are released.
        ViewUtils.releaseViews(springView, recyclerView, noDataImg);
        mQueryPoint = null;
        if (null != myWorkListAdapter) {
            myWorkListAdapter.release();
        }
        myWorkListAdapter = null;
    }

    @Override
    public void getMyWorkListSuccess(PageModel pageModel) {
        getListSuccess(pageModel);
    }

    @Override
    public void getMyWorkError(int apiCode, String message) {
        onFinishFreshAndLoad(springView);
        // A failed load-more is rolled back, for example 10 back to 0, so the next attempt
        // requests the same page; at 0 the offset stays 0.
        if (mStartIndex > 0) {
            mStartIndex -= pageSize;
        } else {
            mStartIndex = 0;
        }
        handErrorCode(apiCode, message);

        setNoDataImgStatus();
    }

    @Override
    public void changeLikeStatusSuccess(PageType pageType, boolean isLike, int position) {
        // Cleared first so the early returns below still leave new like requests allowed.
        isApiLikeIng = false;
        // The position comes from the original tap; if the list has since shrunk, the update is
        // dropped instead of touching an index past the end.
        if (null == myWorkListAdapter || null == myWorkListAdapter.items || position >= myWorkListAdapter.items
                .size()) {
            return;
        }
        Object object = myWorkListAdapter.items.get(position);
        switch (pageType) {
            case MY_WORK:
                if (object instanceof WorkModel) {
                    ((WorkModel) object).isPraised = isLike;
                    // The count is adjusted locally by one instead of reloading, and an unlike
                    // never drives it below zero.
                    if (isLike) {
                        ((WorkModel) object).praises = ((WorkModel) object).praises + 1;
                    } else {
                        ((WorkModel) object).praises = ((WorkModel) object).praises - 1;
                        if (((WorkModel) object).praises < 0) {
                            ((WorkModel) object).praises = 0;
                        }
                    }
                } else {
                    return;
                }
                break;
            case MY_CHORUS:
                if (object instanceof WorkModel) {
                    ((WorkModel) object).isPraised = isLike;
                    if (isLike) {
                        ((WorkModel) object).praises = ((WorkModel) object).praises + 1;
                    } else {
                        ((WorkModel) object).praises = ((WorkModel) object).praises - 1;
                        if (((WorkModel) object).praises < 0) {
                            ((WorkModel) object).praises = 0;
                        }
                    }
                } else {
                    return;
                }
                break;
            // PK items only carry the liked flag, so no count is adjusted.
            case MY_PK:
                if (object instanceof PkPubModel) {
                    ((PkPubModel) object).isPraises = isLike;
                } else {
                    return;
                }
                break;
        }
        // Only the changed row is redrawn.
        myWorkListAdapter.notifyItemChanged(position);
        isApiLikeIng = false;
    }

    @Override
    public void changeLikeStatusError(int apiCode, String message) {
        DebugLog.debug("CHANGE LIKE STATUS ERROR : " + message);
        isApiLikeIng = false;
    }

    @Override
    public void onItemClick(PageType pageType, View view, Object itemObject, int position) {
        // An item of an unexpected type returns early, so playWork runs only with an id taken from
        // a matching model.
        String wid = "";
        switch (pageType) {
            case MY_WORK:
                if (itemObject instanceof WorkModel) {
                    wid = ((WorkModel) itemObject).wid;
                } else {
                    return;
                }
                break;
            case MY_CHORUS:
                if (itemObject instanceof WorkModel) {
                    wid = ((WorkModel) itemObject).wid;
                } else {
                    return;
                }
                break;
            case MY_PK:
                if (itemObject instanceof PkPubModel) {
                    wid = ((PkPubModel) itemObject).wid;
                } else {
                    return;
                }
                break;
        }
        playWork(wid);
    }

    @Override
    public void onButtonClick(PageType pageType, View view, Object itemObject, int position) {

    }

    @Override
    public void onLikeButtonClick(PageType pageType, View view, Object itemObject, int position) {
        // The adapter is null after onDetach, so late taps are ignored.
        if (null == myWorkListAdapter) {
            return;
        }

        String wid = "";
        boolean isLike = false;
        switch (pageType) {
            case MY_WORK:
                if (itemObject instanceof WorkModel) {
                    wid = ((WorkModel) itemObject).wid;
                    // The current state is read here; the request below asks for the opposite.
                    isLike = ((WorkModel) itemObject).isPraised ? true : false;
                } else {
                    return;
                }
                break;
            case MY_CHORUS:
                if (itemObject instanceof WorkModel) {
                    wid = ((WorkModel) itemObject).wid;
                    isLike = ((WorkModel) itemObject).isPraised ? true : false;
                } else {
                    return;
                }
                break;
            case MY_PK:
                if (itemObject instanceof PkPubModel) {
                    wid = ((PkPubModel) itemObject).wid;
                    isLike = ((PkPubModel) itemObject).isPraises ? true : false;
                } else {
                    return;
                }
                break;
        }

        // An item without a work id cannot be sent to the presenter.
        if (TextUtils.isEmpty(wid)) {
            return;
        }

        // While a request is pending, taps are ignored, so a second tap cannot send a conflicting
        // request before the first reply updates the item.
        if (isApiLikeIng) {
            return;
        }
        if (isLike) {
            myWorkPresenter.changeLikeStatus(pageType, false, wid, position);
        } else {
            myWorkPresenter.changeLikeStatus(pageType, true, wid, position);
        }
        // Set only after the request is sent; cleared again by either callback.
        isApiLikeIng = true;
    }

    private void getListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        // An empty first page clears the list and shows the empty image; an empty later page
        // undoes the offset advance (20 back to 10), so the next load-more retries the same
        // offset.
        if (pageModel.elements.size() == 0) {
            if (mStartIndex == 0) {
                if (null != myWorkListAdapter && null != myWorkListAdapter.items) {
                    myWorkListAdapter.items.clear();
                    myWorkListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                mStartIndex -= pageSize;
                setNoDataImgStatus();
            }
        } else {
            // The query point changes only on non-empty pages, so an empty reply keeps the
            // previous one.
            mQueryPoint = pageModel.queryPoint;
            if (null != myWorkListAdapter && null != myWorkListAdapter.items) {
                // Offset 0 means an initial load or refresh, so the old items are replaced; any
                // other offset appends the page.
                if (mStartIndex == 0) {
                    myWorkListAdapter.items.clear();
                }
                myWorkListAdapter.items.addAll(pageModel.elements);
                myWorkListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        }
    }

    private void setNoDataImgStatus() {
        if (null == myWorkListAdapter || null == myWorkListAdapter.items || null == noDataImg) {
            return;
        }
        // The image depends only on whether the adapter holds items, so it stays hidden after a
        // failed load-more while older items remain.
        noDataImg.setVisibility(myWorkListAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void playWork(String workId) {
        FragmentActivity fragmentActivity = getActivity();
        // After detach there is no activity, and an empty id has nothing to play.
        if (null == fragmentActivity || TextUtils.isEmpty(workId)) {
            return;
        }
        NewPlayMusicActivity.startNewPlayMusicActivity(fragmentActivity, MUSIC_DATA_CENTER_KEY, workId);
    }

    /**
     * Non-static so it can read the adapter's item count and find the last row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spaceSize;
        private int edgeSpaceSize;

        public SpaceItemDecoration(int spaceSize, int edgeSpaceSize) {
            this.spaceSize = spaceSize;
            this.edgeSpaceSize = edgeSpaceSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (null == myWorkListAdapter || null == myWorkListAdapter.items) {
                return;
            }
            // With a single item, position 0 takes the first branch, so that item gets a bottom
            // gap but no top gap.
            final int itemPosition = parent.getChildAdapterPosition(view);
            // The first row has no top gap and the last no bottom gap; other rows get half the
            // space on each side, so neighbours are spaceSize apart, for example 6 plus 6 when
            // spaceSize is 12.
            if (itemPosition == 0) {
                outRect.top = 0;
                outRect.bottom = spaceSize / 2;
            } else if (itemPosition == myWorkListAdapter.items.size() - 1) {
                outRect.top = spaceSize / 2;
                outRect.bottom = 0;
            } else {
                outRect.top = spaceSize / 2;
                outRect.bottom = spaceSize / 2;
            }
        }
    }
}
