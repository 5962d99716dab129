/*
 * Shows the user's coupons in a pull-to-refresh list that loads ten items at a time, and lets each
 * coupon be opened or deleted. onCreate wires the SpringView refresh and load-more callbacks and
 * sends the first query. The presenter answers through the CouponListView callbacks, which merge
 * pages into the adapter's items list and show or hide the empty-state image. Paging state lives
 * in startIndex and queryPoint. isGetCoupon and isDeleteCoupon keep a list query and a delete from
 * running at the same time, because a delete names its row by position.
 */
package com.belnonia.changka.ui.activity.CouponListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.model.CouponNumberModel;
import com.belnonia.changka.ui.activity.CouponDetailActivity.CouponDetailActivity;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.adapter.CouponListAdapter;
import com.belnonia.changka.ui.fragment.ShowInfoDialog;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class CouponListActivity extends MVPBaseActivity<CouponListPresenter> implements
        CouponListContract.CouponListView, CouponListAdapter.OnCouponActionListener {

    private View mContentView;
    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;
    private ImageView noDataImg;

    private LayoutInflater inflater;
    private CouponListAdapter couponListAdapter;

    private SpringView springView;                          // 阻尼
    private RecyclerView recyclerView;
    private final int PAGE_ITEM_COUNT = 10;                 //每页的数量
    /**
     * Offset of the last requested page: 0 for the first, then 10, 20 and so on. It is stepped
     * back when a later page comes back empty or fails, so the next load-more asks for the same
     * offset again.
     */
    private int startIndex = 0;                             //起始位置
    /**
     * Base point from the last non-empty page, sent with every later query. It is null on the
     * first query and after a refresh.
     */
    private Long queryPoint = null;                         //查询的基点
    /**
     * Set when a delete is confirmed and cleared by either delete callback. While it is set,
     * refresh and load-more only close the pull indicator.
     */
    private boolean isDeleteCoupon = false;                 //删除请求中
    /**
     * Set whenever a query is sent and cleared in the query callbacks. While it is set, delete
     * taps are ignored.
     */
    private boolean isGetCoupon = false;                    //获取优惠券请求中

    /**
     * Opens the list with an empty extras bundle, since the screen reads no arguments.
     */
    public static void startCouponListActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, CouponListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    /**
     * Builds the activity component from the app-level networkProvider and this activity's module,
     * then injects this activity through it. The presenter used below is declared in the base
     * class.
     */
    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectCouponList(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is inflated without a parent and kept in mContentView, so the lookups below and
        // onDestroy can reach it.
        mContentView = inflater.inflate(R.layout.activity_coupon_list, null);
        setContentView(mContentView);
        noDataImg = (ImageView) mContentView.findViewById(R.id.noDataImg);
        initTopBar();
        couponListAdapter = new CouponListAdapter(this, this);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.couponRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(couponListAdapter);
        springView = (SpringView) mContentView.findViewById(R.id.couponSpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from offset 0 with no base point, so the success
                // handler replaces the list instead of appending to it.
                startIndex = 0;
                queryPoint = null;
                if (presenter != null && !isDeleteCoupon) {
                    isGetCoupon = true;
                    presenter.queryCoupons(queryPoint, startIndex, PAGE_ITEM_COUNT);
                } else if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onLoadmore() {
                if (presenter != null && !isDeleteCoupon) {
                    // The offset advances before the request, and the callbacks undo this step if
                    // the page is empty or fails. For example, with startIndex at 10 this asks for
                    // offset 20.
                    startIndex = startIndex + PAGE_ITEM_COUNT;
                    isGetCoupon = true;
                    presenter.queryCoupons(queryPoint, startIndex, PAGE_ITEM_COUNT);
                } else if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
        // First load, at offset 0 with a null base point.
        if (presenter != null && !isDeleteCoupon){
            isGetCoupon = true;
            presenter.queryCoupons(queryPoint, startIndex, PAGE_ITEM_COUNT);
        }
    }

    private void initTopBar() {
        mTopBar = mContentView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(Color.TRANSPARENT);
        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getString(R.string.coupon_title));
        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));
        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to the views and the adapter, asks the adapter to release its own
        // resources, and clears the base point.
        inflater = null;
        ViewUtils.releaseViews(mContentView, mTopBar, titleTextView, leftText, leftButton, noDataImg, springView, recyclerView);
        if (couponListAdapter != null){
            couponListAdapter.release();
        }
        couponListAdapter = null;
        queryPoint = null;
    }

    @Override
    public void queryCouponListSuccess(ArrayList<CouponNumberModel> couponNumberModels, Long queryPoint) {
        // Closes the pull indicator, then merges the page. A non-empty page replaces the list when
        // startIndex is 0 and is appended otherwise, and its queryPoint is kept for the next
        // load-more. An empty page clears the list at offset 0. At a later offset it steps
        // startIndex back: after a load-more from 10 to 20 returns nothing, startIndex is 10
        // again, and the next load-more asks for 20 once more.
        if (springView != null){
            springView.onFinishFreshAndLoad();
        }

        if (couponListAdapter != null && couponListAdapter.items != null){
            if (couponNumberModels != null && couponNumberModels.size() != 0){
                this.queryPoint = queryPoint;
                if (startIndex == 0){
                    couponListAdapter.items.clear();
                }
                couponListAdapter.items.addAll(couponNumberModels);
                couponListAdapter.notifyDataSetChanged();
                setNoDataImgStatus();
                isGetCoupon = false;
            } else {
                if (startIndex == 0){
                    couponListAdapter.items.clear();
                    couponListAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();
                } else {
                    startIndex = startIndex - PAGE_ITEM_COUNT;
                    setNoDataImgStatus();
                }
                isGetCoupon = false;
            }
        }
    }

    @Override
    public void queryCouponListError(int errorCode, String errorMessage) {
        if (springView != null){
            springView.onFinishFreshAndLoad();
        }

        // A failed load-more gives back its offset step, and a failed first page stays at 0.
        if (startIndex > 0){
            startIndex = startIndex - PAGE_ITEM_COUNT;
        } else {
            startIndex = 0;
        }

        setNoDataImgStatus();
        handErrorCode(mContentView, errorCode, errorMessage);
        isGetCoupon = false;
        DebugLog.debug("QUERY COUPON LIST ERROR : " + errorMessage);
    }

    @Override
    public void requestCouponDeletedSuccess(int position) {
        // position was captured when the delete was confirmed. Queries are refused while a delete
        // runs, so the row order is the one the user saw.
        if (couponListAdapter != null && couponListAdapter.items != null && position < couponListAdapter.items.size()){
            boolean isHasTimeoutCoupon = false;
            int removeTimeoutCouponCount = 0;
            // Counts the out-of-date rows to learn whether deleting this row leaves the expired
            // section empty.
            for (CouponNumberModel model : couponListAdapter.items) {
                if (model.isOutOfDate) {
                    ++removeTimeoutCouponCount;
                    isHasTimeoutCoupon = true;
                }
            }

            if (isHasTimeoutCoupon) {
                boolean isTimeoutCoupon = couponListAdapter.items.remove(position).isOutOfDate;
                // When the one out-of-date item is the one deleted, the divider that precedes it,
                // at position - 1, is removed too.
                if (removeTimeoutCouponCount == 1 && isTimeoutCoupon) {
                    // Example: items are [valid, valid, divider, expired] and position is 3. After
                    // the first removal the size is 3, so index 2, the divider, is removed,
                    // leaving the two valid rows.
                    if (position - 1 < couponListAdapter.items.size()) {
                        couponListAdapter.items.remove(position - 1);
                    }
                    couponListAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise only this one row is removed, and the adapter is told about that
                    // single position.
                    couponListAdapter.notifyItemRemoved(position);
                }
            } else {
                // With no expired rows there is no divider, so the single row is removed directly.
                couponListAdapter.items.remove(position);
                couponListAdapter.notifyItemRemoved(position);
            }
            setNoDataImgStatus();
        }
        isDeleteCoupon = false;
    }

    @Override
    public void requestCouponDeletedSuccessError(int errorCode, String errorMessage) {
        setNoDataImgStatus();
        handErrorCode(mContentView, errorCode, errorMessage);
        DebugLog.debug("DELETED COUPON ERROR : " + errorMessage);
        isDeleteCoupon = false;
    }

    @Override
    public void onCouponItemClick(CouponNumberModel couponNumberModel, int position) {
        // Expired coupons only show an info dialog. Other coupons open the detail screen by their
        // id.
        if (couponNumberModel.isOutOfDate){
            ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, true, getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.coupon_out_of_date_hint), getResources().getString(R.string.confirm)).show(getSupportFragmentManager(), "");
        } else {
            CouponDetailActivity.startCouponDetailActivity(this, couponNumberModel.id);
        }
    }

    @Override
    public void onDeleteClick(final CouponNumberModel couponNumberModel, final int position) {
        // Ignored while a query or another delete is running. On confirm, isDeleteCoupon is set
        // before the request, so refresh and load-more stay blocked until a delete callback clears
        // it. The position passed on is the row the user tapped.
        if (presenter != null && !isDeleteCoupon && !isGetCoupon){
            final ShowInfoDialog dialog = ShowInfoDialog.newInstance(R.style.Dialog_Animation_Fade, false, getResources().getString(R.string.app_tip),
                    getResources().getString(R.string.coupon_delete_hint), getResources().getString(R.string.confirm));
            dialog.show(getSupportFragmentManager(), "");
            dialog.setFunctionClickListener(new ShowInfoDialog.FunctionClickListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmClick() {
                    isDeleteCoupon = true;
                    presenter.deleteCoupon(couponNumberModel.id, position);
                    dialog.dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * 设置空图片的显示/隐藏
     */
    private void setNoDataImgStatus() {
        if (couponListAdapter != null && couponListAdapter.items != null && noDataImg != null) {
            noDataImg.setVisibility(couponListAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
