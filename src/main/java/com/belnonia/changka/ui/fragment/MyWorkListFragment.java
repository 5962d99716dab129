/*
 * Shows one user's paged list of works, chorus entries or created PK entries, chosen by the
 * PageType passed in the arguments. onCreateView builds the list and the pull-to-refresh
 * container, creates a presenter bound to a per-list data key, and loads the first page. Refresh
 * and load-more request pages using mStartIndex and mQueryPoint, and the presenter answers through
 * the MyWorkListView callbacks, which merge each page into the adapter's items. Tapping a row
 * opens playback with the same key, the row button opens a PK type dialog or starts a work-info
 * then music-info chain that ends in the recording screen, and like taps go through the presenter
 * and update the row on success. Boolean flags block a new like request or chorus chain while the
 * previous one is still pending.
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
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.MyWorkPresenter;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.MyWorkListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class MyWorkListFragment extends BaseFragment implements MyWorkListAdapter.ItemActionListener, MyWorkListView {
    private SpringView springView;
    private RecyclerView recyclerView;
    private MyWorkListAdapter myWorkListAdapter;
    private MyWorkPresenter myWorkListPresenter;
    private PageType pageType;
    /**
     * Set in onCreateView to a prefix per page type plus the current time, so each built view gets
     * a distinct key. The same key goes to the presenter and to the playback screen. It stays
     * empty until onCreateView runs.
     */
    private String MUSIC_DATA_CENTER_KEY = "";
    private String mUserId = "";
    private boolean isShowBtn = true;
    private int pageSize = 10; //默认10条数据
    /**
     * Offset of the page being requested. Load-more raises it by pageSize before the request, and
     * an empty or failed page lowers it again, so the next load-more asks for the same offset.
     */
    private int mStartIndex = 0;
    /**
     * Null asks for the list from its start. Each non-empty page replaces it, and later requests
     * send it back. Refresh clears it.
     */
    private Long mQueryPoint = null;
    private View rootView;
    private ImageView noDataImg;

    /**
     * Cleared by both like callbacks, so only one like request is pending at a time.
     */
    private boolean isApiLikeIng = false;
    /**
     * The chorus button checks this flag and isWorkInfoApiCalling so only one work-info/music-info
     * chain runs at once.
     */
    private boolean isMusicInfoApiCalling = false;
    private boolean isWorkInfoApiCalling = false;

    private final static String BUNDLE_KEY_PAGE_TYPE = "BUNDLE_KEY_PAGE_TYPE";
    private final static String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private final static String BUNDLE_KEY_SHOW_BUTTON = "BUNDLE_KEY_SHOW_BUTTON";

    public enum PageType {
        MY_WORK, MY_CHORUS, MY_PK
    }

    /**
     * Stores only the page type and user id. onCreate reads getArguments() without a null check,
     * so the fragment must be built through this method.
     */
    public static MyWorkListFragment newInstance(PageType pageType,
                                                 String userId) {
        MyWorkListFragment fragment = new MyWorkListFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, pageType);
        args.putString(BUNDLE_KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRootView() {
        // Null until onCreateView has inflated the layout.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        pageType = (PageType) args.getSerializable(BUNDLE_KEY_PAGE_TYPE);
        mUserId = args.getString(BUNDLE_KEY_USER_ID, "");
        isShowBtn = args.getBoolean(BUNDLE_KEY_SHOW_BUTTON);
        // Row buttons are hidden when the listed user is the logged-in user. The match ignores
        // case. A missing user id argument defaults to "", which leaves the buttons shown unless
        // the uid also matches.
        if (mUserId.equalsIgnoreCase(ChangKaApplication.getInstance().user.uid)) {
            isShowBtn = false;
        } else {
            isShowBtn = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_work_list, container, false);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row except the first gets a top gap of half this dimension.
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimens_10)));

        // Needs isShowBtn and pageType, so onCreate must have run first.
        myWorkListAdapter = new MyWorkListAdapter(getContext(), isShowBtn, pageType, this);
        recyclerView.setAdapter(myWorkListAdapter);

        springView = (SpringView) rootView.findViewById(R.id.eventSpringView);

        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(getContext(), ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getContext(), ServerConfig.defaultIconPair));

        // Both handlers do nothing once onDetach has cleared the presenter, and nothing until the
        // presenter below is created.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (myWorkListPresenter != null) {
                    // Resetting both values makes getListSuccess treat the answer as a first page
                    // and replace the items instead of appending.
                    mQueryPoint = null;
                    mStartIndex = 0;

                    switch (pageType) {
                        case MY_WORK:
                            myWorkListPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        case MY_CHORUS:
                            myWorkListPresenter.loadMyChorus(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        case MY_PK:
                            myWorkListPresenter.loadMyCreatePkList(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (myWorkListPresenter != null) {
                    // The offset is advanced before the request. For example, 0 becomes 10, and if
                    // that page fails or comes back empty it returns to 0.
                    mStartIndex += pageSize;

                    switch (pageType) {
                        case MY_WORK:
                            myWorkListPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        case MY_CHORUS:
                            myWorkListPresenter.loadMyChorus(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        case MY_PK:
                            myWorkListPresenter.loadMyCreatePkList(mUserId, mQueryPoint, mStartIndex, pageSize);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Reset so the initial answer replaces whatever the adapter holds instead of being
        // appended.
        mStartIndex = 0;
        //每种列表生成独立的 MUSIC_DATA_CENTER_KEY，播放作品时传入
        switch (pageType) {
            case MY_WORK:
                MUSIC_DATA_CENTER_KEY = "USER_WORK_LIST_DETAIL_WORK" + System.currentTimeMillis();
                // A new presenter is made on every view creation, each with its own fresh key.
                myWorkListPresenter = new MyWorkPresenter(MUSIC_DATA_CENTER_KEY, this);
                myWorkListPresenter.loadMyWorks(mUserId, mQueryPoint, mStartIndex, pageSize);
                break;
            case MY_CHORUS:
                MUSIC_DATA_CENTER_KEY = "USER_WORK_LIST_DETAIL_CHORUS" + System.currentTimeMillis();
                myWorkListPresenter = new MyWorkPresenter(MUSIC_DATA_CENTER_KEY, this);
                myWorkListPresenter.loadMyChorus(mUserId, mQueryPoint, mStartIndex, pageSize);
                break;
            case MY_PK:
                MUSIC_DATA_CENTER_KEY = "USER_WORK_LIST_DETAIL_PK" + System.currentTimeMillis();
                myWorkListPresenter = new MyWorkPresenter(MUSIC_DATA_CENTER_KEY, this);
                myWorkListPresenter.loadMyCreatePkList(mUserId, mQueryPoint, mStartIndex, pageSize);
                break;
            default:
                break;
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching first stops further presenter callbacks. The null checks in the callbacks and
        // handlers rely on the fields being cleared below.
        if (myWorkListPresenter != null) {
            myWorkListPresenter.detachView();
        }

        myWorkListPresenter = null;
        ViewUtils.releaseViews(springView, recyclerView, noDataImg);
        mQueryPoint = null;
        if (myWorkListAdapter != null) {
            myWorkListAdapter.release();
        }
        myWorkListAdapter = null;
    }

    @Override
    public void getMyWorkList(PageModel pageModel) {
        getListSuccess(pageModel);
    }

    @Override
    public void getMyCreateChorusList(PageModel pageModel) {
        getListSuccess(pageModel);
    }

    @Override
    public void getMyCreatePKList(PageModel pageModel) {
        getListSuccess(pageModel);
    }

    @Override
    public void getListError(int type, String errorMessage) {
        onFinishFreshAndLoad(springView);
        // Undoes the load-more step. A failure at 20 returns to 10, and a failure at 0 stays at 0.
        if (mStartIndex > 0) {
            mStartIndex = mStartIndex - pageSize;
        } else {
            mStartIndex = 0;
        }
        handErrorCode(type, errorMessage);
        // The empty image appears only if nothing was loaded before the error.
        setNoDataImgStatus();
    }

    @Override
    public void changeLikeStatusSuccess(PageType pageType, boolean isChangeToLiked, int position) {
        // The position comes from the time of the click. The list may have been refreshed or
        // shortened since then, so check it is still in range. The next like request is let
        // through first, so the early returns below do not block it.
        isApiLikeIng = false;
        if (myWorkListAdapter == null || myWorkListAdapter.items == null || position >= myWorkListAdapter.items.size()) {
            return;
        }
        // PK rows and work rows use different model classes. If the item at this position is of
        // the other type, the list no longer holds what was clicked, so the row is left alone.
        Object item = myWorkListAdapter.items.get(position);
        switch (pageType) {
            case MY_PK:
                if (item instanceof PkPubModel) {
                    ((PkPubModel) item).isPraises = isChangeToLiked;
                } else {
                    return;
                }
                break;
            case MY_WORK:
            case MY_CHORUS:
                if (item instanceof WorkModel) {
                    ((WorkModel) item).isPraised = isChangeToLiked;
                    // The count goes up on like and down on unlike, with a floor of 0. An unlike
                    // at 0 gives -1, which is then reset to 0. PK rows above only flip their flag.
                    if (isChangeToLiked) {
                        ((WorkModel) item).praises++;
                    } else {
                        ((WorkModel) item).praises--;
                        if (((WorkModel) item).praises < 0) {
                            ((WorkModel) item).praises = 0;
                        }
                    }
                } else {
                    return;
                }
                break;
        }
        // Only this row is rebound.
        myWorkListAdapter.notifyItemChanged(position);
    }

    @Override
    public void changeLikeStatusError(int errorType, String errorMessage) {
        DebugLog.debug("CHANGE LIKE STATUS ERROR : " + errorMessage);
        // The row keeps its old state. Clearing the flag lets the user tap again.
        isApiLikeIng = false;
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfoModel) {
        // A successful work-info load chains straight into the music-info load. The flag check
        // stops a second music-info request from starting while one is pending.
        isWorkInfoApiCalling = false;
        if (myWorkListPresenter != null && !isMusicInfoApiCalling) {
            isMusicInfoApiCalling = true;
            myWorkListPresenter.loadMusicInfo(workInfoModel);
        }
    }

    @Override
    public void getWorkInfoError(int errorType, String errorMessage) {
        handErrorCode(errorType, errorMessage);
        isWorkInfoApiCalling = false;
        DebugLog.debug("GET WORK INFO ERROR : %s", errorMessage);
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel) {
        FragmentActivity activity = getActivity();
        // The answer can arrive after the screen has gone, in which case nothing is launched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MainRecordActivity.RecordTypeLimit limit;
        //根据作品类型选择启动视频录制界面/音频录制界面
        if (workInfoModel.isVideo) {
            limit = MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO;
        } else {
            limit = MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
        }
        MainRecordActivity.startMainRecordActivity(activity, musicInfoModel, MainRecordActivity.SingType.JOIN_CHORUS, limit, "-1", workInfoModel);
        isMusicInfoApiCalling = false;
    }

    @Override
    public void getMusicInfoError(int errorType, String errorMessage) {
        handErrorCode(errorType, errorMessage);
        isMusicInfoApiCalling = false;
        DebugLog.debug("GET MUSIC INFO ERROR : %s", errorMessage);
    }

    @Override
    public void onItemClick(PageType pageType, View view, Object item, int position) {
        // Stays empty for any other page type or a mismatched item, and playWork ignores an empty
        // id.
        String wid = "";
        switch (pageType) {
            case MY_PK:
                if (item instanceof PkPubModel) {
                    wid = ((PkPubModel) item).wid;
                } else {
                    return;
                }
                break;
            case MY_WORK:
            case MY_CHORUS:
                if (item instanceof WorkModel) {
                    wid = ((WorkModel) item).wid;
                } else {
                    return;
                }
                break;
        }
        playWork(wid);
    }

    @Override
    public void onButtonClick(PageType pageType, View view, Object item, int position) {
        switch (pageType) {
            case MY_PK:
                if (item instanceof PkPubModel) {
                    PkPubModel pkPubModel = (PkPubModel) item;
                    // A null limit means anyone may take part. Otherwise the user's sex value must
                    // equal the limit, or a toast is shown instead of the dialog.
                    if (pkPubModel.limitedSex == null) {
                        SelectPkTypeDialog.newInstance(pkPubModel).show(getChildFragmentManager(), "");
                    } else {
                        int pkPubItemLimitedSex = Integer.valueOf(pkPubModel.limitedSex.intValue());
                        if (ChangKaApplication.getInstance().user.sex == pkPubItemLimitedSex) {
                            SelectPkTypeDialog.newInstance(pkPubModel).show(getChildFragmentManager(), "");
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.not_qualify_sex_limit));
                        }
                    }
                }
                break;
            case MY_CHORUS:
                if (item instanceof WorkModel) {
                    WorkModel workListItem = (WorkModel) item;
                    // Only chorus rows start the join chain, and only when neither step is
                    // pending. MY_WORK buttons do nothing here.
                    if (myWorkListPresenter != null && !isWorkInfoApiCalling && !isMusicInfoApiCalling) {
                        isWorkInfoApiCalling = true;
                        myWorkListPresenter.loadWorkInfo(workListItem.wid);
                    }
                }
                break;
        }
    }

    @Override
    public void onLikeButtonClick(PageType pageType, View view, Object item, int position) {
        // Sends the opposite of the row's current like state. The flag is set only when a request
        // actually went out, which requires a non-empty work id.
        if (myWorkListPresenter != null && !isApiLikeIng) {
            boolean isPraised = false;
            String wid = "";
            switch (pageType) {
                case MY_PK:
                    if (item instanceof PkPubModel) {
                        wid = ((PkPubModel) item).wid;
                        isPraised = ((PkPubModel) item).isPraises;
                    } else {
                        return;
                    }
                    break;
                case MY_WORK:
                case MY_CHORUS:
                    if (item instanceof WorkModel) {
                        wid = ((WorkModel) item).wid;
                        isPraised = ((WorkModel) item).isPraised;
                    } else {
                        return;
                    }
                    break;
            }
            if (!TextUtils.isEmpty(wid)) {
                if (isPraised) {
                    myWorkListPresenter.changeLikeStatus(pageType, false, wid, position);
                } else {
                    myWorkListPresenter.changeLikeStatus(pageType, true, wid, position);
                }
                isApiLikeIng = true;
            }
        }
    }

    /**
     * Runs for every page answer. An empty first page clears the list, an empty later page steps
     * the offset back, and a non-empty page either replaces the items (offset 0) or appends to
     * them.
     */
    private void getListSuccess(PageModel pageModel) {
        onFinishFreshAndLoad(springView);
        if (pageModel.elements.size() == 0) {
            // An empty answer at offset 0 means the user has no entries, so stale rows from an
            // earlier load are removed.
            if (mStartIndex == 0) {
                //no data
                if (myWorkListAdapter != null && myWorkListAdapter.items != null) {
                    myWorkListAdapter.items.clear();
                    myWorkListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                // An empty later page means the end was reached. Stepping back keeps the offset
                // pointing at the last loaded page.
                mStartIndex -= pageSize;
                setNoDataImgStatus();
            }
        } else {
            mQueryPoint = pageModel.queryPoint;

            if (myWorkListAdapter != null && myWorkListAdapter.items != null) {
                // With offset 10 and ten elements returned, the ten existing items stay and the
                // list grows to 20.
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
        // Does nothing after onDetach has released the adapter, or before the views exist.
        if (myWorkListAdapter != null && myWorkListAdapter.items != null && noDataImg != null) {
            noDataImg.setVisibility(myWorkListAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void playWork(String wid) {
        FragmentActivity activity = getActivity();
        // Opens the player with this list's data key and the chosen work id. Without an activity
        // or an id, nothing happens.
        if (activity != null && !TextUtils.isEmpty(wid)) {
            NewPlayMusicActivity.startNewPlayMusicActivity(activity, MUSIC_DATA_CENTER_KEY, wid);
        }
    }


    /**
     * Puts vertical space between rows but not above the list.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only adapter position 0 gets no offset. For example, a spacing of 20 px gives every
            // later row a 10 px top gap.
            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = spacing / 2;
        }
    }
}
