/*
 * Shows a paged list of chorus works with pull-to-refresh, load-more and keyword search, and lets
 * the user open a work, see its author or join its chorus. The activity passes itself to a
 * WorkPresenter and handles the results in the ChorusSearchWorkView callbacks, which read and
 * change the adapter's works list directly. mStartIndex and mQueryPoint track browse paging,
 * isSearchMode decides whether the list holds browse or search results, and one boolean per
 * request type blocks a second request of that type. Joining a chorus takes two requests: work
 * info comes first, and its success starts the music-info request, whose success opens the
 * recorder.
 */
package com.belnonia.changka.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkPresenter;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.WorkRankListAdapter;
import com.belnonia.changka.ui.fragment.ChorusListFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Observer;

public class TypeChorusActivity extends BaseActivity implements ChorusSearchWorkView, WorkRankListAdapter.WorkRankListener{
    /**
     * Page size for browsing; mStartIndex moves forward by this on load-more and back by it when a
     * later page comes back empty or fails.
     */
    private final int PAGE_ITEM_COUNT = 10;
    /**
     * A search asks for one page of up to this many items from index 0; load-more does nothing in
     * search mode, so no further search pages are requested.
     */
    private final int SEARCH_PAGE_ITEM_COUNT = 50;
    /**
     * Key given to the presenter and to the play screen; the millisecond suffix gives each
     * instance of this activity its own key.
     */
    private String MUSIC_DATA_CENTER_KEY = "CHORUS_HOME_KEY" + System.currentTimeMillis();
    private LayoutInflater inflater;
    private CoordinatorLayout backgroundLayout;
    private View rootView;
    //Top 条
    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    private Button rightButton;
    //搜索bar 组件
    private View mSearchBar;
    private EditText searchEditText;
    private Button searchBtn;

    //Content 组件
    private RecyclerView recyclerView;
    private WorkPresenter workPresenter;
    private WorkRankListAdapter mWorkRankListAdapter;
    private SpringView springView;
    /**
     * Cursor taken from the last non-empty chorus page; null asks for the list from the top, and
     * refresh sets it back to null.
     */
    private Long mQueryPoint = null;
    private int mStartIndex = 0;
    private String mSearchKey = "";
    /**
     * Set only when a search request is sent and cleared only by refresh; while set, chorus pages
     * are ignored and load-more just closes the footer.
     */
    private boolean isSearchMode = false;
    /**
     * Each of these four flags is set right after its presenter call and cleared in the callbacks
     * below; a tap or pull while a flag is set is skipped, not queued.
     */
    private boolean isListCallingApi = false;
    private boolean isSearchApiCalling = false;
    private boolean isMusicInfoApiCalling = false;
    private boolean isWorkInfoApiCalling = false;

    private ImageView noDataImg;

    private TextView findImg;
    private TextView newImg;
    private TextView hotImg;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return this.getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化基本信息
        workPresenter = new WorkPresenter(MUSIC_DATA_CENTER_KEY, this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and kept in rootView; the later lookups and the recycling in
        // onDestroy go through this same hierarchy.
        rootView = inflater.inflate(R.layout.activity_type_choras, null);
        setContentView(rootView);

        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        //初始化TopBar组件
        mTopBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setText(getResources().getText(R.string.fun_3));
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

        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.GONE);

        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);

        //初始化搜索栏bar
        mSearchBar = rootView.findViewById(R.id.searchBar);
        searchEditText = (EditText) mSearchBar.findViewById(R.id.searchEdit);
        searchBtn = (Button) mSearchBar.findViewById(R.id.searchBtn);

        // Each click arrives as onNext and goes to handleSearchClick; the subscription is added to
        // the composite so onDestroy can remove it.
        addCompositeSubscription(setViewClick(searchBtn).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                handleSearchClick((Void) o);
            }

            /**
             * 搜索按钮点击事件
             */
            private void handleSearchClick(Void aVoid) {
                // A search already in flight turns the click into a no-op.
                if(isSearchApiCalling) {
                    onCompleted();
                    return;
                }

                if(searchEditText == null) {
                    onCompleted();
                    return;
                }

                mSearchKey = searchEditText.getText().toString();
                // Empty text sends no request and leaves the current list as it is.
                if(mSearchKey == null || mSearchKey.length() == 0) {
                    return;
                }

                // A search always starts at index 0; mStartIndex is shared with browsing, and a
                // later refresh resets it to 0 anyway.
                mStartIndex = 0;
                if(workPresenter != null) {
                    workPresenter.searchWorks(mSearchKey, mStartIndex, SEARCH_PAGE_ITEM_COUNT);
                    //标记搜索模式
                    isSearchMode = true;
                    isSearchApiCalling = true;
                }
                onCompleted();

            }
        }));

        /* 对三个推荐按钮的监听 */
        /* 对 find 的监听*/
        findImg = (TextView) rootView.findViewById(R.id.findImg);
        findImg.setTextSize(getTextSizeFitSp(35));
        // The three buttons differ only in the argument to newInstance (0 here, 1 for newImg, 2
        // for hotImg) and the tag passed to show.
        addCompositeSubscription(setViewClick(findImg).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                ChorusListFragment.newInstance(0).show(getSupportFragmentManager(),"find");
                onCompleted();
            }
        }));
        /* 对 new 的监听*/
        newImg = (TextView) rootView.findViewById(R.id.newImg);
        newImg.setTextSize(getTextSizeFitSp(35));
        addCompositeSubscription(setViewClick(newImg).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                ChorusListFragment.newInstance(1).show(getSupportFragmentManager(),"mv");
                onCompleted();
            }
        }));
        /* 对 hot 的监听*/
        hotImg = (TextView) rootView.findViewById(R.id.hotImg);
        hotImg.setTextSize(getTextSizeFitSp(35));
        addCompositeSubscription(setViewClick(hotImg).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                ChorusListFragment.newInstance(2).show(getSupportFragmentManager(),"hit");
                onCompleted();
            }
        }));

        //初始化适配器
        mWorkRankListAdapter = new WorkRankListAdapter(this, false, this);
        //RecycleView
        recyclerView = (RecyclerView)findViewById(R.id.rv_choras_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mWorkRankListAdapter);
        recyclerView.addItemDecoration(new SpacingDecoration());

        //SpringView
        springView = (SpringView)findViewById(R.id.chorasSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //刷新重新开始
                if(!isListCallingApi && workPresenter != null) {
                    mStartIndex = 0;
                    mQueryPoint = null;
                    isSearchMode = false;
                    workPresenter.loadChorusList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    isListCallingApi = true;
                }
            }

            @Override
            public void onLoadmore() {
                //加载时一些处理
                if(isSearchMode) {
                    //搜索模式 不进行更多加载操作
                    if(springView != null) {
                        // No request is made here that could close the footer later, so it must be
                        // closed now.
                        springView.onFinishFreshAndLoad();
                    }

                } else {
                    if(!isListCallingApi && workPresenter != null) {
                        // The index moves before the request, for example 0 to 10 for the second
                        // page; the callbacks undo this if that page is empty or fails.
                        mStartIndex += PAGE_ITEM_COUNT;
                        workPresenter.loadChorusList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                        isListCallingApi = true;
                    }
                }

            }
        });

        //初始化数据
        mStartIndex = 0;
        // First load uses a null cursor and index 0, the same request a refresh makes.
        if(workPresenter != null) {
            workPresenter.loadChorusList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            isListCallingApi = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        removeCompositeSubscription();
        //清理Presenter
        if(workPresenter != null) {
            // The presenter is detached before the fields are nulled; callbacks still check
            // springView, the adapter and the presenter for null.
            workPresenter.detachView();
        }
        workPresenter = null;

        inflater = null;
        mSearchKey = null;

        ViewUtils.recycle(rootView);

        //TOPBAR
        ViewUtils.recycle(mTopBar);
        ViewUtils.recycle(leftText);

        //SEARCH BAR
        ViewUtils.recycle(mSearchBar);

        ViewUtils.recycle(titleTextView);
        ViewUtils.recycle(leftButton);
        ViewUtils.recycle(rightButton);
        ViewUtils.recycle(searchEditText);
        ViewUtils.recycle(searchBtn);

        ViewUtils.recycle(newImg);
        ViewUtils.recycle(hotImg);

        //CONTENT
        ViewUtils.recycle(springView);
        ViewUtils.recycle(recyclerView);
        if(mWorkRankListAdapter != null) {
            mWorkRankListAdapter.release();
        }
        mWorkRankListAdapter = null;
    }

    //--------------ChorusSearchWorkView-----------------//
    @Override
    public void getChorusListSuccess(PageModel<WorkModel> workPageModel) {
        // Cleared first so refresh and load-more work again even when this page is then dropped.
        isListCallingApi = false;
        //数据加载成功后 的数据处理
        if(springView != null) {
            springView.onFinishFreshAndLoad();
        }

        // A chorus page that arrives after a search was started belongs to the earlier list.
        if(isSearchMode) {
            return;
        }

        // An empty first page or refresh empties the list; an empty later page leaves it untouched.
        if(workPageModel.elements == null || workPageModel.elements.size() == 0) {
            //停止加载
            if(mStartIndex == 0) {
                if(mWorkRankListAdapter != null && mWorkRankListAdapter.works != null) {
                    mWorkRankListAdapter.works.clear();
                    mWorkRankListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                // Trace: after the first page the index is 0, load-more makes it 10, and an empty
                // reply returns it to 0, so the next load-more asks for index 10 again.
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
        } else {
            //设置游标
            mQueryPoint = workPageModel.queryPoint;
            //刷新数据
            if(mWorkRankListAdapter != null && mWorkRankListAdapter.works != null) {
                // Index 0 means a first load or refresh, so the new page replaces the list; any
                // other index appends.
                if(mStartIndex == 0) {
                    mWorkRankListAdapter.works.clear();
                }
                mWorkRankListAdapter.works.addAll(workPageModel.elements);
                mWorkRankListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        }
    }

    @Override
    public void getSearchListSuccess(PageModel<WorkModel> workPageModel) {
        if(searchEditText != null) {
            // The box is emptied once results arrive; the typed text stays in mSearchKey.
            searchEditText.setText("");
        }

        if(mWorkRankListAdapter != null && mWorkRankListAdapter.works != null) {
            // Search results replace the whole list; null elements leave it empty, which shows the
            // no-data image.
            mWorkRankListAdapter.works.clear();
            if(workPageModel.elements != null) {
                mWorkRankListAdapter.works.addAll(workPageModel.elements);
            }
            mWorkRankListAdapter.notifyDataSetChanged();
            setNoDataImgStatus();
            isSearchApiCalling = false;
        }
    }

    @Override
    public void getChorusListError(int code, String error) {
        DebugLog.debug("GET CHORUS LIST ERROR : %s", error);
        if(springView != null) {
            springView.onFinishFreshAndLoad();
        }

        // Same step back as an empty later page; on the first page the index stays at 0.
        if(mStartIndex > 0) {
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }

        setNoDataImgStatus();
        isListCallingApi = false;
        // Both the list flag and the search flag are cleared here.
        isSearchApiCalling = false;

        handErrorCode(backgroundLayout, code, error);
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfoModel) {
        isWorkInfoApiCalling = false;
        // Work-info success chains into the music-info request; if one is already pending, this
        // work info is not used.
        if(workPresenter != null && !isMusicInfoApiCalling) {
            workPresenter.loadMusicInfo(workInfoModel);
            isMusicInfoApiCalling = true;
        }
    }

    @Override
    public void getWorkInfoError(int code, String error) {
        handErrorCode(rootView,code,error);
        ToastUtils.showToast(getString(R.string.can_not_get_work_info));
        isWorkInfoApiCalling = false;
        DebugLog.debug("GET WORKINFO ERROR : %s", error);
    }

    @Override
    public void getMusicInfoSuccess(MusicInfoModel musicInfoModel, WorkInfoModel workInfoModel) {
        isMusicInfoApiCalling = false;
        // The recording limit follows the work: video works allow video recording, all others
        // audio recording.
        MainRecordActivity.RecordTypeLimit recordType = workInfoModel.isVideo ? MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO : MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
        MainRecordActivity.startMainRecordActivity(this, musicInfoModel, MainRecordActivity.SingType.JOIN_CHORUS, recordType, "-1", workInfoModel);
    }

    @Override
    public void getMusicInfoError(int code, String error) {
        isMusicInfoApiCalling = false;
        handErrorCode(backgroundLayout, code, error);
        DebugLog.debug("GET MUSIC INFO ERROR : %s", error);
    }

    //------------------WorkRankListener-----------------//
    @Override
    public void onItemClick(WorkModel workModel, int position) {
        // Opening a work needs only its wid and this activity's data key; no request is made here.
        NewPlayMusicActivity.startNewPlayMusicActivity(this, MUSIC_DATA_CENTER_KEY, workModel.wid);
    }

    @Override
    public void onChorusButtonClick(WorkModel workModel, int position) {
        //获取WorkInfo 成功后进入录制界面
        if(workPresenter != null && !isWorkInfoApiCalling) {
            // First of the two join requests; getWorkInfoSuccess sends the second.
            workPresenter.loadWorkInfo(workModel.wid);
            isWorkInfoApiCalling = true;
        }
    }

    @Override
    public void onUserPhotoClick(WorkModel workModel, SimpleUserModel authorModel, int position) {
        FriendProfileActivity.startFriendProfileActivity(this, authorModel.uid, authorModel.uname,
                authorModel.headpic, authorModel.sex, null);
    }


    //------------------Some Tools-----------------------//
    private class SpacingDecoration extends  RecyclerView.ItemDecoration {
        public SpacingDecoration() {
            //NOTHING TO DO
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first row gets no top space so the list starts flush; every other row gets
            // dimens_2 above and below, so two neighbouring rows are two dimens_2 apart.
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top =  0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            } else {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }

            // Both sides get dimens_4 on every row.
            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }

    //列表为空时显示无数据图片
    private void setNoDataImgStatus() {
        if(null != mWorkRankListAdapter && null != mWorkRankListAdapter.works && null != noDataImg) {
            // The change is posted with runOnUiThread so it runs on the UI thread whatever thread
            // calls this; the list size is read when the runnable runs, not when it is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataImg.setVisibility(mWorkRankListAdapter.works.size() == 0 ? View.VISIBLE: View.GONE);
                }
            });
        }


    }

}
