/*
 * Shows a scrollable list of pk entries that is loaded page by page through a presenter, with
 * pull-to-refresh, load-more, a one-shot search, like buttons and shortcuts to other pk screens.
 * Each request is sent from a click or refresh handler, which sets a busy flag; the matching
 * PkListView result callback clears that flag and writes into the adapter's shared pkModels list.
 * The paging state (mStartIndex, mQueryPoint) and isSearchMode are shared by all these handlers,
 * and list pages that arrive while isSearchMode is set are dropped. When a countdown ends in the
 * adapter, a list reload is scheduled on the main-thread handler. Support counts changed on
 * another screen arrive through ObserverManager under this activity's key.
 */
package com.belnonia.changka.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.presenter.impl.PkPresenter2;
import com.belnonia.changka.ui.adapter.HotPkListAdapter;
import com.belnonia.changka.ui.fragment.PkRuleFragment;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Observer;

public class TypePkActivity extends BaseActivity implements PkListView, HotPkListAdapter.OnPkActionListener, ObserverManager.IObserver
{
    private TextView pkNewImg;
    private TextView pkHotImg;
    private TextView pkScoreImg;
    private RecyclerView recyclerView;
    private SpringView springView;


    private HotPkListAdapter pkListAdapter;


    private CoordinatorLayout backgroundLayout;

    private View rootView;
    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    private Button rightButton;
    private TextView rightText;

    private View mSearchBar;
    private EditText searchEditText;
    private Button searchBtn;

    private ImageView noDataImg;

    /**
     * Used three ways: to register with ObserverManager, as the key handed to ScoreActivity for a
     * list row, and as the only key notifyChange acts on.
     */
    private final String PK_HOME_PAGE_OBSERVER_KEY = "typePkActivity";

    private Handler handler;

    /**
     * Page size for the normal list. mStartIndex moves in steps of this value.
     */
    private final int PAGE_ITEM_COUNT = 10;
    /**
     * A search asks for one batch of this many items and is never paged, because load-more does
     * nothing in search mode.
     */
    private final int SEARCH_PAGE_ITEM_COUNT = 50;

    /**
     * Offset of the last list page asked for. It is stepped back by PAGE_ITEM_COUNT when a later
     * page fails or comes back empty, so the next load-more asks for the same offset again.
     */
    private int mStartIndex = 0;

    private String mSearchKey = "";
    /**
     * Null on the first page and after a refresh. Otherwise it holds the queryPoint of the last
     * non-empty list response, which is sent back with each following page request.
     */
    private Long mQueryPoint = null;

    private PkPresenter2 presenter;

    /**
     * Set when a search is sent and cleared only by pull-to-refresh. While it is set, list
     * responses are dropped, load-more only ends the spinner and the countdown reload does not
     * run.
     */
    private boolean isSearchMode = false;

    /**
     * Set whenever loadPkList is called and cleared in both list callbacks. Refresh, load-more and
     * the countdown reload check it so list requests never overlap.
     */
    private boolean isListCallingApi = false;

    /**
     * Blocks further search clicks until searchSpecificPkSuccess or searchSpecificPkError clears
     * it.
     */
    private boolean isSearchApiCalling = false;
    private LayoutInflater inflater;
    /**
     * Allows one like request at a time. It is cleared in giveLikeSuccess and giveLikeError.
     */
    private boolean isLikeApiCalling = false;
    /**
     * Pk id of the pending like. giveLikeSuccess compares it with the row at the returned
     * position, so counts are not written into a row whose content has changed meanwhile.
     */
    private String likePkId;

    @Override
    protected boolean isApplyStatusBarColor()
    {
        return true;
    }

    @Override
    protected int setStatusBarColor()
    {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Bound to the main looper, so the delayed countdown reload runs on the UI thread, where
        // the adapter is touched.
        handler = new Handler(getMainLooper());

        // Balanced by removeObserver in onDestroy. Until then notifyChange receives updates posted
        // under this key.
        ObserverManager.getInstance().addObserver(PK_HOME_PAGE_OBSERVER_KEY, this);

        presenter = new PkPresenter2(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_type_pk, null);
        setContentView(rootView);

        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);

        mTopBar = rootView.findViewById(R.id.topBar);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getText(R.string.fun_2));

        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        rightText = (TextView) mTopBar.findViewById(R.id.rightText);
        // The size and margin are scaled with getFreeLayoutLength from a 1080-pixel-wide design;
        // for example, 140 becomes 93 on a 720-pixel-wide screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        layoutParams.width = getFreeLayoutLength(140);
        layoutParams.height = getFreeLayoutLength(80);
        layoutParams.setMargins(0,0,getFreeLayoutLength(5),0);
        rightText.setLayoutParams(layoutParams);
        rightText.setBackgroundResource(R.drawable.yellow_square_background);
        rightText.setText(getResources().getString(R.string.pk_rule));
        rightText.setTextColor(getResources().getColor(R.color.text_yellow));
        rightText.setTypeface(Typeface.DEFAULT_BOLD);
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextSize(getTextSizeFitSp(16));

        rightButton = (Button) mTopBar.findViewById(R.id.rightBtn);
        rightButton.setVisibility(View.VISIBLE);

        // Each click subscription is handed to addCompositeSubscription, and onDestroy calls
        // removeCompositeSubscription.
        addCompositeSubscription(
                setViewClick(rightButton)
                        .subscribe(new Observer()
                        {
                            @Override
                            public void onCompleted()
                            {

                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o)
                            {
                                PkRuleFragment.newInstance()
                                        .show(getSupportFragmentManager(), "dialog");
                                onCompleted();
                            }
                        })
        );

        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);

        mSearchBar = rootView.findViewById(R.id.searchBar);
        searchEditText = (EditText) mSearchBar.findViewById(R.id.searchEdit);
        searchBtn = (Button) mSearchBar.findViewById(R.id.searchBtn);

        addCompositeSubscription(
                setViewClick(searchBtn)
                        .subscribe(new Observer()
                        {
                            @Override
                            public void onNext(Object o)
                            {
                                handleSearch((Void) o);
                            }

                            @Override
                            public void onCompleted()
                            {
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                e.printStackTrace();
                            }

                            // A click while a search is running is ignored. The text is sent as
                            // typed, including an empty string. isSearchMode is set only when a
                            // request is really sent, and from then on any list page still in
                            // flight is dropped.
                            public void handleSearch(Void v)
                            {
                                if (isSearchApiCalling)
                                {
                                    onCompleted();
                                    return;
                                }
                                if (searchEditText == null)
                                {
                                    onCompleted();
                                    return;
                                }

                                mSearchKey = searchEditText.getText().toString();
                                mStartIndex = 0;

                                if (presenter != null)
                                {
                                    presenter.searchSpecificPk(mSearchKey, mStartIndex, SEARCH_PAGE_ITEM_COUNT);
                                    isSearchMode = true;

                                    isSearchApiCalling = true;
                                }

                                onCompleted();
                            }
                        })
        );

        pkNewImg = (TextView) this.findViewById(R.id.pkNewImg);
        pkNewImg.setTextSize(getTextSizeFitSp(35));
        addCompositeSubscription(
                setViewClick(pkNewImg).subscribe(new Observer()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        SubPkActivity.startSubPkActivity(TypePkActivity.this, 0);
                    }
                })
        );

        pkHotImg = (TextView) this.findViewById(R.id.pkHotImg);
        pkHotImg.setTextSize(getTextSizeFitSp(35));
        addCompositeSubscription(
                setViewClick(pkHotImg).subscribe(new Observer()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        SubPkActivity.startSubPkActivity(TypePkActivity.this, 1);
                    }
                })
        );

        pkScoreImg = (TextView) this.findViewById(R.id.pkScoreImg);
        pkScoreImg.setTextSize(getTextSizeFitSp(35));
        addCompositeSubscription(
                setViewClick(pkScoreImg).subscribe(new Observer()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        // Unlike onPkItemClick, this passes an empty pk id, no observer key and
                        // position -1, so the opened screen is not tied to a list row.
                        ScoreActivity.startScoreActivity(TypePkActivity.this, "", null, -1);
                        onCompleted();
                    }
                })
        );

        // The check before postDelayed only avoids scheduling while a list request runs. run()
        // checks the flags again, because a refresh, load-more or search may start during the 5
        // seconds.
        pkListAdapter = new HotPkListAdapter(this, false, this, new HotPkListAdapter.OnCountdownEndListener()
        {
            @Override
            public void onCountdownEnd()
            {
                if (handler == null) return;
                if (!isListCallingApi)
                {
                    // After a 5-second delay the list is reloaded from the first page, as a refresh
                    // does, unless search results are shown or a list request is running, so the
                    // finished pk shows its new state.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (presenter != null && !isListCallingApi && !isSearchMode)
                            {
                                mStartIndex = 0;
                                mQueryPoint = null;
                                isListCallingApi = true;
                                presenter.loadPkList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                            }
                        }
                    }, 5000);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_pk_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pkListAdapter);
        // Adds the spacing defined by SpacesItemDecoration below.
        recyclerView.addItemDecoration(new SpacesItemDecoration());

        springView = (SpringView) findViewById(R.id.pkSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener()
        {
            // A refresh leaves search mode and reloads the first page with a null queryPoint,
            // replacing search results with the normal list.
            @Override
            public void onRefresh()
            {
                if (isListCallingApi) return;
                if (presenter == null) return;
                mStartIndex = 0;
                mQueryPoint = null;
                isSearchMode = false;
                presenter.loadPkList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                isListCallingApi = true;
            }

            @Override
            public void onLoadmore()
            {
                // Search results come in a single batch, so here load-more only stops the footer
                // animation.
                if (isSearchMode)
                {
                    if (springView != null)
                    {
                        springView.onFinishFreshAndLoad();
                    }
                }
                else
                {
                    if (isListCallingApi) return;
                    if (presenter == null) return;
                    // For example, offsets go 0, 10, 20 as the user loads more. The offset is
                    // advanced before the request, and the callbacks move it back if the page
                    // fails or is empty.
                    mStartIndex += PAGE_ITEM_COUNT;
                    presenter.loadPkList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    isListCallingApi = true;
                }
            }
        });

        // Initial load of the first page, with the same reset a refresh does.
        mStartIndex = 0;
        mQueryPoint = null;

        if (presenter != null)
        {
            presenter.loadPkList(mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            isListCallingApi = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (handler != null)
        {
            // Drops any pending countdown reload. With handler set to null, a later onCountdownEnd
            // also returns at once.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        ObserverManager.getInstance().removeObserver(PK_HOME_PAGE_OBSERVER_KEY, this);

        removeCompositeSubscription();

        mSearchKey = null;

        inflater = null;
        ViewUtils.releaseViews(rootView, mTopBar, mSearchBar, titleTextView, leftText, leftButton, rightButton, rightButton, rightText,
                searchEditText, searchBtn, pkNewImg, pkHotImg, pkScoreImg, springView
                , recyclerView);

        if (pkListAdapter != null)
        {
            pkListAdapter.release();
        }
        pkListAdapter = null;
    }

    @Override
    public void getPKListSuccess(PageModel<PkModel> data)
    {
        // The busy flag is cleared and the spinner stopped before the search-mode check, so a
        // dropped response still ends the refresh animation and unblocks the next request.
        isListCallingApi = false;

        if (springView != null)
        {
            springView.onFinishFreshAndLoad();
        }

        // A list page that arrives after a search was started belongs to the earlier list.
        if (isSearchMode)
        {
            return;
        }

        // An empty first page clears the list and shows the no-data image. An empty later page
        // keeps the rows and steps the offset back; for example, an empty page at offset 20 leaves
        // mStartIndex at 10, so the next load-more asks for 20 again.
        if (data.elements == null || data.elements.size() == 0)
        {
            if (mStartIndex == 0)
            {
                if (pkListAdapter != null && pkListAdapter.pkModels != null)
                {
                    pkListAdapter.pkModels.clear();
                    pkListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            }
            else
            {
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }
            return;
        }

        // Only non-empty pages update queryPoint, so an empty page keeps the previous one for the
        // retry.
        mQueryPoint = data.queryPoint;

        if (pkListAdapter != null && pkListAdapter.pkModels != null)
        {
            // The first page replaces the rows and later pages are appended after them.
            if (mStartIndex == 0)
            {
                pkListAdapter.pkModels.clear();
            }
            pkListAdapter.pkModels.addAll(data.elements);
            pkListAdapter.notifyDataSetChanged();

            setNoDataImgStatus();
        }
    }

    @Override
    public void getPKListError(int errorCode, String errorMsg)
    {
        isListCallingApi = false;

        if (springView != null)
        {
            springView.onFinishFreshAndLoad();
        }

        // Steps back the offset of the failed page so it is asked for again; a failed first page
        // leaves the offset at 0. The rows already shown are kept.
        if (mStartIndex > 0)
        {
            mStartIndex -= PAGE_ITEM_COUNT;
        }
        else
        {
            mStartIndex = 0;
        }

        setNoDataImgStatus();

        DebugLog.debug("GET PK LIST ERROR : " + errorMsg);
        handErrorCode(backgroundLayout, errorCode, errorMsg);
    }

    @Override
    public void searchSpecificPkSuccess(PageModel<PkModel> data)
    {
        isSearchApiCalling = false;

        // The search box is emptied once results arrive, while mSearchKey still holds the text
        // that was searched for.
        if (searchEditText != null)
        {
            searchEditText.setText("");
        }

        // Search results replace the whole list. A null elements list leaves it empty, and the
        // no-data image is shown.
        if (pkListAdapter != null && pkListAdapter.pkModels != null)
        {
            pkListAdapter.pkModels.clear();
            if (data.elements != null)
            {
                pkListAdapter.pkModels.addAll(data.elements);
            }
            pkListAdapter.notifyDataSetChanged();
            setNoDataImgStatus();

            isSearchApiCalling = false;
        }
    }

    @Override
    public void searchSpecificPkError(int errorCode, String errorMsg)
    {
        // The list is left as it was before the search, but isSearchMode stays set until a
        // refresh.
        isSearchApiCalling = false;

        DebugLog.debug("GET SEARCH LIST ERROR : " + errorMsg);
        handErrorCode(backgroundLayout, errorCode, errorMsg);
        setNoDataImgStatus();
    }

    @Override
    public void giveLikeSuccess(boolean isVerify, GivePkLikeResponse data, int position)
    {
        if (pkListAdapter != null && pkListAdapter.pkModels != null)
        {
            // The position is the one given in onLikeBtnClick. Only the three support counts of
            // that row are overwritten from the response, if it still holds the liked pk.
            if (position >= 0 && position < pkListAdapter.pkModels.size()
                    && TextUtils.equals(pkListAdapter.pkModels.get(position).pkId, likePkId))
            {
                PkModel pk = pkListAdapter.pkModels.get(position);
                pk.support1 = data.support1;
                pk.support2 = data.support2;
                pk.totalSupport = data.totalSupport;

                pkListAdapter.notifyDataSetChanged();
            }

            isLikeApiCalling = false;
        }
    }

    @Override
    public void giveLikeError(int errorCode, String errorMsg)
    {
        DebugLog.debug("GIVE PK WORK LIKE ERROR : " + errorMsg);
        handErrorCode(backgroundLayout, errorCode, errorMsg);

        isLikeApiCalling = false;
    }

    @Override
    public void onPkItemClick(final PkModel pkModel, int position)
    {
        ScoreActivity.startScoreActivity(this, pkModel.pkId, PK_HOME_PAGE_OBSERVER_KEY, position);
    }

    @Override
    public void onLikeBtnClick(boolean isVerifyWork, PkModel pkModel, int position)
    {
        // A pk with status 2 gets the pk_finish toast and no request is sent.
        if (isLikeApiCalling) return;

        if (pkModel.status == 2)
        {
            ToastUtils.showToast(getString(R.string.pk_finish));
            return;
        }

        if (presenter != null)
        {
            String pkId = pkModel.pkId;
            // isVerifyWork picks which side is liked: wid1 when true, otherwise wid2 is sent as
            // the user id.
            String userId = isVerifyWork ? pkModel.wid1 : pkModel.wid2;
            likePkId = pkId;
            presenter.giveLike(pkId, userId, isVerifyWork, position);

            isLikeApiCalling = true;
        }
    }

    @Override
    public void notifyChange(String key, Object oldData, Object newData)
    {
        // The bundle carries the row position and the three new counts. Any key that is missing
        // reads as -1, and then the whole update is dropped. For example, position 3 with counts
        // 5, 7 and 12 sets row 3 to support1 5, support2 7 and totalSupport 12.
        if (key == null || isFinishing()) return;
        if (key.equalsIgnoreCase(PK_HOME_PAGE_OBSERVER_KEY))
        {
            Bundle bundle = (Bundle) newData;
            if (bundle == null || pkListAdapter == null || pkListAdapter.pkModels == null) return;

            int position = bundle.getInt("updatePositionKey", -1);
            int support1 = bundle.getInt("updateSupport1Key", -1);
            int support2 = bundle.getInt("updateSupport2Key", -1);
            int totalSupport = bundle.getInt("updateTotalSupportKey", -1);

            if (position == -1 || support1 == -1 || support2 == -1 || totalSupport == -1) return;

            PkModel pk = pkListAdapter.pkModels.get(position);
            pk.support1 = support1;
            pk.support2 = support2;
            pk.totalSupport = totalSupport;

            pkListAdapter.notifyDataSetChanged();
        }
    }

    private void setNoDataImgStatus()
    {
        // The no-data image is visible exactly when the adapter holds no rows. It is re-checked
        // after each list or search callback.
        if (pkListAdapter == null || pkListAdapter.pkModels == null || noDataImg == null) return;

        if (pkListAdapter.pkModels.size() == 0)
        {
            noDataImg.setVisibility(View.VISIBLE);
        }
        else
        {
            noDataImg.setVisibility(View.GONE);
        }
    }

    /**
     * The first row gets no top offset. Every other row gets dimens_2 above and below, so two
     * adjacent rows are separated by twice dimens_2. Every row is inset by dimens_4 on both sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if (parent.getChildAdapterPosition(view) == 0)
            {
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            else
            {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimens_2);
            }
            outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
            outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimens_4);
        }
    }

    public int getFreeLayoutLength(int originPixel)
    {
        // Scales a length given for a 1080-pixel-wide design to the current screen width. For
        // example, on a 720-pixel-wide screen 140 becomes 720 * 140 / 1080 = 93.3, rounded to 93.
        int currentTargetPix = (int) (0.5f + getResources().getDisplayMetrics().widthPixels * originPixel / 1080f);
        return currentTargetPix;
    }
}
