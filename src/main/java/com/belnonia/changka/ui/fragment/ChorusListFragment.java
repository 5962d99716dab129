/*
 * Shows, in a full-screen dialog, a pageable list of chorus works of one of three kinds (FIND,
 * NEWEST, HOTTEST), chosen by an int argument. onCreateView sets up the top bar, chooses the work
 * type, data key and title for the kind, builds the presenter and adapter, connects
 * pull-to-refresh and load-more, and requests the first page. Paging uses mStartIndex, which moves
 * forward by 10 per load-more and back on an empty or failed page, and mQueryPoint, a cursor taken
 * from each response and cleared on refresh. isApiCalling allows one list request at a time. The
 * chorus button chains two requests, work info and then music info, before it opens the record
 * screen, and two flags keep these chains from overlapping.
 */
package com.belnonia.changka.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.ChorusPresenterImpl2;
import com.belnonia.changka.ui.activity.FriendProfileActivity;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.WorkRankListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class ChorusListFragment extends BaseDialogFragment implements WorkRankListAdapter.WorkRankListener,
        ChorusMusicInfoView {
    /**
     * These values are stored in the arguments by newInstance and select the work type, the key
     * prefix, the title and the presenter method used for loading.
     */
    public static final int FIND = 0;
    public static final int NEWEST = 1;
    public static final int HOTTEST = 2;
    private final int PAGE_ITEM_COUNT = 10;
    private static final String BUNDLE_ITEM_TYPE_KEY = "Bundle_Item_Type_Key";
    private RecyclerView recyclerView;
    private WorkRankListAdapter mWorkRankListAdapter;
    private SpringView springView;
    private ChorusPresenterImpl2 presenter;
    private View mRootView;
    private ImageView noDataImg;
    private String MUSIC_DATA_CENTER_KEY = "";
    private TextView titleTextView;
    private Button rightButton;
    private int itemType = -1;
    private View mTopBar;
    private TextView leftText;
    private Button leftButton;
    /**
     * Work-type code sent to the presenter: FIND sets it to 2, NEWEST and HOTTEST to 3, and any
     * other kind leaves this default.
     */
    private int mWType = 3;
    /**
     * Offset of the page being requested; 0 means the first page, and the success handler then
     * replaces the list instead of appending to it.
     */
    private int mStartIndex = 0;
    /**
     * Cursor returned by the previous response and sent with the next request; null means start
     * from the top.
     */
    private Long mQueryPoint = null;
    /**
     * True from the moment a list request is sent until either list callback runs; refresh and
     * load-more do nothing while it is set.
     */
    private boolean isApiCalling = false;
    /**
     * The next two flags cover the two-step chorus chain; the chorus button needs both clear.
     */
    private boolean isMusicInfoApiCalling = false;
    private boolean isWorkInfoApiCalling = false;

    public ChorusListFragment() {
        super();
    }

    public static ChorusListFragment newInstance(int type) {
        ChorusListFragment mChorusListFragment = new ChorusListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(BUNDLE_ITEM_TYPE_KEY, type);
        mChorusListFragment.setArguments(mBundle);
        return mChorusListFragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        return this.mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so arguments without the type open the FIND
        // list.
        this.itemType = getArguments().getInt(BUNDLE_ITEM_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_chorus_list, container, false);
        noDataImg = (ImageView) mRootView.findViewById(R.id.noDataImg);
        mTopBar = mRootView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        // Title and back label share the text_yellow colour and bold face; the right button is
        // hidden.
        titleTextView.setTextColor(getContext().getResources().getColor(R.color.text_yellow));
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
                dismiss();
            }
        });
        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);
        // FIND and NEWEST both use the CHORUS_NEWEST_KEY prefix but differ in work type (2 versus
        // 3). HOTTEST uses type 3 and, further down, loadChorusPage instead of loadChorusList. An
        // unknown kind sets no title and triggers no load.
        switch (this.itemType) {
            case FIND:
                mWType = 2;
                MUSIC_DATA_CENTER_KEY = "CHORUS_NEWEST_KEY" + System.currentTimeMillis();
                titleTextView.setText(getString(R.string.find_chorus_title));
                break;
            case NEWEST:
                mWType = 3;
                MUSIC_DATA_CENTER_KEY = "CHORUS_NEWEST_KEY" + System.currentTimeMillis();
                titleTextView.setText(getString(R.string.newest_chorus_title));
                break;
            case HOTTEST:
                mWType = 3;
                MUSIC_DATA_CENTER_KEY = "CHORUS_HOT_KEY" + System.currentTimeMillis();
                titleTextView.setText(getString(R.string.hottest_chorus_title));
                break;
            default:
                break;
        }
        // Built after the switch so it receives the key chosen for this kind.
        this.presenter = new ChorusPresenterImpl2(MUSIC_DATA_CENTER_KEY, this);
        mWorkRankListAdapter = new WorkRankListAdapter(getActivity(), false, this);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.chorusRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mWorkRankListAdapter);
        recyclerView.addItemDecoration(new ChorusListItemDecoration());

        springView = (SpringView) mRootView.findViewById(R.id.chorusSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(getActivity(), ServerConfig.defaultAvatarIcons,
                ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(getActivity(), ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a pending request is dropped instead of queued.
                if (isApiCalling) {
                    return;
                }
                // Clearing both the cursor and the offset makes the success handler replace the
                // list with the new first page.
                mQueryPoint = null;
                mStartIndex = 0;
                switch (itemType) {
                    case FIND:
                        if (presenter != null) {
                            presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        // The flag is set in each branch so the next pull or scroll is ignored
                        // until a callback clears it.
                        isApiCalling = true;
                        break;
                    case NEWEST:
                        if (presenter != null) {
                            presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        isApiCalling = true;
                        break;
                    case HOTTEST:
                        if (presenter != null) {
                            presenter.loadChorusPage(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        isApiCalling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmore() {
                if (isApiCalling) {
                    return;
                }
                // The offset moves forward before the request: 0 → 10 → 20. An empty or failed
                // page moves it back, so the same offset is asked for again next time.
                mStartIndex += PAGE_ITEM_COUNT;
                switch (itemType) {
                    case FIND:
                        if (presenter != null) {
                            presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        isApiCalling = true;
                        break;
                    case NEWEST:
                        if (presenter != null) {
                            presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        isApiCalling = true;
                        break;
                    case HOTTEST:
                        if (presenter != null) {
                            presenter.loadChorusPage(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        }
                        isApiCalling = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // First load when the view is created, using the same branch-per-kind choice as refresh.
        mStartIndex = 0;
        switch (this.itemType) {
            case FIND:
                if (presenter != null) {
                    presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                }
                isApiCalling = true;
                break;
            case NEWEST:
                if (presenter != null) {
                    presenter.loadChorusList(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                }
                isApiCalling = true;
                break;
            case HOTTEST:
                if (presenter != null) {
                    presenter.loadChorusPage(mWType, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                }
                isApiCalling = true;
                break;
            default:
                break;
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown happens with the view, not with the fragment, so a recreated view builds a new
        // presenter and adapter in onCreateView.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        ViewUtils.unbind(mRootView);
        ViewUtils.unbind(mTopBar);
        ViewUtils.unbind(titleTextView);
        ViewUtils.unbind(leftText);
        ViewUtils.unbind(leftButton);
        ViewUtils.unbind(rightButton);
        ViewUtils.unbind(springView);
        ViewUtils.unbind(recyclerView);
        ViewUtils.unbind(noDataImg);
        if (mWorkRankListAdapter != null) {
            mWorkRankListAdapter.release();
        }
        mWorkRankListAdapter = null;
    }

    @Override
    public void getChorusListSuccess(PageModel<WorkModel> workList) {
        // Cleared first so that any outcome below allows the next refresh or load-more.
        isApiCalling = false;
        if (springView != null) {
            // Stops both the header and the footer animations, whichever started this request.
            springView.onFinishFreshAndLoad();
        }
        // The cursor is taken from every response, including empty ones.
        mQueryPoint = workList.queryPoint;
        if (workList.elements != null && workList.elements.size() != 0) {
            if (mWorkRankListAdapter != null && mWorkRankListAdapter.works != null) {
                // At offset 0 the old rows are dropped, so a refresh never appends to a stale
                // list.
                if (mStartIndex == 0) {
                    mWorkRankListAdapter.works.clear();
                }
                mWorkRankListAdapter.works.addAll(workList.elements);
                mWorkRankListAdapter.notifyDataSetChanged();
            }
            setNoDataVisibility();
        } else {
            // An empty first page clears the list and shows the empty image.
            if (mStartIndex == 0) {
                if (mWorkRankListAdapter != null && mWorkRankListAdapter.works != null) {
                    mWorkRankListAdapter.works.clear();
                    mWorkRankListAdapter.notifyDataSetChanged();
                }
                setNoDataVisibility();
            } else {
                // An empty later page undoes the advance: with offset 20 it returns to 10, so the
                // next load-more asks for 20 again.
                mStartIndex -= PAGE_ITEM_COUNT;
            }
        }
    }

    @Override
    public void getChorusListError(int errorCode, String errorMsg) {
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // A failed page rolls back the same way: 10 becomes 0, and a failure at 0 keeps it at 0.
        if (mStartIndex > 0) {
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        Activity mActivity = getActivity();
        if (mActivity != null) {
            // The visibility update is posted to the activity's UI thread before the view is
            // touched.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNoDataVisibility();
                }
            });
        }
        DebugLog.debug("GET CHORUS LIST ERROR : " + errorMsg);
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfo) {
        isWorkInfoApiCalling = false;
        // Second step of the chorus chain: the work info is passed on to fetch the song's music
        // info, and a new fetch starts only if none is already pending.
        if (presenter != null && !isMusicInfoApiCalling) {
            isMusicInfoApiCalling = true;
            presenter.loadMusicInfo(workInfo);
        }
    }

    @Override
    public void getWorkInfoError(int errorCode, String errorMsg) {
        // Clears the work-info flag after showing a toast, so the chorus button can be tried
        // again.
        handErrorCode(errorCode, errorMsg);
        ToastUtils.showToast(getString(R.string.can_not_get_work_info));
        isWorkInfoApiCalling = false;
        DebugLog.debug("GET WORK INFO ERROR : %s", errorMsg);
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfo, WorkInfoModel workInfo) {
        Activity mActivity = getActivity();
        // The song comes from the fetched music info; the work's isVideo flag chooses a video-only
        // or audio-only recording.
        if (mActivity != null && (!mActivity.isFinishing())) {
            MainRecordActivity.RecordTypeLimit recordType = workInfo.isVideo ? MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO
                    : MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
            MainRecordActivity.startMainRecordActivity(mActivity, musicInfo, MainRecordActivity.SingType.JOIN_CHORUS, recordType, "-1", workInfo);
            // Cleared only after the launch, which ends the chain and re-enables the chorus
            // button.
            isMusicInfoApiCalling = false;
        }
    }

    @Override
    public void getMusicInfoError(int errorCode, String errorMsg) {
        handErrorCode(errorCode, errorMsg);
        ToastUtils.showToast(getString(R.string.can_not_get_music_info));
        // A failed second step also ends the chain and re-enables the chorus button.
        isMusicInfoApiCalling = false;
        DebugLog.debug("GET MUSIC INFO ERROR : %s", errorMsg);
    }

    private void setNoDataVisibility() {
        if (mWorkRankListAdapter != null && mWorkRankListAdapter.works != null && noDataImg != null) {
            // The empty image appears only when there are no works at all; one work is enough to
            // hide it.
            if (mWorkRankListAdapter.works.size() == 0) {
                noDataImg.setVisibility(View.VISIBLE);
            } else {
                noDataImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(WorkModel workData, int position) {
        Activity mActivity = getActivity();
        if (mActivity != null && (!mActivity.isFinishing())) {
            // Opens the player with this list's data key and the tapped work's id.
            NewPlayMusicActivity.startNewPlayMusicActivity(mActivity, MUSIC_DATA_CENTER_KEY, workData.wid);
        }
    }

    @Override
    public void onChorusButtonClick(WorkModel workData, int position) {
        // A new chain starts only when neither step of the previous one is still pending.
        if (presenter != null && !isWorkInfoApiCalling && !isMusicInfoApiCalling) {
            isWorkInfoApiCalling = true;
            presenter.loadWorkInfo(workData.wid);
        }
    }

    @Override
    public void onUserPhotoClick(WorkModel workData, SimpleUserModel user, int position) {
        Activity mActivity = getActivity();
        if (mActivity != null && (!mActivity.isFinishing())) {
            // The profile is built from the work's own user object; the separate user argument is
            // not read.
            FriendProfileActivity.startFriendProfileActivity(mActivity, workData.user.uid,
                    workData.user.uname, workData.user.headpic, workData.user.sex, null);
        }
    }

    /**
     * Same spacing as the chorus list on the song page: no top gap on the first row, dimens_2
     * above and below every other row, and dimens_4 on both sides of every row.
     */
    private class ChorusListItemDecoration extends RecyclerView.ItemDecoration {
        public ChorusListItemDecoration() {
            super();
        }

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
}
