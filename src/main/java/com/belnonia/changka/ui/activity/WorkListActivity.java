/*
 * Shows a paged rank list of works or chorus works, chosen by the type in the starting Intent.
 * From a row the user can open a work, join its chorus or view the singer. onCreate wires
 * SpringView refresh and load-more to WorkPresenter2.loadWorkList and requests the first page.
 * Results return through the WorkRankView callbacks. mStartIndex and three busy flags are shared:
 * each request sets its flag, and its callbacks clear it, so repeats are dropped while one is
 * pending. Joining a chorus chains work info, then music info, then opens the record screen.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.MusicInfoModel;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.presenter.impl.WorkPresenter2;
import com.belnonia.changka.ui.activity.NewPlayMusicActivity.NewPlayMusicActivity;
import com.belnonia.changka.ui.adapter.WorkRankListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

/**
 * 作品排行榜列表
 */

public class WorkListActivity extends BaseActivity
        implements WorkRankView, WorkRankListAdapter.WorkRankListener {
    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    /**
     * 一页加载多少条数据
     */
    private final int PAGE_ITEM_COUNT = 10;

    private WorkPresenter2 presenter;
    private RecyclerView recyclerView;
    private SpringView springView;
    private ImageView noDataImg;
    private View mTopBar;
    private TextView titleTextView, leftText;
    private Button leftButton;
    private WorkRankListAdapter mWorkRankListAdapter;
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Set in onCreate to a list-type prefix plus the current time in milliseconds, so each opening
     * gets its own key. The same key is given to the presenter and to NewPlayMusicActivity.
     */
    private String MUSIC_DATA_CENTER_KEY = "";
    /**
     * 是否正在请求排行榜接口
     */
    private boolean isApiCalling = false;
    /**
     * Guards the music info step of the chorus chain. It is set when loadMusicInfo is called and
     * cleared by either music callback.
     */
    private boolean isMusicInfoApiCalling = false;
    /**
     * Guards the work info request started by the chorus button. It is cleared by either work info
     * callback.
     */
    private boolean isWorkInfoApiCalling = false;
    /**
     * Offset of the last requested page. It is 0 on refresh and raised by PAGE_ITEM_COUNT on each
     * load-more, for example 0, 10, 20. It drops back, for example from 20 to 10, when that page
     * fails or comes back empty.
     */
    private int mStartIndex = 0;

    //作品
    public static final int TYPE_WORK = 0;
    //合唱
    public static final int TYPE_CHORUS = 1;
    /**
     * Holds TYPE_WORK or TYPE_CHORUS from the Intent. It stays -1 with no extras, which onCreate
     * treats as chorus. If extras exist but lack the key, getInt returns 0, which is TYPE_WORK.
     */
    private int type = -1;

    private static final String TYPE_KEY = "typeKey";

    private CoordinatorLayout backgroundLayout;
    private RelativeLayout rl_search;

    /**
     * Stores the type in the extras under TYPE_KEY, where onCreate reads it back.
     */
    public static void startWorkListActivity(Activity from, int type) {
        Intent intent = new Intent();
        intent.setClass(from, WorkListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        intent.putExtras(bundle);

        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt(TYPE_KEY);
            }
        }

        // Both branches build the same presenter and differ only in the key prefix. Any type other
        // than TYPE_WORK, including -1, takes the chorus branch.
        if (type == TYPE_WORK) {
            MUSIC_DATA_CENTER_KEY = "HERO_RANK_WORK_LIST_KEY" + System.currentTimeMillis();
            presenter = new WorkPresenter2(MUSIC_DATA_CENTER_KEY, this);
        } else {
            MUSIC_DATA_CENTER_KEY = "HERO_RANK_CHORUS_LIST_KEY" + System.currentTimeMillis();
            presenter = new WorkPresenter2(MUSIC_DATA_CENTER_KEY, this);
        }

        inflater = (LayoutInflater) getSystemService(WorkListActivity.this.LAYOUT_INFLATER_SERVICE);
        // The root is inflated by hand so rootView can serve the lookups below and be released in
        // onDestroy.
        rootView = inflater.inflate(R.layout.activity_hero_work_list, null);
        setContentView(rootView);

        rl_search = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);

        backgroundLayout = (CoordinatorLayout) rootView.findViewById(R.id.backgroundLayout);
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.text_yellow));
        titleTextView.setTypeface(null, Typeface.BOLD);
        // Any type other than TYPE_WORK gets the chorus title.
        if (type == TYPE_WORK) {
            titleTextView.setText(getResources().getText(R.string.hero_rank_work));
        } else {
            titleTextView.setText(getResources().getText(R.string.hero_rank_chorus));
        }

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

        // The activity is passed as the WorkRankListener, so row taps arrive in onItemClick,
        // onChorusButtonClick and onUserPhotoClick.
        mWorkRankListAdapter = new WorkRankListAdapter(WorkListActivity.this, true, this);

        recyclerView = (RecyclerView) findViewById(R.id.pkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new WorkListItemDecoration());
        recyclerView.setAdapter(mWorkRankListAdapter);

        springView = (SpringView) findViewById(R.id.pkSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(WorkListActivity.this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        // Both handlers do nothing while a list request is pending, so a pull during a load
        // neither resets nor double-advances mStartIndex.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (null != presenter && !isApiCalling) {
                    // Refresh restarts at offset 0, so the success callback clears the rows before
                    // adding the new page.
                    mStartIndex = 0;
                    presenter.loadWorkList(type, mStartIndex, PAGE_ITEM_COUNT);
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                if (null != presenter && !isApiCalling) {
                    // The offset is advanced before the request, for example from 10 to 20. The
                    // callbacks step it back if that page fails or is empty.
                    mStartIndex += PAGE_ITEM_COUNT;
                    presenter.loadWorkList(type, mStartIndex, PAGE_ITEM_COUNT);
                    isApiCalling = true;
                }
            }
        });

        // First page at offset 0. isApiCalling is set so pulls wait for it.
        if (null != presenter) {
            presenter.loadWorkList(type, mStartIndex, PAGE_ITEM_COUNT);
            isApiCalling = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter and presenter are nulled, so the null checks in the callbacks and pull
        // handlers skip their work if a response arrives later.
        inflater = null;
        ViewUtils.releaseViews(rootView);
        ViewUtils.releaseViews(noDataImg);
        ViewUtils.releaseViews(mTopBar, titleTextView, leftText, leftButton);
        ViewUtils.releaseViews(springView, recyclerView);

        if (null != mWorkRankListAdapter) {
            mWorkRankListAdapter.release();
        }
        mWorkRankListAdapter = null;

        if (null != presenter) {
            presenter.detachView();
        }
        presenter = null;
    }

    /**
     * 获取英雄榜列表成功
     *
     * @param pageModel
     */
    @Override
    public void getHeroRankListSuccess(PageModel<WorkModel> pageModel) {
        // Cleared first, so another refresh or load-more is allowed even when this page is empty.
        isApiCalling = false;

        if (null != springView) {
            // Ends the pull animation of whichever refresh or load-more started this request.
            springView.onFinishFreshAndLoad();
        }

        // Empty or null page: at offset 0 the rows are cleared and the no-data image shown. Past
        // 0, the offset steps back, for example 30 to 20, so the next load-more asks for the same
        // offset again and the rows stay.
        if (null == pageModel.elements || 0 == pageModel.elements.size()) {
            if (mStartIndex == 0) {
                if (null != mWorkRankListAdapter && null != mWorkRankListAdapter.works) {
                    mWorkRankListAdapter.works.clear();
                    mWorkRankListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                mStartIndex = mStartIndex - PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
            return;
        }

        // A page at offset 0 replaces the rows, and later pages are appended. For example, two
        // full pages at offsets 0 and 10 give 20 rows.
        if (null != mWorkRankListAdapter && null != mWorkRankListAdapter.works) {
            if (mStartIndex == 0) {
                mWorkRankListAdapter.works.clear();
            }
            mWorkRankListAdapter.works.addAll(pageModel.elements);
            mWorkRankListAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    /**
     * 获取英雄榜列表失败 英雄榜列表
     *
     * @param error
     */
    @Override
    public void getHeroRankListError(int errCode, String error) {
        isApiCalling = false;

        if (null != springView) {
            springView.onFinishFreshAndLoad();
        }

        // A failed load-more steps the offset back so the same page is asked for next time. A
        // failure at 0 keeps it at 0, so it never goes negative.
        if (mStartIndex > 0) {
            mStartIndex = mStartIndex - PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }

        // Rows already shown stay, so the image appears only if the list was empty.
        setNoDataImgStatus();

        DebugLog.d("GET RANK LIST ERROR : " + error);

        handErrorCode(backgroundLayout, errCode, error);
    }

    @Override
    public void getWorkInfoSuccess(WorkInfoModel workInfoModel) {
        isWorkInfoApiCalling = false;

        // Second step of the chorus chain. The fetched work info is handed to loadMusicInfo, which
        // answers through getMusicInfoSuccess or getMusicInfoError. It is skipped while a music
        // request is pending.
        if (null != presenter && !isMusicInfoApiCalling) {
            presenter.loadMusicInfo(workInfoModel);
            isMusicInfoApiCalling = true;
        }
    }

    @Override
    public void getWorkInfoError(int errCode, String error) {
        isWorkInfoApiCalling = false;

        handErrorCode(rootView, errCode, error);
        ToastUtils.showToast(getString(R.string.can_not_get_work_info));

        DebugLog.d("GET WORK INFO ERROR : %s", error);
    }

    @Override
    public void getMusicInfoSuccess(final MusicInfoModel musicInfoModel, final WorkInfoModel workInfoModel) {

        MainRecordActivity.RecordTypeLimit recordTypeLimit;
        // A video work limits recording to video and any other work to audio, so the chorus
        // matches the work's kind.
        if (workInfoModel.isVideo) {
            recordTypeLimit = MainRecordActivity.RecordTypeLimit.LIMIT_VIDEO;
        } else {
            recordTypeLimit = MainRecordActivity.RecordTypeLimit.LIMIT_AUDIO;
        }

        // Opens the recorder in JOIN_CHORUS mode with the music and the work to sing along with,
        // passing "-1" as given.
        MainRecordActivity.startMainRecordActivity(
                this,
                musicInfoModel,
                MainRecordActivity.SingType.JOIN_CHORUS,
                recordTypeLimit,
                "-1",
                workInfoModel);

        // The flag is cleared only after the record screen has been started. The error path clears
        // it too.
        isMusicInfoApiCalling = false;
    }

    @Override
    public void getMusicInfoError(int errCode, String error) {
        DebugLog.d("GET MUSIC INFO ERROR : " + error);
        handErrorCode(getWindow().getDecorView(), errCode, error);
        isMusicInfoApiCalling = false;
    }

    @Override
    public void onItemClick(WorkModel workModel, int pos) {
        Bundle bd = new Bundle();
        // Opens the player with this screen's key and the tapped work's wid.
        NewPlayMusicActivity.startNewPlayMusicActivity(this, MUSIC_DATA_CENTER_KEY, workModel.wid);
    }

    @Override
    public void onChorusButtonClick(WorkModel workModel, int pos) {
        // First step of the chorus chain. Taps while a work info request is pending are ignored.
        if (null != presenter && !isWorkInfoApiCalling) {
            presenter.loadWorkInfo(workModel.wid);
            isWorkInfoApiCalling = true;
        }
    }

    @Override
    public void onUserPhotoClick(WorkModel workModel, SimpleUserModel user, int p) {
        // Opens the singer's profile from the row's user fields, with null as the last argument.
        FriendProfileActivity.startFriendProfileActivity(WorkListActivity.this, user.uid, user.uname, user.headpic, user.sex, null);
    }

    /**
     * Spacing around the items of the work list.
     */
    private class WorkListItemDecoration extends RecyclerView.ItemDecoration {

        public WorkListItemDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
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
     * 判断是否显示没有数据的图片
     */
    private void setNoDataImgStatus() {
        // The image shows only when the adapter holds zero rows. A failed or empty later page
        // after rows were loaded therefore keeps it hidden.
        if (null != mWorkRankListAdapter && null != mWorkRankListAdapter.works &&
                null != noDataImg) {
            noDataImg.setVisibility(mWorkRankListAdapter.works.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
