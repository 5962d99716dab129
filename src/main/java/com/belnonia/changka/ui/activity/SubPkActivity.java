/*
 * Shows one of three PK lists, new, hot or rank, chosen by a subType extra, in pages of
 * PAGE_ITEM_COUNT items. Paging state is mStartIndex, the offset, and mQueryPoint, taken from the
 * last non-empty page. Refresh and countdown-end reset both values, and load-more moves the offset
 * forward one page. The success and error callbacks roll the offset back when a later page is
 * empty or fails. isApiCalling keeps list requests from overlapping, and isLikeApiCalling does the
 * same for likes. Like results are written into the PkModel saved when the like was sent. Vote
 * changes made on the score screen come back through ObserverManager under this page's key, as a
 * Bundle with a list position and counts.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.presenter.impl.SubPkPresenter;
import com.belnonia.changka.ui.adapter.HotPkListAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ToastUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

public class SubPkActivity extends BaseActivity implements SubPkListLikeView,
        HotPkListAdapter.OnPkActionListener, ObserverManager.IObserver {
    private static final String PK_SUB_TYPE_KEY = "subTypeKey";
    /**
     * The same key is registered in onCreate, removed in onDestroy, handed to ScoreActivity on
     * item click, and matched in notifyChange. All four uses must agree.
     */
    private final String PK_SUB_PAGE_OBSERVER_KEY = "subPkActivity";
    public static final int SUB_TYPE_NEW = 0;
    public static final int SUB_TYPE_HOT = 1;
    public static final int SUB_TYPE_RANK_PK = 2;

    private LayoutInflater inflater;
    private View rootView;
    private CoordinatorLayout backgroundLayout;
    private ImageView noDataImg;

    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    //recycle view
    private RecyclerView recyclerView;

    //data
    private SubPkPresenter presenter;
    private HotPkListAdapter pkListAdapter;
    /**
     * Starts at -1, which matches none of the three types. A screen left at -1 gets no title, and
     * no branch issues a load.
     */
    private int subType = -1;

    private final int PAGE_ITEM_COUNT = 10;//每页分页数
    /**
     * Null for the first page. After each non-empty page it takes that page's queryPoint, which is
     * then sent with the following load-more requests.
     */
    private Long mQueryPoint = null;
    /**
     * Offset of the requested page. It moves in steps of PAGE_ITEM_COUNT: 0, then 10, then 20.
     */
    private int mStartIndex = 0;
    private SpringView springView;

    private boolean isApiCalling = false;
    /**
     * Separate from isApiCalling, so a like can be sent while a list page is loading, but only one
     * like at a time.
     */
    private boolean isLikeApiCalling = false;
    /**
     * The exact item a like was sent for. giveLikeSuccess updates this object, not the item at the
     * reported position.
     */
    private PkModel likingPkModel;

    /**
     * 进入细榜页面
     */
    public static void startSubPkActivity(Activity activity, int subType) {
        Intent intent = new Intent();
        intent.setClass(activity, SubPkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PK_SUB_TYPE_KEY, subType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //add observer
        ObserverManager.getInstance().addObserver(PK_SUB_PAGE_OBSERVER_KEY, this);
        //create presenter
        presenter = new SubPkPresenter(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // If the bundle lacks the key, Bundle.getInt returns 0, which is SUB_TYPE_NEW.
            subType = getBundle().getInt(PK_SUB_TYPE_KEY);
        }

        //===inflate view
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_sub_pk, null);
        setContentView(rootView);
        //===initiate view
        //default page
        noDataImg = (ImageView) rootView.findViewById(R.id.noDataImg);
        //===提取title栏
        mTopBar = rootView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        if (subType == SUB_TYPE_NEW) {
            titleTextView.setText(getResources().getText(R.string.sub_pk_type_new));
        } else if (subType == SUB_TYPE_HOT) {
            titleTextView.setText(getResources().getText(R.string.sub_pk_type_hot));
        } else if (subType == SUB_TYPE_RANK_PK) {
            titleTextView.setText(getResources().getText(R.string.hero_rank_pk));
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
        //结束━━━

        backgroundLayout = (CoordinatorLayout) findViewById(R.id.backgroundLayout);
        //设置adapter
        boolean isRankPk = subType == SUB_TYPE_RANK_PK;
        // isRankPk switches the adapter to rank mode. When a countdown ends, the list is loaded
        // again from offset 0 with no query point, as a refresh does.
        pkListAdapter = new HotPkListAdapter(this, isRankPk, SubPkActivity.this, new HotPkListAdapter.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                if (presenter != null && !isApiCalling) {
                    // hot 或 是 新的pk列表 且倒计时到
                    mStartIndex = 0;
                    mQueryPoint = null;
                    isApiCalling = true;
                    if (subType == SUB_TYPE_NEW) {
                        presenter.loadSubPkList(SUB_TYPE_NEW, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_HOT) {
                        presenter.loadSubPkList(SUB_TYPE_HOT, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_RANK_PK) {
                        presenter.loadSubPkList(SUB_TYPE_RANK_PK, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    }
                }

            }
        });
        //recycler view
        recyclerView = (RecyclerView) findViewById(R.id.pkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pkListAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        //spring view
        springView = (SpringView) findViewById(R.id.pkSpringView);
        // The header and footer use the shared default icon sets from ServerConfig. The footer is
        // needed here because, unlike the event song list, this screen pages with load-more.
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setType(SpringView.Type.FOLLOW);
        //监听下拉 上拉事件
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //keep the listener from loading again when loading
                if (presenter != null && !isApiCalling) {
                    mStartIndex = 0;
                    mQueryPoint = null;
                    if (subType == SUB_TYPE_NEW) {
                        presenter.loadSubPkList(SUB_TYPE_NEW, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_HOT) {
                        presenter.loadSubPkList(SUB_TYPE_HOT, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_RANK_PK) {
                        presenter.loadSubPkList(SUB_TYPE_RANK_PK, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    }
                    isApiCalling = true;
                }
            }

            @Override
            public void onLoadmore() {
                //keep the listener from loading again when loading
                if (presenter != null && !isApiCalling) {
                    // Advances one page. For example, with 20 items shown, the offset goes from 10
                    // to 20, while mQueryPoint keeps the value from the last non-empty page.
                    mStartIndex += PAGE_ITEM_COUNT;
                    if (subType == SUB_TYPE_NEW) {
                        presenter.loadSubPkList(SUB_TYPE_NEW, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_HOT) {
                        presenter.loadSubPkList(SUB_TYPE_HOT, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    } else if (subType == SUB_TYPE_RANK_PK) {
                        presenter.loadSubPkList(SUB_TYPE_RANK_PK, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
                    }
                    isApiCalling = true;
                }

            }
        });
        //kick off service
        if (presenter != null) {
            if (subType == SUB_TYPE_NEW) {
                presenter.loadSubPkList(SUB_TYPE_NEW, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            } else if (subType == SUB_TYPE_HOT) {
                presenter.loadSubPkList(SUB_TYPE_HOT, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            } else if (subType == SUB_TYPE_RANK_PK) {
                presenter.loadSubPkList(SUB_TYPE_RANK_PK, mQueryPoint, mStartIndex, PAGE_ITEM_COUNT);
            }
            isApiCalling = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //remove observer
        ObserverManager.getInstance().removeObserver(PK_SUB_PAGE_OBSERVER_KEY, this);
        //结束presenter
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;

        mQueryPoint = null;

        //释放inflater
        inflater = null;
        //release data
        ViewUtils.releaseViews(rootView);
        ViewUtils.releaseViews(mTopBar, titleTextView, leftText, leftButton);//title bar
        ViewUtils.releaseViews(springView, recyclerView, noDataImg);
        //解放adapter
        if (pkListAdapter != null) {
            pkListAdapter.release();
        }
        pkListAdapter = null;
    }

    //===接口回调
    @Override
    public void getSubPkListSuccess(PageModel<PkModel> pkModelList) {
        // The flag and the pull state are cleared first, so any result, even an empty one, frees
        // the view for the next pull.
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        // A missing or empty page leaves the query point untouched; at offset 0 it empties the list.
        if (pkModelList.elements != null && pkModelList.elements.size() != 0) {
            // The query point is taken only from a non-empty page. An empty reply leaves the
            // previous point in place for later pages.
            mQueryPoint = pkModelList.queryPoint;
            if (pkListAdapter != null && pkListAdapter.pkModels != null) {
                // At offset 0 the old rows are cleared before adding, so refresh, countdown reload
                // and the first load replace the list. At higher offsets the new rows are
                // appended.
                if (mStartIndex == 0) {
                    pkListAdapter.pkModels.clear();
                }
                pkListAdapter.pkModels.addAll(pkModelList.elements);
                pkListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
            }
        } else {
            if (mStartIndex == 0) {
                if (pkListAdapter != null && pkListAdapter.pkModels != null) {
                    pkListAdapter.pkModels.clear();
                    pkListAdapter.notifyDataSetChanged();
                }
                setNoDataImgStatus();
            } else {
                // An empty later page undoes the advance. For example, an empty reply at 30 sets
                // the offset back to 20, so the next load-more asks for 30 again.
                mStartIndex -= PAGE_ITEM_COUNT;
                setNoDataImgStatus();
            }

        }
    }

    @Override
    public void getSubPkListError(int errorCode, String message) {
        isApiCalling = false;
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }
        //retry 的时候 重新定义 mStartIndex
        if (mStartIndex > 0) {
            // A failed page is undone the same way: a load-more failure at 20 goes back to 10. At
            // offset 0 the offset simply stays 0, so the retry asks for the first page again.
            mStartIndex -= PAGE_ITEM_COUNT;
        } else {
            mStartIndex = 0;
        }
        setNoDataImgStatus();
        DebugLog.debug("GET SUB PK LIST ERROR : " + message);
        // Errors for the list are reported against the coordinator layout, while like errors use
        // the window's decor view.
        handErrorCode(backgroundLayout, errorCode, message);
    }

    @Override
    public void giveLikeSuccess(boolean likeLeft, GivePkLikeResponse result, int position) {
        // Changes the item in place and refreshes the whole list, because the stored model can sit
        // at any position.
        if (pkListAdapter != null && pkListAdapter.pkModels != null && likingPkModel != null) {
            // The item the like was sent for in onLikeBtnClick gets the server's
            // counts, marked as liked on the chosen side.
            PkModel pkModel = likingPkModel;
            pkModel.haveSupport = true;
            pkModel.isSupportWid1 = likeLeft;
            pkModel.support1 = result.support1;
            pkModel.support2 = result.support2;
            pkModel.totalSupport = result.totalSupport;
            pkListAdapter.notifyDataSetChanged();
            isLikeApiCalling = false;
        }
    }

    @Override
    public void giveLikeError(int errorCode, String errorMessage) {
        DebugLog.debug("GIVE PK WORK LIKE ERROR : " + errorMessage);
        switch (errorCode) {
            // For code 1404 the server's message is shown as a toast. Every other code goes to the
            // shared handErrorCode.
            case 1404:
                ToastUtils.showToast(errorMessage);
                break;
            default:
                handErrorCode(getWindow().getDecorView(), errorCode, errorMessage);

                break;
        }
        // Cleared on both branches, so a failed like never blocks the next one.
        isLikeApiCalling = false;
    }

    //===接口回调End

    //adapter 回调
    @Override
    public void onPkItemClick(PkModel pkModel, int adapterPosition) {
        // The observer key and adapter position go to ScoreActivity. notifyChange later reads a
        // position from a Bundle sent under the same key.
        ScoreActivity.startScoreActivity(this, pkModel.pkId, PK_SUB_PAGE_OBSERVER_KEY, adapterPosition);
    }

    @Override
    public void onLikeBtnClick(boolean likeLeft, PkModel pkModel, int postion) {
        // A tap while a like is pending is ignored with no message. A tap on a PK with status 2
        // shows a toast and sends nothing.
        if (!isLikeApiCalling) {
            if (pkModel.status == 2) {
                //该pk已经结束
                ToastUtils.showToast(getString(R.string.pk_finish));
            } else {
                if (presenter != null) {
                    String pkId = pkModel.pkId;
                    // The left button votes for wid1 and the right button for wid2. The chosen
                    // side also comes back to giveLikeSuccess as likeLeft.
                    String targetSid = likeLeft ? pkModel.wid1 : pkModel.wid2;
                    // Saved before the call, so the success callback knows which item to update.
                    // It stays set after the like completes until the next like replaces it.
                    likingPkModel = pkModel;
                    presenter.giveLike(pkId, targetSid, likeLeft, postion);
                    isLikeApiCalling = true;

                }
            }
        }

    }

    //observer data change
    @Override
    public void notifyChange(String key, Object observable, Object data) {
        // Runs only for this page's key and only while the activity is not finishing. Other keys
        // sent through ObserverManager are ignored.
        if (key != null && (isFinishing() == false) && key.equalsIgnoreCase(PK_SUB_PAGE_OBSERVER_KEY)) {
            Bundle info = (Bundle) data;
            if (info != null && pkListAdapter != null && pkListAdapter.pkModels != null) {
                // Each int defaults to -1 when absent, and the item changes only if all four are
                // present. The two booleans default to false. For example, a Bundle with position
                // 3, support1 5, support2 7 and total 12, but no flags, marks item 3 as not
                // supported.
                int updatePostion = info.getInt("updatePositionKey", -1);
                int updateSupport1 = info.getInt("updateSupport1Key", -1);
                int updateSupport2 = info.getInt("updateSupport2Key", -1);
                int updateTotalSupport = info.getInt("updateTotalSupportKey", -1);
                boolean updateIsSupport = info.getBoolean("updateIsSupport");
                boolean updateIsSupport1 = info.getBoolean("updateIsSupport1");

                if (updatePostion != -1 && updateSupport1 != -1 && updateSupport2 != -1 && updateTotalSupport != -1) {
                    PkModel pkModel = pkListAdapter.pkModels.get(updatePostion);
                    pkModel.support1 = updateSupport1;
                    pkModel.support2 = updateSupport2;
                    pkModel.totalSupport = updateTotalSupport;
                    pkModel.haveSupport = updateIsSupport;
                    pkModel.isSupportWid1 = updateIsSupport1;
                    //更新界面
                    pkListAdapter.notifyDataSetChanged();

                }


            }
        }


    }

    /**
     * Shows the image only when the adapter's list is empty. Does nothing if the adapter, its list
     * or the image is missing.
     */
    private void setNoDataImgStatus() {
        if (pkListAdapter != null && pkListAdapter.pkModels != null && noDataImg != null) {
            noDataImg.setVisibility(pkListAdapter.pkModels.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first item gets no top gap. Every item gets dimens_2 below, items after the first also
     * get dimens_2 above, and all get dimens_4 on both sides. The gap between neighbours is
     * therefore two dimens_2.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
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
