/*
 * Shows the signed-in account's cash-out history as a paged list with pull-to-refresh and
 * load-more. The SpringView listener moves startIndex and calls the injected presenter, and the
 * presenter reports back through queryCashOutHistoryListSuccess or queryCashOutHistoryListError.
 * Those callbacks update the adapter's list and its accumulated amount. They show or hide the
 * empty-state image and put startIndex back when a page brings nothing. startIndex and queryPoint
 * are shared by the listener and both callbacks, so each request depends on how the last one
 * ended.
 */
package com.belnonia.changka.ui.activity.CashOutHistoryActivity;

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
import com.belnonia.changka.model.WithDrawHistoryResponseModel;
import com.belnonia.changka.ui.activity.MVPBaseActivity;
import com.belnonia.changka.ui.adapter.CashOutHistoryAdapter;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.liaoinstan.springview.container.MeituanFooter;
import com.liaoinstan.springview.container.MeituanHeader;
import com.liaoinstan.springview.widget.SpringView;

/**
 * 提现记录页面
 */

public class CashOutHistoryActivity extends MVPBaseActivity<CashOutHistoryPresenter> implements CashOutHistoryContract.View2 {

    private View mContentView;
    private LayoutInflater inflater;

    private View mTopBar;
    private TextView titleTextView;
    private TextView leftText;
    private Button leftButton;

    private RecyclerView recyclerView;
    private SpringView springView;
    private CashOutHistoryAdapter cashOutHistoryAdapter;

    private ImageView noDataImg;

    /**
     * Page size sent with every query, and also the step by which startIndex moves on load-more or
     * is rolled back.
     */
    private final int PAGE_ITEM_COUNT = 10;
    /**
     * Offset of the page last requested. 0 means the first page, which replaces the list instead
     * of appending to it.
     */
    private int startIndex = 0;
    /**
     * Taken from the last non-empty page and sent back with every later query. It is null until a
     * page arrives and again after a pull-to-refresh.
     */
    private Long queryPoint = null;

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .activityModule(activityModule)
                .build()
                .injectCashOutHistory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the root view can be kept in mContentView, which later goes
        // to onDestroy and to handErrorCode.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.activity_cash_out_history, null);
        setContentView(mContentView);

        noDataImg = (ImageView) mContentView.findViewById(R.id.noDataImg);

        mTopBar = mContentView.findViewById(R.id.topBar);
        mTopBar.setBackgroundColor(Color.TRANSPARENT);

        titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
        titleTextView.setTextColor(getResources().getColor(R.color.text_yellow));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setText(getResources().getString(R.string.cash_out_history_title));

        leftText = (TextView) mTopBar.findViewById(R.id.leftText);
        leftText.setVisibility(View.VISIBLE);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setText(getResources().getString(R.string.back));

        leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cashOutHistoryAdapter = new CashOutHistoryAdapter(this);

        recyclerView = (RecyclerView) mContentView.findViewById(R.id.historyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cashOutHistoryAdapter);

        springView = (SpringView) mContentView.findViewById(R.id.historySpringView);
        springView.setType(SpringView.Type.FOLLOW);
        // The header and footer animations take their icon sets from ServerConfig.
        springView.setHeader(new MeituanHeader(this, ServerConfig.defaultAvatarIcons, ServerConfig.defaultCoverIcons));
        springView.setFooter(new MeituanFooter(this, ServerConfig.defaultIconPair));
        // Refresh resets both paging values before querying, so the reply replaces the list.
        // Load-more advances first, so pages go 0, 10, 20 and so on. The callbacks undo the step
        // if that page fails or is empty.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                queryPoint = null;
                if (presenter != null) {
                    presenter.queryCashOutHistoryList(queryPoint, startIndex, PAGE_ITEM_COUNT);
                }
            }

            @Override
            public void onLoadmore() {
                startIndex += PAGE_ITEM_COUNT;
                if (presenter != null) {
                    presenter.queryCashOutHistoryList(queryPoint, startIndex, PAGE_ITEM_COUNT);
                }
            }
        });

        // First page on open. This is skipped when no presenter was injected, and then the list
        // stays empty with the image hidden.
        if (presenter != null) {
            presenter.queryCashOutHistoryList(queryPoint, startIndex, PAGE_ITEM_COUNT);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inflater = null;
        // Views, adapter and paging cursor are dropped here. Any callback arriving after this is
        // guarded by the null checks on springView and cashOutHistoryAdapter.
        ViewUtils.releaseViews(mContentView,
                mTopBar,
                titleTextView,
                leftText,
                leftButton,
                noDataImg,
                springView,
                recyclerView);
        if (cashOutHistoryAdapter != null) {
            cashOutHistoryAdapter.release();
        }
        cashOutHistoryAdapter = null;
        queryPoint = null;
    }

    /**
     * The attached bundle is empty, so the screen needs no extras.
     */
    public static void startCashOutHistoryActivity(Activity con) {
        Intent it = new Intent();
        it.setClass(con, CashOutHistoryActivity.class);
        Bundle bundle = new Bundle();
        it.putExtras(bundle);
        con.startActivity(it);
    }

    /**
     * The spring animation is stopped first on every reply, including empty ones. Otherwise the
     * header or footer would stay open.
     */
    @Override
    public void queryCashOutHistoryListSuccess(WithDrawHistoryResponseModel withDrawHistoryResponseModel) {
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }

        if (cashOutHistoryAdapter != null && cashOutHistoryAdapter.withdrawals != null) {

            // The total is taken even when the page is empty, so it stays current after a refresh
            // that clears the list.
            cashOutHistoryAdapter.accumulatedAmount = withDrawHistoryResponseModel.allAmount;

            // A missing or empty first page clears the list. On a load-more, the offset is
            // rolled back so the same page is requested next time.
            if (withDrawHistoryResponseModel.page == null || withDrawHistoryResponseModel.page.elements.size() == 0) {

                if (startIndex != 0) {

                    // Example: a load-more at startIndex 20 that returns nothing sets it back to
                    // 20 - 10 = 10. The next load-more then asks for offset 20 again. The rows
                    // already shown are kept.
                    startIndex = startIndex - PAGE_ITEM_COUNT;
                    cashOutHistoryAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();

                } else {

                    cashOutHistoryAdapter.withdrawals.clear();
                    cashOutHistoryAdapter.notifyDataSetChanged();
                    setNoDataImgStatus();

                }

            } else {

                // queryPoint changes only on a non-empty page, so an empty reply leaves the cursor
                // of the last good page in place.
                queryPoint = withDrawHistoryResponseModel.page.queryPoint;

                // A first page, from the initial load or a refresh, replaces the list. Later pages
                // are appended after the rows already shown.
                if (startIndex == 0) {
                    cashOutHistoryAdapter.withdrawals.clear();
                }

                cashOutHistoryAdapter.withdrawals.addAll(withDrawHistoryResponseModel.page.elements);
                cashOutHistoryAdapter.notifyDataSetChanged();

                setNoDataImgStatus();

            }

        }
    }

    /**
     * The rows already shown are kept on failure. Only the offset is undone, for example 10 back
     * to 0, and it never drops below 0, so the same page is asked for again.
     */
    @Override
    public void queryCashOutHistoryListError(int errorCode, String message) {
        if (springView != null) {
            springView.onFinishFreshAndLoad();
        }

        if (startIndex > 0) {
            startIndex = startIndex - PAGE_ITEM_COUNT;
        } else {
            startIndex = 0;
        }

        setNoDataImgStatus();

        handErrorCode(mContentView, errorCode, message);
        DebugLog.debug("QUERY CASH OUT HISTORY ERROR : " + message);
    }

    /**
     * The image shows only when the adapter's list is empty. It is left unchanged if the adapter,
     * its list or the image is gone.
     */
    private void setNoDataImgStatus() {
        if (cashOutHistoryAdapter != null
                && cashOutHistoryAdapter.withdrawals != null
                && noDataImg != null) {
            noDataImg.setVisibility(cashOutHistoryAdapter.withdrawals.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

}
